/*
 * Supplies one ZyPageFragment per tab of a CategoryTabs, built from the tab's group id and name,
 * to a fragment state pager. The pager asks getCount for the number of pages and calls getItem
 * only for positions below it.
 */
package com.obdavex.ziyou.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obdavex.ziyou.page.CategoryTabs;
import com.obdavex.ziyou.page.ZyPageFragment;
import com.flyco.tablayout.TabItem;
import com.weltaria.app.util.Logger;

public class ZyLibraryPagerAdapter extends FragmentStatePagerAdapter {
 CategoryTabs tabInfos;

 public ZyLibraryPagerAdapter(@NonNull FragmentManager fm, int behavior, CategoryTabs tabInfos) {
 super(fm, behavior);
 this.tabInfos = tabInfos;
 }

 @Override
 public int getCount() {
 // With no tabs the pager has zero pages, so getItem is never reached with a null tabInfos.
 if (this.tabInfos != null) {
 return this.tabInfos.getTabItems().size();
 }
 return 0;
 }

 @Override
 @NonNull
 public Fragment getItem(int position) {
 TabItem categoryInfo = this.tabInfos.getTabItems().get(position);
 // A new fragment is built on each call; FragmentStatePagerAdapter decides when to call this and
 // when to reuse saved state.
 return ZyPageFragment.newInstance(categoryInfo.getGroupId(), categoryInfo.getGroupName());
 }

 @Override
 public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
 try {
 // Any exception from restoring saved fragment state is logged and swallowed, so the pager
 // continues without that state instead of crashing.
 super.restoreState(state, loader);
 } catch (Exception e) {
 e.printStackTrace();
 Logger.log("Error Restore State of Fragment");
 }
 }
}

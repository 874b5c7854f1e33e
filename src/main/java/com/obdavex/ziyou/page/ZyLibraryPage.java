/*
 * Sets up the library screen. onAttach finds the tab layout, view pager and remove-ads buttons.
 * onStop asks CategoryTabs for its groups and, when at least one arrives, installs a pager adapter
 * built over the same CategoryTabs and links the tabs to the pager. The buy and restore buttons
 * forward to the AdRemover singleton and ignore taps that isFastClick flags. Because the adapter
 * is set in onStop's callback, onAttach must have run first so viewPager and tabLayout exist.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdavex.data.bean.GroupBean;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.adapter.ZyLibraryPagerAdapter;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.AdRemover;
import com.flyco.tablayout.SlidingTabLayout;
import com.weltaria.app.ui.LazyComponent;

import app.ads.bridge.DataCallback;

import java.util.List;

public class ZyLibraryPage extends LazyComponent {
    private final FragmentManager fragmentManager;
    CategoryTabs groupSource;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    public ZyLibraryPage(CategoryTabs groupSource, FragmentManager fragmentManager){
        super();
        this.groupSource=groupSource;
        this.fragmentManager = fragmentManager;
    }
    void initExtras(){

    }
    private void initTabLayout(){
        tabLayout=findView(R.id.zy_lib_tab_layout);
        tabLayout.setSnapOnTabClick(false);
    }
    private void initRemoveAdsButtons(){
        View buyUnlock = findView(R.id.zy_lib_buy_remove_ads);
        View restoreButton = findView(R.id.zy_lib_restore_remove_ads);
        buyUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()){
                    return;
                }
                AdRemover.getInstance().unlockAd(null);
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()){
                    return;
                }
                AdRemover.getInstance().restore();
            }
        });
    }
    private void initViewPager(){
        viewPager=findView(R.id.zy_lib_pager);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Buttons, tabs and pager are only looked up here; the pager gets content later, in
        // onStop.
        initExtras();
        initRemoveAdsButtons();
        initTabLayout();
        initViewPager();
    }
    @Override
    public void onStop() {
        super.onStop();
        groupSource.loadGroups(new DataCallback<List<GroupBean>>() {
            @Override
            public void onResult(List<GroupBean> data) {
                // A null or empty group list leaves the pager without a new adapter.
                if (data != null&&!data.isEmpty()) {
                    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed
                    // and holds the others at STARTED; a fresh adapter is made on every onStop
                    // that returns groups.
                    ZyLibraryPagerAdapter adapter=new ZyLibraryPagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,groupSource);
                    viewPager.setAdapter(adapter);
                    // Tab items are read from the same CategoryTabs given to the adapter, and the
                    // pager is passed after its adapter is set.
                    tabLayout.setViewPager(viewPager,groupSource.getTabItems());
                }
            }
        });
    }


}

/*
 * Runs the two-tab bottom bar of the main activity, with a library tab and a my-work tab.
 * bindViews looks up the bar and its tabs, marks the library tab as selected and wires the clicks;
 * until it runs, the view fields stay null. Each tab keeps its selected flag as a Boolean view
 * tag. selectLibraryTab and selectMyWorkTab flip both tags together, and popBackStackToTab reads
 * them. Navigation goes through the NavController of the main activity's nav_host_fragment, with
 * exceptions caught and printed. onFirstShow writes the shared PendingState.pendingMode and may
 * schedule the comment prompt.
 */
package com.obdavex.ziyou.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.obdavex.ziyou.PendingState;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.view.ZyStrokeTextView;
import com.weltaria.app.base.AppBaseApp;

/**
 * 底部导航栏管理器
 */
public class BottomNavBar {

    /**
     * Null until bindViews runs; showBottomBar and hideBottomBar check for this and do nothing
     * before then.
     */
    private View bottomBar;
    private ImageView libraryIcon;
    private ZyStrokeTextView libraryText;
    /**
     * Its tag holds a Boolean selected flag. bindViews sets it to true, and selectLibraryTab and
     * popBackStackToTab read it.
     */
    private View libraryTab;
    private ImageView myWorkIcon;
    private ZyStrokeTextView myWorkText;
    private View myWorkTab;

    /**
     * 导航到"我的作品"页面。
     */
    private void navigateToMyWork() {
        try {
            // With single-top, a my-work destination already on top is not stacked again. popUpTo
            // the library with inclusive false pops everything above the library first, so my-work
            // lands directly on top of it.
            NavOptions navOptions = new NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setPopUpTo(R.id.zyLibFragment, false)
                    .build();

            // The controller is looked up from the main activity on each call. Any exception, such
            // as a missing controller or an action not valid from the current destination, is
            // printed instead of propagating out of the click.
            Navigation.findNavController(
                    AppBaseApp.cur().getMainAct(),
                    R.id.nav_host_fragment
            ).navigate(R.id.action_global_toZyMyWorkFragment, null, navOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放大选中选项卡的缩放动画。
     */
    public void scaleUp(View view) {
        // 1.0 to 1.15 matches the scale that bindViews sets directly on the initially selected
        // library tab. scaleDown plays the same curve in reverse over the same 300 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(300L);
        set.start();
    }

    /**
     * 显示底部导航栏。
     */
    public void showBottomBar(Activity activity, boolean animate) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部导航栏。
     */
    public void hideBottomBar(Activity activity) {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * 按提示延迟设置挂起状态；延迟结束后若底部栏可见则显示提示。
     */
    public void onFirstShow(boolean shouldCheckComment) {
        // Acts only when the caller asks and no prompt state is set yet (mode 0). A null delay
        // means no prompt. A delay of 0 sets mode 1 at once. Any other delay, e.g. 3000, sets mode
        // 2 and then switches to 1 after 3000 ms on the main thread.
        if (shouldCheckComment && PendingState.pendingMode == 0) {
            Integer delayMs = ColorShareUtils.getCommentPromptDelay(AppBaseApp.cur().getMainAct());
            if (delayMs != null) {
                if (delayMs == 0) {
                    PendingState.pendingMode = 1;
                } else {
                    PendingState.pendingMode = 2;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PendingState.pendingMode = 1;
                            // The prompt is attempted only if the bar is visible when the delay
                            // ends. If it is hidden, the mode still becomes 1 but nothing is shown
                            // here.
                            if (bottomBar.getVisibility() == View.VISIBLE) {
                                ColorShareUtils.showCommentIfNeeded();
                            }
                        }
                    }, delayMs);
                }
            }
        }
    }

    /**
     * 尝试切换到"我的作品"选项卡（若未选择）。
     *
     * @return 从未选中切换到我的作品选项卡时返回true
     */
    boolean selectMyWorkTab() {
        if (myWorkTab == null) return false;
        // Returns true only on a real switch, so the click listener navigates once. Tapping the
        // tab that is already selected does nothing.
        if (!(Boolean) myWorkTab.getTag()) {
            setTabSelected(myWorkTab, myWorkIcon, myWorkText, R.mipmap.tab_icon_my_pre_zy);
            setTabUnselected(libraryTab, libraryIcon, libraryText, R.mipmap.tab_icon_home_zy);
            return true;
        }
        return false;
    }

    /**
     * 取消选中选项卡动画并恢复默认外观。
     */
    void setTabUnselected(View view, ImageView icon, ZyStrokeTextView text, int unselectedIconRes) {
        // The tag is cleared before the animation starts, so any read of the selection right after
        // this call already sees the new state.
        view.setTag(false);
        scaleDown(view);
        icon.setImageResource(unselectedIconRes);
        // The unselected tab gets outline color zy_shadow_1, while setTabSelected uses
        // zy_shadow_2.
        text.setOutlineColor(AppBaseApp.cur().getResources().getColor(R.color.zy_shadow_1));
    }

    /**
     * 初始化底部导航栏 — 从 Activity 绑定视图并设置点击监听器。
     *
     * @param activity 拥有底部导航栏视图的Activity
     * @param visible  底部栏的初始可见性
     */
    public void bindViews(Activity activity, boolean visible) {
        // The activity's layout must contain these ids. Otherwise findViewById returns null and
        // the calls that follow throw.
        bottomBar = activity.findViewById(R.id.bottom_bar);
        bottomBar.setClickable(true);
        if (visible) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        libraryTab = activity.findViewById(R.id.zy_lib);
        // The library tab starts selected and is set straight to 1.15 scale without animation,
        // which equals the end state of scaleUp.
        libraryTab.setTag(true);
        libraryTab.setScaleX(1.15f);
        libraryTab.setScaleY(1.15f);
        libraryIcon = activity.findViewById(R.id.zy_lib_iv);
        libraryText = activity.findViewById(R.id.zy_lib_tv);
        libraryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a real switch back from my-work, this moves up one destination rather than
                // popping to the library by id.
                if (selectLibraryTab()) {
                    goBack();
                }
            }
        });

        myWorkTab = activity.findViewById(R.id.zy_mywork);
        // The my-work tab starts unselected at the default scale of 1.0.
        myWorkTab.setTag(false);
        myWorkIcon = activity.findViewById(R.id.zy_mywork_iv);
        myWorkText = activity.findViewById(R.id.zy_mywork_tv);
        myWorkTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMyWorkTab()) {
                    navigateToMyWork();
                }
            }
        });
    }

    /**
     * 回到库页面并选中库选项卡。
     */
    public void returnToLibrary() {
        try {
            // With inclusive false the library destination itself is kept. If it is not on the
            // back stack, nothing is popped.
            Navigation.findNavController(
                    AppBaseApp.cur().getMainAct(),
                    R.id.nav_host_fragment
            ).popBackStack(R.id.zyLibFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the pop threw, so the highlight moves to the library tab either way.
        selectLibraryTab();
    }

    /**
     * 缩小选中选项卡动画。
     */
    public void scaleDown(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.15f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(300L);
        set.start();
    }

    /**
     * 回退栈辅助方法 — 依据当前选中的选项卡回退（弹出）导航栈。
     */
    public void popBackStackToTab() {
        try {
            // If bindViews has not run, the null tab throws here and the catch below prints it.
            boolean libIsSelected = (Boolean) libraryTab.getTag();
            boolean myWorkIsSelected = (Boolean) myWorkTab.getTag();
            // The library flag is checked first. The selection methods keep only one tag true, so
            // the order matters only if both were true.
            if (libIsSelected) {
                Navigation.findNavController(
                        AppBaseApp.cur().getMainAct(),
                        R.id.nav_host_fragment
                ).popBackStack(R.id.zyLibFragment, false);
            } else if (myWorkIsSelected) {
                Navigation.findNavController(
                        AppBaseApp.cur().getMainAct(),
                        R.id.nav_host_fragment
                ).popBackStack(R.id.zyMyWorkFragment, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向上导航（回退）。
     */
    public void goBack() {
        try {
            // Pops the current destination. At the start destination navigateUp has nothing to
            // pop.
            Navigation.findNavController(
                    AppBaseApp.cur().getMainAct(),
                    R.id.nav_host_fragment
            ).navigateUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTabChanged(boolean animate) {
    }

    /**
     * 设置页签的选中态外观（图标与文字颜色）。
     */
    void setTabSelected(View view, ImageView icon, ZyStrokeTextView text, int selectedIconRes) {
        // As in setTabUnselected, the tag is updated before the animation so the state is current
        // at once.
        view.setTag(true);
        scaleUp(view);
        icon.setImageResource(selectedIconRes);
        text.setOutlineColor(AppBaseApp.cur().getResources().getColor(R.color.zy_shadow_2));
    }

    /**
     * 尝试切换到"库"选项卡（若未选择）。
     *
     * @return 切换到库选项卡时返回true
     */
    boolean selectLibraryTab() {
        // Does nothing before bindViews. After that it mirrors selectMyWorkTab with the roles of
        // the tabs swapped.
        if (libraryTab == null) return false;
        if (!(Boolean) libraryTab.getTag()) {
            setTabSelected(libraryTab, libraryIcon, libraryText, R.mipmap.tab_icon_home_pre_zy);
            setTabUnselected(myWorkTab, myWorkIcon, myWorkText, R.mipmap.tab_icon_my_zy);
            return true;
        }
        return false;
    }

}

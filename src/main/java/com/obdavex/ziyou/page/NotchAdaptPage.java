/*
 * Grows the notch_ll container by the notch height on attach so its content sits below a notch.
 * With a notch height of zero or less, the layout is left unchanged.
 */
package com.obdavex.ziyou.page;

import android.view.ViewGroup;

import com.obdavex.ziyou.R;
import com.weltaria.app.ui.LazyComponent;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.NotchUtils;

/**
 * 刘海屏适配
 */
public class NotchAdaptPage extends LazyComponent {

    @Override
    public void onAttach() {
        super.onAttach();

        ViewGroup notch_ll = findView(R.id.notch_ll);
        int notchHeight = NotchUtils.get(UserApp.curApp().getMainAct()).getNotchHeight(); // 刘海屏高度
        if (notchHeight > 0) {
            ViewGroup.LayoutParams layoutParams = notch_ll.getLayoutParams();
            // For example, a 120 px fixed height with an 80 px notch becomes 200 px.
            layoutParams.height = layoutParams.height + notchHeight;
            notch_ll.setLayoutParams(layoutParams);
        }
    }

}

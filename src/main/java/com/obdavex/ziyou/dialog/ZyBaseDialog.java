/*
 * The base class for these dialogs. It applies the Zy_Light_NoTitle_Dialog theme and the shared
 * enter and exit animation, and keeps the navigation bar hidden. onCreate sets the animation when
 * a window exists, then applies immersive mode. Subclasses call super.onCreate before setting
 * their content.
 */
package com.obdavex.ziyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.obdavex.ziyou.R;

public class ZyBaseDialog extends Dialog {

    public ZyBaseDialog(@NonNull Context context) {
        super(context, R.style.Zy_Light_NoTitle_Dialog);
    }

    /**
     * HIDE_NAVIGATION hides the bar. IMMERSIVE_STICKY lets a swipe show it for a moment before it
     * hides again by itself.
     */
    final static int NAVIGATION_FLAG = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * The flags are ORed into the current visibility, so any other system UI flags already set are
     * kept.
     */
    private static void hideNavigation(Dialog theDialog) {
        View decor = theDialog.getWindow().getDecorView();
        int uiOptions = decor.getSystemUiVisibility();
        uiOptions |= NAVIGATION_FLAG;
        decor.setSystemUiVisibility(uiOptions);
    }

    /**
     * Does nothing when the dialog has no window yet. It also replaces any OnShowListener set
     * before this call.
     */
    public static void applyImmersiveMode(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null || window.getDecorView() == null) {
            return;
        }
        // Not focusable until shown, so opening the dialog does not bring the navigation bar back
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setOnShowListener(shownDialog -> window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE));
        hideNavigation(dialog);
        // Whenever the system UI visibility changes, for example when the bar comes back, the hide
        // flags are applied again.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> hideNavigation(dialog));
    }

    /**
     * Package-private, so a subclass in this package can override it to use a different animation.
     */
    void setDialogAnimation(Window window) {
        window.setWindowAnimations(R.style.zy_dialog_in_out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            setDialogAnimation(window);
        }
        applyImmersiveMode(this);
    }
}

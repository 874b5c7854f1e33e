package com.weltaria.game.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;

/**
 * 分享应用：以系统分享面板发出文字和链接。
 */
public class ShareHelper {

    /**
     * type and extra are not used by the system share; text and url make the message, title its
     * subject and the chooser's title.
     */
    public static void shareApp(int type, String title, String text, String url, String[] extra) {
        Activity act = UserAppHelper.getInstance().getMainAct();
        // Without a main activity there is nothing to start the chooser from, so the share is
        // skipped silently.
        if (act == null) {
            return;
        }
        // Joins text and url with one space ("Play" and "u" give "Play u"). If either one is
        // empty, only the other is sent.
        String message = TextUtils.isEmpty(url) ? text : (TextUtils.isEmpty(text) ? url : text + " " + url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // The title is passed to the chooser even when empty, although the subject above is then
        // skipped.
        act.startActivity(Intent.createChooser(intent, title));
    }
}

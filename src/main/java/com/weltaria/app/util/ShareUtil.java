/*
 * Shares one image file through an ACTION_SEND intent shown in the system chooser, aimed at a
 * given app when both its package and its activity are known. On Android N and later the file is
 * exposed through this app's FileProvider, with read access granted to a fixed list of packages
 * and to the receiver; older releases get a plain file Uri. Any failure while building or starting
 * the intent shows a "Share failed" toast instead of throwing.
 */
package com.weltaria.app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.weltaria.common.utils.ToastUtil;

import java.io.File;

public class ShareUtil {
    /**
     * packageName and activityName must both be present to target a single app, otherwise the
     * system chooser lists every match.
     */
    private static void shareToApp(Context context, String imagePath, String packageName, String activityName) {
        // Runs before the null check, so the VM policy changes even when there is nothing to
        // share.
        relaxVmPolicy();
        if (imagePath == null) {
            return;
        }

        try {
            Intent intent = new Intent();
            if (packageName != null && (activityName != null)) {
                // This one package is matched by package only, letting the system pick its
                // activity; every other target gets an explicit component.
                if (packageName.equals("com.sina.weibo")) {
                    intent.setPackage(packageName);
                } else {
                    intent.setComponent(new ComponentName(packageName, activityName));
                }
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getUriForFile throws if no provider with this authority covers the path, which
                // lands in the catch below.
                Uri u = FileProvider.getUriForFile(context, context.getPackageName() + ".ComFileProvider", new File(imagePath));
                context.grantUriPermission("com.tencent.mm", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.instagram.android", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.whatsapp", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.sina.weibo", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.tencent.mobileqq", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.tencent.mobileqq", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.facebook.orca", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.facebook.katana", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.twitter.android", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("jp.naver.line.android", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.skype.raider", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.grantUriPermission("com.android.chrome", u, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, u);
                // Grants the receiving app read access to the content Uri through the intent
                // itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            }
            intent.setType("image/*");
            // NEW_TASK lets a non-Activity context start the chooser, so the chooser intent needs
            // the flag as well.
            context.startActivity(Intent.createChooser(intent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } catch (Exception e) {
            ToastUtil.getInstance().show(context,"Share failed");
        }

    }

    private static void relaxVmPolicy() {
        // Installs a policy built from a fresh builder, replacing the process-wide StrictMode VM
        // policy.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public static boolean shareToFacebook(Context context, String imgPath) {
        try {
            shareToApp(context, imgPath, "com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true; a failed share shows a toast inside shareToApp rather than changing the
        // result.
        return true;
    }

    public static void shareGeneric(Context context, String imgPath) {
        // Same flow as the targeted shares, including the per-package grants on Android N and
        // later.
        shareToApp(context, imgPath, null, null);
    }

    public static boolean shareToInstagram(Context context, String imgPath) {
        shareToApp(context, imgPath, "com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
        return true;
    }
}

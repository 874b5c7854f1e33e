/*
 * Holds small UI helpers tied to the app's main activity: posting work to the UI thread, short
 * vibrations, deciding whether a material is a wallpaper, and loading its preview into an
 * ImageView. loadImage resolves the path through DownloadUtils, may swap in a bundled cover from
 * assets, and picks the target size with isWallpaper.
 */
package com.obdavex.data.image;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obdavex.data.AppKeys;
import com.obdavex.data.R;
import com.obdavex.data.bean.SourceBean;
import com.weltaria.app.base.AppBaseApp;

public class UiUtils {

    public static void runOnMainThread(Runnable runnable) {
        Activity activity = AppBaseApp.cur().getMainAct();
        // The runnable is dropped without notice when there is no activity or it is finishing;
        // runOnUiThread runs it at once if already on the UI thread.
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(runnable);
    }

    public static boolean isWallpaper(SourceBean sourceBean) {
        if ("Wallpaper".equals(sourceBean.materialLabel) || sourceBean.isWallpaper) {
            return true;
        }
        return false;
    }

    public static void vibrate(Long ms) {
        try {
            Vibrator vibrator = (Vibrator) AppBaseApp.cur().getMainAct().getSystemService(Context.VIBRATOR_SERVICE);
            // A null duration falls back to 50 ms. A missing activity or vibrator service ends in
            // the catch.
            if (ms == null) {
                vibrator.vibrate(50L);
            } else {
                vibrator.vibrate(ms);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void loadImage(SourceBean sourceBean, String imagePath, ImageView imageView) {
        String resolvedPath = DownloadUtils.resolveUrl(imagePath);
        // A null or empty path loads nothing and leaves the view as it was.
        if (!TextUtils.isEmpty(resolvedPath)) {
            String previewUrl = resolvedPath.trim();
            if (sourceBean != null) {
                String coverName = sourceBean.materialName + ".jpg";
                // 安装包内自带封面时改用 assets 中的图片
                if (AppKeys.channelName.contains("," + coverName + ",")) {
                    previewUrl = PathUtils.coverAssetPath(coverName);
                }
                if (isWallpaper(sourceBean)) {
                    // Wallpapers load at 485x780; everything else loads at 485x485.
                    ImageLoader.loadImageTransformed(imageView, previewUrl, R.mipmap.com_img_load, 485, 780);
                } else {
                    ImageLoader.loadImageTransformed(imageView, previewUrl, R.mipmap.com_img_load, 485, 485);
                }
            } else {
                ImageLoader.loadImageTransformed(imageView, previewUrl, R.mipmap.com_img_load, 485, 485);
            }
        }
    }
}

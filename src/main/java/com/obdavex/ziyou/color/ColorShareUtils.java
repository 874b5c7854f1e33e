/*
 * Shared entry points of the colouring module. A picture opened from the library or from a shared
 * entry goes through handleColorUnlock, which checks access or plays a rewarded video and then
 * shows the versions dialog; the choice made there navigates to the colouring page, with the
 * picture and work id in a Bundle. Saving and sharing both build the same composed image of a work
 * (progress image, optional frame, stickers) and differ only in where they write it. The remaining
 * code filters double taps and decides when the rating prompt appears.
 */
package com.obdavex.ziyou.color;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.MyGradientColor;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.BitmapUtils;
import com.obdavex.data.image.DownloadUtils;
import com.obdavex.data.image.GsonUtils;
import com.obdavex.data.image.PathUtils;
import com.obdavex.data.image.PrefsUtils;
import com.obdavex.data.image.UiUtils;
import com.obdavex.data.material.BeautifyRepository;
import com.obdavex.data.material.BeautifyRepository3;
import com.obdavex.ziyou.PendingState;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.dialog.ColorCreateDialog;
import com.obdavex.ziyou.dialog.RatingDialog;
import com.obdavex.ziyou.manager.SdkBridge;
import com.obdavex.ziyou.manager.UserDataManager;
import com.obdavex.ziyou.model.Label;
import com.obdavex.ziyou.view.ZyDecalView;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.Logger;
import com.weltaria.app.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.ads.bridge.AdFacade;
import app.ads.bridge.DataCallback;

/**
 * 涂色模块的公共入口：打开图片、页面跳转、防连点、评价提示、保存与分享。
 */
public class ColorShareUtils {

    private static final long FAST_CLICK_MS = 500;
    /**
     * The rating prompt comes after this much play in one session.
     */
    private static final int COMMENT_DELAY_MS = 3 * 60 * 1000;
    /**
     * After this many "not now" answers the prompt is not shown again.
     */
    private static final int COMMENT_MAX_REJECTS = 3;

    /**
     * Shared by every caller of isFastClick, so an accepted tap anywhere in the module blocks taps
     * everywhere else for FAST_CLICK_MS.
     */
    private static long lastClickTime;

    /**
     * True for a tap that follows the last accepted one within FAST_CLICK_MS; such taps are dropped.
     */
    public static boolean isFastClick() {
        // Elapsed realtime does not jump when the wall clock is changed. Only accepted taps move
        // lastClickTime, so with taps every 300 ms the first passes, the one at 300 is dropped,
        // and the one at 600 passes again.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void runOnMainThread(Runnable runnable) {
        UiUtils.runOnMainThread(runnable);
    }

    public static void navigateUp(View anchor) {
        try {
            Navigation.findNavController(anchor).navigateUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postHomeEvent() {
        EventBus.getDefault().post(new Label("home"));
    }

    /**
     * Opens a picture the way a tap in the library does; false when the main screen can't take it
     * yet, so the caller tries again.
     */
    public static boolean handleColorEntry(SourceBean source, String path) {
        Activity act = AppBaseApp.cur().getMainAct();
        if (act == null || act.isFinishing() || source == null) {
            return false;
        }
        try {
            // Two cases count as not ready: a controller with no current destination yet, and a
            // missing nav host, which makes the lookup throw.
            if (Navigation.findNavController(act, R.id.nav_host_fragment).getCurrentDestination() == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // There is no anchor view here; the unlock path reaches the activity through AppBaseApp
        // instead.
        handleColorUnlock(null, source, "zy_unlock_source", "share");
        return true;
    }

    /**
     * A locked picture asks for the rewarded video first; then the versions dialog opens.
     */
    public static void handleColorUnlock(View anchor, SourceBean bean, String adKey, String uiName) {
        // Both the access check and the unlock mark are keyed by the picture id as a string.
        String uid = String.valueOf(bean.id);
        if (UserDataManager.getInstance().isAccessible(uid, bean.unlockType)) {
            showCreateDialog(bean);
            return;
        }
        SdkBridge.getInstance().requestReward(AppBaseApp.cur().getMainAct(), adKey, result -> {
            // Result 1 records the unlock before the dialog opens, so the next open skips the
            // video. Result 2 only shows a toast, and null or any other value does nothing.
            if (result != null && result == 1) {
                UserDataManager.getInstance().markVideoUnlocked(uid);
                showCreateDialog(bean);
            } else if (result != null && result == 2) {
                Logger.showToast(AppBaseApp.cur(), AppBaseApp.cur().getString(R.string.zy_ad_fail));
            }
        });
    }

    private static void showCreateDialog(SourceBean bean) {
        ColorCreateDialog.show(bean, ColorShareUtils::openUserColor);
    }

    /**
     * 打开某张图片的一份作品（涂色页）。
     */
    public static void openUserColor(SourceBean source, String colorUid) {
        try {
            navigate(Navigation.findNavController(AppBaseApp.cur().getMainAct(), R.id.nav_host_fragment),
                    R.id.zyColorInFragment, source, colorUid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openUserColor, this lets the exception from a missing NavController reach the caller.
     */
    public static void navigateToDiyFragment(View anchor, SourceBean source, String colorUid) {
        navigate(Navigation.findNavController(anchor), R.id.zyDiyFragment, source, colorUid);
    }

    public static void navigateToFinishFragment(View anchor, SourceBean source, String colorUid) {
        navigate(Navigation.findNavController(anchor), R.id.zyFinishFragment, source, colorUid);
    }

    private static void navigate(NavController controller, int destinationId, SourceBean source, String colorUid) {
        Bundle args = new Bundle();
        // Every destination opened through here gets the same two arguments: the picture as a
        // Serializable under "source" and the work id under "colorUid".
        args.putSerializable("source", source);
        args.putString("colorUid", colorUid);
        controller.navigate(destinationId, args);
    }

    /**
     * A fill recorded without a palette colour gets one made from its draw colour.
     */
    public static void initSelectColor(ColorStackItem item) {
        if (item.selectColor == null) {
            MyGradientColor color = new MyGradientColor();
            // Start and end both get drawColor's hex; for example, 0xFFFF0000 gives "#FFFF0000"
            // for each.
            color.setModel(1);
            color.setStartColor(colorToHex(item.drawColor));
            color.setEndColor(color.getStartColor());
            item.selectColor = color;
        }
    }

    public static String colorToHex(int color) {
        // %08X pads to eight upper-case hex digits with alpha first. A negative int such as
        // 0xFF00FF00 prints as "#FF00FF00", not with a minus sign.
        return String.format("#%08X", color);
    }

    public static void copyBeanToClipboard(Context context, SourceBean bean) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The picture is copied as its Gson JSON, under the clip label "source".
        manager.setPrimaryClip(ClipData.newPlainText("source", GsonUtils.getGson().toJson(bean)));
    }

    /**
     * Delay before the rating prompt, or null when it is not to be shown.
     */
    public static Integer getCommentPromptDelay(Activity act) {
        if (act == null || AdFacade.isCommentHidden(act) || !isCommentWanted()) {
            return null;
        }
        return COMMENT_DELAY_MS;
    }

    /**
     * Shows the rating dialog once the prompt is due (PendingState.pendingMode 1), once a session.
     */
    public static void showCommentIfNeeded() {
        Activity act = AppBaseApp.cur().getMainAct();
        if (PendingState.pendingMode != 1 || act == null || act.isFinishing() || !isCommentWanted()) {
            return;
        }
        // Moving the mode to 3 before showing the dialog keeps a later call in the same session
        // from opening a second one.
        PendingState.pendingMode = 3;
        new RatingDialog(act).show();
    }

    private static boolean isCommentWanted() {
        String userKey = Logger.getUserKey(AppBaseApp.cur());
        // Both keys end in the user key, so each user has their own answer and reject count. The
        // casts rely on the stored values having the same types as these defaults.
        boolean commented = (Boolean) PrefsUtils.getColor("ZY_COMMENT" + userKey, false);
        int rejects = (Integer) PrefsUtils.getColor("ZY_REJECT" + userKey, 0);
        return !commented && rejects < COMMENT_MAX_REJECTS;
    }

    /**
     * The work's progress image, the corrected one when there is one.
     */
    private static Bitmap loadWorkImage(SourceBean source, ZyUserColorInfo colorInfo) {
        String dir = PathUtils.zipDirPath(source.id);
        // The corrected image wins; the plain progress image is read only when decoding the
        // corrected one gives null.
        Bitmap bitmap = BitmapUtils.decodeFile(PathUtils.correctProgressPath(dir, colorInfo.colorUid));
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeFile(PathUtils.progressPath(dir, colorInfo.colorUid));
        }
        return bitmap;
    }

    /**
     * The work as its cover shows it: the progress image with the work's frame stretched over it
     * and the stickers at their places (null: none); null without a progress image. A frame not
     * yet on the device is fetched first.
     */
    private static void composeWorkImage(SourceBean source, ZyUserColorInfo colorInfo,
                                         List<ZyDecalView.DecalItem> decals, DataCallback<Bitmap> callback) {
        Bitmap progress = loadWorkImage(source, colorInfo);
        ComBeautify frame = UserDataManager.getInstance().getBeautify(colorInfo.colorUid);
        // With no progress image the result is null. With no frame, or with the none frame, the
        // progress image and stickers are drawn without one. In both cases the callback runs at
        // once on the calling thread.
        if (progress == null || frame == null || BeautifyRepository3.getInstance().isNone(frame)) {
            callback.onResult(progress == null ? null : drawWorkImage(progress, null, decals));
            return;
        }
        // Wallpaper pictures take the wallpaper-size frame image.
        String path = UiUtils.isWallpaper(source) ? frame.getBigPathWallpaper() : frame.getBigPath();
        Bitmap frameBitmap = BeautifyRepository.getInstance().loadBitmap(path);
        // A bundled asset is never downloaded, so if it fails to load, the image is drawn without
        // a frame.
        if (frameBitmap != null || path.contains("android_asset")) {
            callback.onResult(drawWorkImage(progress, frameBitmap, decals));
            return;
        }
        // The file is stored under the app's files directory at the frame's own relative path. The
        // download result is not checked: the frame is loaded again either way, and the drawing is
        // posted to the main thread.
        String localPath = AppBaseApp.cur().getFilesDir().getPath() + "/" + path;
        DownloadUtils.downloadFile("flame", BeautifyRepository.getResourceUrl(path), localPath, result ->
                runOnMainThread(() -> callback.onResult(drawWorkImage(progress,
                        BeautifyRepository.getInstance().loadBitmap(path), decals))));
    }

    private static Bitmap drawWorkImage(Bitmap progress, Bitmap frame, List<ZyDecalView.DecalItem> decals) {
        int w = progress.getWidth();
        int h = progress.getHeight();
        // The output takes the progress image's size. The frame is scaled to fill it exactly,
        // whatever its own aspect, and the stickers are placed using the same width and height.
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(progress, 0, 0, paint);
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, w, h), paint);
        }
        if (decals != null) {
            ZyDecalView.drawDecals(canvas, decals, w, h, paint);
        }
        return image;
    }

    public static void saveColorImageToGallery(SourceBean source, ZyUserColorInfo colorInfo, List<ZyDecalView.DecalItem> decals) {
        Context context = AppBaseApp.cur();
        composeWorkImage(source, colorInfo, decals, bitmap -> {
            // A null image, for example when there is no progress file, shows the failure toast;
            // the saved file is named after the work id.
            boolean saved = bitmap != null && BitmapUtils.saveBitmapToAlbum(context, colorInfo.colorUid + ".jpg", bitmap);
            Logger.showToastRes(context, saved ? R.string.zy_save_success : R.string.zy_save_fail);
        });
    }

    /**
     * Sends the picture as a file of the app (through its ComFileProvider); nothing goes to the
     * gallery.
     */
    public static void shareColorImageSimple(SourceBean source, ZyUserColorInfo colorInfo, List<ZyDecalView.DecalItem> decals) {
        composeWorkImage(source, colorInfo, decals, bitmap -> {
            Activity act = AppBaseApp.cur().getMainAct();
            if (act == null || bitmap == null) {
                return;
            }
            // The PNG goes to a share folder under the cache directory and is named after the work
            // id. With no activity or no image, nothing happens and no message is shown.
            String path = act.getCacheDir().getPath() + "/share/" + colorInfo.colorUid + ".png";
            if (BitmapUtils.saveBitmapPng(bitmap, path)) {
                ShareUtil.shareGeneric(act, path);
            }
        });
    }
}

/*
 * Drives the decorate and finish screens end to end on a plain blue work and checks the pixels of
 * what leaves the app. The first test seeds a progress image, picks a frame and a sticker, and
 * saves. It then downloads and shares, checking both the saved file and the shared content URI
 * with the same three-pixel probe. The second test binds a cover view directly to show that
 * sticker records follow the work uid. Steps wait on the main looper through Waits and Pictures,
 * so taps run in order against laid-out views.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obdavex.data.bean.ComUserItemDecal;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.BitmapUtils;
import com.obdavex.data.image.PathUtils;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.UserDataManager;
import com.obdavex.ziyou.view.ZyNormalCoverViewCardDecal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

/**
 * The finish screen of a work decorated on the decorate screen with the stand-in server's frame
 * "def" (a green border, a tenth of the side wide) and sticker "heart" (a red disc).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinishScreenTest extends WithServer {

    /**
     * Expected frame and sticker colours; assertColour compares them with a tolerance, since the
     * saved file is a .jpg and lossy compression can shift colours slightly.
     */
    private static final int FRAME = 0xFF81C784;
    private static final int STICKER = 0xFFE57373;

    /** Border, plain picture and the sticker at the centre, as the finish screen shows them. */
    private static void assertDecorated(Bitmap image) {
        // Probes three points on the middle row. For a 300-wide image, x = 3 lies inside the
        // border (a tenth of the side, 30 px), x = 75 lies past the border on the plain blue
        // picture, and x = 150 hits the centred sticker.
        int w = image.getWidth();
        int h = image.getHeight();
        assertColour(FRAME, image.getPixel(3, h / 2));
        assertColour(Color.BLUE, image.getPixel(w / 4, h / 2));
        assertColour(STICKER, image.getPixel(w / 2, h / 2));
    }

    private static void assertColour(int expected, int actual) {
        // Alpha is ignored, and red, green and blue may each differ by at most 15: channels 200
        // and 214 pass, while 200 and 216 fail.
        boolean near = Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
        assertTrue(String.format("#%08X, not #%08X", actual, expected), near);
    }

    /**
     * Waits until the list exists and has a bound holder at adapter position 1, so at least two
     * items are laid out, then returns it. Callers that click position 0 rely on the same
     * condition.
     */
    private static RecyclerView listWithItems(MainGameAct3 activity, int id) throws Exception {
        Waits.until("list", () -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).findViewHolderForAdapterPosition(1) != null);
        return activity.findViewById(id);
    }

    @Test
    public void downloadAndShareGiveThePictureWithItsFrameAndSticker() throws Exception {
        MainGameAct3 activity = Pictures.start();
        SourceBean picture = Pictures.picture(1001, "zips/1001.zip");
        // what the canvas capture writes on save
        Bitmap progress = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        progress.eraseColor(Color.BLUE);
        // Writes the blue image to the progress path of work "done" in picture 1001's folder, so
        // the decorate screen has a picture to frame.
        BitmapUtils.saveBitmapPng(progress, PathUtils.correctProgressPath(PathUtils.zipDirPath(1001), "done"));

        // Opens the decorate screen for work "done" directly, without going through the library.
        ColorShareUtils.navigateToDiyFragment(activity.findViewById(R.id.nav_host_fragment), picture, "done");
        // Position 1 of the frame list is the frame with uid "def", as the next assertion
        // confirms; choosing it records the frame on the work at once.
        listWithItems(activity, R.id.huakuang_rv).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("def", UserDataManager.getInstance().getBeautifyUid("done"));
        // Switches to the sticker tab; the pause lets its list appear before the first sticker is
        // chosen.
        activity.findViewById(R.id.tiezhi_tv).performClick();
        Pictures.pause(600);
        listWithItems(activity, R.id.tiezhi_rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        Pictures.pause(600);
        // Saving leads to the finish screen. The cover loads the sticker bitmap asynchronously, so
        // the test waits for the single decal and its bitmap before any export.
        activity.findViewById(R.id.save_iv).performClick();
        Waits.until("finish screen", () -> Pictures.destination(activity) == R.id.zyFinishFragment);
        ZyNormalCoverViewCardDecal cover = activity.findViewById(R.id.cover_iv);
        Waits.until("sticker on the cover", () -> cover.getDecalData().size() == 1
                && cover.getDecalData().get(0).bitmap != null);

        ContentResolver resolver = activity.getContentResolver();
        Pictures.pause(600);
        // Download writes the decorated picture under the app's files dir. The gallery insert
        // count is read afterwards as the baseline for sharing.
        activity.findViewById(R.id.down_iv).performClick();
        File saved = new File(activity.getFilesDir(), "images/done.jpg");
        Waits.until("saved picture", saved::exists);
        assertDecorated(BitmapFactory.decodeFile(saved.getPath()));
        int galleryInserts = shadowOf(resolver).getInsertStatements().size();

        Pictures.pause(600);
        activity.findViewById(R.id.share_iv).performClick();
        // Sharing starts a chooser that wraps the send intent. Its stream is a content URI under
        // the app's FileProvider authority, read back through the resolver to check that the
        // shared bytes decode to the same decorated picture.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obdavex.ziyou.ComFileProvider", uri.getAuthority());
        try (InputStream in = resolver.openInputStream(uri)) {
            assertDecorated(BitmapFactory.decodeStream(in));
        }
        // Sharing adds no gallery insert beyond the ones the download made.
        assertEquals(galleryInserts, shadowOf(resolver).getInsertStatements().size());
    }

    @Test
    public void aCoverShowsOnlyTheStickersOfTheWorkItIsBoundTo() throws Exception {
        MainGameAct3 activity = Pictures.start();
        SourceBean picture = Pictures.picture(1001, "zips/1001.zip");
        // Adds a decal record bound to work "stuck" with one sticker and an identity matrix. The
        // cover then binds to three works in turn: the decal shows only for "stuck", and binding
        // to "plain" or to no work leaves no decals.
        UserDataManager.getInstance().addDecal(new Gson().fromJson("{\"colorUid\":\"stuck\","
                + "\"decals\":[{\"uId\":\"heart\",\"bigPath\":\"file:///android_asset/none.png\"}],"
                + "\"matrixs\":[{\"values\":[1,0,0,0,1,0,0,0,1],\"w\":1,\"h\":1}]}", ComUserItemDecal.class));
        // A fresh cover view made outside any layout; bindCover with its last two arguments null
        // is enough to read the decals.
        ZyNormalCoverViewCardDecal cover = new ZyNormalCoverViewCardDecal(activity, null);
        cover.bindCover(picture, UserDataManager.getInstance().getOrCreateColorInfo(picture, "stuck"), null, null);
        assertEquals(1, cover.getDecalData().size());

        // a work with no stickers, then none at all
        cover.bindCover(picture, UserDataManager.getInstance().getOrCreateColorInfo(picture, "plain"), null, null);
        assertEquals(0, cover.getDecalData().size());
        cover.bindCover(picture, null, null, null);
        assertEquals(0, cover.getDecalData().size());
    }
}

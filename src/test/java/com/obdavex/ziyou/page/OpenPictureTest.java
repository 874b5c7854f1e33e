/*
 * Covers opening a picture from the library: the versions dialog, the cap on free versions and the
 * video that lifts it, and recovery after a failed download. Tests reach views the way a user
 * does, then wait through Pictures.waitForCanvas for the colouring page to load. Only then do they
 * check the files unzipped into the picture's folder or the counts kept by UserDataManager.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.image.PathUtils;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.dialog.ColorCreateDialog;
import com.obdavex.ziyou.manager.UserDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPictureTest extends WithServer {

    /** The "new version" tile of the versions dialog. */
    private static View addTile(Dialog dialog) throws Exception {
        // Scans only the attached children of the dialog's list, so the add tile must be laid out.
        // The first item with a visible plus icon is taken and its frame background returned as
        // the view to click; with no such item the test fails with an AssertionError.
        RecyclerView list = dialog.findViewById(R.id.center_rv);
        Waits.until("versions", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.findViewById(R.id.plus_iv).getVisibility() == View.VISIBLE) {
                return item.findViewById(R.id.flame_bg_iv);
            }
        }
        throw new AssertionError("no add tile");
    }

    @Test
    public void tappingACardOpensItsVersionsAndANewVersionOpensTheUnzippedPicture() throws Exception {
        MainGameAct3 activity = Pictures.start();
        Waits.until("picture cards", () -> {
            RecyclerView list = activity.findViewById(R.id.rv_category);
            return list != null && list.findViewById(R.id.category_container) != null;
        });
        RecyclerView list = activity.findViewById(R.id.rv_category);
        // findViewById returns the first matching container in the list's tree, which is the first
        // picture's card.
        list.findViewById(R.id.category_container).performClick();
        Pictures.pause(600);
        // The pause lets the tap open the versions dialog before ShadowDialog reads it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorCreateDialog);

        addTile(ShadowDialog.getLatestDialog()).performClick();
        Pictures.waitForCanvas(activity);
        // picture 1001 is the first card of the first group
        assertTrue(new File(PathUtils.zipDirPath(1001), "position.json").exists());
        assertTrue(new File(PathUtils.zipDirPath(1001), "mask.png").exists());
        // the bottom bar shows only on the two home tabs
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void theThirdVersionOfAPictureAsksForAVideo() throws Exception {
        MainGameAct3 activity = Pictures.start();
        SourceBean picture = Pictures.picture(1003, "zips/1003.zip");
        // two versions are free: each is kept once it has a fill
        for (int i = 0; i < 2; i++) {
            // Each round opens the versions dialog, takes its add tile, taps near the top-left of
            // the canvas once it is ready, and goes back.
            ColorShareUtils.handleColorUnlock(null, picture, "zy_unlock_source", "test");
            Pictures.pause(600);
            addTile(ShadowDialog.getLatestDialog()).performClick();
            Pictures.waitForCanvas(activity);
            Pictures.tap(activity, 0.2f, 0.2f);
            activity.onBackPressed();
            Pictures.pause(600);
        }
        // After two rounds the picture has two stored versions, and its group's cap is still 2.
        assertEquals(2, UserDataManager.getInstance().getColorInfosForSource(picture).size());
        assertEquals(2, UserDataManager.getInstance().getOrCreateGroup(picture).canCreateCount);

        ColorShareUtils.handleColorUnlock(null, picture, "zy_unlock_source", "test");
        Pictures.pause(600);
        View add = addTile(ShadowDialog.getLatestDialog());
        // On the third round the ad icon beside the add tile is visible: the cap is reached, and
        // creating a version needs the video.
        assertEquals(View.VISIBLE, ((View) add.getParent()).findViewById(R.id.ad_iv).getVisibility());
        add.performClick();
        // the stand-in video reports itself watched, which raises the cap and opens the version
        Pictures.waitForCanvas(activity);
        // The watched video raised the cap by one, from 2 to 3.
        assertEquals(3, UserDataManager.getInstance().getOrCreateGroup(picture).canCreateCount);
    }

    @Test
    public void aFailedDownloadGoesBackWithAToastAndASecondTryDownloadsAgain() throws Exception {
        MainGameAct3 activity = Pictures.start();
        // Overwrites broken.zip in the server's files with bytes that are not an archive, so the
        // download arrives but cannot unpack.
        File zip = new File(StandInServer.filesDir(), "zips/broken.zip");
        Files.write(zip.toPath(), "not a zip".getBytes());
        SourceBean picture = Pictures.picture(1777, "zips/broken.zip");

        ColorShareUtils.openUserColor(picture, "first");
        Waits.until("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The failure shows the zy_10001 string and navigates back to the library.
        assertEquals(activity.getString(R.string.zy_10001), ShadowToast.getTextOfLatestToast());
        Waits.until("back", () -> Pictures.destination(activity) == R.id.zyLibFragment);

        // an error answer from the server ends the same way
        ShadowToast.reset();
        ColorShareUtils.openUserColor(Pictures.picture(1778, "zips/missing.zip"), "first");
        Waits.until("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        Waits.until("back", () -> Pictures.destination(activity) == R.id.zyLibFragment);
        // The failed open leaves no unzipped position.json behind for picture 1778.
        assertFalse(new File(PathUtils.zipDirPath(1778), "position.json").exists());

        // Replaces broken.zip with a valid archive and opens the same picture again. The canvas
        // opening and position.json appearing for 1777 show that the earlier failure did not block
        // a fresh download.
        Files.copy(new File(StandInServer.filesDir(), "zips/1001.zip").toPath(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Pictures.pause(600);
        ColorShareUtils.openUserColor(picture, "first");
        Pictures.waitForCanvas(activity);
        assertTrue(new File(PathUtils.zipDirPath(1777), "position.json").exists());
    }
}

/*
 * Drives the colouring page of MainGameAct3 on a picture served to the test, tapping at fractions
 * of the picture and checking the work's colour stack through Pictures.stack. Each test opens its
 * own work by a distinct colour uid, so stacks don't mix between tests. Palette taps go through
 * pickColour, which reports the colour actually in use afterwards. Fills, undo, clear, save and
 * the colour lock are then checked against that stack and against the dialogs shown.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.dialog.UnlockPlatDialog;
import com.obdavex.ziyou.manager.ColorPlatRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedList;

/**
 * The colouring page over picture 1001 of the stand-in server: a 2 x 2 grid of regions, 1 and 2
 * on top, 3 and 4 below.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorCanvasTest extends WithServer {

    private static final SourceBean PICTURE = Pictures.picture(1001, "zips/1001.zip");

    private static MainGameAct3 open(String colorUid) throws Exception {
        MainGameAct3 activity = Pictures.start();
        ColorShareUtils.openUserColor(PICTURE, colorUid);
        Pictures.waitForCanvas(activity);
        // More than 8 palette items must be laid out, since findViewHolderForAdapterPosition finds
        // only laid-out holders and the tests tap up to index 8.
        Waits.until("palette", () -> {
            RecyclerView colours = activity.findViewById(R.id.plat_color_i_bar);
            return colours.getAdapter() != null && colours.getChildCount() > 8;
        });
        return activity;
    }

    /** Taps a palette colour of the selected group and gives back the colour in use. */
    private static String pickColour(MainGameAct3 activity, int index) {
        RecyclerView colours = activity.findViewById(R.id.plat_color_i_bar);
        colours.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Waits 600 ms for the selection to take effect before the colour in use is read.
        Pictures.pause(600);
        // This is what the repository now uses, and it stays the old colour when the tapped one is
        // locked.
        return ColorPlatRepository.getInstance().toGradientColor().getStartColor();
    }

    @Test
    public void aTapFillsTheRegionUnderItAndTheWorkKeepsIt() throws Exception {
        MainGameAct3 activity = open("fill");
        String colour = pickColour(activity, 2);
        // (0.25, 0.25) lies in region 1 at top left, and (0.75, 0.75) lies in region 4 at bottom
        // right.
        Pictures.tap(activity, 0.25f, 0.25f);
        Pictures.tap(activity, 0.75f, 0.75f);
        // beside the picture: no region
        Pictures.tap(activity, -0.2f, 0.5f);

        LinkedList<ColorStackItem> stack = Pictures.stack(PICTURE, "fill");
        // The tap beside the picture added nothing: two items for two regions.
        assertEquals(2, stack.size());
        assertEquals(1, stack.getFirst().positionEntityId);
        assertEquals(4, stack.getLast().positionEntityId);
        assertEquals(colour, stack.getFirst().selectColor.getStartColor());

        activity.onBackPressed();
        Pictures.pause(600);
        // Reopening the same uid after leaving reads the saved work back.
        ColorShareUtils.openUserColor(PICTURE, "fill");
        Pictures.waitForCanvas(activity);
        // The undo button shows again because the reloaded stack is not empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.undo_iv).getVisibility());
        assertEquals(2, Pictures.stack(PICTURE, "fill").size());
    }

    @Test
    public void saveOpensTheDecorateScreenOnTheSameWork() throws Exception {
        MainGameAct3 activity = open("save");
        Pictures.tap(activity, 0.25f, 0.25f);
        activity.findViewById(R.id.save_iv).performClick();
        Waits.until("decorate screen", () -> Pictures.destination(activity) == R.id.zyDiyFragment);
        // the decorate screen shows the work's frames to choose from
        Waits.until("frames", () -> {
            RecyclerView frames = activity.findViewById(R.id.huakuang_rv);
            return frames != null && frames.getAdapter() != null && frames.getAdapter().getItemCount() > 0;
        });
        // Opening the decorate screen leaves the single fill in the work.
        assertEquals(1, Pictures.stack(PICTURE, "save").size());
    }

    @Test
    public void undoGivesTheRegionItsPreviousColourThenNone() throws Exception {
        MainGameAct3 activity = open("undo");
        String first = pickColour(activity, 1);
        // (0.75, 0.25) is region 2 at top right, and it is coloured twice.
        Pictures.tap(activity, 0.75f, 0.25f);
        String second = pickColour(activity, 3);
        Pictures.tap(activity, 0.75f, 0.25f);
        // A recolour adds an item and does not replace the first one.
        assertEquals(2, Pictures.stack(PICTURE, "undo").size());

        activity.findViewById(R.id.undo_iv).performClick();
        Pictures.pause(600);
        LinkedList<ColorStackItem> stack = Pictures.stack(PICTURE, "undo");
        assertEquals(1, stack.size());
        assertEquals(2, stack.getLast().positionEntityId);
        assertEquals(first, stack.getLast().selectColor.getStartColor());
        // The two colours must differ, or the colour check after the undo could not tell the two
        // fills apart.
        assertNotEquals(first, second);

        activity.findViewById(R.id.undo_iv).performClick();
        Pictures.pause(600);
        assertTrue(Pictures.stack(PICTURE, "undo").isEmpty());
        // The button is INVISIBLE, not GONE, once nothing is left to undo.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.undo_iv).getVisibility());
    }

    @Test
    public void clearEmptiesTheWorkOnlyWhenTheConfirmDialogSaysYes() throws Exception {
        MainGameAct3 activity = open("clear");
        // (0.25, 0.75) is region 3 at bottom left.
        Pictures.tap(activity, 0.25f, 0.75f);
        assertEquals(1, Pictures.stack(PICTURE, "clear").size());

        activity.findViewById(R.id.delete_iv).performClick();
        Pictures.pause(600);
        // Cancel in the confirm dialog must leave the work as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_cancel_tv).performClick();
        Pictures.pause(600);
        assertEquals(1, Pictures.stack(PICTURE, "clear").size());

        activity.findViewById(R.id.delete_iv).performClick();
        Pictures.pause(600);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok_tv).performClick();
        Pictures.pause(600);
        assertTrue(Pictures.stack(PICTURE, "clear").isEmpty());
    }

    @Test
    public void aLockedColourCantBeUsedBeforeItsUnlock() throws Exception {
        MainGameAct3 activity = open("locked");
        String free = pickColour(activity, 0);
        // the last colours of the first group are locked
        String afterLockedTap = pickColour(activity, 8);
        // Tapping the locked colour leaves the free colour in use and opens the unlock dialog.
        assertEquals(free, afterLockedTap);
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockPlatDialog);
        Pictures.tap(activity, 0.25f, 0.25f);
        // A fill made while the dialog is up still uses the free colour.
        assertEquals(free, Pictures.stack(PICTURE, "locked").getLast().selectColor.getStartColor());

        // the rewarded video unlocks and selects it
        ShadowDialog.getLatestDialog().findViewById(R.id.ad_unlock_bg).performClick();
        // The unlock finishes after the click returns, so the test polls until the colour in use
        // changes.
        Waits.until("unlocked colour", () -> !free.equals(ColorPlatRepository.getInstance().toGradientColor().getStartColor()));
        Pictures.pause(600);
        Pictures.tap(activity, 0.25f, 0.25f);
        // The new fill takes the unlocked colour.
        assertNotEquals(free, Pictures.stack(PICTURE, "locked").getLast().selectColor.getStartColor());
    }
}

/*
 * Checks ProcessView on a real activity under Robolectric: the percentage text it draws, how a
 * drag moves it inside its parent, and when a tap reaches the listener set by
 * setOnTipClickListener. Drawing goes to a Canvas that records text instead of painting it, and
 * touches go straight to onTouchEvent.
 */
package com.jh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessViewTest {

    private static String drawnText(ProcessView view) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded, so text drawn
        // through any other overload would not appear in the joined result.
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return String.join(",", texts);
    }

    private static void touch(ProcessView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and meta state is 0; the event goes to
        // onTouchEvent directly and skips the parent's dispatch.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showsTheProgressMovesWithAStraightDragAndReportsATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ProcessView view = new ProcessView(activity);
        parent.addView(view);
        activity.setContentView(parent);
        parent.layout(0, 0, 1000, 1000);

        view.setProgress(42.6, false);
        // 42.6 comes out as 43%, so the value is rounded and not cut down to 42.
        assertEquals("43%", drawnText(view));

        // a drag straight to the right moves the badge by the finger's offset
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 10);
        assertEquals(30, view.getLeft());
        touch(view, MotionEvent.ACTION_UP, 40, 10);

        // a tap before any listener is set does nothing
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);

        final boolean[] tapped = {false};
        view.setOnTipClickListener(() -> tapped[0] = true);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        // The finger moves 2 px right and 1 px down between down and up, and this still counts as
        // a tap.
        touch(view, MotionEvent.ACTION_UP, 12, 11);
        assertTrue(tapped[0]);
    }
}

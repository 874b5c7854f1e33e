package com.obdavex.ziyou.page;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.Navigation;

import com.google.gson.Gson;
import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.UserDataManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedList;

/**
 * Test helpers for the picture pages: a picture of the stand-in server, the colouring page's
 * state, and taps on its canvas.
 */
class Pictures {

    /**
     * Starts the app. The tap guard's last tap time is static and outlives a test, while each test
     * starts the clock again, so it is cleared first.
     */
    static MainGameAct3 start() throws Exception {
        // Resets a private static field through reflection, because it has no setter.
        Field lastClick = ColorShareUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
        MainGameAct3 activity = Robolectric.buildActivity(MainGameAct3.class).setup().get();
        // Lets the first page load before the test touches it.
        pause(1000);
        return activity;
    }

    static SourceBean picture(int id, String zip) {
        // Every picture uses covers/1001.png as its cover, whatever its id. Only the id, the name
        // and the zip path differ.
        return new Gson().fromJson("{\"id\":" + id + ",\"materialName\":\"m" + id
                + "\",\"sourceImg\":\"covers/1001.png\",\"sourceUrl\":\"" + zip + "\"}", SourceBean.class);
    }

    static int destination(MainGameAct3 activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    static void pause(long millis) {
        // Advances the main looper's clock and runs the tasks that fall due. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitForCanvas(MainGameAct3 activity) throws Exception {
        Waits.until("colouring page", () -> destination(activity) == R.id.zyColorInFragment);
        Waits.until("picture ready", () -> {
            View loading = activity.findViewById(R.id.color_in_loading_v);
            return loading != null && loading.getVisibility() == View.GONE;
        });
        // the canvas takes no touches during its opening animation
        pause(1500);
    }

    /**
     * Taps the canvas at a fraction of the (square) picture; fractions outside 0..1 miss it.
     */
    static void tap(MainGameAct3 activity, float fx, float fy) {
        View canvas = ((ViewGroup) activity.findViewById(R.id.color_in_gl_rl)).getChildAt(0);
        // Both axes scale by the width, because the picture is square. On a 400 x 600 canvas,
        // (0.25, 0.25) gives x = 200 - 100 = 100 and y = 300 - 100 = 200.
        float x = canvas.getWidth() / 2f + (fx - 0.5f) * canvas.getWidth();
        float y = canvas.getHeight() / 2f + (fy - 0.5f) * canvas.getWidth();
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, at the same point, so it reads as a tap.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the fill time to be applied before the caller checks it.
        pause(600);
    }

    static LinkedList<ColorStackItem> stack(SourceBean picture, String colorUid) {
        // The work's live stack, with its info created if absent.
        return UserDataManager.getInstance().getOrCreateColorInfo(picture, colorUid).colorStack;
    }
}

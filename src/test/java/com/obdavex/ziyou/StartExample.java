package com.obdavex.ziyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;

/**
 * The start in its host: the stand-in server comes up on 127.0.0.1, Robolectric launches the
 * manifest's application and launcher activity, lets it run until the library has loaded, then
 * writes the window, with any dialog shown over it (dimmed as the dialog asks), to
 * target/screenshot-start.png.
 * Run: mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The server is up before setup, so the start's requests reach it.
        StandInServer.start();
        StandInServer.trustInThisJvm();
        MainGameAct3 activity = Robolectric.buildActivity(MainGameAct3.class).setup().get();
        // About 5 s of both looper and real time: background threads answer and their posts run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dismissed dialogs too.
            if (!dialog.isShowing()) continue;
            View dialogRoot = dialog.getWindow().getDecorView();
            // Dim alpha is 255 times dimAmount, e.g. 0.6 gives 153, laid over the whole window
            // before the dialog.
            canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
            canvas.save();
            // Centres the dialog: at 360dp xhdpi the window is 720 px wide, so a 600 px dialog
            // sits 60 px in.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
            // Restore so the next dialog is offset from the window's origin, not from this one.
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/screenshot-start.png")) {
            // PNG ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StandInServer.stop();
    }
}

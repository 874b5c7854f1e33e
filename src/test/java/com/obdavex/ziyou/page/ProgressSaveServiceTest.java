/*
 * Exercises the progress save service through its AIDL interface as an outside client would: it
 * resolves the service by action, binds it, and wraps the binder so each call is marshalled. Fills
 * come from a real colouring session on the page. The test replays them with updatePaint, calls
 * startSave, and waits for the registered callback before reading the progress PNG. The same
 * client then saves a copy with an org.png to check blending, and queues a clear between two
 * saves.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.gl.server.ComGLSaveService;
import com.obdavex.data.gl.server.IGLProgressService;
import com.obdavex.data.gl.server.IGLProgressServiceCallback;
import com.obdavex.data.image.BitmapUtils;
import com.obdavex.data.image.PathUtils;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.color.ColorShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The background save service, bound the way a client finds it (the action its manifest entry
 * declares), over picture 1001 of the stand-in server: 512 x 512, regions 1 and 2 on top, 3 and 4
 * below, no org.png; the progress image is half its size per side.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressSaveServiceTest extends WithServer {

    /**
     * A picture bean for id 1001 with archive zips/1001.zip, shared by the page session and every
     * service call in the test.
     */
    private static final SourceBean PICTURE = Pictures.picture(1001, "zips/1001.zip");

    /**
     * Binds the service. Robolectric's bindService runs no service: the connection gets the binder
     * set for the intent, so the service's own onBind gives it first, as the system asks it.
     */
    private static IBinder bind(Context context, Intent intent) {
        // create() runs the service's onCreate. The binder it returns from onBind for this intent
        // is registered as the result of bindService; the second test expects none for another
        // action.
        ComGLSaveService service = Robolectric.buildService(ComGLSaveService.class, intent).create().get();
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
        IBinder[] bound = new IBinder[1];
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper. The pause runs it so bound[0] is
        // set before returning; it stays null if nothing connected.
        Pictures.pause(100);
        return bound[0];
    }

    /** The binder as a client in another process holds it: no local interface, every call a transaction. */
    private static IBinder remote(IBinder binder) {
        // A plain Binder has no attached interface, so Stub.asInterface builds the AIDL proxy. The
        // proxy writes each call into a Parcel and passes it through onTransact to the real
        // binder, the same parcelling a cross-process client uses.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void theFillsOfAPictureSentToTheBoundServiceAreSavedInItsProgressImage() throws Exception {
        MainGameAct3 activity = Pictures.start();
        ColorShareUtils.openUserColor(PICTURE, "progress");
        Pictures.waitForCanvas(activity);
        // The palette must be filled before the taps, so each tap fills its region with the
        // selected colour.
        Waits.until("palette", () -> {
            RecyclerView colours = activity.findViewById(R.id.plat_color_i_bar);
            return colours.getAdapter() != null && colours.getChildCount() > 8;
        });
        // Taps the centres of the top-left and bottom-right quarters, which are regions 1 and 4.
        Pictures.tap(activity, 0.25f, 0.25f);
        Pictures.tap(activity, 0.75f, 0.75f);

        // The action is the interface's class name, limited to the app's package. Resolving it
        // must find ComGLSaveService, and the explicit component is then set for binding.
        Intent intent = new Intent(IGLProgressService.class.getName()).setPackage(activity.getPackageName());
        ServiceInfo found = activity.getPackageManager().resolveService(intent, 0).serviceInfo;
        assertEquals(ComGLSaveService.class.getName(), found.name);
        intent.setComponent(new ComponentName(found.packageName, found.name));
        IGLProgressService client = IGLProgressService.Stub.asInterface(remote(bind(activity, intent)));
        List<String> saved = new ArrayList<>();
        // Runs once per completed save and records "paintId/colorUid", such as "1001/progress",
        // which the waits look for.
        client.register(new IGLProgressServiceCallback.Stub() {
            @Override
            public void onProgressSaved(int paintId, String colorUid) {
                saved.add(paintId + "/" + colorUid);
            }
        });
        int colour = 0;
        ColorStackItem last = null;
        // Replays each fill of work "progress" with its region id and mask colour. When the loop
        // ends, colour holds the last fill's parsed start colour and last holds that fill.
        for (ColorStackItem fill : Pictures.stack(PICTURE, "progress")) {
            colour = Color.parseColor(fill.selectColor.getStartColor());
            client.updatePaint(1001, "progress", fill.positionEntityId, fill.pointMaskColor, colour);
            last = fill;
        }
        client.startSave(1001, "progress");
        Waits.until("progress saved", () -> saved.contains("1001/progress"));

        File progress = new File(PathUtils.progressPath(PathUtils.zipDirPath(1001), "progress"));
        Bitmap image = BitmapFactory.decodeFile(progress.getPath());
        // 256 is half of 512, so the quarter centres fall at 64 and 192: (64,64) is region 1 and
        // (192,192) is region 4, while the off-diagonal points are regions 2 and 3, which stay
        // transparent.
        assertEquals(256, image.getWidth());
        // regions 1 and 4 filled, 2 and 3 not
        assertEquals(colour, image.getPixel(64, 64));
        assertEquals(colour, image.getPixel(192, 192));
        assertEquals(0, Color.alpha(image.getPixel(192, 64)));
        assertEquals(0, Color.alpha(image.getPixel(64, 192)));

        // a copy of the picture with a grey org.png: its fills blend with the original
        File copy = new File(PathUtils.zipDirPath(1099));
        copy.mkdirs();
        // Copies only the plain files of picture 1001's folder into folder 1099, skipping any
        // subfolders.
        for (File f : new File(PathUtils.zipDirPath(1001)).listFiles()) {
            if (f.isFile()) Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
        }
        Bitmap org = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        org.eraseColor(Color.GRAY);
        BitmapUtils.saveBitmapPng(org, PathUtils.orgPath(copy.getPath()));
        for (ColorStackItem fill : Pictures.stack(PICTURE, "progress")) {
            client.updatePaint(1099, "progress", fill.positionEntityId, fill.pointMaskColor, colour);
        }
        client.startSave(1099, "progress");
        Waits.until("copy saved", () -> saved.contains("1099/progress"));
        Bitmap blended = BitmapFactory.decodeFile(PathUtils.progressPath(copy.getPath(), "progress"));
        // With an org.png present, the saved pixel is the fill blended over grey as
        // BitmapUtils.blendColor computes it, rather than the fill colour itself.
        assertEquals(BitmapUtils.blendColor(Color.GRAY, colour), blended.getPixel(64, 64));

        // a clear sent behind a fill and a save still queued removes what that save writes
        client.updatePaint(1001, "progress", last.positionEntityId, last.pointMaskColor, colour);
        client.startSave(1001, "progress");
        client.clearPaint(1001, "progress");
        client.startSave(1001, "progress");
        // Two earlier callbacks plus one for each save queued here make four, so the wait ends
        // only after the final save has run.
        Waits.until("queue done", () -> saved.size() == 4);
        assertFalse(progress.exists());
    }

    @Test
    public void aBindWithAnotherActionGetsNoBinder() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ComGLSaveService.class).setAction("com.obdavex.data.gl.server.Other");
        // Same component but a different action; the bind helper must return no binder for it.
        assertNull(bind(context, intent));
    }
}

/*
 * Starts MainGameAct3 under Robolectric and checks the SDK hooks around it: which manager
 * DBTClient.getManager hands out for an interface, the messages the SDK hears at start, permission
 * requests answered through the activity, the file picker's extension filter, and where the
 * permission tip's text comes from. Permission dialogs and the file chooser are answered by taking
 * the activity-for-result that Robolectric recorded and feeding a result back to the activity.
 */
package com.obdavex.ziyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.weltaria.common.managers.AliDunManager;
import com.weltaria.common.managers.AliDunManagerTest;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTEnterGameManager;
import com.weltaria.common.managers.DBTEnterGameManagerImp;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.managers.PermissionRequestManagerImp;
import com.weltaria.common.permission.PermissionRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.bridge.core.PermissionTipManager;
import app.fileselect.FileSelector;

/**
 * The SDK's managers, runtime permissions, the file picker and the permission tip, on the started
 * main activity.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPermissionsTest {

    /**
     * This stays null in tests that never call start(), which is why tearDown checks it.
     */
    private ActivityController<MainGameAct3> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private MainGameAct3 start() {
        controller = Robolectric.buildActivity(MainGameAct3.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void getManagerGivesTheImpWhereThereIsOneElseTheFallback() {
        assertTrue(DBTClient.getManager(PermissionRequestManager.class) instanceof PermissionRequestManagerImp);
        assertTrue(DBTClient.getManager(DBTEnterGameManager.class) instanceof DBTEnterGameManagerImp);
        // AliDunManager gets AliDunManagerTest rather than an Imp class, so for this interface the
        // lookup falls back to that class.
        assertTrue(DBTClient.getManager(AliDunManager.class) instanceof AliDunManagerTest);
    }

    @Test
    public void theStartedGameTellsTheSdkItsNameAndTheResume() {
        MainGameAct3 activity = start();
        List<String> sdkHeard = new ArrayList<>();
        // The SDK's calls are seen only as log lines under this tag, and they are collected in
        // order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsStandIn")) {
            sdkHeard.add(item.msg);
        }
        assertTrue(sdkHeard.toString(), sdkHeard.contains("onEnterGame:ziyou"));
        // The message ends with the activity's toString, so it names this very instance.
        assertTrue(sdkHeard.toString(), sdkHeard.contains("onResume " + activity));
    }

    private static PermissionRequest storageRequest(List<String[]> granted) {
        return new PermissionRequest() {
            @Override
            public String[] getPermissions() {
                // One required permission and no optional ones; answer() below checks for exactly
                // this array.
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            @Override
            public String[] getOptionalPermissions() {
                return null;
            }

            @Override
            public void onPermissionsGranted(String[] requiredPermissions) {
                // Only granted arrays are recorded, so a denial shows up as the list staying
                // empty.
                granted.add(requiredPermissions);
            }
        };
    }

    /**
     * The user answers the system's permission dialog; the answer reaches the main activity's
     * onRequestPermissionsResult.
     */
    private static void answer(MainGameAct3 activity, int result) {
        // Robolectric records the permission request as an activity started for result; taking it
        // here also consumes it, so each answer pairs with one request.
        ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.intent.getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
        // The two extras carry the names and results that a permission reply holds, with one
        // result for each asked permission, in the same order.
        shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // Runs what the result handling posted, so the callbacks have fired before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void askAndAnswer(MainGameAct3 activity, List<String[]> granted, int result) {
        DBTClient.getManager(PermissionRequestManager.class).requestPermission(storageRequest(granted));
        answer(activity, result);
    }

    @Test
    public void aGrantedPermissionReachesTheRequestAndADeniedOneDoesNot() {
        MainGameAct3 activity = start();
        List<String[]> granted = new ArrayList<>();

        // The denial comes first, and the request must not be told of a grant.
        askAndAnswer(activity, granted, PackageManager.PERMISSION_DENIED);
        assertTrue(granted.isEmpty());

        askAndAnswer(activity, granted, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, granted.size());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, granted.get(0));
    }

    /**
     * Picks through the system chooser and returns the file; the game hears of it as
     * serverFileSelectorCallBack on the main activity.
     */
    private static String pick(MainGameAct3 activity, File file) {
        // Log lines from an earlier pick are cleared so that they can't be taken for this pick's
        // callback.
        ShadowLog.clear();
        FileSelector.pickFile(".png,.jpg");
        // The picker asks for storage first, so the permission reply comes before the chooser
        // intent.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainGameAct")) {
            if (item.msg.startsWith("commonCallbackByMap serverFileSelectorCallBack")) {
                // The whole line is returned with its map; null means the game heard of no file.
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void theFilePickerHandsBackOnlyAFileWithAListedExtension() throws Exception {
        MainGameAct3 activity = start();
        File dir = activity.getCacheDir();
        File text = new File(dir, "notes.txt");
        File picture = new File(dir, "cat.png");
        // Both files are created empty in the activity's cache dir; the && skips the second file
        // if the first fails.
        assertTrue(text.createNewFile() && picture.createNewFile());

        // notes.txt has no listed extension, so no callback line appears.
        assertNull(pick(activity, text));
        assertEquals("commonCallbackByMap serverFileSelectorCallBack {path=" + picture.getPath() + "}", pick(activity, picture));
    }

    /**
     * The online config (app_permission) comes first, but it is read through
     * BaseActivityHelper.getOnlineConfigParams, which has no config yet: the caller's tip and the
     * bundled asset are what show here.
     */
    @Test
    public void thePermissionTipShowsTheCallersTipElseTheBundledOne() {
        start();
        // A non-empty tip from the caller is shown as it is.
        PermissionTipManager.getInstance().showPermissionTip("android.permission.CAMERA", "Take a photo to colour");
        assertEquals("Take a photo to colour", ShadowToast.getTextOfLatestToast());

        // An empty string counts as no tip here.
        PermissionTipManager.getInstance().showPermissionTip(Manifest.permission.READ_EXTERNAL_STORAGE, "");
        assertEquals("Storage: used to pick a picture file from your phone.", ShadowToast.getTextOfLatestToast());
    }
}

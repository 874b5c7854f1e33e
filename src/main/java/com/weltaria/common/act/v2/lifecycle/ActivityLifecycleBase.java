/*
 * Routes each Activity lifecycle and input event through a pair of methods. A public setter stores
 * a ResultSupplier in a per-event field and at once calls the matching dispatch method, which
 * invokes that supplier and, for some events, app-wide helpers. Boolean events return the
 * supplier's own answer. Each dispatch method reads its field, which stays null until its setter
 * has run, so the setter path is the expected entry point. The activity is never stored: getAct
 * asks ActivityHolder on every call. Subclasses may override the non-final dispatch methods to use
 * arguments that this class ignores.
 */
package com.weltaria.common.act.v2.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.common.act.v2.iface.EmptyCallback;
import com.weltaria.common.act.v2.iface.ResultSupplier;

/**
 * 面向 Activity 场景的生命周期调度基类。
 */
public abstract class ActivityLifecycleBase {

    /**
     * Created by initActivityHelper, which dispatchCreate reaches through initActivity. It is null
     * before the first create and is replaced by a fresh helper on every later create.
     */
    protected BaseActivityHelper activityHelper = null;

    /**
     * The intent is not read here; only the stored supplier runs. An overriding subclass receives
     * the intent.
     */
    protected void dispatchNewIntent(Intent intent) {
        newIntentCallback.resolve();
    }

    /**
     * Finishes whatever activity getAct reports at call time. finishAct routes here, so any
     * override of doFinish also covers finishAct.
     */
    public void doFinish() {
        getAct().finish();
    }

    /**
     * Empty hook that initActivity runs before the helper is created.
     */
    public void onPreCreate() {
    }

    /**
     * Stores the supplier first, because dispatchPermissions reads the field rather than a
     * parameter. The request code and arrays are passed on but not read in this class.
     */
    public void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultSupplier<Object> permissionsCallback) {
        this.permissionsCallback = permissionsCallback;
        this.dispatchPermissions(requestCode, permissions, grantResults);
    }

    /**
     * The argument is ignored.
     */
    public void attachMarker(EmptyCallback runnable) {
    }


    public void dispatchPostCreate() {
        postCreateCallback.resolve();
    }

    /**
     * Holds one supplier per event. Each field is assigned only by its setter, just before the
     * dispatch that calls it, so the latest setter call for an event wins.
     */
    private ResultSupplier<Object> saveStateCallback;
    private ResultSupplier<Object> newIntentCallback;
    private ResultSupplier<Object> configChangedCallback;
    private ResultSupplier<Object> startCallback;
    private ResultSupplier<Boolean> keyDownCallback;
    private ResultSupplier<Boolean> keyUpCallback;
    private ResultSupplier<Object> stopCallback;
    private ResultSupplier<Object> preDestroyCallback;
    private ResultSupplier<Boolean> touchEventCallback;
    private ResultSupplier<Object> activityResultCallback;
    private ResultSupplier<Object> windowFocusCallback;
    private ResultSupplier<Object> pauseCallback;
    private ResultSupplier<Boolean> touchDownCallback;
    private ResultSupplier<Object> createCallback;
    private ResultSupplier<Object> restoreCallback;
    private ResultSupplier<Object> destroyCallback;
    private ResultSupplier<Object> permissionsCallback;
    private ResultSupplier<Object> postCreateCallback;
    private ResultSupplier<Object> resumeCallback;
    private ResultSupplier<Boolean> touchUpCallback;
    private ResultSupplier<Object> backPressCallback;

    /**
     * Returns the supplier's boolean unchanged, so the caller's supplier alone decides the result
     * for this touch.
     */
    public boolean dispatchTouchDown(MotionEvent ev, ResultSupplier<Boolean> touchDownCallback) {
        this.touchDownCallback = touchDownCallback;
        return this.dispatchTouchDownEvent(ev);
    }

    /**
     * False until the first dispatchResume finishes its helper calls. Nothing in this class sets
     * it back to false, so it marks that at least one resume has completed.
     */
    protected boolean resumeHandled = false;

    public void markResumeHandled() {
        resumeHandled = true;
    }


    protected void dispatchPause() {
        pauseCallback.resolve();
    }

    public void setBackPressCallback(ResultSupplier<Object> backDispatchCallback) {
        this.backPressCallback = backDispatchCallback;
        dispatchBackPressed();
    }

    public boolean dispatchTouchUp(MotionEvent ev, ResultSupplier<Boolean> touchUpCallback) {
        this.touchUpCallback = touchUpCallback;
        return this.dispatchTouchUpEvent(ev);
    }

    public void setStartCallback(int requestCode, ResultSupplier<Object> startCallback) {
        this.startCallback = startCallback;
        this.dispatchStart(requestCode);
    }

    /**
     * Expects setKeyUpCallback to have stored the supplier already. keyCode and event are unused
     * here.
     */
    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        return keyUpCallback.resolve();
    }

    public void setRestoreCallback(Bundle outState, ResultSupplier<Object> restoreCallback) {
        this.restoreCallback = restoreCallback;
        this.dispatchRestoreState(outState);
    }

    public void setStopCallback(ResultSupplier<Object> stopCallback) {
        this.stopCallback = stopCallback;
        this.dispatchStop();
    }


    public void setResumeCallback(ResultSupplier<Object> resumeCallback) {
        this.resumeCallback = resumeCallback;
        this.dispatchResume();
    }


    public void setActivityResultCallback(int requestCode, int resultCode, Intent data, ResultSupplier<Object> activityResultCallback) {
        this.activityResultCallback = activityResultCallback;
        this.dispatchActivityResult(requestCode, resultCode, data);
    }

    public void dispatchBackPressed() {
        backPressCallback.resolve();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchEventCallback.resolve();
    }

    /**
     * The host's own resume supplier runs first. UserAppHelper and BaseActivityHelper are then
     * told about the current activity, and only after that is the flag set. On the very first
     * resume, resumeHandled is therefore still false while those helpers run.
     */
    protected void dispatchResume() {
        resumeCallback.resolve();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        if (!resumeHandled) {
            markResumeHandled();
        }
    }

    public void setDestroyCallback(ResultSupplier<Object> destroyCallback) {
        this.destroyCallback = destroyCallback;
        this.dispatchDestroy();
    }

    protected void dispatchSaveState(Bundle outState) {
        saveStateCallback.resolve();
    }

    /**
     * The request code is not used; only the stored supplier runs.
     */
    public void dispatchStart(int requestCode) {
        startCallback.resolve();
    }

    public void setPreDestroyCallback(ResultSupplier<Object> preDestroyCallback) {
        this.preDestroyCallback = preDestroyCallback;
        this.dispatchPreDestroy();
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        return keyDownCallback.resolve();
    }

    protected void dispatchStop() {
        stopCallback.resolve();
    }

    /**
     * App info is saved before the destroy supplier runs, so the save happens even if that
     * supplier throws.
     */
    protected void dispatchDestroy() {
        UserAppHelper.getInstance().saveAppInfo();
        destroyCallback.resolve();
    }

    public void setPostCreateCallback(ResultSupplier<Object> postCreateCallback) {
        this.postCreateCallback = postCreateCallback;
        this.dispatchPostCreate();
    }


    public void finishAct() {
        doFinish();
    }


    public Activity getAct() {
        // Not a stored reference: each call asks the ActivityHolder singleton for its current
        // activity. getAct, doFinish and the helper calls all act on whatever activity that holder
        // tracks at that moment.
        return ActivityHolder.getInstance().getCurrentActivity();
    }

    public void dispatchConfigChanged(@NonNull Configuration newConfig) {
        configChangedCallback.resolve();
    }


    public boolean dispatchTouchUpEvent(MotionEvent ev) {
        return touchUpCallback.resolve();
    }


    /**
     * A non-null bundle means the activity is being recreated, so saved app info is restored
     * before the create supplier runs. initActivity comes last, after the supplier has returned.
     */
    public void dispatchCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        createCallback.resolve();
        this.initActivity();

    }


    /**
     * Builds a new helper bound to the activity current at this moment.
     */
    public void initActivityHelper() {
        activityHelper = new BaseActivityHelper();
        activityHelper.init(getAct());
    }

    public void dispatchPreDestroy() {
        preDestroyCallback.resolve();
    }

    public boolean setKeyDownCallback(int keyCode, KeyEvent event, ResultSupplier<Boolean> keyDownCallback) {
        this.keyDownCallback = keyDownCallback;
        return this.dispatchKeyDown(keyCode, event);
    }

    public void setCreateCallback(Bundle savedInstanceState, ResultSupplier<Object> createCallback) {
        this.createCallback = createCallback;
        this.dispatchCreate(savedInstanceState);
    }

    public void setSaveStateCallback(Bundle outState, ResultSupplier<Object> saveStateCallback) {
        this.saveStateCallback = saveStateCallback;
        this.dispatchSaveState(outState);
    }

    public void setWindowFocusCallback(ResultSupplier<Object> windowFocusCallback) {
        this.windowFocusCallback = windowFocusCallback;
        this.dispatchWindowFocus();
    }

    public boolean setKeyUpCallback(int keyCode, KeyEvent event, ResultSupplier<Boolean> keyUpCallback) {
        this.keyUpCallback = keyUpCallback;
        return this.dispatchKeyUp(keyCode, event);
    }

    public void setNewIntentCallback(Intent intent, ResultSupplier<Object> newIntentCallback) {
        this.newIntentCallback = newIntentCallback;
        this.dispatchNewIntent(intent);
    }


    public void setConfigChangedCallback(@NonNull Configuration newConfig, ResultSupplier<Object> configChangedCallback) {
        this.configChangedCallback = configChangedCallback;
        this.dispatchConfigChanged(newConfig);
    }


    /**
     * All three arguments are ignored here; only the stored supplier runs.
     */
    public void dispatchPermissions(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        this.permissionsCallback.resolve();
    }

    public boolean setTouchEventCallback(MotionEvent event, ResultSupplier<Boolean> touchEventCallback) {
        this.touchEventCallback = touchEventCallback;
        return this.dispatchTouchEvent(event);
    }

    /**
     * onPreCreate runs before the helper is built, so an override of it sees activityHelper as
     * null on the first create.
     */
    protected void initActivity() {
        this.onPreCreate();
        this.initActivityHelper();
    }

    /**
     * After the focus supplier runs, the helper's onPause is called with the current activity. No
     * focus value reaches this method, so that call happens on every focus dispatch.
     */
    protected void dispatchWindowFocus() {
        windowFocusCallback.resolve();
        BaseActivityHelper.onPause(getAct());
    }


    /**
     * Restores app info after the restore supplier, whereas dispatchCreate restores before its
     * supplier. The bundle is not read here.
     */
    protected void dispatchRestoreState(Bundle savedInstanceState) {
        this.restoreCallback.resolve();
        UserAppHelper.getInstance().restoreAppInfo();
    }


    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        this.activityResultCallback.resolve();
    }

    public boolean dispatchTouchDownEvent(MotionEvent ev) {
        return touchDownCallback.resolve();
    }


    public void setPauseCallback(ResultSupplier<Object> pauseCallback) {
        this.pauseCallback = pauseCallback;
        this.dispatchPause();
    }

}

/*
 * Bound Android service that exposes IGLProgressService to clients and forwards each call to the
 * ProgressSaveManager singleton as a new ComGLSaveAction. Update, save and clear requests return
 * at once because the manager queues them on its executor. When a save finishes, the listener
 * posts the action to the main thread, which broadcasts onProgressSaved to every registered
 * callback.
 */
package com.obdavex.data.gl.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

public class ComGLSaveService extends Service {

    /**
     * Holds client callbacks; RemoteCallbackList drops a callback whose process dies, and kill in
     * onDestroy clears the rest.
     */
    final RemoteCallbackList<IGLProgressServiceCallback> callbackList = new RemoteCallbackList<>();
    private final IGLProgressService.Stub binder = new IGLProgressService.Stub() {
        // Runs broadcasts on the main thread, so beginBroadcast and finishBroadcast are never
        // entered from two threads at once, even though saves complete on the executor thread.
        private final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ComGLSaveAction glSaveAction = (ComGLSaveAction) msg.obj;
                switch (msg.what) {
                    case 1:
                        int N = callbackList.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            try {
                                // A RemoteException from one client is logged and the loop goes on
                                // to notify the remaining clients.
                                callbackList.getBroadcastItem(i).onProgressSaved(glSaveAction.getPaintId(), glSaveAction.getColorUid());
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        callbackList.finishBroadcast();
                        break;
                }
            }
        };
        // Called on the manager's executor thread; it only wraps the action in a what=1 message
        // for the main-thread handler.
        private final SaveListener saveListener = new SaveListener() {

            @Override
            public void onSaved(ComGLSaveAction action) {
                handler.sendMessage(handler.obtainMessage(1, action));
            }
        };

        @Override
        public void register(IGLProgressServiceCallback cb) {
            if (cb != null) {
                callbackList.register(cb);
            }
        }

        @Override
        public void unregister(IGLProgressServiceCallback cb) {
            if (cb != null) {
                callbackList.unregister(cb);
            }
        }

        @Override
        public void startSave(int paintId, String colorUid) {
            ComGLSaveAction saveAction = new ComGLSaveAction();
            saveAction.setPaintId(paintId);
            saveAction.setColorUid(colorUid);
            ProgressSaveManager.getInstance().saveProgress(saveAction, saveListener);
        }

        @Override
        public void clearPaint(int paintId, String colorUid) {
            ComGLSaveAction saveAction = new ComGLSaveAction();
            saveAction.setPaintId(paintId);
            saveAction.setColorUid(colorUid);
            ProgressSaveManager.getInstance().clearProgress(saveAction);
        }

        @Override
        public void updatePaint(int paintId, String colorUid, int positionEntityId, int pointMaskColor, int drawColor) throws RemoteException {
            ComGLSaveAction saveAction = new ComGLSaveAction();
            saveAction.setPaintId(paintId);
            saveAction.setColorUid(colorUid);
            saveAction.setPositionEntityId(positionEntityId);
            saveAction.setPointMaskColor(pointMaskColor);
            saveAction.setDrawColor(drawColor);
            ProgressSaveManager.getInstance().updateProgress(saveAction);
        }
    };


    @Override
    public void onCreate() {
        Log.i("DBT-GLSaveService", "onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("DBT-GLSaveService", "Received start id " + startId + ": " + intent);

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent t) {
        Log.i("DBT-GLSaveService", "onBind");
        // Only an intent whose action equals the interface class name gets the binder; any other
        // bind intent gets null, so that binding yields no service.
        if (IGLProgressService.class.getName().equals(t.getAction())) {
            return binder;
        }
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("DBT-GLSaveService", "onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        Log.i("DBT-GLSaveService", "onDestroy");
        // Unregisters all callbacks so no broadcast reaches clients after the service is gone.
        callbackList.kill();
    }
}

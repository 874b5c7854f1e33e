/*
 * Notified on the manager's executor thread when a queued save request finishes.
 */
package com.obdavex.data.gl.server;

public interface SaveListener {
    void onSaved(ComGLSaveAction action);
}

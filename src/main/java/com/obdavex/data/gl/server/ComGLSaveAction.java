/*
 * Plain data holder for one progress request passed from the binder service to
 * ProgressSaveManager: paint id and colour uid locate the progress PNG, while position entity id,
 * point mask colour and draw colour describe one region fill. Its public fields and accessors hold
 * no logic, and @Keep stops code shrinking from removing or renaming the class.
 */
package com.obdavex.data.gl.server;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ComGLSaveAction implements Serializable {
    public int positionEntityId;
    /**
     * Only its red and green channels are compared with mask pixels; its blue and alpha channels
     * are ignored.
     */
    public int pointMaskColor;
    public int drawColor;
    public String colorUid;
    public Integer paintId;
    public String action;
    public boolean isCompleted;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getColorUid() {
        return colorUid;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }

    public int getPositionEntityId() {
        return positionEntityId;
    }

    public void setPositionEntityId(int positionEntityId) {
        this.positionEntityId = positionEntityId;
    }

    public int getPointMaskColor() {
        return pointMaskColor;
    }

    public void setPointMaskColor(int pointMaskColor) {
        this.pointMaskColor = pointMaskColor;
    }

    public int getDrawColor() {
        return drawColor;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
    }

    public Integer getPaintId() {
        return paintId;
    }

    public void setPaintId(Integer paintId) {
        this.paintId = paintId;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }
}

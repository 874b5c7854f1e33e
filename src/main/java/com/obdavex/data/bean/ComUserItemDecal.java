/*
 * Ties the decals placed on one colored work, named by colorUid, to a list of ComBeautify decals
 * and a list of ComDecalMatrix entries. The class does not link the two lists in any way; any
 * pairing by index is up to the code that fills them.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class ComUserItemDecal implements Serializable {

    private String colorUid;
    /**
     * Both lists are stored and returned by reference and are null until set.
     */
    private ArrayList<ComBeautify> decals;
    private ArrayList<ComDecalMatrix> matrixs;


    public String getColorUid() {
        return colorUid;
    }

    public ArrayList<ComBeautify> getDecals() {
        return decals;
    }

    public ArrayList<ComDecalMatrix> getMatrixs() {
        return matrixs;
    }

    public void setColorUid(String colorUid) {
        this.colorUid = colorUid;
    }

    public void setDecals(ArrayList<ComBeautify> decals) {
        this.decals = decals;
    }

    public void setMatrixs(ArrayList<ComDecalMatrix> matrixs) {
        this.matrixs = matrixs;
    }
}

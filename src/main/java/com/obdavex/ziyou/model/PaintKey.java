package com.obdavex.ziyou.model;

public class PaintKey {

    public int paintId;
    public String colorUid;

    /**
     * The type argument is accepted but never stored; only the paint id and colorUid are kept.
     */
    public PaintKey(int paintId, String colorUid, int type) {
        this.paintId = paintId;
        this.colorUid = colorUid;
    }
}

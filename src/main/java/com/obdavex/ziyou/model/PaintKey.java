package com.obdavex.ziyou.model;

public class PaintKey {

    public int paintId;
    public String paintName;

    /**
     * The third argument is accepted but never stored; only the index and name are kept.
     */
    public PaintKey(int typeIndex, String name, int withAlpha) {
        this.paintId = typeIndex;
        this.paintName = name;
    }
}

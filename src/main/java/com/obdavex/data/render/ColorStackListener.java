package com.obdavex.data.render;

import com.obdavex.data.bean.ColorStackItem;

/**
 * What the canvas reports to its page: pans, zoom steps, a new fill and the end of the intro.
 */
public interface ColorStackListener {

    /** A pan by this many screen pixels. */
    void setOffset(float offsetX, float offsetY);

    /** The zoom changed; isHidden is true from DiyModel.zoomThreshold on. */
    void setOpacity(float scale, boolean isHidden);

    /** A tap filled a region; the item is already on the work's stack. */
    void setColorStack(ColorStackItem item);

    /**
     * The end of the intro, the last of the four events listed above.
     */
    void reset();
}

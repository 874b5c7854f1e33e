/*
 * Records one drawing step: the color drawn, the color under the point, the position id and the
 * chosen palette color.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ColorStackItem implements Serializable {

    public int drawColor;//绘制的颜色 可能是alpha
    public int pointMaskColor;//实际的点上的颜色
    public int positionEntityId;
    public MyGradientColor selectColor;
    /**
     * Transient, so Java serialization skips it and a restored item reads 0 here.
     */
    public transient int nextDrawColor;//方便检测画笔状态
}

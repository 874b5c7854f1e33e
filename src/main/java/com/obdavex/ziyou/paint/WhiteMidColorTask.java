/*
 * Mask color program whose fragment source is read from the zy_gl_mid_white_f raw resource. It
 * leaves location and uniform setup empty and prepares each color stack item's selected color
 * before passing the item to the base class.
 */
package com.obdavex.ziyou.paint;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.render.GlUtils;
import com.obdavex.data.render.MaskColorProgram;
import com.obdavex.data.render.PuzzlePiece;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.weltaria.app.base.AppBaseApp;

public class WhiteMidColorTask extends MaskColorProgram {


    public WhiteMidColorTask(PuzzlePiece blank) {
        super(blank);
    }

    @Override
    public void setColorStack(ColorStackItem item) {
        ColorShareUtils.initSelectColor(item);
        super.setColorStack(item);
    }

    @Override
    protected void initLocations() {

    }

    @Override
    protected void bindUniforms() {

    }

    @Override
    protected String getFragmentShader() {
        return GlUtils.readRawText(AppBaseApp.cur().getMainAct(), R.raw.zy_gl_mid_white_f);
    }
}

/*
 * Texture shader whose fragment source is read from the zy_gl_mid raw resource through the main
 * activity; it sets no extra uniforms and binds no extra vertex buffers.
 */
package com.obdavex.ziyou.paint;

import com.obdavex.data.render.GlUtils;
import com.obdavex.data.render.PuzzlePiece;
import com.obdavex.data.render.TextureShader;
import com.obdavex.ziyou.R;
import com.weltaria.app.base.AppBaseApp;

public class MidColorTask extends TextureShader {

    public MidColorTask(PuzzlePiece piece) {
        super(piece);
    }

    @Override
    protected void setExtraUniforms() {
    }


    @Override
    protected void bindVertexBuffers() {
    }

    @Override
    protected String getFragmentShader() {
        return GlUtils.readRawText(AppBaseApp.cur().getMainAct(), R.raw.zy_gl_mid);
    }


}

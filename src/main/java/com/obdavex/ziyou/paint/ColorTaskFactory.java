/*
 * Presenter for the coloring view that leaves the background, foreground, overlay and item drawing
 * hooks empty, and supplies MidColorTask as its texture shader and WhiteMidColorTask as its mask
 * color program.
 */
package com.obdavex.ziyou.paint;

import com.obdavex.data.render.ColorInPresenter;
import com.obdavex.data.render.MaskColorProgram;
import com.obdavex.data.render.PuzzlePiece;
import com.obdavex.data.render.TextureShader;

public class ColorTaskFactory extends ColorInPresenter {

	public ColorTaskFactory(PuzzlePiece piece) {
		super(piece);
	}

	@Override
	protected void drawBackground() {

	}

	@Override
	protected void drawForeground() {

	}

	@Override
	protected void drawOverlay() {

	}

	@Override
	protected void drawItems() {

	}

	@Override
	protected TextureShader createBlitShader(PuzzlePiece piece) {
		return new MidColorTask(piece);
	}

	@Override
	protected MaskColorProgram createOverlay(PuzzlePiece piece) {
		return new WhiteMidColorTask(piece);
	}
}

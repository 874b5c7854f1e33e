/*
 * Coloring view model that builds a ColorTaskFactory presenter and turns taps into fills. A tap
 * finds the region under the touch, appends the repository's current color to the task's stack and
 * reports the new item to the listener.
 */
package com.obdavex.ziyou.paint;

import android.content.Context;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.MyGradientColor;
import com.obdavex.data.bean.PositionEntity;
import com.obdavex.data.render.ColorStackListener;
import com.obdavex.data.render.ColorInPresenter;
import com.obdavex.data.render.PuzzlePiece;
import com.obdavex.data.render.DiyModel;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.ColorPlatRepository;

public class PaintRenderer extends DiyModel {

	public PaintRenderer(Context context, PuzzlePiece puzzlePiece, ColorStackListener listener) {
		super(context,puzzlePiece,listener);
	}

	@Override
	public ColorInPresenter createRenderer(PuzzlePiece blank) {
		return new ColorTaskFactory(blank);
	}


	/**
	 * Queues a selection request for the renderer through queueEvent, then calls refresh.
	 */
	public void clearPaint() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.requestSelection();
			}
		});
		refresh();
	}


	@Override
	protected void onPieceTapped(PuzzlePiece piece, int touchX, int touchY, ColorStackListener listener) {
		if (ColorShareUtils.isFastClick()) {
			return;
		}
		// The piece must be a ColorPaintTask because of the cast below. Nothing happens when no
		// region lies under the touch or the repository has no current color.
		final PositionEntity positionEntity = findEntityAt(piece, touchX, touchY);
		if (positionEntity != null) {
			final MyGradientColor gradientColor = ColorPlatRepository.getInstance().toGradientColor();
			if (gradientColor != null) {
				final ColorStackItem colorStackItem = ((ColorPaintTask) piece).applyColor(positionEntity, gradientColor);
				if (listener != null) {
					listener.setColorStack(colorStackItem);
				}
			}
		}
	}



	/**
	 * Adds the item and requests a highlight in a single queued step, so the two always run
	 * together and in that order.
	 */
	public void applyStackItem(final ColorStackItem mStackItem) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.addStackItem(mStackItem);
				renderer.requestHighlight();
			}
		});
		refresh();
	}
}

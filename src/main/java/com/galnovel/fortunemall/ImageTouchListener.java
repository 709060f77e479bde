package com.galnovel.fortunemall;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/** One finger drags the picture, two fingers zoom it about their middle. */
class ImageTouchListener implements View.OnTouchListener {
	private final PicViewerActivity a;

	ImageTouchListener(PicViewerActivity activity) {
		this.a = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			a.baseMatrix.set(a.imageMatrix);
			a.startPoint.set(event.getX(), event.getY());
			a.touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			a.startDistance = distance(event);
			if (a.startDistance > 10f) {
				a.baseMatrix.set(a.imageMatrix);
				a.midX = (event.getX(0) + event.getX(1)) / 2;
				a.midY = (event.getY(0) + event.getY(1)) / 2;
				a.touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (a.touchMode == 1) {
				a.imageMatrix.set(a.baseMatrix);
				a.imageMatrix.postTranslate(event.getX() - a.startPoint.x, event.getY() - a.startPoint.y);
				a.hasMoved = true;
			} else if (a.touchMode == 2 && event.getPointerCount() > 1) {
				a.scale = distance(event) / a.startDistance;
				a.imageMatrix.set(a.baseMatrix);
				a.imageMatrix.postScale(a.scale, a.scale, a.midX, a.midY);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			a.touchMode = 0;
			break;
		}
		a.imageView.setImageMatrix(a.imageMatrix);
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

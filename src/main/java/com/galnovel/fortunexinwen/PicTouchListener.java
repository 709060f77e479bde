package com.galnovel.fortunexinwen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the picture with one finger and zooms it with two, on the viewer's matrix.
 */
class PicTouchListener implements View.OnTouchListener {

	private final PicViewerActivity a;

	PicTouchListener(PicViewerActivity activity) {
		this.a = activity;
	}

	private static float distance(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			a.savedMatrix.set(a.matrix);
			a.startPoint.set(event.getX(), event.getY());
			a.mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			a.oldDistance = distance(event);
			if (a.oldDistance > 10f) {
				a.savedMatrix.set(a.matrix);
				a.midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				a.mode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			a.mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (a.mode == 1) {
				a.matrix.set(a.savedMatrix);
				a.matrix.postTranslate(event.getX() - a.startPoint.x, event.getY() - a.startPoint.y);
				a.hasMoved = true;
			} else if (a.mode == 2 && event.getPointerCount() > 1) {
				float scale = distance(event) / a.oldDistance;
				a.matrix.set(a.savedMatrix);
				a.matrix.postScale(scale, scale, a.midPoint.x, a.midPoint.y);
			}
			break;
		default:
			break;
		}
		((ImageView) v).setImageMatrix(a.matrix);
		return true;
	}
}

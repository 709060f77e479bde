/*
 * Turns touches on PicViewerActivity's picture into its image matrix. Each gesture first copies
 * the current matrix into baseMatrix, and every move rebuilds imageMatrix from that copy plus one
 * translate or one scale, so changes never pile up within a gesture. touchMode, kept on the
 * activity, is 0 when idle, 1 while dragging and 2 while zooming.
 */
package com.galnovel.fortunemall;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/** One finger drags the picture, two fingers zoom it about their middle. */
class ImageTouchListener implements View.OnTouchListener {
	private final PicViewerActivity activity;

	ImageTouchListener(PicViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			activity.baseMatrix.set(activity.imageMatrix);
			activity.startPoint.set(event.getX(), event.getY());
			activity.touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			activity.startDistance = distance(event);
			// A pinch whose fingers start 10 px apart or closer is ignored, which also keeps the
			// division by startDistance away from zero; a span of 100 px growing to 150 gives a
			// scale of 1.5.
			if (activity.startDistance > 10f) {
				activity.baseMatrix.set(activity.imageMatrix);
				activity.midX = (event.getX(0) + event.getX(1)) / 2;
				activity.midY = (event.getY(0) + event.getY(1)) / 2;
				activity.touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.touchMode == 1) {
				activity.imageMatrix.set(activity.baseMatrix);
				activity.imageMatrix.postTranslate(event.getX() - activity.startPoint.x, event.getY() - activity.startPoint.y);
				activity.hasMoved = true;
			} else if (activity.touchMode == 2 && event.getPointerCount() > 1) {
				activity.scale = distance(event) / activity.startDistance;
				activity.imageMatrix.set(activity.baseMatrix);
				activity.imageMatrix.postScale(activity.scale, activity.scale, activity.midX, activity.midY);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture, and later moves do nothing until the next
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			activity.touchMode = 0;
			break;
		}
		activity.imageView.setImageMatrix(activity.imageMatrix);
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

/*
 * Pans and pinch-zooms by editing state kept on the viewer activity: matrix, savedMatrix,
 * startPoint, midPoint, oldDistance and mode. Mode 0 is idle, 1 is drag and 2 is zoom. Each move
 * rebuilds matrix from the savedMatrix snapshot taken when the gesture began, so changes are
 * measured from that start and do not pile up with each event.
 */
package com.galnovel.fortunexinwen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the picture with one finger and zooms it with two, on the viewer's matrix.
 */
class PicTouchListener implements View.OnTouchListener {

	private final PicViewerActivity activity;

	PicTouchListener(PicViewerActivity activity) {
		this.activity = activity;
	}

	private static float distance(MotionEvent e) {
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		// Distance in pixels between the first two pointers; callers must make sure at least two
		// are down.
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activity.savedMatrix.set(activity.matrix);
			activity.startPoint.set(event.getX(), event.getY());
			activity.mode = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			activity.oldDistance = distance(event);
			// A pinch of 10 px or less starts no zoom; this also keeps the later scale division
			// away from zero.
			if (activity.oldDistance > 10f) {
				activity.savedMatrix.set(activity.matrix);
				activity.midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				activity.mode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; dragging does not resume until a new
			// ACTION_DOWN.
			activity.mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.mode == 1) {
				activity.matrix.set(activity.savedMatrix);
				// The offset is measured from the touch-down point and applied to the snapshot, so
				// it is absolute within the gesture.
				activity.matrix.postTranslate(event.getX() - activity.startPoint.x, event.getY() - activity.startPoint.y);
				activity.hasMoved = true;
			} else if (activity.mode == 2 && event.getPointerCount() > 1) {
				// The scale is relative to the starting spread: fingers 100 px apart that move to
				// 150 px give 1.5, applied around the starting midpoint.
				float scale = distance(event) / activity.oldDistance;
				activity.matrix.set(activity.savedMatrix);
				activity.matrix.postScale(scale, scale, activity.midPoint.x, activity.midPoint.y);
			}
			break;
		default:
			break;
		}
		((ImageView) v).setImageMatrix(activity.matrix);
		// Consumes every event, so the view receives the whole gesture.
		return true;
	}
}

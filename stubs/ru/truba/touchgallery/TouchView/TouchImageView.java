package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for TouchGallery's TouchImageView (no registry serves that library): fits its picture in
 * the view, a double tap zooms it twice around the tap (and back), a drag pans it while zoomed, and a
 * single tap is a click.
 */
public class TouchImageView extends ImageView {

	private Matrix matrix;
	private boolean zoomed = false;
	private GestureDetector detector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoomed) {
					fit();
				} else {
					zoomed = true;
					matrix.postScale(2f, 2f, e.getX(), e.getY());
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!zoomed) {
					return false;
				}
				matrix.postTranslate(-dx, -dy);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public boolean isZoomed() {
		return zoomed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches go to this detector, so there is no pinch zoom here, unlike TouchGallery's
		// TouchImageView.
		return detector.onTouchEvent(event);
	}

	/** Centres the picture, scaled to fit the view. */
	private void fit() {
		if (matrix == null) {
			return;
		}
		zoomed = false;
		Drawable d = getDrawable();
		int dw = d == null ? 0 : d.getIntrinsicWidth();
		int dh = d == null ? 0 : d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float s = Math.min(getWidth() / (float) dw, getHeight() / (float) dh);
		matrix.reset();
		matrix.postScale(s, s);
		matrix.postTranslate((getWidth() - dw * s) / 2f, (getHeight() - dh * s) / 2f);
		setImageMatrix(matrix);
	}
}

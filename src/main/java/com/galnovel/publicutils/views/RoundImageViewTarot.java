/*
 * Uses the same offscreen technique as the top-corner variant, but cuts all four corners with a
 * radius taken from its own dimension resource, and guards the drawing pass against Errors. draw
 * renders the ImageView into a fresh ARGB_8888 bitmap. Each corner helper fills a wedge between
 * the square corner and its quarter arc with the DST_OUT paint. The result is composited onto the
 * real canvas with a plain paint, and then the bitmap is recycled.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovel.publicutils.R;

/**
 * 塔罗牌宫格圆角
 */
public class RoundImageViewTarot extends ImageView {

	public Paint maskPaint;
	public Paint layerPaint;
	public int cornerRadiusX = 8;
	public int cornerRadiusY = 8;

	private void init(Context context, AttributeSet attrs) {
		cornerRadiusX = context.getResources().getDimensionPixelSize(
				R.dimen.public_21);
		cornerRadiusY = context.getResources().getDimensionPixelSize(
				R.dimen.public_21);

		maskPaint = new Paint();
		maskPaint.setColor(Color.WHITE);
		maskPaint.setAntiAlias(true);
		// Whatever this paint covers in the bitmap becomes transparent, so after compositing,
		// those corner pixels show what the canvas already holds beneath the view.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		layerPaint = new Paint();
		layerPaint.setXfermode(null);
	}

	public RoundImageViewTarot(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundImageViewTarot(Context context) {
		super(context);
		init(context, null);
	}

	public RoundImageViewTarot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, cornerRadiusY);
		path.lineTo(0, 0);
		path.lineTo(cornerRadiusX, 0);
		path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2), -90,
				-90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}

	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth() - cornerRadiusX, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - cornerRadiusY);
		// Start angle 0 is the oval's right point (w, h - ry), which matches the current point. A
		// +90 sweep runs clockwise in screen coordinates to its bottom point (w - rx, h), closing
		// the bottom-right wedge.
		path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight()
				- cornerRadiusY * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}

	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth(), cornerRadiusY);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - cornerRadiusX, 0);
		path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0 + 0, getWidth(),
				cornerRadiusY * 2 + 0), -90, 90);
		path.close();
		canvas.drawPath(path, maskPaint);

	}

	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - cornerRadiusY);
		path.lineTo(0, getHeight());
		path.lineTo(cornerRadiusX, getHeight());
		path.arcTo(new RectF(0 + 0, getHeight() - cornerRadiusY * 2,
				cornerRadiusX * 2 + 0, getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		// An Error such as OutOfMemoryError from allocating the full-size bitmap is printed and
		// swallowed, so that pass draws nothing instead of ending the process.
		try {
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(bitmap);
			super.draw(maskCanvas);

			drawTopLeftCorner(maskCanvas);
			drawTopRightCorner(maskCanvas);
			drawBottomLeftCorner(maskCanvas);
			drawBottomRightCorner(maskCanvas);
			canvas.drawBitmap(bitmap, 0, 0, layerPaint);

			bitmap.recycle();

		} catch (Error e) {
			e.printStackTrace();
		}
	}
}

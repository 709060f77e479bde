/*
 * Draws the ImageView's normal content into an offscreen bitmap, erases its two top corners into
 * quarter-circle curves, then paints that bitmap onto the real canvas. init reads the radius and
 * prepares the paints. Each corner helper builds a closed wedge between the square corner and its
 * arc and fills it with the erasing paint. draw ties these together on each pass, allocating and
 * recycling one bitmap per draw, so the erasing never touches what lies beneath the view.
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

public class RoundImageView extends ImageView {

	public Paint maskPaint;
	public Paint layerPaint;
	public int cornerRadiusX = 8;
	public int cornerRadiusY = 8;

	private void init(Context context, AttributeSet attrs) {
		// Both radii come from the same dimension resource converted to whole pixels, replacing
		// the field defaults of 8.
		cornerRadiusX = context.getResources().getDimensionPixelSize(
				R.dimen.public_08);
		cornerRadiusY = context.getResources().getDimensionPixelSize(
				R.dimen.public_08);

		maskPaint = new Paint();
		maskPaint.setColor(Color.WHITE);
		maskPaint.setAntiAlias(true);
		// A solid white fill in DST_OUT mode multiplies the destination's alpha by one minus the
		// paint's alpha, so every pixel it covers becomes fully transparent.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		layerPaint = new Paint();
		layerPaint.setXfermode(null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, cornerRadiusY);
		path.lineTo(0, 0);
		path.lineTo(cornerRadiusX, 0);
		// The oval spans twice the radii, so starting at -90 degrees (its top point, which equals
		// the current point) and sweeping -90 traces counter-clockwise to its left point. With 16
		// px radii, the erased wedge is bounded by (0,16), (0,0), (16,0) and the arc of the circle
		// centred at (16,16).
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
		// Bitmap.createBitmap rejects zero or negative sizes, so a view without a size draws the
		// normal way.
		if (getWidth() <= 0 || getHeight() <= 0) {
			super.draw(canvas);
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(bitmap);
		super.draw(maskCanvas);

		drawTopLeftCorner(maskCanvas);
		drawTopRightCorner(maskCanvas);
		canvas.drawBitmap(bitmap, 0, 0, layerPaint);

		bitmap.recycle();
	}
}

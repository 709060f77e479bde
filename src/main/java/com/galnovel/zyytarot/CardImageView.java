/*
 * An ImageView that draws a tarot card from app assets, rotated by cardRotation about the view's
 * centre. Each onDraw opens the fixed background asset and the asset named by imageName, then
 * decodes them. With kindImage true it draws the named image alone, filling the view; otherwise it
 * draws the background filling the view and the image inset 17 pixels on each side.
 * setCardRotation redraws at once, while setImageName and setKindImage take effect only at the
 * next draw.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galnovel.publicutils.PublicUtils;

import java.io.IOException;
import java.io.InputStream;

public class CardImageView  extends ImageView {
	/**
	 * Asset path, relative to the assets root, that is opened and decoded on every draw.
	 */
	public String imageName;
	public boolean kindImage = false;
	public Context context = null;
	public float cardRotation = 0;

	public void setCardRotation(float cardRotation) {
		this.cardRotation = cardRotation;
		
		invalidate();
	}

	public CardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public CardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public CardImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		// The pivot uses integer division, so a view 101 wide rotates about x = 50.
		canvas.rotate(cardRotation, getWidth()/2, getHeight()/2);

		// The canvas is saved before rotating and restored afterwards, so the rotation does not
		// leak past this draw.
		Paint paint = new Paint();
		drawCard(canvas, paint);

		canvas.restore();
	}

	private void drawCard(Canvas canvas, Paint paint) {
		InputStream is_bg = null;
		InputStream is_val = null;
		try {
			// Both assets are opened on every draw and closed after it, so imageName has to be set
			// before the view is first drawn.
			is_bg = context.getAssets().open("pic/tarot_card_bg.png");

			is_val = context.getAssets().open(imageName);

			Rect bgr = new Rect(0, 0, getWidth(), getHeight());
			
			if (kindImage) {
				canvas.drawBitmap(BitmapFactory.decodeStream(is_val), null, bgr, paint);
			} else {
				// Draw the card background, then the card image inset by a border
				Rect dstr = new Rect(17, 17, getWidth() - 17, getHeight() - 17);
				canvas.drawBitmap(BitmapFactory.decodeStream(is_bg), null, bgr, paint);
				canvas.drawBitmap(BitmapFactory.decodeStream(is_val), null, dstr, paint);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not drawing failed, so both streams are closed after each draw.
			PublicUtils.closeQuietly(is_bg);
			PublicUtils.closeQuietly(is_val);
		}
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Context getmContext() {
		return context;
	}

	public void setmContext(Context mContext) {
		this.context = mContext;
	}

	public boolean isKindImage() {
		return kindImage;
	}

	public void setKindImage(boolean kindImage) {
		this.kindImage = kindImage;
	}

}

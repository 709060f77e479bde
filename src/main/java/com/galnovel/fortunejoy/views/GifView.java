/*
 * Decodes the whole stream into one still bitmap, shows it, and keeps it for getCurrentBitmap. If
 * BitmapFactory cannot decode the stream, the stored bitmap is null and the view shows no image.
 */
package com.galnovel.fortunejoy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The joke's picture. A GIF shows its first frame.
 */
public class GifView extends ImageView {

	private Bitmap currentBitmap = null;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initGIFByStream(InputStream is) {
		currentBitmap = BitmapFactory.decodeStream(is);
		setImageBitmap(currentBitmap);
	}

	public Bitmap getCurrentBitmap() {
		return currentBitmap;
	}
}

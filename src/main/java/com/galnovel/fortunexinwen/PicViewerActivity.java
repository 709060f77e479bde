/*
 * Full-screen viewer for one image whose file path arrives in the "picpath" intent extra, with
 * back and save buttons and a touch listener. onCreate falls back to a bundled loading drawable
 * when the path is null or empty, the file is missing, decoding returns null, or decoding throws.
 * It then centres the bitmap by translating matrix. The touch listener receives this activity,
 * whose matrix, point, mode and distance fields are package-private. onDestroy recycles the
 * bitmap.
 */
package com.galnovel.fortunexinwen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.io.File;

/**
 * 查看图片小图，大图处理
 */
public class PicViewerActivity extends FatherActivity{
	ImageView thumbImageView;
	ImageView imageView;
	
	Matrix savedMatrix = new Matrix();
	PointF startPoint  = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Holds MODE_NONE, MODE_DRAG or MODE_ZOOM, and starts at MODE_NONE (0).
	 */
	int mode = 0; //touch mode
	Matrix matrix = new Matrix();
	boolean hasMoved = false;
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	
	private TextView backButton = null;
	private TextView saveButton = null;
	
	private Bitmap bitmap = null;
	String picPath = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xinwen_activity_image);
		picPath = getIntent().getStringExtra("picpath");
		if (picPath == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.xinwen_detail_item_loading);
		} else {
			if ("".equals(picPath)) {
				bitmap = BitmapFactory
						.decodeResource(getResources(),
								R.drawable.xinwen_detail_item_loading);
			} else {
				try {
					File file = new File(picPath);
					if (file != null && file.exists()) {
						bitmap = BitmapFactory.decodeFile(picPath);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(),
									R.drawable.xinwen_detail_item_loading);
						}
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.xinwen_detail_item_loading);
					}
				} catch (OutOfMemoryError e) {// not enough memory
					// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
					// reach the fallback drawable.
					e.printStackTrace();
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.xinwen_detail_item_loading);
				}catch (Exception e) {
					e.printStackTrace();
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.xinwen_detail_item_loading);
				}
			}
		}
		
		backButton = (TextView)findViewById(R.id.fanhui);
		saveButton = (TextView)findViewById(R.id.baocun);
		
		backButton.setOnClickListener(new PicBackListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this));
		
		imageView = (ImageView)findViewById(R.id.imageView);
		// The MATRIX scale type makes the view draw through its image matrix instead of fitting
		// the bitmap, so the translation below positions it.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageBitmap(bitmap);
		
		if (bitmap != null) {
			// Centres horizontally: a 1080-wide screen and a 600-wide bitmap give x = 240, and a
			// bitmap wider than the screen gives a negative x. Vertical centring applies only to
			// bitmaps shorter than the screen; otherwise y stays 0 and the top edge shows.
			int x = (PublicUtils.screenWidth - bitmap.getWidth()) / 2;
			int y = 0;
			if (PublicUtils.screenHeight > bitmap.getHeight()) {
				y = (PublicUtils.screenHeight - bitmap.getHeight()) / 2;
			}
			matrix.postTranslate(x, y);
		}

		imageView.setImageMatrix(matrix);
		imageView.setOnTouchListener(new PicTouchListener(this));
	}
	
	/**
	 * Touch-tracking coordinates and distances, reachable from PicTouchListener through this
	 * activity.
	 */
	float oldDistance, lastX, lastY, startDistance, midX, midY;
	
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null){
			// After recycle the pixels are freed, and the ImageView must not draw this bitmap
			// again.
			bitmap.recycle();
		}
	}
}

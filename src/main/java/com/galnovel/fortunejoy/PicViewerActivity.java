/*
 * Shows one picture full screen with drag and pinch zoom, and lets the user leave or save it.
 * onCreate decodes the file named by the picpath extra, falling back to a bundled image when the
 * path is null or empty or decoding throws, then centers the picture with an image matrix.
 * ImageTouchListener edits the shared matrix, savedMatrix, start and middle points and touchMode,
 * and pushes matrix to the ImageView after every event. As a FatherActivity it also gets the night
 * or day brightness in onStart.
 */
package com.galnovel.fortunejoy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.fortunejoy.task.BaoCunTask;
import com.galnovel.fortunejoy.utils.DataUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PicViewerActivity extends FatherActivity {

	ImageView imageView;
	
	Matrix savedMatrix 	= new Matrix();
	PointF 		startPoint 	= new PointF();	// 初始点
	PointF 		midPoint 	= new PointF(); // 中点
	
	float				pinchDistance;
	float				translateX;
	float				translateY;
	float				scaleX;
	float				scaleY;
	float				rotationAngle;
	
	/**
	 * 0 means idle, 1 dragging and 2 pinching; only ImageTouchListener sets it.
	 */
	int 	touchMode 		= 0;
	
	Matrix matrix = new Matrix();
 
	boolean dragged 		= false;

	private TextView backButton = null;
	private TextView saveButton = null;
	
	private Bitmap bitmap = null;
	
	String picPath = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fortune_activity_image);
		picPath = getIntent().getStringExtra("picpath");
		
		if (picPath == null) { // 没有图片
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
		} else if ("".equals(picPath)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
		} else {
			try {
				File f = new File(picPath);
				// A missing file leaves bitmap null, so the view shows nothing and no centering is
				// applied.
				if (f.exists()) {
					bitmap = BitmapFactory.decodeFile(picPath);
				} 
			} catch (OutOfMemoryError eE) {
				eE.printStackTrace();
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
			} catch (Exception ee) {
				ee.printStackTrace();
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
			}
		}
		
		backButton = (TextView) findViewById(R.id.fanhui);
		saveButton = (TextView) findViewById(R.id.baocun);
		
		backButton.setOnClickListener(new BackClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this));
		
        imageView   = (ImageView) findViewById(R.id.imageView);
        // The MATRIX scale type is what makes setImageMatrix take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);      //required
        imageView.setImageBitmap(bitmap);
       
        if (bitmap != null) {
        	// Centers using the screen size that JoyView.init stored in DataUtils. For example, a
        	// 720x1280 screen and a 480x800 picture give dx 120 and dy 240; a wider picture gives
        	// a negative dx, and a taller one is top-aligned with dy 0.
        	int dx = (DataUtils.screenWidth - bitmap.getWidth()) / 2;
            int dy = 0;
            if (DataUtils.screenHeight > bitmap.getHeight()) {
            	dy = (DataUtils.screenHeight - bitmap.getHeight()) / 2;
            }
            
            matrix.postTranslate(dx, dy);
        }
        
        imageView.setImageMatrix(matrix);
        
        imageView.setOnTouchListener(new ImageTouchListener(this));
        
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	static class BackClickListener implements View.OnClickListener {
		private final PicViewerActivity activity;

		BackClickListener(PicViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Copies the picture into the pictures folder. */
	static class SaveClickListener implements View.OnClickListener {
		private final PicViewerActivity activity;

		SaveClickListener(PicViewerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// picPath goes to the task as it is, null or empty included when the bundled image is
			// shown.
			new BaoCunTask(activity, R.string.qingqiuzhong, R.string.savepicfail).execute(new String[]{activity.picPath});
		}
	}

	/** One finger drags the picture (touchMode 1), two fingers zoom it (touchMode 2). */
	static class ImageTouchListener implements View.OnTouchListener {
		private final PicViewerActivity activity;

		ImageTouchListener(PicViewerActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns the distance in pixels between the first two pointers; callers only use it when
		 * at least two are down.
		 */
		private static float distance(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The drag is measured from this saved matrix and start point, so each move
				// replaces the last offset instead of adding to it.
				activity.savedMatrix.set(activity.matrix);
				activity.startPoint.set(event.getX(), event.getY());
				activity.touchMode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				activity.pinchDistance = distance(event);
				// Fingers closer than 10 px don't start a pinch, which keeps the later division by
				// pinchDistance away from near-zero values.
				if (activity.pinchDistance > 10f) {
					activity.savedMatrix.set(activity.matrix);
					activity.midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					activity.touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (activity.touchMode == 1) {
					activity.matrix.set(activity.savedMatrix);
					activity.matrix.postTranslate(event.getX() - activity.startPoint.x, event.getY() - activity.startPoint.y);
					activity.dragged = true;
				} else if (activity.touchMode == 2 && event.getPointerCount() > 1) {
					// Scale is the ratio of the current to the starting finger distance: 100 px
					// growing to 150 px gives 1.5, applied about the starting midpoint.
					float scale = distance(event) / activity.pinchDistance;
					activity.matrix.set(activity.savedMatrix);
					activity.matrix.postScale(scale, scale, activity.midPoint.x, activity.midPoint.y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting one finger of a pinch ends all movement until a new ACTION_DOWN, because
				// the remaining finger is not treated as a drag.
				activity.touchMode = 0;
				break;
			}
			activity.imageView.setImageMatrix(activity.matrix);
			// Returning true claims the whole gesture, so later MOVE and UP events keep arriving
			// here.
			return true;
		}
	}
}

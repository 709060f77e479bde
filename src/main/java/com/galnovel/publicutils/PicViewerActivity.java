/*
 * Full-screen image viewer with drag, pinch-zoom and a save action. onCreate loads the file named
 * by the "picpath" extra and uses a bundled placeholder when the extra is null or empty, the file
 * is missing, or decoding throws; it then centres the bitmap through imageMatrix. The touch
 * listener rebuilds imageMatrix on each move from savedMatrix, a copy taken when the gesture
 * starts, and when a pinch ends it scales the image back to its loaded size if it ended up
 * smaller. Saving calls PublicUtils.savePic on a worker thread while a progress dialog shows; the
 * result comes back through handler to handleMessage on the UI thread, which closes the dialog and
 * shows a toast.
 */
package com.galnovel.publicutils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class PicViewerActivity extends FatherActivity implements Handler.Callback {

	// a matrix used to scale, translate and rotate image.
	public Matrix imageMatrix = new Matrix();
	// saves the matrix when the user's finger goes down.
	public Matrix savedMatrix = new Matrix();

	// 3 status of user's action
	// none; drag, zoom.
	public static final int MODE_NONE = 0;
	public static final int MODE_DRAG = 1;
	public static final int MODE_ZOOM = 2;

	// now status
	public int mode = MODE_NONE;

	// the first point's coordinate when touching the screen
	public PointF startPoint = new PointF();
	/**
	 * Pinch centre, taken when the second finger goes down; it is the pivot both while zooming and
	 * when scaling back.
	 */
	public PointF midPoint = new PointF();

	// the distance between 2 fingers;
	public float startDistance;

	/**
	 * True after a pinch move has applied a scale, so the up handler knows to fold scale into the
	 * current size.
	 */
	public boolean scaled = false;

	// 原图的宽高，用来判断是否小于最小值，如果小于，则还原。
	public float originalWidth;
	public float originalHeight;

	// the width and height of current status of image .
	public float currentWidth;
	public float currentHeight;

	// the ratio between two states.
	public float scale;

	public ImageView placeholderView;
	public ImageView pictureView;
	
	public TextView backButton = null;
	public TextView saveButton = null;
	/**
	 * Constant id used by showDialog, dismissDialog and onCreateDialog; since it is final with a
	 * constant value, it can be a case label.
	 */
	public final int dialogId = 1;

	public Bitmap bitmap = null;

	public String picPath = null;

	/**
	 * Created on the UI thread with this activity as its callback, so save results are handled on
	 * that thread.
	 */
	public Handler handler = null;


	@Override
	public boolean handleMessage(Message msg) {
		// what 0 is the save result from the worker thread; obj is the saved path, and an empty
		// string means the save failed.
		if (msg.what == 0) {
			dismissDialog(dialogId);
			String fullPath = (String) msg.obj;
			String toastMsg = "";
			if ("".equals(fullPath)) {
				toastMsg = getResources().getString(R.string.public_savepicfail);
			} else {
				toastMsg = getResources().getString(R.string.public_savepiczhi)
						+ fullPath;
			}
			PublicUtils.toastInfo(this, toastMsg);
		}
		// Returning false lets Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_image_activity);
		handler = new Handler(this);
		picPath = getIntent().getStringExtra("picpath");
		if (picPath == null) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.public_noimage);
		} else {
			if ("".equals(picPath)) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.public_noimage);
			} else {
				try {
					File file = new File(picPath);
					// decodeFile returns null for a file it cannot decode; bitmap then stays null
					// and the centring below is skipped.
					if (file.exists()) {
						bitmap = BitmapFactory.decodeFile(picPath);
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(),
								R.drawable.public_noimage);
					}
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.public_noimage);
				}catch (Exception e) {
					e.printStackTrace();
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.public_noimage);
				}
			}
		}
		backButton = (TextView) findViewById(R.id.public_fanhui);
		saveButton = (TextView) findViewById(R.id.public_baocun);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The worker sends its result through handler, so the toast and dialog handling
				// run on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String sdPath = PublicUtils.savePic(PicViewerActivity.this, picPath, "");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = sdPath;
						handler.sendMessage(msg);
					}
				}).start();
				// The message from the worker is handled only after this click handler returns, so
				// the dialog is always shown before dismissDialog runs.
				showDialog(dialogId);
			}
		});

		pictureView = (ImageView) findViewById(R.id.public_imageView);
		// With MATRIX, the view draws the bitmap using imageMatrix alone and does no fitting of
		// its own.
		pictureView.setScaleType(ImageView.ScaleType.MATRIX);
		pictureView.setImageBitmap(bitmap);
		if (bitmap != null) {
			// For example, a 600 px bitmap on a 1080 px wide screen gets dx 240; a bitmap wider
			// than the screen gets a negative dx, so both edges are cut. Vertically it is centred
			// only when shorter than the screen, otherwise placed at the top.
			float dx = (PublicUtils.screenWidth - bitmap.getWidth()) / 2;
			float dy = 0;
			if (PublicUtils.screenHeight > bitmap.getHeight()) {
				dy = (PublicUtils.screenHeight - bitmap.getHeight()) / 2;
			}
			imageMatrix.postTranslate(dx, dy);
			// Loaded size, used as the lower limit when scaling back after a pinch.
			originalWidth = bitmap.getWidth();
			originalHeight = bitmap.getHeight();
			currentWidth = originalWidth;
			currentHeight = originalHeight;
		}
		pictureView.setImageMatrix(imageMatrix);
		pictureView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// ACTION_MASK removes the pointer-index bits, so pointer down and up events for
				// any finger match these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// first finger down, start dragging
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(imageMatrix);
					startPoint.set(event.getX(), event.getY());
					mode = MODE_DRAG;
					break;
				// set the mode to zoom
				case MotionEvent.ACTION_POINTER_DOWN:
					// Fingers 10 px apart or less give an unstable ratio, so zoom is not entered
					// and the mode stays drag.
					startDistance = spacing(event);
					// need to rescale
					if (startDistance > 10f) {
						savedMatrix.set(imageMatrix);
						midPoint(midPoint, event);
						mode = MODE_ZOOM;
					}
					break;
				// finished drag or zoom, set the mode to none
				case MotionEvent.ACTION_UP:
				// Lifting either finger ends the whole gesture; the remaining finger does not drag
				// until a new down event.
				case MotionEvent.ACTION_POINTER_UP:
					mode = MODE_NONE;
					if (scaled) {
						// current width and height multiple the scale.
						currentWidth = currentWidth * scale;
						currentHeight = currentHeight * scale;
						// if current image is smaller than origin , reset it.
						if (currentWidth < originalWidth
								|| currentHeight < originalHeight) {
							float widthScale = originalWidth / currentWidth;
							float heightScale = originalHeight / currentHeight;
							imageMatrix.postScale(widthScale, heightScale,
									midPoint.x, midPoint.y);
							currentWidth = originalWidth;
							currentHeight = originalHeight;
						}
					}
					scaled = false;
					break;
				// call zoom or drag method
				case MotionEvent.ACTION_MOVE:
					// drag
					if (mode == MODE_DRAG) {
						// Starting from the copy each time makes the offset measured from the down
						// point, so it does not build up over moves.
						imageMatrix.set(savedMatrix);
						imageMatrix.postTranslate(event.getX() - startPoint.x,
								event.getY() - startPoint.y);
					}
					// zoom
					else if (mode == MODE_ZOOM) {
						float currentDistance = spacing(event);
						// if the event is not a point
						if (currentDistance > 10f) {
							imageMatrix.set(savedMatrix);
							scale = currentDistance / startDistance;
							imageMatrix.postScale(scale, scale, midPoint.x,
									midPoint.y);
							scaled = true;
						}
					}
					break;
				}
				// every time, when careful operation, set the image here
				view.setImageMatrix(imageMatrix);
				// Returning true takes the event, so the view goes on receiving the later move and
				// up events of the gesture.
				return true;
			}

			/**
			 * 
			 * @param event
			 * @return the spaceing of the two fingers
			 */
			private float spacing(MotionEvent event) {
				// Reads pointers 0 and 1, which exist while in zoom mode, because any pointer
				// going up ends that mode.
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return (float) Math.sqrt(x * x + y * y);
			}

			/**
			 * Sets point to the middle between the first two fingers.
			 * @param point
			 * @param event
			 */
			private void midPoint(PointF point, MotionEvent event) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}
		});
	}

	

	@Override
	public Dialog onCreateDialog(final int id) {
		// Ids other than dialogId get null.
		Dialog dialog = null;
		switch (id) {
		case dialogId:
			dialog = new ProgressDialog(PicViewerActivity.this);
			// The back key can cancel the dialog, but a touch outside it cannot.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.public_baocuning));
			break ;
		}
			return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// Frees the bitmap's pixel memory once the activity is destroyed; this also applies to
			// the placeholder bitmap.
			bitmap.recycle();
		}
	}

	public void onPause() {
		super.onPause();
		// Shared pause hook, matched with onResumeAction in onResume.
		PublicUtils.onPauseAction(this);
	}

	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}

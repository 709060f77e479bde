/*
 * Shows one picture with matrix positioning, plus back and save buttons. onCreate decodes the file
 * named by the "picpath" extra. It falls back to the mall_item_loading drawable when the path is
 * null or empty, the file is missing, decoding returns null, or decoding throws an Exception or
 * OutOfMemoryError. The bitmap is then centred using Utils.screenWidth and Utils.screenHeight. The
 * matrices, points, distances and touchMode are gesture state shared with ImageTouchListener,
 * which is built with this activity.
 */
package com.galnovel.fortunemall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.fortunemall.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class PicViewerActivity extends FatherActivity {
	/**
	 * Matrix state for touch handling; imageMatrix is the one applied to the view at start.
	 */
	Matrix baseMatrix = new Matrix();
	float scale = 0;
    
	PointF startPoint = new PointF();
		/**
		 * 开始的点击距离
		 */
		float startDistance = 0;
	/**
	 * 第二个点
	 */
    PointF secondPoint = new PointF();

   /**
    * 触屏的状态
    */
    int touchMode = 0;
    /**
     * 移动图片的时候的矩阵
     */
    Matrix imageMatrix = new Matrix();

    float savedScale = 0;
    /**
     * 中心点
     */
    float midX = 0;
    
    float midY = 0;
    
    /**
     * 保存过去的距离
     */
	float oldDistance = 0;
	
	boolean hasMoved = false;
	
    ImageView imageView;
    private TextView backView = null;
    private TextView saveView = null;
    private Bitmap bitmap = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mall_activity_image);
		Intent intent = this.getIntent();
		String picPath = intent.getStringExtra("picpath");
		// Kept on the activity so the listeners created with it can read the path.
		this.picPath = picPath;
		if (picPath == null) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mall_item_loading);
		} else {
			if ("".equals(picPath)) {
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mall_item_loading);
			} else {
				try {
					File file = new File(picPath);
					if (file.exists()) {
						bitmap = BitmapFactory.decodeFile(picPath);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mall_item_loading);
						}
					} else {
						bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mall_item_loading);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mall_item_loading);
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.mall_item_loading);
				}
			}
		}
		
		backView = (TextView)this.findViewById(R.id.fanhui);
		saveView = (TextView)this.findViewById(R.id.baocun);
		
		this.backView.setOnClickListener(new BackClickListener(this));
		this.saveView.setOnClickListener(new SaveClickListener(this));
		imageView = (ImageView)this.findViewById(R.id.imageView);
	    // MATRIX scale type is needed for setImageMatrix below to take effect.
	    imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageBitmap(bitmap);
		
		if (bitmap != null) {
		    // Centres horizontally: a 720 px screen and a 400 px bitmap give ddx 160, and a 1000
		    // px bitmap gives -140, spilling equally off both sides.
		    int ddx = (Utils.screenWidth - bitmap.getWidth()) / 2;
		    
		    int ddy = 0;
		    
		    // Vertical centring only happens when the screen is taller, so a tall image starts at
		    // the top edge.
		    if (Utils.screenHeight > bitmap.getHeight()) {
		    	ddy = (Utils.screenHeight - bitmap.getHeight()) / 2;
		    }
		    
		    imageMatrix.postTranslate(ddx, ddy);
		}
		
	    imageView.setImageMatrix(imageMatrix);
	    
	    imageView.setOnTouchListener(new ImageTouchListener(this));
	}

	String picPath = null;
	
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
}

/*
 * Holds an image loaded through PublicImageLoader instead of Fresco, showing it as the ImageView's
 * background and sizing the view to it. loadImage records the URL in imagePath and uses any
 * drawable the loader returns at once, or a no-picture drawable if none. It also passes a callback
 * that applies the later result only if imagePath still equals that URL, so a slower earlier load
 * does not replace a newer image. recycle hands imagePath back to the loader.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

public class PublicPicView_temp extends LinearLayout {
	public Context context = null;
	public String imagePath = "";
	
	public PublicPicView_temp(Context context) {
		super(context);
		initLayout(context);
	}

	public PublicPicView_temp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	
	public PublicPicView_temp(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	
	/**
	 * Static bridge that lets outside code reach the private applyDrawable on a given instance.
	 */
	public static void applyDrawableFor(PublicPicView_temp owner, ImageView target, Drawable drawable, boolean isfullscreenwidth) {
		owner.applyDrawable(target, drawable, isfullscreenwidth);
	}
	
	
	public void loadImage(final String imageUrl) {
		imagePath = imageUrl;
		
		final ImageView imageView = (ImageView)findViewById(R.id.pic_view);
		if (imageUrl!=null) {
			// The returned drawable is shown at once. If it is null, the no-picture drawable is
			// shown until the callback delivers an image.
			Drawable info = PublicUtils.getImageLoader(context).loadDrawable(0, imageUrl, new PublicImageLoader.ImageCallback() {
				
				@Override
				public void loadProgress(int currentProgress, String filepath, String fullurl) {
					
				}
				
				@Override
				public void imageLoaded(int platform, Drawable bitmap, String imageUri) {
					// imageUrl is the value captured for this call, and imagePath is whatever the
					// latest loadImage stored.
					if (imageView!=null&&bitmap!=null&&imageUrl.equals(imagePath)) {
						applyDrawable(imageView, bitmap, true);
					}
				}
			}, false, imagePath);
			
			if (info == null) {
				applyDrawable(imageView,getResources().getDrawable(R.drawable.public_nopic),true);
			}
			else {
				applyDrawable(imageView,info,true);
			}
		}
		else {
			applyDrawable(imageView,getResources().getDrawable(R.drawable.public_nopic),true);
		}
	}
	
	private void initLayout(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.public_picview,
				null);

		LayoutParams rootparam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.addView(rootView, rootparam);
	}
	
	@SuppressWarnings("deprecation")
	private void applyDrawable(ImageView target,Drawable drawable,boolean isfullscreenwidth) {
		// With full-screen width, the view gets the screen width minus two public_15 margins, and
		// the height keeps the drawable's aspect ratio. A 400x200 drawable with realwidth 990 gets
		// height 495. A drawable with no minimum size only becomes the background and keeps the
		// current params.
		if (target!=null&drawable!=null) {
			int height = drawable.getMinimumHeight();
			int width = drawable.getMinimumWidth();
			if (height>0&&width>0) {
				int realwidth = 0;
				int realheight = 0;
				if (isfullscreenwidth)
				{
					realwidth = PublicUtils.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.public_15)*2;
					realheight  = (int)(((float)height/(float)width)*realwidth);
				}
				else {
					realwidth = width;
					realheight = height;
				}
				if (realwidth>0&&realheight>0) {
    				LayoutParams parm = new LayoutParams(realwidth, realheight);
    				parm.gravity = Gravity.CENTER_HORIZONTAL;
    				target.setLayoutParams(parm);
    				target.setBackgroundDrawable(drawable);
				} 
				else {
					target.setBackgroundDrawable(drawable);
				}
			} 
			else {
				target.setBackgroundDrawable(drawable);
			}
			
		}
		
	}
	
	public void recycle() {
		// An empty or null path means nothing was loaded, so the loader is not called.
		if (imagePath!=null&&!"".equals(imagePath)) {
			PublicUtils.getImageLoader(context).recycle(imagePath);
		}
	}
	
	public void setImageViewListener(OnClickListener listener) {
		ImageView view = (ImageView)findViewById(R.id.pic_view);
		view.setOnClickListener(listener);
	}

}

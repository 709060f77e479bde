/*
 * Wraps a Fresco SimpleDraweeView in a LinearLayout, loads an image URI into it and resizes the
 * view once the image is decoded. Every loadImage overload stores its optional width, height and
 * placeholder resource in fields and then calls loadImage(String). That method builds a controller
 * whose listener turns those fields into layout params. The fields are never reset, so a later
 * one-argument call reuses sizes and placeholder from earlier calls. getPath looks up the encoded
 * disk-cache file for the last loaded URI.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

public class PublicPicView extends LinearLayout {
	public Context context = null;
	public String imageUri = null;
	public String imageDescription = "";
	public SimpleDraweeView imageView = null;
	/**
	 * When imageWidth and imageHeight are both 0, the loaded image is fitted to the screen width.
	 * Otherwise the pair is used as the exact view size.
	 */
	public int imageWidth = 0;
	public int imageHeight = 0;

	/**
	 * -1 means no placeholder has been chosen; once set it stays in effect for later loads on this
	 * view.
	 */
	public int mPlaceholderimageres= -1;
	
	public PublicPicView(Context context) {
		super(context);
		initLayout(context);
	}

	public PublicPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	
	public PublicPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}
	
	public static Context getViewContext(PublicPicView view) {
		return view.context;
	}
	
	public static SimpleDraweeView getImageView(PublicPicView view) {
		return view.imageView;
	}
	
	 /**
	  * Builds the same encoded cache key the pipeline derives for imageUri and reads that entry
	  * from the main disk cache. It needs a prior loadImage whose image has already been written
	  * to disk.
	  */
	 public String getPath(){
		ImageRequest request = ImageRequest.fromUri(imageUri);
		 CacheKey cacheKey =DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
		 FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
		 return resource.getFile().getAbsolutePath();

	}
	

	
	public void loadImage(String imageUri,int errresid) {
		mPlaceholderimageres = errresid;
		loadImage(imageUri);
	}
	
	public void setImageViewListener(OnClickListener listener) {
		// Finds the view inflated by initLayout; the cast to ImageView holds because
		// SimpleDraweeView is an ImageView.
		ImageView view = (ImageView)findViewById(R.id.pic_view);
		view.setOnClickListener(listener);
	}
	
	private void initLayout(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the root's XML layout params are dropped and addView's
		// MATCH_PARENT params apply instead.
		View rootView = inflater.inflate(R.layout.public_fresco_picview,
				null);

		LayoutParams rootparam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.addView(rootView, rootparam);
	}
	
	public void loadImage(String imageUri,int width,int height,int errresid) {
		this.imageWidth = width;
		this.imageHeight = height;
		mPlaceholderimageres = errresid;
		loadImage(imageUri);
	}
	
	public void loadImage(String imageUri,int width,int height) {
		this.imageWidth = width;
		this.imageHeight = height;
		loadImage(imageUri);
	}
	
	public void loadImage(String imageUri) {
		this.imageUri = imageUri;
		Uri uri = Uri.parse(imageUri);
		// The field is assigned only here, so getImageView returns null until the first load.
		imageView = (SimpleDraweeView)findViewById(R.id.pic_view);
		BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                imageInfo.getQualityInfo();
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                // Zero dimensions are skipped and the view keeps its current params. In the fit
                // case, a 1080px screen with a 45px margin gives realwidth 990, and an 800x600
                // image gives realheight (600/800)*990 = 742.
                if(height > 0 && width > 0) {
                	int realwidth = 0;
                	int realheight = 0;
                	if (imageWidth==0&&imageHeight==0) {
                		// fit to screen width minus side margins, keeping the aspect ratio
                		realwidth = PublicUtils.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.public_15)*2;
                		realheight  = (int)(((float)height/(float)width)*realwidth);
                	}
                	else {
                		realwidth = imageWidth;
                		realheight = imageHeight;
                	}
    				// Rejects a non-positive size, such as margins wider than the screen or an
    				// explicit size with one zero side.
    				if (realwidth>0&&realheight>0) {
        				LayoutParams parm = new LayoutParams(realwidth, realheight);
        				parm.gravity = Gravity.CENTER_HORIZONTAL;
        				imageView.setLayoutParams(parm);
    				}
                } 
            }

			@Override
			public void onFailure(String id, Throwable throwable) {
				// On failure the view becomes a centred square of 13/30 of the screen width; for
				// example 1080 * 13 / 30 = 468 px per side.
				int realwidth  = PublicUtils.screenWidth*13/30;
				int realheight = PublicUtils.screenWidth*13/30;
				LayoutParams parm = new LayoutParams(realwidth, realheight);
				parm.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setLayoutParams(parm);
			}

			@Override
			public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
			}
        };
		AbstractDraweeController controller=   Fresco.newDraweeControllerBuilder()
		.setUri(uri)
		.setControllerListener(controllerListener)
		.setAutoPlayAnimations(true)
		.build();
		imageView.setController(controller);
		GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
		// Only applied when a resource was given, so a placeholder set by an earlier call stays on
		// the hierarchy.
		if (mPlaceholderimageres!=-1) {
			hierarchy.setPlaceholderImage(mPlaceholderimageres);
		}
		// A drawable that draws nothing replaces the progress bar image, so no progress indicator
		// is visible while loading.
		hierarchy.setProgressBarImage(new Drawable() {
			
			@Override
			public void setColorFilter(ColorFilter cf) {
				
			}
			
			@Override
			public void setAlpha(int alpha) {
				
			}
			
			@Override
			public int getOpacity() {
				return 0;
			}
			
			@Override
			public void draw(Canvas canvas) {
				
			}
			
			@Override
			public boolean onLevelChange(int level) {
				return super.onLevelChange(level);
			}
		});
		
		

	}

	
	public void recycle() {
	}

}

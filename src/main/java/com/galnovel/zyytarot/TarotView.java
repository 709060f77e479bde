/*
 * Card view made of a background image and a content image, both found by id among its children.
 * The five-argument updateTarotImage loads the content image either through the shared image
 * loader or from the assets, then optionally turns the view upside down. On the loader path, a
 * late image is applied only while the view's tag still equals its URL, so callers must set the
 * tag to the image path. recycle releases the stored path through the loader.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

/**
 * 塔罗牌界面，由背景图和内容图组成
 * */
public class TarotView extends FrameLayout{

	public Context context=null;
	public String imagePath=null;
	public ImageView bgImage=null;
	public ImageView contentImage=null;
	
	public TarotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public TarotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TarotView(Context context) {
		super(context);
	}
	
	/**
	 * Only stores the context, the two child views and the path; this overload loads and shows
	 * nothing.
	 */
	public void updateTarotImage(Context context,String imageName,String bgName,
			String imagePath){
		
		this.context=context;
		contentImage=(ImageView)findViewById(R.id.tarot_pic_content);
		bgImage=(ImageView)findViewById(R.id.tarot_pic_bg);
		this.imagePath=imagePath;
	}
	
	public void updateTarotImage(Context context,String imagePath,String bgName,
			int rotation){
		updateTarotImage(context, imagePath, bgName, rotation, null);
	}
	
	/**
	 * Releases the image cached under imagePath; nothing happens until a path has been set.
	 */
	public void recycle(){
		if(imagePath!=null){
			PublicUtils.getImageLoader(context).recycle(imagePath);
		}
	}
	
	public void updateTarotImage(Context context,String imagePath,String bgName,
			int rotation,Handler mHandler){
		
		this.context=context;
		contentImage=(ImageView)findViewById(R.id.tarot_pic_content);
		bgImage=(ImageView)findViewById(R.id.tarot_pic_bg);
		
		this.imagePath=imagePath;
		// bgName decides the source: when Utils.isSdCard accepts it, imagePath goes through the
		// image loader; otherwise imagePath is read from the assets.
		if(Utils.isSdCard(bgName))
		{
			//sd卡中的图片：通过图片加载器加载，回调中再显示
			Drawable mBitmap=PublicUtils.getImageLoader(this.context).loadDrawable(0, imagePath, new PublicImageLoader.ImageCallback() {
				
				@Override
				public void loadProgress(int index,String path ,String total) {
					
				}
				
				@Override
				public void imageLoaded(int index,Drawable imageDrawabl, String imageUrl ) {
					String tag=(String)TarotView.this.getTag();
					// The tag check drops an image that arrives after the view has been rebound to
					// another path.
					if(imageDrawabl!=null&&tag!=null&&tag.equals(imageUrl)){
						contentImage.setVisibility(View.VISIBLE);
						contentImage.setBackgroundDrawable(imageDrawabl);
					}
					
				}
			},false,imagePath);
			// A null return hides the content image until the callback supplies one.
			if(mBitmap==null)contentImage.setVisibility(View.GONE);
			else {
				contentImage.setVisibility(View.VISIBLE);
				contentImage.setBackgroundDrawable(mBitmap);
			}
		}
		else
		{
			Bitmap mBitmap=Utils.loadImageFromAssetsFile(this.context,imagePath);
			if(mBitmap==null)contentImage.setVisibility(View.GONE);
			else {
				contentImage.setVisibility(View.VISIBLE);
				contentImage.setBackgroundDrawable(new BitmapDrawable(this.context.getResources(), mBitmap));
			}
		}
		
		if(rotation==1){
			
			// setRotation exists only from API 11. Older versions get a zero-length 180-degree
			// rotation that stays applied after it finishes.
			if(Build.VERSION.SDK_INT<11){
				RotateAnimation rotateAnimation=new RotateAnimation(0, 180,RotateAnimation.RELATIVE_TO_SELF,0.5f ,RotateAnimation.RELATIVE_TO_SELF, .5f);
				rotateAnimation.setDuration(0);
				rotateAnimation.setFillAfter(true);
				startAnimation(rotateAnimation);
			}else{
				setRotation(180);
			}
		}
		
	}
}

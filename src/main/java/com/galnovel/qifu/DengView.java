/*
 * Custom view that inflates one lamp layout and shows a lamp picture with a glowing overlay. One
 * init overload draws a lamp by its 1-based type and always shows the glow. The other reads a
 * QiFuItem: type -1 shows an add placeholder, a lamp whose brightness has run out shows the grey
 * picture without glow, and any other lamp glows. The animating flag keeps a running glow from
 * being restarted on repeated init calls; it is cleared only when a lamp is drawn as burnt out.
 */
package com.galnovel.qifu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DengView extends LinearLayout {

	/**
	 * Stops the layout from being added twice if inflation runs again.
	 */
	public boolean inflated = false;
	public boolean animating = false;
	
	public DengView(Context context) {
		super(context);
		
		inflateLayout(context);
	}

	public DengView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflateLayout(context);
	}

	public DengView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflateLayout(context);
	}

	private void inflateLayout(Context context){
		if (!inflated){
			inflated = true;
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, then attached to this layout as its only child.
			View view = mInflater.inflate(R.layout.qf_deng, null);
			addView(view);
		}
	}
	
	public void init(Context context, int deng){
		ImageView view0 = (ImageView)findViewById(R.id.deng);
		
		ImageView faguang = (ImageView)findViewById(R.id.faguang);
		// Types count from 1; a type outside the image table leaves the previous picture in place.
		int m = deng-1;
		if (m>=0 && m<QiFuUtils.sDeng.length){
			view0.setBackgroundResource(QiFuUtils.sDeng[m]);
		}
		faguang.setVisibility(View.VISIBLE);
		if (!animating){
			try{
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.qf_guang);
				if (anim != null){
					faguang.startAnimation(anim);
					animating = true;
				}
			}catch (NoSuchFieldError e) {
				e.printStackTrace();
			}
		}
	}
	
	public void init(Context context, QiFuItem item){
		ImageView view0 = (ImageView)findViewById(R.id.deng);
		
		ImageView faguang = (ImageView)findViewById(R.id.faguang);
		int deng = item.type;
		// Type -1 marks an empty slot.
		if (deng == -1){
			// empty slot: show the "add" placeholder without glow
			view0.setBackgroundResource(R.drawable.qifu_add);
			faguang.setVisibility(View.INVISIBLE);
		} else {
			int m = deng-1;
			if (m>=0 && m<QiFuUtils.sDeng.length){
				view0.setBackgroundResource(QiFuUtils.sDeng[m]);
			}
			// Called before liangDu is read so the brightness check sees the item's refreshed
			// value.
			item.updateTime();
			long liangdu = item.liangDu;
			if (liangdu <= 0){
				// burnt out: stop the glow and show the grey lamp
				faguang.clearAnimation();
				faguang.setVisibility(View.INVISIBLE);
				// Resetting the flag lets the next lit init start the glow again.
				animating = false;
				if (m>=0 && m<QiFuUtils.sDengHeiBai.length){
					view0.setBackgroundResource(QiFuUtils.sDengHeiBai[m]);
				}
			} else {
				faguang.setVisibility(View.VISIBLE);
				if (!animating){
					try{
						Animation anim = AnimationUtils.loadAnimation(context, R.anim.qf_guang);
						if (anim != null){
							faguang.startAnimation(anim);
							animating = true;
						}
					}catch (NoSuchFieldError e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
}

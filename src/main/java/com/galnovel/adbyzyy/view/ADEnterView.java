/*
 * A small entry view that inflates its own layout, hides itself and requests ads from AdByZyyUtils
 * as soon as it is constructed, with the result arriving in handleMessage. On status "1" it picks
 * one of eight backgrounds at random, copies the items into ads and shows the first item's icon.
 * Its click then opens AdDetailActivity when there is exactly one ad and the full MainActivity
 * list when there are more. The host uses disAction to show the view only when it wants ads and
 * some have arrived.
 */
package com.galnovel.adbyzyy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovel.adbyzyy.AdByZyyBean;
import com.galnovel.adbyzyy.AdByZyyUtils;
import com.galnovel.adbyzyy.AdDetailActivity;
import com.galnovel.adbyzyy.AdLoadBean;
import com.galnovel.adbyzyy.MainActivity;
import com.galnovel.adbyzyy.R;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.Random;

public class ADEnterView extends LinearLayout implements Handler.Callback {
	// 是否已经初始化过了，不能重复进行初始化
	public boolean initialized = false;
	public Context context = null;
	public Handler handler = null;
	public ArrayList<AdByZyyBean> ads = null;
	// 是否有广告
	public boolean hasAds = false;

	public ADEnterView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ADEnterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ADEnterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Visible only when the caller asks for ads and a status "1" result has supplied at least one.
	 */
	public void disAction(boolean showads) {
		if (showads && hasAds) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	// 获得广告信息
	private void init() {
		if (!initialized) {
			initialized = true;
			View view = LayoutInflater.from(context).inflate(R.layout.adbyzyy_rightcorner, null);
			// Wrap-content width, full parent height, pinned to the bottom.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.BOTTOM;
			addView(view, params);
			setVisibility(View.GONE);
			ads = new ArrayList<AdByZyyBean>();
			handler = new Handler(this);
			// The request starts during construction, so the result can arrive before the host
			// ever calls disAction.
			AdByZyyUtils.getAds(context, handler);
		}
	}

	private void setAds(ArrayList<AdByZyyBean> beans) {
		ads.clear();
		ads.addAll(beans);
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			AdLoadBean adLoadBean = (AdLoadBean) msg.obj;
			if ("1".equals(adLoadBean.getStatus())) {
				// 可以进行处理的操作
				setVisibility(0);
				int[] bgs = new int[] { R.drawable.adbyzyy_enterview_bg1, R.drawable.adbyzyy_enterview_bg2, R.drawable.adbyzyy_enterview_bg3, R.drawable.adbyzyy_enterview_bg4,
						R.drawable.adbyzyy_enterview_bg5, R.drawable.adbyzyy_enterview_bg6, R.drawable.adbyzyy_enterview_bg7, R.drawable.adbyzyy_enterview_bg8 };
				Random random = new Random();
				// For example a nextInt of -13 gives 13 % 8 = 5, selecting the sixth background.
				int index = Math.abs(random.nextInt()) % bgs.length;
				LinearLayout layout = (LinearLayout) findViewById(R.id.rc_layout);
				layout.setBackgroundResource(bgs[index]);
				setAds(adLoadBean.getItemBeans());
				if (ads.size() > 0) {
					hasAds = true;
					ImageView imageView = (ImageView) findViewById(R.id.rc_imageview);
					AdByZyyBean bean = adLoadBean.getItemBeans().get(0);
					StringBuffer buffer = new StringBuffer();
					buffer.append("ADEnterView");
					buffer.append(bean.getTuBiao());
					// The tag is "ADEnterView" plus the icon URL; the callback builds
					// "ADEnterView" plus its tag argument and searches only inside this view, and
					// only an ImageView carrying that tag is updated.
					imageView.setTag(buffer.toString());
					Drawable drawable = PublicUtils.getImageLoader(context).loadDrawable(0, bean.getTuBiao(), new PublicImageLoader.ImageCallback() {
						public void loadProgress(int index, String url, String info) {
						}

						public void imageLoaded(int progressIndex, Drawable imageDrawable, String tag) {
							StringBuffer temp = new StringBuffer();
							temp.append("ADEnterView");
							temp.append(tag);
							ImageView listModuleImageView = (ImageView) findViewWithTag(temp.toString());
							// 这里的判断必须保留
							if (listModuleImageView != null && imageDrawable != null) {
								listModuleImageView.setBackgroundDrawable(imageDrawable);
							}
						}
					}, false, buffer.toString());
					// A null return shows the default entry icon until the callback replaces the
					// background.
					if (drawable == null) {
						imageView.setBackgroundResource(R.drawable.adbyzyy_enterview_icon);
					} else {
						imageView.setBackgroundDrawable(drawable);
					}
					// 根据不同的采用不同的策略
					if (adLoadBean.getItemBeans().size() == 1) {
						setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								// Reads ads when the click happens, so it uses the list last
								// stored by setAds.
								AdByZyyBean bean = (AdByZyyBean) getAds(ADEnterView.this).get(0);
								Intent intent = new Intent();
								intent.setClass(getHostContext(ADEnterView.this), AdDetailActivity.class);
								intent.putExtra("item", bean);
								getHostContext(ADEnterView.this).startActivity(intent);
							}

						});
					} else {
						setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(getHostContext(ADEnterView.this), MainActivity.class);
								getHostContext(ADEnterView.this).startActivity(intent);
							}

						});
					}
				}
			} else {
				setVisibility(View.GONE);
			}
		}
		return false;
	}

	/**
	 * Static accessor that the anonymous click listeners use to reach this instance's ads list.
	 */
	public static ArrayList getAds(ADEnterView adEnterview) {
		return adEnterview.ads;
	}

	/**
	 * Static accessor that supplies the context stored at construction, which the click listeners
	 * use to start activities.
	 */
	public static Context getHostContext(ADEnterView adEnterview) {
		return adEnterview.context;
	}
}

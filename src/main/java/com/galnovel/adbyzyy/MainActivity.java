/*
 * Shows a list of ads backed by the shared static list AdByZyyUtils.sAdBeans, with a loading view
 * in front of it until that list has entries. On creation it asks AdByZyyUtils for locally stored
 * ads, and every result comes back through mHandler to handleMessage on the UI thread; a result
 * marked as local then starts a network fetch through the same handler. The adapter wraps that
 * same shared list, so new data is copied into it in place and the adapter is told to rebind.
 * Tapping a row reads the position stored on the row view and opens AdDetailActivity with that
 * bean.
 */
package com.galnovel.adbyzyy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.LoadingView;
import com.galnovel.publicutils.views.LoadingViewHelper;

import java.util.ArrayList;

public class MainActivity extends FatherActivity implements LoadingViewHelper, Handler.Callback {
	public float ratio = 0.8f;
	public LayoutInflater inflater = null;
	public Handler mHandler = null;
	/**
	 * Guards loadLocalAdsOnce so that initViews starts the first local load only once per activity
	 * instance; retries through loadAction bypass it.
	 */
	public boolean loaded = false;
	public int margin = 20;
	public int itemWidth = 0;
	public ListView listView = null;
	public AdListAdapter adapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.adbyzyy_main);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forces every visible row through getView again, so the login-dependent reward or size
		// text matches the current login state after returning to this screen.
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		mHandler = new Handler(this);
		inflater = getLayoutInflater();
		// 添加头部信息
		TextView title = (TextView) findViewById(R.id.public_top_title);
		// title有的话设置title
		String titleText = this.getIntent().getStringExtra("title");
		// A missing or empty "title" extra falls back to the default title string.
		if (titleText != null && !"".equals(titleText)) {
			title.setText(titleText);
		} else {
			title.setText(R.string.adbyzyy_title);
		}
		ImageButton back = (ImageButton) findViewById(R.id.public_back_imagebutton);
		// 返回事件
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainActivity.this.finish();
			}
		});
		// Two items across with three margins, for example a 720-pixel screen gives (720 - 20 * 3)
		// / 2 = 330.
		itemWidth = (PublicUtils.screenWidth - margin * 3) / 2;
		listView = (ListView) findViewById(R.id.ad_listview);
		// The adapter holds the static list object itself, so changes made through setAdBeans are
		// what it displays.
		adapter = new AdListAdapter(MainActivity.this, AdByZyyUtils.sAdBeans, listView);
		listView.setAdapter(adapter);
		// The list stays hidden behind the loading view until updateListVisibility finds at least
		// one ad.
		listView.setVisibility(View.GONE);
		LoadingView loadingView = (LoadingView) findViewById(R.id.adbyzyy_loading);
		// The loading view calls back into loadAction on this activity, which restarts the local
		// load.
		loadingView.setHelper(this);
		loadingView.setVisibility(View.VISIBLE);
		loadLocalAdsOnce();
	}

	// 加载一次
	private void loadLocalAdsOnce() {
		if (!loaded) {
			loadLocalAds();
			loaded = true;
		}
	}

	private void loadLocalAds() {
		AdByZyyUtils.getAdsBenDi(MainActivity.this, mHandler);
	}

	public class AdItemsListener implements View.OnClickListener {
		public void onClick(View v) {
			// The position was stored under tag_one in getView; it indexes sAdBeans directly, so
			// it relies on that list still having the order the adapter showed.
			int index = (Integer) v.getTag(R.id.tag_one);
			AdByZyyBean bean = AdByZyyUtils.sAdBeans.get(index);
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, AdDetailActivity.class);
			intent.putExtra("item", bean);
			startActivity(intent);
		}
	}

	/**
	 * Status "-1" is a network error, "1" replaces the list with new items, "0" and "2" keep the
	 * current list, and any other status shows its statusInfo text. Whatever the status, a local
	 * result then starts AdByZyyUtils.getAds, so a local load is always followed by a network one.
	 * Message 1 only starts that network fetch.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			AdLoadBean adLoadBean = (AdLoadBean) msg.obj;
			if ("-1".equals(adLoadBean.getStatus())) {
				// 网络错误
				showErrorTip(R.string.public_neterror_tip);
			} else if ("1".equals(adLoadBean.getStatus())) {
				// 可以进行处理的操作
				setAdBeans(adLoadBean.getItemBeans());
				// Visibility is switched before notifying, so an empty result keeps the loading
				// view in front.
				updateListVisibility();
				adapter.notifyDataSetChanged();
			} else if ("2".equals(adLoadBean.getStatus()) || "0".equals(adLoadBean.getStatus())) {
				// 不进行处理
				if (AdByZyyUtils.sAdBeans != null && AdByZyyUtils.sAdBeans.size() == 0) {
					// Only an empty list produces the "no ads" tip; with entries already shown
					// nothing is reported.
					showErrorTip(R.string.adbyzyy_notip);
				}
				updateListVisibility();
			} else {
				// 出现了错误
				showErrorText(adLoadBean.getStatusInfo());
			}
			// 本地加载
			if (adLoadBean.isBenDi()) {
				// 开始加载
				AdByZyyUtils.getAds(MainActivity.this, mHandler);
			}
			break;
		case 1:
			AdByZyyUtils.getAds(MainActivity.this, mHandler);
			break;
		}
		// Returning false leaves the message unconsumed, which only lets the Handler's own default
		// handling run.
		return false;
	}

	// 每个加载点的动作
	public void loadAction() {
		// Retry starts from the local load, which then chains into the network fetch in
		// handleMessage.
		loadLocalAds();
	}

	// 列表是否可见
	private void updateListVisibility() {
		// Looked up each time instead of kept in a field; the same view is also used for error
		// tips.
		View loadingView = findViewById(R.id.adbyzyy_loading);
		// 当保存的广告数据个数大于0，则显示listview，反之则显示jiazai
		if (AdByZyyUtils.sAdBeans.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void setAdBeans(ArrayList<AdByZyyBean> beans) {
		// Cleared and refilled rather than reassigned, because the adapter keeps a reference to
		// this exact list object.
		AdByZyyUtils.sAdBeans.clear();
		AdByZyyUtils.sAdBeans.addAll(beans);
	}

	public class AdListAdapter extends ArrayAdapter<AdByZyyBean> {
		public final String TAG = "AdListAdapter";
		// 供显示使用
		public LayoutInflater inflater;
		public Context context = null;
		public AdItemsListener itemListener = null;
		public ListView listView;

		public AdListAdapter(Context context, ArrayList<AdByZyyBean> rList, ListView listView) {
			super(context, 0, rList);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.listView = listView;
			this.context = context;
			this.itemListener = new AdItemsListener();
		}

		// 为图片生成tag
		private String makeTag(int index) {
			if (index < getCount()) {
				AdByZyyBean adBean = getItem(index);
				StringBuffer tag = new StringBuffer(TAG);
				tag.append(index).append(adBean.getTuBiao());
				return tag.toString();
			} else {
				return "";
			}
		}

		/**
		 * Recycled rows reuse their ViewHolder from the view tag. The icon's own tag is "adbyzyy"
		 * plus position plus icon URL, for example position 3 with "a.png" gives "adbyzyy3a.png".
		 * The image callback builds a tag from the same prefix, its index and its tag argument,
		 * then searches the whole list for an ImageView carrying it, so a row recycled to another
		 * position no longer matches and keeps its current image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// 首先来对图片的视图进行处理
			View view;
			ViewHolder holder;
			if (convertView == null) {
				// 首先加载图片
				holder = new ViewHolder();
				// 如果不存在的话，表示要重新生成，要重新设置界面
				view = inflater.inflate(R.layout.adbyzyy_list_item, null);
				holder.icon = (ImageView) view.findViewById(R.id.item_image);
				holder.title = (TextView) view.findViewById(R.id.item_text);

				holder.info = (TextView) view.findViewById(R.id.item_info);
				holder.moneyIcon = (ImageView) view.findViewById(R.id.adzyy_money_icon);
				holder.money = (TextView) view.findViewById(R.id.adzyy_money);
				holder.pointsIcon = (ImageView) view.findViewById(R.id.adzyy_points_icon);
				holder.points = (TextView) view.findViewById(R.id.adzyy_points);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			AdByZyyBean bean = getItem(position);
			StringBuffer tuTag = new StringBuffer();
			tuTag.append("adbyzyy");
			tuTag.append(position);
			tuTag.append(bean.getTuBiao());
			holder.icon.setTag(tuTag.toString());
			Drawable drawable = PublicUtils.getImageLoader(context).loadDrawable(position, bean.getTuBiao(), new PublicImageLoader.ImageCallback() {
				public void loadProgress(int index, String url, String info) {
				}

				public void imageLoaded(int progressIndex, Drawable imageDrawable, String tag) {
					StringBuffer tempBuffer = new StringBuffer();
					tempBuffer.append("adbyzyy");
					tempBuffer.append(progressIndex);
					tempBuffer.append(tag);
					ImageView listModuleImageView = (ImageView) MainActivity.this.listView.findViewWithTag(tempBuffer.toString());
					// 这里的判断必须保留
					if (listModuleImageView != null && imageDrawable != null) {
						// The delivered drawable is cast to BitmapDrawable, so the loader has to
						// hand back bitmap drawables here.
						listModuleImageView.setImageBitmap(((BitmapDrawable) imageDrawable).getBitmap());
					}
				}
			}, false, tuTag.toString());
			// A null return shows the placeholder background until the callback sets the image.
			if (drawable == null) {
				holder.icon.setBackgroundResource(R.drawable.adbyzyy_noimage);
			} else {
				holder.icon.setBackgroundDrawable(drawable);
			}
			holder.title.setText(bean.getAppName());
			holder.info.setText(bean.getXiangXi());
			// 如果已经登录，则显示可获得哪些点等信息
			if (UserInfoUtils.isLogined()) {
				holder.money.setTextColor(context.getResources().getColor(R.color.public_xingbi_color));
				if (bean.getIsReward() == 1) {
					holder.money.setText("+" + bean.getRewardMoney());
					holder.points.setText("+" + bean.getRewardPoints() + "  " + context.getResources().getString(R.string.adbyzyy_rewarded_tip));
					holder.moneyIcon.setVisibility(View.VISIBLE);
					holder.money.setVisibility(View.VISIBLE);
					holder.pointsIcon.setVisibility(View.VISIBLE);
					holder.points.setVisibility(View.VISIBLE);
				} else {
					holder.money.setText("+" + bean.getRewardMoney());
					holder.points.setText("+" + bean.getRewardPoints());
					holder.moneyIcon.setVisibility(View.VISIBLE);
					holder.money.setVisibility(View.VISIBLE);
					holder.pointsIcon.setVisibility(View.VISIBLE);
					holder.points.setVisibility(View.VISIBLE);
				}
			} else {
				holder.money.setTextColor(context.getResources().getColor(R.color.adbyzyy_listitem_infocolor));
				holder.money.setText(bean.getAppSize());
				holder.moneyIcon.setVisibility(View.GONE);
				holder.pointsIcon.setVisibility(View.GONE);
				holder.points.setVisibility(View.GONE);
			}
			// Stored under a separate key because the plain view tag already holds the ViewHolder;
			// the single shared itemListener reads it.
			view.setTag(R.id.tag_one, Integer.valueOf(position));
			view.setOnClickListener(itemListener);
			return view;
		}
	}

	public static class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView info;
		public TextView money;
		public TextView points;
		public ImageView moneyIcon;
		public ImageView pointsIcon;
	}

	public static class AdViewHolderAlt {
		public LinearLayout container;
		public ImageView icon;
		public TextView title;
		public TextView info;
	}

	// 显示错误信息
	private void showErrorText(String errorText) {
		// With an empty list the error is shown inside the loading view that is already visible;
		// otherwise it is toasted so the existing list stays on screen.
		if (AdByZyyUtils.sAdBeans != null && AdByZyyUtils.sAdBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.adbyzyy_loading);
			loadingView.errorTip(errorText);
		} else {
			PublicUtils.toastInfo(MainActivity.this, errorText);
		}
	}

	// 显示错误信息
	private void showErrorTip(int id) {
		// Same rule as showErrorText, taking a string resource id instead of text.
		if (AdByZyyUtils.sAdBeans != null && AdByZyyUtils.sAdBeans.size() == 0) {
			LoadingView loadingView = (LoadingView) findViewById(R.id.adbyzyy_loading);
			loadingView.errorTip(id);
		} else {
			PublicUtils.toastInfo(MainActivity.this, id);
		}
	}
}

/*
 * Shows one group's topics in a two-page ViewPager, with the latest list first and the hottest
 * second, and keeps a tab strip in step with the pager. The group arrives as a serialized
 * FenZuItemBean under the Intent extra "item" and goes to both lists, the title bar and the post
 * screen. selectedTab is the shared index: swipes and tab taps both write it, then call updateTabs
 * to recolor the strip. A post returned under request code 5 can refresh the latest list and pass
 * the new topic id to Rewarder.
 */
package com.galnovel.xiaozu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.ViewPagerAdapter;
import com.galnovel.reward.Rewarder;
import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.views.HuaTiListView;

import java.util.ArrayList;

/**
 * 话题列表主页面，点击分组列表某个分组，进入的详情页面，包括话题最新与话题最热
 *
 */
public class HuaTiListActivity extends FatherActivity{

	/**viewpager控件**/
	public ViewPager viewPager = null;
	/**viewpager每一页显示的view**/
	public ArrayList<View> pages = null;
	/**当前被选中的tab位置**/
	public int selectedTab = 0;
	/**传递过来的分组信息**/
	public FenZuItemBean item = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or the framework throws, so this
		// call has to stay ahead of the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
		setContentView(R.layout.xiaozu_huatilist);
		initViews();
	}

	/**
	 * 初始化界面元素
	 */
	private void initViews(){
		// The launching Intent must carry a FenZuItemBean under "item", because the title line
		// below dereferences it without a null check.
		item = (FenZuItemBean)getIntent().getSerializableExtra("item");
		viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
		pages = new ArrayList<View>();
		Context mContext = this;
		TextView titleText = (TextView)findViewById(R.id.top_title);//顶部标题栏显示分组名称
		titleText.setText(item.getTitle());

		/**右上角按钮点击事件**/
		Button actionButton = (Button)findViewById(R.id.action_button);
		actionButton.setText(R.string.xiaozu_detail_fatie);
		actionButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// When checkLogined returns false, nothing is opened from this click.
				if(LoginUtils.checkLogined(HuaTiListActivity.this)){//检查是否已登录
					//已登录，打开发贴界面
					Intent intent = new Intent();
					intent.setClass(HuaTiListActivity.this, FaTieActivity.class);
					intent.putExtra("item", item);//要发布到该分组下
					// Request code 5 is the value onActivityResult matches to recognise this
					// screen's return.
					startActivityForResult(intent, 5);
				}
			}

		});

		//back按钮
		ImageButton backImageButton = (ImageButton)findViewById(R.id.back_imagebutton);
		backImageButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		//最新
		HuaTiListView news = new HuaTiListView(mContext,item,HuaTiListView.ZUIXIN);
		//最热
		HuaTiListView hots = new HuaTiListView(mContext,item,HuaTiListView.ZUIRE);

		//pages
		pages.add(news);
		pages.add(hots);

		//viewpager
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		// The page listener is attached only after this call, so no onPageSelected fires for page
		// 0; selectedTab already starts at 0 to match.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new HuaTiPageChangeListener());

		//update tabs
		updateTabs();
		HuaTiTabClickListener ll = new HuaTiTabClickListener();

		//layouts
		View zuixinLayout = findViewById(R.id.zuixin_layout);
		View zuireLayout = findViewById(R.id.zuire_layout);
		// Tags equal the page indices in pages (0 latest, 1 hottest), and HuaTiTabClickListener
		// passes them straight to setCurrentItem, so tag order and page order must stay the same.
		zuixinLayout.setTag(Integer.valueOf(0));
		zuireLayout.setTag(Integer.valueOf(1));
		zuixinLayout.setOnClickListener(ll);
		zuireLayout.setOnClickListener(ll);

		//默认初始化加载数据
		news.begainLoad();
		hots.begainLoad();

	}

	/**
	 * Viewpager页面切换监听
	 *
	 */
	public class HuaTiPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// This is the swipe path. A tab tap goes through HuaTiTabClickListener, and its
			// setCurrentItem also ends up here whenever the page actually changes.
			selectedTab = position;//页面切换后，更新当前被选中的tab
			updateTabs();
		}

	}

	/**
	 * tab的点击监听
	 *
	 */
	public class HuaTiTabClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			selectedTab = ((Integer)v.getTag()).intValue();//获取tab对应数值
			// If the page changes, ViewPager also calls onPageSelected, which writes the same
			// index and runs updateTabs a second time with the same result.
			viewPager.setCurrentItem(selectedTab);
			updateTabs();
		}
	}

	/**
	 * 更新到当前选中的tab
	 */
	private void updateTabs(){
		Resources resource = getResources();
		TextView text0 = (TextView)findViewById(R.id.xiaozu_detail_zuixin);//最新
		TextView text1 = (TextView)findViewById(R.id.xiaozu_detail_zuire);//最热

		View tip0 = findViewById(R.id.zuixin_tip);//最新下面标识
		View tip1 = findViewById(R.id.zuire_tip);//最热下面标识

		// Resetting both tabs and then highlighting one leaves exactly one tab marked. For
		// selectedTab 1, the hottest label turns taoluncolor and only its tip shows; any value
		// other than 0 or 1 leaves both tabs plain. INVISIBLE keeps each tip's space, so the
		// labels do not shift.
		text0.setTextColor(resource.getColor(R.color.public_infotext_color));//恢复默认颜色
		text1.setTextColor(resource.getColor(R.color.public_infotext_color));

		tip0.setVisibility(View.INVISIBLE);//依次先都隐藏
		tip1.setVisibility(View.INVISIBLE);

		//稍后选中的显示高亮
		switch(selectedTab){
		case 0://最新
			text0.setTextColor(resource.getColor(R.color.taoluncolor));
			tip0.setVisibility(View.VISIBLE);
			break;
		case 1://最热
			text1.setTextColor(resource.getColor(R.color.taoluncolor));
			tip1.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 发帖页面返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode==5){//requestCode对应发帖页面的返回
			if(data!=null){
				// Only a "result" string of "5" calls autoHeadRefresh on page 0, the latest list;
				// any other value, or none, skips it.
				if("5".equals(data.getExtras().getString("result"))){
					((HuaTiListView)pages.get(0)).autoHeadRefresh();
				}

				//处理话题奖励
				int talkId = data.getExtras().getInt("talkid",0);
				// A missing "talkid" reads as 0, so no reward call is made; only a positive id is
				// passed on, together with the constant 2.
				if(talkId>0){
					Rewarder.getInstance().reward(2, talkId);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	/**
	 * These static accessors let outside code read and change this activity's tab index, pager and
	 * group.
	 */
	public static int getSelectedTab(HuaTiListActivity activity)
	{
		return activity.selectedTab;
	}

	public static ViewPager getViewPager(HuaTiListActivity activity)
	{
		return activity.viewPager;
	}

	/**
	 * Only the field changes and the value is echoed back; the strip is not redrawn until
	 * refreshTabs runs.
	 */
	public static int setSelectedTab(HuaTiListActivity activity,int tab)
	{
		activity.selectedTab=tab;
		return tab;
	}

	public static void refreshTabs(HuaTiListActivity activity)
	{
		activity.updateTabs();
	}

	public static FenZuItemBean getItem(HuaTiListActivity activity)
	{
		return activity.item;
	}
}

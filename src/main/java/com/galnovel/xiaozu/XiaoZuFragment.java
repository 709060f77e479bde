/*
 * Hosts two top-level tabs. "Quanbu" is a ViewPager of a latest list, a hottest list and a group
 * view. "Wode" is a ViewPager of three personal lists, built only the first time that tab is
 * shown. For each pager, the tab-tag index, the page position and quanbuSubTab or wodeSubTab are
 * kept equal: swipes and taps write the index, and the matching update method recolors the labels.
 * Lists load through begainInit when their page is selected, except the group page. Posting opens
 * FaTieActivity under request code 7, and its result can refresh the latest list and trigger
 * Rewarder.
 */
package com.galnovel.xiaozu;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovel.login.LoginActivity;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;
import com.galnovel.publicutils.views.ViewPagerAdapter;
import com.galnovel.reward.Rewarder;
import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;
import com.galnovel.xiaozu.views.HuaTiFenZuView;
import com.galnovel.xiaozu.views.HuaTiListView;

import java.util.ArrayList;

public class XiaoZuFragment extends Fragment{
	/**
	 * 顶部tab分类：全部
	 */
	public final int tabQuanbu = 0;
	/**
	 * 顶部tab分类：我的
	 */
	public final int tabWode = 1;

	/**
	 * 当前选中的顶部tab
	 */
	public int topTab = 0;

	/**
	 * Guards beginInit so that path builds the quanbu views at most once; onActivityCreated calls
	 * initQuanbuView directly without checking it.
	 */
	public boolean initialized = false;
	/**
	 * Page order 0 latest, 1 hottest, 2 group is the index used by the tab tags, quanbuSubTab and
	 * beginQuanBuLoad.
	 */
	public ViewPager quanbuPager = null;
	public ArrayList<View> quanbuViews = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.xiaozu_main, container, false);
	}

	/**
	 * 首次调用时初始化全部界面
	 */
	public void beginInit(){
		if(!initialized){
			initialized = true;
			initQuanbuView();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() only returns the inflated layout after onCreateView, so every findViewById in
		// initQuanbuView depends on running here or later.
		this.initQuanbuView();
	}

	/**
	 * 初始化全部界面view
	 */
	private void initQuanbuView(){

		//小组页面右上角菜单按钮
		View menuView = this.getView().findViewById(R.id.xiaozu_menu_view);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				openMenuPopup();
			}

		});

		TextView quanbuTextView = (TextView)this.getView().findViewById(R.id.quanbu_textview);
		TextView wodeTextView = (TextView)this.getView().findViewById(R.id.wode_textview);

		quanbuTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching to quanbu needs no login check, unlike the wode tab below.
				topTab = tabQuanbu;
				updateTopTabs(false);
			}
		});

		wodeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out tap opens LoginActivity under request code 1 and leaves topTab
				// unchanged, so the wode panel stays hidden.
				if (!UserInfoUtils.isLogined()) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent,1);
				} else {
					topTab = tabWode;
					updateTopTabs(false);
				}
			}
		});

		this.quanbuPager = (ViewPager)this.getView().findViewById(R.id.quanbu_viewpager);
		this.quanbuViews = new ArrayList<View>();


		// These lists get no group item, unlike HuaTiListActivity, which passes the selected
		// group; the mode constants pick what each list shows.
		HuaTiListView zuixinView = new HuaTiListView(this.getActivity(),null,HuaTiListView.QUANBU_ZUIXIN);

		HuaTiListView zuireView = new HuaTiListView(this.getActivity(),null,HuaTiListView.QUANBU_ZUIRE);

		HuaTiFenZuView fenZuView = new HuaTiFenZuView(this.getActivity());

		this.quanbuViews.add(zuixinView);
		this.quanbuViews.add(zuireView);
		// Adding the group view last puts it at index 2, which is why beginQuanBuLoad skips
		// position 2.
		this.quanbuViews.add(fenZuView);

		quanbuPager.setAdapter(new ViewPagerAdapter(this.quanbuViews));
		quanbuPager.setCurrentItem(0);
		// The listener is set after selecting page 0, so no onPageSelected fires now;
		// beginQuanBuLoad(0) at the end loads that page instead.
		quanbuPager.setOnPageChangeListener(new QuanBuPageChangeListener());

		updateQuanbuTabs();

		QuanbuTabClickListener ll = new QuanbuTabClickListener();

		View quanbuZuixinLayout = this.getView().findViewById(R.id.zuixin_layout);
		View quanbuZuireLayout = this.getView().findViewById(R.id.zuire_layout);
		View quanbuFenzuLayout = this.getView().findViewById(R.id.fenzu_layout);
		// The post layout has no tag and its own listener because it is a button, not a pager
		// page.
		View quanbuFatieLayout = this.getView().findViewById(R.id.fatie_layout);

		// Tag values match page positions, and QuanbuTabClickListener feeds them to
		// setCurrentItem.
		quanbuZuixinLayout.setTag(Integer.valueOf(0));
		quanbuZuireLayout.setTag(Integer.valueOf(1));
		quanbuFenzuLayout.setTag(Integer.valueOf(2));

		quanbuZuixinLayout.setOnClickListener(ll);
		quanbuZuireLayout.setOnClickListener(ll);
		quanbuFenzuLayout.setOnClickListener(ll);

		quanbuFatieLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openPublishActivity();
			}
		});
		// Only the first list loads at setup; the others load when onPageSelected first reaches
		// them.
		beginQuanBuLoad(0);
	}

	//全部下当前选中的子tab
	public int quanbuSubTab = 0;

	/**
	 * Keeps quanbuSubTab equal to the shown page and loads that page each time it becomes
	 * selected.
	 */
	public class QuanBuPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each selection calls beginQuanBuLoad again, so a page revisited later gets
			// begainInit once more.
			quanbuSubTab = position;
			beginQuanBuLoad(quanbuSubTab);
			updateQuanbuTabs();
		}

	}

	/**
	 * Taps only move the pager; loading comes from the page-change listener.
	 */
	public  class QuanbuTabClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			quanbuSubTab = ((Integer)v.getTag()).intValue();
			// If the page changes, onPageSelected fires and loads it. Tapping the tab already
			// shown loads nothing new and only redraws the strip.
			quanbuPager.setCurrentItem(quanbuSubTab);
			updateQuanbuTabs();
		}
	}

	/**
	 * Recolors the three quanbu labels from quanbuSubTab alone, so callers must set that field
	 * first.
	 */
	private void updateQuanbuTabs(){
		TextView zuixinText =  (TextView)this.getView().findViewById(R.id.xiaozu_quanbu_zuixin);
		TextView zuireText =  (TextView)this.getView().findViewById(R.id.xiaozu_quanbu_zuire);
		TextView fenzuText =  (TextView)this.getView().findViewById(R.id.xiaozu_quanbu_fenzu);

		View zuixinTip =  this.getView().findViewById(R.id.zuixin_tip);
		View zuireTip =  this.getView().findViewById(R.id.zuire_tip);
		View fenzuTip =  this.getView().findViewById(R.id.fenzu_tip);

		zuixinText.setTextColor(getResources().getColor(R.color.public_infotext_color));
		zuireText.setTextColor(getResources().getColor(R.color.public_infotext_color));
		fenzuText.setTextColor(getResources().getColor(R.color.public_infotext_color));

		zuixinTip.setVisibility(View.INVISIBLE);
		zuireTip.setVisibility(View.INVISIBLE);
		fenzuTip.setVisibility(View.INVISIBLE);

		// Everything was reset above, so exactly one tab ends up highlighted. For example, index 2
		// colors the group label taoluncolor and shows only fenzuTip; an index outside 0–2 leaves
		// all three plain.
		switch(this.quanbuSubTab){
			case 0://最新
				zuixinText.setTextColor(getResources().getColor(R.color.taoluncolor));
				zuixinTip.setVisibility(View.VISIBLE);
				break;
			case 1://最热
				zuireText.setTextColor(getResources().getColor(R.color.taoluncolor));
				zuireTip.setVisibility(View.VISIBLE);
				break;
			case 2://分组
				fenzuText.setTextColor(getResources().getColor(R.color.taoluncolor));
				fenzuTip.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void openMenuPopup(){
		// The popup is anchored to the xiaozu_menu_helper view, not to the menu view that was
		// clicked.
		View menuView = this.getView().findViewById(R.id.xiaozu_menu_helper);
		ArrayList<String> items = new ArrayList<String>();
		items.add(this.getResources().getString(R.string.xiaozu_detail_fatie));

		// The one-entry list means index 0 is the post entry; its position is read from the row's
		// R.id.tag_one tag.
		PublicPopListWindow pp = new PublicPopListWindow(this.getActivity(),menuView,items,new OnClickListener() {

			@Override
			public void onClick(View v) {
				int index = ((Integer)v.getTag(R.id.tag_one)).intValue();
				if(index==0){
					openPublishActivity();
				}
			}
		});
		pp.show();
	}

	private void openPublishActivity(){
		// Posting requires login; when checkLogined returns false, no screen opens.
		if(LoginUtils.checkLogined(this.getActivity())){
			//已登录，打开发贴界面
			FenZuItemBean defaultItem = null;
			// Uses the cached group with id 10 when XiaoZuUtils.sFenZuItems has one, stopping at
			// the first match.
			for(FenZuItemBean item: XiaoZuUtils.sFenZuItems){
				if(item.getId()==10){//id为10的默认分组
					defaultItem = item;
					break;
				}
			}
			// Without a cached match, a bean with only id 10 and a title from resources is built,
			// so FaTieActivity always receives a group.
			if(defaultItem==null){
				defaultItem = new FenZuItemBean();
				defaultItem.setId(10);//id为10的默认分组
				defaultItem.setTitle(this.getActivity().getResources().getString(R.string.xiaozu_defaultfenzu_title));
			}
			Intent intent = new Intent();
			intent.setClass(this.getActivity(),FaTieActivity.class);
			intent.putExtra("item", defaultItem);
			// Request code 7 is the value onActivityResult matches; starting from the fragment
			// sends the result back here.
			this.startActivityForResult(intent,7);
		}
	}

	/**
	 * 加载指定位置的列表，分组页不需要加载
	 */
	public void beginQuanBuLoad(int pos)
	{
		// Page 2 is a HuaTiFenZuView, not a HuaTiListView, so the cast below would fail there;
		// that page also has no begainInit to call.
		if(pos!=2)
		{
			((HuaTiListView)quanbuViews.get(pos)).begainInit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent intent) {
		// Only request code 7 is handled; the login request code 1 opened by the wode tab gets no
		// handling here.
		if(requestCode==7){//requestCode对应发帖页面的返回
			if(intent!=null){
				// A "result" of "5" calls autoHeadRefresh on the quanbu latest list at index 0;
				// any other value skips it.
				if("5".equals(intent.getExtras().getString("result"))){
					((HuaTiListView)quanbuViews.get(0)).autoHeadRefresh();
				}

				//处理话题奖励
				int talkId = intent.getExtras().getInt("talkid",0);
				// A missing "talkid" reads as 0, so only a positive id reaches Rewarder, together
				// with the constant 2.
				if(talkId>0){
					Rewarder.getInstance().reward(2, talkId);
				}
			}
		}
	}

	/**
	 * 更新到当前选中的顶部tab
	 */
	private void updateTopTabs(boolean fromMeClick){
		// Shows one panel and hides the other by topTab: quanbu gets the highlighted background,
		// white text and a visible menu button, while wode shows its panel and hides the menu.
		TextView quanbuText =  (TextView)this.getView().findViewById(R.id.quanbu_textview);
		TextView wodeText = (TextView)this.getView().findViewById(R.id.wode_textview);
		View quanbuLayout = this.getView().findViewById(R.id.xiaozu_quanbu);
		View wodeLayout = this.getView().findViewById(R.id.xiaozu_wode);

		if(topTab==tabQuanbu){
			quanbuText.setBackgroundResource(R.drawable.public_topmenu_item_bg);
			quanbuText.setTextColor(this.getActivity().getResources().getColor(R.color.white));
			// Clearing the background drawable removes the highlight from the tab that is not
			// selected.
			wodeText.setBackgroundDrawable(null);
			wodeText.setTextColor(this.getActivity().getResources().getColor(R.color.taoluncolor));

			quanbuLayout.setVisibility(View.VISIBLE);
			wodeLayout.setVisibility(View.GONE);

			View menuLayout = this.getView().findViewById(R.id.xiaozu_menu_view);
			menuLayout.setVisibility(View.VISIBLE);
		}
		else if(topTab==tabWode){
			quanbuText.setBackgroundDrawable(null);
			quanbuText.setTextColor(this.getActivity().getResources().getColor(R.color.taoluncolor));
			wodeText.setBackgroundResource(R.drawable.public_topmenu_item_bg);
			wodeText.setTextColor(this.getActivity().getResources().getColor(R.color.white));

			quanbuLayout.setVisibility(View.GONE);
			wodeLayout.setVisibility(View.VISIBLE);

			View menuLayout = this.getView().findViewById(R.id.xiaozu_menu_view);
			menuLayout.setVisibility(View.GONE);
			// Only the first switch to wode builds its pager; later calls return at once because
			// of wodeInitialized.
			initWodeView(fromMeClick);
		}
	}

	//我的下当前选中的子tab
	public int wodeSubTab = 0;

	/**
	 * Built lazily in initWodeView, so wodePager and wodeViews are null until the wode tab is
	 * first shown.
	 */
	public ViewPager wodePager = null;
	public ArrayList<View> wodeViews = null;
	public boolean wodeInitialized = false;
	private void initWodeView(boolean fromMeClick){
		// The wode pager and its tabs are wired only once, however often the user switches top
		// tabs.
		if(!wodeInitialized){
			wodeInitialized = true;
			this.wodePager = (ViewPager)this.getView().findViewById(R.id.wode_viewpager);
			this.wodeViews = new ArrayList<View>();

			// These lists use the constructor without a group item; the mode constant alone sets
			// each list's content.
			HuaTiListView faqiView = new HuaTiListView(this.getActivity(),HuaTiListView.FAQI);

			HuaTiListView shoucangView = new HuaTiListView(this.getActivity(),HuaTiListView.SHOUCANG);

			HuaTiListView canyuView = new HuaTiListView(this.getActivity(),HuaTiListView.CANYU);

			//wode views
			wodeViews.add(faqiView);
			wodeViews.add(shoucangView);
			wodeViews.add(canyuView);

			//viewpager
			wodePager.setAdapter(new ViewPagerAdapter(this.wodeViews));
			// As with the quanbu pager, the listener is attached after selecting page 0, so that
			// page is loaded explicitly below.
			wodePager.setCurrentItem(0);
			wodePager.setOnPageChangeListener(new WoDePageChangeListener());

			//call back
			WodeTabClickListener ll = new WodeTabClickListener();

			//tabs
			View wodeFaqiLayout = this.getView().findViewById(R.id.faqi_layout);
			View wodeShoucangLayout = this.getView().findViewById(R.id.shoucang_layout);
			View wodeCanyuLayout = this.getView().findViewById(R.id.canyu_layout);

			// Tags 0–2 match the page order faqi, shoucang, canyu that WodeTabClickListener and
			// updateWodeTabs rely on.
			wodeFaqiLayout.setTag(Integer.valueOf(0));
			wodeShoucangLayout.setTag(Integer.valueOf(1));
			wodeCanyuLayout.setTag(Integer.valueOf(2));

			wodeFaqiLayout.setOnClickListener(ll);
			wodeShoucangLayout.setOnClickListener(ll);
			wodeCanyuLayout.setOnClickListener(ll);

			// Only the first wode list loads now; the others load when onPageSelected first shows
			// them.
			loadWodeTab(0);
			updateWodeTabs();
		}
	}

	/**
	 * Mirrors the quanbu listener: records the position, loads that list and recolors the wode
	 * strip.
	 */
	public class WoDePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			wodeSubTab = position;
			// All three wode pages are HuaTiListView, so loadWodeTab can cast any position without
			// a skip like beginQuanBuLoad's.
			loadWodeTab(wodeSubTab);
			updateWodeTabs();
		}
	}

	public class WodeTabClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			wodeSubTab = ((Integer)v.getTag()).intValue();
			// A changed page also triggers onPageSelected, which is what loads it; the tap itself
			// only moves the pager and redraws.
			wodePager.setCurrentItem(wodeSubTab);
			updateWodeTabs();
		}
	}	

	/**
	 * 加载指定位置的列表
	 */
	private void loadWodeTab(int i)
	{
		((HuaTiListView)wodeViews.get(i)).begainInit();
	}

	/**
	 * 更新到当前选中的tab
	 */
	private void updateWodeTabs(){
		// Same reset-then-highlight scheme as the quanbu strip, driven only by wodeSubTab; for
		// example, 1 highlights the shoucang label and shows only its tip.
		Resources resource = getActivity().getResources();

		TextView text0 = (TextView)getView().findViewById(R.id.xiaozu_wode_faqi);
		TextView text1 = (TextView)getView().findViewById(R.id.xiaozu_wode_shoucang);
		TextView text2 = (TextView)getView().findViewById(R.id.xiaozu_wode_canyu);

		View tip0 = getView().findViewById(R.id.faqi_tip);
		View tip1 = getView().findViewById(R.id.shoucang_tip);
		View tip2 = getView().findViewById(R.id.canyu_tip);

		text0.setTextColor(resource.getColor(R.color.public_infotext_color));
		text1.setTextColor(resource.getColor(R.color.public_infotext_color));
		text2.setTextColor(resource.getColor(R.color.public_infotext_color));

		tip0.setVisibility(View.INVISIBLE);
		tip1.setVisibility(View.INVISIBLE);
		tip2.setVisibility(View.INVISIBLE);

		//选中的显示高亮
		switch(wodeSubTab){
		case 0://发起
			text0.setTextColor(resource.getColor(R.color.taoluncolor));
			tip0.setVisibility(View.VISIBLE);
			break;
		case 1://收藏
			text1.setTextColor(resource.getColor(R.color.taoluncolor));
			tip1.setVisibility(View.VISIBLE);
			break;
		case 2://参与
			text2.setTextColor(resource.getColor(R.color.taoluncolor));
			tip2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


}

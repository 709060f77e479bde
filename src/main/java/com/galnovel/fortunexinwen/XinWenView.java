/*
 * LinearLayout that embeds the same news layout as MainActivity inside another screen. Its second
 * constructor takes a SliderController and an app type; the AttributeSet constructor sets neither.
 * initXinWenView must be called after construction: it inflates the layout, wires it in initViews,
 * and adds it to this view. Background tasks receive this view and share its lists, selection and
 * tip fields; refreshNewsList and sortLeibies then notify the adapters. In APP_TAROT mode the
 * category strip is not set up, and category 16 is loaded directly.
 */
package com.galnovel.fortunexinwen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.fortunexinwen.adapter.LeibieListViewAdapter;
import com.galnovel.fortunexinwen.adapter.XinWenListAdapter;
import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.fortunexinwen.views.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 首页
 */
public class XinWenView extends LinearLayout implements XinWenLeiBieHandler{
	Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Backing list shared with xinWenListAdapter. Mutate it in place and then call
	 * refreshNewsList.
	 */
	public ArrayList<XinWenBean> xinwenBeans = new ArrayList<XinWenBean>();
	/**
	 * Category list shared with the category adapter and reordered in place by sortLeibies.
	 */
	public ArrayList<XinWenLeiBie> leibieBeans = new ArrayList<XinWenLeiBie>();
	
	public XinWenListAdapter xinWenListAdapter = null;		//listview adapter
	public LeibieListViewAdapter leibieListViewAdapter = null;			//type list
	
	private TextView titleView = null;
	
	ProgressBar loadingProgressBar = null;
	
	/**
	 * Starts at -2, the "all" id. Tarot mode sets it to 16, and changeLeibie sets it to the tapped
	 * id.
	 */
	int selectedLeibieId = -2;
	private boolean scrollToTop = false; //type changed, scroll to top on next refresh
	
	private View rootView = null;
	/**
	 * Forwarded to the category adapter; it is null when the view was built through the
	 * AttributeSet constructor.
	 */
	private SliderController sliderController = null;
	
	
	View jiazaiView = null;//加载view
	TextView taolunTipView = null;//加载提示
	Handler handler = new Handler();//异步处理
	Runnable delayedRunnable = new ViewDelayedRunnable(this);//加载提示处理
	
	private final int loadDelay = 500;//延迟加载时间
	
	int tipIndex = 0;
	int[] tipResIds = {R.string.jiazai_tip_info1, R.string.jiazai_tip_info2, R.string.jiazai_tip_info3};
	ProgressBar taolunProgressBar = null;

	public XinWenView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	public XinWenView(Context context, SliderController sliderController, int appType){
		super(context);
		this.sliderController = sliderController;
		this.context = context;
		// Writes the global Utils.sAppType, which XinWenDeatilActivity reads to hide its favourite
		// and share buttons. The value stays until something writes it again, such as
		// MainActivity.initViews.
		Utils.sAppType = appType;
	}
	
	/**
	 * 初始化首页view，模仿创建页面
	 */
	public void initXinWenView(){
		inflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the layout's root parameters are ignored and the
		// FILL_PARENT params below are used when it is added.
		rootView = inflater.inflate(R.layout.xinwen_main_layout, null);
		initViews();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		addView(rootView, params);
	}
	
	/**
	 * initiate page view elements
	 */
	private void initViews() {
		Utils.huanYuan();
		Utils.checkDir(context);
		//findviewbyid
		View titleLayout = rootView.findViewById(R.id.title_layout);
		
		loadingProgressBar = (ProgressBar)rootView.findViewById(R.id.loading_xinwen_progressbar);
		
		titleView = (TextView)rootView.findViewById(R.id.top_title);
		titleView.setText(R.string.xinwen_leibie_quanbu);
		
		jiazaiView = rootView.findViewById(R.id.jiazai_view);
		reloadTextView = (TextView)rootView.findViewById(R.id.jiazai_zaici);
		reloadTextView.setOnClickListener(new ViewReloadListener(this));
		taolunProgressBar = (ProgressBar)rootView.findViewById(R.id.taolun_progressbar);
		taolunTipView = (TextView)rootView.findViewById(R.id.jiazai_taolun_tishi);
		
		// Starts the tip runnable; getXinWensBenDi, called below in both branches, posts it again.
		handler.postDelayed(delayedRunnable, loadDelay);
		
		newsListView = (ListView)rootView.findViewById(R.id.webtest_listview);//news lv
		leibie_listview = (HorizontalListView)rootView.findViewById(R.id.leibie_listview);//type lv
		xinWenListAdapter = new XinWenListAdapter(context, xinwenBeans, newsListView);
		newsListView.setAdapter(xinWenListAdapter);
		newsListView.setOnScrollListener(new ViewScrollListener(this));
		//the embedded view has no title bar
		titleLayout.setVisibility(View.GONE);
		
		// Tarot mode never calls initLeibieAdapter, so leibieListViewAdapter stays null.
		// sortLeibies notifies that adapter, so it depends on the other branch having run.
		if(Utils.sAppType == Utils.APP_TAROT){ //塔罗百科
			titleView.setText(R.string.tarot_baike_title);
			// 16 is the only category loaded in this mode, and it is not among the ids built in
			// initLeibieList.
			selectedLeibieId = 16;
			getXinWensBenDi();
		}else{
			//type list initialization
			initLeibieAdapter();
			//type list data
			initLeibieList();
			// Starts the local category load and then the local news load, each on its own thread,
			// with no ordering between them.
			getLeiBieBenDi();
			getXinWensBenDi();
		}
	}
	/**
	 * initiate type list
	 */
	private void initLeibieList(){
		// -2 is "all" and -1 is favourites, the literal that changeLeibie checks. The remaining
		// ids are 1, 2, 3, 4 and 6, used as written.
		XinWenLeiBie quanbu = new XinWenLeiBie(-2, getResources().getString(R.string.xinwen_leibie_quanbu));
		XinWenLeiBie shoucang = new XinWenLeiBie(-1, getResources().getString(R.string.xinwen_leibie_shoucang));
		XinWenLeiBie xinwen = new XinWenLeiBie(1, getResources().getString(R.string.xinwen_leibie_xinwen));
		XinWenLeiBie fengshui = new XinWenLeiBie(2, getResources().getString(R.string.xinwen_leibie_fengshui));
		XinWenLeiBie shengxiao = new XinWenLeiBie(3, getResources().getString(R.string.xinwen_leibie_shengxiao));
		XinWenLeiBie meiwen = new XinWenLeiBie(4, getResources().getString(R.string.xinwen_leibie_meiwen));
		XinWenLeiBie xiangshu = new XinWenLeiBie(6, getResources().getString(R.string.xinwen_leibie_xiangshu));
		
		leibieBeans.add(quanbu);
		leibieBeans.add(shoucang);
		leibieBeans.add(xinwen);
		leibieBeans.add(fengshui);
		leibieBeans.add(shengxiao);
		leibieBeans.add(meiwen);
		leibieBeans.add(xiangshu);
	}
	/**
	 * download new data from service
	 */
	final void getLeiBieServer(){
		new Thread(new ViewLeibieServerTask(this)).start();
	}
	/**
	 * request local data
	 */
	private void getLeiBieBenDi(){
		new Thread(new LeibieLocalTask(this)).start();
	}
	//type layout
	public HorizontalListView leibie_listview = null;		//type lv
	
	private void initLeibieAdapter(){
		// Here this view is the category handler and context is passed separately, whereas
		// MainActivity passes itself for both. The slider controller is then handed over as well.
		leibieListViewAdapter = new LeibieListViewAdapter(this, context, leibieBeans);
		leibieListViewAdapter.setSliderController(sliderController);
		leibie_listview.setAdapter(leibieListViewAdapter);
	}
	/**
	 * Unlike MainActivity.showLoadingForNews, this starts a NewsLocalTask; getXinWensServer starts
	 * the server load separately.
	 */
	final void getXinWensBenDi(){
		newsListView.setVisibility(View.GONE);
		leibie_listview.setVisibility(View.GONE);
		jiazaiView.setVisibility(View.VISIBLE);
		taolunProgressBar.setVisibility(View.VISIBLE);
		reloadTextView.setVisibility(View.GONE);
		
		taolunTipView.setText(R.string.jiazai_tip_info1);
		
		handler.postDelayed(delayedRunnable, loadDelay);
		
		// The task runs off the UI thread, so view updates it causes must go through the main
		// thread, such as uiHandler.
		new Thread(new NewsLocalTask(this)).start();
	}
	/**
	 * loading layout for showing user’s favorite
	 */
	private void getShouCang(){
		newsListView.setVisibility(View.GONE);
		leibie_listview.setVisibility(View.GONE);
		jiazaiView.setVisibility(View.VISIBLE);
		taolunProgressBar.setVisibility(View.VISIBLE);
		reloadTextView.setVisibility(View.GONE);
		
		taolunTipView.setText(R.string.jiazai_tip_info1);
		
		handler.postDelayed(delayedRunnable, loadDelay);
		
		new Thread(new ShouCangTask(this)).start();
	}
	
	final void getXinWensServer(){
		new Thread(new NewsServerLoadTask(this)).start();
	}
	
	/*
	 * sort type list
	 */
	final void sortLeibies(){
		// The comparator is built with this view, and the adapter is notified because it holds the
		// same list.
		Collections.sort(leibieBeans, new ViewLeibieComparator(this));
		leibieListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * refresh news list, scroll to top if the type was changed
	 */
	final void refreshNewsList(){
		xinWenListAdapter.notifyDataSetChanged();
		// Cleared before scrolling so only the first refresh after a category change jumps to the
		// top.
		if(scrollToTop){
			scrollToTop = false;
			newsListView.setSelection(0);
		}
	}

	ListView newsListView = null;//listview
	/**
	 * Created at field initialisation, so this view must be constructed on the main thread for the
	 * handler to post there.
	 */
	Handler uiHandler = new ViewUiHandler(this);
	TextView reloadTextView = null; //button (reload)
	@Override
	public void updateTitle(String text){
		if(titleView != null){
			titleView.setText(text);
		}
	}
	/**
	 * listener of changing news type
	 * */
	@Override
	public void changeLeibie(int leibieId){
		scrollToTop = true;
		Utils.PAGE_NO = 1;
		this.selectedLeibieId = leibieId;
		// Compares against the shared Utils.sSelectLeiBieId; a repeat tap resets only paging,
		// selection and the scroll flag.
		if(Utils.sSelectLeiBieId != leibieId){
			// -1 is the favourites id created in initLeibieList.
			if(leibieId == -1){
				//favorites: show loading layout and load them
				getShouCang();
			}else{
			//other types: show loading layout and load news
				getXinWensBenDi();
			}
			// Cleared after the loading thread has started, while the news list view is hidden.
			xinwenBeans.clear();
		}
	}

}

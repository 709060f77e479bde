/*
 * Activity that shows a horizontal strip of news categories above a news list, with a loading
 * panel that covers both while data is fetched. initViews wires the views, posts delayedRunnable
 * on the handler, starts a local-load thread and then calls showLoadingForNews, which starts a
 * server thread. The background tasks receive the activity itself and share its lists, selected
 * category id and tip fields. refreshNewsList and sortLeibies notify the adapters after those
 * lists change. changeLeibie handles category switches: it resets paging, flags a scroll to top,
 * and reloads only when the id differs from Utils.sSelectLeiBieId.
 */
package com.galnovel.fortunexinwen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.fortunexinwen.adapter.LeibieListViewAdapter;
import com.galnovel.fortunexinwen.adapter.XinWenListAdapter;
import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.publicutils.views.HorizontalListView;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 新闻主页
 */
public class MainActivity extends FatherActivity implements XinWenLeiBieHandler{
	/**
	 * Backing list for xinWenListAdapter, which receives this same instance in initViews. Changes
	 * must go to this list and be followed by refreshNewsList.
	 */
	public ArrayList<XinWenBean> xinwenBeans = new ArrayList<XinWenBean>();
	/**
	 * Filled in a fixed order by initLeibieList and reordered in place by sortLeibies. The
	 * category adapter holds this same instance.
	 */
	public ArrayList<XinWenLeiBie> leibieBeans = new ArrayList<XinWenLeiBie>();
	
	public XinWenListAdapter xinWenListAdapter = null;		//listview adapter
	public LeibieListViewAdapter leibieListViewAdapter = null;			//type
	
	private TextView titleView = null;
	
	ProgressBar loadingProgressBar = null;
	
	/**
	 * Starts at -2, the id of the first "all" entry built in initLeibieList. changeLeibie
	 * overwrites it with the tapped id.
	 */
	int selectedLeibieId = -2;
	private boolean scrollToTop = false; //type changed, scroll to top on next refresh
	
	View jiazaiView = null;
	TextView taolunTipView = null;
	Handler handler = new Handler();

	/**
	 * Posted after loadDelay each time a loading panel is shown. It is built with this activity,
	 * whose tipIndex, tipResIds and taolunTipView fields are package-private.
	 */
	Runnable delayedRunnable = new DelayedLoadRunnable(this);
	
	private final int loadDelay = 500; //delay of the loading tip runnable, in milliseconds
	
	/**
	 * Index into tipResIds. Both loading methods reset the tip text to the first of the three
	 * strings.
	 */
	int tipIndex = 0;
	int[] tipResIds = {R.string.jiazai_tip_info1, R.string.jiazai_tip_info2, R.string.jiazai_tip_info3};
	ProgressBar taolunProgressBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xinwen_main_layout);
		initViews();
	}
	/**
	 * initiation page view elements
	 */
	private void initViews() {
		// Sets the global app type before Utils.huanYuan and checkDir run. XinWenView writes the
		// same static field from its constructor instead.
		Utils.sAppType = Utils.APP_YULE;
		Utils.huanYuan();
		Utils.checkDir(this);
		
		loadingProgressBar = (ProgressBar)findViewById(R.id.loading_xinwen_progressbar);
		
		titleView = (TextView)findViewById(R.id.top_title);
		titleView.setText(R.string.xinwen_leibie_quanbu);
		
		Button proviewView = (Button)findViewById(R.id.action_button);
		// The layout's action button is not used on this screen.
		proviewView.setVisibility(View.GONE);
		
		//返回，点击事件
		ImageButton imageButton = (ImageButton)findViewById(R.id.back_imagebutton);
		imageButton.setOnClickListener(new BackClickListener(this));
		
		
		jiazaiView = findViewById(R.id.jiazai_view);
		reloadTextView = (TextView)findViewById(R.id.jiazai_zaici);
		reloadTextView.setOnClickListener(new ReloadClickListener(this));
		taolunProgressBar = (ProgressBar)findViewById(R.id.taolun_progressbar);
		taolunTipView = (TextView)findViewById(R.id.jiazai_taolun_tishi);
		handler.postDelayed(delayedRunnable, loadDelay);
		
		newsListView = (ListView)findViewById(R.id.webtest_listview);
		// The adapter receives the list view as well as the backing list. onDestroy later calls
		// its recycle.
		xinWenListAdapter = new XinWenListAdapter(this, xinwenBeans, newsListView);
		newsListView.setAdapter(xinWenListAdapter);
		newsListView.setOnScrollListener(new NewsScrollListener(this));
		
		// Order: the adapter is created on the still-empty leibieBeans, and the seven categories
		// are added afterwards without a notify call here.
		initLeibieAdapter();
		initLeibieList();
		
		// Two threads are started back to back: a LocalLoadTask here and a NewsServerTask through
		// showLoadingForNews. Both receive this activity, and nothing here orders their
		// completion.
		startLocalLoad();
		showLoadingForNews();
	}
	
	/**
	 * initiate type list
	 */
	private void initLeibieList() {
		// -2 is "all", matching the initial selectedLeibieId, and -1 is favourites. The remaining
		// ids are 1, 2, 3, 4 and 6 and are used exactly as written.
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
	final void startServerLoad(){
		new Thread(new ServerLoadTask(this)).start();
	}
	/**
	 * request local data
	 */
	private void startLocalLoad(){
		new Thread(new LocalLoadTask(this)).start();
	}
	//type layout
	HorizontalListView leibieListView = null;		//type listview
	
	private void initLeibieAdapter(){
		leibieListView = (HorizontalListView)findViewById(R.id.leibie_listview);
		leibieListViewAdapter = new LeibieListViewAdapter(MainActivity.this, MainActivity.this, leibieBeans);
		leibieListView.setAdapter(leibieListViewAdapter);
	}
	/**
	 * show loading layout for news list
	 */
	final void showLoadingForNews(){
		// Hides both lists and the reload link, then shows the loading panel with its spinner, so
		// only the panel is visible while the task runs.
		newsListView.setVisibility(View.GONE);
		leibieListView.setVisibility(View.GONE);
		jiazaiView.setVisibility(View.VISIBLE);
		taolunProgressBar.setVisibility(View.VISIBLE);
		reloadTextView.setVisibility(View.GONE);
		
		taolunTipView.setText(R.string.jiazai_tip_info1);
		
		// Restarts the tip runnable for this loading round.
		handler.postDelayed(delayedRunnable, loadDelay);
		
		// The task runs off the UI thread. Any view changes it triggers must reach the main
		// thread, for example through uiHandler, because Android views are single-threaded.
		new Thread(new NewsServerTask(this)).start();
	}
	
	/**
	 * loading layout for showing user’s favorite
	 */
	private void showLoadingForShouCang(){
		newsListView.setVisibility(View.GONE);
		leibieListView.setVisibility(View.GONE);
		jiazaiView.setVisibility(View.VISIBLE);
		taolunProgressBar.setVisibility(View.VISIBLE);
		reloadTextView.setVisibility(View.GONE);
		
		taolunTipView.setText(R.string.jiazai_tip_info1);
		
		handler.postDelayed(delayedRunnable, loadDelay);
		
		new Thread(new ShouCangLoadTask(this)).start();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	final void loadLeibieData(){
		new Thread(new LeibieLoadTask(this)).start();
	}
	/**
	 * sort type list
	 */
	final void sortLeibies(){
		// The comparator is built with this activity, so the order can depend on its state. The
		// adapter is notified right after because it holds the same list.
		Collections.sort(leibieBeans, new LeibieComparator(this));
		leibieListViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * refresh news list, scroll to top if the type was changed
	 */
	final void refreshNewsList(){
		xinWenListAdapter.notifyDataSetChanged();
		// scrollToTop is cleared before setSelection(0), so only the first refresh after a
		// category change jumps to the top. Later refreshes keep the scroll position.
		if(scrollToTop){
			scrollToTop = false;
			newsListView.setSelection(0);
		}
	}
	
	/**
	 * 预加载dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only id 1 yields a progress dialog; any other id returns null.
		switch (id) {
		case 1:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.app_name));
			break;
		}
		return dialog;
	}
	ListView newsListView = null;//listview
	/**
	 * Created during field initialisation. Because activities are constructed on the main thread,
	 * this handler posts to the main looper.
	 */
	Handler uiHandler = new UiHandler(this);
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
		// The scroll flag, PAGE_NO and selectedLeibieId are reset even when the same category is
		// tapped again. Only the reload and the clear are skipped in that case.
		scrollToTop = true;
		Utils.PAGE_NO = 1;
		this.selectedLeibieId = leibieId;
		// Compares against the shared Utils.sSelectLeiBieId, not selectedLeibieId, which was just
		// overwritten.
		if(Utils.sSelectLeiBieId != leibieId){
			if(leibieId == Utils.LEIBIE_SHOUCANG){
				//favorites: show loading layout and load them
				showLoadingForShouCang();
			}else{
			//other types: show loading layout and load news
				showLoadingForNews();
			}
			// The list is cleared after the loading thread has started. The news list view is
			// already hidden at that point.
			xinwenBeans.clear();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// xinWenListAdapter is assigned in initViews, so this call relies on onCreate having
		// completed.
		xinWenListAdapter.recycle();
	}
}

/*
 * Builds a list screen inside this LinearLayout and wires its controls to a TaoLunUtils helper,
 * which holds the current list type (check_type), the shown items and their adapter. init must run
 * once before the other methods. It fills static paths and the screen size, inflates the content,
 * tags the time, random and favourites buttons and hooks them to CheckClickListener, then starts a
 * task that refreshes the shown times every five minutes. Pull-to-refresh goes through
 * onHeaderRefresh, which uses canRefresh to refuse a second pull until the helper's result sets it
 * back. Attaching to or detaching from a window restarts or stops the timed task.
 */
package com.galnovel.fortunejoy;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.galnovel.fortunejoy.utils.DataUtils;
import com.galnovel.fortunejoy.utils.Utils;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.publicutils.PublicUtils;

import java.io.File;

public class JoyView extends LinearLayout implements AbsListView.OnScrollListener, PullToRefreshView.OnHeaderRefreshListener{
	
	
	boolean canRefresh = true; // 判断是否多次刷新
	
	TaoLunUtils taoLunUtils = null;
	
	private Context context = null;
	private LayoutInflater inflater = null;
	
	
	/**
	 * 300000 ms is five minutes between runs of delayedTask.
	 */
	long delayMillis = 300000; // 延时时间
	
	Handler handler = new Handler();
	
	View checkLayout = null; // 选择栏
	
	private CheckClickListener checkListener = null; // 选择按钮监听器
	
	View shijianCheckFlag 	= null;		// 时间排序勾选标志
	View suijiCheckFlag 	= null;		// 随机排序勾选标志
	View shoucangCheckFlag 	= null;		// 收藏勾选标志
	
	
	/**
	 * One instance is posted and removed throughout, so removeCallbacks in the attach and detach
	 * handlers finds the pending post.
	 */
	private Runnable delayedTask = new DelayedTask(this);
	
	/**
	 * Only nichengId and fensiId are kept, in static DataUtils fields shared by every JoyView;
	 * init must still be called before the view shows anything.
	 */
	public JoyView(Context context, String shenghuo, String qiaomen, String shihuo, String nichengId, String fensiId) {
		super(context);
		DataUtils.NICHENG_ID = nichengId;
		DataUtils.FENSI_ID = fensiId;
		this.context = context;
	}
	
	public JoyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	
	/*
	 * 改变选择栏显示与隐藏状态
	 */
	public void changCheckLayout() {
		// Any state other than GONE, including INVISIBLE, counts as shown and gets hidden.
		if (checkLayout != null) {
			if (checkLayout.getVisibility() == View.GONE) {
				checkLayout.setVisibility(View.VISIBLE);
			} else {
				checkLayout.setVisibility(View.GONE);
			}
		}
	
	}
	
	/*
	 * 消失 checkLayout
	 */
	public void dismissCheckLayout() {
		if (checkLayout != null) {
			if (checkLayout.getVisibility() == View.VISIBLE) {
				checkLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * 获取类型名字
	 */
	public String getTitle() {
		
		// Reads taoLunUtils directly, so this must not be called before init; types other than 3
		// and 4 keep the default title.
		String str = context.getResources().getString(R.string.joyview_defalut_title);
		
		switch(taoLunUtils.check_type) {
		case 3:
			str = context.getResources().getString(R.string.joyview_shoucang_title);
			break;
		case 4:
			str = context.getResources().getString(R.string.joyview_shangcheng_title);
			break;
		}
		
		return str;
	}
	
	/*
	 * 初始化控件
	 */
	public void init(int checkType) {
		// The database path is rebuilt on every init as the databasesm folder plus fortune.db.
		Utils.sJoyPath = PublicUtils.getFilePath(context, "databasesm");
		Utils.DATABASEFILENAME1 = Utils.sJoyPath + File.separator + "fortune.db";
		
		
		// The stored screen size is later read by PicViewerActivity to center pictures.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		DataUtils.screenWidth = dm.widthPixels;
		DataUtils.screenHeight = dm.heightPixels;
		
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.joyview_content, null);
		
		checkListener = new CheckClickListener(this);
		
		
		/*
		 * 时间 - 随机 - 收藏 选择栏
		 */
		checkLayout = view.findViewById(R.id.check_layout);
		ImageButton timeCheck = (ImageButton)view.findViewById(R.id.shijian_check);
		ImageButton randomCheck = (ImageButton)view.findViewById(R.id.suiji_check);
		ImageButton collectionCheck = (ImageButton)view.findViewById(R.id.shoucang_check);
		
		/*
		 * 时间 - 随机 - 收藏 勾选符号
		 */
		shijianCheckFlag = view.findViewById(R.id.shijian_check_flag);
		suijiCheckFlag = view.findViewById(R.id.suiji_check_flag);
		shoucangCheckFlag = view.findViewById(R.id.shoucang_check_flag);
		
		/*
		 * 设置选择按钮标志
		 */
		timeCheck.setTag(1);
		randomCheck.setTag(2);
		collectionCheck.setTag(3);
		
		
		/*
		 * 设置选择按钮监听器
		 */
		timeCheck.setOnClickListener(checkListener);
		randomCheck.setOnClickListener(checkListener);
		collectionCheck.setOnClickListener(checkListener);
	
		
		// 淘论相关活动初始化
		taoLunUtils = new TaoLunUtils(context, view, this, checkType);
		
		
		// 将界面显示出来
        this.addView(view);
		
		// 淘论相关活动初始化
		taoLunUtils.init();
		
		// 延时 5 分钟执行延时任务
		handler.postDelayed(delayedTask, delayMillis);
	}
	
	
	/*
	 *  判断选择控件是否显示
	 */
	public boolean isOpen() {
		// False before init, when checkLayout is still null.
		return checkLayout != null && checkLayout.getVisibility() == View.VISIBLE;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only after init. Removing first keeps a single pending post, since init has already
		// queued the task before the view is attached.
		if (taoLunUtils != null) {
			handler.removeCallbacks(delayedTask);
			handler.postDelayed(delayedTask, delayMillis);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task so it no longer fires for a view that has left the window.
		handler.removeCallbacks(delayedTask);
		super.onDetachedFromWindow();
	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * If init hasn't run, nothing happens. A pull while canRefresh is true and check_type is
	 * neither time, random nor favourites (for example 4) calls neither helper method.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// canRefresh is cleared before fetching; the result (TaoLunUtils.handleHeaderRefreshResult)
		// sets it back. Only pulls with check_type SHIJIAN_TYPE reach the server.
		if ((taoLunUtils != null) && canRefresh && taoLunUtils.check_type == TaoLunUtils.SHIJIAN_TYPE) { // 更新
			canRefresh = false;
			
			taoLunUtils.refreshTaoLunItemFromServer(false, false);
			
			canRefresh = false;
		} else if ((taoLunUtils != null) && (!canRefresh || taoLunUtils.check_type == TaoLunUtils.SUIJI_TYPE || taoLunUtils.check_type == TaoLunUtils.SHOUCANG_TYPE)) { // 重复刷新
			taoLunUtils.doNothing();
		}
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	
	/** Every few minutes the shown times ("N分钟前") are brought up to date. */
	static class DelayedTask implements Runnable {
		private final JoyView view;

		DelayedTask(JoyView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// The task runs without a helper too and reposts itself each time, so it repeats every
			// delayMillis until onDetachedFromWindow removes it.
			if (view.taoLunUtils != null) {
				TaoLunUtils.refreshPrettyTimes(view.taoLunUtils.showItems);
				view.taoLunUtils.adapter.notifyDataSetChanged();
			}
			view.handler.postDelayed(this, view.delayMillis);
		}
	}

	/** Time, random or favourites (the button's tag is the list type): tick it and load. */
	static class CheckClickListener implements View.OnClickListener {
		private final JoyView view;

		CheckClickListener(JoyView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// The tag is the Integer set in init; a button without a tag would fail here.
			int type = ((Integer) v.getTag()).intValue();
			view.taoLunUtils.check_type = type;
			// Exactly one tick shows when type equals one of the three constants.
			view.shijianCheckFlag.setVisibility(type == TaoLunUtils.SHIJIAN_TYPE ? View.VISIBLE : View.INVISIBLE);
			view.suijiCheckFlag.setVisibility(type == TaoLunUtils.SUIJI_TYPE ? View.VISIBLE : View.INVISIBLE);
			view.shoucangCheckFlag.setVisibility(type == TaoLunUtils.SHOUCANG_TYPE ? View.VISIBLE : View.INVISIBLE);
			view.dismissCheckLayout();
			// Any type other than random or favourites, including 1, loads the time-sorted list.
			if (type == TaoLunUtils.SUIJI_TYPE) {
				view.taoLunUtils.suijiJiaZai();
			} else if (type == TaoLunUtils.SHOUCANG_TYPE) {
				view.taoLunUtils.shoucangJiaZai();
			} else {
				view.taoLunUtils.shijianJiaZai();
			}
		}
	}
}

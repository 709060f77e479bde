/*
 * Shows a paged leaderboard ranked either by points or by money, as chosen by the "ismoney" intent
 * extra. init builds the list with a header row for the user's own rank, shows a progress dialog
 * and requests page 1. handleMessage reads replies with what 1 as a RankBean and acts on its
 * refresh type: 1 is the first load, 2 a pull-down reset and 3 a footer load. page always holds
 * the next page to fetch. A reset replaces the items, other loads append, and the pull view is
 * told to finish the matching refresh. The header with rank, name, level, points and face is
 * filled only while page is 1.
 */
package com.galnovel.wealth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

/**
 * 排行榜页面
 */
public class RankActivity extends FatherActivity implements Handler.Callback,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	public int isMoney = 0; //0 积分排行 1 金额
	/**
	 * Advanced only after a successful reply, so failed loads retry the same page.
	 */
	public int page = 1;
	public PullToRefreshView refreshView;
	public ListView rankListView = null;
	public RankListAdapter adapter = null;
	public LayoutInflater inflater = null;
	public ArrayList<RankItemBean> items = null;
	public Handler handler = null;
	public View myRankView = null;
	/**
	 * Shared by showDialog, onCreateDialog and removeDialog.
	 */
	public final int dialogId = 1;
	
	private void init(){
		isMoney = getIntent().getIntExtra("ismoney", 0);
		inflater = LayoutInflater.from(this);
		handler = new Handler(this);
		TextView titleView = (TextView)findViewById(R.id.top_title);
		titleView.setText(R.string.wealth_rankpoints_title);
		View actionButton = findViewById(R.id.action_button_helper);
		actionButton.setVisibility(View.GONE);
		
		ImageButton back = (ImageButton)findViewById(R.id.back_imagebutton);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		items = new ArrayList<RankItemBean>();
		refreshView = (PullToRefreshView)findViewById(R.id.rank_pullview);
		
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// Pulling stays disabled until the first successful load turns it on in handleMessage.
		refreshView.draggable(false);
		rankListView = (ListView)findViewById(R.id.rank_listview);
		myRankView = inflater.inflate(R.layout.wealth_rank_myrank, null);
		// The header must be added before setAdapter; it stays invisible until showMyRank fills
		// it.
		rankListView.addHeaderView(myRankView);
		myRankView.setVisibility(View.INVISIBLE);
		adapter = new RankListAdapter(this,items,rankListView,isMoney);
		rankListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		showDialog(dialogId);
		// Refresh type 1 marks the first load, which completes neither the header nor the footer
		// refresh.
		WealthUtils.getRanks(UserInfoUtils.sUserInfo.getUserId(),page, isMoney, handler,1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wealth_rank);
		init();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 1){
			// The dialog is removed on every reply, including refreshes that never showed it.
			removeDialog(dialogId);
			RankBean rankBean = (RankBean)msg.obj;
			
			if("-1".equals(rankBean.getStatus())){//网络错误
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(rankBean.getStatus())){//解析错误
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if(RankBean.NOMORE.equals(rankBean.getStatus())){//没有更多
				// The toast tells apart reaching the end of the data and having no rank data at
				// all.
				if(items.size() > 0)
					PublicUtils.toastInfo(this, "没有更多数据了");
				else
					PublicUtils.toastInfo(this, "没有获取到排名数据");
				refreshView.pullDownOnly();
			}else if(RankBean.SUCC.equals(rankBean.getStatus())){//请求成功
				// Resetting page before showMyRank lets a pull-down refresh the header. For
				// example, a first load with page 1 shows the header and sets page to 2. A footer
				// reply then moves page to 3 and skips the header. A pull-down reply resets page
				// to 1, redraws the header and leaves page at 2.
				if(2 == rankBean.getRefreshType())
					page = 1;
				showMyRank(rankBean);//显示自己的排名
				refreshView.draggable(true);
				page++;
				if(2 == rankBean.getRefreshType()){
					// The list is cleared only after a successful reset, so a failed pull-down
					// keeps the old rows.
					items.clear();
				}
				items.addAll(rankBean.itemBeans);
				items.size();
				adapter.notifyDataSetChanged();
			}else{
				PublicUtils.toastInfo(this, R.string.public_unknownerror_tip);	
			}
			
			/*刷新View*/
			if(2 == rankBean.getRefreshType()){
				refreshView.onHeaderRefreshComplete();
			}else if(3 == rankBean.getRefreshType()){
				refreshView.onFooterRefreshComplete();
			}
		}
		// Returning false also passes the message to the Handler's own handleMessage.
		return false;
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch (id) {
		case dialogId:
			dialog = new ProgressDialog(this);
			// Back dismisses the dialog, but the request still runs and its reply still arrives in
			// handleMessage.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getResources().getString(R.string.wealth_rankloading_tip));
			break;

		default:
			break;
		}
		// Unknown ids return null.
		return dialog;
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// page already points at the next unfetched page, so no increment is needed here.
		WealthUtils.getRanks(UserInfoUtils.sUserInfo.getUserId(),
				page, isMoney, handler,3);
	}
	
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		/*下拉重置数据*/
		WealthUtils.getRanks(UserInfoUtils.sUserInfo.getUserId(),
				1, isMoney, handler,2);
	}
	
	/**
	 * 显示自己的排名
	 */
	private void showMyRank(RankBean rankBean){
		// Runs only for page 1 replies that carry a myrank value; later pages leave the header as
		// it is.
		if(page != 1 || rankBean.myRank == null)
			return;
		myRankView.setVisibility(View.VISIBLE);
		TextView myRankTextView = (TextView)findViewById(R.id.myrank_textview);
		myRankTextView.setVisibility(View.VISIBLE);
		String tip = String.format(getResources().getString(R.string.wealth_myrank_tip), rankBean.myRank.rank);
		SpannableStringBuilder style = new SpannableStringBuilder(tip);
		// Only the first five characters of the formatted tip are coloured.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wealth_userinfo_color)),
				0,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		myRankTextView.setText(style);
		// A rank of 0 or less hides the text but keeps its space in the layout.
		if(rankBean.myRank.rank > 0){
			myRankTextView.setVisibility(View.VISIBLE);
		}else{
			myRankTextView.setVisibility(View.INVISIBLE);
		}
		TextView usernameView = (TextView)findViewById(R.id.username);
		usernameView.setText(UserInfoUtils.sUserInfo.getName());
		
		final RoundedImageView faceImageView = (RoundedImageView)findViewById(R.id.face_imageview);
		String faceURL = UserInfoUtils.sUserInfo.getFaceUrl();
		String tag = UserInfoUtils.sUserInfo.getFace();
		
		/*等级信息显示*/
		TextView levelNameView = (TextView)findViewById(R.id.levelname);
		TextView levelTipView = (TextView)findViewById(R.id.leveltip);
		TextView pointsTipView = (TextView)findViewById(R.id.pointstip);
		levelNameView.setText(UserInfoUtils.sUserInfo.getLevelName());
		levelTipView.setText(String.format(getResources().getString(R.string.wealth_level_tip), UserInfoUtils.sUserInfo.getLevel()));
		pointsTipView.setText(String.format(getResources().getString(R.string.wealth_points_tip), UserInfoUtils.sUserInfo.getUserPoints()));
		// The face is loaded only when the user's face value is non-empty. Otherwise the default
		// icon is shown.
		if(tag != null && !"".equals(tag)){
			PublicImageLoader imageLoader = PublicUtils.getImageLoader(this);
			Drawable drawable = imageLoader.loadDrawable(0, faceURL, new PublicImageLoader.ImageCallback() {
				
				@Override
				public void loadProgress(int position, String imageURL, String tag) {
				}
				
				@Override
				public void imageLoaded(int position, Drawable drawable, String imageURL) {
					if(faceImageView != null && drawable != null){
						faceImageView.setImageDrawable((BitmapDrawable)drawable);
					}else{
						faceImageView.setImageResource(R.drawable.public_noauthorpic_icon);
					}
				}
			}, false, tag);
			// Without an immediate drawable, the default icon stays until the callback replaces
			// it.
			if(drawable == null){
				faceImageView.setImageResource(R.drawable.public_noauthorpic_icon);
			}else{
				faceImageView.setImageDrawable((BitmapDrawable)drawable);
			}
		}else{
			faceImageView.setImageResource(R.drawable.public_noauthorpic_icon);
		}
	}
}

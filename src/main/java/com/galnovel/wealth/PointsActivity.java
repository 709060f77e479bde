/*
 * Shows the signed-in user's avatar, level name, level and points, plus a list of level thresholds
 * with progress toward the next level. onCreate creates a Handler on this activity, asks
 * WealthUtils.userLevels for the level table, then builds the views. The reply arrives in
 * handleMessage, which refills levelItems in place, sorts it by id, refreshes the adapter and
 * calls updateLevelInfo. updateLevelInfo finds the user's current and next level entries and sets
 * the points-needed text and progress bar. onResume refreshes the level and points text and reruns
 * updateLevelInfo once levels have loaded.
 */
package com.galnovel.wealth;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicImageLoader.ImageCallback;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/*
 * 积分页面
 */

public class PointsActivity extends FatherActivity implements Callback {

	public Handler handler = null;
	/**
	 * The same list object is handed to the adapter in initViews, and handleMessage clears and
	 * refills it rather than assigning a new list, so the adapter keeps seeing the current levels.
	 */
	public ArrayList<LevelItemBean> levelItems = new ArrayList<LevelItemBean>();
	public LevelListAdapter adapter = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);						// 去掉标题栏
		setContentView(R.layout.wealth_points_main);
		loadLevels();
	}

	
	//加载积分级别
	private void loadLevels(){
		// The handler must exist before the request is made, because the level reply is delivered
		// to handleMessage through it. Messages reach it on the main looper only after onCreate
		// returns, so the adapter built in initViews already exists by then.
		handler = new Handler(this);
		WealthUtils.userLevels(this, handler);
		initViews();
	}
	
	
	private void initViews(){

		ImageButton backBtn = (ImageButton) findViewById(R.id.back_imagebutton);	// 返回
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PointsActivity.this.finish();
			}
		});
		
		View rankLayout = this.findViewById(R.id.rank_layout);
		View pointsLayout = this.findViewById(R.id.points_layout);
		
		
		rankLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ismoney", 0);
				intent.setClass(PointsActivity.this, RankActivity.class);
				PointsActivity.this.startActivity(intent);
			}
		});
		
		pointsLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MissionUtils.gotoMission(PointsActivity.this);
			}
		});
		//头像
		final RoundedImageView faceView = (RoundedImageView)findViewById(R.id.face_imageview);
		final ImageView noFaceView = (ImageView)findViewById(R.id.noface_imageview);
		
		// The avatar is shown only when the face tag is non-empty; the URL is what gets loaded,
		// and the tag is passed through to the loader.
		String picURL = UserInfoUtils.sUserInfo.getFaceUrl();
		String faceTag = UserInfoUtils.sUserInfo.getFace();
		
		if(faceTag == null || "".equals(faceTag)){
			faceView.setVisibility(View.INVISIBLE);
			noFaceView.setVisibility(View.VISIBLE);
			
		}else{
			PublicImageLoader imageLoader = PublicUtils.getImageLoader(this);
			Drawable drawable = null;
			// Both ways the loader can answer are handled: a drawable returned at once, below, and
			// the imageLoaded callback. Each path switches between the avatar and the placeholder.
			drawable = imageLoader.loadDrawable(0, picURL, new  ImageCallback() {
				
				@Override
				public void loadProgress(int pos, String url, String tag) {
				}
				
				@Override
				public void imageLoaded(int pos, Drawable drawable, String tag) {
					if(faceView != null && drawable != null){
						// The drawable is cast to BitmapDrawable, so any other drawable type would
						// throw ClassCastException.
						faceView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
						faceView.setVisibility(View.VISIBLE);
						noFaceView.setVisibility(View.INVISIBLE);
					}else{
						faceView.setVisibility(View.INVISIBLE);
						noFaceView.setVisibility(View.VISIBLE);
					}
				}
			}, false, faceTag);
			
			if(drawable != null){
				faceView.setVisibility(View.VISIBLE);
				noFaceView.setVisibility(View.INVISIBLE);
				faceView.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
			}else{
				faceView.setVisibility(View.INVISIBLE);
				noFaceView.setVisibility(View.VISIBLE);
			}
		}
		
		TextView nameTipTV = (TextView)findViewById(R.id.levelname_textview);
		String nameTip = String.format(getResources().getString(R.string.wealth_levelname_tip), UserInfoUtils.sUserInfo.getLevelName());
		SpannableStringBuilder nameStyle = new SpannableStringBuilder(nameTip);
		// Colours the first five characters white, the label part of the formatted tip. The
		// formatted string must be at least five characters long, or setSpan throws.
		nameStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  //设置指定位置文字的颜色
		nameTipTV.setText(nameStyle); //"等级头衔：xxxx"  设置到TextView上
		
		ListView levelListView = (ListView)findViewById(R.id.level_listview);
		LayoutInflater inflater = LayoutInflater.from(this);
		View headView = inflater.inflate(R.layout.wealth_level_headview, null);
		// The header is added before setAdapter, the order older ListView versions require.
		levelListView.addHeaderView(headView);
		
		adapter = new LevelListAdapter(this, levelItems);
		levelListView.setAdapter(adapter);
		
	}
	
	
	/**
	 * Requires levelItems to be loaded. If several entries share an id, the last one wins. If
	 * either the current or the next level is missing, for example at the top level, the tip is
	 * hidden and the bar is left unchanged.
	 */
	public void updateLevelInfo(){
		
		LevelItemBean currentBean = null;
		LevelItemBean nextBean = null;
		
		//查找当前级别和下一级的对象
		for(LevelItemBean bean : levelItems){
			if(bean.id == UserInfoUtils.sUserInfo.getLevel()){
				currentBean = bean;		//当前级别
			} else if(bean.id == (UserInfoUtils.sUserInfo.getLevel() + 1) ){
				nextBean = bean;		//下一级别
			}
		}
		
		//还差多少经验值升级、进度条
		TextView levelUpTV = (TextView)findViewById(R.id.leveluptip_textview);
		if(nextBean == null || currentBean == null){
			levelUpTV.setVisibility(View.INVISIBLE);
			return;
		}else{
			// Worked example: current level 100 points, next level 300, user has 250. That gives
			// diff 50 and curLevelPoints 150 out of 200, so the bar is set to 75. When diff is
			// zero or less, the tip is hidden and the bar is not touched.
			int diffPoints = nextBean.points - UserInfoUtils.sUserInfo.getUserPoints();
			if(diffPoints > 0){
				levelUpTV.setVisibility(View.VISIBLE);
				String levelUpTip = String.format(getResources().getString(R.string.wealth_levelup_tip), diffPoints);
				levelUpTV.setText(levelUpTip);
				
				int userPoints = UserInfoUtils.sUserInfo.getUserPoints();
				int currentPoints = currentBean.points;
				int curLevelPoints = userPoints - currentPoints;	//用户当前等积分值
				int nextPoints = nextBean.points;					//升级到下一级的所需积分值
				int levelDiffPoints = nextPoints - currentPoints;	//该级别积分值差距
				
				// Skips the bar when the user has fewer points than the current level's floor, or
				// when the level span is not positive, which would divide by zero.
				if(curLevelPoints >= 0 && levelDiffPoints > 0){
					ProgressBar levelProBar = (ProgressBar)findViewById(R.id.level_progress);
					float progressRate = (float)curLevelPoints / (float)levelDiffPoints;
					progressRate = progressRate * 100;
					levelProBar.setProgress((int)(progressRate));		//进度
				}
			}else{
				levelUpTV.setVisibility(View.INVISIBLE);
			}
		}	
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
		//积分
		TextView levelInfoTextView = (TextView) findViewById(R.id.levelinfo_textview);
		String tip = String.format(getResources().getString(R.string.wealth_levelinfo_tip), UserInfoUtils.sUserInfo.getLevel(), UserInfoUtils.sUserInfo.getUserPoints());
		levelInfoTextView.setText(tip);	//"等级 1  经验值1231"
		
		// Before the level table arrives, the list is empty and the update is skipped;
		// handleMessage runs it once the data lands. On return from other screens, this refreshes
		// the figures with the user's current points.
		if(this.levelItems.size() > 0){
			updateLevelInfo();
		}
	}

	
	
	@Override
	public boolean handleMessage(Message msg) {
		
		if(msg.what == 1){
			
			LevelBean resultObj = (LevelBean)msg.obj;
			// Only status "1" changes anything; any other status leaves the list and views as they
			// were.
			if("1".equals(resultObj.getStatus())){
				
				//清先、重加、排序
				this.levelItems.clear();
				this.levelItems.addAll(resultObj.itemBeans);
				
				Collections.sort(this.levelItems, new Comparator<LevelItemBean>(){
					
					@Override
					public int compare(LevelItemBean lhs, LevelItemBean rhs) {
						// Ascending order by level id.
						return (lhs.id - rhs.id);
					}
				});
				
				adapter.notifyDataSetChanged();
				
				//更新等级信息
				updateLevelInfo();
			}
		}
		
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
	


	

}

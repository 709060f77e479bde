/*
 * Shows the signed-in user's avatar, name, title, level, points, currency and unread-message
 * count, all read from the shared UserInfoUtils.sUserInfo, and turns each row into a link to
 * messages, settings, tasks, points, purchase, shop or profile screens. onCreateView inflates the
 * layout, and onActivityCreated wires the click targets once that view exists. refreshViews
 * redraws every value on onStart, onResume, updateInfo and after a successful user-update reply.
 * updateInfo also stores an optional info text that takes the place of the coin count. On its
 * first call while logged in, it sends one user-info request whose reply comes back through
 * handleMessage, since this fragment is the Handler's callback.
 */
package com.galnovel.fortune.views;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovel.fortune.R;
import com.galnovel.fortune.SettingActivity;
import com.galnovel.fortunetarot.controller.WenDaActivity;
import com.galnovel.login.beans.UserUpdate;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionUtils;
import com.galnovel.msg.MsgUtils;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;
import com.galnovel.shop.ShopUtils;
import com.galnovel.wealth.WealthUtils;

public class GengDuoFragment extends Fragment implements Handler.Callback{
	
	/**
	 * When non-null, refreshViews hides the coin icon and count and shows this text in info_tip
	 * instead; only updateInfo assigns it.
	 */
	public String infoText = null;
	/**
	 * Guards updateInfo so the user-info request is sent at most once per fragment instance; it is
	 * set true just before the request and nothing here clears it.
	 */
	public boolean userInfoRequested = false;
	public static final int FROM_GENGDUO = 1;
	/**
	 * Request code that onActivityResult compares against.
	 */
	public static final int USERINFO = 2;
	
	/**
	 * Needs getView() to be non-null, which is why it runs from onActivityCreated, after
	 * onCreateView. Several views share a destination: the message row and its badge both open
	 * messages; the title, level and points blocks open points; the info tip and the shop row open
	 * the shop; the avatar and the name open the profile.
	 */
	private void bindClickListeners(){
		View rootView = getView();
		
		rootView.findViewById(R.id.gengduo_msg_item).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MsgUtils.gotoMsg(getActivity());
			}
		});
		
		
		
		((TextView)rootView.findViewById(R.id.msg_tip)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MsgUtils.gotoMsg(getActivity());
			}
		});
		
		rootView.findViewById(R.id.gengduo_xitongshezhi_item).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toActivityIntent =new Intent();
				toActivityIntent.setClass(getActivity(), SettingActivity.class);
				startActivity(toActivityIntent);
			}
		});
		
		rootView.findViewById(R.id.gengduo_renwu_item).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toActivityIntent =new Intent();
				toActivityIntent.setClass(getActivity(), WenDaActivity.class);
				toActivityIntent.putExtra("isorderpage", true);
				startActivity(toActivityIntent);
			}
		});
		
		rootView.findViewById(R.id.gengduo_levelname_layout).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WealthUtils.gotoPoints(getActivity());
			}
		});
		
		rootView.findViewById(R.id.level_layout).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WealthUtils.gotoPoints(getActivity());
			}
		});
		
		rootView.findViewById(R.id.jifen_layout).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WealthUtils.gotoPoints(getActivity());
			}
		});
		
		// The currency block opens the purchase screen, not the points screen the neighbouring
		// blocks use.
		rootView.findViewById(R.id.xingbi_layout).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WealthUtils.gotoPurchase(getActivity());
			}
		});
		
		((TextView)rootView.findViewById(R.id.info_tip)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopUtils.openShop(getActivity());
			}
		});
		
		rootView.findViewById(R.id.gengduo_shangcheng_item).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShopUtils.openShop(getActivity());
			}
		});
		
		rootView.findViewById(R.id.gengduo_userface_layout).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginUtils.gotoUserInfo(getActivity());
			}
		});
		
		((TextView)rootView.findViewById(R.id.gengduo_user_name)).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginUtils.gotoUserInfo(getActivity());
			}
		});
	}
	
	/**
	 * Every value comes from UserInfoUtils.sUserInfo, and every view is looked up through
	 * getView(), so this must only run while the fragment's view exists. When logged out, the
	 * level, points and currency fields fall back to "0".
	 */
	private void refreshViews(){
		String faceUriString = UserInfoUtils.sUserInfo.getFaceUrl();
		final RoundedImageView faceView = (RoundedImageView)getView().findViewById(R.id.gengduo_face_imageview);
		final ImageView noFaceView = (ImageView)getView().findViewById(R.id.gengduo_noface_imageview);
		
		// The choice between avatar and placeholder depends on getFace(), which is also passed to
		// the loader, and not on getFaceUrl(). A null or empty value shows public_noface_tip
		// without contacting the loader.
		String faceUriDirString = UserInfoUtils.sUserInfo.getFace();
		if(faceUriDirString == null || "".equals(faceUriDirString)){
			faceView.setVisibility(View.INVISIBLE);
			noFaceView.setVisibility(View.VISIBLE);
			noFaceView.setBackgroundResource(R.drawable.public_noface_tip);
		}else{
			// Two paths set the same two views. The drawable returned here is applied at once
			// below, and imageLoaded applies whatever the loader later delivers. Both paths cast
			// to BitmapDrawable, so the loader must hand back bitmap drawables.
			Drawable cachedImage = PublicUtils.getImageLoader(getActivity()).loadDrawable(0, faceUriString, new PublicImageLoader.ImageCallback(){

				@Override
				public void imageLoaded(int id, Drawable imageDrawable,
						String imageUrl) {
					// A missing drawable falls back to gengduo_nofaceimage_tip, which differs from
					// the placeholder used when no face is set at all.
					if(faceView == null || imageDrawable == null){
						faceView.setVisibility(View.INVISIBLE);
						noFaceView.setVisibility(View.VISIBLE);
						noFaceView.setBackgroundResource(R.drawable.gengduo_nofaceimage_tip);
						return;
					}
					faceView.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
					faceView.setVisibility(View.VISIBLE);
					noFaceView.setVisibility(View.INVISIBLE);

				}

				@Override
				public void loadProgress(int id, String imageUrl, String progress) {
				}
				
			}, false,faceUriDirString);
			// A null return shows the placeholder until imageLoaded, if called, replaces it.
			if(cachedImage==null){
				faceView.setVisibility(View.INVISIBLE);
				noFaceView.setVisibility(View.VISIBLE);
				noFaceView.setBackgroundResource(R.drawable.gengduo_nofaceimage_tip);
			}else{
				faceView.setImageBitmap(((BitmapDrawable)cachedImage).getBitmap());
				faceView.setVisibility(View.VISIBLE);
				noFaceView.setVisibility(View.INVISIBLE);
			}
		}
		
		TextView userNameTextView = (TextView)getView().findViewById(R.id.gengduo_user_name);
		// The not-logged-in tip replaces the name when the name is null or "", or when the auth
		// code equals "".
		if(UserInfoUtils.sUserInfo.getName() == null || "".equals(UserInfoUtils.sUserInfo.getName()) ||
				"".equals(UserInfoUtils.sUserInfo.getAuthCode())){
			userNameTextView.setText(R.string.gengduo_weidenglu_tip);
		}else{
			userNameTextView.setText(UserInfoUtils.sUserInfo.getName());
		}
		
		View touxianLayout = getView().findViewById(R.id.touxian_layout);
		// The title row shows only when logged in and the level name is not ""; otherwise it stays
		// INVISIBLE, so it keeps its space in the layout.
		if(UserInfoUtils.isLogined() && !"".equals(UserInfoUtils.sUserInfo.getLevelName())){
			touxianLayout.setVisibility(View.VISIBLE);
			TextView levelNameTextView = (TextView)getView().findViewById(R.id.gengduo_levelname_tip);
			levelNameTextView.setText(UserInfoUtils.sUserInfo.getLevelName());
		}else{
			touxianLayout.setVisibility(View.INVISIBLE);
		}
		
		// The level block and the points block reuse the child ids tip_textview and info_textview,
		// so each lookup is scoped to its own layout instead of the root view.
		View levelLayout = getView().findViewById(R.id.level_layout);
		TextView levelTipTextView = (TextView)(levelLayout.findViewById(R.id.tip_textview));
		levelTipTextView.setText(R.string.gengduo_level_tip);
		TextView levelInfoTextView = (TextView)(levelLayout.findViewById(R.id.info_textview));
		if(UserInfoUtils.isLogined()){
			levelInfoTextView.setText(String.valueOf(UserInfoUtils.sUserInfo.getLevel()));
		}else{
			levelInfoTextView.setText("0");
		}
		
		View jifenLayout = getView().findViewById(R.id.jifen_layout);
		TextView jifenTipTextView = (TextView)(jifenLayout.findViewById(R.id.tip_textview));
		jifenTipTextView.setText(R.string.gengduo_jifen_tip);
		TextView jifenInfoTextView = (TextView)(jifenLayout.findViewById(R.id.info_textview));
		if(UserInfoUtils.isLogined()){
			jifenInfoTextView.setText(String.valueOf(UserInfoUtils.sUserInfo.getUserPoints()));
		}else{
			jifenInfoTextView.setText("0");
		}
		
		TextView xingbiTipTextView = (TextView)(getView().findViewById(R.id.xingbi_textview));
		if(UserInfoUtils.isLogined()){
			xingbiTipTextView.setText(String.valueOf(UserInfoUtils.sUserInfo.getUserMoney()));
		}else{
			xingbiTipTextView.setText("0");
		}
		
		TextView msgTipTextView = (TextView)getView().findViewById(R.id.msg_tip);
		// The badge hides when logged out or when the count is 0 or less. A count of 3 shows "3".
		if(!UserInfoUtils.isLogined() || UserInfoUtils.sUserInfo.getUnReadMsg() <= 0){
			msgTipTextView.setVisibility(View.INVISIBLE);
		}else{
			msgTipTextView.setVisibility(View.VISIBLE);
			msgTipTextView.setText(String.valueOf(UserInfoUtils.sUserInfo.getUnReadMsg()));
		}
		
		// Unlike the currency block above, this count is shown whatever the login state is.
		TextView goldenTipTextView = (TextView)getView().findViewById(R.id.jinbi_tip);
		goldenTipTextView.setVisibility(View.VISIBLE);
		goldenTipTextView.setText(String.valueOf(UserInfoUtils.sUserInfo.getUserMoney()));
		// The icon goes GONE, freeing its space, while the count goes INVISIBLE, keeping its
		// space; the info text then shows in its place.
		if(infoText != null){
			ImageView goldenTipIcon = (ImageView)getView().findViewById(R.id.jinbi_tip_icon);
			TextView infoTipText = (TextView)getView().findViewById(R.id.info_tip);
			goldenTipIcon.setVisibility(View.GONE);
			goldenTipTextView.setVisibility(View.INVISIBLE);
			infoTipText.setVisibility(View.VISIBLE);
			infoTipText.setText(infoText);
		}
	}
	
	
	/**
	 * Needs the fragment's view. When PublicUtils.sShopOpen is set, the shop row and its separator
	 * are made visible; this method never hides them again. infoText is stored before
	 * refreshViews, so the new text appears in this same pass.
	 */
	public void updateInfo(String info){
		View rootView = getView();
		
		View separate = rootView.findViewById(R.id.gengduo_line);
		View shopTip = rootView.findViewById(R.id.gengduo_shangcheng_item);
		if(PublicUtils.sShopOpen){
			shopTip.setVisibility(View.VISIBLE);
			separate.setVisibility(View.VISIBLE);
		}
		
		infoText = info;
		refreshViews();
		
		// When logged out, the flag stays false, so a later call made after login can still send
		// the request.
		if(userInfoRequested == false){
			if(UserInfoUtils.isLogined()){
				userInfoRequested = true;
				// A Handler built without a Looper uses the calling thread's looper, so the reply
				// is handled on that thread and delivered to handleMessage.
				Handler handler = new Handler(this);
				LoginUtils.userInfoUpdate(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), handler);
			}
		}
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindClickListeners();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == USERINFO && data!= null){
			data.getExtras().getString("tag");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View container_layout = inflater.inflate(R.layout.fortune_gengduo, container,false);
		
		return container_layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Redrawing on resume shows values that changed while another screen, such as settings or
		// the profile, was in front.
		refreshViews();
		System.out.println("@@@---->>>***--->>更多 onResume");
	}
	
	@Override
	public void onStart() {
		refreshViews();
		super.onStart();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 1 carries a UserUpdate. The getView() check skips the redraw when the reply
		// arrives after the view has been destroyed, and a status other than "2" changes nothing.
		if(msg.what == 1){
			UserUpdate userUpdate = (UserUpdate)msg.obj;
			if("2".equals(userUpdate.getStatus()) && getView() != null){
				System.out.println("@@@-->>完成用户信息更新！");
				
				refreshViews();
				// After the redraw, the updated info is passed to UserInfoUtils.updateUserInfos. A
				// new-mission tip is then shown if the reply flags one.
				UserInfoUtils.updateUserInfos(getActivity());
				if(userUpdate.isNewMissionTip){
					MissionUtils.tipUserNewMission(getActivity());
				}
			}
			
		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;
	}
	
}

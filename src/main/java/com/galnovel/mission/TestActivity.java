/*
 * As soon as it is created, opens MissionShareActivity on the share-mission page for a fixed user
 * id. It passes the page title and URL as the "title" and "pageurl" extras.
 */
package com.galnovel.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.R;

/**
 * 分享页面单独渲染，需要传入用户id
 */
public class TestActivity extends FatherActivity{
	
	private void gotoShareMission() {
		// 跳转分享页
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("http://");
		stringBuffer.append(HttpUtils.sDomainName);
		stringBuffer.append("/index.php?main_page=share_mission&is_share=0");
		stringBuffer.append("&");
		stringBuffer.append("user_id");
		// The user_id value appended next is a fixed string, not the signed-in user's id.
		stringBuffer.append("=");
		//传入用户id
		stringBuffer.append("12998");
		// Same yuyan rule as MissionUtils.getNewUserShareURL: 2 when YUYAN is 0, otherwise 1.
		if (PublicUtils.YUYAN == 0) {
			stringBuffer.append("&yuyan=2");
		} else {
			stringBuffer.append("&yuyan=1");
		}
		Intent intent = new Intent();
		intent.putExtra("title", getResources().getString(R.string.mission_detail_title));
		intent.putExtra("pageurl", stringBuffer.toString());
		intent.setClass(this, MissionShareActivity.class);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is set, as requestWindowFeature requires; this activity
		// sets no content view at all.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		gotoShareMission();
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

}

/*
 * Shows the signed-in user's task list. onCreate wires the back, new-user and share buttons and
 * binds an adapter over items. It then asks MissionUtils for the task info with a Handler on this
 * activity, so the reply arrives in handleMessage on the main thread. There the status picks a
 * toast or, on success, refills items in the order of MissionUtils.sMissionTypes and tells the
 * adapter to redraw.
 */
package com.galnovel.mission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.R;
import com.galnovel.wealth.WealthUtils;

import java.util.ArrayList;

/**
 * 任务中心: today's tasks and their rewards (user_mission), in the order of MissionUtils.sMissionTypes;
 * from here the new-user tasks and the share-mission page.
 */
public class MissionActivity extends FatherActivity implements Handler.Callback {

	public ArrayList<MissionItemBean> items = new ArrayList<MissionItemBean>();
	public MissionListAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_main);
		((TextView) findViewById(R.id.top_title)).setText(R.string.mission_title);
		((TextView) findViewById(R.id.mission_tip)).setText(MissionUtils.getMissionRewardTip(this));
		findViewById(R.id.back_imagebutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mission_newuser).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WealthUtils.gotoNewUserRecord(MissionActivity.this);
			}
		});
		findViewById(R.id.mission_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MissionActivity.this, MissionShareActivity.class);
				intent.putExtra("title", getResources().getString(R.string.mission_detail_title));
				intent.putExtra("pageurl", MissionUtils.getNewUserShareURL(MissionActivity.this));
				startActivity(intent);
			}
		});
		// The adapter holds the same items list that handleMessage refills, so
		// notifyDataSetChanged alone shows the new data.
		adapter = new MissionListAdapter(this, items);
		((ListView) findViewById(R.id.mission_listview)).setAdapter(adapter);
		MissionUtils.updateMissionInfo(this, false);
		// sUserInfo is read directly, so this screen needs a logged-in user's info already loaded.
		MissionUtils.missionInfo(this, UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
				new Handler(this));
	}

	@Override
	public boolean handleMessage(Message msg) {
		MissionBean bean = (MissionBean) msg.obj;
		if ("-1".equals(bean.getStatus())) {
			PublicUtils.toastInfo(this, R.string.public_neterror_tip);
		} else if ("-2".equals(bean.getStatus())) {
			PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
		} else if (MissionBean.SUCC.equals(bean.getStatus())) {
			items.clear();
			// Items are ordered by type: with sMissionTypes {3, 1} and server types 1, 3, 3, the
			// list becomes 3, 3, 1. An item whose type is not in sMissionTypes is left out.
			for (int type : MissionUtils.sMissionTypes) {
				for (MissionItemBean item : bean.itemBeans) {
					if (item.type == type) {
						items.add(item);
					}
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			// Any other status shows the server's own status text.
			PublicUtils.toastInfo(this, bean.getStatusInfo());
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
}

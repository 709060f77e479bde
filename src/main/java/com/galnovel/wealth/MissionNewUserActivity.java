/*
 * Reuses the daily-mission layout for the new user's tasks, with the tip, new-user and share
 * entries hidden. onCreate loads page 1 with refresh type 1, and the footer asks for page + 1 with
 * type 3. handleMessage appends each successful page and hides the footer on NOMORE.
 */
package com.galnovel.wealth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionItemBean;
import com.galnovel.mission.MissionListAdapter;
import com.galnovel.mission.MissionUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * 新手任务: the one-time tasks of a new user and their rewards (newuser_record), page by page: the
 * footer asks for the next page.
 */
public class MissionNewUserActivity extends FatherActivity implements Handler.Callback {

	public ArrayList<MissionItemBean> items = new ArrayList<MissionItemBean>();
	public MissionListAdapter adapter = null;
	public Handler handler = null;
	public int page = 1;
	public TextView moreView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_main);
		((TextView) findViewById(R.id.top_title)).setText(R.string.mission_newuser_title);
		findViewById(R.id.back_imagebutton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.mission_tip).setVisibility(View.GONE);
		findViewById(R.id.mission_newuser).setVisibility(View.GONE);
		findViewById(R.id.mission_share).setVisibility(View.GONE);
		handler = new Handler(this);
		ListView listView = (ListView) findViewById(R.id.mission_listview);
		moreView = new TextView(this);
		moreView.setText(R.string.mission_more);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the page after the last one shown; page itself only moves in
				// handleMessage once that page has arrived.
				MissionUtils.getNewUserMissions(UserInfoUtils.sUserInfo.getUserId(), page + 1, handler, 3);
			}
		});
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(moreView);
		adapter = new MissionListAdapter(this, items);
		listView.setAdapter(adapter);
		MissionUtils.getNewUserMissions(UserInfoUtils.sUserInfo.getUserId(), page, handler, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		MNewUserBean bean = (MNewUserBean) msg.obj;
		if ("-1".equals(bean.getStatus())) {
			PublicUtils.toastInfo(this, R.string.public_neterror_tip);
		} else if ("-2".equals(bean.getStatus())) {
			PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
		} else if (MNewUserBean.SUCC.equals(bean.getStatus())) {
			// Only footer replies advance page. Example: page is 1, the footer asks for 2, and its
			// type-3 reply makes page 2, so the next tap asks for 3. The type-1 first load leaves
			// page at 1.
			if (bean.getRefreshType() == 3) {
				page++;
			}
			items.addAll(bean.itemBeans);
			adapter.notifyDataSetChanged();
		} else if (MNewUserBean.NOMORE.equals(bean.getStatus())) {
			moreView.setVisibility(View.GONE);
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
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

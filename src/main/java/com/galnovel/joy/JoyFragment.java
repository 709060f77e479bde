package com.galnovel.joy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovel.joy.beans.ShouCangOldOsBean;
import com.galnovel.joy.utils.JoyUtils;
import com.galnovel.joy.views.JoyListView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.views.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * Tab 3 of the main screen (娱乐): one JoyListView page per list type (newest, hottest, random,
 * favourites, joined), in JoyListView's type order. initData runs each time the tab shows.
 */
public class JoyFragment extends Fragment implements Handler.Callback{

	public ViewPager joyPager = null;
	public ArrayList<View> joyViews = null;
	public int currentTab = JoyListView.ZUIXIN;
	public boolean initialized = false;
	// the old version's favourites go up once per login; a failure lets the next show retry
	public boolean oldShouCangSent = false;
	public Handler handler = null;
	public final int[] tabIds = {R.id.joy_tab_zuixin, R.id.joy_tab_zuire, R.id.joy_tab_suiji,
			R.id.joy_tab_shoucang, R.id.joy_tab_canyu};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.joy_main, container, false);
	}

	/**
	 * Builds the pages the first time, then loads the current page (each page fetches once) and
	 * sends the old favourites after login.
	 */
	public void initData(){
		if(getView() == null){
			return;
		}
		if(!initialized){
			initialized = true;
			handler = new Handler(this);
			joyViews = new ArrayList<View>();
			for(int i = 0; i < tabIds.length; i++){
				joyViews.add(new JoyListView(getActivity(), i));
				View tab = getView().findViewById(tabIds[i]);
				tab.setTag(Integer.valueOf(i));
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectTab(((Integer)v.getTag()).intValue());
					}
				});
			}
			joyPager = (ViewPager)getView().findViewById(R.id.joy_viewpager);
			joyPager.setAdapter(new ViewPagerAdapter(joyViews));
			joyPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}
			});
		}
		if(isLoginTab(currentTab) && !UserInfoUtils.isLogined()){
			currentTab = JoyListView.ZUIXIN;
		}
		selectTab(currentTab);
		sendOldShouCang();
	}

	private boolean isLoginTab(int tab){
		return tab == JoyListView.SHOUCANG || tab == JoyListView.CANYU;
	}

	private void selectTab(int tab){
		// favourites and joined jokes are the user's own: log in first
		if(isLoginTab(tab) && !LoginUtils.checkLogined(getActivity())){
			joyPager.setCurrentItem(currentTab);
			return;
		}
		currentTab = tab;
		joyPager.setCurrentItem(tab);
		((JoyListView)joyViews.get(tab)).begainInit();
		for(int i = 0; i < tabIds.length; i++){
			TextView tabView = (TextView)getView().findViewById(tabIds[i]);
			tabView.setTextColor(getResources().getColor(i == tab ? R.color.joy_tab_selected_color : R.color.joy_tab_normal_color));
		}
	}

	private void sendOldShouCang(){
		if(oldShouCangSent || !UserInfoUtils.isLogined()){
			return;
		}
		oldShouCangSent = true;
		final int userId = UserInfoUtils.sUserInfo.getUserId();
		final String authCode = UserInfoUtils.sUserInfo.getAuthCode();
		final android.content.Context context = getActivity().getApplicationContext();
		// a blocking post: off the main thread
		new Thread(){
			@Override
			public void run() {
				JoyUtils.shouCangForOldOS(context, userId, authCode, handler, new ShouCangOldOsBean());
			}
		}.start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == ShouCangOldOsBean.TAG){
			ShouCangOldOsBean bean = (ShouCangOldOsBean)msg.obj;
			if(ShouCangOldOsBean.SUCC.equals(bean.getStatus())){
				if(getActivity() != null){
					JoyUtils.deleShouCangFile(getActivity());
				}
			}else{
				oldShouCangSent = false;
			}
		}
		return false;
	}
}

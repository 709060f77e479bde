/*
 * Fragment that inflates a fixed layout and serves as the click listener for slide items. Each
 * clicked item is dispatched on its numeric type to one of several targets: an activity found by
 * class name, a test opened through PsyUtils, one of two fixed detail activities, an in-app web
 * page, or the shop. The meaning of the item's helpInfo and extra fields depends on the type: a
 * class name, a page address, a shop argument, a numeric id or a title.
 */
package com.galnovel.fortune.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.fortune.R;
import com.galnovel.fortunepsy.PsyUtils;
import com.galnovel.joy.JoyDetailActivity;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.WebPageActivity;
import com.galnovel.publicutils.views.GirdItem;
import com.galnovel.publicutils.views.PublicSlideView;
import com.galnovel.publicutils.views.SlideBean;
import com.galnovel.shop.ShopUtils;
import com.galnovel.xiaozu.HuaTiDetailActivity;

import java.util.ArrayList;

@Deprecated
public class CePingFragment extends Fragment implements PublicSlideView.SlideItemOnClickListener{
	
	public class EmptyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
	};
	
	public CePingFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}
	private void initData() {
	}
	
	/**
	 * Builds grid entries by pairing imageids[i] with ints[i]. The loop is bounded by imageids, so
	 * ints must hold at least as many entries or the lookup throws ArrayIndexOutOfBoundsException,
	 * and any extra string ids are ignored.
	 */
	private ArrayList<GirdItem> createGirdItems(){

		ArrayList<GirdItem> list = new ArrayList<GirdItem>();
		
		int[] imageids = {
				};
		
		int[] ints = {
				R.string.xingzuo_xingwen,
				R.string.wish_name,
				R.string.bzhh_name,
				R.string.thy_name,

				R.string.zhsm_bazi,
				R.string.zhsm_xingming,
				R.string.zhsm_qiming,
				R.string.zhsm_yysm,
				R.string.zhsm_sxyc,
				R.string.zhsm_xzlr,
				R.string.zhsm_sxlr,
				R.string.zhsm_xzxg,
				R.string.zhsm_ysyc,
				R.string.zhsm_fexq,
				R.string.zhsm_xqpd,
				R.string.suanming_zhougongjiemeng,
				
				R.string.suanming_tarot,
				R.string.suanming_duxin,
				R.string.suanming_jiuxing,
				
				R.string.suanming_more
				};
		
		for (int i = 0; i < imageids.length; i++) {
			list.add(new GirdItem(imageids[i], ints[i]));
		}
		return list;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fortune_item1, container,false);
		
		return rootView;
	}
	@Override
	public void onItemClick(SlideBean.SlideItemBean item) {
		int type = item.type;

		// Type 1 launches an activity by reflection, so helpInfo must be a fully qualified class
		// name. Items with isNeedLogin == 1 stop here unless LoginUtils.checkLogined reports a
		// logged-in user.
		if(type == 1){
			if(item.isNeedLogin == 1){
				if(!LoginUtils.checkLogined(getActivity())){
					return;
				}
			}
			
			
			try {
				Intent intent = new Intent();
				intent.setClass(getActivity(), Class.forName(item.helpInfo));
				intent.putExtra("extra", item.extra);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				// If helpInfo does not resolve to a class, the exception lands here: the stack
				// trace is printed and no screen opens.
				e.printStackTrace();
			}
		}else if(type == 2){
			//打开测试
			PsyUtils.openPsyTi(getActivity(), Integer.parseInt(item.extra));
		}else if(type == 3){
			//打开无腐段子
			Intent intent = new Intent();
			intent.setClass(getActivity(), JoyDetailActivity.class);
			// Here and in types 2 and 4, extra must parse as an int; a non-numeric value throws
			// NumberFormatException, which is not caught.
			intent.putExtra("onejoyid", Integer.parseInt(item.extra));
			getActivity().startActivity(intent);
		}else if(type == 4){
			//打开无腐话题
			Intent intent = new Intent();
			intent.setClass(getActivity(), HuaTiDetailActivity.class);
			intent.putExtra("onehuatiid", Integer.parseInt(item.extra));
			getActivity().startActivity(intent);
		}else if(type == 5){
			//打开新页面
			Intent intent = new Intent();
			String title = item.extra;
			intent.putExtra("title", PublicUtils.YUYAN == 0 ? PublicUtils.toLong(title) : title);
			// The query is appended with a leading '?', so helpInfo is expected to carry no query
			// of its own; a base page P becomes P?userid=<id>&channel=<channel>.
			intent.putExtra("pageurl", new StringBuffer()
				.append(item.helpInfo)
				.append("?userid=").append(UserInfoUtils.sUserInfo.getUserId())
				.append("&channel=").append(PublicUtils.getChannel(getActivity()))
				.toString());
			intent.setClass(getActivity(), WebPageActivity.class);
			getActivity().startActivity(intent);
			
		}else if(type == 6){
			// Types 6 and 7 both open the shop, 6 passing helpInfo and 7 passing nothing; any
			// other type falls through with no action.
			ShopUtils.openShop(getActivity(), item.helpInfo);
		}else if(type == 7){
			ShopUtils.openShop(getActivity());
		}
		
	}
}

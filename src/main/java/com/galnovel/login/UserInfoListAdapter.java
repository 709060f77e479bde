/*
 * Backs the profile list: each UserInfoBean row shows a label from tipRes and a display string
 * xianshi, and updateItems recomputes xianshi for every row. One shared ItemClickListener finds
 * the tapped row from the position stored on its view. It then either starts an editor activity
 * through the owning activity, whose onActivityResult refreshes the list, or edits the bean in
 * place with a picker or a date dialog. Edited beans get isChange set, which the activity's
 * submitChanges reads when saving.
 */
package com.galnovel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galnovel.login.beans.UserInfoBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.ChooseMenu;

import java.util.ArrayList;
import java.util.Calendar;

public class UserInfoListAdapter extends ArrayAdapter<UserInfoBean>{

	public Activity activity=null;
	public LayoutInflater inflater=null;
	
	public ItemClickListener clickListener=null;
	public UserInfoListAdapter(Activity context,
			ArrayList<UserInfoBean> objects) {
		// Resource id 0 is passed because getView inflates its own layout. ArrayAdapter keeps the
		// given list, so the beans edited here are the activity's items.
		super(context, 0,objects);
		activity=context;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clickListener=new ItemClickListener();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		View view=null;
		// A recycled row reuses the ViewHolder kept in its view tag, which avoids repeated
		// findViewById calls.
		if(convertView==null){
			holder=new ViewHolder();
			view=inflater.inflate(R.layout.userinfo_listview_item, null);
			holder.tipView=(TextView)view.findViewById(R.id.item_tip);
			holder.contentView=(TextView)view.findViewById(R.id.item_content);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(ViewHolder)view.getTag();
		}
		
		UserInfoBean item=getItem(position);
		holder.tipView.setText(item.tipRes);
		holder.contentView.setText(item.xianshi);
		
		// The position is stored under a separate key so the plain tag can keep holding the
		// ViewHolder; the shared listener reads it back on click.
		view.setTag(R.id.tag_one, position);
		view.setOnClickListener(clickListener);
		return view;
	}
	
	public static class ViewHolder{
		public TextView tipView;
		public TextView contentView;
	}
	
	/*
	 * 设置数据改变
	 */
	public void updateItems(){
		// Nickname, points and signature text come from sUserInfo. The other fields use the row's
		// own selectedIndex or value, so picks that are not yet saved survive a refresh.
		for(int i=0;i<getCount();i++){
			UserInfoBean item=getItem(i);
			if(item.tipRes==R.string.userinfo_nicheng_tip){
				item.xianshi=UserInfoUtils.sUserInfo.getName();
			}else if(item.tipRes==R.string.userinfo_pwd_tip){
				item.xianshi=activity.getResources().getString(R.string.userinfo_pwd_content);
			}else if(item.tipRes==R.string.userinfo_jifen_tip){
				// Fills the userinfo_jifen pattern with points and level, resolved through
				// PublicUtils.sCurrentContext rather than this adapter's activity.
				item.xianshi=new StringBuffer().append(
						String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.userinfo_jifen), 
								UserInfoUtils.sUserInfo.getUserPoints(),
								UserInfoUtils.sUserInfo.getLevel())).toString();
			}else if(item.tipRes==R.string.userinfo_xingzuo_tip){
				// -1 means unset. An index outside the array leaves the previous text unchanged;
				// index 3, for example, shows the fourth entry.
				if(item.selectedIndex==-1){
					item.xianshi=activity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] array=activity.getResources().getStringArray(R.array.public_xingzuo);
					if(item.selectedIndex>=0 && item.selectedIndex<array.length){
						item.xianshi=array[item.selectedIndex];
					}
				}
			}else if(item.tipRes==R.string.userinfo_birthday_tip){
				// Only an empty string counts as unset.
				if("".equals(item.value)){
					item.xianshi=activity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					item.xianshi=item.value;
				}
			}else if(item.tipRes==R.string.userinfo_xingbie_tip){
				if(item.selectedIndex==-1){
					item.xianshi=activity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] array=activity.getResources().getStringArray(R.array.public_xingbie);
					if(item.selectedIndex>=0 && item.selectedIndex<array.length){
						item.xianshi=array[item.selectedIndex];
					}
				}
			}else if(item.tipRes==R.string.userinfo_xuexing_tip){
				if(item.selectedIndex==-1){
					item.xianshi=activity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					String[] array=activity.getResources().getStringArray(R.array.public_xuexing);
					if(item.selectedIndex>=0 && item.selectedIndex<array.length){
						item.xianshi=array[item.selectedIndex];
					}
				}
			}else if(item.tipRes==R.string.userinfo_qianming_tip){
				// The signature is reloaded from sUserInfo here, so text saved by the signature
				// editor appears once the activity refreshes the list.
				item.value=UserInfoUtils.sUserInfo.qianming;
				if("".equals(item.value)){
					item.xianshi=activity.getResources().getString(R.string.userinfo_weishezhi);
				}else{
					item.xianshi=item.value;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/*
	 * 点击事件监听器
	 */
	public class ItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The position set in getView identifies the bean. The menu listener marks the bean
			// changed only when the pick differs from its current index, then refreshes every row.
			int position=(Integer)v.getTag(R.id.tag_one);
			final UserInfoBean item=getItem(position);
			ChooseMenu.ChooseMenuListener menuListener=new ChooseMenu.ChooseMenuListener() {
				@Override
				public void itemClick(int selectedIndex,Object flag) {
					if(item.selectedIndex!=selectedIndex){
						item.isChange=true;
					}
					item.selectedIndex=selectedIndex;
					updateItems();
				}
			};
			// Requests 0, 1 and 5 start the nickname, password and signature editors; the
			// activity's onActivityResult refreshes the list for 0 and 5.
			if(item.tipRes==R.string.userinfo_nicheng_tip){
				Intent intent=new Intent();
				intent.setClass(getActivity(), ModifyNiChengActivity.class);
				getActivity().startActivityForResult(intent,0);
			}else if(item.tipRes==R.string.userinfo_pwd_tip){
				Intent intent=new Intent();
				intent.setClass(getActivity(), ModifyPwdActivity.class);
				getActivity().startActivityForResult(intent,1);
			}else if(item.tipRes==R.string.userinfo_jifen_tip){
				// 积分项不可编辑
			}else if(item.tipRes==R.string.userinfo_xingzuo_tip){
				ChooseMenu.show(getActivity(),menuListener , R.array.public_xingzuo, item.selectedIndex);
			}else if(item.tipRes==R.string.userinfo_birthday_tip){
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.userinfo_datepicker);
				dialog.setCanceledOnTouchOutside(true);
				final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.datepicker);  
				
				// The picker starts at today's date. Its change listener does nothing, so the date
				// is read only on confirm.
				Calendar calendar=Calendar.getInstance();
		        final int year = calendar.get(Calendar.YEAR);
		        final int month = calendar.get(Calendar.MONTH);
		        final int day = calendar.get(Calendar.DAY_OF_MONTH);
		        datePicker.init(year,month, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						
					}
				});
		        Button confirmView=(Button)dialog.findViewById(R.id.confirm);
				confirmView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String today=String.format("%d-%02d-%d", year,month,day);
						// The stored value pads the month to two digits but not the day: month
						// index 2, day 5 gives Y-03-5.
						String selected=String.format("%d-%02d-%d", datePicker.getYear(),datePicker.getMonth()+1,datePicker.getDayOfMonth());
						System.out.println("@@@--->>"+selected+">>"+today+">>"+selected.compareTo(today));
						// 按数值比较日期，只接受今天之前的日期
						int todayKey=year*10000+(month+1)*100+day;
						// Example: year Y, month index 2, day 15 gives Y*10000+315. A date on or
						// after today still closes the dialog but leaves the row unchanged.
						int selectedKey=datePicker.getYear()*10000+(datePicker.getMonth()+1)*100+datePicker.getDayOfMonth();
						if(selectedKey<todayKey){
							item.value=selected;
							item.xianshi=item.value;
							item.isChange=true;
						}
						dialog.dismiss();
						updateItems();
					}
				});
				((Button)dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				// The width is set on the window attributes before show; a 1080-pixel screen gives
				// 1080*7/8 = 945.
				dialog.getWindow().getAttributes().width =PublicUtils.screenWidth*7/8;
				dialog.show();
			}else if(item.tipRes==R.string.userinfo_xingbie_tip){
				ChooseMenu.show(getActivity(),menuListener , R.array.public_xingbie, item.selectedIndex);
			}else if(item.tipRes==R.string.userinfo_xuexing_tip){
				ChooseMenu.show(getActivity(),menuListener , R.array.public_xuexing, item.selectedIndex);
			}else if(item.tipRes==R.string.userinfo_qianming_tip){
				Intent intent=new Intent();
				intent.setClass(getActivity(), ModifyQianMingActivity.class);
				getActivity().startActivityForResult(intent,5);
			}
		}
	}
	
	/*
	 * 返回所属的Activity
	 */
	private Activity getActivity(){
		return activity;
	}
}

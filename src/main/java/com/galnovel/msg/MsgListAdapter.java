/*
 * Binds a list of MsgItemBean messages to rows, recycling row views through a ViewHolder kept in
 * the view tag. Each row shows the time, sender name, content and a source label chosen by message
 * type, plus a parent-content line unless hideFatherContent is set. One shared ReplyClickListener
 * reads the row position stored under tag_one and posts the tapped item to the caller's handler as
 * message what 1.
 */
package com.galnovel.msg;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MsgListAdapter extends ArrayAdapter<MsgItemBean>{

	public ReplyClickListener clickListener = null;
	
	public LayoutInflater inflater;

	public Context context = null;
	public Handler handler = null;
	public boolean hideFatherContent = false;
	
	public MsgListAdapter(Context context, ArrayList<MsgItemBean> arrayList, Handler handler, boolean hideFatherContent) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// adapter's default one.
		super(context, 0, arrayList);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.handler = handler;
		this.hideFatherContent = hideFatherContent;
		
		clickListener = new ReplyClickListener();
	}
	
	/**
	 * Only changes the flag; rows already on screen keep their old parent-line state until they
	 * are bound again, for example after notifyDataSetChanged.
	 */
	public void cleanModule(boolean hideFatherContent){
		this.hideFatherContent = hideFatherContent;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the cached holder
		// saves repeated findViewById calls.
		if(retView == null){
			holder = new ViewHolder();
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.msg_listitem, null);
			holder.timeText = (TextView)layout.findViewById(R.id.msg_time_textview);
			holder.fromUserText = (TextView)layout.findViewById(R.id.msg_fromuser_textview);
			holder.contentText = (TextView)layout.findViewById(R.id.msg_content_textview);
			holder.fatherContentText = (TextView)layout.findViewById(R.id.msg_father_content);
			holder.fromTipText = (TextView)layout.findViewById(R.id.msg_fromtip);
			holder.fatherLayout = layout.findViewById(R.id.msg_father_layout);
			retView = layout;
			retView.setTag(holder);
		}else{
			holder = (ViewHolder)retView.getTag();
		}
		
		MsgItemBean item = getItem(position);
		holder.timeText.setText(item.getAddTimeStr());
		holder.fromUserText.setText(item.getFromUserName());
		holder.contentText.setText(item.getContent());
		// Types 2 and 10 share the system label; any type not listed falls back to the generic
		// message tip.
		if(item.getType() == 0)
			holder.fromTipText.setText(R.string.msg_fromxiaozu_tip);
		else if(item.getType() == 1)
			holder.fromTipText.setText(R.string.msg_fromyule_tip);
		else if(item.getType() == 2)
			holder.fromTipText.setText(R.string.msg_fromsys_tip);
		else if(item.getType() == 7)
			holder.fromTipText.setText(R.string.msg_fromwish_tip);
		else if(item.getType() == 8)
			holder.fromTipText.setText(R.string.msg_fromusermsg_tip);
		else if(item.getType() == 9)
			holder.fromTipText.setText(R.string.msg_fromwishmsg_tip);
		else if(item.getType() == 10)
			holder.fromTipText.setText(R.string.msg_fromsys_tip);
		else if(item.getType() == 11)
			holder.fromTipText.setText(R.string.msg_fromxingwen_tip);
		else
			holder.fromTipText.setText(context.getResources().getString(R.string.msg_msgtip));
		//处理父评论
		if(hideFatherContent){
			holder.fatherLayout.setVisibility(View.GONE);
		}else{
			holder.fatherLayout.setVisibility(View.VISIBLE);
			String fromStr = context.getResources().getString(R.string.msg_msgtip);
			// Only type 0 looks at isReplay: 1 labels the parent as a comment, any other value as
			// a topic; unlisted types keep the generic tip.
			if(item.getType() == 0){
				if(item.getIsReplay() == 1){
					fromStr = context.getResources().getString(R.string.msg_father_pingluntip);
				}else{
					fromStr = context.getResources().getString(R.string.msg_father_huatitip);
				}
			}
			else if(item.getType() == 1)
				fromStr = context.getResources().getString(R.string.msg_father_pingluntip);
			else if(item.getType() == 2)
				fromStr = context.getResources().getString(R.string.msg_father_sysmsgtip);
			else if(item.getType() == 7)
				fromStr = context.getResources().getString(R.string.msg_father_wishtip);
			else if(item.getType() == 8)
				fromStr = context.getResources().getString(R.string.msg_father_msgtip);
			else if(item.getType() == 9)
				fromStr = context.getResources().getString(R.string.msg_father_sysmsgtip);
			else if(item.getType() == 10)
				fromStr = context.getResources().getString(R.string.msg_father_sysmsgtip);
			else if(item.getType() == 11)
				fromStr = context.getResources().getString(R.string.msg_father_pingluntip);
			
			String contentStr = String.format(context.getResources().getString(R.string.msg_father_content), fromStr, item.getSimpleFatherContent());
			// Colours the prefix up to and including the first ASCII colon: if the colon sits at
			// index 7 the span covers 0 to 8; with no colon the index is -1 and the span is empty.
			int index = contentStr.indexOf(":");
			SpannableStringBuilder ssb = new SpannableStringBuilder(contentStr);
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_infotiptext_color)), 0, index+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.fatherContentText.setText(ssb);
		}
		
		// Set on every bind, not only on inflate, because a recycled view may now stand for a
		// different position.
		retView.setTag(R.id.tag_one, position);
		retView.setOnClickListener(clickListener);
		return retView;
	}
	
	public class ReplyClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Relies on the position tag written in getView; it indexes the adapter's current
			// data.
			int index = (Integer)v.getTag(R.id.tag_one);
			MsgItemBean item = getItem(index);
			handler.sendMessage(handler.obtainMessage(1, item));
		}
		
	}
	
	/**
	 * Holds a row's child views so their lookups happen once per inflated row.
	 */
	public static class ViewHolder {
		public TextView timeText;
		public TextView fromUserText;
		public TextView contentText;
		public TextView fatherContentText;
		public TextView fromTipText;
		public View fatherLayout;
	}
}

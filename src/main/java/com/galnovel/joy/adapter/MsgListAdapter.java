/*
 * Adapts a list of message items to rows built from joy_msg_listitem, recycling rows through a
 * ViewHolder kept in the view tag. Each row shows time, sender, content and a quoted parent text
 * whose leading label is coloured. One shared ItemClickListener reads the tapped row's position
 * from a second tag and forwards that item to the constructor's Handler as message code 1.
 */
package com.galnovel.joy.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.joy.R;
import com.galnovel.msg.MsgItemBean;

import java.util.ArrayList;

public class MsgListAdapter extends ArrayAdapter<MsgItemBean> {

	private Context context = null;
	
	private ItemClickListener clickListener = null;
	
	
	private Handler handler = null;
	
	 private LayoutInflater inflater;
	
	
	public MsgListAdapter(Context context,ArrayList<MsgItemBean> items,Handler h){
		// Resource id 0 is never inflated, because getView is overridden and builds each row
		// itself.
		super(context,0,items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		handler = h;
		
		clickListener = new ItemClickListener();
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		
		// For a new row, the four TextViews are looked up once and stored in the view's tag;
		// recycled rows reuse them.
		if(convertView == null){
			viewHolder = new ViewHolder();
			view = (LinearLayout) inflater.inflate(R.layout.joy_msg_listitem, null);
			viewHolder.timeView = (TextView) view.findViewById(R.id.msg_time_textview);
			viewHolder.fromUserView = (TextView) view.findViewById(R.id.msg_fromuser_textview);
			viewHolder.contentView = (TextView) view.findViewById(R.id.msg_content_textview);
			viewHolder.fatherContentView = (TextView) view.findViewById(R.id.msg_father_content);
			
			view.setTag(viewHolder);
		}
		else{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		MsgItemBean bean = this.getItem(position);
		viewHolder.timeView.setText(bean.getAddTimeStr());
		viewHolder.fromUserView.setText(bean.getFromUserName());
		viewHolder.contentView.setText(bean.getContent());
		
		int resTip = R.string.joy_msg_father_pingluntip;
		
		String simpleFatherContent = bean.getSimpleFatherContent();
		String fatherContentShow = String.format(
				context.getResources().getString(R.string.joy_msg_father_content), 
				context.getResources().getString(resTip),simpleFatherContent);
		// Only the text up to and including the first colon gets the colour. For Reply: hi, pos is
		// 5 and indices 0 to 6 exclusive are coloured. With no colon, pos is -1 and the span is
		// empty.
		int pos = fatherContentShow.indexOf(":");
		SpannableStringBuilder style=new SpannableStringBuilder(fatherContentShow);

		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_infotiptext_color)), 0,pos+1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		viewHolder.fatherContentView.setText(style);
		
		
		// Position is stored on every bind because recycled views move between positions; the
		// click listener reads it back from this tag.
		view.setTag(R.id.tag_one, Integer.valueOf(position));
		view.setOnClickListener(clickListener);
		return view;
	}
	
	
	class ItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int postion = (Integer) v.getTag(R.id.tag_one);
			MsgItemBean item = getItem(postion);
			// Code 1 with the item as obj is what the adapter's owner must handle to react to a
			// tap.
			handler.sendMessage(handler.obtainMessage(1, item));
		}
	}
	
	
	static class ViewHolder {
		TextView timeView;
		TextView fromUserView;
		TextView contentView;
		TextView fatherContentView;
    }
}

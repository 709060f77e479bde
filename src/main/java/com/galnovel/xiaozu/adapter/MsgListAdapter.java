/*
 * Adapter that shows each MsgItemBean as a list row with time, sender, content and a
 * parent-content line. The parent line starts with a colored label that depends on whether the
 * item is a reply. All rows share one click listener, which reads the row's position tag and sends
 * the item to the owner's Handler as message what 1.
 */
package com.galnovel.xiaozu.adapter;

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

import com.galnovel.xiaozu.R;
import com.galnovel.msg.MsgItemBean;

import java.util.ArrayList;

public class MsgListAdapter extends ArrayAdapter<MsgItemBean> {

	private LayoutInflater inflater;
	private Context context = null;
	private ItemClickListener itemClickListener = null;
	private Handler handler = null;
	
	static class ViewHolder {
		TextView timeView;
		TextView fromUserView;
		TextView contentView;
		TextView fatherContentView;
	}
	
	public MsgListAdapter(Context context, ArrayList<MsgItemBean> items, Handler handler) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0, items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.handler = handler;
		// A single listener serves every row; it tells rows apart by the position tag set in
		// getView.
		itemClickListener = new ItemClickListener();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows look up their text views once and keep them in a ViewHolder tag. Recycled rows
		// reuse the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout rowContainer = (LinearLayout) inflater.inflate(	R.layout.xiaozu_msg_listitem, null);
			holder.timeView = (TextView)rowContainer.findViewById(R.id.msg_time_textview);
			holder.fromUserView = (TextView)rowContainer.findViewById(R.id.msg_fromuser_textview);
			holder.contentView = (TextView)rowContainer.findViewById(R.id.msg_content_textview);
			holder.fatherContentView = (TextView)rowContainer.findViewById(R.id.msg_father_content);
			rowContainer.setTag(holder);
			convertView = rowContainer;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MsgItemBean item = getItem(position);
		
		holder.timeView.setText(item.getAddTimeStr());
		holder.fromUserView.setText(item.getFromUserName());
		holder.contentView.setText(item.getContent());
		
		int huatiStr = R.string.xiaozu_msg_father_huatitip;
		// An isReplay of 0 picks the topic label; any other value picks the comment label.
		if (item.getIsReplay() == 0) {
			huatiStr = R.string.xiaozu_msg_father_huatitip;
		}
		else{
			huatiStr = R.string.xiaozu_msg_father_pingluntip;
		}
		String str = String.format(context.getResources().getString(R.string.xiaozu_msg_father_content),
				context.getResources().getString(huatiStr), item.getSimpleFatherContent());
		// Colors everything up to and including the first ASCII colon. For "Topic: x" the colon is
		// at 5, so chars 0 to 5 are colored. With no colon, indexOf gives -1 and the span is
		// empty.
		int colonPosition = str.indexOf(":");
		SpannableStringBuilder ssb = new SpannableStringBuilder(str);
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.public_infotiptext_color)), 0, colonPosition + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		holder.fatherContentView.setText(ssb);
		
		// Reset on every bind, because a recycled view may now show a different position.
		convertView.setTag(R.id.tag_one, position);
		convertView.setOnClickListener(itemClickListener);
		
		return convertView;
	}
	
	class ItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.tag_one);
			MsgItemBean item = MsgListAdapter.this.getItem(position);
			
			// The message has what 1, with the clicked item as its obj.
			handler.sendMessage(handler.obtainMessage(1, item));
		}
	}
}

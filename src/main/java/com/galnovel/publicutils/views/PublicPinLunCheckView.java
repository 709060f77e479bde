/*
 * Shows a chain of forwarded comments as a list, with reply and cancel buttons whose clicks go to
 * a PingLunCheckHuiFuListener. The constructor inflates the layout and attaches an adapter that
 * reads the outer items list directly. initData then splits the comment string into entries,
 * colours each author prefix and appends them to items. It also wires the buttons.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

import java.util.ArrayList;

public class PublicPinLunCheckView extends LinearLayout {
	
	public Context context = null;
	
	/**
	 * Shared with PingLunCheckAdapter. initData only appends, so calling it twice lists the
	 * entries twice.
	 */
	public ArrayList<PingLunCheckItem> items = new ArrayList<PingLunCheckItem>();

	
	public PublicPinLunCheckView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * listener must be non-null, because both click handlers call it without a check. Cancel is
	 * always wired, while reply is wired only when allowed; otherwise the reply button and its
	 * separator line are hidden.
	 */
	public void initData(boolean isAllowHuiFu,String pinlunstring,final PingLunCheckHuiFuListener listener) {
		TextView huifu = (TextView)findViewById(R.id.pingluncheck_huifu);
		TextView cancel = (TextView)findViewById(R.id.pingluncheck_cancel);
		if (isAllowHuiFu) {
			huifu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.OnHuiFu();
				}
			});
		}
		else {
			findViewById(R.id.pingluncheck_line).setVisibility(GONE);
			huifu.setVisibility(GONE);
		}
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnCancel();
			}
		});
		// For example, "A:hi //@B:ok //@C:first" splits into three parts and the loop adds
		// "C:first", "B:ok", "A:hi" in that order.
		String[] pinluns = pinlunstring.split(" //@");
		// split drops trailing empty strings, so the length is 0 only when the string is made
		// entirely of separators, such as " //@". The else branch then shows the raw string as one
		// entry.
		if (pinluns.length>0) {
			// newest quoted comment first; highlight the author prefix before ':'
			for (int i=pinluns.length-1;i>=0;i--) {
				PingLunCheckItem item = new PingLunCheckItem();
				
				SpannableStringBuilder bu = new SpannableStringBuilder(pinluns[i]);
				// The span covers index 0 up to but not including the first ':'. Entries with no
				// colon stay uncoloured.
				int index = bu.toString().indexOf(":");
				if (index!=-1) {
					bu.setSpan(new ForegroundColorSpan(PublicUtils.MAIN_COLOR), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				item.builder = bu;
				items.add(item);
			}

		}
		else {
			PingLunCheckItem item = new PingLunCheckItem();
			SpannableStringBuilder bu = new SpannableStringBuilder(pinlunstring);
			item.builder = bu;
			items.add(item);
		}
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.public_pinluncheck_view, null);
		LayoutParams paramsView = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view, paramsView);
		
		ListView listview = (ListView)findViewById(R.id.pingluncheck_listview);
		PingLunCheckAdapter a = new PingLunCheckAdapter();
		listview.setAdapter(a);
	}
	
	
	
	public class PingLunCheckItem {
		public SpannableStringBuilder builder;
	}
	
	
	public class PingLunCheckAdapter extends BaseAdapter {

		public LayoutInflater inflater = null;

		public PingLunCheckAdapter() {
			inflater = (LayoutInflater) getViewContext(PublicPinLunCheckView.this)
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entry; getView reads items directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PingLunCheckViewHolder h = null;
			View v;
			// A recycled row keeps its holder in the tag, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				h = new PingLunCheckViewHolder();
				v = (LinearLayout)inflater.inflate(
						R.layout.public_pinluncheck_view_item, null);
				h.textView = (TextView)v.findViewById(R.id.item_content);
				v.setTag(h);
			} else {
				v = convertView;
				h = (PingLunCheckViewHolder) v.getTag();
			}
			PingLunCheckItem item = items.get(position);
			h.textView.setText(item.builder);
			
			return v;
		}

		public class PingLunCheckViewHolder {
			public TextView textView;
		}

	}
	
	public static Context getViewContext(PublicPinLunCheckView dialog) {
		return dialog.context;
	}

	

}

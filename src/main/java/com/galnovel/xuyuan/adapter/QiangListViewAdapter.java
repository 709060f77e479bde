/*
 * Lists the floors of the wish wall, one row per block of 30 ids up to Utils.CURRENT_MAX_ID, each
 * row a text button labelled with its 1-based floor number. The row equal to Utils.QIANG_INDEX
 * gets the pressed background and all others the normal one. Each bind stores the row position as
 * the text view's tag and attaches a new QiangClickListener that receives this adapter. The
 * activity is kept only to obtain the inflater here.
 */
package com.galnovel.xuyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.XuYuanMainActivity;
import com.galnovel.xuyuan.utils.Utils;

public class QiangListViewAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    XuYuanMainActivity activity = null;
    public QiangListViewAdapter(XuYuanMainActivity activity) {
    	this.activity = activity;
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
		// one floor per 30 wishes
		return Utils.CURRENT_MAX_ID / 30 +1;
    }

    @Override
    public Object getItem(int position) {
        // No item object exists here; a row is identified only by its position, which getView puts
        // in the text view's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	QiangViewHolder holder = null;
        // The holder is created and tagged only on first inflation, so a recycled row skips the
        // findViewById lookup and reuses the stored TextView.
        if(convertView == null){
        	holder = new QiangViewHolder();
        	LinearLayout ll  = (LinearLayout)inflater.inflate(R.layout.qiang_item, null);
        	holder.textView = (TextView)ll.findViewById(R.id.qiang_item_textview);
        	ll.setTag(holder);
        	convertView = ll;
        }else{
        	holder = (QiangViewHolder)convertView.getTag();
        }
        
        // The label is built from position + 1, so position 0 reads "第1层". It is then passed
        // through Utils.toLong when Utils.YUYAN equals YUYAN_FANTI, and through Utils.toSimple
        // otherwise.
        String cengci = "第"+(position+1)+"层";
        if(Utils.YUYAN == Utils.YUYAN_FANTI){
        	holder.textView.setText(Utils.toLong(cengci));
        }else{
        	holder.textView.setText(Utils.toSimple(cengci));
        }
        // QIANG_INDEX is compared as a 1-based floor number. The background is set in both
        // branches, so a recycled row never keeps the pressed state of its previous floor.
        if(Utils.QIANG_INDEX == (position+1)){
        	holder.textView.setBackgroundResource(R.drawable.xuyuan_text_pressedbutton_bg_notround);
        }else{
        	holder.textView.setBackgroundResource(R.drawable.xuyuan_text_button_bg_notround);
        }
        // Refreshed on every bind because a recycled view still carries the position of the row it
        // last showed.
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(new QiangClickListener(this));
       
        return convertView;
    }
}

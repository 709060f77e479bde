/*
 * Binds wish entries from the public yuanWangBeans list to xuyuan_item rows, showing at most 30
 * per page. For each row it picks body and title backgrounds by the bean's type, builds the
 * author, title and content strings, and passes every text through Utils.toLong or Utils.toSimple
 * depending on Utils.YUYAN. Text size and gravity of the content follow Utils.sMoShi. One
 * XuYuanItemClickListener, built in the constructor, is shared by all rows. Each row carries its
 * position under tag R.id.bean_id_one.
 */
package com.galnovel.xuyuan.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.beans.YuanWangBean;
import com.galnovel.xuyuan.utils.Utils;

import java.util.ArrayList;

public class XuYuanItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The list is filled from outside and read with a cast to YuanWangBean in getView, so any
     * other element type fails with a ClassCastException at bind time.
     */
    public ArrayList yuanWangBeans;
    Context context = null;
    private XuYuanItemClickListener clickListener = null;

    public XuYuanItemAdapter(Context context) {
	yuanWangBeans = new ArrayList();
	inflater = LayoutInflater.from(context);
	this.context = context;
	// Created once and given this adapter; every row gets this same listener instance.
	clickListener = new XuYuanItemClickListener(this);
    }

    @Override
    public final int getCount() {
	// at most 30 wishes are shown per page
	if(this.yuanWangBeans.size() <= 30){
	    return this.yuanWangBeans.size();
	}
	return 30;
    }

    @Override
    public final Object getItem(int position) {
	return position;
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	XuYuanItemViewHolder holder = null;
	// Holder pattern: the five child views are looked up once per inflated row and reached through
	// the tag afterwards.
	if (convertView == null) {
	    holder = new XuYuanItemViewHolder();
	    LinearLayout ll = (LinearLayout) inflater.inflate(
		    R.layout.xuyuan_item, null);
	    holder.neirongTextView = (TextView) ll
		    .findViewById(R.id.neirong_textview);
	    holder.zuozheTextView = (TextView) ll.findViewById(R.id.zuozhe_info);
	    holder.shijianTextView = (TextView) ll
		    .findViewById(R.id.shijian_info);
	    holder.titleTextView = (TextView) ll.findViewById(R.id.yuanwangtitle);
	    holder.bodyView = ll.findViewById(R.id.yuanwang_item_body);
	    ll.setTag(holder);
	    convertView = ll;
	} else {
	    holder = (XuYuanItemViewHolder) convertView.getTag();
	}
	// Backgrounds and texts are bound only when the list holds this position. Otherwise only text
	// size, gravity, tag and listener below are applied.
	if (this.yuanWangBeans.size() > position) {
	    YuanWangBean bean = (YuanWangBean) this.yuanWangBeans.get(position);
	    // Type is reduced modulo each array's length, so with 5 backgrounds a type of 7 uses index
	    // 2. Type defaults to 0, the first background.
	    holder.bodyView.setBackgroundResource(Utils.BODY_ITEMBGS[bean.getType() % Utils.BODY_ITEMBGS.length]);
	    holder.titleTextView.setBackgroundResource(Utils.TOP_ITEMBGS[bean.getType() % Utils.TOP_ITEMBGS.length]);
	    StringBuffer zuozhe = new StringBuffer("");
	    // This branch needs a non-null FenSiBean. A non-empty location gives "来自" + location + "的
	    // " + nickname; an empty one gives the nickname alone.
	    if(!"".equals(bean.getFenSiBean().getWeizhi())){
	        zuozhe.append("来自").append(bean.getFenSiBean().getWeizhi()).append("的 ").append(bean.getFenSiBean().getNicheng());
	    }else{
		zuozhe.append(bean.getFenSiBean().getNicheng());
	    }
	    
	   

	    // For example, id 128 gives the title "编号:128".
	    StringBuffer title = new StringBuffer("编号:");
	    title.append(bean.getId());

	    StringBuffer info_sb = null;
	    // Content is indented with two tabs unless it already starts with a tab, and null content
	    // becomes an empty string.
	    if (bean != null && bean.getNeirong() != null) {
		if (!bean.getNeirong().startsWith("\t")) {
		    info_sb = new StringBuffer();
		    info_sb.append("\t\t").append(bean.getNeirong());
		} else {
		    info_sb = new StringBuffer(bean.getNeirong());
		}
	    } else {
		info_sb = new StringBuffer("");
	    }
	    // YUYAN_FANTI runs every text through Utils.toLong, and any other value runs it through
	    // Utils.toSimple.
	    if (Utils.YUYAN == Utils.YUYAN_FANTI) {
		holder.zuozheTextView.setText(Utils.toLong(zuozhe.toString()));
		holder.shijianTextView.setText(Utils
			.toLong(bean.getShijian()));
		holder.neirongTextView.setText(Utils.toLong(info_sb
			.toString()));
		holder.titleTextView.setText(Utils.toLong(title.toString()));
	    } else {
		holder.zuozheTextView.setText(Utils.toSimple(zuozhe
			.toString()));
		holder.shijianTextView.setText(Utils.toSimple(bean
			.getShijian()));
		holder.neirongTextView.setText(Utils.toSimple(info_sb
			.toString()));
		holder.titleTextView.setText(Utils.toSimple(title.toString()));
	    }
	}
	// The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
	// second time. For sMoShi values other than 1 or 2, gravity is left as it was on the recycled
	// view.
	float textSize = context.getResources().getDimensionPixelSize(R.dimen.yuanwang_item_content_textsize);
	// 2: list mode, 1: grid mode
	if(Utils.sMoShi == 2){
	    textSize = context.getResources().getDimensionPixelSize(R.dimen.yuanwang_item_content_textsize_liebiao);
	    holder.neirongTextView.setGravity(Gravity.CENTER_VERTICAL);
	}else if(Utils.sMoShi == 1){
	    holder.neirongTextView.setGravity(Gravity.TOP);
	}
	
	holder.neirongTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	
	// Reset on every bind so that a recycled row reports its current position rather than the one
	// it last showed.
	convertView.setTag(R.id.bean_id_one, position);
	convertView.setOnClickListener(clickListener);
	return convertView;
    }

}

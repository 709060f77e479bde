/*
 * Shows the news categories as a list, drawing the row whose id equals Utils.sSelectLeiBieId in
 * the highlight colour and the others in gray. Tapping a row tells XinWenLeiBieHandler to switch
 * category, stores the new id in that static field and redraws the list, so the highlight moves
 * and the handler's title follows it. When a SliderController is set, each row also gets a touch
 * listener.
 */
package com.galnovel.fortunexinwen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovel.fortunexinwen.R;
import com.galnovel.fortunexinwen.SliderController;
import com.galnovel.fortunexinwen.XinWenLeiBieHandler;
import com.galnovel.fortunexinwen.beans.XinWenLeiBie;
import com.galnovel.fortunexinwen.utils.Utils;

import java.util.ArrayList;

public class LeibieListViewAdapter extends BaseAdapter {
    /**
     * 类别的点击切换listener
     */
    class LeibieClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView. changeLeibie runs before
            // sSelectLeiBieId is updated, so that field still holds the old selection during the
            // call; notifyDataSetChanged then rebinds the visible rows with the new one.
            int index = (Integer) v.getTag(R.id.tag_one);
            handler.changeLeibie(leibies.get(index).getId());
            Utils.sSelectLeiBieId = leibies.get(index).getId();
            LeibieListViewAdapter.this.notifyDataSetChanged();
        }
    }


    private LeibieClickListener clickListener = null;

    private ArrayList<XinWenLeiBie> leibies = null;

    private Context context = null;

    /**
     * 消息处理handler
     */
    private XinWenLeiBieHandler handler = null;

    SliderController sliderController = null;

    public SliderController getSliderController() {
        return sliderController;
    }

    public void setSliderController(SliderController sliderController) {
        this.sliderController = sliderController;
    }

    private LayoutInflater inflater;


    public LeibieListViewAdapter(XinWenLeiBieHandler handler, Context context, ArrayList<XinWenLeiBie> leibies) {
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clickListener = new LeibieClickListener();
        this.context = context;
        this.leibies = leibies;
    }

    @Override
    public int getCount() {
        return leibies.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View view, ViewGroup parent) {
        LeibieViewHolder holder;
        if (view == null) {
            holder = new LeibieViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xinwen_leibie_list_item, null);
            holder.nameText = (TextView) view.findViewById(R.id.leibie_name);
            // The holder sits in the plain tag and the position under R.id.tag_one, so both share
            // one row view.
            view.setTag(holder);
        }else {
            holder = (LeibieViewHolder) view.getTag();
        }
        XinWenLeiBie leibie = leibies.get(position);
        if (Utils.sSelectLeiBieId == leibie.getId()) {
            holder.nameText.setText(leibie.getName());
            holder.nameText.setTextColor(context.getResources().getColor(R.color.taoluncolor));
            // The title is reset every time the selected row is bound, not only when the selection
            // changes.
            handler.updateTitle(leibie.getName());
        } else {
            holder.nameText.setText(leibie.getName());
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
        }
        view.setTag(R.id.tag_one, position);
        // The touch listener is added only while a SliderController is set, and a reused row keeps
        // any listener it was given earlier.
        if (sliderController != null) {
            view.setOnTouchListener(new LeibieTouchListener(this));
        }
        view.setOnClickListener(clickListener);
        return view;
    }



    /**
     * 类别列表的view持有者
     */
    static class LeibieViewHolder {
        TextView nameText = null;
    }
}

/*
 * Builds the menu strip, one entry per label in sItemTextViewStrs, each pairing an icon and a
 * label taken from two parallel arrays by position. The int constants name those positions, so
 * each one indexes both arrays. getView fills icon and text from the arrays. For the entry at
 * MOSHI_YUANWANG, it then overrides both according to Utils.sMoShi, so that entry reflects the
 * current display mode each time it is bound.
 */
package com.galnovel.xuyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.utils.Utils;

public class MenuGalleryAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private Context context;
    /**
     * Each constant is an index into both sItemTextViewStrs and iconIds, so reordering either
     * array silently changes which entry a constant refers to.
     */
    public static final int WRITE_YUANWANG = 0;
    public static final int ALL_YUANWANG = 1;
    public static final int MY_YUANWANG = 2;
    public static final int MY_SHOUCANG = 3;
    public static final int SEARCH_YUANWANG_BYKEYWORD = 4;
    public static final int SEARCH_YUANWANG_BYID = 5;
    public static final int MOSHI_YUANWANG = 6;
    /**
     * Its length sets getCount, so iconIds must have at least as many entries, in the same order.
     */
    public static int[] sItemTextViewStrs = {R.string.write_yuanwang_tip, R.string.all_yuanwang_tip, R.string.my_yuanwang_tip,R.string.my_shoucang_tip, R.string.search_by_keyword_tip_text, R.string.search_by_id_tip_text, R.string.wangge_tip};
    /**
     * Parallel to sItemTextViewStrs: entry i here is the icon shown beside label i.
     */
    private int[] iconIds = {R.drawable.wirte_yuanwang_icon, R.drawable.all_yuanwang_icon
    		, R.drawable.my_yuanwang_icon, R.drawable.menu_shuocang_icon, R.drawable.yuanwang_search_by_keyword_icon,
    		R.drawable.yuanwang_search_by_id_icon, R.drawable.wangge_moshi_icon};
    
    
    public MenuGalleryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return sItemTextViewStrs.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout ll  = (LinearLayout)inflater.inflate(R.layout.menu_gallery_item, null);
        ImageView icon = (ImageView)ll.findViewById(R.id.item_imageview);
        TextView itemTextView = (TextView)ll.findViewById(R.id.item_textview);
        icon.setImageResource(iconIds[position]);
        itemTextView.setText(sItemTextViewStrs[position]);
    	// For the mode entry, sMoShi 1 sets the same icon and label that the arrays already give
    	// at index 6. sMoShi 2 swaps in the list-mode pair. Any other value keeps the array
    	// defaults.
    	if(position == MOSHI_YUANWANG){
    		// 1: grid mode, 2: list mode
    		if(Utils.sMoShi == 1){
        		icon.setImageResource(R.drawable.wangge_moshi_icon);
        		itemTextView.setText(R.string.wangge_tip);
        	}else if(Utils.sMoShi == 2){
        		icon.setImageResource(R.drawable.liebiao_moshi_icon);
        		itemTextView.setText(R.string.liebiao_tip);
        	}
        }
        return ll;
    }
}

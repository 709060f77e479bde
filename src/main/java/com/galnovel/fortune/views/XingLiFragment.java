/*
 * Shows a grid of 24 items in a fragment and opens a screen for whichever item is tapped.
 * onCreateView inflates the layout. onActivityCreated then sets up the header and fills the
 * PublicGridView with items built from two parallel resource-id arrays, and a single
 * ItemClickListener handles every tap. The listener reads the tapped view's tag as a drawable id
 * and maps it to a target: one item opens the webtest MainActivity, and the other 23 open
 * CeShiLlistActivity with an int "type" extra.
 */
package com.galnovel.fortune.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.fortune.R;
import com.galnovel.publicutils.views.GirdItem;
import com.galnovel.publicutils.views.PublicGridView;

import java.util.ArrayList;

public class XingLiFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to container to the fragment manager.
        return inflater.inflate(R.layout.fortune_item3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here and not in onCreateView because initViews needs getView(), which returns
        // the view only after onCreateView has returned, and it needs getActivity() for the grid.
        initViews();
    }

    private void initViews() {
        final View contentView = getView();
        // Reuses a shared header layout: the title gets this screen's text, and the action and
        // back buttons are hidden with GONE, so they take no space.
        TextView title = (TextView) contentView.findViewById(R.id.top_title);
        title.setText(R.string.fotune_index_item_xingli_title);

        Button button = (Button) contentView.findViewById(R.id.action_button);
        button.setVisibility(View.GONE);
        ImageButton imageButton = (ImageButton) contentView.findViewById(R.id.back_imagebutton);
        imageButton.setVisibility(View.GONE);

        PublicGridView mPublicGridView = (PublicGridView) contentView.findViewById(R.id.xingli_gridview);
        // The grid is set up with the hosting activity before loadItems hands it the items and one
        // listener that every item shares.
        mPublicGridView.initView(getActivity(),4);
        ItemClickListener listener = new ItemClickListener();
        mPublicGridView.loadItems(createGirdItems(), listener);
    }

    /**
     * Builds the list from two parallel arrays, where entry i of icon and entry i of name form
     * item i. Both arrays hold 24 ids in matching order, so a new item needs an entry at the same
     * position in each.
     */
    private ArrayList<GirdItem> createGirdItems() {
        ArrayList<GirdItem> mTestItems = new ArrayList<GirdItem>();

        // These drawable ids also serve as item identities: the click listener matches the tapped
        // view's tag against them, so changing an icon here means changing its branch in onClick
        // too.
        final int icon[] = { R.drawable.ceshi_wangluopingtai,
                R.drawable.ceshi_aiqingceshi,
                R.drawable.ceshi_lianren,
                R.drawable.ceshi_geren,
                R.drawable.ceshi_aiqingxingli,
                R.drawable.ceshi_renshenglove,
                R.drawable.lianaishuji_icon,
                R.drawable.ceshi_quwei,
                R.drawable.ceshi_qingai,
                R.drawable.ceshi_xingge,
                R.drawable.ceshi_gexing,
                R.drawable.ceshi_xingli,
                R.drawable.ceshi_chenggong,
                R.drawable.ceshi_yilei,
                R.drawable.ceshi_zhiyeguihua,
                R.drawable.ceshi_shenghuo,
                R.drawable.ceshi_hangyecaiqing,
                R.drawable.ceshi_shehuixingge,
                R.drawable.ceshi_zonghe,
                R.drawable.ceshi_rensheng,
                R.drawable.ceshi_quanmian,
                R.drawable.ceshi_shejiao,
                R.drawable.ceshi_lianai_nv,
                R.drawable.ceshi_lianai_nan};

        final int name[] = { R.string.ceshi_wangluopingtai,
                R.string.ceshi_aiqingceshi,
                R.string.ceshi_lianren,
                R.string.ceshi_geren,
                R.string.ceshi_aiqingxingli,
                R.string.ceshi_renshenglove,
                R.string.lianaigonglue,
                R.string.ceshi_quwei,
                R.string.ceshi_qingai,
                R.string.ceshi_xingge,
                R.string.ceshi_gexing,
                R.string.ceshi_xingli,
                R.string.ceshi_chenggong,
                R.string.ceshi_yilei,
                R.string.ceshi_zhiyeguihua,
                R.string.ceshi_shenghuo,
                R.string.ceshi_hangyecaiqing,
                R.string.ceshi_shehuixingge,
                R.string.ceshi_zonghe,
                R.string.ceshi_rensheng,
                R.string.ceshi_quanmian,
                R.string.ceshi_shejiao,
                R.string.ceshi_lianai_nv,
                R.string.ceshi_lianai_nan};

        // The loop is bounded by icon.length alone. A name array shorter than icon would throw
        // ArrayIndexOutOfBoundsException, and any extra names would be ignored.
        for(int i=0;i<icon.length;i++){
            mTestItems.add(new GirdItem(icon[i], name[i]));
        }


        // A new list is built on each call, so each initViews run gets fresh GirdItem objects.
        return mTestItems;
    }

    /**
     * One instance serves every grid item, and it tells items apart only by their view tags, not
     * by their position.
     */
    private class ItemClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The tag has to be an Integer holding the item's drawable id. A null tag fails on
            // unboxing with NullPointerException, and a tag of another type fails the cast.
            int tag=(Integer)v.getTag();

            Intent intent = new Intent();
            // The first item opens the webtest MainActivity with no extra. Every other branch sets
            // an int "type" extra and targets CeShiLlistActivity.
            if(tag==R.drawable.ceshi_wangluopingtai){
                //网络平台
                intent.setClass(getActivity(), com.galnovel.webtest.MainActivity.class);

            }else if(tag==R.drawable.ceshi_aiqingceshi){
                //爱情课堂
                intent.putExtra("type",22);
                // The type values do not follow grid order: the second item sends 22, while
                // ceshi_qingai, the ninth item, sends 1. Each value therefore stays tied to its
                // drawable id, not to its position.
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            }else if(tag==R.drawable.ceshi_lianren){
                //恋人
                intent.putExtra("type", 20);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if(tag==R.drawable.ceshi_geren){
                //个人
                intent.putExtra("type", 21);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if(tag==R.drawable.ceshi_aiqingxingli){
                //爱情星理
                intent.putExtra("type", 19);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_renshenglove) {  //人生爱情
                intent.putExtra("type", 18);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.lianaishuji_icon) {  //恋爱宝典备忘录
                // This is the only item whose drawable and string names differ (lianaishuji_icon
                // with lianaigonglue), yet it goes to the same list activity with type 23.
                intent.putExtra("type", 23);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_quwei) {  //趣味
                intent.putExtra("type", 16);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_qingai) {  //情爱
                intent.putExtra("type", 1);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_xingge) {  //性格
                intent.putExtra("type", 3);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_gexing) {  //个性
                intent.putExtra("type", 4);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_xingli) {  //心理
                intent.putExtra("type", 5);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_chenggong) {  //成功
                intent.putExtra("type", 6);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_yilei) {  //类
                intent.putExtra("type", 7);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_zhiyeguihua) {  //职业规划
                intent.putExtra("type", 8);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_shenghuo) {  //生活
                intent.putExtra("type", 9);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_hangyecaiqing) {  //行业才情
                intent.putExtra("type", 10);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_shehuixingge) {  //社会性格
                intent.putExtra("type", 11);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_zonghe) {  //综合
                intent.putExtra("type", 12);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_rensheng) {  //人生
                intent.putExtra("type", 13);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_quanmian) {  //全面
                intent.putExtra("type", 17);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            } else if (tag == R.drawable.ceshi_shejiao) {  //社交
                // ceshi_shejiao, the 22nd item, sends 2. Across the 23 list branches, the type
                // values cover 1 through 23 once each.
                intent.putExtra("type", 2);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            }else if (tag == R.drawable.ceshi_lianai_nv) {  //女人
                intent.putExtra("type", 14);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            }else if (tag == R.drawable.ceshi_lianai_nan) {  //男人
                intent.putExtra("type", 15);
                intent.setClass(getActivity(), com.miletra.ceshi.CeShiLlistActivity.class);
            }

            // If no branch matched the tag, the intent reaches startActivity with no target class
            // and no extra set.
            startActivity(intent);

        }
    }
}

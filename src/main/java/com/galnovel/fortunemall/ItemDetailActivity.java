/*
 * Shows a product list either for one category item or for the user's favorites, chosen by the
 * "isshoucang" intent extra. onCreate binds the views, attaches TaoBaoListAdapter to
 * xinwenShadowBeans, posts a timeout runnable 500 ms ahead and starts DataLoadRunnable on a new
 * thread. In favorites mode, a result for request 1 refreshes Utils.sAllShouCang and drops any
 * item that is no longer a favorite from both lists, showing the empty view when none remain. The
 * activity also keeps the screen size in Utils, offers a delete-favorites dialog, and reveals the
 * ad bar when an ad is shown.
 */
package com.galnovel.fortunemall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adview.AdViewInterface;
import com.adview.AdViewLayout;
import com.galnovel.fortunemall.adapter.TaoBaoListAdapter;
import com.galnovel.fortunemall.beans.ChanPinItemBean;
import com.galnovel.fortunemall.beans.TaoBaoChanPin;
import com.galnovel.fortunemall.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ItemDetailActivity extends FatherActivity implements AdViewInterface {
	
    /**
     * The adapter is bound to xinwenShadowBeans; mergeAndRefresh passes both lists to
     * Utils.mergerTaoBaoList before notifying it.
     */
    public ArrayList<TaoBaoChanPin> xinwenBeans = new ArrayList<TaoBaoChanPin>();
    public ArrayList<TaoBaoChanPin> xinwenShadowBeans = new ArrayList<TaoBaoChanPin>();
    public TaoBaoListAdapter xinWenListAdapter = null;
    private TextView titleText = null;
    ProgressBar loadingProgress = null;
    ChanPinItemBean item = null;
    boolean isFavorite = false;

    View emptyView = null;
    TextView tipText = null;

    Handler loadHandler = new Handler();
    /**
     * Delay before timeoutRunnable runs, counted from onCreate.
     */
    private final int timeoutMillis = 500;
    Runnable timeoutRunnable = new TimeoutRunnable(this);
    
    final void loadData() {
        // Loading runs off the main thread.
        DataLoadRunnable runnable = new DataLoadRunnable(this);
        new Thread(runnable).start();
    }

    int tipIndex = 0;
    int tipMessageIds[] = {
            R.string.jiazai_tip_info1,
            R.string.jiazai_tip_info2,
            R.string.jiazai_tip_info3,
    };

    private void removeFavorite(long shoucangId) {
        // 只有当该商品已不在收藏夹里时才移除
        if(shoucangId != -1 && !Utils.sAllShouCang.contains(String.valueOf(shoucangId))) {
            TaoBaoChanPin removeItem = null;
            // Only the first match by id in the shadow list is taken; that same object is then
            // removed from both lists.
            for(int i=0; i<xinwenShadowBeans.size(); ++i) {
                if(xinwenShadowBeans.get(i).getId() == shoucangId) {
                    removeItem = xinwenShadowBeans.get(i);
                    break;
                }
            }
            if(removeItem != null) {
                xinwenShadowBeans.remove(removeItem);
                xinwenBeans.remove(removeItem);
                if(xinwenShadowBeans.size() == 0) {
                    // 如果收藏夹空了 就显示空
                    loadHandler.removeCallbacks(timeoutRunnable);
                    listProgress.setVisibility(View.GONE);
                    retryText.setVisibility(View.GONE);
                    tipText.setText(R.string.mall_shoucang_isnull);
                    emptyView.setVisibility(View.VISIBLE);
                }
                xinWenListAdapter.notifyDataSetChanged();
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    private void updateScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Stored in Utils so sizing, such as the dialog width below, follows the current
        // orientation.
        Utils.screenWidth = display.getWidth();
        Utils.screenHeight = display.getHeight();
        if(Utils.screenHeight < 500) {
            Utils.vlog("update for small screen!");
        }
    }

    void mergeAndRefresh() {
        Utils.mergerTaoBaoList(xinwenShadowBeans, xinwenBeans);
        xinWenListAdapter.notifyDataSetChanged();
    }

    void showDelShoucangDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mall_del_shoucang_tip);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is 7/8 of the stored screen width: 720 px gives 630.
        dialog.getWindow().getAttributes().width = Utils.screenWidth * 7 / 8;
        ((TextView) dialog.findViewById(R.id.del_all)).setOnClickListener(new DeleteAllClickListener(this, dialog));
        ((TextView) dialog.findViewById(R.id.del_quxiao)).setOnClickListener(new CancelDeleteClickListener(this, dialog));
        dialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.vlog("onActivityResult:" + requestCode);
        // Only request code 1 is handled; the returned list replaces the shared favorites set
        // before removeFavorite reads it.
        if(requestCode == 1) {
            Utils.vlog(resultCode + ":" + Activity.RESULT_OK);
            if(resultCode == Activity.RESULT_OK) {
                Utils.sAllShouCang.clear();
                Utils.sAllShouCang = data.getStringArrayListExtra("allshoucang");
                long shoucangId = data.getLongExtra("shoucangid", -1);
                if(isFavorite) {
                    removeFavorite(shoucangId);
                }
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the Utils sizes current after a rotation.
        updateScreenSize();
    }
    
    
    View adLayout = null;
    ImageView adCloseButton = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mall_itemdetail_layout);
        Intent thisIntent = getIntent();
        item = (ChanPinItemBean)thisIntent.getSerializableExtra("chanpinitem");
        isFavorite = thisIntent.getBooleanExtra("isshoucang", false);
        Utils.itemDetailHuanYuan(isFavorite);
        updateScreenSize();
        loadingProgress = (ProgressBar)findViewById(R.id.loading_mall_progressbar);
        titleText = (TextView)findViewById(R.id.main_title);
        ImageView delImageView = (ImageView)findViewById(R.id.del_shoucang_imageview);
        delImageView.setOnClickListener(new DelShoucangClickListener(this));
        // Favorites mode shows a fixed title and the delete icon; otherwise the title reads
        // category-name, and the icon is INVISIBLE so it keeps its space.
        if(isFavorite) {
            titleText.setText(R.string.mall_item_shoucang_tip);
            delImageView.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(item.getLeibie() + "-" + item.getName());
            delImageView.setVisibility(View.INVISIBLE);
        }
        emptyView = findViewById(R.id.jiazai_view);
        retryText = (TextView)findViewById(R.id.jiazai_zaici);
        retryText.setOnClickListener(new ReloadClickListener(this));
        listProgress = (ProgressBar)findViewById(R.id.taolun_progressbar);
        tipText = (TextView)findViewById(R.id.jiazai_taolun_tishi);
        // Posted before loading starts, so it runs 500 ms later unless removeFavorite cancels it.
        loadHandler.postDelayed(timeoutRunnable, timeoutMillis);
        listView = (ListView)(findViewById(R.id.mall_listview));
        // The adapter gets the shadow list, so what the list shows is that list after each
        // notifyDataSetChanged.
        xinWenListAdapter = new TaoBaoListAdapter(this, xinwenShadowBeans, listView);
        listView.setAdapter(xinWenListAdapter);
        listView.setOnScrollListener(new ListScrollListener(this));
   	    // Loading starts only after the list, the adapter and the status views exist.
   	    loadData();
   	    adLayout = findViewById(R.id.mall_del_my_ad_layout);
   	    AdViewLayout adViewLayout = (AdViewLayout)findViewById(R.id.mall_adview);
   	    adViewLayout.setAdViewInterface(this);   	    // 广告关闭按钮
   	    adCloseButton = (ImageView)findViewById(R.id.mall_del_my_ad_imageview);
   	    adCloseButton.setOnClickListener(new AdCloseClickListener(this));
    }

    TextView retryText = null;
    ProgressBar listProgress = null;
    ListView listView = null; 
    
	Handler scrollHandler = new ScrollHandler(this);
	@Override
	protected void onResume() {
	    super.onResume();
	    // Paired with onPause to report this screen's session to Umeng analytics.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	}

	@Override
	public void onDisplayAd() {
	    // The ad bar stays hidden once the user has removed ads.
	    if(!Utils.USER_DEL_AD){
	        if(adLayout != null) {
	            adLayout.setVisibility(View.VISIBLE);
	        }
	    }
	}

	@Override
	public void onClickAd() {
	}
}

/*
 * Fills a list row's ad slot each time the row is bound. The old banner of the recycled row is
 * destroyed, then the row's ad item layout is inflated with the bean's time text, and a new
 * AdKleinBannerAd is loaded into its container. The banner shows itself once loaded, and the whole
 * view hides on close or error.
 */
package com.galnovel.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovio.adklein.ad.AdKleinBannerAd;
import com.welvovio.adklein.ad.AdKleinBannerAdListener;
import com.welvovio.adklein.ad.AdKleinError;

/**
 * 信息流广告位 in a list row (R.id.ad_flow_adview). Rows are recycled, so each bind sets the view shown
 * or gone: members and rows without an ad see none.
 */
public class FlowAdView extends LinearLayout {

    /**
     * The banner of the current bind, kept so that the next bind can destroy it before it builds
     * another.
     */
    public AdKleinBannerAd flowAd = null;

    public FlowAdView(Context context) {
        super(context);
    }

    public FlowAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initWithFlowAdBean(FlowAdBean bean) {
        // A recycled row may still hold the last item's banner. It is destroyed and its views are
        // removed first, so no old ad stays in the row.
        if (flowAd != null) {
            flowAd.destroy();
            flowAd = null;
        }
        removeAllViews();
        // The banner needs an Activity, so a row whose context is not one stays hidden. Rows for
        // members and rows with no bean stay hidden too.
        if (bean == null || AdUtils.isMember || !(getContext() instanceof Activity)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.ad_flow_item, this, false);
        ((TextView) v.findViewById(R.id.ad_flow_time)).setText(bean.getTimeStr());
        FrameLayout container = (FrameLayout) v.findViewById(R.id.container);
        addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flowAd = new AdKleinBannerAd((Activity) getContext(), "YOUR_FLOW_AD_ID", container, new AdKleinBannerAdListener() {
            public void onAdLoaded() {
                // The banner is shown only once it has loaded.
                flowAd.show();
            }

            public void onAdClicked() {
            }

            public void onAdShow() {
            }

            public void onAdClose() {
                setVisibility(GONE);
            }

            public void onError(AdKleinError error) {
                setVisibility(GONE);
            }
        }, getResources().getDisplayMetrics().widthPixels, 0f);
        flowAd.load();
    }
}

/*
 * Shows a small in-app promotional icon, gated by the same per-tag config and membership checks as
 * the banner. initAwView(tag, activity) prefixes the tag with the package name, stores it as the
 * view tag and delegates to initAwView(activity). That method runs once, draws a weighted type
 * and, for type 1, inflates ad_self_aw, loads a random icon and opens a web page on click.
 * disAction sets visibility for a flag through the same package-prefixed key.
 */
package com.galnovel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welvovio.adklein.ad.AdKleinBannerAd;

import java.util.Random;

public class ZyyAwView extends LinearLayout {
    public boolean loaded = false;
    /**
     * Only type 1 adds content; types 0 and 2 leave the view empty and GONE.
     */
    public int adType = 0;
    /** Constructors */
    public ZyyAwView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZyyAwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyyAwView(Context context) {
        super(context);
    }

    private void showAd(){
        if (getTag()!=null){
            AdConfigBean config = AdUtils.sConfigs.get(getTag());
            if (config != null) {
                config.showOne();
            }
        }
        this.setVisibility(VISIBLE);
    }

    /**
     * Uses the same test as isAdEnabled, but shows when the tag or its config is missing.
     */
    private boolean shouldShowAd(){
        boolean show = true;
        if (getTag()!=null){
            AdConfigBean config = AdUtils.sConfigs.get(getTag());
            if (config != null) {
                System.out.println("@@@isLoadAd-->>"+getTag()+">>"+config.getAdOn());
                if (config.getAdOn() == 0  || !config.enableShow()){
                    show = false;
                }
            }
        }
        return show & !AdUtils.isMember;
    }

    /**
     * Nothing in this class assigns it, so destroyAdView acts only when a caller has set it.
     */
    public AdKleinBannerAd ad=null;

    public void destroyAdView() {
        if (null != ad) {
            ad.destroy();
        }
    }

    /**
     * visible=true forces the view visible. Otherwise the key packageName-flag decides through
     * isAdEnabled, and a missing config hides the view.
     */
    public void disAction(String flag,boolean visible) {
        StringBuffer tag2 =new StringBuffer();
        tag2.append(getContext().getPackageName());
        tag2.append("-");
        tag2.append(flag);
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            if (isAdEnabled(tag2.toString())){
                setVisibility(View.VISIBLE);
            }else {
                setVisibility(View.GONE);
            }
        }
    }


    /**
     * The packageName-tag form must match the keys in AdUtils.sConfigs; calling the one-argument
     * overload directly uses whatever tag the view already has.
     */
    public void  initAwView(String tag, final Activity activity) {
        StringBuffer tag2 =new StringBuffer();
        tag2.append(activity.getPackageName());
        tag2.append("-");
        tag2.append(tag);
        setTag(tag2.toString());
        initAwView(activity);
    }

    /**
     * Defaults to hidden: a null key or missing config gives false; otherwise it needs getAdOn()
     * non-zero and enableShow() true, and it is never true for members.
     */
    private boolean isAdEnabled(String tags){
        boolean show = false;
        if (tags!=null){
            AdConfigBean config = AdUtils.sConfigs.get(tags);
            if (config != null) {
                System.out.println("@@@isLoadAd-->>"+tags+">>"+config.getAdOn());
                if (config.getAdOn() != 0  && config.enableShow()){
                    show = true;
                }
            }
        }
        return show & !AdUtils.isMember;
    }

    public void  initAwView( final Activity activity) {
        boolean show = shouldShowAd();
        if (loaded || !show) {
            return;
        }
        System.out.println("@@@--->>initAwView-->9297");
        loaded = true;
        this.setVisibility(GONE);  // hidden until an ad is shown
        Random r = new Random();
        // The buckets match the banner view, except that draws above all three weights also give
        // type 1. With sItem01=20, sItem02=30, sItem03=10, both 21–50 and 61–100 show the icon.
        int nRd = r.nextInt(100)+1;
        if (nRd<=AdUtils.sItem01) {
            adType = 0;
        }else if (nRd<=AdUtils.sItem01+AdUtils.sItem02) {
            adType = 1;
        } else if (nRd<=AdUtils.sItem01+AdUtils.sItem02+AdUtils.sItem03) {
            System.out.println("@@@-->>" + "XunFei banner");
            adType = 2;
        } else
            adType = 1;

        // For types 0 and 2 nothing is added, so the view keeps the GONE set above and loaded
        // stays true.
        if (adType ==1) {   // self
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View v = layoutInflater.inflate(R.layout.ad_self_aw, null);
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            this.addView(v,params);

            String url = null;
            ImageView imageview = (ImageView) v.findViewById(R.id.imageview);
            // Picks one of five icons with the suffix from sAwAdSuf; aw_icon_1 covers loading and
            // a null URL.
            int rand = r.nextInt(5) + 1;
            url = "http://img.adcdn.example/img/fortune/adassets/aw_icon_"+rand+"."+ AdUtils.sAwAdSuf;
            Glide.with(activity).load(url).placeholder(R.drawable.aw_icon_1).fallback(R.drawable.aw_icon_1).crossFade().into(imageview);
            imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    try {
                        intent = new Intent(activity, Class.forName("com.galnovel.webpage.WebAcvitity"));
                        intent.putExtra("weburl_tag","http://pages.adjump.example/webpage_jumper.php");
                        // Goes to the same jump page as the banner and splash, with actiontype 3
                        // where they pass 2 and 1.
                        intent.putExtra("extra_info_tag","type=60&actiontype=3&isfullscreen=0&webpagetitle="+AdUtils.sAwAdTitle);
                        activity.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            showAd();
        }

    }
}

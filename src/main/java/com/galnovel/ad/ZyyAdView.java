/*
 * Hosts a bottom banner and picks, for each load, either an in-app banner image or a banner from
 * the AdKleinBannerAd SDK. initBanner first checks the tag's config in AdUtils.sConfigs and the
 * membership flag, then draws a number and buckets it by the AdUtils weights to set adType. Type 1
 * inflates a local layout, loads a random image with Glide and opens a web page on click; every
 * other type builds an AdKleinBannerAd that shows itself once loaded. The view stays GONE until an
 * ad appears, and destroyAdView releases the SDK banner.
 */
package com.galnovel.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.welvovio.adklein.ad.AdKleinBannerAd;
import com.welvovio.adklein.ad.AdKleinBannerAdListener;
import com.welvovio.adklein.ad.AdKleinError;

import java.util.Random;

public class ZyyAdView extends LinearLayout {
    /**
     * Set before any ad work starts and never reset, so initBanner runs at most once per view,
     * even when the SDK load later fails.
     */
    public boolean loaded = false;
    /**
     * The default of 3 falls in destroyAdView's final branch, so bannerAd is still released if it
     * was set without initBanner.
     */
    public int adType = 3;
    /**
     * Assigned only on the SDK path; it stays null for type 1, which destroyAdView checks for.
     */
    public AdKleinBannerAd bannerAd=null;

    /**
     * Types 0, 2 and 3 release bannerAd here. For type 1 this call does nothing.
     */
    public void destroyAdView() {
        if (adType == 0) {
            if (null != bannerAd) {
                bannerAd.destroy();
            }
        } else if (adType == 1) {

        } else {
            if (null != bannerAd) {
                bannerAd.destroy();
            }
        }
    }


    public ZyyAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ZyyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyyAdView(Context context) {
        super(context);
    }

    /**
     * The view's tag is the key into AdUtils.sConfigs; with no tag or no matching config the ad is
     * allowed, and a config blocks it when getAdOn() is 0 or enableShow() is false. Members are
     * always refused.
     */
    private boolean shouldShowAd(){
        boolean show = true;
        if (getTag()!=null){
            AdConfigBean config = AdUtils.sConfigs.get(getTag());
            if (config != null) {
                if (config.getAdOn() == 0  || !config.enableShow()){
                    show = false;
                }
            }
        }
        return show & !AdUtils.isMember;
    }

    /**
     * Counts one showing on the tag's config, then reveals the view; the self path calls this
     * right away, the SDK path from onAdShow.
     */
    private void showAd(){
        if (getTag()!=null){
            AdConfigBean config = AdUtils.sConfigs.get(getTag());
            if (config != null) {
                config.showOne();
            }
        }
        this.setVisibility(VISIBLE);
    }

  public void initBanner( final Activity activity) {
      boolean show = shouldShowAd();
        if (loaded || !show) {
            System.out.println("@@@-->>not loaddddaddddd");
            return;
        }
        loaded = true;
        this.setVisibility(GONE);  // hidden until an ad is shown
      Random r = new Random();
      // nRd is uniform over 1..100 and the weights add up cumulatively. With sItem01=20,
      // sItem02=30, sItem03=10: 1–20 gives 0, 21–50 gives 1, 51–60 gives 2, 61–100 gives 3. If the
      // three weights reach 100, type 3 never occurs.
      int nRd = r.nextInt(100)+1;
      if (nRd<=AdUtils.sItem01) {
          adType = 0;
      }else if (nRd<=AdUtils.sItem01+AdUtils.sItem02) {
          adType = 1;
      } else if (nRd<=AdUtils.sItem01+AdUtils.sItem02+AdUtils.sItem03) {
          System.out.println("@@@-->>" + "XunFei banner");
          adType = 2;
      } else
          adType = 3;

      if (adType ==1) { // self
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View v = layoutInflater.inflate(R.layout.ad_self_banner, null);
            // Keeps a 640:150 shape on the screen width; a 1080-pixel width gives 1080*150/640 =
            // 253 pixels of height.
            LayoutParams params = new LayoutParams(
                    AdUtils.sScreenWidth,
                    (int)(AdUtils.sScreenWidth*150f/640)
            );
            // Without a known screen size, falls back to full width and the ad_120 dimension.
            if (AdUtils.sScreenWidth ==0||AdUtils.sScreenHeight==0)
                params = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)activity.getResources().getDimension(R.dimen.ad_120)
                );
            params.gravity = Gravity.BOTTOM;
            this.addView(v,params);
              String url = null;
              ImageView imageview = (ImageView) v.findViewById(R.id.imageview);
              // One of five remote images, numbered 1 to 5, with the suffix from sBannerAdSuf;
              // banner_bg_1 shows while loading or for a null URL.
              int rand = r.nextInt(5) + 1;
              url = "http://img.adcdn.example/img/fortune/adassets/banner_bg_"+rand+"."+ AdUtils.sBannerAdSuf;
              Glide.with(activity).load(url).placeholder(R.drawable.banner_bg_1).fallback(R.drawable.banner_bg_1).crossFade().into(imageview);
              imageview.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      Intent intent;
                      try {
                          // The web activity is resolved by name on each click; if the class is
                          // absent the click only prints the stack trace.
                          intent = new Intent(activity, Class.forName("com.galnovel.webpage.WebAcvitity"));
                          intent.putExtra("weburl_tag", "http://pages.adjump.example/webpage_jumper.php");
                          intent.putExtra("extra_info_tag", "type=60&actiontype=2&isfullscreen=0&webpagetitle=" + AdUtils.sBannerAdTitle);
                          activity.startActivity(intent);
                      } catch (ClassNotFoundException e) {
                          e.printStackTrace();
                      }
                  }
              });
         // The self banner counts as shown when it is added, without waiting for the image to
         // load.
         showAd();
      } else { //kle
          LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ad_tuia_banner, null);
          FrameLayout container = (FrameLayout) linearLayout.findViewById(R.id.container);
          Point point = new Point();
          activity.getWindowManager().getDefaultDisplay().getSize(point);
          float widthPixels = (float)point.x;
          // Once loaded, the listener makes the view visible and calls show, and it counts a
          // showing only in onAdShow. Errors are only logged, so after a failed load the view
          // stays GONE.
          bannerAd = new AdKleinBannerAd(activity, "YOUR_BANNER_AD_ID", container, new AdKleinBannerAdListener() {
              public void onAdLoaded() {
                  System.out.println("@@@kle onAdLoaded");
                  setVisibility(VISIBLE);
                  bannerAd.show();
              }

              public void onAdClicked() {
                  System.out.println("@@@kle onAdClicked");
              }

              public void onAdShow() {
                  System.out.println("@@@kle onAdShow");
                  showAd();
                  if ("vivo".equals(AdUtils.getChannel(activity))){
                  }
              }

              public void onAdClose() {
                  System.out.println("@@@kle onAdClose");
              }

              public void onError(AdKleinError error) {
                  System.out.println("@@@kle onError->banner onError " + error.getErrorCode() + " " + error.getErrorMsg());
              }
          }, widthPixels,0.0f);
          bannerAd.setAutoRefreshInterval(30);
          // A height of -1 is MATCH_PARENT; load is called only after the wrapper holding the SDK
          // container is attached.
          LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1);
          params.gravity = Gravity.BOTTOM;
          addView(linearLayout, params);
          bannerAd.load();
      }
    }
}

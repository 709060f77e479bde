package com.galnovel.ad;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.galnovel.publicutils.PublicUtils;

/**
 * The app's ad layer: the member flag (members see no ads), the ad settings from the app config
 * (source weights, per-place configs, the daily splash quota "fullad_count_key" that
 * FortuneWelcomeActivity restores into "fullad_key" each day) and the splash ad.
 */
public class AdUtils {

    public static final String MEMBER_KEY = "ismember_key";
    public static final String ADITEMS_KEY = "aditems_key";

    public static boolean isMember = false;
    // 各广告来源的权重(百分比)
    public static int sItem01 = 0;
    public static int sItem02 = 0;
    public static int sItem03 = 0;
    // 各位置的广告配置 key: <packageName>-<tag>
    public static Map<String, AdConfigBean> sConfigs = new HashMap<String, AdConfigBean>();
    /** Flow ads of the joke list, by the id of the item they stand in for. */
    public static Map<Integer, FlowAdBean> sFlowAdBeans = new HashMap<Integer, FlowAdBean>();
    public static int sScreenWidth = 0;
    public static int sScreenHeight = 0;
    public static String sBannerAdSuf = "png";
    public static String sAwAdSuf = "png";
    public static String sFullAdSuf = "png";
    public static String sBannerAdTitle = "";
    public static String sAwAdTitle = "";
    public static String sFullAdTitle = "";

    public static Application sApplication = null;

    // 最近一次开屏广告的参数, loadFullAd 重新加载时使用
    private static Activity sFullAdActivity = null;
    private static RelativeLayout sFullAdLayout = null;
    private static RelativeLayout sFullAdTimeLayout = null;
    private static AdListener sFullAdListener = null;
    private static boolean sFullAdFlag = false;
    private static Class sFullAdTarget = null;

    public static void readMember(Context context) {
        isMember = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MEMBER_KEY, false);
    }

    public static void saveMember(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MEMBER_KEY, isMember).commit();
    }

    public static void saveMember(Context context, boolean member) {
        isMember = member;
        saveMember(context);
    }

    public static String getChannel(Context context) {
        return PublicUtils.getChannel(context);
    }

    /**
     * Ad networks initialise here; none is linked into this build yet.
     */
    public static void initAds(Application application) {
        sApplication = application;
    }

    /**
     * Screen size and the source weights saved from the last app config.
     */
    public static void initData(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        String items = PreferenceManager.getDefaultSharedPreferences(activity).getString(ADITEMS_KEY, "");
        String[] parts = items.split(",");
        if (parts.length == 3) {
            try {
                sItem01 = Integer.parseInt(parts[0]);
                sItem02 = Integer.parseInt(parts[1]);
                sItem03 = Integer.parseInt(parts[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the ad settings of the app config: the daily splash quota and the source weights are
     * saved for the next start, the per-place configs apply at once. Settings below 0 are absent.
     */
    public static void updateConfigs(Context context, int fullAdCount, int[] items, List<AdConfigBean> configs) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (fullAdCount >= 0) {
            sp.edit().putInt("fullad_count_key", fullAdCount).commit();
        }
        if (items[0] >= 0 && items[1] >= 0 && items[2] >= 0) {
            sItem01 = items[0];
            sItem02 = items[1];
            sItem03 = items[2];
            sp.edit().putString(ADITEMS_KEY, sItem01 + "," + sItem02 + "," + sItem03).commit();
        }
        for (AdConfigBean config : configs) {
            if (config.tag != null) {
                sConfigs.put(context.getPackageName() + "-" + config.tag, config);
            }
        }
    }

    /**
     * Shows the splash ad (the app's own ZyySplashView, counting down) in adLayout; the splash leads
     * on to target. The listener hears onAdPresent (one ad of the day's quota used).
     */
    public static void showFullAd(final Activity activity, RelativeLayout adLayout, RelativeLayout timeLayout,
            final AdListener listener, boolean flag, Class target) {
        sFullAdActivity = activity;
        sFullAdLayout = adLayout;
        sFullAdTimeLayout = timeLayout;
        sFullAdListener = listener;
        sFullAdFlag = flag;
        sFullAdTarget = target;
        ZyySplashView splash = new ZyySplashView(activity);
        adLayout.addView(splash, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        splash.initSplash(activity, target);
        if (listener != null) {
            listener.onAdPresent();
        }
    }

    /**
     * Loads the last splash ad again (after the permissions it asked for were answered), while
     * its screen is still open.
     */
    public static void loadFullAd() {
        if (sFullAdActivity != null && !sFullAdActivity.isFinishing()) {
            showFullAd(sFullAdActivity, sFullAdLayout, sFullAdTimeLayout, sFullAdListener, sFullAdFlag, sFullAdTarget);
        }
    }

    /** A screen's banner ad: the ZyyAdView of its layout, keyed "<package>-<screen>" (ZyyAwView's key form). */
    public static void initZyyAdView(String className, Activity activity) {
        initZyyAdView(className, activity.getWindow().getDecorView(), activity);
    }

    /** As initZyyAdView, for a banner inside the given view (a list header or footer). */
    public static void initZyyAdView(String className, android.view.View view, Activity activity) {
        ZyyAdView adView = findAdView(view);
        if (adView != null) {
            adView.setTag(activity.getPackageName() + "-" + className);
            adView.initBanner(activity);
        }
    }

    /** For screens whose layout holds no banner: one is added at the bottom of the content. */
    public static void addZyyAdView(String className, Activity activity) {
        ZyyAdView adView = new ZyyAdView(activity);
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(adView,
                new android.widget.FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        initZyyAdView(className, adView, activity);
    }

    private static ZyyAdView findAdView(android.view.View view) {
        if (view instanceof ZyyAdView) {
            return (ZyyAdView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ZyyAdView found = findAdView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Lets an activity share web links through the Umeng share panel, prompt the user for an app-store
 * rating with a reward, and dim the screen in night reading mode. onResume runs the rating check
 * each time the activity resumes, using static flags in PublicUtils that the rating dialog and a
 * Timer also set. The rating reward only fires if the user went to the store from the dialog and
 * came back after PublicUtils.sGoodDelay has passed. onStart picks night or day brightness from
 * PublicUtils.sReadMode, and onStop puts automatic brightness back if night mode turned it off.
 */
package com.galnovel.share;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.MissionConfig;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.Rewarder;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class PublicShareFragmentActivity extends FragmentActivity {
    /**
     * System brightness (0–255) captured when night mode starts; -1 means none was captured, so
     * returnToNormal does nothing.
     */
    public int sSystemBrightNess = -1;
    /**
     * True when night mode found automatic brightness on and switched it to manual, so onStop and
     * returnToNormal know to switch it back.
     */
    public boolean automicBrightness = false;
    /**
     * Night window brightness on the 0–255 scale, giving 30/255 ≈ 0.118 as a window brightness
     * fraction.
     */
    public final int nightModeBrightNess = 30;
    /**
     * Item of the most recent share call, read by its result listener to choose the reward.
     */
    public ShareItem shareItem = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can finish platform logins or shares that it
        // started with activity calls.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        PublicUtils.sCurrentContext = this;
        // Runs on every resume, including the return from the app store after the rating dialog.
        doGoodMission();
    }

    /**
     * Static accessor used from the HTTP callback in doGoodMission to open the dialog on this
     * instance.
     */
    public static void triggerGoodDialog(PublicShareFragmentActivity shareFragmentActivity) {
        shareFragmentActivity.showGoodDialog();
    }

    public static ShareItem getShareItem(PublicShareFragmentActivity shareFragmentActivity) {
        return shareFragmentActivity.shareItem;
    }

    /**
     * 显示好评弹窗
     */
    private void showGoodDialog() {
        // The message is colored between the first "得" and the last "星", and between the first "和"
        // and the first "积", so the money and point amounts in the formatted string stand out.
        String content = String.format(getResources().getString(R.string.public_gooddialog_content), PublicUtils.sGoodMoney, PublicUtils.sGoodPoints);
        int firstStart = content.indexOf("得")+1;
        int firstEnd = content.lastIndexOf("星");

        int sencondStart = content.indexOf("和")+1;
        int sencondEnd = content.indexOf("积");

        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)), firstStart, firstEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)), sencondStart, sencondEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        final Dialog dialog = new Dialog(this, R.style.public_dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.public_tipgooddialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog is seven eighths of the screen width, for example 1080 px gives 945.
        params.width = PublicUtils.screenWidth * 7 / 8;
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView contentT = (TextView) dialog.findViewById(R.id.content);
        title.setText(R.string.public_gooddialog_title);
        contentT.setText(sb);
        TextView haoping = (TextView) dialog.findViewById(R.id.haoping);
        haoping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-shot timer: once sGoodDelay ms have passed it sets sGoodTimeOn, which is
                // what lets doGoodMission give the reward on return.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        System.out.println("@@@-->>>时间到了，好评离开时间");
                        PublicUtils.sGoodTimeOn = true;
                        timer.cancel();
                    }
                }, PublicUtils.sGoodDelay);
                // Each button stores a date string from getTimeStr with a different offset;
                // doGoodMission only sends the request when this stored string equals today's.
                sharedPreferences.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd", 1)).commit();
                // The order matters: sGoodTimeOn is cleared so the reward waits for the timer, and
                // sIsGooding marks that the next resume is a return from the store.
                PublicUtils.sGoodTimeOn = false;
                PublicUtils.sIsGooding = true;
                PublicUtils.gotoMarketAction(PublicShareFragmentActivity.this);
                dialog.dismiss();
            }
        });
        TextView nottip = (TextView) dialog.findViewById(R.id.nottip);
        nottip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd", -1)).commit();
                dialog.dismiss();
            }
        });
        TextView tipnext = (TextView) dialog.findViewById(R.id.tipnext);
        tipnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putString("goodmissiontip_key", PublicUtils.getTimeStr("yyyyMMdd", 2)).commit();
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                System.out.println("@@@-->>>好评提示框消失");
                // Clears the showing flag so doGoodMission may run again; it also runs after each
                // button, because every button dismisses the dialog.
                PublicUtils.sIsGoodDialog = false;
                PublicUtils.sGoodTimeOn = false;
            }
        });
        // Set before show so that a resume while the dialog is up returns early in doGoodMission.
        PublicUtils.sIsGoodDialog = true;
        dialog.show();
    }

    /**
     * 进行好评奖励
     */
    public void doGoodMission() {
        // Skips when there is no logged-in user (id 0 or less), while the dialog is showing, or
        // when the channel key is -1.
        if (PublicUtils.sUserId <= 0 || PublicUtils.sIsGoodDialog || PublicUtils.sGoodTipChannelKey == -1) {
            return;
        }
        //进入到本地应用市场进行好评
        if (PublicUtils.sIsGooding) {
            PublicUtils.sIsGooding = false;
            if (PublicUtils.sGoodTimeOn) {
                PublicUtils.sGoodTimeOn = false;
                System.out.println("@@@--->>进行好评奖励");
                Intent intent = new Intent("com.galnovel.broadcasthelper");
                intent.putExtra("type", "goodreward");
                sendBroadcast(intent);
            }
            return;
        }
        // Counts resumes. The request is only sent on the resume where the count equals
        // sGoodTipCount exactly; for example, with a tip count of 3 it goes out on the third
        // resume only.
        PublicUtils.sCalCount++;
        System.out.println("@@@--->>sCalCount-->" + PublicUtils.sCalCount + ">>>" + PublicUtils.sGoodTipCount + ">>>" + PublicUtils.sGoodTipChannelKey);
        if (PublicUtils.sCalCount == PublicUtils.sGoodTipCount) {
            //向服务器发请求，看看这个好评的奖励任务，服务器同意了，才能调用这个提示
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isGoodMission = sharedPreferences.getBoolean("goodmission_key", false);
            if (!isGoodMission) {
                final String currTime = PublicUtils.getTimeStr("yyyyMMdd");
                // If no date is stored yet, the default is today, so the first check always
                // passes.
                String time = sharedPreferences.getString("goodmissiontip_key", currTime);
                System.out.println("@@@--->>doGoodMission-->begin-->>>>" + currTime + ">>>" + time);
                if (time.equals(currTime)) {
                    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            System.out.println("@@@-->>getmissioninfo-->>" + new String(responseBody));
                            MissionConfig missionConfig = new MissionConfig();
                            missionConfig.analyseBean(responseBody);
                            // Status "0" shows the prompt unless the activity has finished meanwhile.
                            // "1" marks the mission done for good, so later checks stop before the
                            // request. Other statuses and failures change nothing.
                            if ("0".equals(missionConfig.getStatus()) && !isFinishing()) {
                                triggerGoodDialog(PublicShareFragmentActivity.this);
                            } else if ("1".equals(missionConfig.getStatus())) {
                                sharedPreferences.edit().putBoolean("goodmission_key", true).commit();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        }
                    };
                    // Posts user_id and type 11 to the mission_info page; the response is handled
                    // asynchronously by the handler above.
                    StringBuffer sb = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=mission_info");
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("user_id", PublicUtils.sUserId);
                    requestParams.put("type", 11);     //11好评任务
                    HttpUtils.post(sb.toString(), requestParams, handler);
                }
            } else {
                System.out.println("@@@-->>好评奖励已经执行过了，不执行了。");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Read mode 0 selects night brightness and 1 restores the day brightness; other values
            // leave brightness alone.
            if (PublicUtils.sReadMode == 0) {
                switchToNightMode();
            } else if (PublicUtils.sReadMode == 1) {
                switchToDayMode();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Puts back automatic brightness that switchToNightMode turned off, so the device
            // setting is not left on manual after the activity stops.
            if (automicBrightness) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void returnToNormal() {
        if (sSystemBrightNess == -1) {
            return;
        }
        try {
            if (automicBrightness)
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Turns the saved 0–255 value into a window fraction, for example 128 gives about 0.502.
        attributes.screenBrightness = Float.valueOf(sSystemBrightNess) * (1f / 255f);
        getWindow().setAttributes(attributes);
    }

    /**
     * 获得屏幕亮度，失败时返回 -1
     */
    public int getScreenBrightness() {
        int value = -1;
        try {
            ContentResolver cr = getContentResolver();
            // Returns the system-wide brightness, 0–255, not this window's value; callers treat -1
            // as failure.
            value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public void share(ShareItem shareItem) {
        // Stored so the result listener can read sharetype when the share finishes.
        this.shareItem = shareItem;
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ};
        // The googleplay channel gets the same panel without SINA.
        if ("googleplay".equals(PublicUtils.getChannel(this))) {
            displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ};
        }
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                System.out.println("@@@yunshi share onresult-->>>" + PublicShareFragmentActivity.getShareItem(PublicShareFragmentActivity.this).sharetype + ">>>2");
                // A sharetype of 2 gives reward 12; any other completed share, or a missing item,
                // gives reward 3.
                if (PublicShareFragmentActivity.getShareItem(PublicShareFragmentActivity.this) != null && PublicShareFragmentActivity.getShareItem(PublicShareFragmentActivity.this).sharetype == 2) {
                    Rewarder.getInstance().reward(12);
                } else {
                    Rewarder.getInstance().reward(3);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        };
        // Every item is shared as a web link with a title, a thumbnail from the image URL and a
        // description.
        UMWeb umWeb = new UMWeb(shareItem.getShareUrl(this));
        umWeb.setTitle(shareItem.getTitle());
        umWeb.setThumb(new UMImage(this, shareItem.getImageurl()));
        umWeb.setDescription(shareItem.getContent());
        new ShareAction(this).setDisplayList(displaylist).withMedia(umWeb).setCallback(listener).open();
    }

    public void switchToDayMode() {
        returnToNormal();
    }

    public void switchToNightMode() {
        // The brightness is captured before the window is dimmed, so returnToNormal can restore it
        // later; if the read fails, night mode is skipped.
        sSystemBrightNess = getScreenBrightness();
        if (sSystemBrightNess == -1) {
            return;
        }
        ContentResolver cr = getContentResolver();
        try {
            automicBrightness = (Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // Automatic mode is switched to manual so the fixed window brightness below is not
            // overridden.
            if (automicBrightness)
                Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.screenBrightness = Float.valueOf(nightModeBrightNess) * (1f / 255f);
        getWindow().setAttributes(attributes);
    }

}

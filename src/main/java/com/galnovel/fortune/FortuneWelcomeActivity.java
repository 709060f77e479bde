/*
 * Launch screen that holds startup until a stored agreement flag is set, then either shows a
 * full-screen ad or moves straight to FortuneMainActivity. onCreate shows the agreement dialog
 * until "isagree" is 1. initWelcome sets up the ad helpers, stores the flag, refreshes a per-day
 * ad allowance in SharedPreferences and decides whether to show an ad. Every ad callback except
 * onAdPresent ends in jumpToMain, which acts at most once per instance, while onAdPresent spends
 * one unit of the allowance through decrementFullAdCount.
 */
package com.galnovel.fortune;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovel.ad.AdListener;
import com.galnovel.ad.AdUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicClickerListener;
import com.galnovel.publicutils.PublicUtils;

public class FortuneWelcomeActivity extends FatherActivity {

    public final long delayMillis = 6000;
    public int countdown = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fortune_welcome);
        PublicUtils.initScreenSize(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Zero, which is also the default, means the user has not accepted yet; initWelcome writes
        // 1, so later launches skip the dialog.
        if(sharedPreferences.getInt("isagree", 0) == 0){
            PublicUtils.yinsiDialog(this, new PublicClickerListener() {
                @Override
                public void action(int what) {
                    // Codes 1 and 2 open the SettingActivity pages and do not continue startup, 3
                    // ends the whole process, and 4 continues into initWelcome; any other code
                    // does nothing.
                    if(what == 1){
                        SettingActivity.fuwu(FortuneWelcomeActivity.this);
                    }else if(what == 2){
                        SettingActivity.yinsi(FortuneWelcomeActivity.this);
                    }else if(what == 3){
                        System.exit(0);
                    }else if(what == 4){
                        initWelcome();

                    }
                }
            });
        }else{
            initWelcome();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows Back, so the user cannot leave this screen before the jump to
        // the main screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        PublicUtils.onPauseAction(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PublicUtils.onResumeAction(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 starts the full ad load once the permission answer arrives, whatever the
        // grant results are.
        if(1 == requestCode){
            AdUtils.loadFullAd();
        }
    }

    private void decrementFullAdCount(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 0, so the stored value can go below zero (0 becomes -1); only
        // values above 0 allow an ad in initWelcome.
        int fullAdCount = sharedPreferences.getInt("fullad_key", 0) -1;
        System.out.println("@@@-->>adPresentAction->adCount->" + fullAdCount);
        sharedPreferences.edit().putInt("fullad_key", fullAdCount).commit();
    }

    private void initWelcome(){
        AdUtils.initAds(getApplication());
        AdUtils.initData(this);
        AdUtils.readMember(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putInt("isagree", 1).commit();

        // The allowance is reset at most once per calendar day. When fullad_count_key holds a
        // count other than -1 and the stored day differs from today, that count is copied into
        // fullad_key and today is recorded. For example, a count of 3 on a new day gives
        // fullad_key 3; three presented ads bring it to 0, and later launches that day skip the
        // ad.
        String dayHelper = sharedPreferences.getString("fullad_dayhelper_key", "");
        String dayNow = PublicUtils.getTimeStr("yyyyMMdd");
        int fullAdCountNew = sharedPreferences.getInt("fullad_count_key", -1);
        if(fullAdCountNew != -1){
            if(!dayNow.equals(dayHelper)){
                System.out.println("@@@-->>welcome fullAdCount>>" + fullAdCountNew);
                sharedPreferences.edit().putInt("fullad_key", fullAdCountNew).commit();
                sharedPreferences.edit().putString("fullad_dayhelper_key", dayNow).commit();
            }
        }
        PublicUtils.sReadMode = sharedPreferences.getInt("readmodekey", 1);
        // The default of 1 means a device with no stored allowance still qualifies for one ad.
        int welcomeAdCount = sharedPreferences.getInt("fullad_key", 1);
        System.out.println("@@@welcomeAdCount-->" + welcomeAdCount);
        ImageView welcomeAdImageView = (ImageView) findViewById(R.id.welcome_bg);
        // The image is square, with both sides set to the screen width.
        welcomeAdImageView.setLayoutParams(new RelativeLayout.LayoutParams(PublicUtils.screenWidth, PublicUtils.screenWidth));

        if(welcomeAdCount > 0 && !AdUtils.isMember){
            "vivo".equals(PublicUtils.getChannel(this));
        }
        // An ad is shown only when allowance remains, the user is not a member and the channel is
        // not the excluded one; otherwise the else branch moves on after 100 ms.
        if(welcomeAdCount > 0 && !AdUtils.isMember && !"vivo".equals(PublicUtils.getChannel(this))){
            AdUtils.showFullAd(this, (RelativeLayout) findViewById(R.id.welcomead), (RelativeLayout) findViewById(R.id.adtime_layout), new AdListener() {
                @Override
                public void onAdClick() {
                    jumpToMain();
                }

                @Override
                public void onAdDismissed() {
                    System.out.println("@@@welcome-->>onAdDismissed");
                    jumpToMain();
                }

                @Override
                public void onAdFailed() {
                    System.out.println("@@@welcome-->>onAdFailed>>");
                    jumpToMain();
                }

                @Override
                public void onAdPresent() {
                    System.out.println("@@@welcome-->>onAdPresent");
                    decrementFullAdCount();
                }
            }, true, FortuneMainActivity.class);
        }else{
            // The jump is posted through the current thread's looper to run after 100 ms, instead
            // of starting FortuneMainActivity directly within this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 100);
        }
    }

    public void welcomeAd(){
    }

    /**
     * This flag keeps the main screen from being started twice when more than one ad callback
     * reaches jumpToMain.
     */
    public boolean jumpedToMain = false;
    private void jumpToMain(){
        System.out.println("@@@toMainActivity-->" + jumpedToMain);
        if(!jumpedToMain){
            jumpedToMain = true;
            Intent intent = new Intent(FortuneWelcomeActivity.this, FortuneMainActivity.class);
            // Any launch bundle passed to this screen under "lanchextrakey" is forwarded to the
            // main screen.
            if(getIntent().getBundleExtra("lanchextrakey") != null){
                intent.putExtra("lanchextrakey", getIntent().getBundleExtra("lanchextrakey"));
            }
            startActivity(intent);
            // finish removes the launch screen from the back stack, so Back from the main screen
            // does not return here.
            finish();
        }
    }
}

/*
 * Runs the app's main screen: a five-tab bottom navigation bar where each tab lazily creates its
 * fragment, and switchFragment hides the old one and adds or shows the new one. At start it
 * fetches a base config from the server and copies parts of it into shared preferences and static
 * flags in PublicUtils and AdUtils. Push and notification intents are read both at creation and in
 * onNewIntent: they may open a named activity after a delay, start the buy flow, reload the
 * config, or select a tab. One broadcast receiver shows either an update dialog or a member
 * dialog, depending on the action.
 */
package com.galnovel.fortunetarot.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.fragment.BaseFragment;
import com.galnovel.fortunetarot.fragment.CardArrayFragment;
import com.galnovel.fortunetarot.fragment.CardMeaningFragment;
import com.galnovel.fortunetarot.fragment.DailyFragment;
import com.galnovel.fortunetarot.fragment.DivinationFragment;
import com.galnovel.fortunetarot.fragment.InfoFragment;
import com.galnovel.fortunetarot.http.request.BaseConfigRequest;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.ActivityManager;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

import rx.Observer;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    /**
     * Set in initView; switchFragment depends on it, so initView must run before any tab is
     * selected.
     */
    public FragmentManager fragmentManager;

    public BottomNavigationBar bottomNavigationBar;
    /**
     * Starts at -1, which matches no tab, so the first selectTab call always reaches the
     * navigation bar.
     */
    public int currentTab = -1;

    /**
     * Defaults to 2 in initView, the divination tab. onTabSelected and processPushAction also
     * overwrite it.
     */
    public int initialTab;

    public DailyFragment dailyFragment;
    public InfoFragment infoFragment;
    public DivinationFragment divinationFragment;
    public CardMeaningFragment cardMeaningFragment;
    public CardArrayFragment cardArrayFragment;

    /**
     * Holds the fragment now shown. switchFragment hides it before showing the next, and
     * onTabSelected notifies it.
     */
    public BaseFragment currentFragment;

    public boolean isLoaded = false;

    /**
     * Filled in initData. Until then, mainReceiver's member-dialog branch cannot match the action
     * registered in registerBuyReceiver.
     */
    public String activityClassName = "";

    /**
     * Skips the call when the index is already the current tab, so the fragment is not switched
     * and notified twice. Otherwise the bar reports the change back through onTabSelected once the
     * listener is set.
     */
    private void selectTab(int index){
        System.out.println("@@@mainselectTab>>"+currentTab+">>>"+index);
        if(currentTab!=index){
            bottomNavigationBar.selectTab(index);
        }
    }

    private void loadBaseConfig(){
        // Sends the channel, user id, member flag ("1" for a member, "-1" otherwise) and device
        // identifier. Errors are ignored, so values saved from an earlier successful fetch stay in
        // place.
        new BaseConfigRequest().getBaseConfig( PublicUtils.getChannel(MainActivity.this)
                , String.valueOf(UserInfoUtils.sUserInfo.getUserId()), AdUtils.isMember ? "1":"-1",PublicUtils.getDeviceIdentifier(this))
                .subscribe(new Observer<BaseConfigEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        //获取失败
                    }

                    @Override
                    public void onNext(BaseConfigEntity baseConfigEntity) {
                        // isUseFont is saved before the JSON conversion, so it is kept even when
                        // the conversion below returns null.
                        if(baseConfigEntity==null)return;
                        SPUtil.put(MainActivity.this,"isUseFont",baseConfigEntity.getIsusefont());
                        String jsonStr  =   JsonUtils.entityToJsonString(baseConfigEntity);
                        if(jsonStr!=null){
                            SPUtil.put(MainActivity.this,"BaseConfig",jsonStr);
                            SPUtil.put(MainActivity.this,"isGoodOpinionToUnlock",baseConfigEntity.getIshaoping());
                            // goodisok "1" sets goodIsOk and "2" sets isDefaultFree. Any other
                            // value clears both flags.
                            PublicUtils.goodIsOk    =   "1".equals(baseConfigEntity.getGoodisok());
                            PublicUtils.isDefaultFree    =   "2".equals(baseConfigEntity.getGoodisok());

                            // Only "1" changes member status; other values leave the saved status
                            // as it was.
                            if("1".equals(baseConfigEntity.getChecknotmember())){
                                AdUtils.saveMember(MainActivity.this,false);
                            }
                            // The divination fragment exists only after tab 2 has been selected
                            // once, so the icon update is skipped until then.
                            if(getDivinationFragment(MainActivity.this)!=null){
                                getDivinationFragment(MainActivity.this).updateIndexIcon(baseConfigEntity.getIndexurlv2(),baseConfigEntity.getIndexiconurlv2());
                            }

                        }
                    }
                });

    }

    /**
     * Each entry is split on '@' and segment 0 is skipped. Every later segment must split on '#'
     * into at least three parts, or indexing answerArray[1] or [2] throws
     * ArrayIndexOutOfBoundsException. Empty or null entries are skipped.
     */
    private void parseCardResources(){

        for(int i  =   0;i<Config.cardRecources.length;i++){
            String recourceStr  =   Config.cardRecources[i];
            System.out.println("@@@>>>"+i+">>>>>"+recourceStr);
            if(!TextUtils.isEmpty(recourceStr)){
                String[] splitArray = recourceStr.split("@");
                StringBuffer answerBuffer   =   new StringBuffer();
                for(int j   =    1;j<splitArray.length;j++){
                    String[] answerArray    =   splitArray[j].split("#");
                    answerBuffer.append(answerArray[0]);
                    answerBuffer.append(", ");
                    answerBuffer.append("关键字: ");
                    answerBuffer.append(answerArray[1]);
                    answerBuffer.append("含义: ");
                    answerBuffer.append(answerArray[2]);
                    answerBuffer.append("\n");
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        activityClassName=MainActivity.class.getName();
        loadBaseConfig();
        processPushAction(getIntent());
    }



    @Override
    public void initView() {
        // Registers the receiver before anything else, so a buy broadcast arriving during setup is
        // still delivered.
        registerBuyReceiver();
        fragmentManager = getSupportFragmentManager();
        setBackEnabled(false);
        setTitleBarEnabled(false);
        initialTab = getIntent().getIntExtra("notification_clicked_to_main",2);
        bottomNavigationBar  = (BottomNavigationBar) findView(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(1);
        bottomNavigationBar.setBackgroundStyle(1);
        // The order items are added sets their positions 0 to 4, and these must match the cases in
        // onTabSelected.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.icon_daily_selected, getResources().getString(R.string.tarot_yunshi),PublicUtils.getTypeFace("font_mini.ttf"))
                .setActiveColorResource(R.color.navigation_text_red).setInActiveColorResource(R.color.base_clor_dark).setInactiveIconResource(R.mipmap.icon_daily_normal))
                .addItem(new BottomNavigationItem(R.mipmap.icon_info_selected, getResources().getString(R.string.tarot_zixun),PublicUtils.getTypeFace("font_mini.ttf"))
                        .setActiveColorResource(R.color.navigation_text_red).setInActiveColorResource(R.color.base_clor_dark).setInactiveIconResource(R.mipmap.icon_info_normal))
                .addItem(new BottomNavigationItem(R.mipmap.icon_divination_selected, getResources().getString(R.string.tarot_zhanbu),PublicUtils.getTypeFace("font_mini.ttf"))
                        .setActiveColorResource(R.color.navigation_text_red).setInActiveColorResource(R.color.base_clor_dark).setInactiveIconResource(R.mipmap.icon_divination_normal))
                .addItem(new BottomNavigationItem(R.mipmap.icon_card_meaning_selected, getResources().getString(R.string.tarot_paiyi),PublicUtils.getTypeFace("font_mini.ttf"))
                        .setActiveColorResource(R.color.navigation_text_red).setInActiveColorResource(R.color.base_clor_dark).setInactiveIconResource(R.mipmap.icon_card_meaning_normal))
                .addItem(new BottomNavigationItem(R.mipmap.icon_card_array_selected, getResources().getString(R.string.tarot_paizheng),PublicUtils.getTypeFace("font_mini.ttf"))
                        .setActiveColorResource(R.color.navigation_text_red).setInActiveColorResource(R.color.base_clor_dark).setInactiveIconResource(R.mipmap.icon_card_array_normal))
                .initialise();
        // Marks the starting tab before the listener is attached. The selectTab call below then
        // loads the matching fragment, because currentTab is still -1.
        bottomNavigationBar.setFirstSelectedPosition(initialTab);
        bottomNavigationBar.setTabSelectedListener(this);

        selectTab(initialTab);
    }

    /**
     * Listens for an action equal to this class's name; mainReceiver answers it with the member
     * dialog.
     */
    public void registerBuyReceiver(){
        System.out.println("@@@registerBuy-->"+MainActivity.class.getName());
        IntentFilter intentFilter   =  new IntentFilter();
        intentFilter.addAction(MainActivity.class.getName());
        registerReceiver(mainReceiver, intentFilter);
    }

    /**
     * Adds a second filter to the same receiver instance. The single unregisterReceiver call in
     * onDestroy removes every registration of that receiver at once.
     */
    public void registerUpdateReceiver(){
        IntentFilter intentFilter   =  new IntentFilter();
        intentFilter.addAction("app_update");
        registerReceiver(mainReceiver,intentFilter);
    }

    public BroadcastReceiver mainReceiver =   new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("@@@MainActivity mainReceiver--->>>"+getActivityClassName(MainActivity.this)+">>>"+ PublicUtils.APP_BUY +">>>"+intent.getAction());
            // "app_update" is checked first; any other action shows the member dialog only if it
            // equals activityClassName.
            if("app_update".equals(intent.getAction())){
                DialogFactory.getInstance().showUpddateDialog(MainActivity.this,false).show();
            }else if(getActivityClassName(MainActivity.this).equals(intent.getAction())){
                DialogFactory.getInstance().showInfoDialog(MainActivity.this,MainActivity.this.getResources().getString(R.string.tarot_member_title),MainActivity.this.getResources().getString(R.string.tarot_member_content)
                        , MainActivity.this.getResources().getString(R.string.public_confirm_tip)).show();
            }
        }
    };

    /**
     * Static accessor used from the anonymous receiver and observer so they can read instance
     * state.
     */
    public static String getActivityClassName(MainActivity activity){
        return activity.activityClassName;
    }

    public static DivinationFragment getDivinationFragment(MainActivity activity){
        return activity.divinationFragment;
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen has no presenter, so null is returned.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app through ActivityManager instead of just finishing this
        // activity.
        ActivityManager.getAppManager().AppExit(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mainReceiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() still returns the launching intent, and
        // onTabSelected passes that intent to the fragment.
        processPushAction(intent);
    }

    @Override
    public void onTabSelected(int position) {
        // Keeping currentTab in step stops selectTab from re-selecting the tab already shown.
        currentTab = position;
        initialTab=position;
        switch (position) {
            case 0:
                if (dailyFragment == null) dailyFragment = DailyFragment.newInstance();
                switchFragment(dailyFragment);
                break;
            case 1:
                if (infoFragment == null) infoFragment   =   InfoFragment.newInstance();
                switchFragment(infoFragment);
                break;
            case 2:
                if (divinationFragment == null) divinationFragment  =   DivinationFragment.newInstance();
                switchFragment(divinationFragment);
                break;
            case 3:
                if (cardMeaningFragment == null) cardMeaningFragment =   CardMeaningFragment.newInstance();
                switchFragment(cardMeaningFragment);
                break;
            case 4:
                if (cardArrayFragment == null) cardArrayFragment = CardArrayFragment.newInstance();
                switchFragment(cardArrayFragment);
                break;
        }
        // Runs after switchFragment has set currentFragment, so the newly shown fragment is the
        // one notified.
        currentFragment.nofifyChanged(getIntent());

    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Fragments already added are shown rather than added again, so each keeps its state between
     * tab switches. commitAllowingStateLoss lets the commit go through even after the activity's
     * state has been saved.
     */
    public void switchFragment(BaseFragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        System.out.println("@@@tabChanged-->>>");
        if (!fragment.isAdded()) {
            ft.add(R.id.ll_container, fragment);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }


    /**
     * Extras are checked in order: a non-empty "action" extra wins, then
     * "notification_clicked_to_show_dialog", then "notification_clicked_to_main". Only one branch
     * runs.
     */
    private void processPushAction(Intent intent){
        System.out.println("@@@processPushAction-->"+getIntent().getStringExtra("action")+">>"+intent.getStringExtra("action"));
        String action  =   intent.getStringExtra("action");
        final String className  =   intent.getStringExtra("className");
        // Because "action" came from these extras, the bundle is non-null in the branch that uses
        // it.
        final Bundle bundle   =   intent.getExtras();
        //先进指定页面，用于查看推送信息
        if(!TextUtils.isEmpty(action)){
            Thread thread   =   new Thread(new Runnable() {
                @Override
                public void run() {
                    Class gotoClazz =   null;
                    try {
                        // A null or unknown class name leaves gotoClazz null, and nothing is
                        // opened.
                        if (className != null) gotoClazz   =    Class.forName(className);
                    } catch (ClassNotFoundException e) {

                    }
                    if(gotoClazz!=null){
                        Intent intent   =   new Intent(MainActivity.this,gotoClazz);
                        intent.putExtras(bundle);
                        try {
                            // Waits 600 ms on the background thread before opening the target. If
                            // interrupted, it opens at once instead.
                            Thread.sleep(600);
                            startActivity(intent);
                        } catch (InterruptedException e) {
                            startActivity(intent);
                        }
                    }
                }
            });
            thread.start();
        }else{
            int actionType  =  intent.getIntExtra("notification_clicked_to_show_dialog",-1);
            if(actionType!=-1){
                // 1 starts the buy flow tagged with the "push" channel; 2 reloads the base config;
                // any other value does nothing.
                switch(actionType){
                    case 1:
                        PublicUtils.sBuyChannel     =   "push";
                        BuyUtils.gotoBuy(MainActivity.this);
                        break;
                    case 2:
                        loadBaseConfig();
                        break;
                }
            }else{
                // -1 means the extra is absent; any other value selects that tab and becomes the
                // new initialTab.
                int initialTab  =  intent.getIntExtra("notification_clicked_to_main",-1);
                if(initialTab!=-1){
                    this.initialTab=initialTab;
                    selectTab(this.initialTab);
                }
            }
        }
    }
}

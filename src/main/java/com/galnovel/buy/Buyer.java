/*
 * Runs the purchase flow for paid items as one shared instance that holds the current Activity,
 * listeners and progress dialog between calls. prepareBuy and buy store the Activity and listener,
 * show a progress dialog and pass the Handler to BuyUtils. handleMessage then reads message 1 as a
 * prepare result (BuyInfoBean) and message 2 as a purchase result (BuyBean). It dismisses the
 * dialog and, depending on the status string, shows a toast, asks for confirmation, or calls
 * notifyBuySuccess. Each new call replaces the stored Activity and listener, so the result of a
 * request goes to whichever caller set them last.
 */
package com.galnovel.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.wealth.WealthUtils;

public class Buyer implements Handler.Callback{
    /**
     * Created lazily by getInstance; confirmation dialogs reach back through it to start the
     * purchase.
     */
    public static Buyer instance = null;
    /**
     * Overwritten by every prepareBuy and buy call; when it is null, those calls and handleMessage
     * do nothing.
     */
    public Activity activity = null;
    public BuyListener buyListener = null;
    /**
     * Built in the constructor with this object as callback, so results posted to it are handled
     * by handleMessage on the thread whose Looper it uses.
     */
    public Handler handler = null;
    public ProgressDialog progressDialog = null;
    public BuyPrepareListener buyPrepareListener = null;

    public Buyer(){
        handler = new Handler(this);
    }

    public static Buyer getInstance(){
        if (instance == null) {
            instance = new Buyer();
        }
        return instance;
    }

    /**
     * Reports every activity result as handled and does not read its arguments.
     */
    public boolean GPHandleIabHelperActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return true;
    }

    public void prepareBuy(Activity activity, int buyId){
        prepareBuy(activity, buyId, null);
    }

    public void prepareBuy(Activity activity, int buyId, BuyListener listener){
        prepareBuy(activity, buyId, 0, listener);
    }

    //为了获取商品描述信息
    public void prepareBuyInfo(Activity context, int buyId, BuyPrepareListener listener, boolean complete) {
        // The listener is stored before the request, so the status-3 branch of handleMessage can
        // hand the item info to it; passing a null BuyListener clears any earlier buyListener.
        buyPrepareListener = listener;
        prepareBuy(context, buyId, 0, false, true, null);
    }

    public void prepareBuy(Activity activity, int buyId, int buyItemId, BuyListener listener){
        prepareBuy(activity, buyId, buyItemId, false, false, listener);
    }

    /**
     * directly and isNotPrepare are passed on to BuyUtils and later decide, from the returned
     * BuyInfoBean, whether handleMessage stops, calls the prepare listener, or shows the
     * confirmation dialog.
     */
    public void prepareBuy(Activity activity, int buyId, int buyItemId, boolean directly, boolean isNotPrepare, BuyListener listener){
        this.activity = activity;
        buyListener = listener;

        if(this.activity != null) {
            showDialog(this.activity.getResources().getString(R.string.buy_preparing));
            // The user id is read from UserInfoUtils.sUserInfo, so that object must already be
            // set.
            BuyUtils.prepareBuy(this.activity, UserInfoUtils.sUserInfo.getUserId(), buyId, buyItemId, directly, isNotPrepare, handler);
        }
    }

    /**
     * Called from the confirmation dialog, reusing the Activity and listener kept from the prepare
     * step.
     */
    public boolean buy(BuyInfoBean buy){
        return buy(activity, buy, buyListener);
    }

    public void buy(int buyId, int buyItemId) {
        buy(buyId, buyItemId, false);
    }

    public boolean buy(Activity activity, BuyInfoBean buy, BuyListener listener){

        return buy(activity, buy, listener, false);
    }

    //自由充值标记
    public boolean buy(Activity activity, BuyInfoBean buy, BuyListener listener, boolean freePurchase) {

        // Returns false only when the balance is too low; it returns true even when the user is
        // not logged in or the Activity is null, so true does not mean a request was sent.
        this.activity = activity;
        buyListener = listener;

        if(this.activity != null) {
            if(LoginUtils.checkLogined(this.activity)) {
                int money = UserInfoUtils.sUserInfo.getUserMoney();
                // Example: a balance of 50 and a price of 80 opens the top-up screen for 80, shows
                // the no-money toast and returns false without calling the server.
                if(money < buy.money) {

                    if(freePurchase) {
                        WealthUtils.gotoPurchaseCanFree(this.activity, buy.money);
                    } else {
                        WealthUtils.gotoPurchase(this.activity, buy.money);
                    }
                    PublicUtils.toastInfo(this.activity, R.string.buy_nomoney);
                    return false;
                }

                showDialog(this.activity.getResources().getString(R.string.buy_ing));

                int userId = UserInfoUtils.sUserInfo.getUserId();
                String authCode = UserInfoUtils.sUserInfo.getAuthCode();
                // The result comes back to handleMessage as message 2.
                BuyUtils.buy(userId, authCode, buy.buyId, buy.buyItemId, buy.money, buy.helperInfo01, buy.helperInfo02, buy.directly, handler);

            } else {
                PublicUtils.toastInfo(this.activity, R.string.login_notlogin_tip);
            }
        }

        return true;
    }

    /**
     * Uses the Activity stored by an earlier call; nothing is sent if none was stored.
     */
    public void buy(int buyId, int buyItemId, boolean preSet){
        if(this.activity != null) {
            showDialog(this.activity.getResources().getString(R.string.buy_ing));
            BuyUtils.buy(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), buyId, buyItemId, preSet, handler);
        }
    }

    /**
     * Status strings: -1 is a network error and -2 a parse error in both messages. In message 1, 3
     * means the item can be bought. In message 2, 5 and 3 count as success, and 2, 4 and any other
     * value call onFail. It always returns false, so the Handler's own handleMessage also runs.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if(this.activity != null) {
            if(msg.what == 1) { //准备数据
                final BuyInfoBean buy = (BuyInfoBean) msg.obj;
                if (progressDialog != null) {
                    System.out.println("@@@-->>dismiss");
                    progressDialog.dismiss();
                }
                if ("-1".equals(buy.getStatus())) {
                    PublicUtils.toastInfo(this.activity, R.string.public_neterror_tip);
                } else if ("-2".equals(buy.getStatus())) {
                    PublicUtils.toastInfo(this.activity, R.string.public_analyzeerror_tip);
                } else if ("3".equals(buy.getStatus())) { //可以购买
                    // An item already bought skips the confirmation and is reported as a success
                    // straight away.
                    if (buy.isbuy) {
                        notifyBuySuccess(buy.buyId, buy.buyItemId);
                    } else {
                        if (buy.directly) {
                            // The progress dialog is already dismissed at this point, and no
                            // listener is called for a direct request.
                            return false; //无需走接下来的流程

                        } else {
                            if (buy.isNotPrepare) {
                                if (buyPrepareListener != null) {
                                    // The listener is read through getBuyPrepareListener when the
                                    // Runnable runs, so a listener replaced in the meantime gets
                                    // the result.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getBuyPrepareListener(Buyer.this).onScuess(buy);
                                        }
                                    });
                                }
                            } else {
                                String titleTip = activity.getResources().getString(R.string.buy_title);
                                String msgTip = String.format(activity.getResources().getString(R.string.buy_tip), buy.name, buy.money);
                                PublicUtils.infoTipDialog(this.activity, titleTip, msgTip, new PublicDialogListener() {
                                    @Override
                                    public void confirmAction() {
                                        // Goes through the singleton, so the purchase uses the
                                        // Activity and listener stored at that moment.
                                        Buyer.getInstance().buy(buy);
                                    }

                                    @Override
                                    public void cancelAction() {

                                    }
                                });
                            }
                        }
                    }
                } else if ("2".equals(buy.getStatus())) {
                    PublicUtils.toastInfo(this.activity, buy.getStatusInfo());
                } else { //失败
                    PublicUtils.toastInfo(this.activity, buy.getStatusInfo());
                }

            } else if(msg.what == 2) { //购买结果
                final BuyBean buy = (BuyBean) msg.obj;
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                if("-1".equals(buy.getStatus())){
                    PublicUtils.toastInfo(this.activity, R.string.public_neterror_tip);
                } else if("-2".equals(buy.getStatus())){
                    PublicUtils.toastInfo(this.activity, R.string.public_analyzeerror_tip);
                } else if("5".equals(buy.getStatus())){
                    // Refreshes the stored user info after a purchase so the new balance is picked
                    // up.
                    UserInfoUtils.updateUserInfos(this.activity);
                    notifyBuySuccess(buy.buyId, buy.buyItemId);
                } else if("2".equals(buy.getStatus())){ //余额不足
                    PublicUtils.toastInfo(this.activity, R.string.buy_nomoney);
                    if(buyListener != null){
                        buyListener.onFail();
                    }
                } else if ("3".equals(buy.getStatus())) {  //已经购买
                    PublicUtils.toastInfo(this.activity, buy.getStatusInfo());
                    notifyBuySuccess(buy.buyId, buy.buyItemId);
                } else if ("4".equals(buy.getStatus())) {
                    PublicUtils.toastInfo(this.activity, buy.getStatusInfo());
                    if(buyListener != null){
                        buyListener.onFail();
                    }
                } else { //失败
                    PublicUtils.toastInfo(this.activity, buy.getStatusInfo());
                    if(buyListener != null){
                        buyListener.onFail();
                    }
                }
            }
        }

        return false;
    }

    public void resDispose() {
        WealthUtils.resDispose();
    }

    /**
     * Each call creates a new dialog and keeps only the latest in the field, which is the one
     * handleMessage dismisses.
     */
    public void showDialog(String msg){
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void notifyBuySuccess(int buyId, int buyItemId) {
        // A buyItemId of 0 means the whole product, so only then is the purchase recorded locally
        // through BuyUtils.updateBuy.
        if (buyItemId == 0) {
            BuyUtils.updateBuy(this.activity, buyId);
        }

        if (buyListener != null) {
            buyListener.onScuess();
        }
        //购买78模式成功后，告知界面更新78解锁状态
        if (buyId == 33) { // 以后商品ID尽量别改变，否则这里得修改
            Intent broadIntent_78Buy = new Intent(PublicUtils.APP_BUY);
            PublicUtils.sCurrentContext.sendBroadcast(broadIntent_78Buy);
            PublicUtils.is78mode = true;
            SPUtil.put(PublicUtils.sCurrentContext, "is_78mode_key", "1");
        }
    }

    /**
     * Static accessor used by the Runnable in handleMessage to read the current listener field.
     */
    public static BuyPrepareListener getBuyPrepareListener(Buyer buyer) {
        return buyer.buyPrepareListener;
    }
}

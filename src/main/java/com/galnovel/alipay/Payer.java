/*
 * Starts an Alipay payment for the current activity, shows a progress dialog, and turns the
 * asynchronous order and payment results into toasts, reward or marker calls and AliPayListener
 * callbacks. Every pay overload stores the activity, listener and autoBuySucc on the shared
 * singleton, shows a dialog, then hands the singleton's handler to a PayUtils order call. Order
 * results come back as message 0 and, when the order status is "1", go on to PayUtils.payNow with
 * the same handler, while messages with what 1 carry the payment result. Because this state lives
 * on one instance, a second pay call before the first finishes sends the callbacks of both to the
 * newest listener and activity.
 */
package com.galnovel.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.MarkerBean;
import com.galnovel.reward.RewardBean;
import com.galnovel.reward.Rewarder;

/**
 * 支付宝相关的工具类
 */
public class Payer implements Handler.Callback {
    /**
     * 自定义handler
     */
    public Handler handler = null;
    /**
     * 当前界面
     */
    public Activity activity = null;
    /**
     * 购买监听
     */
    public AliPayListener listener = null;

    /**
     * 进度条
     */
    public ProgressDialog dialog;

    /**
     * 充值奖励成功后是否回调购买监听
     */
    public boolean autoBuySucc = false;

    /**
     * 单例全局唯一
     */
    public static Payer instance;

    public Payer() {
        // Handler(Callback) binds to the looper of the constructing thread, so the first
        // getInstance call must run on a looper thread such as the UI thread, and results are
        // handled there.
        handler = new Handler(this);
    }

    /**
     * 全局获取一个工具类
     */
    public static Payer getInstance() {
        // Creates the instance on first use; later calls return the same object, still holding
        // whatever activity and listener the last pay call left in it.
        if (null == instance) {
            instance = new Payer();
        }
        return instance;
    }

    /**
     * 马上进行快捷支付
     */
    public void pay(Activity activity, String shopId, String shopName,
                    String shopPrice, String shopCount, String shopDesc,
                    String shopTradeUrl, String shopExtra1, String shopExtra2,
                    String shopExtra3, AliPayListener line) {
        // The activity is set before showDialog because showDialog(int) resolves its text through
        // this activity's resources.
        this.activity = activity;
        // Shop orders turn autoBuySucc off, whatever an earlier call set.
        autoBuySucc = false;
        showDialog(R.string.alipay_preparing);
        listener = line;
        PayUtils.createShopOrder(this.activity, shopId, shopName, shopPrice,
                shopCount, shopDesc, shopTradeUrl, shopExtra1, shopExtra2,
                shopExtra3, handler);
    }

    /**
     * 马上进行支付 <br>
     * autoBuySucc : 充值奖励成功后是否回调购买监听
     */
    public void pay(Activity activity, int payMoney,
                    boolean autoBuySucc, AliPayListener line) {
        // Delegates to the buyItem/isSupplement/wareName overload with buyItem 0, isSupplement
        // false and wareName "1".
        pay(activity, payMoney, 0, false, "1", autoBuySucc, line);
    }

    /**
     * 马上进行支付
     */
    public void pay(Activity activity, int payMoney) {
        // Same delegation with autoBuySucc false and no listener, so the outcome is shown only
        // through dialogs and toasts.
        pay(activity, payMoney, 0, false, "1", false, null);
    }

    /**
     * 马上进行支付<br>
     * autoBuySucc : 充值奖励成功后是否回调购买监听<br>
     * buyId : 具体购买物品的id<br>
     * buyItemId : 具体购买物品的item<br>
     */
    public void pay(Activity activity, int payMoney, int buyId,
                    int buyItemId, String payMode, boolean autoBuySucc, AliPayListener line) {
        this.autoBuySucc = autoBuySucc;
        this.activity = activity;
        showDialog(R.string.alipay_preparing);
        listener = line;
        // Reads the user id from UserInfoUtils.sUserInfo, so user info must be initialised before
        // paying.
        PayUtils.createOrder(this.activity,
                UserInfoUtils.sUserInfo.getUserId(), payMoney, 0, buyId,
                buyItemId, payMode, "1", handler);
    }

    /**
     * 马上进行支付
     */
    public void pay(Activity activity, int payMoney, int buyItem,
                    boolean isSupplement, String wareName, boolean autoBuySucc,
                    AliPayListener line) {
        this.autoBuySucc = autoBuySucc;
        this.activity = activity;
        showDialog(R.string.alipay_preparing);
        listener = line;
        PayUtils.createOrder(this.activity,
                UserInfoUtils.sUserInfo.getUserId(), payMoney, buyItem,
                isSupplement, wareName, handler);
    }

    /**
     * 获取完成订单信息之后的操作
     */
    @Override
    public boolean handleMessage(Message msg) {
        // what 0 carries the created order and what 1 the payment result; any other value is
        // ignored.
        switch (msg.what) {
            case 0:
                // The preparing dialog is closed before every branch, including the one that goes
                // on to payNow.
                if (null != dialog) {
                    dialog.dismiss();
                }
                PayOrder po = (PayOrder) msg.obj;
                // -1 shows the network-error tip and -2 the parse-error tip, the same meanings the
                // bean classes give these statuses; any status other than "1" shows the server's
                // status text.
                if ("-1".equals(po.getStatus())) {
                    PublicUtils.toastInfo(activity, R.string.public_neterror_tip);
                } else if ("-2".equals(po.getStatus())) {
                    PublicUtils.toastInfo(activity,
                            R.string.public_analyzeerror_tip);
                } else if ("1".equals(po.getStatus())) {
                    // The same handler is passed on, so the payment result is expected back here
                    // as a what-1 message.
                    PayUtils.payNow(activity, handler, po);
                } else {
                    PublicUtils.toastInfo(activity, po.getStatusInfo());
                }
                break;
            case 1:
                PayOrder message = (PayOrder) msg.obj;
                // Only 9000 enters the success handling, and orderFlag then chooses how the
                // purchase is confirmed.
                if (TextUtils.equals(message.resultStatus, "9000")) {
                    int flag = message.orderFlag;
                    // Flag 1 stores a marker keyed by helperId; the listener gets the marker
                    // result on success or -1 on failure, and the second dialog is closed either
                    // way.
                    if (1 == flag) {// 需要保存到服务器上去
                        showDialog(R.string.alipay_preparing_tip);
                        Rewarder.getInstance().storeMarker(message.helperId,
                                new MarkerBean.OnMarkerResultListener() {
                                    @Override
                                    public void onSuccess(int result) {
                                        if (null != listener) {
                                            listener.buySucc(result, 0);
                                        }
                                        if (null != dialog) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        if (null != listener) {
                                            listener.buySucc(-1, 0);
                                        }
                                        if (null != dialog) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    } else if (2 == flag) {// 需要在客户端直接判断是否购买成功
                        // Flag 2 makes no server call and shows no dialog; helperId goes straight
                        // to the listener.
                        if (null != listener) {
                            listener.buySucc(message.helperId, 0);
                        }
                    } else {// 直接购买时回调监听,否则到服务器上进行奖励
                        // For any other flag, a direct purchase reports purchaseId and buyItemId;
                        // otherwise a reward is requested with first argument 9 and the order's
                        // money, points and orderId.
                        if (message.directly) {
                            if (null != listener) {
                                listener.buySucc(message.purchaseId,
                                        message.buyItemId);
                            }
                        } else {
                            showDialog(R.string.alipay_preparing_tip);
                            Rewarder
                                    .getInstance()
                                    .reward(9, message.money,
                                            message.points, message.orderId,
                                            new RewardBean.OnResultListener() {
                                                @Override
                                                public void onSuccess(
                                                        int points) {
                                                    if (null != dialog) {
                                                        dialog.dismiss();
                                                    }
                                                    // A successful reward is reported only when
                                                    // autoBuySucc was set, and buySucc(0, 0) carries no
                                                    // ids.
                                                    if (autoBuySucc) {
                                                        if (null != listener) {
                                                            listener.buySucc(0,
                                                                    0);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFail() {
                                                    // A failed reward only closes the dialog; the
                                                    // listener is not told.
                                                    if (null != dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                        }
                    }
                } else if (TextUtils.equals(message.resultStatus,
                        "8000")) {
                    // 8000 and 6001 only show a toast and leave the listener uncalled.
                    PublicUtils.toastInfo(activity, R.string.alipay_queren_ing);
                } else if (TextUtils.equals(message.resultStatus,
                        "6001")) {
                    PublicUtils.toastInfo(activity, R.string.alipay_cancel_tip);
                } else {
                    // Any other status reports buyFail with the order's purchase ids before the
                    // failure toast.
                    if (null != listener) {
                        listener
                                .buyFail(message.purchaseId, message.buyItemId);
                    }
                    PublicUtils.toastInfo(activity, R.string.alipay_fail_tip);
                }
                break;
        }
        // Returning false lets Handler.handleMessage run after this callback.
        return false;
    }

    /**
     * 输入订单信息和签名,进行快捷支付
     */
    public void pay(Activity activity, String orderInfo, String sign,
                    AliPayListener line) {
        // This overload pays from an order string and signature built elsewhere, and like the shop
        // overload it turns autoBuySucc off.
        autoBuySucc = false;
        this.activity = activity;
        showDialog(R.string.alipay_preparing);
        listener = line;
        PayUtils.dealWithOrder(this.activity, orderInfo, sign, handler);
    }

    /**
     * 显示等待窗口
     */
    public void showDialog(int resId) {
        // Needs activity to have been set by a pay call; with a null activity this throws
        // NullPointerException.
        showDialog(activity.getResources().getString(resId));
    }

    /**
     * 显示等待窗口
     */
    public void showDialog(String message) {
        // The dialog is built on PublicUtils.sCurrentContext, not on activity; the field keeps
        // only the newest dialog, which is the one the result branches close.
        dialog = new ProgressDialog(PublicUtils.sCurrentContext);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.show();
    }
}

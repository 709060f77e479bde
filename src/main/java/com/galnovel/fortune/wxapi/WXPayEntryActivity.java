/*
 * Receives the WeChat SDK's payment result and turns it into callbacks on the pending order and
 * listener held by the WXPayer singleton. onCreate and onNewIntent both hand the incoming intent
 * to the IWXAPI, which reports the outcome through onResp. onResp branches on the error code and,
 * for a success, on the order's orderFlag. Some success paths first store a marker or a reward
 * through Rewarder while the progress dialog built by onCreateDialog is shown, and remove it when
 * the asynchronous result arrives. The order and listener are set on WXPayer outside this class
 * and are only read here.
 */
package com.galnovel.fortune.wxapi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.MarkerBean;
import com.galnovel.reward.RewardBean;
import com.galnovel.reward.Rewarder;
import com.galnovel.wxpay.R;
import com.galnovel.wxpay.WXPayer;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends FatherActivity implements IWXAPIEventHandler {

    /**
     * Id passed to showDialog and removeDialog; onCreateDialog builds a dialog only for this value
     * and returns null for any other id.
     */
    public final int progressDialogId = 1;

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android refuses window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wxpay_result);

        // Any touch on the content view closes the activity; returning false leaves the event
        // unconsumed for the view itself.
        findViewById(R.id.content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("@@@--->>>WXPayEntryActivity content onTouch");
                finish();
                return false;
            }
        });

        api = WXAPIFactory.createWXAPI(this, PublicUtils.WEIXIN_APPID);
        // The SDK parses the launching intent and reports the payment result back through onResp
        // on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent in step with the newest delivery; the api created in onCreate
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are handled; any other response type is ignored and the activity
        // stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Code -1 reports buyFail with the order's purchase and item ids, but only when both
            // the order and the listener exist, then toasts and closes. Code -2 only toasts and
            // closes with no listener call, and codes other than -1, -2 and 0 do nothing.
            if (resp.errCode == -1) {
                // 错误
                if(WXPayer.getInstance().mWXPayOrder!=null&&WXPayer.getInstance().mWXPayListener!=null){
                    WXPayer.getInstance().mWXPayListener.buyFail(WXPayer.getInstance().mWXPayOrder.purchaseId, WXPayer.getInstance().mWXPayOrder.buyItemId);
                }
                PublicUtils.toastInfo(this, R.string.wxpay_error_tip);
                finish();
            } else if (resp.errCode == -2) {
                // 用户取消
                PublicUtils.toastInfo(this, R.string.wxpay_cancel_tip);
                finish();
            } else if (resp.errCode == 0) {
                // 支付成功
                if(WXPayer.getInstance().mWXPayOrder!=null){
                    //先存星动物的标记
                    if(WXPayer.getInstance().mWXPayOrder.orderFlag==1){
                        // orderFlag 1 stores a marker for helperId first; both outcomes report
                        // buySucc, with -1 as the first argument when storing fails, and remove
                        // the dialog, but the activity is left open.
                        showDialog(progressDialogId);
                        Rewarder.getInstance().storeMarker(WXPayer.getInstance().mWXPayOrder.helperId, new MarkerBean.OnMarkerResultListener() {
                            @Override
                            public void onSuccess(int result) {
                                if(WXPayer.getInstance().mWXPayListener!=null){
                                    WXPayer.getInstance().mWXPayListener.buySucc(result, 0);
                                }
                                removeDialog(progressDialogId);
                            }

                            @Override
                            public void onFail() {
                                if(WXPayer.getInstance().mWXPayListener!=null){
                                    WXPayer.getInstance().mWXPayListener.buySucc(-1, 0);
                                }
                                removeDialog(progressDialogId);
                            }
                        });
                    }else if (WXPayer.getInstance().mWXPayOrder.orderFlag==2) {
                        // orderFlag 2 reports helperId straight away as the result, with no dialog
                        // and no Rewarder call.
                        if(WXPayer.getInstance().mWXPayListener!=null){
                            WXPayer.getInstance().mWXPayListener.buySucc(WXPayer.getInstance().mWXPayOrder.helperId, 0);
                        }
                    }else {
                        // Any other flag shows the dialog; a direct order reports its purchase and
                        // item ids at once, otherwise the reward is stored first.
                        showDialog(progressDialogId);
                        if(WXPayer.getInstance().mWXPayOrder.directly){
                            if(WXPayer.getInstance().mWXPayListener!=null)
                                WXPayer.getInstance().mWXPayListener.buySucc(WXPayer.getInstance().mWXPayOrder.purchaseId, WXPayer.getInstance().mWXPayOrder.buyItemId);
                        }else{
                            // On success the dialog is removed and buySucc(0, 0) is sent only when
                            // isRewardTip is set; on failure the dialog is only removed. Closing
                            // the activity depends on the dismiss listener handed to Rewarder, not
                            // on these callbacks.
                            Rewarder.getInstance().reward(9,
                                    WXPayer.getInstance().mWXPayOrder.money,
                                    WXPayer.getInstance().mWXPayOrder.points,
                                    WXPayer.getInstance().mWXPayOrder.orderId,
                                    new RewardBean.OnResultListener() {
                                        @Override
                                        public void onSuccess(int currentPoint) {
                                            removeDialog(progressDialogId);
                                            if(WXPayer.getInstance().isRewardTip){
                                                if(WXPayer.getInstance().mWXPayListener!=null)
                                                    WXPayer.getInstance().mWXPayListener.buySucc(0, 0);
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            removeDialog(progressDialogId);
                                        }
                                    }, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                        }

                    }
                }
            }
        }
        
    }

    @Override
    public Dialog onCreateDialog(int id) {
        ProgressDialog progressDialog = null;
        switch (id) {
            // A case label needs a compile-time constant, which progressDialogId is because it is
            // a final int set from a literal.
            case progressDialogId:
                progressDialog = new ProgressDialog(this);
                // Taps outside the dialog do not dismiss it, so it stays up until removeDialog
                // runs.
                progressDialog.setCanceledOnTouchOutside(false);
                String preparing = getResources().getString(R.string.wxpay_preparing_tip);
                progressDialog.setMessage(preparing);
                break;
        }
        return progressDialog;
    }
}

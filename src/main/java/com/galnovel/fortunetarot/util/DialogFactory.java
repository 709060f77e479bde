/*
 * Builds and sizes the app's pop-up dialogs: a bottom sheet of four login channels, a bottom
 * record-detail menu whose items vary by type, a plain info dialog, an update prompt driven by a
 * saved config, a twelve-image picker, and a three-tier tarot reader chooser. Each method inflates
 * its own layout into a new Dialog and wires click listeners, most of which dismiss the dialog and
 * pass the clicked view on to the caller. It then sets the window size from the screen width or
 * height, and the gravity. Callers tell choices apart by the view ids and tags set here, so those
 * tag values are part of the contract. Dialogs that show themselves skip show() while the activity
 * is finishing, and the info and update dialogs are returned unshown.
 */
package com.galnovel.fortunetarot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.widget.AlphaButton;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.StringUtils;
import com.galnovel.webpage.WebAcvitity;

/**
 * Each dialog is built fresh on every call and nothing is cached between calls; the only static
 * state is the shared instance.
 */
public class DialogFactory {
    /**
     * Filled lazily by getInstance(); stays null until the first call.
     */
    public static DialogFactory instance;

    /**
     * Returns the same object on every call after the first. The factory has no per-dialog fields,
     * so sharing it carries no dialog state from one call to the next.
     */
    public static DialogFactory getInstance() {
        if (instance == null) {
            instance = new DialogFactory();
        }
        return instance;
    }


    /**
     * Shows a bottom dialog of four login channels. A channel click dismisses first and then
     * forwards the clicked view, so the caller tells channels apart by view id. The close button
     * also forwards its click when a listener is given, so clickListener sees close as well.
     * context must be an Activity, because it is cast for the screen size and the finishing check.
     */
    public Dialog showLoginDialog(final Context context, final OnClickListener clickListener) {
        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        // Attached only when clickListener is non-null, which is why it calls clickListener
        // without checking for null.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clickListener.onClick(v);
            }
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's XML layout attributes have nothing to apply
        // to; the sizing is done in code below.
        View dialogView = inflater.inflate(R.layout.dialog_login_channel, null);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
        TextView wechatLogin = (CustomFontTextView) dialogView.findViewById(R.id.tv_wechat);
        TextView qqLogin = (CustomFontTextView) dialogView.findViewById(R.id.tv_qq);
        TextView weiboLogin = (CustomFontTextView) dialogView.findViewById(R.id.tv_weibo);
        TextView fbLogin = (CustomFontTextView) dialogView.findViewById(R.id.tv_facebook);

        if (clickListener != null) {
            wechatLogin.setOnClickListener(onClickListener);
            qqLogin.setOnClickListener(onClickListener);
            weiboLogin.setOnClickListener(onClickListener);
            fbLogin.setOnClickListener(onClickListener);
        }

        // Throws ClassCastException if context is not an Activity.
        Activity activity = (Activity) context;
        int width = AndroidUtil.getScreenParams(activity)[0];
        // Half the screen width, e.g. a 1080 px wide screen gives a 1080 by 540 window.
        int height = (int) (width * 0.5f);

        // Square params sized to the width, while the window height set below is half of that.
        dialogView.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);

        // Anchors the window to the bottom edge; touching outside it or pressing back cancels it.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // When the activity is finishing, the dialog is built but not shown, and it is still
        // returned.
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }





    /**
     * Default overload that uses menu type 1, the three-item menu tagged 1 to 3.
     */
    public Dialog showRecordDetailMenu(final Context context,
                                       final OnClickListener btnListener) {
        return showRecordDetailMenu(context,btnListener,1);
    }
    /**
     * @param menuType selects which menu items are shown and their tags (1 to 4)
     */
    public Dialog showRecordDetailMenu(final Context context,
                                       final OnClickListener btnListener, int menuType) {
        final Dialog dialog = new Dialog(context, R.style.dialog_with_anim);
        // Item clicks forward to btnListener before dismissing, the reverse of the login dialog's
        // order, so the listener runs while the dialog is still showing. It calls btnListener
        // without a null check because it is attached only when btnListener is non-null.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnListener.onClick(v);
                dialog.dismiss();
            }
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.record_detail_menu, null);
        View btnClose=dialogView.findViewById(R.id.btn_close);

        // Close carries tag_one 0, so the listener can tell it apart from the menu items, whose
        // tags start at 1.
        btnClose.setTag(R.id.tag_one,0);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnListener != null)
                    btnListener.onClick(v);
                dialog.dismiss();
            }
        });

        TextView menu01 = (CustomFontTextView) dialogView.findViewById(R.id.menu_01);
        TextView menu02 = (CustomFontTextView) dialogView.findViewById(R.id.menu_02);
        TextView menu03 = (CustomFontTextView) dialogView.findViewById(R.id.menu_03);
        // Reused for each icon swap. Each drawable gets bounds from its minimum size because
        // setCompoundDrawables draws nothing without bounds.
        Drawable drawable ;
        // Type 1 keeps the layout's own texts and icons and only tags the three items 1, 2 and 3.
        if (menuType==1) {
            menu01.setVisibility(View.VISIBLE);
            menu02.setVisibility(View.VISIBLE);
            menu03.setVisibility(View.VISIBLE);

            menu01.setTag(R.id.tag_one,1);
            menu02.setTag(R.id.tag_one,2);
            menu03.setTag(R.id.tag_one,3);
        }else if (menuType==2){
            // Type 2 shows two items, tagged 4 and 5, with their texts and icons replaced, and
            // hides the third.
            menu01.setVisibility(View.VISIBLE);
            menu02.setVisibility(View.VISIBLE);
            menu03.setVisibility(View.GONE);
            menu01.setTag(R.id.tag_one,4);
            menu02.setTag(R.id.tag_one,5);

            drawable= context.getResources().getDrawable(R.mipmap.record_detail_copy);
            drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            menu01.setCompoundDrawables(null, drawable, null, null);
            menu01.setText(R.string.record_detail_tip04);
            menu02.setText(R.string.record_detail_tip05);
            drawable= context.getResources().getDrawable(R.mipmap.record_detail_feedback);
            drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
            menu02.setCompoundDrawables(null, drawable, null, null);
        }
        else if (menuType==3){
            // Type 3 shows only the first item, relabelled and tagged 5, so the listener receives
            // the same tag as for the second item of type 2.
            menu01.setVisibility(View.VISIBLE);
            menu02.setVisibility(View.GONE);
            menu03.setVisibility(View.GONE);
            drawable= context.getResources().getDrawable(R.mipmap.record_detail_feedback);
            drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());

            menu01.setText(R.string.record_detail_tip05);
            menu01.setCompoundDrawables(null, drawable, null, null);
            menu01.setTag(R.id.tag_one,5);
        }else if (menuType==4){
            // Type 4 shows only the first item, tagged 6. Any other menuType changes no
            // visibility, text or tag, so the items keep the layout defaults and carry no tag_one
            // value.
            menu01.setVisibility(View.VISIBLE);
            menu02.setVisibility(View.GONE);
            menu03.setVisibility(View.GONE);
            drawable= context.getResources().getDrawable(R.mipmap.record_detail_copy);
            drawable.setBounds(0, 0,drawable.getMinimumWidth(), drawable.getMinimumHeight());

            menu01.setText(R.string.record_detail_tip06);
            menu01.setCompoundDrawables(null, drawable, null, null);
            menu01.setTag(R.id.tag_one,6);
        }

        // Hidden items get the listener too, but views marked GONE receive no clicks.
        if (btnListener != null) {
            menu01.setOnClickListener(onClickListener);
            menu02.setOnClickListener(onClickListener);
            menu03.setOnClickListener(onClickListener);
        }

        // Uses the screen width cached in PublicUtils rather than measuring the activity. A width
        // of 1080 gives a 1080 by 540 window.
        int screenWidth = PublicUtils.screenWidth;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        dialogView.setLayoutParams(layoutParams);

        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = screenWidth;
        lp.height = (int) (screenWidth*0.5f);
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // context must be an Activity for this cast.
        if (!((Activity)context).isFinishing())
            dialog.show();
        return dialog;
    }


    /**
     * Builds a centred dialog from the update layout with a title, body and button text supplied
     * by the caller; both the close button and that button only dismiss. It is returned without
     * being shown, so the caller must call show().
     */
    public Dialog showInfoDialog(final Context context, String title, String upText, String leftBtnText) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_update, null);
        CustomFontTextView tvTitle = (CustomFontTextView) dialogView.findViewById(R.id.customFontTextView_title);
        TextView tvInfo = (CustomFontTextView) dialogView.findViewById(R.id.tv_update_des);
        TextView tvUpdate = (CustomFontTextView) dialogView.findViewById(R.id.tv_update);

        tvTitle.setText(title);
        tvInfo.setText(upText);
        tvUpdate.setText(leftBtnText);

        Button btnClose = (AlphaButton) dialogView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_update).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Activity activity = (Activity) context;
        // Nine tenths of the screen width, multiplied before dividing so that integer division
        // loses little. 1080 gives 972, and the height 972 × 1.6 = 1555.2 truncates to 1555.
        int width = AndroidUtil.getScreenParams(activity)[0] * 9 / 10;
        int height = (int) (width * 1.6f);

        dialogView.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Builds an update prompt from the config JSON saved under the key BaseConfig. With isHideLeft
     * set, the close button is removed. It is returned unshown, so the caller must call show().
     */
    public Dialog showUpddateDialog(final Context context, boolean isHideLeft) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        // Read with an empty-string default. The result is treated as possibly null below, so when
        // no entity comes back the layout's text stays and there is no URL.
        BaseConfigEntity updateInfos = JsonUtils.jsonStringToEntity(SPUtil.get(
                context, "BaseConfig", "")
                .toString(), BaseConfigEntity.class);
        final String updateurl=updateInfos != null ? updateInfos.getUpdateurl() : null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_update, null);
        TextView tvInfo = (CustomFontTextView) dialogView.findViewById(R.id.tv_update_des);

        // Keeps the layout's default description when there is no version text.
        if (updateInfos!=null && updateInfos.getVersioninfo()!=null){
            tvInfo.setText(updateInfos.getVersioninfo());
        }

        AlphaButton btnClose = (AlphaButton) dialogView.findViewById(R.id.btn_close);
        if (isHideLeft){
            btnClose.setVisibility(View.GONE);
        }

        btnClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_update).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no URL, the button only dismisses. A URL containing "http" is opened with a
                // view intent, e.g. an https link goes to whatever app handles it. Any other value
                // is passed unchanged to the market helper.
                if (!TextUtils.isEmpty(updateurl)){
                    if (updateurl.contains("http") ) {
                        Uri uri = Uri.parse(updateurl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // If no app can handle the link, the exception is printed and ignored, and
                        // the dialog still dismisses below.
                        try {
                            context.startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            e.printStackTrace();
                        }

                    }else {
                        PublicUtils.gotoMarketAction(context,updateurl);
                    }
                }
                // Dismisses on every click, whether or not a link was opened.
                dialog.dismiss();
            }
        });

        Activity activity = (Activity) context;
        // Eight tenths of the width: 1080 gives 864, and the height 864 × 1.6 = 1382.4 becomes
        // 1382.
        int width = AndroidUtil.getScreenParams(activity)[0] * 8 / 10;
        int height = (int) (width * 1.6f);

        dialogView.setLayoutParams(new LinearLayout.LayoutParams(width, width));

        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.CENTER);
        // The back key cannot cancel this dialog, so with the close button hidden, the update
        // button is the only control here that closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows a centred grid of twelve images, each tagged with its 0-based position 0 to 11 as an
     * Integer through the plain setTag rather than a keyed tag. A tap dismisses and then passes
     * the image to listener, which is called without a null check and so must be non-null.
     */
    public Dialog showXingZuoDialog(final Activity activity, final OnClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.yunshi_dialog_v2, null);
        ImageView face1 = (ImageView) dialogView.findViewById(R.id.dialogitem_face1);
        ImageView face2 = (ImageView) dialogView.findViewById(R.id.dialogitem_face2);
        ImageView face3 = (ImageView) dialogView.findViewById(R.id.dialogitem_face3);
        ImageView face4 = (ImageView) dialogView.findViewById(R.id.dialogitem_face4);
        ImageView face5 = (ImageView) dialogView.findViewById(R.id.dialogitem_face5);
        ImageView face6 = (ImageView) dialogView.findViewById(R.id.dialogitem_face6);

        ImageView face7 = (ImageView) dialogView.findViewById(R.id.dialogitem_face7);
        ImageView face8 = (ImageView) dialogView.findViewById(R.id.dialogitem_face8);
        ImageView face9 = (ImageView) dialogView.findViewById(R.id.dialogitem_face9);
        ImageView face10 = (ImageView) dialogView.findViewById(R.id.dialogitem_face10);
        ImageView face11 = (ImageView) dialogView.findViewById(R.id.dialogitem_face11);
        ImageView face12 = (ImageView) dialogView.findViewById(R.id.dialogitem_face12);


        // Glide ties each load to the activity's lifecycle, with the transition animation turned
        // off.
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_1_normal).dontAnimate().into(face1);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_2_normal).dontAnimate().into(face2);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_3_normal).dontAnimate().into(face3);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_4_normal).dontAnimate().into(face4);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_5_normal).dontAnimate().into(face5);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_6_normal).dontAnimate().into(face6);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_7_normal).dontAnimate().into(face7);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_8_normal).dontAnimate().into(face8);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_9_normal).dontAnimate().into(face9);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_10_normal).dontAnimate().into(face10);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_11_normal).dontAnimate().into(face11);
        Glide.with(activity).load(R.drawable.yunshi_xingzuo_12_normal).dontAnimate().into(face12);

        face1.setTag(0);
        face2.setTag(1);
        face3.setTag(2);
        face4.setTag(3);
        face5.setTag(4);
        face6.setTag(5);
        face7.setTag(6);
        face8.setTag(7);
        face9.setTag(8);
        face10.setTag(9);
        face11.setTag(10);
        face12.setTag(11);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        };

        face1.setOnClickListener(onClickListener);
        face2.setOnClickListener(onClickListener);
        face3.setOnClickListener(onClickListener);
        face4.setOnClickListener(onClickListener);
        face5.setOnClickListener(onClickListener);
        face6.setOnClickListener(onClickListener);
        face7.setOnClickListener(onClickListener);
        face8.setOnClickListener(onClickListener);
        face9.setOnClickListener(onClickListener);
        face10.setOnClickListener(onClickListener);
        face11.setOnClickListener(onClickListener);
        face12.setOnClickListener(onClickListener);

        int screenWidth = PublicUtils.screenWidth;
        int screenHeight = PublicUtils.screenHeight;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        dialogView.setLayoutParams(layoutParams);

        dialog.setContentView(dialogView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The window is 90% of the screen width and 80% of the height, so 1080 by 1920 gives 972
        // by 1536.
        lp.width = screenWidth * 9 / 10;
        lp.height = screenHeight * 32 / 40;
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.CENTER);
        // Sets the full-screen flag on the dialog window, so the status bar is hidden while it
        // shows.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }

    /**
     * Shows three tiers of tarot readers. The selected tier lives in entity.selectedIndex (1 to
     * 3). The tap handler writes that field back, so the caller's entity holds the last choice
     * after the dialog closes. The same fill step runs once at build time and again on each tier
     * tap: it swaps the images to one selected and two unselected, then shows the chosen tier's
     * name, detail and price. Tapping the price forwards to listener without dismissing.
     */
    public Dialog showTaroterDialog(final Activity activity, final TaroterInfoEntity entity, final OnClickListener listener) {

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.taroter_infos_dialog, null);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CustomFontTextView tvTios = (CustomFontTextView) dialogView.findViewById(R.id.customFontTextView_title);
        // Switches the title only when isTouZi is set; otherwise the layout's title stays.
        if (entity.isTouZi){
            tvTios.setText(R.string.touzi_infodialog_title);
        }
        final CustomFontTextView price = (CustomFontTextView) dialogView.findViewById(R.id.pay);

        final ImageView tarot1 = (ImageView) dialogView.findViewById(R.id.tarot1);
        final ImageView tarot2 = (ImageView) dialogView.findViewById(R.id.tarot2);
        final ImageView tarot3 = (ImageView) dialogView.findViewById(R.id.tarot3);
        // tag_two holds the tier number 1 to 3, which the shared tap handler reads back.
        tarot1.setTag(R.id.tag_two,1);
        tarot2.setTag(R.id.tag_two,2);
        tarot3.setTag(R.id.tag_two,3);

        final CustomFontTextView newname = (CustomFontTextView) dialogView.findViewById(R.id.taroter_name);
        final CustomFontTextView yunshitip = (CustomFontTextView) dialogView.findViewById(R.id.taroter_info);
        final CustomFontTextView helpinfo = (CustomFontTextView) dialogView.findViewById(R.id.taroter_helpinfo);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes tag_two, which is set above for all three images, and stores it as the
                // new selection before the views are refreshed.
                int i=(Integer)v.getTag(R.id.tag_two);
                entity.selectedIndex=i;
                TaroterInfoEntity.TarotInfo tarotInfo = null;
                if (i == 1) {
                    tarotInfo = entity.getTarot1();
                    PublicUtils.setImage(activity,tarot1,R.mipmap.taroter_chuji_icon);
                    PublicUtils.setImage(activity,tarot2,R.mipmap.taroter_zhongji_unselected_icon);
                    PublicUtils.setImage(activity,tarot3,R.mipmap.taroter_gaoji_unselected_icon);
                }else if (i == 2) {
                    tarotInfo = entity.getTarot2();
                    PublicUtils.setImage(activity,tarot1,R.mipmap.taroter_chuji_unselected_icon);
                    PublicUtils.setImage(activity,tarot2,R.mipmap.taroter_zhongji_icon);
                    PublicUtils.setImage(activity,tarot3,R.mipmap.taroter_gaoji_unselected_icon);
                }
                else if (i == 3) {
                    tarotInfo = entity.getTarot3();
                    PublicUtils.setImage(activity,tarot1,R.mipmap.taroter_chuji_unselected_icon);
                    PublicUtils.setImage(activity,tarot2,R.mipmap.taroter_zhongji_unselected_icon);
                    PublicUtils.setImage(activity,tarot3,R.mipmap.taroter_gaoji_icon);
                }


                if (tarotInfo!=null){
                    newname.setText(tarotInfo.getNamexingbitip());
                    yunshitip.setText(tarotInfo.getDetail());
                    price.setText(tarotInfo.getXingbitip());
                    // In isZhuiJia mode the help line is shown. A tier with a non-empty reader URL
                    // turns the detail text into a link to the web page, with the URL kept in that
                    // view's own tag.
                    if (entity.isZhuiJia) {
                        helpinfo.setVisibility(View.VISIBLE);
                        helpinfo.setText(tarotInfo.getDetailtip());
                        if (!StringUtils.isEmpty(tarotInfo.getTaroterurl())) {
                            yunshitip.setTag(tarotInfo.getTaroterurl());
                            yunshitip.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, WebAcvitity.class);
                                    // Sends the URL taken from the tapped view's tag, plus a fixed
                                    // extra-info string.
                                    intent.putExtra("weburl_tag",String.valueOf(v.getTag()));
                                    intent.putExtra("extra_info_tag","isfullscreen=1&istarotnew=1&1");
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    }else {
                        helpinfo.setVisibility(View.GONE);
                        helpinfo.setVisibility(View.GONE);
                    }

                }

            }
        };
        tarot1.setOnClickListener(onClickListener);
        tarot2.setOnClickListener(onClickListener);
        tarot3.setOnClickListener(onClickListener);

        // Initial fill from the entity's stored selection, matching what a tap on that tier does.
        // A selectedIndex outside 1 to 3 leaves tarotInfo null, so the layout's images and texts
        // stay as they are.
        TaroterInfoEntity.TarotInfo tarotInfo = null;
        int selectIndex = entity.selectedIndex;
        if (selectIndex == 1) {
            tarotInfo = entity.getTarot1();
            PublicUtils.setImage(activity,tarot1,R.mipmap.taroter_chuji_icon);
            PublicUtils.setImage(activity,tarot2,R.mipmap.taroter_zhongji_unselected_icon);
            PublicUtils.setImage(activity,tarot3,R.mipmap.taroter_gaoji_unselected_icon);
        } else if (selectIndex == 2) {
            tarotInfo = entity.getTarot2();
            PublicUtils.setImage(activity,tarot1,R.mipmap.taroter_chuji_unselected_icon);
            PublicUtils.setImage(activity,tarot2,R.mipmap.taroter_zhongji_icon);
            PublicUtils.setImage(activity,tarot3,R.mipmap.taroter_gaoji_unselected_icon);
        }else if (selectIndex == 3) {
            tarotInfo = entity.getTarot3();
            PublicUtils.setImage(activity,tarot1,R.mipmap.taroter_chuji_unselected_icon);
            PublicUtils.setImage(activity,tarot2,R.mipmap.taroter_zhongji_unselected_icon);
            PublicUtils.setImage(activity,tarot3,R.mipmap.taroter_gaoji_icon);
        }

        if (tarotInfo!=null){
            newname.setText(tarotInfo.getNamexingbitip());
            yunshitip.setText(tarotInfo.getDetail());
            price.setText(tarotInfo.getXingbitip());
            if (entity.isZhuiJia) {
                helpinfo.setVisibility(View.VISIBLE);
                helpinfo.setText(tarotInfo.getDetailtip());
                if (!StringUtils.isEmpty(tarotInfo.getTaroterurl())) {
                    yunshitip.setTag(tarotInfo.getTaroterurl());
                    yunshitip.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, WebAcvitity.class);
                            intent.putExtra("weburl_tag",String.valueOf(v.getTag()));
                            intent.putExtra("extra_info_tag","isfullscreen=1&istarotnew=1&1");
                            activity.startActivity(intent);
                        }
                    });
                }
            }else {
                helpinfo.setVisibility(View.GONE);
                helpinfo.setVisibility(View.GONE);
            }
            

        }

        // Sets tag_one to 1 and tag_two to the current tier, so the listener knows which tier's
        // price was tapped. The dialog stays open, so dismissing it is up to the caller.
        price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.tag_one,1);
                v.setTag(R.id.tag_two,entity.selectedIndex);
                if (listener !=null){
                    listener.onClick(v);
                }
            }
        });

        int screenWidth = PublicUtils.screenWidth;
        int screenHeight = PublicUtils.screenHeight;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        dialogView.setLayoutParams(layoutParams);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 93% of the width and 85% of the height: 1080 by 1920 gives 1004 by 1632, since 100440 /
        // 100 truncates to 1004.
        lp.width = screenWidth * 93 / 100;
        lp.height = screenHeight * 34 / 40;
        dialogWindow.setAttributes(lp);

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Same finishing check as the other self-showing dialogs; the dialog is returned either
        // way.
        if (!activity.isFinishing())
            dialog.show();
        return dialog;
    }


}

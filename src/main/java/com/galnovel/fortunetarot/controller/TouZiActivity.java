/*
 * Runs a three-dice reading (planet, sign, house) and the paid consultation that follows it, in
 * one of three modes picked from the launch intent: a new roll, an existing record, or an example
 * record. Requests go through taroterPresenter, and replies come back through the TaroterView
 * callbacks finishTaroterInfos, finishOrder, finishTaroterRecord and finishTaroterDaAns; reader
 * info is prefetched, and infoLoadingState decides whether a reply should resume a user action.
 * The final faces come from the result list in taroterInfo, while a worker thread only drives a
 * random shuffle through handler messages 3 and 4 on the main thread. Answer rows share one
 * MediaPlayer for their voice clips, and exitPage reports note or consultation changes to the
 * caller through setResult. initView must read the intent before initData branches on pageStatus,
 * and createPresenter must run before initData because initData uses taroterPresenter.
 */
package com.galnovel.fortunetarot.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovel.buy.BuyInfoBean;
import com.galnovel.buy.BuyListener;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.Buyer;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.TaroterPresenter;
import com.galnovel.fortunetarot.util.AndroidBug5497Workaround;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.view.TaroterView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.StringUtils;
import com.galnovel.publicutils.views.GlideCircleTransform;
import com.galnovel.webpage.WebAcvitity;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 骰子占卜
 */
public class TouZiActivity extends BaseActivity implements TaroterView, View.OnClickListener {
    public ScrollView scrollView = null;
    public FrameLayout contentLayout = null;
    /**
     * Record being shown; it comes from the "record" intent extra in pageStatus 2 or from
     * finishTaroterRecord in pageStatus 3.
     */
    public RecordEntity record = null; // 解卦的数据
    public boolean stateFlag = false;

    /**
     * Captured from the edit box on each reader-dialog click and in startConsult, or taken from a
     * paid record in showRecord; showQuestionRecord displays it.
     */
    public String question; // 咨询问题
    public LayoutInflater inflater = null;
    public Handler handler = null;
    /**
     * Set the first time the question box gains focus, so the scroll-to-bottom listener is
     * registered once per activity and later focus changes leave the scroll alone.
     */
    public boolean focusHandled = false;
    public View beginTaroterView = null;
    /**
     * Sent with presenter requests and used as the purchase item id. It is set from the intent,
     * then replaced by the parsed "recordidstr" extra for example links, by showRecord from the
     * record, and by rollDice from taroterInfo's matrix. Failed parses keep the previous value,
     * except in rollDice, where a failed parse gives 0.
     */
    public int recordId = 0;// 记录ID
    public boolean scrollToBottom = false;// 操作完成后，滚动到底部

    public CustomFontTextView tipView = null;// 提示文字

    public boolean isExample = false;// 是否是实例卦象，如果是，可以播放语音

    /**
     * Set in initView; any value other than 1, 2 or 3 makes initData load nothing.
     */
    public int pageStatus = 1; // 1--骰子占卜；2--查看记录详情；3--实例卦象

    /**
     * 加载中
     */
    public CustomFontTextView loadingTipView = null;
    public EditText questionEditText; // 咨询问题编辑框

    public View tutorialLayout = null;
    public ImageView tutorialIcon = null;

    /**
     * Non-null exactly when buyReceiver has been registered, because registerBuyReceiver assigns
     * it just before registering; onDestroy relies on this to unregister only a registered
     * receiver. The action string is this class's name.
     */
    public String buyAction = null; // 当前类的标记

    /**
     * With the 70 ms tick in rollDice, 1.5 s gives 22 shuffle frames: the loop runs while elapsed
     * time is under 1500 ms, so it stops once 22 × 70 = 1540.
     */
    public float rollSeconds = 1.5f; // 骰子动画时长（秒）

    public ImageView planetImageView = null;
    public ImageView signImageView = null;
    public ImageView houseImageView = null;
    public TextView planetNameView = null;
    public TextView signNameView = null;
    public TextView houseNameView = null;
    public String[] planetNames = null; // 星象
    public String[] signNames = null; // 星座
    public String[] houseNames = null; // 宫位
    /**
     * Exclusive bound for random faces in showRandomFaces, giving positions 0 to 11 to match the
     * 12 entries of each drawable array below.
     */
    public int faceCount = 12;

    /**
     * Face images for the first die, indexed by the same position as planetNames; showInfo reads
     * these three arrays only for positions 0 to 11.
     */
    public int[] planetDrawables = new int[]{
            R.drawable.xx_0, R.drawable.xx_1, R.drawable.xx_2, R.drawable.xx_3,
            R.drawable.xx_4, R.drawable.xx_5, R.drawable.xx_6, R.drawable.xx_7,
            R.drawable.xx_8, R.drawable.xx_9, R.drawable.xx_10, R.drawable.xx_11
    };

    public int[] signDrawables = new int[]{
            R.drawable.xz_0, R.drawable.xz_1, R.drawable.xz_2, R.drawable.xz_3,
            R.drawable.xz_4, R.drawable.xz_5, R.drawable.xz_6, R.drawable.xz_7,
            R.drawable.xz_8, R.drawable.xz_9, R.drawable.xz_10, R.drawable.xz_11
    };

    public int[] houseDrawables = new int[]{
            R.drawable.gw_0, R.drawable.gw_1, R.drawable.gw_2, R.drawable.gw_3, R.drawable.gw_4, R.drawable.gw_5,
            R.drawable.gw_6, R.drawable.gw_7, R.drawable.gw_8, R.drawable.gw_9, R.drawable.gw_10, R.drawable.gw_11
    };

    /**
     * Final face positions for the three dice, filled by rollDice from taroterInfo or by
     * showRecord from the record, using the result entries whose index is "0", "1" or "2";
     * showResultFaces draws them.
     */
    public int planetIndex = 0; // 星象
    public int signIndex = 0; // 星座
    public int houseIndex = 0; // 宫位

    /**
     * Reader-choice dialog opened by startConsult; onClick dismisses it only when the purchase
     * call returns true.
     */
    public Dialog taroterDialog = null;

    /**
     * Set by onOrderFinished after a consult is bought; together with bijiModified it decides
     * whether exitPage returns result data.
     */
    public boolean hasConsulted = false;
    public boolean bijiModified = false;
    public String biji = "";

    /**
     * Reader prices and dice results from REQUEST_TOUZIER_PREPARE. It is null until
     * finishTaroterInfos stores a reply, and loadTaroterInfo starts a new request only while it is
     * null.
     */
    public TaroterInfoEntity taroterInfo = null;
    /**
     * 还未投掷骰子
     */
    private static final int TAROTER_LOADING = 0;
    /**
     * 骰子正在滚动中。。。
     */
    private static final int TAROTER_INFO_LOADING = 1;
    /**
     * 骰子投掷完成
     */
    private static final int TAROTER_INFO_FINISH = 2;
    /**
     * 当前骰子状态
     */
    public int diceState = TAROTER_LOADING;

    /**
     * Tracks the reader-info request: 0 means none pending, 1 a background prefetch with no
     * dialog, 2 a request started by a user tap with the progress dialog shown, 3 a user tap while
     * the prefetch was still pending. finishTaroterInfos resumes the user action only in states 2
     * and 3 and always resets the state to 0.
     */
    public int infoLoadingState = 0;
    /**
     * Row of the clip currently loaded in mediaPlayer; the player callbacks update its icon and
     * length label.
     */
    public View currentVoiceView = null;// 当前播放的语音布局
    // 保存当前的解答数据
    public ArrayList<TaroterDaAnEntity> answers = null;

    /**
     * True when the clip was chosen by a tap, so onPrepared starts playback; false for the silent
     * preload of the first clip.
     */
    public boolean playOnPrepared = false;// 语音加载完成后是否自动播放
    /**
     * Index into answers of the clip in mediaPlayer, or -1 when none is loaded or loading failed;
     * finishTaroterDaAns preloads only while it is -1.
     */
    public int currentVoiceIndex = -1;// 当前应该播放的语音的
    public TaroterPresenter taroterPresenter;
    public MediaPlayer mediaPlayer = null;
    /**
     * False between prepareAsync and onPrepared; while it is false, taps on the current row are
     * ignored.
     */
    public boolean voicePrepared = false;// 语音是否预加载完成
    public CustomFontTextView actionTextView;
    public RelativeLayout beginTaroterLayout;

    /**
     * Handles the membership purchase broadcast. It stores the "haveonetouzi" flag, which lets
     * startConsult send a consult without the reader dialog; finishOrder clears the flag once that
     * consult's order succeeds.
     */
    public BroadcastReceiver buyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("@@@DivinationItemActivity buyReceiver--->>>" + buyAction + ">>>"
                    + PublicUtils.APP_BUY + ">>>" + intent.getAction());
            // buyAction is non-null here, because the receiver is registered only after buyAction
            // is set.
            if (buyAction.equals(intent.getAction())) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TouZiActivity.this);
                preferences.edit().putBoolean("haveonetouzi", true).apply();
                DialogFactory.getInstance().showInfoDialog(TouZiActivity.this,
                        getResources().getString(R.string.tarot_member_title),
                        getResources().getString(R.string.touzi_member_content),
                        getResources().getString(R.string.public_confirm_tip)).show();
            }
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_touzi_v2;
    }

    /**
     * Passes the channel and device id to the presenter, then starts loading for the mode. A new
     * roll shows the dice and prefetches reader info. A record from the intent is drawn at once,
     * then its answers or reader info are loaded. An example record is fetched by id and drawn
     * later in finishTaroterRecord.
     */
    @Override
    public void initData() {
        String channl = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the manifest has no meta-data bundle, this call throws and the catch leaves the
            // channel empty; a missing key returns null instead.
            channl = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        taroterPresenter.setChannel(channl);
        taroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        if (pageStatus == 1) {

            // 内容初始化
            initContent();
            taroterPresenter.isLoadTouZi = 1;
            loadTaroterInfo(true); // 开始获取解卦信息
        } else if (pageStatus == 2) {
            // 内容初始化
            initContent();

            // 内容设置
            showRecord();

            taroterPresenter.isLoadTouZi = -1;

            loadRecordContent();
        } else if (pageStatus == 3) {
            taroterPresenter.isLoadTouZi = -1;
            loadExampleRecord();
        }

    }

    /**
     * Builds the presenter and registers this activity as its view, so request replies reach the
     * finish callbacks below.
     */
    @Override
    public BasePresenter createPresenter() {
        taroterPresenter = new TaroterPresenter(this);
        taroterPresenter.setmTaroterView(this);
        return taroterPresenter;
    }

    /**
     * Releases the player, then skips unregisterReceiver when buyAction is null, because the
     * receiver was never registered in that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
        if (buyAction != null) {
            unregisterReceiver(buyReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (taroterPresenter != null) {
            taroterPresenter.canCancel = true;
        }
    }

    /**
     * Reads the launch extras first, because initData, initContent and showRecord branch on
     * pageStatus, isExample and scrollToBottom. An "isshili" extra of "yes" switches to example
     * mode with the id from "recordidstr"; if that string does not parse, the int "recordid" extra
     * is kept.
     */
    @Override
    public void initView() {
        AndroidBug5497Workaround.assistActivity(this);
        inflater = LayoutInflater.from(this);
        scrollToBottom = getIntent().getBooleanExtra("isscrollbottom", false);
        isExample = getIntent().getBooleanExtra("isexample", false);
        String shilistr = getIntent().getStringExtra("isshili");
        pageStatus = getIntent().getIntExtra("pagestatus", 1);
        recordId = getIntent().getIntExtra("recordid", 0);

        record = (RecordEntity) getIntent().getSerializableExtra("record");

        if ("yes".equals(shilistr)) {
            String temprecordid = getIntent().getStringExtra("recordidstr");
            try {
                recordId = Integer.parseInt(temprecordid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageStatus = 3;
            isExample = true;
        }

        scrollView = (ScrollView) findView(R.id.scrollview);
        questionEditText = (EditText) findView(R.id.taroter_edittext);
        contentLayout = (FrameLayout) findView(R.id.contentlayout);
        beginTaroterView = findView(R.id.begin_taroter_layout);
        loadingTipView = (CustomFontTextView) findView(R.id.record_loading_tip);
        beginTaroterLayout = (RelativeLayout) findView(R.id.begin_taroter);
        tipView = (CustomFontTextView) findView(R.id.taroter_tip);

        tutorialLayout = findView(R.id.jiaocheng_layout);
        tutorialIcon = (ImageView) findView(R.id.jiaocheng_icon);

        // Stores width (index 0) and height (index 1) in the static fields of Utils.
        Utils.SCREEN_WIDTH = AndroidUtil.getScreenParams(this)[0];
        Utils.SCREEN_HEIGHT = AndroidUtil.getScreenParams(this)[1];

        tutorialLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTutorial();
            }
        });
        tutorialIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openTutorial();
            }
        });

        actionTextView = (CustomFontTextView) findView(R.id.customFontTextView_action);

        // Created on the main thread so that the dice thread in rollDice can post UI work through
        // it: message 3 draws one random shuffle frame and message 4 shows the final faces. The
        // same handler is passed to BuyUtils.gotoBuy; codes 1, 2 and -1, and any others, are
        // ignored here.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 3:
                        showRandomFaces();
                        break;
                    case 4:
                        finishRolling();
                        break;
                    case 1:
                    case 2:
                    case -1:
                    default:
                        break;
                }
                return false;
            }
        });
        showTitleBar(true);
        showBackButton(true);
        // The title-bar back button and onBackPressed both go through exitPage, so the caller gets
        // the same result data either way.
        setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        setTitleText(getResources().getString(R.string.touzi_title));

    }

    /**
     * Opens the tutorial web page full screen in WebAcvitity; both the tutorial row and its icon
     * call this.
     */
    private void openTutorial() {
        System.out.println("@@@-->openJiaoCheng");
        Intent it = new Intent(TouZiActivity.this, WebAcvitity.class);
        it.putExtra("weburl_tag", "http://newos.app-server.example/webpage_jumper.php?type=43&actiontype=-7");
        it.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
        startActivity(it);
    }

    /**
     * The layout listener removes itself after the first layout pass, so later layout passes leave
     * the scroll position and focus alone.
     */
    private void scrollToBottomOnLayout() {
        // Posting the scroll lets it run after the layout pass that triggered the listener has
        // finished. requestFocus can fire the focus listener from initContent, which adds at most
        // one more pass because focusHandled is set on the first focus.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        questionEditText.requestFocus();
                    }
                });
            }

        });
    }

    /**
     * Stops and frees the shared player and then nulls it, so a second call (exitPage followed by
     * onDestroy) does nothing, and initMediaPlayer would build a new player.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Scrolls to the top 120 ms later through a handler on the calling thread; finishRolling calls
     * this after the final faces are set.
     */
    private void scrollToTop() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 120);
    }

    /**
     * Replaces the answer list with one placeholder row, shown after a consult is bought and when
     * a paid record has no answers yet. The row uses the default avatar and texts. Its name comes
     * from the chosen reader type 1, 2 or 3 and falls back to the default name. Its menu and voice
     * areas stay hidden.
     */
    private void showDefaultAnswer() {
        beginTaroterView.setVisibility(View.GONE);

        View item = inflater.inflate(R.layout.taroter_daan_item, null);

        LinearLayout layout = (LinearLayout) findView(R.id.taroter_daan_content_layout);
        layout.removeAllViews();

        ImageView faceiconView = (ImageView) item.findViewById(R.id.face_imageview);
        ImageView rightView = ((ImageView) item.findViewById(R.id.right_imageview));
        rightView.setVisibility(View.GONE);

        View voiceView = item.findViewById(R.id.voice_layout);
        voiceView.setVisibility(View.GONE);

        int faceicon = R.mipmap.touzier_moren_faceicon;

        int tarotername = R.string.touzi_namedefault_tip;

        // 查看已有记录时可能没有解卦师信息
        int selectedIndex = taroterInfo != null ? taroterInfo.selectedIndex : 0;
        if (selectedIndex == 1) {
            tarotername = R.string.touzi_name1_tip;
        } else if (selectedIndex == 2) {
            tarotername = R.string.touzi_name2_tip;
        } else if (selectedIndex == 3) {
            tarotername = R.string.touzi_name3_tip;
        }

        String content = getResources().getString(R.string.touzi_defaultcontent_tip);

        Glide.with(TouZiActivity.this)
                .load(faceicon)
                .transform(new GlideCircleTransform(TouZiActivity.this)).crossFade()
                .into(faceiconView);

        TextView nameView = (CustomFontTextView) item.findViewById(R.id.item_tarotername);
        TextView timeView = (CustomFontTextView) item.findViewById(R.id.item_time);
        TextView contentView = (CustomFontTextView) item.findViewById(R.id.item_content);
        nameView.setText(tarotername);
        timeView.setText(getResources().getText(R.string.taroter_defaulttime_tip));

        contentView.setText(content);

        // The single row is also the last row, so its divider is hidden as in finishTaroterDaAns.
        item.findViewById(R.id.item_line).setVisibility(View.INVISIBLE);
        layout.addView(item);

    }

    /**
     * Starts the roll or the consult from the typed question; an empty question only shows a
     * toast. In pageStatus 1 it rolls the dice, which needs taroterInfo; that holds because in
     * this mode it is reached only from loadTaroterInfo and finishTaroterInfos once the info is
     * non-null. In the record modes it takes the consult path with loadingType 2.
     */
    private void beginTouZi() {
        String content = questionEditText.getText().toString();

        if (content != null && content.length() > 0) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only if the box has focus, then clears the focus.
            if (questionEditText.hasFocus()) {
                imm.hideSoftInputFromWindow(questionEditText.getWindowToken(), 0);
            }
            questionEditText.clearFocus();

            if (pageStatus == 1) {
                diceState = TAROTER_INFO_LOADING;

                rollDice();
            } else {
                taroterPresenter.loadingType = 2;
                loadTaroterInfo(false); // 获取解卦信息
            }
        } else {
            PublicUtils.toastInfo(this, R.string.touzi_null_tip);
        }
    }

    /**
     * 骰子滚动中，随机显示各面
     */
    private void showRandomFaces() {
        Random rand = new Random();
        for (int i = 0; i < 3; i++) {
            int position = rand.nextInt(faceCount);

            ImageView imageView = null;
            TextView nameView = null;
            String[] xiangmulist = null;
            int[] xiangmudraw = null;

            if (i == 0) {
                imageView = planetImageView;
                nameView = planetNameView;
                xiangmulist = planetNames;
                xiangmudraw = planetDrawables;
            } else if (i == 1) {
                imageView = signImageView;
                nameView = signNameView;
                xiangmulist = signNames;
                xiangmudraw = signDrawables;
            } else if (i == 2) {
                imageView = houseImageView;
                nameView = houseNameView;
                xiangmulist = houseNames;
                xiangmudraw = houseDrawables;
            }

            if (position < xiangmulist.length && position >= 0) {
                nameView.setText(xiangmulist[position]);
                PublicUtils.setImage(TouZiActivity.this, imageView, xiangmudraw[position]);
            }

        }
    }

    /**
     * 骰子动画结束，显示最终结果
     */
    private void finishRolling() {
        showResultFaces();

        actionTextView.setText(getResources().getString(R.string.touzi_beginzixun_tip));

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_divination_normal);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the drawable's minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        actionTextView.setCompoundDrawables(drawable, null, null, null);

        if (pageStatus == 1) {
            questionEditText.setEnabled(false);
        } else {
            questionEditText.setEnabled(true);
        }

        diceState = TAROTER_INFO_FINISH;
        scrollToTop();
    }

    /**
     * 初始化界面
     */
    private void initContent() {
        loadingTipView.setVisibility(View.GONE);

        scrollView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        questionEditText.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

        questionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!focusHandled && hasFocus) {
                    focusHandled = true;
                    scrollToBottomOnLayout();
                }
            }
        });

        if (pageStatus == 1) {
            // New-roll menu of type 4; choosing item 6 opens the dice record list in
            // RecordActivity with a fixed matrix id.
            setRightMenu(R.mipmap.record_top_menu_icon, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogFactory.getInstance().showRecordDetailMenu(TouZiActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int type = (Integer) v.getTag(R.id.tag_one);

                            if (type == 6) {
                                Intent intent = new Intent(
                                        TouZiActivity.this,
                                        RecordActivity.class);
                                intent.putExtra("matrixname",
                                        getResources().getString(R.string.touzi_record_title));
                                intent.putExtra("matrixid", "92");
                                startActivity(intent);
                            }
                        }
                    }, 4).show();
                }
            });
        }

        initTipView();

        initDiceViews();

        // In pageStatus 1 the button follows diceState. Before a roll it fetches reader info if
        // needed and then rolls (loadingType 1). During a roll it does nothing. After a roll it
        // goes to consult (loadingType 2). In the record modes it goes through beginTouZi, which
        // first requires a question.
        beginTaroterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pageStatus == 1) {
                    if (diceState == TAROTER_LOADING) {
                        taroterPresenter.loadingType = 1;
                        loadTaroterInfo(false); // 获取解卦信息
                    } else if (diceState == TAROTER_INFO_LOADING) {
                        System.out.println("@@@111-->touzi ing");
                    } else if (diceState == TAROTER_INFO_FINISH) {
                        System.out.println("@@@111-->touzi guole");
                        taroterPresenter.loadingType = 2;
                        loadTaroterInfo(false); // 获取解卦信息
                    }
                } else if (pageStatus == 2 || pageStatus == 3) {
                    beginTouZi();
                }

            }
        });
    }

    /**
     * 加载解卦结果
     */
    private void showResultFaces() {
        for (int i = 0; i < 3; i++) {

            ImageView imageView = null;
            TextView nameView = null;
            String[] xiangmulist = null;
            int[] xiangmudraw = null;
            int position = 0;

            if (i == 0) {
                imageView = planetImageView;
                nameView = planetNameView;
                xiangmulist = planetNames;
                xiangmudraw = planetDrawables;
                position = planetIndex;
            } else if (i == 1) {
                imageView = signImageView;
                nameView = signNameView;
                xiangmulist = signNames;
                xiangmudraw = signDrawables;
                position = signIndex;
            } else if (i == 2) {
                imageView = houseImageView;
                nameView = houseNameView;
                xiangmulist = houseNames;
                xiangmudraw = houseDrawables;
                position = houseIndex;
            }

            if (position < xiangmulist.length && position >= 0) {
                nameView.setText(xiangmulist[position]);
                PublicUtils.setImage(TouZiActivity.this, imageView, xiangmudraw[position]);
            }

        }

        CustomFontTextView tipTextView = tipView;
        if (tipTextView != null) {
            tipTextView.setVisibility(View.VISIBLE);

            String wenti = String.format(getResources().getString(R.string.touzi_result_tip),
                    planetNames[planetIndex], signNames[signIndex], houseNames[houseIndex]);
            tipTextView.setText(wenti);

            // The -1 tag and this listener replace the link that initTipView set, so after a roll
            // the tip opens the explanation for all three dice.
            tipTextView.setTag(-1);
            tipTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int type = (Integer) v.getTag();

                    showInfo(type);
                }
            });
        }
    }


    /**
     * Click handler for the three dice backgrounds, whose tags 0, 1 and 2 come from initDiceViews.
     * Taps are ignored until the faces are final. The tag then picks the result at that position
     * in the result list, not the result with that index field.
     */
    public class SymbolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (diceState == TAROTER_INFO_FINISH) {
                int pos = (Integer) v.getTag();

                showInfo(pos);
            }
        }
    }

    /**
     * 实例卦象
     */
    private void loadExampleRecord() {
        beginTaroterView.setVisibility(View.GONE);
        loadingTipView.setVisibility(View.VISIBLE);

        loadingTipView.setText(R.string.taroter_daanloading_tip);
        // 数据加载失败重新加载
        loadingTipView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                loadExampleRecord();
            }
        });

        scrollView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        loadingTipView.setClickable(false);
        loadingTipView.setText(R.string.taroter_daanloading_tip);

        taroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        taroterPresenter.setRecordid(recordId);
        taroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_ONE);

        System.out.println("@@@111-->mTaroterPresenter loadRecord>>" + recordId);
    }

    /**
     * Returns data to the caller only in record mode, with a loaded record and a change. The
     * result is code 2 with the record id (0 if it does not parse), plus the new note if it was
     * edited, and the question, reader type, reader name and status if a consult was bought. The
     * reader name falls back to tarot2 when selectedIndex is not 1, 2 or 3. In every case the
     * player is released before the activity finishes.
     */
    private void exitPage() {

        if (pageStatus == 2 && record != null) {
            int recordid = 0;
            try {
                recordid = Integer.parseInt(record.getBaseinfos().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bijiModified || hasConsulted) {
                Intent intent = new Intent();
                intent.putExtra("recordid", recordid);
                if (bijiModified) {
                    intent.putExtra("ismodifybiji", 1);
                    intent.putExtra("biji", biji);
                }
                if (hasConsulted) {
                    intent.putExtra("iszixun", 1);
                    intent.putExtra("question", record.getBaseinfos().getQuestion());
                    intent.putExtra("tarottype", String.valueOf(taroterInfo.selectedIndex));
                    TaroterInfoEntity.TarotInfo info = taroterInfo.getTarot2();

                    if (taroterInfo.selectedIndex == 1) {
                        info = taroterInfo.getTarot1();
                    } else if (taroterInfo.selectedIndex == 2) {
                        info = taroterInfo.getTarot2();
                    } else if (taroterInfo.selectedIndex == 3) {
                        info = taroterInfo.getTarot3();
                    }

                    intent.putExtra("tarottypename", info.getName());
                    intent.putExtra("status", record.getBaseinfos().getStatus());
                }
                setResult(2, intent);
            }
        }

        release();
        finish();
    }

    /**
     * Gets reader info, then runs the pending action. With isloadingResult true it always starts a
     * background request without a dialog (state 1). Otherwise, if the info is present, it runs
     * beginTouZi for loadingType 1 or startConsult for any other type. If the info is missing, it
     * shows the progress dialog and either starts a request (state 2) or, when a prefetch is
     * pending, waits for it (state 3). For example, tapping roll during the prefetch moves state 1
     * to 3, and finishTaroterInfos then closes the dialog and calls beginTouZi.
     */
    private void loadTaroterInfo(boolean isloadingResult) {
        if (isloadingResult) {
            infoLoadingState = 1;
            taroterPresenter.startRequestByCode(RequestCode.REQUEST_TOUZIER_PREPARE);
        } else {
            // In states 2 and 3 a further tap matches neither branch, so only one request and one
            // dialog are active at a time.
            if (taroterInfo == null) {
                if (infoLoadingState == 0) {
                    showDialog(1010);

                    infoLoadingState = 2;

                    taroterPresenter.startRequestByCode(RequestCode.REQUEST_TOUZIER_PREPARE);

                } else if (infoLoadingState == 1) {
                    showDialog(1010);
                    infoLoadingState = 3;
                }
            } else {
                if (taroterPresenter.loadingType == 1) {
                    beginTouZi();
                } else {
                    startConsult();
                }
            }

        }
    }

    /**
     * 执行解卦--->提交解卦
     */
    private void rollDice() {
        questionEditText.setEnabled(false);
        int recordid = 0;
        try {
            recordid = Integer.parseInt(taroterInfo.getMatrix().getRecord_id());
        } catch (Exception e) {
            e.printStackTrace();
        }

        recordId = recordid;

        taroterPresenter.setRecordid(recordId);
        taroterPresenter.startRequestByCode(RequestCode.REQUEST_UPDATE_TOUZI);

        if (taroterInfo.getResult() != null) {
            for (int i = 0; i < taroterInfo.getResult().size(); i++) {
                TaroterInfoEntity.Result result = taroterInfo.getResult().get(i);

                if ("0".equals(result.getIndex())) {
                    planetIndex = Integer.parseInt(result.getPosition());
                } else if ("1".equals(result.getIndex())) {
                    signIndex = Integer.parseInt(result.getPosition());
                } else if ("2".equals(result.getIndex())) {
                    houseIndex = Integer.parseInt(result.getPosition());
                }
            }
        }

        // Keeps the timing off the main thread and does all drawing through handler messages: one
        // message 3 per 70 ms tick, then one message 4. With rollSeconds at 1.5 that is 22 frames
        // over about 1.54 s.
        new Thread(new Runnable() {

            @Override
            public void run() {
                long time = 0;
                while (time < (rollSeconds * 1000)) {
                    time += 70;
                    try {
                        Thread.sleep(70);
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(4);
            }
        }).start();

    }

    /**
     * 显示之前的记录
     */
    private void showQuestionRecord() {
        findView(R.id.kongbaiview).setVisibility(View.GONE);
        TextView wentiView = (CustomFontTextView) findView(R.id.record_wenti);
        wentiView.setVisibility(View.VISIBLE);

        View wenti_layout = findView(R.id.taroter_wenti_layout);
        View daan_layout = findView(R.id.taroter_daan_layout);
        wenti_layout.setVisibility(View.GONE);
        daan_layout.setVisibility(View.VISIBLE);

        wentiView.setText(question);
        beginTaroterView.setVisibility(View.GONE);
    }

    /**
     * Click target for the reader-choice dialog, which startConsult opens with this activity as
     * its listener. Tag one 3 starts a membership purchase, whose result arrives by broadcast in
     * buyReceiver. Any other tag buys a consult with the reader type in tag two (1, 2 or 3; other
     * values keep tarot2). The price and type come from that reader, the item is recordId, and the
     * question is the text typed now. A successful purchase calls onOrderFinished.
     */
    @Override
    public void onClick(final View v) {
        question = questionEditText.getText().toString();
        int type = (Integer) v.getTag(R.id.tag_one);

        if (type == 3) {
            registerBuyReceiver();
            PublicUtils.sBuyChannel = "touzi";
            BuyUtils.gotoBuy(this, handler);
        } else {

            int tarottype = (Integer) v.getTag(R.id.tag_two);
            TaroterInfoEntity.TarotInfo info = taroterInfo.getTarot2();

            if (tarottype == 1) {
                info = taroterInfo.getTarot1();
            } else if (tarottype == 2) {
                info = taroterInfo.getTarot2();
            } else if (tarottype == 3) {
                info = taroterInfo.getTarot3();
            }

            // Stored so that showDefaultAnswer and exitPage name the chosen reader.
            taroterInfo.selectedIndex = tarottype;

            BuyInfoBean buyInfo = new BuyInfoBean();
            int id = recordId;
            buyInfo.buyId = 35;
            buyInfo.buyItemId = id;
            buyInfo.money = Integer.parseInt(info.getXingbi());
            buyInfo.helperInfo01 = info.getType();
            buyInfo.helperInfo02 = question;

            boolean isDiscount = Buyer.getInstance().buy(this, buyInfo, new BuyListener() {

                @Override
                public void onScuess() {
                    onOrderFinished(recordId, question);
                }

                @Override
                public void onFail() {
                }
            }, true);

            // The dialog stays open when buy returns false.
            if (taroterDialog != null && isDiscount) {
                taroterDialog.dismiss();
            }
        }
    }

    /**
     * 注册购买结果广播
     */
    public void registerBuyReceiver() {
        if (buyAction == null) {
            // 初始化广播
            buyAction = TouZiActivity.class.getName();
            System.out.println("@@@registerBuy-->" + buyAction);
            IntentFilter filter = new IntentFilter();
            filter.addAction(buyAction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(buyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(buyReceiver, filter);
            }
        }
    }

    /**
     * 添加支付后的订单信息
     *
     * @param id    订单或记录ID
     * @param quest 咨询问题
     */
    private void onOrderFinished(int id, String quest) {
        if (id > 0) {
            if (pageStatus != 1) {
                record.getBaseinfos().setQuestion(quest);
            }

            showQuestionRecord();

            showDefaultAnswer();

            hasConsulted = true;
        }
    }

    /**
     * Reply to REQUEST_TOUZIER_PREPARE. The info is stored even when it is null, so after a failed
     * prefetch the next tap requests again. The dialog is closed and the user's pending action
     * resumed only in states 2 and 3; in those states a null reply shows a network toast instead.
     * A plain prefetch (state 1) only stores the info.
     */
    @Override
    public void finishTaroterInfos(TaroterInfoEntity info) {
        if (info != null) {
            info.isTouZi = true;
        }

        if (infoLoadingState == 2 || infoLoadingState == 3) {
            removeDialog(1010);
        }

        taroterInfo = info;

        if (infoLoadingState == 2 || infoLoadingState == 3) {
            if (info == null) {
                PublicUtils.toastInfo(TouZiActivity.this, R.string.touzi_touziernetfail_tip);
            } else {
                if (taroterPresenter.loadingType == 1) {
                    beginTouZi();
                } else {
                    startConsult();
                }
            }
        }

        infoLoadingState = 0;
    }

    /**
     * Reply to the free consult request 1012 sent by startConsult. The dialog is closed first. A
     * null order, or an id that does not parse to more than 0, shows the failure toast. A valid
     * order clears "haveonetouzi", which uses up the free consult, and shows the question the same
     * way as a bought consult.
     */
    @Override
    public void finishOrder(OrderEntity order) {
        removeDialog(1010);

        if (order == null) {
            PublicUtils.toastInfo(TouZiActivity.this, R.string.touzi_addorder_failtip);
        } else {
            int orderid = -1;
            try {
                orderid = Integer.parseInt(order.getOrder_id());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (orderid > 0) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                preferences.edit().putBoolean("haveonetouzi", false).apply();

                System.out.println("@@@111 finishTouZiOrder->" + order.getOrder_id());
                onOrderFinished(orderid, question);
            } else {
                PublicUtils.toastInfo(TouZiActivity.this, R.string.touzi_addorder_failtip);
            }
        }
    }

    /**
     * Reply to REQUEST_RECORD_ONE in example mode. On null the loading tip becomes clickable, so
     * its retry listener from loadExampleRecord can ask again. Otherwise the record is drawn the
     * same way as a record passed in the intent.
     */
    @Override
    public void finishTaroterRecord(RecordEntity entity) {
        if (entity == null) {
            loadingTipView.setClickable(true);
            loadingTipView.setText(R.string.taroter_recordloadfail_tip);
        } else {
            record = entity;
            initContent();
            showRecord();
            loadRecordContent();
        }
    }

    /**
     * A paid record ("1") loads its answers; an unpaid record prefetches reader info so the user
     * can still buy a consult.
     */
    private void loadRecordContent() {
        if ("1".equals(record.getBaseinfos().getIspay())) {
            loadAnswers();
        } else {
            loadTaroterInfo(true);
        }
    }

    /**
     * Reply to REQUEST_TAROTER_DAAN. On null the tip shows a failure and retries on tap. An empty
     * list shows the placeholder answer. Otherwise the list is kept in answers, which playVoice
     * and the player callbacks index, and one row is built per answer.
     */
    @Override
    public void finishTaroterDaAns(ArrayList<TaroterDaAnEntity> daans) {

        CustomFontTextView daanTip = (CustomFontTextView) findView(R.id.record_daantext_tip);

        if (daans == null) {
            daanTip.setText(R.string.taroter_daanloadfail_tip);

            // 数据加载失败重新加载
            daanTip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    loadAnswers();
                }
            });
        } else {
            answers = daans;

            if (daans.size() > 0) {
                LinearLayout layout = (LinearLayout) findView(R.id.taroter_daan_content_layout);
                layout.removeAllViews();
                for (int i = 0; i < daans.size(); i++) {
                    TaroterDaAnEntity daan = daans.get(i);
                    View item = inflater.inflate(R.layout.taroter_daan_item,
                            null);

                    ImageView faceiconView = (ImageView) item.findViewById(R.id.face_imageview);

                    int faceicon = R.mipmap.touzier_moren_faceicon;
                    Glide.with(TouZiActivity.this).load(daan.getFaceicon())
                            .placeholder(faceicon)
                            .fallback(faceicon)
                            .transform(new GlideCircleTransform(TouZiActivity.this)).crossFade()
                            .into(faceiconView);

                    // 点击头像跳转到解卦师介绍页面
                    if (!StringUtils.isEmpty(daan.getJianjieurl())) {
                        // The page URL rides on the view tag and is read back in the click
                        // handler.
                        faceiconView.setTag(daan.getJianjieurl());
                        faceiconView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                Intent it = new Intent(TouZiActivity.this, WebAcvitity.class);
                                it.putExtra("weburl_tag", String.valueOf(v.getTag()));
                                it.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                                startActivity(it);
                            }
                        });
                    }

                    // Menu type for AnswerActionListener: 2 when the answer has text, 3 when it
                    // has none; AnswerMenuListener then handles the menu items tagged 4 and 5.
                    int operatetype = 3;
                    if (!StringUtils.isEmpty(daan.getContent())) {
                        operatetype = 2;
                    }
                    ImageView rightView = ((ImageView) item.findViewById(R.id.right_imageview));
                    // The menu is hidden for answers with id "0" and for records that are not the
                    // user's own.
                    if ("0".equals(daan.getId()) || (!record.getBaseinfos().isWoDe())) {
                        rightView.setVisibility(View.GONE);
                    } else {
                        rightView.setTag(R.id.tag_one, operatetype);
                        rightView.setOnClickListener(new AnswerActionListener(this, daan));
                    }

                    TextView nameView = (CustomFontTextView) item.findViewById(R.id.item_tarotername);
                    TextView timeView = (CustomFontTextView) item.findViewById(R.id.item_time);
                    nameView.setText(daan.getName());
                    timeView.setText(daan.getAddtime());

                    View voiceView = item.findViewById(R.id.voice_layout);
                    // The row index i is the same index that playVoice uses into answers.
                    voiceView.setTag(R.id.tag_one, i);
                    if (!StringUtils.isEmpty(daan.getSoundurl())) {
                        voiceView.setVisibility(View.VISIBLE);

                        TextView voicelenView = (CustomFontTextView) voiceView
                                .findViewById(R.id.voice_length);
                        // An empty or "0" duration hides the length label but keeps its space,
                        // because it is set to INVISIBLE rather than GONE.
                        if (StringUtils.isEmpty(daan.getSoundtime())
                                || "0".equals(daan.getSoundtime())) {
                            voicelenView.setVisibility(View.INVISIBLE);
                        } else {
                            voicelenView.setVisibility(View.VISIBLE);
                            voicelenView
                                    .setText(String.format("%ss", daan.getSoundtime()));
                        }

                        // Only the user's own records and examples can play clips; other records
                        // get a lock icon and a toast on tap.
                        if (record.getBaseinfos().isWoDe() || isExample) {
                            voiceView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    int index = (Integer) v.getTag(R.id.tag_one);
                                    playVoice(v, index, true);
                                }
                            });
                            initMediaPlayer();
                            if (record.getBaseinfos().isWoDe()) { // 如果是自己的，预加载第一条语音
                                // After the first call currentVoiceIndex equals that row's index,
                                // so only the first row with a clip is preloaded, silently because
                                // isClick is false.
                                if (currentVoiceIndex == -1) {
                                    playVoice(voiceView, i, false);
                                }
                            }
                        } else {
                            ImageView lockView = ((ImageView) voiceView.findViewById(R.id.voice_lock));
                            lockView.setVisibility(View.VISIBLE);
                            voiceView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    PublicUtils.toastInfo(TouZiActivity.this, R.string.taroter_canlisten_tip);
                                }
                            });
                        }
                    } else {
                        voiceView.setVisibility(View.GONE);
                    }

                    CustomFontTextView contentView = (CustomFontTextView) item.findViewById(R.id.item_content);

                    if (!StringUtils.isEmpty(daan.getContent())) {

                        // Long answers show the first 100 characters plus "...". The first tap
                        // shows the full text, and the "1" tag stops later taps from setting it
                        // again. For example, a 150-character answer shows 100 characters until it
                        // is tapped.
                        if (daan.getContent().length() > 100) {
                            contentView.setText(String.format("%s...", daan.getContent().substring(0, 100)));
                            contentView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!"1".equals(v.getTag())) {
                                        CustomFontTextView cv = (CustomFontTextView) v;
                                        cv.setText(daan.getContent());
                                        v.setTag("1");
                                    }
                                }
                            });
                        } else {
                            contentView.setText(daan.getContent());
                        }

                    } else {
                        contentView.setVisibility(View.GONE);
                    }

                    // Hides the divider under the last row only.
                    if (i == daans.size() - 1) {
                        item.findViewById(R.id.item_line).setVisibility(View.INVISIBLE);
                    }
                    layout.addView(item);
                }
            } else {
                showDefaultAnswer();
            }
        }

    }

    /**
     * Sends the clear request, then finishes at once with result code 1 and the record id (0 if it
     * does not parse), without waiting for the reply.
     */
    private void deleteRecord() {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        taroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        taroterPresenter.setRecordid(recordid);
        taroterPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);

        Intent intent = new Intent();
        intent.putExtra("recordid", recordid);
        setResult(1, intent);
        finish();
    }

    /**
     * Does nothing when LoginUtils.checkLogined returns false. With the "haveonetouzi" flag from a
     * membership purchase, it sends the typed question as request 1012 behind the progress dialog,
     * and finishOrder handles the reply. Without the flag it opens the reader-choice dialog, whose
     * clicks onClick handles.
     */
    private void startConsult() {
        if (LoginUtils.checkLogined(this)) {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean one = preferences.getBoolean("haveonetouzi", false);

            if (one) {
                question = questionEditText.getText().toString();
                taroterPresenter.setRecordid(recordId);
                taroterPresenter.setQuestion(question);

                showDialog(1010);
                taroterPresenter.startRequestByCode(1012);
            } else {
                taroterDialog = DialogFactory.getInstance().showTaroterDialog(TouZiActivity.this, taroterInfo, TouZiActivity.this);
            }
        }
    }

    /**
     * Only id 1010 builds a dialog: a progress dialog that ignores outside touches. Other ids
     * return null. removeDialog(1010) in the callbacks discards it, so each showDialog(1010)
     * builds a new one.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        switch (id) {
            case 1010:
                dialog = new ProgressDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(getResources().getString(R.string.taroter_infoloading_tip));
                break;
            default:
        }
        return dialog;
    }

    /**
     * Opens the note editor with request code 1005; onActivityResult takes the new note when the
     * editor finishes with result code 2.
     */
    private void openNoteEditor() {
        Intent intent = new Intent(this, RecordCheckBiJiActivity.class);
        intent.putExtra("record", record);
        startActivityForResult(intent, 1005);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The new note is kept for exitPage and written into the record, so a later editor opens
        // with it.
        if (resultCode == 2 && requestCode == 1005) {
            // 修改笔记
            bijiModified = true;
            biji = data.getStringExtra("biji");
            record.getBaseinfos().setBiji(biji);
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Builds, once, the single player shared by all answer rows; later calls keep the existing
     * player and its listeners.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // reset lets the next setDataSource work after an error, and currentVoiceIndex
                    // -1 makes the next tap on any row load its clip again. Returning false makes
                    // the player also call the completion listener, which sets the same static
                    // icon.
                    mp.reset();

                    if (currentVoiceView != null) {
                        // 改变界面，显示加载失败
                        ((ImageView) currentVoiceView.findViewById(R.id.voice_tip))
                                .setBackgroundResource(R.drawable.voice_msg_icontip3);

                        CustomFontTextView loadingView = (CustomFontTextView) currentVoiceView
                                .findViewById(R.id.voice_length);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setText(R.string.taroter_voicefail_tip);
                    }

                    currentVoiceIndex = -1;
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (currentVoiceView != null) {
                        ((ImageView) currentVoiceView.findViewById(R.id.voice_tip))
                                .setBackgroundResource(R.drawable.voice_msg_icontip3);
                    }
                }
            });

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {

                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only for a tapped clip; the preload just becomes ready, so
                    // the first tap plays without loading. The length label hidden during loading
                    // is restored from the current answer.
                    voicePrepared = true;
                    if (playOnPrepared) {
                        mp.start();
                    }

                    if (currentVoiceView != null) {
                        ImageView voiceTipView = (ImageView) currentVoiceView.findViewById(R.id.voice_tip);

                        if (playOnPrepared) {
                            voiceTipView.setBackgroundResource(R.drawable.animation_voice_play);
                            ((AnimationDrawable) voiceTipView.getBackground()).start();
                        } else {
                            voiceTipView.setBackgroundResource(R.drawable.voice_msg_icontip3);
                        }

                        if (currentVoiceIndex >= 0) {
                            TaroterDaAnEntity answer = answers.get(currentVoiceIndex);
                            TextView voicelenView = (CustomFontTextView) currentVoiceView
                                    .findViewById(R.id.voice_length);
                            if (StringUtils.isEmpty(answer.getSoundtime())
                                    || "0".equals(answer.getSoundtime())) {
                                voicelenView.setVisibility(View.INVISIBLE);
                            } else {
                                voicelenView.setVisibility(View.VISIBLE);
                                voicelenView
                                        .setText(String.format("%ss", answer.getSoundtime()));
                            }
                        }
                    }
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });

        }
    }

    /**
     * Handles a tap or a preload for row pos. Tapping the loaded row toggles it: a playing clip
     * pauses, otherwise the player seeks to 0 and starts, so resuming after a pause restarts the
     * clip. Taps while the clip is still loading are ignored. Another row first restores the
     * previous row's icon and length, then resets the player and prepares the new clip
     * asynchronously with a loading animation; onPrepared completes the switch.
     */
    private void playVoice(View view, int pos, boolean isClick) {
        if (currentVoiceIndex == pos && mediaPlayer != null) {
            if (voicePrepared) {
                ImageView voiceTipView = (ImageView) view.findViewById(R.id.voice_tip);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    voiceTipView.setBackgroundResource(R.drawable.voice_msg_icontip3);
                } else {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    voiceTipView.setBackgroundResource(R.drawable.animation_voice_play);
                    ((AnimationDrawable) voiceTipView.getBackground()).start();
                }
            }
        } else {

            // This branch is also reached when the same row is tapped with no player; in that case
            // nothing changes.
            if (currentVoiceIndex != pos) {
                // 还原上次
                if (currentVoiceIndex >= 0 && currentVoiceView != null) {
                    TaroterDaAnEntity daan = answers.get(currentVoiceIndex);
                    ImageView voiceTipView = (ImageView) currentVoiceView
                            .findViewById(R.id.voice_tip);
                    TextView voicelenView = (CustomFontTextView) currentVoiceView
                            .findViewById(R.id.voice_length);
                    voiceTipView.setBackgroundResource(R.drawable.voice_msg_icontip3);
                    // 语音长度
                    if (StringUtils.isEmpty(daan.getSoundtime())
                            || "0".equals(daan.getSoundtime())) {
                        voicelenView.setVisibility(View.INVISIBLE);
                    } else {
                        voicelenView.setVisibility(View.VISIBLE);
                        voicelenView
                                .setText(String.format("%ss", daan.getSoundtime()));
                    }
                }

                currentVoiceView = view;
                playOnPrepared = isClick;
                currentVoiceIndex = pos;

                TaroterDaAnEntity daan = answers.get(currentVoiceIndex);

                if (!StringUtils.isEmpty(daan.getSoundurl())) {
                    // Without a player the row becomes current but no clip loads.
                    if (mediaPlayer != null) {

                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(daan.getSoundurl());
                            mediaPlayer.prepareAsync();// 异步加载音频源

                            // Cleared so that taps on this row wait for onPrepared.
                            voicePrepared = false;

                            if (currentVoiceView != null) {
                                ((CustomFontTextView) currentVoiceView.findViewById(R.id.voice_length)).setVisibility(View.INVISIBLE);
                                ImageView voiceTipView = (ImageView) currentVoiceView.findViewById(R.id.voice_tip);
                                voiceTipView.setBackgroundResource(R.drawable.animation_voice_loading);
                                ((AnimationDrawable) voiceTipView.getBackground()).start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Configures the tip from the "BaseConfig" JSON in shared settings; a missing value, or a
     * parse that returns null, falls back to an empty config. The tip is shown only when the
     * config has tip text. A link URL opens in WebAcvitity. If a record id is also present, it
     * replaces that tag and listener, and the tip then opens this activity as an example for that
     * id; an id of 0, or one that does not parse, does nothing.
     */
    private void initTipView() {
        if (tipView != null) {
            String baseconfg = SPUtil.get(this, "BaseConfig", "").toString();
            BaseConfigEntity config = null;
            if (!TextUtils.isEmpty(baseconfg)) {
                config = JsonUtils
                        .jsonStringToEntity(baseconfg, BaseConfigEntity.class);
            }

            if (config == null) {
                config = new BaseConfigEntity();
            }

            if (StringUtils.isEmpty(config.getTouzitip())) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(config.getTouzitip());
            }

            if (!StringUtils.isEmpty(config.getTouziurl())) {
                tipView.setTag(config.getTouziurl());
                tipView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(TouZiActivity.this, WebAcvitity.class);
                        it.putExtra("weburl_tag", String.valueOf(v.getTag()));
                        it.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                        startActivity(it);
                    }
                });
            }

            if (!StringUtils.isEmpty(config.getTouzirecordid())) {
                tipView.setTag(config.getTouzirecordid());
                tipView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int recordid = 0;
                        try {
                            recordid = Integer.parseInt((String) v.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (recordid > 0) {
                            Intent intent = new Intent();
                            intent.setClass(TouZiActivity.this, TouZiActivity.class);
                            intent.putExtra("recordid", recordid);
                            intent.putExtra("pagestatus", 3);
                            intent.putExtra("isexample", true);

                            startActivity(intent);
                        }
                    }
                });
            }

        }
    }

    /**
     * Draws a record without animation. recordId comes from the record and is kept if the id does
     * not parse. The record menu is added unless this is an example, and a paid record shows its
     * question. The final positions from the record's results go straight to finishRolling, which
     * also marks the dice finished. The scroll to the bottom happens only when the intent asked
     * for it.
     */
    private void showRecord() {

        try {
            recordId = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        beginTaroterView.setVisibility(View.VISIBLE);

        if (!isExample) {
            // Record menu: item 1 starts a new roll in a fresh activity, item 2 opens the note
            // editor, and item 3 asks for confirmation and then deletes the record.
            setRightMenu(R.mipmap.record_top_menu_icon, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogFactory.getInstance().showRecordDetailMenu(TouZiActivity.this, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int type = (Integer) v.getTag(R.id.tag_one);

                            if (type == 1) {
                                // 重新测算
                                Intent intent = new Intent(TouZiActivity.this, TouZiActivity.class);
                                intent.putExtra("pagestatus", 1);
                                startActivity(intent);
                            } else if (type == 2) {
                                // 编辑笔记
                                openNoteEditor();
                            } else if (type == 3) {
                                // 删除卜卦数据
                                DialogUtils.getInstance().showInfoDialog(TouZiActivity.this, getResources().getString(R.string.record_detail_del_title_tip),
                                        getResources().getString(R.string.record_detail_del_content_tip),
                                        getResources().getString(R.string.public_confirm_tip),
                                        new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        deleteRecord();
                                    }
                                }).show();

                            }
                        }
                    }).show();
                }
            });
        }

        if ("1".equals(record.getBaseinfos().getIspay())) {
            question = record.getBaseinfos().getQuestion();
            showQuestionRecord();
        }

        if (record.getResult() != null) {
            for (int i = 0; i < record.getResult().size(); i++) {
                RecordEntity.Result result = record.getResult().get(i);

                if ("0".equals(result.getIndex())) {
                    planetIndex = Integer.parseInt(result.getPosition());
                } else if ("1".equals(result.getIndex())) {
                    signIndex = Integer.parseInt(result.getPosition());
                } else if ("2".equals(result.getIndex())) {
                    houseIndex = Integer.parseInt(result.getPosition());
                }

            }
        }

        finishRolling();
        if (scrollToBottom) {
            scrollToBottomOnLayout();// 滚动到底部
        }

    }

    /**
     * Builds the three dice as FrameLayouts inside contentLayout, sized from the screen width: a
     * margin of width/12.5 on each side, a gap of 1.1 times that margin between dice, and the rest
     * split three ways. For a width of 1080 this gives margin 86, gap 94, dice 240 wide with left
     * edges at 86, 420 and 754, text size 40 px, and a 91 px circle inset 74 px. Each die holds a
     * background image, a face image and a name label under the square.
     */
    private void initDiceViews() {
        SymbolClickListener sl = new SymbolClickListener();

        planetNames = getResources().getStringArray(R.array.xxnames);
        signNames = getResources().getStringArray(R.array.xznames);
        houseNames = getResources().getStringArray(R.array.gwnames);

        int scree_width = AndroidUtil.getScreenParams(this)[0];
        int scree_height = AndroidUtil.getScreenParams(this)[1];

        int whole_leftMargin = (int) (scree_width / 12.5f);
        int left_min = (int) (whole_leftMargin * 1.1f);
        int left = left_min * 2;

        int hereWidth = scree_width - whole_leftMargin
                - whole_leftMargin - left;

        int one_witdh = hereWidth / 3;

        float textSize = one_witdh / 6f;
        int circleSize = (int) (one_witdh * 0.38f);
        // The same inset from the top and the left centres the face inside the square die.
        int circleMargin = (one_witdh - circleSize) / 2;

        // The label height is the text size plus a fixed dimension; the label sits below the
        // square in each die's frame.
        int textHeight = (int) textSize + getResources().getDimensionPixelSize(
                R.dimen.public_06);

        for (int i = 0; i < 3; i++) {
            FrameLayout layout = new FrameLayout(this);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(one_witdh,
                    one_witdh + textHeight);

            if (i == 0) {
                layoutParams.leftMargin = whole_leftMargin + one_witdh * i;
            } else if (i == 1) {
                layoutParams.leftMargin = whole_leftMargin + one_witdh * i + left_min;
            } else if (i == 2) {
                layoutParams.leftMargin = whole_leftMargin + one_witdh * i + left;
            }

            ImageView image = new ImageView(this);

            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(one_witdh,
                    one_witdh);
            image.setBackgroundResource(R.drawable.touzi_bg);
            // Tag 0, 1 or 2 tells SymbolClickListener which die was tapped.
            image.setTag(i);
            image.setOnClickListener(sl);

            ImageView circluimage = new ImageView(this);
            FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(circleSize,
                    circleSize);

            circleParams.topMargin = circleMargin;
            circleParams.leftMargin = circleMargin;

            TextView text = new TextView(this);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text.setTextColor(getResources().getColor(R.color.detail_title_color));
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);

            text.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(one_witdh,
                    textHeight);
            textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

            // Before a roll each die shows its first face and a label naming the die.
            if (i == 0) {
                planetImageView = circluimage;
                planetNameView = text;

                PublicUtils.setImage(TouZiActivity.this, planetImageView, R.drawable.xx_0);
                text.setText(R.string.touzi_xingxing_tip);
            } else if (i == 1) {
                signImageView = circluimage;
                signNameView = text;

                PublicUtils.setImage(TouZiActivity.this, signImageView, R.drawable.xz_0);
                text.setText(R.string.touzi_xingzuo_tip);
            } else if (i == 2) {
                houseImageView = circluimage;
                houseNameView = text;

                PublicUtils.setImage(TouZiActivity.this, houseImageView, R.drawable.gw_0);
                text.setText(R.string.touzi_gongwei_tip);
            }

            layout.addView(image, imageParams);
            layout.addView(circluimage, circleParams);
            layout.addView(text, textParams);

            contentLayout.addView(layout, layoutParams);
        }
    }

    /**
     * Requests the record's answers (id 0 if it does not parse) and tells the server whether the
     * record is the user's own; the reply arrives in finishTaroterDaAns.
     */
    private void loadAnswers() {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        CustomFontTextView daanTip = (CustomFontTextView) findView(R.id.record_daantext_tip);
        daanTip.setText(R.string.taroter_daanloading_tip);

        taroterPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        taroterPresenter.setRecordid(recordid);

        taroterPresenter.setIsWoDe(record.getBaseinfos().isWoDe() ? "1" : "-1");
        taroterPresenter.startRequestByCode(RequestCode.REQUEST_TAROTER_DAAN);
    }

    /**
     * 显示骰子解释，index 为 -1 时显示全部
     */
    private void showInfo(int index) {
        InfoBean infoBean = new InfoBean();
        if (pageStatus == 1) {
            if (taroterInfo != null && taroterInfo.getResult() != null) {
                ArrayList results = new ArrayList<>();
                if (index == -1) {
                    results = taroterInfo.getResult();
                } else if (taroterInfo.getResult().size() > index) {
                    results.add(taroterInfo.getResult().get(index));
                }
                for (int i = 0; i < results.size(); i++) {
                    TaroterInfoEntity.Result result = (TaroterInfoEntity.Result) results.get(i);
                    if (result != null) {
                        int position = Integer.parseInt(result.getPosition());
                        int imgRes;
                        if (position >= 0 && position < 12) {
                            if ("0".equals(result.getIndex())) {
                                imgRes = planetDrawables[position];
                            } else if ("1".equals(result.getIndex())) {
                                imgRes = signDrawables[position];
                            } else if ("2".equals(result.getIndex())) {
                                imgRes = houseDrawables[position];
                            } else {
                                imgRes = -1;
                            }
                        } else {
                            imgRes = -1;
                        }
                        InfoBeanItem imageItem = new InfoBeanItem();
                        imageItem.imgRes = imgRes;
                        infoBean.getInfoItems().add(imageItem);
                        if (result.getInfos() != null) {
                            for (int j = 0; j < result.getInfos().size(); j++) {
                                InfoBeanItem item = new InfoBeanItem();
                                item.setTitle(result.getInfos().get(j).getTitle());
                                item.setContent(result.getInfos().get(j).getContent());
                                infoBean.getInfoItems().add(item);
                            }
                        }
                    }
                }
            }
        } else {
            // Same build as above, using the record's own result type.
            if (record != null && record.getResult() != null) {
                ArrayList results = new ArrayList<>();
                if (index == -1) {
                    results = record.getResult();
                } else if (record.getResult().size() > index) {
                    results.add(record.getResult().get(index));
                }
                for (int i = 0; i < results.size(); i++) {
                    RecordEntity.Result result = (RecordEntity.Result) results.get(i);
                    if (result != null) {
                        int position = Integer.parseInt(result.getPosition());
                        int imgRes;
                        if (position >= 0 && position < 12) {
                            if ("0".equals(result.getIndex())) {
                                imgRes = planetDrawables[position];
                            } else if ("1".equals(result.getIndex())) {
                                imgRes = signDrawables[position];
                            } else if ("2".equals(result.getIndex())) {
                                imgRes = houseDrawables[position];
                            } else {
                                imgRes = -1;
                            }
                        } else {
                            imgRes = -1;
                        }
                        InfoBeanItem imageItem = new InfoBeanItem();
                        imageItem.imgRes = imgRes;
                        infoBean.getInfoItems().add(imageItem);
                        if (result.getInfos() != null) {
                            for (int j = 0; j < result.getInfos().size(); j++) {
                                InfoBeanItem item = new InfoBeanItem();
                                item.setTitle(result.getInfos().get(j).getTitle());
                                item.setContent(result.getInfos().get(j).getContent());
                                infoBean.getInfoItems().add(item);
                            }
                        }
                    }
                }
            }
        }
        new InfoShowUtils(this).showTouZiInfo(this, infoBean);
    }


}

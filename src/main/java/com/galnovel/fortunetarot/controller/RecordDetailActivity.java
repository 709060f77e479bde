/*
 * Shows one saved record: its cards placed from fractional coordinates, its question, the answer
 * rows with voice playback, and the flow for asking a question or paying for one. The record
 * either arrives whole in an intent extra or, when a positive "recordid" extra is given, is
 * fetched through the presenter. The presenter calls back finishTaroterRecord, finishTaroterDaAns,
 * finishTaroterInfos and finishOrder on this view. Those callbacks share mutable fields: record,
 * taroterInfo, daAnList, and pendingRequest, which tracks whether a taroterInfo request is in
 * flight and whether the user is waiting on it. One lazily built MediaPlayer plays one answer's
 * voice at a time, tracked by playingIndex and playingVoiceView. On leaving, finishWithResult
 * reports note edits and completed orders to the caller with result code 2.
 */
package com.galnovel.fortunetarot.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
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
import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyInfoBean;
import com.galnovel.buy.BuyListener;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.Buyer;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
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
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.util.Util;
import com.galnovel.fortunetarot.view.TaroterView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.StringUtils;
import com.galnovel.publicutils.views.GlideCircleTransform;
import com.galnovel.webpage.WebAcvitity;
import com.galnovel.zyytarot.TarotGameActivity;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.InfoShowUtils;
import com.galnovel.zyytarot.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordDetailActivity extends BaseActivity implements TaroterView, View.OnClickListener {

    public ScrollView scrollView = null;
    public FrameLayout cardContainer = null;
    public RecordEntity record = null;
    /**
     * Keyed by the result index string "0" to "77"; filled in initCardNameMaps and read by
     * layoutCards and showCardDetail to find each card's image asset.
     */
    public HashMap<String, String> cardImageNames = null;
    public HashMap<String, String> cardNames = null;
    /**
     * Set by checkMembership; when false, the menu's first item calls BuyUtils.gotoBuy instead of
     * starting TarotGameActivity for matrices other than "91".
     */
    public boolean divinationUnlocked = false;
    public LayoutInflater inflater = null;
    /**
     * Created in showRecordContent and handed to BuyUtils.gotoBuy, so messages it receives can
     * rerun checkMembership.
     */
    public Handler buyHandler = null;
    /**
     * Limits the focus-triggered scroll in showRecordContent to the first time the question box
     * gains focus.
     */
    public boolean editFocusHandled = false;
    public CustomFontTextView loadingText = null;
    public View beginLayout = null;
    /**
     * Read from the "recordid" extra. A positive value means the record must be fetched; 0 means
     * it came in the "record" extra.
     */
    public int recordId = 0;
    public boolean scrollOnLoad = false;
    public EditText questionInput;
    public CustomFontTextView tipText = null;
    public RelativeLayout beginTaroterLayout;
    public CustomFontTextView actionText;
    /**
     * From the "isexample" extra. Example records allow card taps and voice playback as the
     * owner's do, but never show the begin button.
     */
    public boolean isExample = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_detail;
    }

    /**
     * Reads the channel from the application's manifest meta-data, passes it to the presenter,
     * then starts loading.
     */
    @Override
    public void initData() {
        // The channel stays empty if the package lookup fails or there is no meta-data bundle,
        // because the resulting exception is caught.
        String channel = "";
        try {
            channel = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.setChannel(channel);
        // recordId is read from the intent in initView, so initView must have run first. A fetched
        // record reaches loadAnswersOrInfo later, through finishTaroterRecord.
        if (recordId > 0) {
            loadRecord();
        } else {
            loadAnswersOrInfo();
        }
    }

    /**
     * Starts the single-record request. Its reply lands in finishTaroterRecord, which either shows
     * the content or turns loadingText back into a retry button.
     */
    private void loadRecord() {
        // Blocks repeat taps on the retry text while the request runs; finishTaroterRecord makes
        // it clickable again only on failure.
        loadingText.setClickable(false);
        loadingText.setText(R.string.taroter_daanloading_tip);
        presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        presenter.setRecordid(recordId);
        presenter.startRequestByCode(RequestCode.REQUEST_RECORD_ONE);
        System.out.println("@@@111-->mTaroterPresenter loadRecord");
    }

    public TaroterPresenter presenter;

    /**
     * Keeps the presenter in a field so later requests can set its parameters on it. The view is
     * registered with it so that replies come back through the TaroterView callbacks.
     */
    @Override
    public BasePresenter createPresenter() {
        presenter = new TaroterPresenter(this);
        presenter.setmTaroterView(this);
        return presenter;
    }

    @Override
    public void initView() {
        AndroidBug5497Workaround.assistActivity(this);
        inflater = LayoutInflater.from(this);
        recordId = getIntent().getIntExtra("recordid", 0);
        scrollOnLoad = getIntent().getBooleanExtra("isscrollbottom", false);
        isExample = getIntent().getBooleanExtra("isexample", false);
        loadingText = (CustomFontTextView) findView(R.id.record_loading_tip);
        scrollView = (ScrollView) findView(R.id.scrollview);
        cardContainer = (FrameLayout) findView(R.id.contentlayout);
        beginLayout = findView(R.id.begin_taroter_layout);
        initCardNameMaps();
        setTitleVisible(true);
        setBackVisible(true);
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // With an id to fetch, only the loading text is visible, and tapping it retries. The
        // scroll and card views stay hidden until finishTaroterRecord calls showRecordContent.
        if (recordId > 0) {
            setTitleText(getResources().getString(R.string.record_detail_title));
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.taroter_daanloading_tip);
            loadingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadRecord();
                }
            });
            scrollView.setVisibility(View.GONE);
            cardContainer.setVisibility(View.GONE);
        } else {
            // Without an id, the whole record must be in the "record" extra and is drawn at once;
            // initData then requests its answers or taroterInfo.
            record = (RecordEntity) getIntent().getSerializableExtra("record");
            showRecordContent();
        }
    }

    /**
     * Scrolls to the end once, after the next layout pass, then focuses the question box. The
     * listener removes itself on its first call, so later layouts don't scroll again. Posting runs
     * the scroll after the layout callback has returned.
     */
    private void scrollToBottomOnLayout() {
        final ViewTreeObserver vto = scrollView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        // requestFocus can fire the question box's focus listener;
                        // editFocusHandled lets that schedule at most one more scroll.
                        questionInput.requestFocus();
                    }
                });
            }
        });
    }

    /**
     * Builds the shared player once; later calls keep the existing one. Its listeners update
     * whichever row playVoice last stored in playingVoiceView, so they act on the row that is
     * current when the event fires.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int i, int i1) {
                    // reset returns the player to idle so playVoice can set a new source.
                    // playingIndex -1 makes the next tap on the same row prepare it again instead
                    // of toggling pause.
                    mp.reset();
                    if (playingVoiceView != null) {
                        ((ImageView)
                                playingVoiceView.findViewById(R.id.voice_tip)).
                                setBackgroundResource(R.drawable.voice_msg_icontip3);
                        TextView lengthView = (CustomFontTextView) playingVoiceView.findViewById(R.id.voice_length);
                        lengthView.setVisibility(View.VISIBLE);
                        lengthView.setText(R.string.taroter_voicefail_tip);
                    }
                    playingIndex = -1;
                    // Returning false makes the player also call the completion listener, which
                    // sets the static icon again.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (playingVoiceView != null) {
                        ((ImageView)
                                playingVoiceView.findViewById(R.id.voice_tip)).
                                setBackgroundResource(R.drawable.voice_msg_icontip3);
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // playVoice ignores pause and restart taps on the current row until this is
                    // true.
                    voicePrepared = true;
                    // autoPlay is false for the preload that finishTaroterDaAns starts for the
                    // owner, so that voice is prepared but stays silent until tapped.
                    if (autoPlay) {
                        mediaPlayer.start();
                    }
                    if (playingVoiceView != null) {
                        ImageView imageView = (ImageView)
                                playingVoiceView.findViewById(R.id.voice_tip);
                        if (autoPlay) {
                            imageView.setBackgroundResource(R.drawable.animation_voice_play);
                            ((AnimationDrawable) imageView.
                                    getBackground()).start();
                        } else {
                            imageView.setBackgroundResource(R.drawable.voice_msg_icontip3);
                        }
                        // The length text was hidden during loading. It is restored here, or left
                        // hidden when soundtime is empty or "0"; for example, soundtime "12" shows
                        // "12s".
                        if (playingIndex >= 0) {
                            TaroterDaAnEntity daAnEntity = daAnList.get(playingIndex);
                            TextView lengthView = (CustomFontTextView)
                                    playingVoiceView.findViewById(R.id.voice_length);
                            if (StringUtils.isEmpty(daAnEntity.getSoundtime()) ||
                                    "0".equals(daAnEntity.getSoundtime())) {
                                lengthView.setVisibility(View.INVISIBLE);
                            } else {
                                lengthView.setVisibility(View.VISIBLE);
                                lengthView.setText(String.format("%ss", daAnEntity.getSoundtime()));
                            }
                        }
                    }
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                }
            });
        }
    }

    public String buyAction = null;

    /**
     * Registers buyReceiver for an action named after this class. buyAction doubles as the
     * registered flag, so repeat calls do nothing.
     */
    public void registerBuyReceiver() {
        if (buyAction == null) {
            buyAction = RecordDetailActivity.class.getName();
            System.out.println("@@@registerBuy-->" + buyAction);
            IntentFilter filter = new IntentFilter();
            filter.addAction(buyAction);
            registerReceiver(buyReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, so it runs only when
        // registerBuyReceiver set buyAction.
        if (buyAction != null) {
            unregisterReceiver(buyReceiver);
        }
        // finishWithResult also calls release. release nulls the player, so the second call does
        // nothing.
        release();
    }

    /**
     * On the matching broadcast, stores "haveonetouzi" as true and shows the member notice. With
     * that flag set, the next showInterpretationDialog sends the order request directly instead of
     * opening the choice dialog.
     */
    public BroadcastReceiver buyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("@@@DivinationItemActivity buyReceiver--->>>" + buyAction +
                    ">>>" + PublicUtils.APP_BUY + ">>>" + intent.getAction());
            // buyAction is assigned before the receiver is registered, so it is set whenever this
            // runs.
            if (buyAction.equals(intent.getAction())) {
                PreferenceManager.getDefaultSharedPreferences(RecordDetailActivity.this)
                        .edit().putBoolean("haveonetouzi", true).apply();
                DialogFactory.getInstance().showInfoDialog(RecordDetailActivity.this,
                        getResources().getString(R.string.tarot_member_title),
                        getResources().getString(R.string.taroter_member_content),
                        getResources().getString(R.string.public_confirm_tip)).show();
            }
        }
    };

    /**
     * Builds the record screen and needs record to be non-null. It wires the question box, the
     * owner menu, the begin button and buyHandler, computes divinationUnlocked, and places the
     * cards. It then chooses between the question-and-answers layout (ispay "1") and the input
     * layout with the configured tip.
     */
    private void showRecordContent() {
        loadingText.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        cardContainer.setVisibility(View.VISIBLE);
        setTitleText(record.getBaseinfos().getName());
        questionInput = (EditText) findView(R.id.taroter_edittext);
        questionInput.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
        questionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only the first focus gain scrolls; later focus changes leave the scroll position
                // alone.
                if (!editFocusHandled && hasFocus) {
                    editFocusHandled = true;
                    scrollToBottomOnLayout();
                }
            }
        });
        // The owner menu appears only when the matrix id is not "91" or ispay is "1", and then
        // only if isWoDe() is true.
        if (!"91".equals(record.getBaseinfos().getMatrixid()) ||
                "1".equals(record.getBaseinfos().getIspay())) {
            if (record.getBaseinfos().isWoDe()) {
                setRightMenu(R.mipmap.record_top_menu_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogFactory.getInstance().
                                showRecordDetailMenu(RecordDetailActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Menu items carry their choice in tag_one: 1 starts a new
                                        // game or BuyUtils.gotoBuy, 2 opens the note editor, 3
                                        // asks before deleting.
                                        final int tag = (Integer) v.getTag(R.id.tag_one);
                                        if (tag == 1) {
                                            // Matrix "91" launches TarotGameActivity with fixed
                                            // extras and no unlock check. Other matrices need
                                            // divinationUnlocked; otherwise BuyUtils.gotoBuy runs
                                            // with buyHandler, so checkMembership can run again
                                            // afterwards.
                                            if ("91".equals(record.getBaseinfos().getMatrixid())) {
                                                if (presenter != null) {
                                                    // canCancel is cleared before another activity
                                                    // starts, and onResume sets it back to true.
                                                    presenter.canCancel = false;
                                                }
                                                Intent intent = new Intent(RecordDetailActivity.this,
                                                        TarotGameActivity.class);
                                                intent.putExtra("zhanbutypekey", "1");
                                                intent.putExtra("matrixid", "91");
                                                intent.putExtra("is_78mode_key", "1");
                                                intent.putExtra("isautoopen", true);
                                                startActivity(intent);
                                            } else if (divinationUnlocked) {
                                                if (presenter != null) {
                                                    presenter.canCancel = false;
                                                }
                                                Intent intent = new Intent(RecordDetailActivity.this,
                                                        TarotGameActivity.class);
                                                intent.putExtra("zhanbutypekey", "1");
                                                intent.putExtra("matrixid", record.getBaseinfos().getMatrixid());
                                                intent.putExtra("is_78mode_key", record.getBaseinfos().getIsfullmode());
                                                startActivity(intent);
                                            } else {
                                                // The static channel is set before gotoBuy runs.
                                                PublicUtils.sBuyChannel = "ercizhanbu";
                                                BuyUtils.gotoBuy(RecordDetailActivity.this, buyHandler);
                                            }
                                        } else if (tag == 2) {
                                            openBijiEditor();
                                        } else if (tag == 3) {
                                            // deleteRecord runs only from this dialog's confirm
                                            // button.
                                            DialogUtils.getInstance().showInfoDialog(RecordDetailActivity.this,
                                                    getResources().getString(R.string.record_detail_del_title_tip),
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
        }
        ((TextView) findView(R.id.record_detail_time_tip)).setText(String.format(getResources().
                getString(R.string.record_detail_time_tip), record.getBaseinfos().getTimezh()));
        beginTaroterLayout = (RelativeLayout) findView(R.id.begin_taroter);
        beginTaroterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });
        actionText = (CustomFontTextView) findView(R.id.customFontTextView_action);
        // A message whose what is -1 or 2 recomputes divinationUnlocked. Returning false lets the
        // Handler's own handleMessage run as well.
        buyHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (-1 == msg.what || 2 == msg.what) {
                    checkMembership();
                }
                return false;
            }
        });
        // Must run after record is set and before any menu tap, since the menu's first item reads
        // divinationUnlocked.
        checkMembership();
        layoutCards();
        // With ispay "1", the stored question and the answer area replace the input box.
        if ("1".equals(record.getBaseinfos().getIspay())) {
            showQuestionLayout();
            // On someone else's record, this listener replaces the submitQuestion one set above.
            // It starts a new game: TarotGameActivity for "91", DivinationItemActivity with the
            // same matrix id otherwise.
            if (!record.getBaseinfos().isWoDe()) {
                beginLayout.setVisibility(View.VISIBLE);
                actionText.setText(getResources().getString(R.string.taroter_begin_this));
                beginTaroterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("91".equals(record.getBaseinfos().getMatrixid())) {
                            Util.setJpushAlias(RecordDetailActivity.this, PublicUtils.getDeviceIdentifier(RecordDetailActivity.this));
                            Intent intent = new Intent(RecordDetailActivity.this,
                                    TarotGameActivity.class);
                            intent.putExtra("zhanbutypekey", "1");
                            intent.putExtra("matrixid", "91");
                            intent.putExtra("is_78mode_key", "1");
                            intent.putExtra("isautoopen", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(RecordDetailActivity.this, DivinationItemActivity.class);
                            intent.putExtra("matrixid", record.getBaseinfos().getMatrixid());
                            startActivity(intent);
                        }
                    }
                });
            } else {
                beginLayout.setVisibility(View.GONE);
            }
            // Example records never show the begin button, even if the branch above made it
            // visible.
            if (isExample) {
                beginLayout.setVisibility(View.GONE);
            }
        } else {
            // Unanswered record: the tip comes from the saved base configuration, and the begin
            // button stays wired to submitQuestion.
            tipText = (CustomFontTextView) findView(R.id.taroter_tip);
            showBaseConfigTip();
            beginLayout.setVisibility(View.VISIBLE);
        }
        // scrollOnLoad comes from the "isscrollbottom" extra.
        if (scrollOnLoad) {
            scrollToBottomOnLayout();
        }
    }

    /**
     * Fills tipText from the JSON saved under "BaseConfig". A missing value or a null parse result
     * falls back to a blank BaseConfigEntity, which gives the built-in tip text and no click
     * action.
     */
    private void showBaseConfigTip() {
        if (tipText != null) {
            String config = SPUtil.get(RecordDetailActivity.this, "BaseConfig", "").toString();
            BaseConfigEntity baseConfig = null;
            if (!TextUtils.isEmpty(config)) {
                baseConfig = JsonUtils.jsonStringToEntity(config, BaseConfigEntity.class);
            }
            baseConfig = (baseConfig == null ? new BaseConfigEntity() : baseConfig);
            if (StringUtils.isEmpty(baseConfig.getTarotertip())) {
                tipText.setText(R.string.taroter_tip);
            } else {
                tipText.setText(baseConfig.getTarotertip());
            }
            // A configured URL makes the tip open that page in WebAcvitity.
            if (!StringUtils.isEmpty(baseConfig.getTaroterurl())) {
                tipText.setTag(baseConfig.getTaroterurl());
                tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RecordDetailActivity.this, WebAcvitity.class);
                        intent.putExtra("weburl_tag", String.valueOf(v.getTag()));
                        intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                        startActivity(intent);
                    }
                });
            }
            // The record id is applied after the URL, so when both are configured, the tag and
            // listener for the record id replace those for the URL.
            if (!StringUtils.isEmpty(baseConfig.getTaroterrecordid())) {
                tipText.setTag(baseConfig.getTaroterrecordid());
                tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-numeric tag such as "abc" leaves recordid at 0, and the tap does
                        // nothing. A positive id opens another instance of this activity as an
                        // example, which then fetches that record.
                        int recordid = 0;
                        try {
                            recordid = Integer.parseInt((String) v.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (recordid > 0) {
                            Intent intent = new Intent();
                            intent.setClass(RecordDetailActivity.this, RecordDetailActivity.class);
                            intent.putExtra("recordid", recordid);
                            intent.putExtra("isexample", true);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Acts only when LoginUtils.checkLogined returns true. When isJieDa() is true, the question
     * box is not checked. Otherwise an empty box gives a toast and no request is sent; a filled
     * one hides the keyboard and clears focus first.
     */
    private void submitQuestion() {
        if (LoginUtils.checkLogined(this)) {
            if (record.getBaseinfos().isJieDa()) {
                // requestTaroterInfo(false) is the user-triggered path: it uses the cached
                // taroterInfo, or fetches it behind the progress dialog.
                requestTaroterInfo(false);
            } else {
                String question = questionInput.getText().toString();
                if (question != null && question.length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (questionInput.hasFocus()) {
                        imm.hideSoftInputFromWindow(questionInput.getWindowToken(), 0);
                    }
                    questionInput.clearFocus();
                    requestTaroterInfo(false);
                } else {
                    PublicUtils.toastInfo(RecordDetailActivity.this, R.string.taroter_edittext_shorttip);
                }
            }
        }
    }

    /**
     * divinationUnlocked becomes true when any one of these holds: AdUtils.isMember,
     * "good_matrixid_key" equals this matrix id, isSpecialHaoPing, isDefaultFree, the matrix is
     * free in Config.cardRecources, or DateUtil.isTarotBuy. The negated conjunction below is that
     * same test by De Morgan's law.
     */
    private void checkMembership() {
        int matrixid = 1;
        boolean matrixFree = false;
        // A matrix id that fails to parse is treated as 1.
        try {
            matrixid = Integer.parseInt(record.getBaseinfos().getMatrixid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (matrixid > 0) {
            // Config.cardRecources is indexed from 0 while matrix ids start at 1, so id 3 reads
            // element 2. The matrix counts as free when the fifth '#' field of the entry's first
            // '@' segment is "0"; for example, "a#b#c#d#0@x" is free.
            if (matrixid <= Config.cardRecources.length && !TextUtils.isEmpty(Config.cardRecources[matrixid - 1])) {
                matrixFree = "0".equals(Config.cardRecources[matrixid - 1].split("@")[0].split("#")[4]);
            }
        }
        // Compares as strings; with nothing stored, the default "-1" is compared.
        boolean hasTaroterId = String.valueOf(matrixid).equals(SPUtil.get(this, "good_matrixid_key", "-1"));
        divinationUnlocked = !(!AdUtils.isMember && !hasTaroterId && !PublicUtils.isSpecialHaoPing(this) &&
                !PublicUtils.isDefaultFree && !matrixFree && !DateUtil.isTarotBuy(this));
    }

    /**
     * Requests this record's answer list; the reply arrives in finishTaroterDaAns. A non-numeric
     * record id is sent as 0.
     */
    private void requestAnswers() {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomFontTextView textView = (CustomFontTextView) findView(R.id.record_daantext_tip);
        textView.setText(R.string.taroter_daanloading_tip);
        presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        presenter.setRecordid(recordid);
        // The presenter takes the owner flag as the string "1" or "-1".
        presenter.setIsWoDe(record.getBaseinfos().isWoDe() ? "1" : "-1");
        presenter.startRequestByCode(RequestCode.REQUEST_TAROTER_DAAN);
    }

    /**
     * Set by onOrderSucceeded. It makes finishWithResult return the question, the chosen type and
     * the status to the caller.
     */
    public boolean zixunDone = false;

    /**
     * Presenter reply to request 1013 sent by showInterpretationDialog. It first closes progress
     * dialog 1007 shown there. A null order, or an order_id that is non-numeric or not positive,
     * gets the failure toast.
     */
    @Override
    public void finishOrder(OrderEntity obj) {
        removeDialog(1007);
        if (obj == null) {
            PublicUtils.toastInfo(RecordDetailActivity.this, R.string.touzi_addorder_failtip);
        } else {
            int orderId = -1;
            try {
                orderId = Integer.parseInt(obj.getOrder_id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (orderId > 0) {
                // A placed order clears the flag that buyReceiver set, so the next
                // showInterpretationDialog opens the choice dialog again.
                PreferenceManager.getDefaultSharedPreferences(RecordDetailActivity.this).
                        edit().putBoolean("haveonetouzi", false).apply();
                System.out.println("@@@111 finishTouZiOrder->" + obj.getOrder_id());
                onOrderSucceeded(orderId, questionInput.getText().toString());
            } else {
                PublicUtils.toastInfo(RecordDetailActivity.this, R.string.touzi_addorder_failtip);
            }
        }
    }

    /**
     * Draws the answer rows from the reply to requestAnswers. A null list turns the tip into a
     * retry button, and an empty list shows the placeholder from showDefaultAnswer. Otherwise each
     * entry becomes one inflated row.
     */
    @Override
    public void finishTaroterDaAns(ArrayList<TaroterDaAnEntity> daAns) {
        // For the owner, taroterInfo is refreshed with pendingRequest 1, so a later
        // requestTaroterInfo(false) can use the cached reply.
        if (record.getBaseinfos().isWoDe()) {
            requestTaroterInfo(true);
        }
        final TextView tipView = (CustomFontTextView) findView(R.id.record_daantext_tip);
        if (daAns == null) {
            tipView.setText(R.string.taroter_daanloadfail_tip);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestAnswers();
                }
            });
        } else {
            // daAnList is shared with playVoice and the player's prepared listener, which index it
            // by playingIndex.
            daAnList = daAns;
            if (daAnList.size() > 0) {
                LinearLayout answerLayout = (LinearLayout) findView(R.id.taroter_daan_content_layout);
                // Clears rows from an earlier reply so a retry does not duplicate them.
                answerLayout.removeAllViews();
                for (int i = 0; i < daAnList.size(); i++) {
                    final TaroterDaAnEntity entity = daAnList.get(i);
                    View itemView = inflater.inflate(R.layout.taroter_daan_item, null);
                    ImageView faceImg = (ImageView) itemView.findViewById(R.id.face_imageview);
                    int res = R.mipmap.taroter_moren_faceicon;
                    Glide.with(RecordDetailActivity.this).
                            load(entity.getFaceicon()).
                            placeholder(res).
                            fallback(res).
                            transform(new GlideCircleTransform(RecordDetailActivity.this)).crossFade().into(faceImg);
                    if (!StringUtils.isEmpty(entity.getJianjieurl())) {
                        faceImg.setTag(entity.getJianjieurl());
                        faceImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(RecordDetailActivity.this, WebAcvitity.class);
                                intent.putExtra("weburl_tag", String.valueOf(v.getTag()));
                                intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                                startActivity(intent);
                            }
                        });
                    }
                    // 2 when the answer has text, 3 when it has none; AnswerMenuClickListener
                    // passes this value to the menu.
                    int listType = !StringUtils.isEmpty(entity.getContent()) ? 2 : 3;
                    View rightView = itemView.findViewById(R.id.right_imageview);
                    // Rows whose id is "0", and every row on someone else's record, get no menu.
                    if (("0".equals(entity.getId())) || !record.getBaseinfos().isWoDe()) {
                        rightView.setVisibility(View.GONE);
                    } else {
                        rightView.setTag(R.id.tag_one, listType);
                        rightView.setOnClickListener(new AnswerMenuClickListener(this, entity));
                    }
                    TextView nameView = (CustomFontTextView) itemView.findViewById(R.id.item_tarotername);
                    TextView timeView = (CustomFontTextView) itemView.findViewById(R.id.item_time);
                    nameView.setText(entity.getName());
                    timeView.setText(entity.getAddtime());
                    View voiceLayout = itemView.findViewById(R.id.voice_layout);
                    // The row position is stored so the click handler can find the matching entry
                    // in daAnList.
                    voiceLayout.setTag(R.id.tag_one, i);
                    if (!StringUtils.isEmpty(entity.getSoundurl())) {
                        voiceLayout.setVisibility(View.VISIBLE);
                        TextView lengthView = (CustomFontTextView) voiceLayout.findViewById(R.id.voice_length);
                        if (StringUtils.isEmpty(entity.getSoundtime()) ||
                                "0".equals(entity.getSoundtime())) {
                            lengthView.setVisibility(View.INVISIBLE);
                        } else {
                            lengthView.setVisibility(View.VISIBLE);
                            lengthView.setText(String.format("%ss", entity.getSoundtime()));
                        }
                        // Owners and example viewers can play the voice; other viewers see a lock
                        // and get a toast on tap.
                        if (record.getBaseinfos().isWoDe() || isExample) {
                            voiceLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int index = (Integer) v.getTag(R.id.tag_one);
                                    playVoice(v, index, true);
                                }
                            });
                            initMediaPlayer();
                            // For the owner, the first row with a voice is prepared without
                            // playing. playVoice sets playingIndex, so later rows skip this step.
                            if (record.getBaseinfos().isWoDe() && playingIndex == -1) {
                                playVoice(voiceLayout, i, false);
                            }
                        } else {
                            ImageView lock = (ImageView) voiceLayout.findViewById(R.id.voice_lock);
                            lock.setVisibility(View.VISIBLE);
                            voiceLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PublicUtils.toastInfo(RecordDetailActivity.this, R.string.taroter_canlisten_tip);
                                }
                            });
                        }
                    } else {
                        voiceLayout.setVisibility(View.GONE);
                    }
                    TextView contentView = (CustomFontTextView) itemView.findViewById(R.id.item_content);
                    if (!StringUtils.isEmpty(entity.getContent())) {
                        // Text over 100 characters shows its first 100 plus "...". The first tap
                        // shows the full text and tags the view "1", and later taps do nothing.
                        if (entity.getContent().length() > 100) {
                            contentView.setText(String.format("%s...", entity.getContent().substring(0, 100)));
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!"1".equals(v.getTag())) {
                                        CustomFontTextView textView = (CustomFontTextView) v;
                                        textView.setText(entity.getContent());
                                        textView.setTag("1");
                                    }
                                }
                            });
                        } else {
                            contentView.setText(entity.getContent());
                        }
                    } else {
                        contentView.setVisibility(View.GONE);
                    }
                    // The last row hides its divider line.
                    if (i == daAnList.size() - 1) {
                        View lineView = itemView.findViewById(R.id.item_line);
                        lineView.setVisibility(View.INVISIBLE);
                    }
                    answerLayout.addView(itemView);
                }
            } else {
                //显示默认回答
                showDefaultAnswer();
            }
        }
    }

    /**
     * Replaces the answer list with one placeholder row: default face, a name chosen by
     * selectedIndex, default time and content, and no menu or voice. It also hides the begin
     * button.
     */
    private void showDefaultAnswer() {
        beginLayout.setVisibility(View.GONE);
        View itemView = inflater.inflate(R.layout.taroter_daan_item, null);
        LinearLayout answerLayout = (LinearLayout) findView(R.id.taroter_daan_content_layout);
        answerLayout.removeAllViews();
        ImageView faceImg = (ImageView) itemView.findViewById(R.id.face_imageview);
        ImageView editImg = (ImageView) itemView.findViewById(R.id.right_imageview);
        editImg.setVisibility(View.GONE);
        itemView.findViewById(R.id.voice_layout).setVisibility(View.GONE);
        int res = R.mipmap.taroter_moren_faceicon;
        // Name 2 is kept for any selectedIndex outside 1 to 3.
        int taroterName = R.string.taroter_name2_tip;
        // The reader info may not be back yet (a question still waiting for its answer).
        switch (taroterInfo != null ? taroterInfo.selectedIndex : 2) {
            case 1:
                taroterName = R.string.taroter_name1_tip;
                break;
            case 2:
                taroterName = R.string.taroter_name2_tip;
                break;
            case 3:
                taroterName = R.string.taroter_name3_tip;
                break;
        }
        String defaultContent = getResources().getString(R.string.taroter_defaultcontent_tip);
        Glide.with(RecordDetailActivity.this).
                load(res).
                transform(new GlideCircleTransform(RecordDetailActivity.this)).crossFade().into(faceImg);
        TextView nameView = (CustomFontTextView) itemView.findViewById(R.id.item_tarotername);
        TextView timeView = (CustomFontTextView) itemView.findViewById(R.id.item_time);
        TextView contentView = (CustomFontTextView) itemView.findViewById(R.id.item_content);
        nameView.setText(taroterName);
        timeView.setText(getResources().getText(R.string.taroter_defaulttime_tip));
        contentView.setText(defaultContent);
        itemView.findViewById(R.id.item_line).setVisibility(View.INVISIBLE);
        answerLayout.addView(itemView);
    }

    /**
     * State of the taroterInfo request: 0 none, 1 background refresh in flight, 2 user-triggered
     * request in flight, 3 refresh in flight that the user is now waiting on. finishTaroterInfos
     * resets it to 0.
     */
    public int pendingRequest = 0;
    /**
     * Cached reply. Once it is set, requestTaroterInfo(false) opens the dialog from it without a
     * new request.
     */
    public TaroterInfoEntity taroterInfo = null;

    /**
     * Stores the reply, even a null one. Only in states 2 and 3 does it close progress dialog 1007
     * and then open the interpretation dialog or show a failure toast; a state-1 refresh just
     * updates the cache.
     */
    @Override
    public void finishTaroterInfos(TaroterInfoEntity taroterInfoEntity) {
        if (pendingRequest == 2 || pendingRequest == 3) {
            removeDialog(1007);
        }
        taroterInfo = taroterInfoEntity;
        if (pendingRequest == 2 || pendingRequest == 3) {
            if (taroterInfo != null) {
                // isZhuiJia is copied from the record each time, just before the dialog opens.
                taroterInfo.isZhuiJia = record.getBaseinfos().isJieDa();
                showInterpretationDialog();
            } else {
                PublicUtils.toastInfo(RecordDetailActivity.this, R.string.taroter_taroterloadfail_tip);
            }
        }
        pendingRequest = 0;
    }

    /**
     * On a null reply, loadingText becomes tappable again with the failure text, and its listener
     * from initView calls loadRecord. Otherwise the record is drawn and its answers or taroterInfo
     * are requested.
     */
    @Override
    public void finishTaroterRecord(RecordEntity recordEntity) {
        if (recordEntity == null) {
            loadingText.setClickable(true);
            loadingText.setText(R.string.taroter_recordloadfail_tip);
        } else {
            this.record = recordEntity;
            showRecordContent();
            loadAnswersOrInfo();
        }
    }

    /**
     * Only result code 2 for request 1005, started by openBijiEditor, is handled. The new note
     * goes into the record and into biji, and bijiChanged makes finishWithResult report it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2 && requestCode == 1005) {
            bijiChanged = true;
            biji = data.getStringExtra("biji");
            record.getBaseinfos().setBiji(biji);
        }
    }

    /**
     * The back key and the title back button both go through finishWithResult, so the caller sees
     * note edits and orders.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public boolean bijiChanged = false;
    public String biji = "";

    /**
     * Sets result code 2 only when the note changed or an order succeeded; otherwise no result is
     * set. The extras always carry recordid, plus note or order details for whichever flag is set.
     * The player is released before finishing.
     */
    private void finishWithResult() {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bijiChanged || zixunDone) {
            Intent intent = new Intent();
            intent.putExtra("recordid", recordid);
            if (bijiChanged) {
                intent.putExtra("ismodifybiji", 1);
                intent.putExtra("biji", biji);
            }
            if (zixunDone) {
                intent.putExtra("iszixun", 1);
                intent.putExtra("question", record.getBaseinfos().getQuestion());
                // Needs taroterInfo to be non-null whenever zixunDone is true. selectedIndex 1 to
                // 3 picks the matching tarot; any other value keeps getTarot2.
                intent.putExtra("tarottype", String.valueOf(taroterInfo.selectedIndex));
                TaroterInfoEntity.TarotInfo tarotInfo = taroterInfo.getTarot2();
                switch (taroterInfo.selectedIndex) {
                    case 1:
                        tarotInfo = taroterInfo.getTarot1();
                        break;
                    case 2:
                        tarotInfo = taroterInfo.getTarot2();
                        break;
                    case 3:
                        tarotInfo = taroterInfo.getTarot3();
                        break;
                }
                intent.putExtra("tarottypename", tarotInfo.getName());
                intent.putExtra("status", record.getBaseinfos().getStatus());
            }
            setResult(2, intent);
        }
        release();
        finish();
    }

    /**
     * Switches to the asked state: the time tip and input layout are hidden, and the stored
     * question and the answer area are shown.
     */
    private void showQuestionLayout() {
        View recordTipTimeView = findView(R.id.record_detail_time_tip);
        TextView recordQuestionView = (CustomFontTextView) findView(R.id.record_wenti);
        recordTipTimeView.setVisibility(View.GONE);
        recordQuestionView.setVisibility(View.VISIBLE);
        View questionLayout = findView(R.id.taroter_wenti_layout);
        View daAnLayout = findView(R.id.taroter_daan_layout);
        questionLayout.setVisibility(View.GONE);
        daAnLayout.setVisibility(View.VISIBLE);
        recordQuestionView.setText(record.getBaseinfos().getQuestion());
    }

    /**
     * Sends the clear request, then finishes at once with result code 1 and the record id, without
     * waiting for the reply.
     */
    private void deleteRecord() {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
        presenter.setRecordid(recordid);
        presenter.startRequestByCode(RequestCode.REQUEST_RECORD_CLEAR);
        Intent intent = new Intent();
        intent.putExtra("recordid", recordid);
        this.setResult(1, intent);
        finish();
    }

    /**
     * ispay "1" records load their answer list. Others prefetch taroterInfo in the background with
     * pendingRequest 1.
     */
    private void loadAnswersOrInfo() {
        if ("1".equals(record.getBaseinfos().getIspay())) {
            requestAnswers();
        } else {
            requestTaroterInfo(true);
        }
    }

    /**
     * Holds the dialog returned by showTaroterDialog; onClick dismisses it when Buyer.buy returns
     * true.
     */
    public Dialog taroterDialog = null;

    /**
     * Requires taroterInfo to be non-null. With "haveonetouzi" set, it skips the choice dialog: it
     * sends request 1013 with the record id and question, shows progress dialog 1007, and
     * finishOrder handles the reply. Otherwise it opens the choice dialog with this activity as
     * its listener, so taps land in onClick.
     */
    private void showInterpretationDialog() {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (PreferenceManager.getDefaultSharedPreferences(RecordDetailActivity.this).
                getBoolean("haveonetouzi", false)) {
            final String question = questionInput.getText().toString();
            presenter.setRecordid(recordid);
            presenter.setQuestion(question);
            showDialog(1007);
            presenter.startRequestByCode(1013);
        } else {
            taroterDialog = DialogFactory.getInstance().
                    showTaroterDialog(RecordDetailActivity.this, taroterInfo, this);
        }
    }

    /**
     * Drives pendingRequest. A refresh always sends a request and sets state 1. A user request
     * with cached data opens the dialog at once. With no cache, it sends a request (0 to 2), joins
     * a refresh already in flight by showing the progress dialog (1 to 3), or does nothing if the
     * user is already waiting (2 or 3).
     */
    private void requestTaroterInfo(boolean isRefresh) {
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter.setRecordid(recordid);
        if (isRefresh) {
            pendingRequest = 1;
            presenter.startRequestByCode(1007);
        } else {
            if (taroterInfo == null) {
                if (pendingRequest == 0) {
                    showDialog(1007);
                    pendingRequest = 2;
                    presenter.startRequestByCode(1007);
                } else if (pendingRequest == 1) {
                    showDialog(1007);
                    pendingRequest = 3;
                }
            } else {
                taroterInfo.isZhuiJia = record.getBaseinfos().isJieDa();
                showInterpretationDialog();
            }
        }
    }

    /**
     * Called from finishOrder with the order id and from onClick's buy callback with the record
     * id. When isJieDa() is true, it hides the begin button, shows a notice with a no-op button
     * and sets status "0". Otherwise it stores the question and switches to the asked layout with
     * the placeholder answer. Either way, zixunDone makes finishWithResult report the order.
     */
    private void onOrderSucceeded(int orderId, String question) {
        if (orderId > 0) {
            // The string comparison is true exactly when isJieDa() is true.
            if ("1".equals(record.getBaseinfos().isJieDa() ? "1" : "0")) {
                beginLayout.setVisibility(View.GONE);
                DialogUtils.getInstance().showInfoDialog(this,
                        getResources().getString(R.string.taroter_again_succ_title),
                        getResources().getString(R.string.taroter_again_succ_tip),
                        getResources().getString(R.string.public_confirm_tip),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                record.getBaseinfos().setStatus("0");
            } else {
                record.getBaseinfos().setQuestion(question);
                showQuestionLayout();
                showDefaultAnswer();
            }
            zixunDone = true;
        }
    }

    /**
     * Only id 1007 builds a dialog: a progress dialog that ignores outside touches, opened with
     * showDialog(1007) and closed with removeDialog(1007). Any other id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1007:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(getResources().getString(R.string.taroter_infoloading_tip));
                dialog = progressDialog;
                break;
        }
        return dialog;
    }

    /**
     * Passes the whole record; the edited note comes back to onActivityResult under request code
     * 1005.
     */
    private void openBijiEditor() {
        Intent intent = new Intent(this, RecordCheckBiJiActivity.class);
        intent.putExtra("record", record);
        startActivityForResult(intent, 1005);
    }

    /**
     * Places each card in cardContainer from its fractional x and y. A first pass finds the top of
     * the highest card. Every card is then shifted up so that top sits basePadding below the
     * container's top.
     */
    private void layoutCards() {
        CardClickListener clickListener = new CardClickListener();
        int screenWidth = AndroidUtil.getScreenParams(this)[0];
        int screenHeight = AndroidUtil.getScreenParams(this)[1];
        // The spread height scales with width: a 1080-px-wide screen gives (1080/480)*850 = 1912
        // px.
        int layoutHeight = (int) ((screenWidth / 480.f) * 850);
        // Results are matched to cards by idx; for a duplicate idx, the last result wins.
        HashMap<String, RecordEntity.Result> resultMap = new HashMap<>();
        for (RecordEntity.Result result : record.getResult()) {
            resultMap.put(result.getIdx(), result);
        }
        // 100000 marks that no card has been seen; with no cards, offsetY stays 0.
        float minY = 100000;
        float basePadding = getResources().getDimensionPixelSize(R.dimen.public_42);
        for (RecordEntity.Card card : record.getCards()) {
            // A card is screenWidth/5.5 wide with a 200:290 aspect; on 1080 px that is 196 by 284.
            int imgWidth = (int) (screenWidth / 5.5f);
            int imgHeight = (int) ((imgWidth * 290) / 200.f);
            float yPercent = 0.2f;
            try {
                yPercent = Float.parseFloat(card.getY());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Top edge of a card centred at yPercent: y 0.2 on 1080 px gives 0.2*1912 - 142 = 240.
            int yPos = (int) ((yPercent * layoutHeight) - imgHeight / 2.f);
            if (yPos < minY) {
                minY = yPos;
            }
        }
        //平移相对距离让卡牌距离标题相似
        int offsetY = 0;
        if (minY != 100000) {
            // With minY 240 and a basePadding of 100 px, every card moves up 140, leaving the
            // highest at 100.
            offsetY = (int) (minY - basePadding);
        }
        //计算最大字符长度
        float maxWordLength = 5;
        // All labels share one font size, set by the longest description, with 5 characters as the
        // floor.
        for (RecordEntity.Card card : record.getCards()) {
            if (card.getDesc().length() > maxWordLength) {
                maxWordLength = card.getDesc().length();
            }
        }
        System.out.println("@@@111-->maxTextLength>>" + maxWordLength);
        for (RecordEntity.Card card : record.getCards()) {
            RecordEntity.Result result = resultMap.get(card.getIdx());
            // A card with no matching result gets an empty Result so it is still drawn.
            if (result == null) {
                result = new RecordEntity.Result();
            }
            int imgWidth = (int) (screenWidth / 5.5f);
            int imgHeight = (int) ((imgWidth * 290) / 200.f);
            // A 196-px card gets an 8-px inset (196/23) around the face image, so the back image
            // shows as a border.
            int imgPadding = (int) (imgWidth / 23.f);
            // With 5 as the longest label length, text is 196/5 = 39.2 px, and the label area is
            // (int)(196/5*8/30) + 39.2 = 49 px.
            float wordSize = imgWidth / maxWordLength;
            int wordLayoutHeight = (int) ((int) (imgWidth / 5.f * 8 / 30.f) + wordSize);
            float xPercent = 0.2f;
            float yPercent = 0.2f;
            // If x fails to parse, y is not parsed either, so the card falls back to 0.2, 0.2.
            try {
                xPercent = Float.parseFloat(card.getX());
                yPercent = Float.parseFloat(card.getY());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Left edge of a card centred at xPercent: x 0.5 on 1080 px gives 540 - 98 = 442.
            int xPos = (int) ((xPercent * screenWidth) - imgWidth / 2.f);
            int yPos = (int) ((yPercent * layoutHeight) - imgHeight / 2.f) - offsetY;
            FrameLayout contanier = new FrameLayout(this);
            // Each container holds the back, the face and the label, and is tall enough for the
            // card plus its label.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, imgHeight + wordLayoutHeight);
            params.topMargin = yPos;
            params.leftMargin = xPos;
            ImageView back = new ImageView(this);
            FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
            back.setBackgroundResource(R.drawable.tarot_pai_back);
            ImageView imageView = new ImageView(this);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imgWidth - imgPadding * 2,
                    imgHeight - imgPadding * 2);
            imageParams.topMargin = imgPadding;
            imageParams.leftMargin = imgPadding;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).
                    load("file:///android_asset/imgs/" + cardImageNames.get(result.getIndex()) + ".jpg").into(imageView);
            // Position "1" draws the face upside down; showCardDetail reads the same value for its
            // label.
            if ("1".equals(result.getPosition())) {
                imageView.setRotation(180.f);
            }
            TextView textView = new TextView(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wordSize);
            textView.setTextColor(getResources().getColor(R.color.detail_title_color));
            textView.setText(card.getDesc());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(imgWidth,
                    wordLayoutHeight);
            textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            contanier.addView(back, backParams);
            contanier.addView(imageView, imageParams);
            contanier.addView(textView, textParams);
            // CardClickListener reads the card and result back from these tags.
            contanier.setTag(R.id.tag_one, card);
            contanier.setTag(R.id.tag_two, result);
            contanier.setOnClickListener(clickListener);
            cardContainer.addView(contanier, params);
        }
    }

    /**
     * Sets Utils.SCREEN_WIDTH and SCREEN_HEIGHT from the current screen, then builds the
     * index-to-asset and index-to-name maps for the 78 indexes "0" to "77". Image names for 0 to
     * 21 end in _small. An index missing from the map yields null, which string concatenation
     * turns into "null" in the asset path.
     */
    private void initCardNameMaps() {
        Utils.SCREEN_WIDTH = AndroidUtil.getScreenParams(this)[0];
        Utils.SCREEN_HEIGHT = AndroidUtil.getScreenParams(this)[1];
        cardImageNames = new HashMap<String, String>() {
            {
                put("0", "TheFool_small");//0
                put("1", "TheMagician_small");
                put("2", "TheHighPristess_small");
                put("3", "TheEmpress_small");
                put("4", "TheEmperor_small");
                put("5", "TheHierophant_small");
                put("6", "Thelovers_small");
                put("7", "TheChariot_small");
                put("8", "Strength_small");
                put("9", "TheHermit_small");
                put("10", "TheWheelofFortune_small");//10
                put("11", "Justice_small");
                put("12", "TheHangedMan_small");
                put("13", "Death_small");
                put("14", "Temperance_small");
                put("15", "TheDevil_small");
                put("16", "TheTower_small");
                put("17", "TheStar_small");
                put("18", "TheMoon_small");
                put("19", "TheSun_small");
                put("20", "Judgement_small");//20
                put("21", "TheWorld_small");
                put("22", "AceOfCups");
                put("23", "TwoOfCups");
                put("24", "ThreeOfCups");
                put("25", "FourOfCups");
                put("26", "FiveOfCups");
                put("27", "SixOfCups");
                put("28", "SevenOfCups");
                put("29", "EightOfCups");
                put("30", "NineOfCups");
                put("31", "TenOfCups");
                put("32", "PageOfCups");
                put("33", "KnightOfCups");
                put("34", "QueenOfCups");
                put("35", "KingOfCups");
                put("36", "AceOfWands");//权杖
                put("37", "TwoOfWands");
                put("38", "ThreeOfWands");
                put("39", "FourOfWands");
                put("40", "FiveOfWands");
                put("41", "SixOfWands");
                put("42", "SevenOfWands");
                put("43", "EightOfWands");
                put("44", "NineOfWands");
                put("45", "TenOfWands");
                put("46", "PageOfWands");
                put("47", "KnightOfWands");
                put("48", "QueenOfWands");
                put("49", "KingOfWands");
                put("50", "AceOfPentacles");//金币
                put("51", "TwoOfPentacles");
                put("52", "ThreeOfPentacles");
                put("53", "FourOfPentacles");
                put("54", "FiveOfPentacles");
                put("55", "SixOfPentacles");
                put("56", "SevenOfPentacles");
                put("57", "EightOfPentacles");
                put("58", "NineOfPentacles");
                put("59", "TenOfPentacles");
                put("60", "PageOfPentacles");
                put("61", "KnightOfPentacles");
                put("62", "QueenOfPentacles");
                put("63", "KingOfPentacles");
                put("64", "AceOfSwords");//宝剑
                put("65", "TwoOfSwords");
                put("66", "ThreeOfSwords");
                put("67", "FourOfSwords");
                put("68", "FiveOfSwords");
                put("69", "SixOfSwords");
                put("70", "SevenOfSwords");
                put("71", "EightOfSwords");
                put("72", "NineOfSwords");
                put("73", "TenOfSwords");
                put("74", "PageOfSwords");
                put("75", "KnightOfSwords");
                put("76", "QueenOfSwords");
                put("77", "KingOfSwords");
            }
        };
        cardNames = new HashMap<String, String>() {
            {
                put("0", "TheFool");//0
                put("1", "TheMagician");
                put("2", "TheHighPriestess");
                put("3", "TheEmpress");
                put("4", "TheEmperor");
                put("5", "TheHierophant");
                put("6", "Thelovers");
                put("7", "TheChariot");
                put("8", "Strength");
                put("9", "TheHermit");
                put("10", "TheWheelofFortune");//10
                put("11", "Justice");
                put("12", "TheHangedMan");
                put("13", "Death");
                put("14", "Temperance");
                put("15", "TheDevil");
                put("16", "TheTower");
                put("17", "TheStar");
                put("18", "TheMoon");
                put("19", "TheSun");
                put("20", "Judgement");//20
                put("21", "TheWorld");
                put("22", "AceOfCups");
                put("23", "TwoOfCups");
                put("24", "ThreeOfCups");
                put("25", "FourOfCups");
                put("26", "FiveOfCups");
                put("27", "SixOfCups");
                put("28", "SevenOfCups");
                put("29", "EightOfCups");
                put("30", "NineOfCups");
                put("31", "TenOfCups");
                put("32", "PageOfCups");
                put("33", "KnightOfCups");
                put("34", "QueenOfCups");
                put("35", "KingOfCups");
                put("36", "AceOfWands");//权杖
                put("37", "TwoOfWands");
                put("38", "ThreeOfWands");
                put("39", "FourOfWands");
                put("40", "FiveOfWands");
                put("41", "SixOfWands");
                put("42", "SevenOfWands");
                put("43", "EightOfWands");
                put("44", "NineOfWands");
                put("45", "TenOfWands");
                put("46", "PageOfWands");
                put("47", "KnightOfWands");
                put("48", "QueenOfWands");
                put("49", "KingOfWands");
                put("50", "AceOfPentacles");//金币
                put("51", "TwoOfPentacles");
                put("52", "ThreeOfPentacles");
                put("53", "FourOfPentacles");
                put("54", "FiveOfPentacles");
                put("55", "SixOfPentacles");
                put("56", "SevenOfPentacles");
                put("57", "EightOfPentacles");
                put("58", "NineOfPentacles");
                put("59", "TenOfPentacles");
                put("60", "PageOfPentacles");
                put("61", "KnightOfPentacles");
                put("62", "QueenOfPentacles");
                put("63", "KingOfPentacles");
                put("64", "AceOfSwords");//宝剑
                put("65", "TwoOfSwords");
                put("66", "ThreeOfSwords");
                put("67", "FourOfSwords");
                put("68", "FiveOfSwords");
                put("69", "SixOfSwords");
                put("70", "SevenOfSwords");
                put("71", "EightOfSwords");
                put("72", "NineOfSwords");
                put("73", "TenOfSwords");
                put("74", "PageOfSwords");
                put("75", "KnightOfSwords");
                put("76", "QueenOfSwords");
                put("77", "KingOfSwords");
            }
        };
    }

    /**
     * Card taps open the detail view only for the owner or an example record; other viewers get no
     * response.
     */
    public class CardClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (record.getBaseinfos().isWoDe()||isExample) {
                RecordEntity.Card card = (RecordEntity.Card) v.getTag(R.id.tag_one);
                RecordEntity.Result result = (RecordEntity.Result) v.getTag(R.id.tag_two);
                showCardDetail(card, result);
            }
        }
    }

    private void showCardDetail(RecordEntity.Card card, RecordEntity.Result result) {
        int isUp = 0;
        try {
            isUp = Integer.parseInt(result.getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String imgName = new StringBuffer("imgs/").append(cardImageNames.get(result.getIndex())).
                append(".jpg").toString();
        InfoBeanItem firstItem = new InfoBeanItem();
        firstItem.setTitle(getResources().getString(com.tarot.tarotreading.R.string.tartor_tip01));
        StringBuffer buffer = new StringBuffer();
        buffer.append("【");
        if (isUp == 1) {
            buffer.append(getResources().getString(com.tarot.tarotreading.R.string.tartor_niwei));
        } else {
            buffer.append(getResources().getString(com.tarot.tarotreading.R.string.tartor_zhengwei));
        }
        buffer.append("】").append(result.getName());
        firstItem.setContent(buffer.toString());
        InfoBean infoBean = new InfoBean();
        infoBean.setCardType("Original Rider");
        infoBean.setIsUp(isUp);
        infoBean.setImageUrl(imgName);
        infoBean.cardName = cardNames.get(result.getIndex());
        infoBean.getInfoItems().add(firstItem);
        InfoBeanItem secondItem = new InfoBeanItem();
        secondItem.setTitle(getResources().getString(com.tarot.tarotreading.R.string.tartor_paiyi));
        secondItem.setContent(card.getTips());
        infoBean.getInfoItems().add(secondItem);
        InfoBeanItem thirdItem = new InfoBeanItem();
        thirdItem.setTitle(result.getTitle());
        thirdItem.setContent(result.getContent());
        infoBean.getInfoItems().add(thirdItem);
        new InfoShowUtils(RecordDetailActivity.this).showInfo(RecordDetailActivity.this, infoBean);
    }

    /**
     * The row whose icon and length text the player listeners update.
     */
    public View playingVoiceView = null;
    /**
     * -1 when no row is loaded; the error listener resets it to -1.
     */
    public int playingIndex = -1;
    public boolean autoPlay = false;
    public MediaPlayer mediaPlayer = null;
    /**
     * False from prepareAsync until onPrepared runs.
     */
    public boolean voicePrepared = false;

    /**
     * A tap on the loaded row toggles it: pause if playing, otherwise restart from 0; taps while
     * it is still preparing are ignored. Any other row first restores the previous row's icon and
     * length. It then becomes current and starts preparing its URL, and onPrepared plays it when
     * autoPlay is true.
     */
    private void playVoice(View view, int index, boolean autoPlay) {
        if (playingIndex == index && mediaPlayer != null) {
            if (voicePrepared) {
                ImageView imageView = (ImageView) view.findViewById(R.id.voice_tip);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    imageView.setBackgroundResource(R.drawable.voice_msg_icontip3);
                } else {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    imageView.setBackgroundResource(R.drawable.animation_voice_play);
                    ((AnimationDrawable) imageView.getBackground()).start();
                }
            }
        } else {
            //停止上一条，播放当前条
            if (playingIndex != index) {
                // daAnList must still hold an entry at playingIndex.
                if (playingIndex >= 0 && playingVoiceView != null) {
                    //停止上一条
                    TaroterDaAnEntity prevDaAn = daAnList.get(playingIndex);
                    ImageView imageView = (ImageView) playingVoiceView.findViewById(R.id.voice_tip);
                    TextView lengthView = (CustomFontTextView) playingVoiceView.findViewById(R.id.voice_length);
                    imageView.setBackgroundResource(R.drawable.voice_msg_icontip3);
                    if (StringUtils.isEmpty(prevDaAn.getSoundtime()) ||
                            "0".equals(prevDaAn.getSoundtime())) {
                        lengthView.setVisibility(View.INVISIBLE);
                    } else {
                        lengthView.setVisibility(View.VISIBLE);
                        lengthView.setText(String.format("%ss", prevDaAn.getSoundtime()));
                    }

                }
                //播放当前条
                playingVoiceView = view;
                this.autoPlay = autoPlay;
                playingIndex = index;
                TaroterDaAnEntity daAnEntity = daAnList.get(index);
                // If mediaPlayer is still null, the row becomes current but nothing is prepared.
                if (!StringUtils.isEmpty(daAnEntity.getSoundurl())) {
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(daAnEntity.getSoundurl());
                            mediaPlayer.prepareAsync();
                            voicePrepared = false;
                            if (playingVoiceView != null) {
                                TextView lengthView = (CustomFontTextView)
                                        playingVoiceView.findViewById(R.id.voice_length);
                                lengthView.setVisibility(View.INVISIBLE);
                                ImageView imageView = (ImageView) playingVoiceView.findViewById(R.id.voice_tip);
                                imageView.setBackgroundResource(R.drawable.animation_voice_loading);
                                ((AnimationDrawable) imageView.getBackground()).start();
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
     * Stops and frees the player and nulls the field, so repeated calls do nothing and
     * initMediaPlayer would build a new one.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public ArrayList<TaroterDaAnEntity> daAnList = null;

    /**
     * Restores canCancel, which the menu clears before starting TarotGameActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.canCancel = true;
        }
    }

    /**
     * Click handler for the choice dialog from showInterpretationDialog. tag_one 3 registers
     * buyReceiver and calls BuyUtils.gotoBuy. Any other tag buys the tarot given in tag_two, where
     * 1 to 3 select a tarot and other values keep getTarot2.
     */
    @Override
    public void onClick(View v) {
        record.getBaseinfos().isJieDa();
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String question = questionInput.getText().toString();
        int tag = (Integer) v.getTag(R.id.tag_one);
        if (tag == 3) {//成为会员
            // Registered before gotoBuy so the resulting broadcast reaches buyReceiver.
            registerBuyReceiver();
            PublicUtils.sBuyChannel = "zixunhuodong";
            BuyUtils.gotoBuy(this, buyHandler);
        } else {
            int selectedIndex = (Integer) v.getTag(R.id.tag_two);
            TaroterInfoEntity.TarotInfo tarotInfo = taroterInfo.getTarot2();
            // selectedIndex is kept on taroterInfo; finishWithResult and showDefaultAnswer read it
            // back.
            taroterInfo.selectedIndex = selectedIndex;
            switch (selectedIndex) {
                case 1:
                    tarotInfo = taroterInfo.getTarot1();
                    break;
                case 2:
                    tarotInfo = taroterInfo.getTarot2();
                    break;
                case 3:
                    tarotInfo = taroterInfo.getTarot3();
                    break;
            }
            final BuyInfoBean buyInfoBean = new BuyInfoBean();
            buyInfoBean.buyId = 34;
            buyInfoBean.buyItemId = recordid;
            // The price is the chosen tarot's getXingbi parsed as an integer.
            buyInfoBean.money = Integer.parseInt(tarotInfo.getXingbi());
            buyInfoBean.helperInfo01 = tarotInfo.getType();
            buyInfoBean.helperInfo02 = question;
            boolean veip = Buyer.getInstance().buy(RecordDetailActivity.this, buyInfoBean, new BuyListener() {
                @Override
                public void onScuess() {
                    // The success callback passes buyItemId, which holds the record id, as the
                    // order id.
                    onOrderSucceeded(buyInfoBean.buyItemId, question);
                }

                @Override
                public void onFail() {

                }
            }, true);
            // The choice dialog closes only when Buyer.buy returns true.
            if (taroterDialog != null && veip) {
                taroterDialog.dismiss();
            }
        }
    }
}

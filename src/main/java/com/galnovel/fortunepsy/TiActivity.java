/*
 * Runs one psychology test on a single screen, driven by the test bean passed in the intent and a
 * mode taken from the "style" extra: mode 0 asks sub-questions one at a time, 2 shows saved text,
 * 3 shows a preview, and 4 is entered only from the saved view to edit that text. Each view is
 * built by clearing content_layout and inflating or creating new widgets into it, so only one view
 * is present at any moment. Option choices are stored as isSelected flags on the beans themselves,
 * and the progress bar, scoring and restart all read or reset those flags. Menu items and result
 * buttons both end in performAction, while favourite results come back asynchronously through the
 * Handler callback.
 */
package com.galnovel.fortunepsy;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunepsy.beans.DaAnBean;
import com.galnovel.fortunepsy.beans.ShouCangBean;
import com.galnovel.fortunepsy.beans.TiBean;
import com.galnovel.fortunepsy.beans.XuanXiangBean;
import com.galnovel.fortunepsy.beans.ZiTiBean;
import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;
import com.galnovel.share.ShareFatherActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class TiActivity extends ShareFatherActivity implements
		Handler.Callback {

	/**
	 * Loaded once from the "item" extra; its sub-questions, options and answers are read and
	 * mutated in place (selections, daanOrder, isSave, saveNeirong) for the life of the activity.
	 */
	public TiBean tiBean = null;//题目

	public TagClickListener tagListener = null;//题目结果页的点击监听

	//用法：0、新的测试；2、查看保存；3、预览；4、编辑保存的内容
	public int mode = 0;

	/**
	 * Passed to PsyUtils.shouCangAction so the favourite result is delivered back to handleMessage
	 * on this activity's thread.
	 */
	public Handler handler = null;

	/**
	 * Set by the edit box's TextWatcher whenever its text differs from tiBean.saveNeirong, and
	 * read by confirmLeave to decide whether to ask before leaving edit mode.
	 */
	public boolean hasUnsavedEdit = false;//是否有未保存的编辑

	/**
	 * Limits the missing-answer diagnostic in showResult to one report per activity instance.
	 */
	public boolean errorReported = false;//是否报告过

	public HashMap<DaAnBean, String> daanNeirongs = new HashMap<DaAnBean, String>();//按得分的答案原文

	/**
	 * The title bar must be removed before setContentView, since window features cannot be
	 * requested after content is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.psy_ti_main);
		initialize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only in edit mode does Back route through confirmLeave, which returns to the saved view
		// instead of finishing; every other mode keeps the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mode == 4) {
				confirmLeave();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages with what 5 carry a ShouCangBean; status "-1" and "-2" show the network and
		// parse error tips, "3" applies the add or remove to the local favourite set, "4" leaves
		// it untouched, and any other status takes the fail path.
		if (msg.what == 5) {
			ShouCangBean shouCangBean = (ShouCangBean) msg.obj;
			// The in-progress flag is cleared before the status is examined, so every branch ends
			// the pending request.
			tiBean.shouCangIng = false;
			if ("-1".equals(shouCangBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
				PsyUtils.shouCangFailAction(shouCangBean);
			} else if ("-2".equals(shouCangBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
				PsyUtils.shouCangFailAction(shouCangBean);
			} else if ("3".equals(shouCangBean.getStatus())) {
				if (shouCangBean.isGoToShouCang()) {
					PsyUtils.shouCangs.add(String.valueOf(shouCangBean
							.getTiId()));
				} else {
					PsyUtils.shouCangs.remove(String.valueOf(shouCangBean
							.getTiId()));
				}
			} else if ("4".equals(shouCangBean.getStatus())) {
			} else {
				PsyUtils.shouCangFailAction(shouCangBean);
			}
			// The favourite set is persisted after every reply, including failures, so local state
			// always reaches storage.
			PsyUtils.saveHelpInfos(TiActivity.this);
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/** 初始化 */
	private void initialize() {
		AdUtils.initZyyAdView(TiActivity.class.getName(), this);
		
		// Must be created before the menu can offer the favourite action, because shouCangAction
		// needs this handler to report back.
		handler = new Handler(this);
		
		tagListener = new TagClickListener();//按钮监听
		
		Intent intent = getIntent();
		// No null check is made on tiBean; every later branch except the preview title
		// dereferences it.
		tiBean = (TiBean) intent.getSerializableExtra("item");
		mode = intent.getIntExtra("style", 0);

		TextView titleTView = (TextView) findViewById(R.id.public_top_title);
		if (mode == 3) {
			titleTView.setText(R.string.psy_begin_yulan_tip);
		} else {
			titleTView.setText(tiBean.biaoti);
		}

		ImageButton backImageButton = (ImageButton) findViewById(R.id.public_back_imagebutton);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TiActivity.this.finish();
			}
		});

		View menuView = findViewById(R.id.public_menu_view);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		
		// Sub-questions are sorted by zitiId so index 0 is the first question shown and the same
		// order is used by progress and restart; a list with no entries would make get(0) throw.
		if(mode == 0){
			Collections.sort(tiBean.zitiList, new Comparator<ZiTiBean>() {
				public int compare(ZiTiBean o1, ZiTiBean o2) {
					return o1.zitiId - o2.zitiId;
				}
			});
			showQuestion(tiBean.zitiList.get(0));
		}else if(mode == 2){
			showSavedContent();
		}else if(mode == 3){
			showPreview();
		}
	}

	private void showMenu() {
		View paramsView = findViewById(R.id.public_menu_helper);
		ArrayList<String> menusList = new ArrayList<String>();
		// The menu built here is a list of labels whose positions depend on mode; the click
		// handler below must use the same order to translate a position into a performAction code.
		if(mode == 0){
			menusList.add(getResources().getString(R.string.psy_ceshi_fenxiang));
			menusList.add(getResources().getString(R.string.psy_ceshi_chongxinkaishi));
			// The favourite label toggles by checking the test id, as a string, against
			// PsyUtils.shouCangs, the same set that handleMessage updates.
			if (PsyUtils.shouCangs.contains(String.valueOf(tiBean.tiId))) {
				menusList.add(getResources().getString(R.string.psy_quxiaoshoucang_tip));
			} else {
				menusList.add(getResources().getString(R.string.psy_shoucang_tip));
			}
		}else if(mode == 2){
			menusList.add(getResources().getString(R.string.psy_ceshi_fenxiang));
			menusList.add(getResources().getString(R.string.psy_save_edittip));
		}else if(mode == 4){
			menusList.add(getResources().getString(R.string.psy_save_editsave));
			menusList.add(getResources().getString(R.string.psy_save_editexit));
		}else if(mode == 3){
			menusList.add(getResources().getString(R.string.psy_ceshi_fenxiang));
		}
		PublicPopListWindow publicPopListWindow = new PublicPopListWindow(TiActivity.this, paramsView, 
				menusList, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Translates the clicked position into an action code per mode; for
						// example in mode 2 position 1 becomes 4 and opens the editor, while in
						// mode 4 positions 0 and 1 become 5 and 6. A position without a mapping is
						// passed through unchanged.
						int action = (Integer) v.getTag(R.id.tag_one);
						if(mode == 0){
							if(action == 0){
								action = 2;
							}else if(action == 1){
								action = 3;
							}else if(action == 2){
								action = 7;
							}
						}else if(mode == 2){
							if(action == 0){
								action = 2;
							}else if(action == 1){
								action = 4;
							}
						}else if(mode == 4){
							if(action == 0){
								action = 5;
							}else if(action == 1){
								action = 6;
							}
						}else if(mode == 3){
							if(action == 0){
								action = 2;
							}
						}
						performAction(action);
					}
				});
		publicPopListWindow.show();
	}

	/**
	 * 点击题目选项后显示答案
	 *
	 * @param xxBean
	 *            所点的选项
	 */
	private void showResult(XuanXiangBean xxBean) {
		// 隐藏进度
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.jindu);
		progressBar.setVisibility(View.GONE);
		
		DaAnBean daanBean = null;
		
		int zongFen = 0;
		int fenShu = 0;

		// An option whose daanOrder is -1 means the answer is chosen by total score rather than
		// fixed by the option.
		if(xxBean.daanOrder == -1){//按得分判断答案
			// zongFen sums each sub-question's highest option value and fenShu sums the values of
			// the selected options; e.g. maxima 3 and 5 with choices worth 2 and 5 give zongFen 8
			// and fenShu 7. Since fen starts at 0, negative option values never lower the maximum.
			for (ZiTiBean ziTiBean : tiBean.zitiList) {
				int fen = 0;
				for (XuanXiangBean xxBean2 : ziTiBean.xxList) {
					if(xxBean2.fenZhi > fen){
						fen = xxBean2.fenZhi;
					}
					if(xxBean2.isSelected){
						fenShu += xxBean2.fenZhi;
					}
				}
				zongFen += fen;
			}
			
			// Sorting by maxFen makes the first bracket with fenShu <= maxFen the narrowest match;
			// with brackets 4, 8, 12 a score of 7 selects the one with maxFen 8. A score above
			// every bracket leaves tiBean.daanOrder unchanged.
			Collections.sort(tiBean.daanList, new Comparator<DaAnBean>() {
				public int compare(DaAnBean arg0, DaAnBean arg1) {
					return arg0.maxFen - arg1.maxFen;
				}
			});
			
			for (DaAnBean daanBean2 : tiBean.daanList) {
				if(fenShu <= daanBean2.maxFen){
					tiBean.daanOrder = daanBean2.daanOrder;
					break;
				}
			}
			
			daanBean = tiBean.daans.get(tiBean.daanOrder);
			// The answer's own text is kept from its first showing, so a restarted test puts only
			// its new score line in front of it.
			if (!daanNeirongs.containsKey(daanBean)) {
				daanNeirongs.put(daanBean, daanBean.neirong);
			}
			
			// The tip is formatted with the total first and the earned score second, matching the
			// order of placeholders in psy_ceshifenshu_tip.
			String fenshuTip = String.format(getResources().getString(
					R.string.psy_ceshifenshu_tip), zongFen, fenShu);
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(fenshuTip);
			stringBuffer.append("\n\n");
			stringBuffer.append(daanNeirongs.get(daanBean));
			// The score line is written into the answer bean's text, which the saved result reads.
			daanBean.neirong = stringBuffer.toString();
		}else{
			// Options that fix the answer directly skip scoring, so zongFen and fenShu stay 0 for
			// the diagnostic below.
			tiBean.daanOrder = xxBean.daanOrder;
			daanBean = tiBean.daans.get(tiBean.daanOrder);
		}

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		if (daanBean != null) {
			PsyUtils.chooseDaAn(daanBean);

			LayoutInflater layoutInflater = LayoutInflater.from(this);

			// Padding is cleared because the inflated result layout supplies its own spacing,
			// unlike the padded question view.
			contentLayout.setPadding(0, 0, 0, 0);
			contentLayout.removeAllViews();

			LinearLayout resultView = (LinearLayout) layoutInflater.inflate(
					R.layout.psy_ti_result, null);
			contentLayout.addView(resultView);

			TextView resultTextView = (TextView) resultView
					.findViewById(R.id.result);
			resultTextView.setText(daanBean.neirong);

			Button saveButton = (Button) resultView.findViewById(R.id.save);
			Button shareButton = (Button) resultView.findViewById(R.id.share);
			Button beginButton = (Button) resultView.findViewById(R.id.begin);
			// These integer tags are the performAction codes read by TagClickListener: 1 saves, 2
			// shares, 3 restarts.
			saveButton.setTag(1);
			shareButton.setTag(2);
			beginButton.setTag(3);
			saveButton.setOnClickListener(tagListener);
			shareButton.setOnClickListener(tagListener);
			beginButton.setOnClickListener(tagListener);
			
			findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
			TextView titleTView = (TextView) findViewById(R.id.public_top_title);
			titleTView.setText(R.string.psy_ceshiresult_tip);
		}else{
			if(!errorReported){
				contentLayout.removeAllViews();
				errorReported  = true;
				StringBuffer error = new StringBuffer("");
				try {
					if(tiBean != null){
						error.append("tiid:");
						error.append(tiBean.tiId);
						error.append(">>>");
					}
					error.append("zongFen:");
					error.append(zongFen);
					error.append(">>>");
					error.append("fenShu:");
					error.append(fenShu);
					error.append(">>>");
					if(xxBean != null){
						error.append("xxBean.daanOrder:");
						error.append(xxBean.daanOrder);
						error.append(">>>");
					}
					if (tiBean != null) {
						error.append("currentItem.daanOrder:");
						error.append(tiBean.daanOrder);
						error.append(">>>");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PsyUtils.postErrorTi(error.toString());
			}
		}
	}

	/** 显示题目 */
	private void showQuestion(final ZiTiBean ziTiBean) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		// Question view padding uses public_06 sideways, narrower than the public_09 used by the
		// saved, edit and preview views.
		int paddingValue = getResources().getDimensionPixelSize(
				R.dimen.public_06);
		int paddingTopBottom = getResources().getDimensionPixelSize(
				R.dimen.public_03);
		contentLayout.setPadding(paddingValue, paddingTopBottom, paddingValue,
				paddingTopBottom);
		contentLayout.removeAllViews();

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView timuContentTextView = new TextView(this);
		timuContentTextView.setLayoutParams(layoutParams);
		int csTipPaddingTopBottom = getResources().getDimensionPixelSize(
				R.dimen.public_03);
		timuContentTextView.setPadding(0, csTipPaddingTopBottom, 0,
				csTipPaddingTopBottom);
		timuContentTextView.setTextColor(getResources().getColor(
				R.color.public_textcolor));
		timuContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PublicUtils.wordSize);
		timuContentTextView.setText(ziTiBean.neirong);
		contentLayout.addView(timuContentTextView);

		RadioGroup radioGroup = new RadioGroup(this);
		// Options are sorted by xxId so the radio button id, set to the loop index, is also the
		// index of its bean in xxList; onCheckedChanged relies on this to look the bean up.
		Collections.sort(ziTiBean.xxList, new Comparator<XuanXiangBean>() {
			public int compare(XuanXiangBean o1, XuanXiangBean o2) {
				return o1.xxId - o2.xxId;
			}
		});

		LayoutParams radioLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < ziTiBean.xxList.size(); i++) {
			final XuanXiangBean xxBean = ziTiBean.xxList.get(i);

			RadioButton radioButton = (RadioButton) layoutInflater.inflate(
					R.layout.psy_ti_radiobutton, null);
			int dimen_60 = getResources().getDimensionPixelSize(
					R.dimen.public_60);
			Drawable iconDrawable = getResources().getDrawable(
					R.drawable.psy_radiobutton_bg);
			iconDrawable.setBounds(0, 0, dimen_60, dimen_60);
			radioButton.setCompoundDrawables(iconDrawable, null, null, null);
			radioButton.setTextColor(getResources().getColor(
					R.color.public_textcolor));

			radioButton.setId(i);
			radioButton.setText(xxBean.neirong);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					PublicUtils.wordSize);

			radioGroup.addView(radioButton, radioLayoutParams);
		}

		// Each call builds a fresh RadioGroup, so the listener below acts once per question and
		// then its views are removed by the next showQuestion or showResult.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroupCheck,
							int checkedId) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The option is marked selected before updateProgress so the current
						// sub-question is already counted.
						final XuanXiangBean xxBean = ziTiBean.xxList
								.get(checkedId);

						// 将选项设置为已经选择
						xxBean.isSelected = true;

						// 更新进度
						updateProgress();

						// nextOrder -1 ends the test; any other value is looked up in
						// tiBean.zitis, so the path through sub-questions follows the options
						// rather than the sorted list.
						if (xxBean.nextOrder == -1) {
							// 结束测试
							showResult(xxBean);
						} else {
							// 继续答题
							ZiTiBean ziTiBean = tiBean.zitis
									.get(xxBean.nextOrder);
							showQuestion(ziTiBean);
						}
					}
				});

		contentLayout.addView(radioGroup);
	}

	/** 更新进度 */
	private void updateProgress() {
		// Counts sub-questions with at least one selected option, breaking after the first hit so
		// several flags in one sub-question count once; e.g. 3 of 8 gives 0.375 and a progress of
		// 37. An empty list divides 0 by 0, giving NaN, which casts to 0.
		int i = 0;
		for (ZiTiBean ziTiBean : tiBean.zitiList) {
			for (XuanXiangBean xxBean : ziTiBean.xxList) {
				if (xxBean.isSelected) {
					i++;
					break;
				}
			}
		}
		float jinDu = (float) i / (float) tiBean.zitiList.size();

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.jindu);
		progressBar.setVisibility(View.VISIBLE);

		progressBar.setProgress((int) (100 * jinDu));
	}

	/** 动作 1、测试保存；2、测试分享；3、测试重新开始；4、编辑；5、保存编辑；6、退出编辑；7、收藏 */
	private void performAction(int action) {
		if (action == 1) {
			//保存测试结果
			if(!tiBean.isSave){
				if(PsyUtils.saveCeShi(this, tiBean)){
					// The save button exists only while the result view is shown, hence the null
					// check before relabelling it.
					Button button = (Button) findViewById(R.id.save);
					if(button != null){
						button.setText(R.string.psy_ceshi_yibaocun);
					}
					tiBean.isSave = true;
				}else{
					PublicUtils.toastInfo(this, R.string.psy_ceshi_baocunfailtip);
				}
			}else{
				PublicUtils.toastInfo(this, R.string.psy_ceshi_yibaocuntip);
			}
		} else if (action == 2) {
			//分享信息
			ShareItem shareItem = new ShareItem(6);
			// The share text is formatted from the app name, test title and test id in that order,
			// matching psy_share_content.
			shareItem.setContentid(tiBean.tiId);
			shareItem.setTitle(getResources().getString(R.string.psy_share_title));
			String shareContent = getResources().getString(R.string.psy_share_content);
			shareItem.setContent(String.format(shareContent, getResources().getString(R.string.app_name), 
					tiBean.biaoti, tiBean.tiId));
			share(shareItem);
		} else if (action == 3) {
			//清理答案，重新回到第一题
			restartTest();
			// restartTest must run first so selections and progress are cleared before the first
			// sub-question is shown again.
			showQuestion(tiBean.zitiList.get(0));
		}else if(action == 4){
			//编辑
			enterEditMode();
		}else if(action == 7){
			//收藏
			PsyUtils.shouCangAction(this, tiBean, handler);
		}else if(action == 5){
			//保存编辑
			confirmLeave();
		}else if(action == 6){
			//退出编辑
			confirmLeave();
		}
	}

	/** 重置答题状态 */
	private void restartTest() {
		// Clearing isSave lets the new result be saved again via action 1.
		tiBean.isSave = false;//重新开始，保存状态清理

		// 清除选项
		for (ZiTiBean ziTiBean : tiBean.zitiList) {
			for (XuanXiangBean xxBean : ziTiBean.xxList) {
				xxBean.isSelected = false;
			}
		}
		// With every flag cleared this sets the bar to 0 and makes it visible again, since
		// showResult hides it.
		updateProgress();

		findViewById(R.id.ad_layout).setVisibility(View.GONE);
		
		TextView titleTView = (TextView) findViewById(R.id.public_top_title);
		titleTView.setText(tiBean.biaoti);
	}

	/**
	 * Reads the Integer tag set on each result button in showResult and forwards it as the action
	 * code; a view without such a tag cannot use this listener.
	 */
	public class TagClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int action = (Integer) v.getTag();
			performAction(action);
		}
	}
	
	private void saveEditedText(){
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		// The edit box is found by the "saveedit" tag set in enterEditMode, so this only works
		// while the edit view is in content_layout.
		EditText timuedit = (EditText) contentLayout.findViewWithTag("saveedit");
		tiBean.saveNeirong = timuedit.getText().toString();
		PsyUtils.saveEditCeShi(this, tiBean);
		// Reloads the text from storage through showSavedContent, which also switches mode back to
		// 2.
		showSavedContent();
	}
	
	private void enterEditMode(){
		// mode must change before the view is built so the menu and Back key offer edit-mode
		// actions.
		mode = 4;
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		int paddingValue = getResources().getDimensionPixelSize(
				R.dimen.public_09);
		int paddingTopBottom = getResources().getDimensionPixelSize(
				R.dimen.public_03);
		contentLayout.setPadding(paddingValue, paddingTopBottom, paddingValue,
				paddingTopBottom);
		contentLayout.removeAllViews();
		
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.jindu);
		progressBar.setVisibility(View.GONE);
		
		LinearLayout layout = (LinearLayout) LayoutInflater.from(TiActivity.this).inflate(R.layout.psy_save_edit, null);
		EditText timuedit = (EditText) layout.findViewById(R.id.timuedit);
		timuedit.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The flag tracks only whether the current text differs from tiBean.saveNeirong;
				// typing back to the original text clears it.
				hasUnsavedEdit = ! tiBean.saveNeirong.equals(s.toString());
			}
		});
		
		// The tag is set before setText, and the watcher is already attached, so the initial
		// setText runs afterTextChanged with equal text and leaves hasUnsavedEdit false.
		timuedit.setTag("saveedit");
		timuedit.setText(tiBean.saveNeirong);
		contentLayout.addView(layout);
	}
	
	private void showSavedContent(){
		mode = 2;
		
		// saveNeirong is always refreshed from storage here, which discards any unsaved text left
		// over from edit mode.
		tiBean.saveNeirong = PsyUtils.readCeShi(this, tiBean);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		int paddingValue = getResources().getDimensionPixelSize(
				R.dimen.public_09);
		int paddingTopBottom = getResources().getDimensionPixelSize(
				R.dimen.public_03);
		contentLayout.setPadding(paddingValue, paddingTopBottom, paddingValue,
				paddingTopBottom);
		contentLayout.removeAllViews();

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.jindu);
		progressBar.setVisibility(View.GONE);// 隐藏进度

		// 显示保存的内容
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView timuContentTextView = new TextView(this);
		timuContentTextView.setLayoutParams(layoutParams);
		int csTipPaddingTopBottom = getResources().getDimensionPixelSize(
				R.dimen.public_03);
		timuContentTextView.setPadding(0, csTipPaddingTopBottom, 0,
				csTipPaddingTopBottom);
		timuContentTextView.setTextColor(getResources().getColor(
				R.color.public_textcolor));
		timuContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PublicUtils.wordSize);
		timuContentTextView.setText(tiBean.saveNeirong);
		contentLayout.addView(timuContentTextView);
		
		findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
	}
	
	private void showPreview(){
		// Preview text comes from PsyUtils rather than from the sub-questions, and mode stays 3 so
		// the menu keeps only the share entry.
		String preview = PsyUtils.getYuLanContent(this, tiBean);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		int paddingValue = getResources().getDimensionPixelSize(
				R.dimen.public_09);
		int paddingTopBottom = getResources().getDimensionPixelSize(
				R.dimen.public_03);
		contentLayout.setPadding(paddingValue, paddingTopBottom, paddingValue,
				paddingTopBottom);
		contentLayout.removeAllViews();

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.jindu);
		progressBar.setVisibility(View.GONE);// 隐藏进度

		// 显示预览内容
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView timuContentTextView = new TextView(this);
		timuContentTextView.setLayoutParams(layoutParams);
		int csTipPaddingTopBottom = getResources().getDimensionPixelSize(
				R.dimen.public_03);
		timuContentTextView.setPadding(0, csTipPaddingTopBottom, 0,
				csTipPaddingTopBottom);
		timuContentTextView.setTextColor(getResources().getColor(
				R.color.public_textcolor));
		timuContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				PublicUtils.wordSize);
		timuContentTextView.setText(preview);
		contentLayout.addView(timuContentTextView);
		
		findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
	}
	
	/** 离开编辑，有未保存的改动时询问是否保存 */
	private void confirmLeave(){
		// Both dialog answers clear the flag first, so a later Back or menu action does not ask
		// again; confirm stores the edited text, cancel reloads the stored text.
		if(hasUnsavedEdit){
			PublicUtils.infoTipDialog(this, R.string.psy_tishi, R.string.psy_save_editsavecontent, new PublicDialogListener(){
				@Override
				public void confirmAction() {
					hasUnsavedEdit = false;
					saveEditedText();
				}
				
				@Override
				public void cancelAction() {
					hasUnsavedEdit = false;
					showSavedContent();
				}
			});
		}else{
			showSavedContent();
		}
	}
}

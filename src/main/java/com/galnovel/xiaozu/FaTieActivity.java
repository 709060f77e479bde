/*
 * Composes a new post for a group: the user enters a title and body and picks images. The submit
 * button validates the input, shows a blocking progress dialog, and then, on a background thread,
 * compresses each picked image and passes everything to XiaoZuUtils.faTieAction along with this
 * activity's Handler. handleMessage reads a FaTieBean from message 0, deletes the temp directory,
 * and either finishes with the new talk id as the result or lets the user submit again. Title,
 * body and image paths are saved as a draft in the default SharedPreferences on back exit. On
 * start, a non-empty draft prompts the user: confirming restores it and cancelling clears it. When
 * the incoming group has id 10, a dialog lets the user switch the target group to any entry in
 * XiaoZuUtils.sFenZuItems.
 */
package com.galnovel.xiaozu;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.imagefinder.FinderActivity;
import com.galnovel.imagefinder.views.ImagePickerActoinListener;
import com.galnovel.imagefinder.views.ImagePickerView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xiaozu.beans.FaTieBean;
import com.galnovel.xiaozu.beans.FenZuItemBean;
import com.galnovel.xiaozu.utils.XiaoZuUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 发帖
 *
 */
public class FaTieActivity extends FatherActivity implements ImagePickerActoinListener, PublicDialogListener,
		Handler.Callback {

	/**
	 * Target group, read from the "item" extra in initViews. It must be present, because setTitles
	 * and the id-10 check dereference it straight away. Picking a row in the group dialog replaces
	 * it.
	 */
	public FenZuItemBean fenZuItem = null;
	/**
	 * The three keys below name the draft entries in the default SharedPreferences. saveDraft,
	 * showDraftTip, confirmAction and clearDraft all read or write through them, so they must stay
	 * in step.
	 */
	public final String titleKey = "titleKey";
	public final String contentKey = "contentKey";
	public final String picsKey = "picsKey";

	/**
	 * Id passed to showDialog in submitPost and to removeDialog in handleMessage; onCreateDialog
	 * builds the progress dialog for it.
	 */
	public final int progressDialogId = 1;
	public Handler handler = null;
	/**
	 * Cleared on the first tap and set back only when validation fails or handleMessage reports a
	 * non-success status, so taps while a post is in flight do nothing.
	 */
	public boolean canSubmit = true; // 防止重复点击

	public ImagePickerView imagePicker = null;
	// 选择分组的提示框
	public Dialog fenZuDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiaozu_fatie);
		initViews();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Back and outside touches cannot close this dialog; only removeDialog in handleMessage
		// does.
		case progressDialogId:
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.xiaozu_fatie_ing_tip));
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 初始化views
	 */
	private void initViews() {
		/**
		 * handler
		 */
		handler = new Handler(this);

		// 是否是从草稿来进入的
		showDraftTip();

		// 分组相关
		fenZuItem = (FenZuItemBean) getIntent().getSerializableExtra("item");
		setTitles();

		// 往分组按钮
		View chooseView = findViewById(R.id.choose_fenzu_view);
		// Only group id 10 shows the group chooser; every other group posts straight to the group
		// given in the intent.
		if (fenZuItem.getId() == 10) {
			// 如果当前是分组10
			chooseView.setVisibility(View.VISIBLE);
			chooseView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showFenZuDialog();
				}
			});
		} else {
			chooseView.setVisibility(View.GONE);
		}

		// 提交帖子
		Button actionBtn = (Button) findViewById(R.id.action_button);
		actionBtn.setText(R.string.xiaozu_fatieaction_tip);
		actionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Order matters: lock first, then validate, and unlock only if validation fails.
				// On success the lock stays until handleMessage releases it.
				if (canSubmit) {
					canSubmit = false;
					boolean validateOK = validateInput();
					if (!validateOK) {
						canSubmit = true;
					}
					if (validateOK) {
						submitPost();
					}
				}
			}
		});

		// 返回按钮
		ImageButton backImageButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The on-screen back button saves the draft instead of discarding it, the same as
				// the hardware back key in onKeyDown.
				saveAndExit();
			}
		});

		/**
		 * 图片
		 */
		imagePicker = (ImagePickerView) findViewById(R.id.images_picker_layout);
		// Taps on the picker's add button reach this activity through onActionButtonClicker.
		imagePicker.usePicButton(); // 使用+
		imagePicker.setImagePickerActoinListener(this);
	}

	/**
	 * 显示草稿提示语
	 */
	private void showDraftTip() {
		// A draft counts as present if the saved title or body is non-empty or at least one image
		// path is stored. The dialog answers through confirmAction (restore) or cancelAction
		// (clear).
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		String titleRestore = shared.getString(titleKey, "");
		String contentRestore = shared.getString(contentKey, "");
		ArrayList<String> picPaths = PublicUtils.getPreStringList(shared, picsKey);
		if (!"".equals(titleRestore) || !"".equals(contentRestore)
				|| (picPaths != null && picPaths.size() > 0)) {
			PublicUtils.infoTipDialog(this, R.string.xiaozu_fatie_notnull_title_tip,
					R.string.xiaozu_fatie_notnull_content_tip, this);
		}
	}

	/**
	 * 保存
	 */
	private void saveDraft() {
		EditText titleEditText = (EditText) findViewById(R.id.huati_title);
		EditText contentEditText = (EditText) findViewById(R.id.huati_content);
		String title = titleEditText.getText().toString();
		String content = contentEditText.getText().toString();

		// Each text field is committed in its own edit, and the image list is stored under
		// picsKey. An empty form writes empty strings, which showDraftTip treats as no draft.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		shared.edit().putString(titleKey, title).commit();
		shared.edit().putString(contentKey, content).commit();
		PublicUtils.setPreStringList(shared, picsKey, imagePicker.getItems());
	}

	/**
	 * 设置头处的分组名称 以及 选择分组按钮中的分组名称
	 */
	private void setTitles() {
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		TextView chooseFenZuTextview = (TextView) findViewById(R.id.choose_fenzu_textview);
		// Called at start and again after a group is picked, so both labels follow fenZuItem.
		topTitle.setText(fenZuItem.getTitle());
		chooseFenZuTextview.setText(fenZuItem.getTitle());
	}

	/**
	 * 提交帖子
	 */
	private void submitPost() {
		// The progress dialog stays up until handleMessage removes it, whatever the outcome.
		showDialog(progressDialogId);
		EditText titleEditText = (EditText) findViewById(R.id.huati_title);
		EditText contentEditText = (EditText) findViewById(R.id.huati_content);

		titleEditText.clearFocus();
		contentEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (titleEditText.hasFocus()) {
			imm.hideSoftInputFromWindow(titleEditText.getWindowToken(), 0);
		} else if (contentEditText.hasFocus()) {
			imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		}
		// The text is read on the UI thread into finals so the worker thread below never touches
		// the EditTexts.
		final String title = titleEditText.getText().toString();
		final String content = contentEditText.getText().toString();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 压缩图片
				ArrayList<String> paths = new ArrayList<String>();
				// Each picked path is compressed through PublicUtils.compressPic, and the returned
				// paths are what gets uploaded, in the same order.
				ArrayList<String> oldPaths = imagePicker.getItems();
				for (String path : oldPaths) {
					String newPath = PublicUtils.compressPic(FaTieActivity.this, path);
					paths.add(newPath);
				}
				// The Handler is passed along with the data. handleMessage expects the result as
				// what 0 carrying a FaTieBean.
				XiaoZuUtils.faTieAction(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(),
						fenZuItem.getId(), title, content, paths, handler);
			}
		}).start();
	}

	/**
	 * Lists every group in XiaoZuUtils.sFenZuItems for the chooser dialog and highlights the
	 * current fenZuItem. A row tap makes that group the target, closes fenZuDialog and refreshes
	 * the titles.
	 */
	public class FenZuAdapter extends BaseAdapter {

		public Context context = null;
		public LayoutInflater inflater;

		public class ViewHolder {
			public TextView titleView;
		}

		public FenZuAdapter(Context context) {
			super();
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return XiaoZuUtils.sFenZuItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the bean; getView reads the bean from
			// sFenZuItems directly.
			return arg0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no view to recycle; its TextView is cached in a
			// ViewHolder kept in the plain tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (LinearLayout) inflater.inflate(R.layout.xiaozu_choose_fenzu_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.choose_item_textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FenZuItemBean item = XiaoZuUtils.sFenZuItems.get(position);
			holder.titleView.setText(item.getTitle());
			// The colour is reset on every bind because a recycled row may still carry the
			// highlight from another position.
			holder.titleView.setTextColor(getResources().getColor(R.color.xiaozu_choosefenzu_item_textviewcolor));
			if (item.getId() == fenZuItem.getId()) {
				holder.titleView.setTextColor(getResources().getColor(R.color.taoluncolor));
			}
			// The position goes under the keyed tag tag_one so it does not overwrite the
			// ViewHolder held in the plain tag; the click handler reads it back.
			convertView.setTag(R.id.tag_one, position);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int index = (Integer) (arg0.getTag(R.id.tag_one));
					fenZuItem = XiaoZuUtils.sFenZuItems.get(index);
					fenZuDialog.dismiss();
					setTitles();
				}
			});
			return convertView;
		}
	}

	private void showFenZuDialog() {
		fenZuDialog = new Dialog(this, R.style.public_dialog_style);
		fenZuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		fenZuDialog.setContentView(R.layout.xiaozu_choose_fenzu);
		fenZuDialog.setCanceledOnTouchOutside(true);
		// 加载数据
		ListView listView = (ListView) fenZuDialog.findViewById(R.id.choose_listview);
		FenZuAdapter adapter = new FenZuAdapter(this);
		listView.setAdapter(adapter);
		// 设置长度
		Window dialogWindow = fenZuDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The dialog is sized from the screen: for example, 1080x1920 gives a 810 by 1280 window.
		p.width = 3 * PublicUtils.screenWidth / 4;
		p.height = 2 * PublicUtils.screenHeight / 3;
		dialogWindow.setAttributes(p);
		// 显示
		fenZuDialog.show();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called when the user declines the draft prompt raised by showDraftTip.
	 */
	@Override
	public void cancelAction() {
		// 不恢复，清掉草稿
		clearDraft();
	}

	/**
	 * Called when the user accepts the draft prompt. Images are loaded only if at least one path
	 * was saved.
	 */
	@Override
	public void confirmAction() {
		// 恢复上一次
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		String titleRestore = shared.getString(titleKey, "");
		String contentRestore = shared.getString(contentKey, "");
		ArrayList<String> picPaths = PublicUtils.getPreStringList(shared, picsKey);
		EditText titleEditText = (EditText) findViewById(R.id.huati_title);
		EditText contentEditText = (EditText) findViewById(R.id.huati_content);
		titleEditText.setText(titleRestore);
		contentEditText.setText(contentRestore);
		if (picPaths != null && picPaths.size() > 0) {
			imagePicker.loadData(picPaths);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after saveAndExit skips the default back handling; finish() already
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			saveAndExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存退出
	 */
	private void saveAndExit() {
		saveDraft();
		finish();
	}

	/**
	 * 清掉草稿
	 */
	private void clearDraft() {
		// Writes empty values instead of removing the keys; showDraftTip reads an empty title,
		// body and list as no draft.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		shared.edit().putString(titleKey, "").commit();
		shared.edit().putString(contentKey, "").commit();
		ArrayList<String> paths = new ArrayList<String>();
		PublicUtils.setPreStringList(shared, picsKey, paths);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what 0 is handled. Status "5" is success, "-1" and "-2" show a network or parse
		// error toast, and any other status just re-enables submitting.
		if (msg.what == 0) {
			FaTieBean details = (FaTieBean) msg.obj;

			// 删除临时文件
			File tempFile = new File(PublicUtils.getFilePath(this, PublicUtils.getTempDir()));
			// The temp directory is deleted for every status, before the outcome is checked.
			if (tempFile.exists()) {
				PublicUtils.deleteFile(tempFile);
			}

			// 关闭对话框
			removeDialog(progressDialogId);
			// 成功
			if ("5".equals(details.getStatus())) {
				// 提示
				PublicUtils.toastInfo(this, R.string.xiaozu_fatie_success_tip);
				clearDraft();

				// The launching intent is reused as the result data, with result "5" and the new
				// talkId added.
				Intent data = getIntent();
				data.putExtra("result", "5");
				data.putExtra("talkid", details.talkId);
				setResult(RESULT_OK, data);
				finish();
			} else if ("-1".equals(details.getStatus())) {
				// 提示
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
				canSubmit = true;
			} else if ("-2".equals(details.getStatus())) {
				// 提示
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
				canSubmit = true;
			} else {
				// 其他答案，都可以继续提交
				canSubmit = true;
			}
		}
		return false;
	}

	/**
	 * 是否能提交，对标题和文字各有要求
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Checks run in order and stop at the first failure with a toast: title empty, title under
		// 4 characters, title over 50, body empty, body over 1000. For example, a 3-character
		// title fails the second check and shows the too-short text formatted with 4.
		EditText titleEditText = (EditText) findViewById(R.id.huati_title);
		EditText contentEditText = (EditText) findViewById(R.id.huati_content);
		String title = titleEditText.getText().toString();
		String content = contentEditText.getText().toString();
		if (title.length() == 0) {
			PublicUtils.toastInfo(this, R.string.xiaozu_fatie_title_nulltip);
			return false;
		}
		if (title.length() < 4) {
			PublicUtils.toastInfo(this,
					String.format(getResources().getString(R.string.xiaozu_fatie_title_tooshorttip), 4));
			return false;
		}
		if (title.length() > 50) {
			PublicUtils.toastInfo(this,
					String.format(getResources().getString(R.string.xiaozu_fatie_title_toolongtip), 50));
			return false;
		}
		if (content.length() == 0) {
			PublicUtils.toastInfo(this, R.string.xiaozu_fatie_content_nulltip);
			return false;
		}
		if (content.length() > 1000) {
			PublicUtils.toastInfo(this,
					String.format(getResources().getString(R.string.xiaozu_fatie_content_toolongtip), 1000));
			return false;
		}
		return true;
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4 pairs with the image finder started in onActionButtonClicker; its "data"
		// list goes to imagePicker.loadData.
		if (requestCode == 4) {
			if (data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<String> result = (ArrayList<String>) data.getSerializableExtra("data");
				if (result != null) {
					imagePicker.loadData(result);
				}
			}
		}
	}

	@Override
	public void onActionButtonClicker() {
		// Passes the current image paths as "data" with finder_type 0; the result comes back under
		// request code 4 to onActivityResult.
		Intent intent = new Intent();
		intent.setClass(this, FinderActivity.class);
		intent.putExtra("data", imagePicker.getItems());
		intent.putExtra("finder_type", 0);
		startActivityForResult(intent, 4);
	}
}

/*
 * Lets the user edit the biji text of the record passed in under the "record" extra, with a live
 * count of remaining characters. The title-bar save button sends the edit through RecordPresenter
 * only when the text differs from the record's stored biji. While the request runs, a progress
 * dialog (id 1005) is shown; success or fail removes it. On success, and on an unchanged save, the
 * activity returns result code 2 with the text under "biji".
 */
package com.galnovel.fortunetarot.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.RecordPresenter;
import com.galnovel.publicutils.PublicUtils;

public class RecordBiJiActivity extends BaseActivity implements ResponseHandler {

    /**
     * Built in createPresenter without a view; responses reach this activity because save() sets
     * it as the response handler before each request.
     */
    public RecordPresenter presenter;
    public RecordEntity recordEntity = null;

    public EditText editText = null;
    public TextView numTipTextView = null;

    /**
     * Used only for the countdown tip; this code does not stop the user typing past it.
     */
    public int maxLength = 500;
    /**
     * Holds the editor text captured at save or back, and is what finishWithResult returns.
     */
    public String currentText = "";

    @Override
    public void fail() {
        // Only the progress dialog is removed, so the screen stays open and the user can save
        // again.
        removeDialog(1005);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_record_biji;
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new RecordPresenter(null);
        return presenter;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initView() {
        //设置返回
        setBackVisible(true);
        setTitleVisible(true);

        setTitleText(getResources().getString(R.string.record_biji_title));

        Intent intent = getIntent();
        // The record extra is required: recordEntity is dereferenced just below and again in save
        // and handleBack.
        recordEntity = (RecordEntity) intent.getSerializableExtra("record");

        //设置标题右方按钮
        setRightButton(R.mipmap.record_top_biji_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        //后退键事件
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        editText = (EditText) findView(R.id.biji_edittext);
        numTipTextView = (TextView) findView(R.id.numtip_textview);

        // A blank stored biji leaves the editor empty and the tip unset until the first edit fires
        // the watcher.
        String biji = recordEntity.getBaseinfos().getBiji();
        if (!PublicUtils.isBlank(biji)) {
            editText.setText(biji);
            updateCountTip(biji);
        }

        editText.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCountTip(s.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void updateCountTip(String text) {
        // Remaining count is maxLength minus the current length, e.g. 120 characters show 380;
        // beyond 500 characters the tip goes negative.
        int length = maxLength - text.length();
        numTipTextView.setText(String.valueOf(length));
    }

    private void handleBack() {
        currentText = editText.getText().toString();

        System.out.println("@@@backAction-->" + recordEntity.getBaseinfos().getBiji());
        // Unchanged text closes the screen with no result, so the caller sees no change.
        if (recordEntity.getBaseinfos().getBiji().equals(currentText)) {
            finish();
        } else {
            //如果有修改,提示是否保存
            DialogUtils.getInstance().showInfoDialog(this, getResources().getString(R.string.record_biji_exist_tip), getResources().getString(R.string.record_biji_exist_content_tip), getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
    }

    private void save() {
        currentText = editText.getText().toString();

        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editText.hasFocus()) {
            // The keyboard is hidden only when the editor holds focus; focus is then cleared
            // either way.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();


        // An unchanged save skips the request but still returns result code 2 with the same text.
        if (recordEntity.getBaseinfos().getBiji().equals(currentText)) {
            finishWithResult();
        } else {

            // showDialog with 1005 makes onCreateDialog build the non-dismissable progress dialog.
            showDialog(1005);

            int recordid = 0;
            try {
                // A non-numeric or missing id leaves recordid at 0, and the request is still sent.
                recordid = Integer.parseInt(recordEntity.getBaseinfos().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All presenter fields must be set before startRequestByCode, which answers through
            // success or fail.
            presenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(RecordBiJiActivity.this));
            presenter.setRecordid(recordid);
            presenter.setBiji(currentText);
            presenter.setmResponseHandler(this);
            presenter.startRequestByCode(RequestCode.REQUEST_RECORD_MODIFY);
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("biji", currentText);
        // Result code 2 is the code RecordCheckBiJiActivity checks before reading "biji".
        setResult(2, data);
        finish();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // 1005 is the id shared by showDialog and removeDialog in this class.
            case 1005:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setCanceledOnTouchOutside(false);
                ((ProgressDialog) dialog).setMessage(getResources().getString(R.string.record_biji_savingtip));
                break;
            default:
                // Any other id yields null.
                break;
        }
        return dialog;
    }

    @Override
    public void success(String msg) {
        removeDialog(1005);

        // The server message is shown as a toast before the edited text is returned to the caller.
        PublicUtils.toastInfo(this, msg);
        finishWithResult();
    }
}

/*
 * Shows a record's biji read-only and opens RecordBiJiActivity to edit it under request code 1005.
 * An edit result (code 2) stores the new text in the record, redraws the view and sets the
 * modified flag. Back, from either the title bar or the system key, returns result code 2 with
 * "recordid" and "biji" only when an edit came back, and otherwise finishes with no result set.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

public class RecordCheckBiJiActivity extends BaseActivity {

    public RecordEntity recordEntity = null;

    public CustomFontTextView contentView = null;
    public CustomFontTextView noContentView = null;

    /**
     * Set only by an edit result and never cleared, so one successful edit makes back report the
     * change.
     */
    public boolean modified = false;
    /**
     * Latest text returned by the editor, sent back to this screen's caller.
     */
    public String biji = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_record_checkbiji;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; this screen works only from the record passed in.
        return null;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initView() {
        //设置返回
        setBackVisible(true);
        setTitleVisible(true);

        setTitleText(getResources().getString(R.string.record_checkbiji_title));

        Intent intent = getIntent();
        recordEntity = (RecordEntity) intent.getSerializableExtra("record");

        contentView = (CustomFontTextView) findView(R.id.record_biji_content);
        noContentView = (CustomFontTextView) findView(R.id.record_biji_no_content);

        //设置标题右方按钮
        setRightButton(R.mipmap.record_top_bijibianji_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEdit();
            }
        });

        //后退键事件
        setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

        updateBiJi();
    }

    private void finishWithResult() {
        int recordid = 0;
        try {
            // A non-numeric id makes the reported recordid 0.
            recordid = Integer.parseInt(recordEntity.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no edit, no result is set, so the caller gets the default cancelled result.
        if (modified) {
            Intent data = new Intent();
            data.putExtra("recordid", recordid);
            data.putExtra("biji",biji);
            setResult(2, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void updateBiJi() {
        if (!PublicUtils.isBlank(recordEntity.getBaseinfos().getBiji())) {
            noContentView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // Both branches keep contentView visible and pad it with eight newlines; when the biji
            // is blank it holds only those lines, and noContentView is shown as well.
            contentView.setText(recordEntity.getBaseinfos().getBiji()+"\n\n\n\n\n\n\n\n");
        } else {
            noContentView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText("\n\n\n\n\n\n\n\n");
        }
    }

    private void startEdit() {
        Intent intent = new Intent(this, RecordBiJiActivity.class);
        intent.putExtra("record", recordEntity);
        // The record is passed on as is, so the editor compares its text against this record's
        // current biji.
        startActivityForResult(intent,1005);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the editor's finishWithResult produces code 2 here, so data carries "biji" when
        // this branch runs.
        if (resultCode == 2 && requestCode == 1005) {
            modified = true;
            biji = data.getStringExtra("biji");
            // Writing the text back into the record means a second edit starts from, and is
            // compared against, the new text.
            recordEntity.getBaseinfos().setBiji(biji);
            updateBiJi();
        }
    }
}

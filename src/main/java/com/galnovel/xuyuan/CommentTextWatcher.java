/*
 * After each edit, cuts the comment to its first 100 characters and shows the length as count/100
 * in zishuHintView.
 */
package com.galnovel.xuyuan;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a comment to 100 characters and shows the count.
 */
public class CommentTextWatcher implements TextWatcher {
	static final int MAX = 100;
	final YuanWangDetailActivity activity;

	public CommentTextWatcher(YuanWangDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX) {
			// Deleting here fires this watcher again; that second pass finds at most 100
			// characters and only updates the count.
			s.delete(MAX, s.length());
		}
		activity.zishuHintView.setText(s.length() + "/" + MAX);
	}
}

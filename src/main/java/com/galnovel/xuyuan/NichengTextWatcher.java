/*
 * After each edit, cuts the nickname to its first 30 characters and shows the length as count/30
 * in nichengHintView.
 */
package com.galnovel.xuyuan;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a nickname to 30 characters and shows the count.
 */
public class NichengTextWatcher implements TextWatcher {
	static final int MAX = 30;
	final YuanWangDetailActivity activity;

	public NichengTextWatcher(YuanWangDetailActivity activity) {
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
			// Deleting here fires this watcher again; that second pass finds at most 30 characters
			// and only updates the count.
			s.delete(MAX, s.length());
		}
		activity.nichengHintView.setText(s.length() + "/" + MAX);
	}
}

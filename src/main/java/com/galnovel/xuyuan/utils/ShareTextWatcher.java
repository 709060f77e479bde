/*
 * Caps the share text held in the Utils static fields and keeps the counter view current after
 * each edit.
 */
package com.galnovel.xuyuan.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the share text within Utils.sShareMaxLength and shows the count.
 */
public class ShareTextWatcher implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		Utils.sShareContent = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > Utils.sShareMaxLength) {
			// Overflow is cut from the end. With a limit of 140 and 150 chars typed, chars 140 to
			// 149 go and the counter shows 140/140.
			s.delete(Utils.sShareMaxLength, s.length());
		}
		Utils.sShareHintView.setText(s.length() + "/" + Utils.sShareMaxLength);
	}
}

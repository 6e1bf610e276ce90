/*
 * TextWatcher that truncates an EditText to maxLen characters after each change.
 */
package com.welmelor.app.smarthome.until;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入框最多 maxLen 个字符，超出部分删去。
 */
public class MaxLengthWatcher implements TextWatcher {

	private final int maxLen;
	private final EditText editText;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLen) {
			// The delete fires this watcher again, but that pass sees length maxLen and does
			// nothing. For example, with maxLen 4, pasting "abcdef" leaves "abcd".
			s.delete(maxLen, s.length());
			// Puts the cursor at the new end.
			editText.setSelection(s.length());
		}
	}
}

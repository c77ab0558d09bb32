/*
 * Watches an EditText and, once its text grows past a limit, shows a toast and drops the last
 * character. Only afterTextChanged does any work, and after each edit it moves the cursor to the
 * end.
 */
package com.calravo.purchase.microshop.util;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.calravo.core.utils.toast.ToastUtils;

public class MaxLengthWatcher implements TextWatcher {
	private int maxLength = 0;
	private EditText editText = null;
	private Activity activity;
	private String message;

	public MaxLengthWatcher(Activity activity, int maxLength, EditText editText, String ms) {
		this.activity = activity;
		this.maxLength = maxLength;
		this.editText = editText;
		message = ms;
	}

	@Override
	public void afterTextChanged(Editable editable) {

		String temp = editable.toString();
		int length = temp.length();
		int cnLength = temp.getBytes().length;
			try {
				// Both checks must hold: more than maxLength characters and more than twice
				// maxLength bytes in the default charset. With maxLength 10, 11 ASCII letters (11
				// bytes) pass untouched, while 11 Chinese characters (33 bytes in UTF-8) are cut
				// to 10.
				if (length > maxLength && cnLength > 2 * maxLength) {
					ToastUtils.show(activity, message);
					String subStr = temp.substring(0, temp.length() - 1);
					editText.setText(subStr);
				}
				//光标在文字后面
				Selection.setSelection(editText.getText(), editText.getText().length());
			} catch (Exception e) {
				Log.i("TTT", "e.toString() " + e.toString());
			}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}

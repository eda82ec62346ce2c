/*
 * Resizes the EditText it is built with as its content changes; only afterTextChanged acts, so the
 * size is chosen again after every edit, including one that clears the field.
 */
package com.gl.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.dorlevel.base.activity.CzBaseActivity;

/**
 * Text size 16 while the field is empty, 20 once it has text.
 */
public class TextSizeWatcher implements TextWatcher {
	private final EditText editText;

	public TextSizeWatcher(CzBaseActivity activity, EditText editText) {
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
		// Checked on the whole content after each edit, so deleting the last character drops the
		// size back; setTextSize with one argument takes scaled pixel units.
		if (s.length() == 0)
			editText.setTextSize(16);
		else
			editText.setTextSize(20);
	}
}

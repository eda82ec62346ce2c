/*
 * Watches the SMS code field of CzChangePhoneActivity and calls its static triggerSubmit; the
 * other two callbacks are empty.
 */
package com.gl.app;

import android.text.Editable;
import android.text.TextWatcher;

import com.dorlevel.me.CzChangePhoneActivity;

/**
 * Submits the phone binding as soon as the four-digit SMS code is typed.
 */
public class CodeInputWatcher implements TextWatcher {
	final CzChangePhoneActivity activity;

	public CodeInputWatcher(CzChangePhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Because the length must be exactly four, retyping the fourth digit submits again, and
		// text longer than four never submits.
		if (s.length() == 4) {
			CzChangePhoneActivity.triggerSubmit(activity);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}

/*
 * Reacts to edits of the activity's phone input, using AddressPanel to switch the delete button
 * and fill the contact label. Only afterTextChanged acts.
 */
package com.gl.app;

import android.text.Editable;
import android.text.TextWatcher;

import com.ralronia.R;

class PhoneTextWatcher implements TextWatcher {

	final AddressPanel owner;
	
	PhoneTextWatcher(AddressPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		
		int len = s.length();
		
		String phoneStr = s.toString();


		// 如果小于11位，显示删除按钮
		if (len > 0 && len < 11) {

			// One to ten characters shows delete and clears the label; empty or longer than eleven
			// characters leaves the views as they were.
			owner.toggleContactViews(true);

			owner.activity.localPhoneLabel.setText("");
		} else if (len == 11) { // 如果刚好等于11位
			
			String savedPhone = AppPrefs.getString("PREFS_PHONE_NUMBER");

			// 如果给出的手机号码等于已经保存的手机号，则显示默认号码提示
			if (phoneStr.equals(savedPhone)) {
				
				// The location bracket is added only when the carrier name has more than one
				// character, so an empty carrier gives the bare default-phone text.
				String labelName = CzUtil.carrierName(savedPhone).length() > 1
						|| CzUtil.carrierName(savedPhone).length() > 1 ? " ("
						+ ContactNameResolver.resolveLocation(
								savedPhone, false, owner.activity).replace(" ", "")
								+ CzUtil.carrierName(savedPhone) + ")" : "";

				labelName = AppConfig.appContext.getString(R.string.default_phone)
						+ labelName;

				owner.activity.localPhoneLabel.setText(labelName);
				
			} else {

				owner.showPhoneContact(phoneStr);

			}
			
			// Sent for every eleven-character entry, whether or not it is the saved number.
			owner.activity.handler.sendEmptyMessageDelayed(1030, 1000);
		}
		
	}

}

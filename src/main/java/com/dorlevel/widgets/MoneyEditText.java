/*
 * Keeps a decimal number field to at most two digits after the dot by re-editing its own text
 * after every change, then reports each change to an optional listener along with the view's id.
 * The textChange flag marks text set by restrictText, so the afterTextChanged call that this text
 * triggers skips another pass. getMoneyText returns the value with a trailing dot removed.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 价格Edittext
 * 
 */
public class MoneyEditText extends EditText implements TextWatcher {

	private OnTextChangedListener onTextChangedListener;
	private boolean textChange;// 是否由代码改变Text

	public MoneyEditText(Context context) {
		super(context);
		setInputType(android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.addTextChangedListener(this);
	}

	public MoneyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MoneyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.addTextChangedListener(this);
	}

	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		if (!textChange) {
			restrictText();
		}

		// Reset on every pass, so the flag only suppresses the single nested callback caused by
		// the truncating setText. That nested callback also reaches the listener, so a truncation
		// is reported twice.
		textChange = false;

		if (onTextChangedListener != null) {
			onTextChangedListener.afterTextChanged(getText(), getId());
		}
	}

	/*
	 * 限定输入的小数点后的长度：2
	 */
	private void restrictText() {

		String text = getText().toString();

		if (!TextUtils.isEmpty(text)) {
			// 没输入点则无限个
			if (text.contains(".")) {

				int index = text.indexOf(".");
				int length = text.length();

				// Counts the digits after the dot. For "12.3456", index is 2 and last is 6, so
				// sublen is 4 and the text becomes "12.34": all past the second decimal is cut.
				int last = length - 1;
				int sublen = last - index;

				if (sublen > 2) {
					text = text.substring(0, index + 3);

					textChange = true;
					setText(text);
					setSelection(text.length());
				}
			}

			// A lone dot becomes "0." with the cursor after the dot. This setText leaves
			// textChange false, so the nested pass runs restrictText on "0.", which changes
			// nothing.
			if (text.trim().equals(".")) {
				text = ("0" + text);
				setText(text);
				setSelection(2);
			}

		}

	}
	
	public String getMoneyText(){
		
		String money = getText().toString();
		// For example "12." returns "12"; text without a trailing dot is returned as it is.
		if(money.endsWith(".")){
			money = money.substring(0,money.length()-1);
		} 
		
		return money;
	}

	public interface OnTextChangedListener {

		void afterTextChanged(Editable s ,int id);

		
	}

}

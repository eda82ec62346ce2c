/*
 * Quantity stepper that keeps a number between 1 and 99 in a text view, changes it by one through
 * the minus and plus areas, and reports each change to a NumberChangeListener. The displayed text
 * is the only state: each click reads it back through getNumber, steps it and writes it again.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gl.app.CzUtil;
import com.ralronia.R;

public class NumberControlView extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private RelativeLayout numReduceRl;// 数量-RL
	private RelativeLayout numAddRl;// 数量+RL
	private TextView numShowTv;// 数量TV
	private NumberChangeListener numberChangeListener;// 数量改变接口

	public NumberControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// With attachToRoot set to true, the layout's views are placed inside this LinearLayout,
		// so the findViewById calls below search this view.
		LayoutInflater.from(mContext).inflate(R.layout.number_control, this,true);
		numReduceRl = (RelativeLayout) findViewById(R.id.num_reduce_rl);
		numAddRl = (RelativeLayout) findViewById(R.id.num_add_rl);
		numShowTv = (TextView) findViewById(R.id.num_show_tv);
		numReduceRl.setOnClickListener(this);
		numAddRl.setOnClickListener(this);
	}

	/**
	 * 获取数量
	 */
	public int getNumber() {
		String numStr = numShowTv.getText().toString();
		// Falls back to 1 when the text is not an integer, such as an empty text, and prints the
		// parse error.
		int num = 1;
		try {
			num = Integer.parseInt(numStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return num;
	}

	public void setOnNumberChangeListener(NumberChangeListener numberChangeListener) {
		this.numberChangeListener = numberChangeListener;
	}

	/**
	 * setOnNumberChangeListener must be called before any click that changes the number, because the
	 * listener is called without a null check. isAdd is true for an increase.
	 */
	@Override
	public void onClick(View v) {
		int num = getNumber();
		switch (v.getId()) {
		case R.id.num_reduce_rl:

			// A step happens only when CzUtil.isDoubleClick() returns false and the result stays
			// within 1 to 99. At 1 minus does nothing, at 99 plus does nothing, and in those cases
			// the listener is not called.
			if (!CzUtil.isDoubleClick()) {
				if (num > 1) {
					num = num - 1;
					numShowTv.setText(num + "");
					numberChangeListener.onNumberChange(num, false);
				}
			}

			break;
		case R.id.num_add_rl:

			if (!CzUtil.isDoubleClick()) {
				if (num < 99) {
					num = num + 1;
					numShowTv.setText(num + "");
					numberChangeListener.onNumberChange(num, true);
				}
			}
			break;
		default:
			break;
		}

	}

	// 数量改变接口
	public interface NumberChangeListener {
		void onNumberChange(int number, boolean isAdd);
	}
}

package com.dorlevel.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorlevel.item.CzAdConfigItem;
import com.gl.app.AdManager;

/**
 * One-line notice bar that scrolls an ad's text (name, or its description when the name is
 * empty); a tap opens the ad.
 */
public class CzNoticeView extends TextView {

	public CzNoticeView(Context context) {
		super(context);
		init();
	}

	public CzNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		// 选中状态下跑马灯才会滚动
		setSelected(true);
	}

	public void setData(CzAdConfigItem item) {
		if (item == null) {
			return;
		}
		setText(TextUtils.isEmpty(item.name) ? item.desc : item.name);
		AdManager.getInstance().setClickHandler(getContext(), this, item);
	}
}

package com.gl.app;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {

	private final ContactDetail detail;
	private final UserProfile item;
	final InformationAdapter activity;

	ActivityClickListener(InformationAdapter activity,UserProfile item,ContactDetail detail) {
		this.activity = activity ;
		this.item = item;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (!CzUtil.isDoubleClick()) {
		    if(CzUtil.isDateNotPassed(item.getValidTime())){ // item.getValidTime()其实是结束时间的意思
                CzUtil.handleRichMessageClick(detail, activity.activity);
            }else{
                CzUtil.showToast("活动已结束，赶快去参加其他活动吧");
            }
		}
	}

}

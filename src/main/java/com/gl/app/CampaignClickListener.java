/*
 * Click handler for campaign rows in InformationAdapter. It opens the rich message while the item
 * is still valid and otherwise shows a toast that the campaign has ended. Rapid repeat taps are
 * ignored.
 */
package com.gl.app;

import android.view.View;

class CampaignClickListener implements View.OnClickListener {

	private final ContactDetail detail;
	private final UserProfile item;
	final InformationAdapter adapter;

	CampaignClickListener(InformationAdapter adapter,UserProfile item,ContactDetail detail) {
		this.adapter = adapter;
		this.item = item;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (!CzUtil.isDoubleClick()) {
		    if(CzUtil.isDateNotPassed(item.getValidTime())){ // item.getValidTime()其实是结束时间的意思
                CzUtil.handleRichMessageClick(detail, adapter.activity);
            }else{
                CzUtil.showToast("活动已结束，赶快去参加其他活动吧");
            }
		}
	}

}

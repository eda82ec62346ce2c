/*
 * Shows the text of a JPush notification's alert extra on a titled screen. Text over 200
 * characters is cut to its first 198, and a show-more row reveals the full text, rendered as HTML,
 * when tapped. Resume and pause are reported to MobclickAgent.
 */
package com.dorlevel.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevel.base.activity.CzBaseActivity;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

public class JPushActivity extends CzBaseActivity implements View.OnClickListener {

	private TextView contentText;
	private LinearLayout showMoreLayout;
	private String fullContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addLayout(R.layout.cz_jpush_msg_layout);
		initViews();
		titleText.setText(getResources().getString(R.string.info_notice));
		showLeftImage(R.drawable.cz_back_selecter);

		// Must run after addLayout, since it looks up views inside that layout.
		initContentViews();

		Intent intent = getIntent();
		if (null != intent) {
			try {
				String alert = intent.getExtras().getString(
						"cn.jpush.android.ALERT");
				if (TextUtils.isEmpty(alert)) {
					finish();
				}
				// 长度大于200时折叠显示，点击显示更多再显示全部
				if (alert.length() > 200) {
					showMoreLayout.setVisibility(View.VISIBLE);
					fullContent = alert;
					// Example: a 250-character alert shows characters 0 to 197, while all 250 are
					// kept in fullContent for the show-more tap.
					alert = alert.substring(0, 198);

				}
				contentText.setText(alert);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}

		}
	}

	private void initContentViews() {
		contentText = (TextView) this.findViewById(R.id.tv_content);
		showMoreLayout = (LinearLayout) this.findViewById(R.id.ll_showmore);
		showMoreLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_showmore:
			// 显示全部显示，隐藏显示更多
			contentText.setText(Html.fromHtml(fullContent));
			showMoreLayout.setVisibility(View.GONE);

			break;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this.activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.activity);
	}

}

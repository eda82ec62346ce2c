// Stand-in for the Alibaba feedback SDK's feedback page (feedback service, not served): a text box, a
// contact box (optional) and a send button; sending keeps the text and contact in FeedbackAPI.sent,
// thanks the user and clears the boxes.
package com.alibaba.sdk.android.feedback.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FeedbackFragment extends Fragment {

	private static final String TAG = "FeedbackFragment";

	private EditText input, contact;

	public FeedbackFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context ctx = inflater.getContext();
		int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		input = new EditText(ctx);
		input.setHint("请输入您的意见或建议");
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		input.setSingleLine(false);
		input.setMinLines(5);
		input.setGravity(Gravity.TOP | Gravity.START);
		root.addView(input, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		contact = new EditText(ctx);
		contact.setHint("联系方式（选填）");
		contact.setSingleLine(true);
		root.addView(contact, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button send = new Button(ctx);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		root.addView(send, lp);
		return root;
	}

	private void send() {
		String text = input.getText().toString().trim();
		Context ctx = getContext();
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(ctx, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		String who = contact.getText().toString().trim();
		// The entry goes only into this in-memory list and the log, with no network request, while
		// the SDK's page submits feedback to its service.
		FeedbackAPI.sent.add(new String[] { text, who });
		Log.d(TAG, "feedback sent: " + text + " (contact: " + who + ")");
		input.setText("");
		contact.setText("");
		Toast.makeText(ctx, "反馈已提交，谢谢！", Toast.LENGTH_SHORT).show();
	}
}

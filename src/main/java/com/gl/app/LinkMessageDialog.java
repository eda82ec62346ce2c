/*
 * Shows an alert dialog whose scrollable message text has its links made clickable.
 */
package com.gl.app;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralronia.R;

public class LinkMessageDialog {

	private Context context;

	public LinkMessageDialog(Context context) {
		this.context = context;
	}

	private ScrollView createScrollView(String data) {
		ScrollView s = new ScrollView(context);
		TextView t = new TextView(context);
		SpannableString aboutBody = new SpannableString(data);
		// Linkify.ALL marks web addresses, emails, phone numbers and map addresses as link spans.
		Linkify.addLinks(aboutBody, Linkify.ALL);
		t.setText(aboutBody);
		t.setTextColor(context.getResources().getColor(R.color.white));
		// Without this movement method, taps on the link spans would not open them.
		t.setMovementMethod(LinkMovementMethod.getInstance());
		// These paddings are in pixels, not density-independent units.
		s.setPadding(14, 2, 10, 12);
		s.addView(t);
		return s;
	}

	public void showLinkDialog(String message, String data) {
		ScrollView content = createScrollView(data);
		new AlertDialog.Builder(context).setTitle(message).setCancelable(true)

		.setIcon(android.R.drawable.ic_dialog_info)

		.setPositiveButton(android.R.string.ok, null)

		.setView(content)

		.create().show();
	}

}

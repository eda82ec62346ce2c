/*
 * Drives the delivery-address row and the phone-number contact label on CzGoodsDetailsActivity.
 * bindViews must run first, because it looks up every view field and registers this panel as the
 * row's click listener; until then the address methods would dereference null fields.
 * showSavedAddress fills the row from a JSON address kept in AppPrefs, and tapping the row opens
 * the address web page. PhoneTextWatcher, held in phoneWatcher, calls back into toggleContactViews
 * and showPhoneContact, which write to views owned by the activity.
 */
package com.gl.app;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dorlevel.item.CzContactItem;
import com.dorlevel.recharge.CzGoodsDetailsActivity;
import com.ralronia.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AddressPanel implements View.OnClickListener {

	public static final char SEPARATOR_CHAR = '\u0406';

	// 收货地址 控件
	public View addressRow;

	public View addressDivider;

	public View promptName;

	public View addressDetailLayout;

	public TextView detailName;
	public TextView detailPhone;
	public TextView detailAddress;
	
	/**
	 * Built with this panel so its callbacks can reach the panel's activity and contact-label
	 * helpers.
	 */
	public TextWatcher phoneWatcher = new PhoneTextWatcher(this);
	
	CzGoodsDetailsActivity activity;
	
	public AddressPanel(CzGoodsDetailsActivity activity, Handler handler) {
		this.activity = activity;
	}
	
	public void bindViews() {

		addressRow = activity.findViewById(R.id.mifi_adress_rl);

		addressDivider = activity.findViewById(R.id.mifi_adress_line);

		promptName = activity.findViewById(R.id.adress_promt_name);

		addressDetailLayout = activity.findViewById(R.id.adress_detail_layout);

		detailName = (TextView) activity.findViewById(R.id.adress_detail_name);

		detailPhone = (TextView) activity.findViewById(R.id.adress_detail_phone);

		detailAddress = (TextView) activity.findViewById(R.id.adress_detail_tv);

		addressRow.setOnClickListener(this);

	}

	/**
	 * The row and its divider line change visibility together, so neither is left showing alone.
	 */
	public void setAddressVisible(boolean visible) {
		if (visible) {
			addressRow.setVisibility(View.VISIBLE);
			addressDivider.setVisibility(View.VISIBLE);
		} else {
			addressRow.setVisibility(View.GONE);
			addressDivider.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示收货地址
	 */
	public void showSavedAddress() {
		// 显示收货地址

		String savedAddress = AppPrefs.getString("JKEY_MIFI_ADRESSINFO");

		// Strings of ten characters or fewer count as no saved address and show the prompt
		// instead; longer ones are parsed as JSON with uname, tel, area and address fields.
		if (savedAddress.length() > 10) {

			promptName.setVisibility(View.GONE);

			// The detail layout is shown before parsing, so if the JSON fails to parse it stays
			// visible with whatever text was set before the failure.
			addressDetailLayout.setVisibility(View.VISIBLE);

			try {

				JSONObject jsonObject = new JSONObject(savedAddress);

				String uname = JsonUtils.getString(jsonObject, "uname");

				detailName.setText(uname);

				String tel = JsonUtils.getString(jsonObject, "tel");

				detailPhone.setText(tel);

				String area = JsonUtils.getString(jsonObject, "area");

				String addr = JsonUtils.getString(jsonObject, "address");

				// Area and street are joined with no separator, e.g. area "X" and address "Y 1"
				// display as "XY 1".
				detailAddress.setText(area + addr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			addressDetailLayout.setVisibility(View.GONE);
			
			promptName.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 收货地址
	 */
	@Override
	public void onClick(View v) {

		// Opens the page whose URL is stored under JKEY_DATA_ADRESS, then records an analytics
		// event for the click.
		LinkRouter.openWeb(AppPrefs.getString("JKEY_DATA_ADRESS"), "", activity);

		MobclickAgent.onEvent(activity, "OrderDetail_Data_Adress");

	}

	/**
	 * Exactly one of the delete and pick-contact buttons is visible: true shows delete, false
	 * shows pick.
	 */
	public void toggleContactViews(boolean showDelete) {
		if (showDelete) {
			activity.deletePhoneButton.setVisibility(View.VISIBLE);
			activity.selectPhoneButton.setVisibility(View.GONE);
		} else {
			activity.deletePhoneButton.setVisibility(View.GONE);
			activity.selectPhoneButton.setVisibility(View.VISIBLE);
		}
	}

	public void showPhoneContact(String phoneNum) {

		// Moves the cursor to the end of the input before the label is rebuilt.
		activity.phoneInput.setSelection(activity.phoneInput.length());

		activity.localPhoneLabel.setText(Html.fromHtml(buildContactLabel(phoneNum)));
	}
	
	/**
	 * Scans every number of every contact in ContactRegistry.contacts; a later match overwrites an
	 * earlier one, so the last matching entry decides the label.
	 */
	public String buildContactLabel(String phoneNum) {
		String textStr = "";

		for (CzContactItem contact : ContactRegistry.contacts) {

			int count = contact.phoneNumbers.size();

			for (int i = 0; i < count; i++) {

				if (contact.phoneNumbers.get(i).equals(phoneNum)) {

					// The bracket is added when either the stored location or the carrier name has
					// more than one character; otherwise only the contact name is used.
					if ((contact.phoneLocations.get(i).length() > 1)
							|| (CzUtil.carrierName(phoneNum).length() > 1)) {
						textStr = contact.name
								+ " ("
								+ contact.phoneLocations.get(i).replace(" ", "")
										+ CzUtil.carrierName(phoneNum) + ")";
					} else {
						textStr = contact.name;
					}

				}

			}

		}

		// Also empty when the number matched a contact whose name is empty, so that case falls
		// through to the not-in-contacts label.
		if (TextUtils.isEmpty(textStr)) {

			String name = ContactNameResolver.resolveLocation(phoneNum, false, activity);

			name = "("
					+ name.replace(" ", "") + CzUtil.carrierName(phoneNum) + ")";

			// Length over 3 means at least two characters between the brackets, e.g. empty
			// location and carrier give "()" of length 2 and only the orange not-in-contacts text
			// is shown.
			if (name.length() > 3) {
				textStr = "<font color=#FF6600>不在通讯录 " + name + "</font>";
			} else {
				textStr = "<font color=#FF6600>不在通讯录 </font>";
			}

		}

		return textStr;
	}
	
}

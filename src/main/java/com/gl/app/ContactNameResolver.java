/*
 * Looks up the location stored for a phone number among the in-memory contacts, first reading the
 * address book when asked and the list is still empty. A null number or no match gives "".
 */
package com.gl.app;

import android.content.Context;

import com.dorlevel.item.CzContactItem;

/**
 * 号码的归属地 (从内存里的联系人中找), 不知道时为 "".
 */
public class ContactNameResolver {

	/**
	 * @param reload 为 true 且联系人还没读过时先读通讯录
	 */
	public static String resolveLocation(String phone, boolean reload, Context context) {
		if (phone == null) {
			return "";
		}
		if (reload && ContactRegistry.contacts.isEmpty() && context != null) {
			ContactRegistry.load(context);
		}
		for (CzContactItem item : ContactRegistry.contacts) {
			int index = item.phoneNumbers.indexOf(phone);
			if (index >= 0 && index < item.phoneLocations.size()) {
				return item.phoneLocations.get(index);
			}
		}
		return "";
	}
}

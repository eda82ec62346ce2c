/*
 * Reads the device address book into a shared in-memory list with one entry per contact id, each
 * holding all its numbers, and offers helpers over that list and over a picked-contact cursor.
 * Numbers are cut down to digits and "+", then lose a +86, 0086 or 13-digit 86 prefix, so later
 * lookups compare bare numbers.
 */
package com.gl.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dorlevel.item.CzContactItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 手机通讯录: 读到内存里的联系人, 以及从选联系人的结果里取号码.
 */
public class ContactRegistry {
	private static final String TAG = "ContactRegistry";
	// 内存里的联系人, 未读取或没有通讯录权限时为空
	public static ArrayList<CzContactItem> contacts = new ArrayList<CzContactItem>();

	/**
	 * 读取通讯录里所有带号码的联系人到 contacts; 没有权限时 contacts 不变
	 */
	public static void load(Context context) {
		// The cursor gives one row per number. Grouping by contact id keeps each contact's numbers
		// together, and the linked map keeps contacts in the order their first number was read.
		LinkedHashMap<String, CzContactItem> byId = new LinkedHashMap<String, CzContactItem>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				// Example: "+86 138-0013-8000" is cleaned to "+8613800138000" and then normalized
				// to "13800138000". A row whose number cleans to "" is skipped.
				String number = normalizePhone(cleanNumber(cursor.getString(2)));
				if (number.length() == 0) {
					continue;
				}
				CzContactItem item = byId.get(id);
				if (item == null) {
					item = new CzContactItem();
					item.contactId = id;
					item.name = cursor.getString(1) == null ? "" : cursor.getString(1);
					item.number = number;
					item.location = "";
					byId.put(id, item);
				}
				// phoneLocations grows at the same index as phoneNumbers, which is how
				// ContactNameResolver pairs a number with its location.
				item.phoneNumbers.add(number);
				// 通讯录里没有归属地
				item.phoneLocations.add("");
			}
		} catch (SecurityException e) {
			Logger.warn(TAG, "no permission to read contacts");
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The shared list is replaced only after the whole cursor has been read, so any early
		// return above leaves the earlier list in place.
		contacts = new ArrayList<CzContactItem>(byId.values());
		Logger.info(TAG, "contacts loaded: " + contacts.size());
	}

	/**
	 * 全部联系人号码, 以逗号分隔 (号码只含数字和 +, 可直接放进 js 字符串)
	 */
	public static String getPhoneNumbers() {
		StringBuilder sb = new StringBuilder();
		for (CzContactItem item : contacts) {
			for (String number : item.phoneNumbers) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(number);
			}
		}
		return sb.toString();
	}

	/**
	 * 选联系人 (ACTION_PICK) 返回的当前行的手机号, 没有号码时为 ""
	 */
	public static String getPhoneFromCursor(Activity activity, Cursor cursor) {
		// A picker that returns phone rows carries the number column directly. A contact-row
		// result has only the id, so that contact's first number is queried instead. Numbers here
		// are cleaned but not normalized.
		int numberColumn = cursor.getColumnIndex(Phone.NUMBER);
		if (numberColumn >= 0) {
			return cleanNumber(cursor.getString(numberColumn));
		}
		String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		String phone = "";
		Cursor phones = activity.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER }, Phone.CONTACT_ID + "=?", new String[] { id }, null);
		if (phones != null) {
			if (phones.moveToFirst()) {
				phone = cleanNumber(phones.getString(0));
			}
			phones.close();
		}
		return phone;
	}

	/**
	 * 去掉国家码前缀 +86 / 0086 / 86 (13 位时)
	 */
	public static String normalizePhone(String phone) {
		if (phone == null) {
			return "";
		}
		phone = phone.trim();
		if (phone.startsWith("+86")) {
			return phone.substring(3);
		} else if (phone.startsWith("0086")) {
			return phone.substring(4);
		} else if (phone.startsWith("86") && phone.length() == 13) {
			return phone.substring(2);
		}
		return phone;
	}

	// 只留数字和 +
	private static String cleanNumber(String number) {
		return number == null ? "" : number.replaceAll("[^0-9+]", "");
	}
}

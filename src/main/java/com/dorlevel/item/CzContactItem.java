/*
 * One address-book contact, passed between components as a Parcelable. writeToParcel writes every
 * field in a fixed order, and the matching CREATOR is a CzContactItemCreator.
 */
package com.dorlevel.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.gl.app.CzContactItemCreator;

import java.util.ArrayList;

/**
 * 通讯录里的一个联系人 (ContactRegistry.load 读出), 以 Parcelable 在组件间传递.
 * phoneNumbers 与 phoneLocations 按下标对应.
 */
public class CzContactItem implements Parcelable {
	/**
	 * Declared as a raw Parcelable.Creator, so whatever reads it gets no generic element type.
	 */
	public static final Parcelable.Creator CREATOR = new CzContactItemCreator();

	public byte flag;
	// 通讯录里的联系人 id
	public String contactId;
	public String name;
	// 首个号码
	public String number;
	public String pinyin;
	public String initials;
	// 首个号码的归属地
	public String location;
	public String photoUri;
	public String lookupKey;
	public String sortKey;
	public String label;
	public int type;
	public int matchStart;
	public int matchLength;
	public String company;
	public String email;
	public String address;
	public String note;
	public String remark;
	// 全部号码及其归属地
	public ArrayList<String> phoneNumbers = new ArrayList<String>();
	public ArrayList<String> phoneLocations = new ArrayList<String>();
	public ArrayList<String> emails = new ArrayList<String>();
	public ArrayList<String> addresses = new ArrayList<String>();

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	// 顺序与 CzContactItemCreator.readFromParcel 一致
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding, removing or reordering a field means changing the reader in the same way, or
		// every later field is read into the wrong member.
		dest.writeByte(flag);
		dest.writeString(contactId);
		dest.writeString(name);
		dest.writeString(number);
		dest.writeString(pinyin);
		dest.writeString(initials);
		dest.writeString(location);
		dest.writeString(photoUri);
		dest.writeString(lookupKey);
		dest.writeString(sortKey);
		dest.writeString(label);
		dest.writeInt(type);
		dest.writeInt(matchStart);
		dest.writeInt(matchLength);
		dest.writeString(company);
		dest.writeString(email);
		dest.writeString(address);
		dest.writeString(note);
		dest.writeString(remark);
		dest.writeList(phoneNumbers);
		dest.writeList(phoneLocations);
		dest.writeList(emails);
		dest.writeList(addresses);
	}
}

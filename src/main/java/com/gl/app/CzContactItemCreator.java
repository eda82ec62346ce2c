/*
 * Parcelable creator that rebuilds a CzContactItem by reading its fields from a parcel in a fixed
 * order; the raw-typed interface methods just delegate to the typed readFromParcel and
 * newItemArray.
 */
package com.gl.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorlevel.item.CzContactItem;

public class CzContactItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newItemArray(size);
	}

	/**
	 * Reads must follow the exact order the item was written: one byte flag, ten strings, three
	 * ints, five strings, then four lists; changing this order or count without the same change on
	 * the writing side shifts every later field.
	 */
	public CzContactItem readFromParcel(Parcel source) { 
		CzContactItem contactItem = new CzContactItem();
		contactItem.flag = source.readByte();
		contactItem.contactId = source.readString();
		contactItem.name = source.readString();
		contactItem.number = source.readString();
		contactItem.pinyin = source.readString();
		contactItem.initials = source.readString();
		contactItem.location = source.readString();
		contactItem.photoUri = source.readString();
		contactItem.lookupKey = source.readString();
		contactItem.sortKey = source.readString();
		contactItem.label = source.readString();
		contactItem.type = source.readInt();
		contactItem.matchStart = source.readInt();
		contactItem.matchLength = source.readInt();
		contactItem.company = source.readString();
		contactItem.email = source.readString();
		contactItem.address = source.readString();
		contactItem.note = source.readString();
		contactItem.remark = source.readString();
		// Each list is read with String's class loader, matching lists that hold plain strings.
		contactItem.phoneNumbers = source.readArrayList(String.class.getClassLoader());
		contactItem.phoneLocations = source.readArrayList(String.class.getClassLoader());
		contactItem.emails = source.readArrayList(String.class.getClassLoader());
		contactItem.addresses = source.readArrayList(String.class.getClassLoader());
		return contactItem; 
	} 
	/**
	 * Only allocates an array of the requested size with every slot null.
	 */
	public CzContactItem[] newItemArray(int size) { 
		return new CzContactItem[size]; 
	}
	
}

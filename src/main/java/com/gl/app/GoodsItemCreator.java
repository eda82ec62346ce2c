/*
 * Parcelable factory for CzGoodsItem. createFromParcel builds a new item and fills it field by
 * field from the Parcel. newArray supplies typed arrays when items are parcelled as an array.
 */
package com.gl.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorlevel.item.CzGoodsItem;

/**
 * Rebuilds a CzGoodsItem from a Parcel; reads in the order of CzGoodsItem.writeToParcel.
 */
public class GoodsItemCreator implements Parcelable.Creator<CzGoodsItem> {

	public GoodsItemCreator() {
	}

	@Override
	public CzGoodsItem createFromParcel(Parcel source) {
		// A Parcel carries no field names, only values in sequence, so each read must match the
		// written order and type exactly. Swapping two reads, or using readInt where a string was
		// written, shifts every later value. A new field needs the same position on both sides.
		CzGoodsItem item = new CzGoodsItem();
		item.name = source.readString();
		item.img = source.readString();
		item.tips = source.readString();
		item.title = source.readString();
		item.goodsId = source.readString();
		item.type = source.readString();
		item.price = source.readInt();
		item.jumpType = source.readString();
		item.payBtnType = source.readString();
		item.url = source.readString();
		item.payBtnText = source.readString();
		item.payBtnUrl = source.readString();
		item.balance = source.readInt();
		item.integral = source.readInt();
		item.packageGoodsId = source.readString();
		item.count = source.readInt();
		item.packageBalance = source.readInt();
		item.packageIntegral = source.readInt();
		item.oldPrice = source.readInt();
		item.details = source.readString();
		item.banner = source.readString();
		item.packageDesc = source.readString();
		item.tag = source.readString();
		item.walletDiscount = source.readInt();
		item.walletTag = source.readString();
		return item;
	}

	@Override
	public CzGoodsItem[] newArray(int size) {
		// The array's slots start as null; the Parcel machinery fills them.
		return new CzGoodsItem[size];
	}
}

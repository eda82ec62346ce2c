/*
 * Holds one purchasable goods entry and flattens it into a Parcel field by field. Its fields cover
 * names, images, prices, bonus balance and points, and pay-button settings. The static parsers
 * read the JSON array saved in AppPrefs under "JKEY_GOODS_PACKLIST". parsePackItem builds only the
 * first entry whose "t" is "3". parseItemList builds every object entry, stamps each with that
 * first "3" entry's goodsid, balance and integral, and drops entries whose page-specific show flag
 * is "0"; both parsers swallow parse errors and return whatever list they had built.
 */
package com.dorlevel.item;

import android.os.Parcel;
import android.os.Parcelable;

import com.gl.app.AppPrefs;
import com.gl.app.GoodsItemCreator;
import com.gl.app.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CzGoodsItem implements Parcelable {
	// 商品名称
	public String name;
	// 图链
	public String img;
	// 标签
	public String tips;
	// 标题
	public String title;
	// 商品id
	public String goodsId;
	// 区别礼包还是单个商品
	public String type;
	// 打开类型
	public String jumpType;
	// 价格
	public int price;
	// 充值url
	public String url;
	// 赠送余额
	public int balance;
	// 赠送积分
	public int integral;
	// 礼包id
	public String packageGoodsId;
	// 礼包中商品的个数
	public int count;
	// 礼包中的余额
	public int packageBalance;
	// 礼包中的积分
	public int packageIntegral;
	// 原价
	public int oldPrice;
	// 详情
	public String details;
	// 图片链接
	public String banner;
	// 礼包描述
	public String packageDesc;
	// 标签显示
	public String tag;
	// 立即购买
	public String payBtnUrl;
	// 立即购买的button文字
	public String payBtnText;
	// 立即购买的button类型
	public String payBtnType;
	// 钱包的折扣
	public int walletDiscount;
	// 在钱包的标签显示
	public String walletTag;

	/**
	 * Parameters follow the order in which writeToParcel writes the fields, not the order the
	 * fields are declared in (price comes before jumpType, and payBtnType before url), so
	 * positional calls must be matched against this list.
	 */
	public CzGoodsItem(String name, String img, String tips, String title,
					   String goodsId, String type, int price, String jumpType,
					   String payBtnType, String url, String payBtnText, String payBtnUrl,
					   int balance, int integral, String packageGoodsId,
					   int count, int packageBalance, int packageIntegral,
					   int oldPrice, String details, String banner, String packageDesc,
					   String tag, int walletDiscount, String walletTag) {
		this.name = name;
		this.img = img;
		this.tips = tips;
		this.title = title;
		this.goodsId = goodsId;
		this.type = type;
		this.price = price;
		this.jumpType = jumpType;
		this.payBtnType = payBtnType;
		this.url = url;
		this.payBtnText = payBtnText;
		this.payBtnUrl = payBtnUrl;
		this.balance = balance;
		this.integral = integral;
		this.packageGoodsId = packageGoodsId;
		this.count = count;
		this.packageBalance = packageBalance;
		this.packageIntegral = packageIntegral;
		this.oldPrice = oldPrice;
		this.details = details;
		this.banner=banner;
		this.packageDesc=packageDesc;
		this.tag=tag;
		this.walletDiscount=walletDiscount;
		this.walletTag=walletTag;
	}

	/**
	 * Leaves every String null and every int 0; both parsers start from this and fill only the
	 * keys they read.
	 */
	public CzGoodsItem() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all 25 fields as strings or ints in a fixed sequence. A Parcel is read back
	 * sequentially, so the creator must read the same types in this exact order, and adding or
	 * reordering a field means changing both sides. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(img);
		dest.writeString(tips);
		dest.writeString(title);
		dest.writeString(goodsId);
		dest.writeString(type);
		dest.writeInt(price);
		dest.writeString(jumpType);
		dest.writeString(payBtnType);
		dest.writeString(url);
		dest.writeString(payBtnText);
		dest.writeString(payBtnUrl);
		dest.writeInt(balance);
		dest.writeInt(integral);
		dest.writeString(packageGoodsId);
		dest.writeInt(count);
		dest.writeInt(packageBalance);
		dest.writeInt(packageIntegral);
		dest.writeInt(oldPrice);
		dest.writeString(details);
		dest.writeString(banner);
		dest.writeString(packageDesc);
		dest.writeString(tag);
		dest.writeInt(walletDiscount);
		dest.writeString(walletTag);
	}

	/**
	 * Android looks up this static field by name to rebuild items from a Parcel; the
	 * GoodsItemCreator instance is what has to mirror writeToParcel's order.
	 */
	public static final Parcelable.Creator<CzGoodsItem> CREATOR = new GoodsItemCreator();

	/**
	 * 从保存的商品列表中获取第一个礼包商品item
	 */

	public static ArrayList<CzGoodsItem> parsePackItem() {
		// The result holds at most one item, because the loop stops at the first package entry. It
		// is empty when no entry has "t" equal to "3" or when parsing fails.
		ArrayList<CzGoodsItem> list = new ArrayList<CzGoodsItem>();
		String packList = AppPrefs.getString("JKEY_GOODS_PACKLIST");
		JSONArray array;
		try {
			// Text that is not a JSON array makes this throw, and the catch below returns the
			// empty list.
			array = new JSONArray(packList);
			int num = array.length();
			for (int i = 0; i < num; i++) {
				// An element that is not a JSON object makes getJSONObject throw, which ends the
				// whole scan through the catch.
				JSONObject one = array.getJSONObject(i);
				if (one == null) {
					continue;
				}
				// Example: for entries with "t" of "1", "3", "3", only index 1 is built and
				// returned.
				if ("3".equals(JsonUtils.getString(one, "t"))) {// 礼包
					CzGoodsItem item = new CzGoodsItem();
					item.name = JsonUtils.getString(one, "name");
					item.tips = JsonUtils.getString(one, "tips");
					item.goodsId = JsonUtils.getString(one, "goodsid");
					item.img = JsonUtils.getString(one, "img");
					item.url = JsonUtils.getString(one, "url");
					item.jumpType = JsonUtils.getString(one, "jump_type");
					item.balance = JsonUtils.getInt(one, "balance");
					item.integral = JsonUtils.getInt(one, "integral");
					item.price = JsonUtils.getInt(one, "price");
					item.type = JsonUtils.getString(one, "t");
					item.packageDesc = JsonUtils.getString(one, "package_desc");
					item.oldPrice = JsonUtils.getInt(one, "old_price");
					item.details = JsonUtils.getString(one, "details");
					item.banner = JsonUtils.getString(one, "banner");
					item.tag = JsonUtils.getString(one, "tag");
					item.payBtnUrl = JsonUtils.getString(one, "pay_btn_url");
					item.payBtnType = JsonUtils.getString(one, "pay_btn_type");
					item.payBtnText = JsonUtils.getString(one, "pay_btn_txt");
					// packageGoodsId, count, packageBalance, packageIntegral, walletDiscount,
					// walletTag and title are left at their defaults on this path.
					list.add(item);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 从保存的商品列表中获取要在指定页面显示的商品item
	 *
	 * @param type 1:主界面 2:更多界面 3:wizard，其他值全部显示
	 */

	public static ArrayList<CzGoodsItem> parseItemList(int type) {
		ArrayList<CzGoodsItem> list = new ArrayList<CzGoodsItem>();
		String packList = AppPrefs.getString("JKEY_GOODS_PACKLIST");//商品列表
		JSONArray array;
		try {
			array = new JSONArray(packList);
			int num = array.length();
			if (num == 0) {
				return list;
			}
			String packGoodsId = "";
			int balance = 0;
			int integral = 0;

			// First pass: only the first entry with "t" of "3" supplies the package values, and
			// later "3" entries are ignored. If none exists, every item gets an empty
			// packageGoodsId and zero package balance and points.
			for (int i = 0; i < num; i++) {
				JSONObject one = array.getJSONObject(i);
				if (one == null) {
					continue;
				}
				if ("3".equals(JsonUtils.getString(one, "t"))) {// 找出礼包的id，余额和积分
					packGoodsId = JsonUtils.getString(one, "goodsid");
					balance = JsonUtils.getInt(one, "balance");
					integral = JsonUtils.getInt(one, "integral");
					break;
				}
			}

			// The second pass builds an item for every object entry, the package entry included,
			// in array order.
			for (int i = 0; i < num; i++) {
				JSONObject one = array.getJSONObject(i);
				if (one == null) {
					continue;
				}
				CzGoodsItem item = new CzGoodsItem();
				item.name = JsonUtils.getString(one, "name");
				item.tips = JsonUtils.getString(one, "tips");
				item.goodsId = JsonUtils.getString(one, "goodsid");
				item.img = JsonUtils.getString(one, "img");
				item.url = JsonUtils.getString(one, "url");
				item.jumpType = JsonUtils.getString(one, "jump_type");
				item.balance = JsonUtils.getInt(one, "balance");
				item.integral = JsonUtils.getInt(one, "integral");
				item.price = JsonUtils.getInt(one, "price");
				item.type = JsonUtils.getString(one, "t");
				// Every item carries the same package id, balance and points from the first pass.
				item.packageGoodsId = packGoodsId;
				item.packageIntegral = integral;
				item.packageBalance = balance;
				item.packageDesc = JsonUtils.getString(one, "package_desc");
				item.oldPrice = JsonUtils.getInt(one, "old_price");
				item.details = JsonUtils.getString(one, "details");
				item.banner = JsonUtils.getString(one, "banner");
				item.tag = JsonUtils.getString(one, "tag");
				item.walletDiscount=JsonUtils.getInt(one,"wallet_discount");
				item.walletTag=JsonUtils.getString(one, "wallet_tag");
				item.payBtnUrl = JsonUtils.getString(one, "pay_btn_url");
				item.payBtnType = JsonUtils.getString(one, "pay_btn_type");
				item.payBtnText = JsonUtils.getString(one, "pay_btn_txt");

				// The default of "1" means a type other than 1, 2 or 3 applies no filter and keeps
				// every entry.
				String isShow = "1";
				// 主界面的
				if (type == 1) {
					isShow = JsonUtils.getString(one, "show_on_main_screen");
					// 更多界面的
				} else if (type == 2) {
					isShow = JsonUtils.getString(one, "show_on_more_page");

					// wizard
				} else if (type == 3) {
					isShow = JsonUtils.getString(one, "show_on_wizard_page");

				}
				// 如果设置为0，不显示
				if (!"0".equals(isShow)) {
					list.add(item);
				}
			}

		} catch (Exception e) {
			// Because the list is declared outside the try, a failure partway through returns the
			// items already added rather than an empty list.
			e.printStackTrace();
		}
		return list;
	}
}

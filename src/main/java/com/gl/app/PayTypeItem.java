package com.gl.app;

/**
 * One pay type row of the pay type screen.
 */
public class PayTypeItem {
	public int iconRes;
	public String name;
	// 239 支付宝, 800/801 微信, 225 银联, 101 钱包
	public String payType;
	// 钱包折扣, e.g. 0.95; 1 = no discount
	public double rate;
	// JSON array text of the tags shown on the row, e.g. ["95折"]
	public String walletTag;
	// desc text, for the wallet also its balance
	public String balanceText;
	// the order request's flag for this pay type
	public String action;
	public boolean selected;

	public PayTypeItem(int iconRes, String name, String payType, double rate, String walletTag,
			String balanceText, String action, boolean selected) {
		this.iconRes = iconRes;
		this.name = name;
		this.payType = payType;
		this.rate = rate;
		this.walletTag = walletTag;
		this.balanceText = balanceText;
		this.action = action;
		this.selected = selected;
	}
}

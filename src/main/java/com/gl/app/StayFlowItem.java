package com.gl.app;

/**
 * One order of flow still to be granted month by month (JKEY_MIFIPENDING).
 */
public class StayFlowItem {
	// 订单号
	public String orderNo;
	// 总流量, e.g. "12G"
	public String totalText;
	// 每月流量*月数, e.g. "2G*6个月"
	public String subtitle;
	// 下单时间
	public String createTime;
	// 待发放说明
	public String title;
	public String type;
	public int totalMonths;
	// 每月流量 (G)
	public int sizeGb;
	// 剩余月数
	public int remainMonths;
	// 已发放完
	public boolean expired;
}

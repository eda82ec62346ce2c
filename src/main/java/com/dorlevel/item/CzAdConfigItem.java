package com.dorlevel.item;

/**
 * 一条广告 (或通知) 配置, 由 AdManager 从 /inline/ad_config 等 JSON 解析.
 */
public class CzAdConfigItem {
	// 名称 (网页标题)
	public String name = "";
	// 图片地址
	public String img = "";
	// 网页地址 (adType 为 wap / web)
	public String url = "";
	// 页面码 (adType 为 in)
	public String target = "";
	// 打开方式: in, wap, web
	public String adType = "";
	public String flag = "";
	public String startTime = "";
	public String endTime = "";
	public String desc = "";
	public String stamp = "";
}

package com.dorlevel.item;

/**
 * One traffic ticket (coupon) of the list saved under "JKEY_COUPONLIST".
 */
public class CztrafficTicketItem {
	// 券名称
	public String name;
	// 券id
	public String id;
	// 状态: 0 未使用, 1 已使用, 2 已过期
	public String status;
	// 类型
	public String type;
	// 领取时间
	public String createTime;
	// 过期时间
	public String expTime;
	// 使用时间
	public String usedTime;
	// 是否可转赠
	public String canTransfer;
	// 使用的手机号
	public String usedPhone;
	// 说明
	public String desc;
	// 说明是否展开: "0" 收起, "1" 展开
	public String expanded;

	public CztrafficTicketItem() {

	}
}

package com.gl.app;

/**
 * Alipay settings sent with the last Alipay order.
 */
public class AlipayConfig {
	// 支付宝公钥, 下单返回的 rsa_alipay_public
	public static String rsaAlipayPublic = "";
}

/*
 * Converts points and balance to and from money using rates read from AppPrefs, rounds results to
 * two decimals, formats amounts with exactly two decimals, and parses numbers to zero on null or
 * bad input.
 */
package com.gl.app;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExchangeRateConverter {
	/**
	 * 根据积分找到可以可以转换的金额
	 * @param integral 积分
	 * @return 可以转换的人民币
	 */
	public double integralToAmount(int integral) {
		String exchange = AppPrefs.getStringOrDefault("JKEY_INTEGRAL_EXCHANGE", "10");
		
		// E.g. with the default rate "10", 25 points give 2.5.
		return roundToCents(integral / parseDoubleSafe(exchange));
	}
	
	/**
	 * 根据金额找出对应的积分
	 * @param amount 金额
	 * @return 积分
	 */
	public int amountToIntegral(double amount) {
		String exchange = AppPrefs.getStringOrDefault("JKEY_INTEGRAL_EXCHANGE", "50");
		
		// The cast truncates, e.g. 0.03 at rate 50 gives 1.5 and so 1 point.
		return (int) (amount * parseDoubleSafe(exchange));
	}
	
	
	
	/**
	 * 余额兑换
	 * @param balance 余额
	 * @return 金额
	 */
	public double balanceToAmount(double balance) {
		String exchange = AppPrefs.getStringOrDefault("JKEY_BALANCE_EXCHANGE", "2.5");
		
		// E.g. balance 10 at the default rate 2.5 gives 4.0.
		return roundToCents(balance / parseDoubleSafe(exchange));
	}
	
	/**
	 * 根据金额找到余额
	 * @param amount 金额
	 * @return 余额
	 */
	public double amountToBalance(double amount) {
		String exchange = AppPrefs.getStringOrDefault("JKEY_BALANCE_EXCHANGE", "3");
		
		return roundToCents(amount * parseDoubleSafe(exchange));
	}
	
	
	public double roundToCents(double v) {
		// The BigDecimal holds the exact binary value of the double, so HALF_DOWN rounds down only
		// on true ties, such as 0.125 to 0.12.
		BigDecimal b = new BigDecimal(v);
		
		// 保留两位小数, 五舍六入
		return b.setScale(2, RoundingMode.HALF_DOWN).doubleValue();
	}
	
	public String formatAmount(double amount) {
		String formatted = String.valueOf(roundToCents(amount));
		
		// Pads to two decimals, e.g. 3.0 becomes "3.00" and 3.5 becomes "3.50"; 3.25 stays as is.
		int dotIndex = formatted.indexOf(".");
		
		if (dotIndex > 0) {
			String cent = formatted.substring(dotIndex+1);
			
			if ("0".equals(cent)) {
				formatted += "0";
			} else if (cent.length() == 1) {
				formatted += "0";
			}
			
		} else {
			formatted += ".00";
		}
		
		return formatted;
	}
	
	public double parseDoubleSafe(String src) {
		double result = 0;

		// Null or unparsable text yields 0 after the stack trace is printed; parseIntSafe works
		// the same way, so "12.5" gives 0 there.
		if (null != src) {
			try {
				result = Double.parseDouble(src);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	public int parseIntSafe(String src) {
		int result = 0;

		if (null != src) {
			try {
				result = Integer.parseInt(src);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}

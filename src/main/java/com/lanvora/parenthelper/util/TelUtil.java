package com.lanvora.parenthelper.util;

public class TelUtil {

	/**
	 * 是否大陆手机号
	 */
	public static boolean isTel(String tel) {
		return tel.matches("^1[3-9]\\d{9}$");
	}
}

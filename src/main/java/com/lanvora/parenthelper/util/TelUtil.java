package com.lanvora.parenthelper.util;

import android.content.Context;
import android.widget.Toast;

import shouji.gexing.framework.utils.ToastUtil;

public class TelUtil {

	/**
	 * 手机号不能为空、必须是手机号，不符合时提示
	 */
	public static boolean checkTel(Context context, String tel) {
		if (tel.equals("")) {
			ToastUtil.toastShort(context, "手机号不能为空", Toast.LENGTH_SHORT);
			return false;
		}
		if (!isTel(tel)) {
			ToastUtil.toastShort(context, "必须是手机号", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * 是否大陆手机号
	 */
	public static boolean isTel(String tel) {
		return tel.matches("^1[3-9]\\d{9}$");
	}
}

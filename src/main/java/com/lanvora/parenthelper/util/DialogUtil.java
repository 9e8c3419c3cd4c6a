package com.lanvora.parenthelper.util;

import android.app.Activity;
import android.app.Dialog;

import com.lanvora.parenthelper.R;

/**
 * 加载中对话框
 */
public class DialogUtil {

	private static DialogUtil instance;

	public static DialogUtil getInstance() {
		if (instance == null) {
			instance = new DialogUtil();
		}
		return instance;
	}

	public Dialog getDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, R.style.LoadingDialog);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.show();
		return dialog;
	}
}

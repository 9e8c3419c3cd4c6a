/*
 * Base page for the plain activities. It registers each one with MyApplication from onCreate to
 * onDestroy, wraps the forward and back slide transitions, and keeps the last dialog from
 * getDialog so that dismissDialog or onDestroy can close it.
 */
package com.lanvora.parenthelper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.lanvora.parenthelper.MyApplication;
import com.lanvora.parenthelper.R;
import com.lanvora.parenthelper.util.DialogUtil;

public class BaseActivity extends Activity {

	private Dialog baseDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this);
		if (baseDialog != null && baseDialog.isShowing()) {// 请求结束前已finish的页面，对话框在这里关闭
			baseDialog.dismiss();
		}
	}

	public void startActivityForNew(Intent intent) {
		startActivity(intent);
		animationForNew();
	}

	public void animationForNew() {
		overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
	}

	public void animationForOld() {
		overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);
	}

	public void finishWithNoAnim() {
		finish();
		overridePendingTransition(0, 0);
	}

	protected Dialog getDialog() {
		// Each call replaces the stored reference, so only the latest dialog is closed later.
		baseDialog = DialogUtil.getInstance().getDialog(this);
		return baseDialog;
	}

	protected void dismissDialog() {
		// Skipped while the page is finishing, because onDestroy closes the dialog in that case.
		if (baseDialog != null && baseDialog.isShowing() && !isFinishing()) {
			baseDialog.dismiss();
		}
	}
}

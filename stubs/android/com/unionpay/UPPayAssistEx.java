// Stand-in for UnionPay's payment plug-in launcher (com.unionpay.UPPayAssistEx), which is not served
// on Maven Central: the plug-in is never installed, so no payment completes (startPay returns -1).
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UPPayAssistEx {

	private static final String TAG = "UPPayAssistEx";

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Log.i(TAG, "startPay " + tn + ": payment plug-in not installed");
		return -1;
	}

	public static void installUPPayPlugin(Context context) {
		Log.i(TAG, "installUPPayPlugin: there is no payment plug-in to install");
	}
}

// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent), which is not served on Maven
// Central: there is no newer build, so update() answers the listener with 1 (no update).
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, null);
		}
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.i("UmengUpdateAgent", "showUpdateDialog: there is no newer build");
	}
}

// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which is not served on
// Maven Central: it writes what it is given to the log instead of sending it to Umeng.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void reportError(Context context, String error) {
		Log.e(TAG, "reportError: " + error);
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
		Log.i(TAG, "onEvent: " + eventId + " " + map);
	}
}

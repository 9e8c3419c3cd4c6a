/*
 * Thin wrappers over android.util.Log. All methods except the two-argument error use one fixed
 * tag, and exception also passes the throwable so its stack trace is logged.
 */
package shouji.gexing.framework.utils;

import android.util.Log;

/**
 * 日志
 */
public class DebugUtils {

	private static final String TAG = "parenthelper";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void exception(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}

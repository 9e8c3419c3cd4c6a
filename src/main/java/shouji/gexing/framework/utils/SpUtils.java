/*
 * Reads and writes single string or boolean values in SharedPreferences, choosing the file through
 * getSp. A null name selects the app's default preferences; any other name selects a private file
 * of that name.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences读写，name为null时用默认的
 */
public class SpUtils {

	private static SharedPreferences getSp(Context context, String name) {
		if (name == null) {
			return PreferenceManager.getDefaultSharedPreferences(context);
		}
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getFromLocal(Context context, String name, String key, String defValue) {
		return getSp(context, name).getString(key, defValue);
	}

	public static boolean getFromLocal(Context context, String name, String key, boolean defValue) {
		return getSp(context, name).getBoolean(key, defValue);
	}

	public static void saveToLocal(Context context, String name, String key, String value) {
		// commit writes synchronously, so the caller waits until the value has been stored.
		getSp(context, name).edit().putString(key, value).commit();
	}

	public static void saveToLocal(Context context, String name, String key, boolean value) {
		getSp(context, name).edit().putBoolean(key, value).commit();
	}

	/**
	 * Unlike the other methods, this one takes name before context; it removes every key in the
	 * chosen file.
	 */
	public static void clearSp(String name, Context context) {
		getSp(context, name).edit().clear().commit();
	}
}

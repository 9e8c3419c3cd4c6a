/*
 * Shows a toast immediately. Both methods pass the caller's duration through unchanged, so the
 * method name does not set the toast's length.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void toastShort(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void toastLong(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}

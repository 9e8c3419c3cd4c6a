/*
 * A lazily created singleton that caches screen width, height and density from the first Context
 * it receives. It converts dip to pixels using that cached density.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class UiUtils {

	private static UiUtils instance;
	private int mScreenWidth;
	private int mScreenHeight;
	private float density;

	private UiUtils(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		density = dm.density;
	}

	public static UiUtils getInstance(Context context) {
		if (instance == null) {
			instance = new UiUtils(context);
		}
		return instance;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public int getmScreenHeight() {
		return mScreenHeight;
	}

	public int DipToPixels(int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dip * density + 0.5f);
	}
}

/*
 * Writes a Bitmap to a gexing folder at the root of external storage. It is saved either as a
 * fixed PNG file returned as a File, or as a named JPEG whose outcome is reported by a boolean.
 * The two static methods share no state, and each opens and closes its own stream.
 */
package shouji.gexing.framework.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadUtils {
	public static File savaBitmap(Bitmap bitmap) {
		File file = null;

		// When external storage is not mounted this block is skipped and null is returned, and
		// every successful call overwrites the same tmp.png.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			path += "/gexing/tmp.png";
			file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			FileOutputStream fOut = null;
			try {
				file.createNewFile();
				fOut = new FileOutputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static boolean storeInSD(Bitmap bitmap, String fileName) {
		// mkdir creates only the gexing folder itself, and the finally block closes the stream on
		// success and failure alike.
		File file = new File(Environment.getExternalStorageDirectory() + "/gexing/");
		if (!file.exists()) {
			file.mkdir();
		}
		File imageFile = new File(file, fileName);
		FileOutputStream fos = null;
		try {
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return true;
		} catch (FileNotFoundException e) {
			DebugUtils.exception(e);
			return false;
		} catch (IOException e) {
			DebugUtils.exception(e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					DebugUtils.exception(e);
				}
			}
		}
	}

}

/*
 * Reads a stream fully into a byte array. openAssetFile uses this to open a file from the app's
 * assets and decode its bytes as UTF-8 text.
 */
package shouji.gexing.framework.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static byte[] readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// A read may fill less than the buffer, so only len bytes are copied; -1 marks the end of
		// the stream.
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toByteArray();
	}

	/**
	 * 读取assets中的文本文件（UTF-8）
	 */
	public static String openAssetFile(Context context, String fileName) throws IOException {
		return new String(readInputStream(context.getAssets().open(fileName)), "UTF-8");
	}
}

/*
 * Wraps the one shared AsyncHttpClient so that GET and POST requests carry the app's login cookie.
 * When MyApplication holds a cookie string, both methods first set the MOBILECOOKIE and FROM
 * headers on the static client. They then send the request with the caller's handler.
 */
package com.lanvora.parenthelper.http;

import com.lanvora.parenthelper.MyApplication;

import java.io.InputStream;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.FileUtils;

/**
 * 封装一层，添加了cookie
 */
public class RestClient {

	/**
	 * Every call to get and post uses this one instance, so the headers are set on that shared
	 * client.
	 */
	public static AsyncHttpClient client = AsyncHttpClient.getInstance();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (MyApplication.getInstance().getCookieString() != null) {
			client.addHeader("MOBILECOOKIE",MyApplication.getInstance().getCookieString());
			client.addHeader("FROM", "mobile");
		}
		client.get(url, params, responseHandler);
		DebugUtils.error(url + "-------"); // 只记录地址，参数中可能含有密码
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		if (MyApplication.getInstance().getCookieString() != null) {
			client.addHeader("MOBILECOOKIE",MyApplication.getInstance().getCookieString());
			client.addHeader("FROM", "mobile");
		}
		client.post(url, params, responseHandler);
	}

	private static void displayGetMethodParams(String url,RequestParams params){
		try {
			// Reads the params' request entity body into a string and logs it after the url and a
			// '?'. Any failure while reading is printed, not thrown.
			InputStream ism = params.getEntity().getContent();
			byte[] buff = FileUtils.readInputStream(ism);
			String params_str = new String(buff);
			DebugUtils.error("url==", "Request url = " + url + "?"+ params_str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

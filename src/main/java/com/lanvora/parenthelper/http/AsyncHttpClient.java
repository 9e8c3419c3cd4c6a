package com.lanvora.parenthelper.http;

import android.content.Context;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * loopj的AsyncHttpClient，全局一个实例；
 * 设置了系统属性parenthelper.server（如 http://127.0.0.1:8090）时，所有请求发往该服务器，路径和参数不变
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	private static AsyncHttpClient instance;

	public static synchronized AsyncHttpClient getInstance() {
		if (instance == null) {
			instance = new AsyncHttpClient();
		}
		return instance;
	}

	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
			com.loopj.android.http.AsyncHttpResponseHandler responseHandler, Context context) {
		String server = System.getProperty("parenthelper.server");
		if (server != null) {
			URI uri = uriRequest.getURI();
			String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
			((HttpRequestBase) uriRequest).setURI(URI.create(server + uri.getRawPath() + query));
		}
		super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
	}
}

package com.lanvora.parenthelper.http;

/**
 * 请求回调，即loopj的AsyncHttpResponseHandler：onStart/onSuccess/onFailure/onFinish
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}

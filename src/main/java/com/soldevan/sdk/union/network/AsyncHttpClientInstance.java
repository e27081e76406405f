package com.soldevan.sdk.union.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * The one HTTP client that the SDK's requests share; each answers on the caller's Looper.
 */
public class AsyncHttpClientInstance {
	/**
	 * One client for all requests, so they share its connection pool, timeouts and headers.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, TextHttpResponseHandler handler) {
		client.get(url, params, handler);
	}

	public static void post(String url, RequestParams params, TextHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}

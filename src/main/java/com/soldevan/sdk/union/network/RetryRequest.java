package com.soldevan.sdk.union.network;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * A GET that is sent again, up to the given number of times, before its handler hears of a
 * failure.
 */
public class RetryRequest {

	/**
	 * retries 2 means up to three GETs in all, sent back to back with no delay; 0 sends once.
	 */
	public static void retryGet(final String url, final RequestParams params, final int retries,
			final TextHttpResponseHandler handler) {
		AsyncHttpClientInstance.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				handler.onSuccess(statusCode, headers, responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Only the last failure reaches the handler; a success passes through at once.
				if (retries > 0) {
					retryGet(url, params, retries - 1, handler);
				} else {
					handler.onFailure(statusCode, headers, responseString, throwable);
				}
			}
		});
	}
}

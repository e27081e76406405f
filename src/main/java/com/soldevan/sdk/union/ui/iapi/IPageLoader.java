/*
 * Callbacks relaying a WebView's load progress, load errors and page completion to a listener.
 */
package com.soldevan.sdk.union.ui.iapi;

import android.webkit.WebView;

public interface IPageLoader {
	public void onProgressChanged(int newProgress);
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl);
	public void onPageFinished(String url);
}

/*
 * Forwards a page's end and load errors to an IPageLoader, after the base WebViewClient handles
 * each.
 */
package com.soldevan.sdk.union.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldevan.sdk.union.ui.iapi.IPageLoader;

/**
 * Passes the page's end and its errors on to the screen that shows it.
 */
public class WebViewBaseClient extends WebViewClient {

	/**
	 * Used unchecked by both callbacks, so setPageLoader must be called before the first page
	 * finishes or fails.
	 */
	private IPageLoader pageLoader;

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		pageLoader.onPageFinished(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		pageLoader.onReceivedError(view, errorCode, description, failingUrl);
	}

	public void setPageLoader(IPageLoader pageLoader) {
		this.pageLoader = pageLoader;
	}
}

/*
 * Forwards page load progress, from 0 to 100, to an IPageLoader; setPageLoader must be called
 * before the first progress event, because the loader is used unchecked.
 */
package com.soldevan.sdk.union.ui.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.soldevan.sdk.union.ui.iapi.IPageLoader;

public class WebViewBaseChromeClient extends WebChromeClient {
	
	private IPageLoader pageLoader;
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		pageLoader.onProgressChanged(newProgress);
	}
	
	public void setPageLoader(IPageLoader pageLoader) {
		this.pageLoader = pageLoader;
	}

}

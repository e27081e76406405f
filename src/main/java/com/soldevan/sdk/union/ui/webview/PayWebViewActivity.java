/*
 * Hosts a pay page in a WebView that fills the Activity. The page's JavaScript reaches this
 * Activity through a PayJSInterface registered as "android", and that interface calls back here to
 * close the screen or step back in the page history.
 */
package com.soldevan.sdk.union.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldevan.sdk.union.common.SdkInfo;

/**
 * Shows a pay page (PARAM_URL); the page's back2Game closes it.
 */
public class PayWebViewActivity extends Activity implements PayJSInterface.PayQuitInterface {

	private WebView webView;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes the SDK's orientation so the pay page matches the game's.
		setRequestedOrientation(SdkInfo.getInstance().getOrientation());
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView rather than opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		PayJSInterface payJSInterface = new PayJSInterface();
		payJSInterface.setQuitInterface(this);
		// Exposed to page scripts as window.android.
		webView.addJavascriptInterface(payJSInterface, "android");
		setContentView(webView);
		// The URL comes from the intent extra under WebViewActivity.PARAM_URL.
		webView.loadUrl(getIntent().getStringExtra(WebViewActivity.PARAM_URL));
	}

	@Override
	public void onQuit() {
		finish();
	}

	@Override
	public void back2Game() {
		finish();
	}

	@Override
	public void back2LastPage() {
		// JavaScript interface calls arrive off the UI thread, and the WebView may only be used on
		// the UI thread. On the first page there is no history, so nothing happens.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
	}
}

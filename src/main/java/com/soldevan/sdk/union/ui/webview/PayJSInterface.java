/*
 * Exposes one JavaScript action, back2Game, to a WebView and forwards it to the PayQuitInterface
 * given to setQuitInterface, which must be set before the page calls it.
 */
package com.soldevan.sdk.union.ui.webview;

import android.webkit.JavascriptInterface;

/**
 * JavaScript interface that deals for javascript.
 */
public class PayJSInterface {

	private PayQuitInterface quitInterface;
	
	public PayJSInterface() {
	}

	public void setQuitInterface(PayQuitInterface quit) {
		this.quitInterface = quit;
	}

	
	@JavascriptInterface
	public void back2Game() {
		this.quitInterface.back2Game();
	}
	
	
	public interface PayQuitInterface {
		void onQuit();
		void back2Game();
		void back2LastPage();
	}
}

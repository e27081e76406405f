/*
 * Configures a WebView for the SDK pages: JavaScript and automatic window opening on, app cache
 * enabled, cookies accepted, and the shared script bridge registered under
 * JavaInterface.INTERFACE_NAME. Page and chrome client events go to whatever IPageLoader
 * setPageLoader supplies, and the quit and pay setters pass their handlers on to the bridge.
 */
package com.soldevan.sdk.union.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soldevan.sdk.union.ui.iapi.IPageLoader;

public class WebViewBase extends WebView {
	
	private WebSettings settings;
	private WebViewBaseClient webViewBaseClient = new WebViewBaseClient();
    private WebViewBaseChromeClient webViewBaseChromeClient = new WebViewBaseChromeClient();
    /**
     * One bridge object is shared by every instance, so setting a quit or pay interface on any
     * WebViewBase replaces it for all of them.
     */
    private static JavaInterface javaInterface = new JavaInterface();
    private Context context;
	
	public WebViewBase(Context context) {
		super(context);
		this.context = context;
		initSetting();
	}
	
	@SuppressLint("NewApi")
	private void initSetting() {
		settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        addJavascriptInterface(javaInterface, JavaInterface.INTERFACE_NAME);
        setWebViewClient(webViewBaseClient);
        setWebChromeClient(webViewBaseChromeClient);
        // Remote debugging of web contents is turned on only for debuggable app builds on KitKat
        // or later, where the API exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        if ((0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
	            WebView.setWebContentsDebuggingEnabled(true);
	        }
        }
	}
	
	public void setQuitInterface(JavaInterface.QuitInterface quitInterface) {
		javaInterface.setQuitInterface(quitInterface);
	}
	
	public static JavaInterface getJavaInterface() {
		return javaInterface;
	}
	
	public void setWebPayInterface(JavaInterface.WebPayInterface payInterface) {
		javaInterface.setWebPayInterface(payInterface);
	}
	
	/**
	 * Both clients share the one loader. The chrome client calls it without a null check, so this
	 * has to run before any page load.
	 */
	public void setPageLoader(IPageLoader pageLoader) {
		webViewBaseClient.setPageLoader(pageLoader);
		webViewBaseChromeClient.setPageLoader(pageLoader);
	}

}

/*
 * Drives the web pay page that onPay opens after setPayActivity(false). The page's interface,
 * reached through the static WebViewBase.getJavaInterface(), requests orders, reports results and
 * asks to quit. Each path ends in a recorded pay answer whose code the test checks. Each
 * openPayPage call starts a new order and waits past the page's first second before the interface
 * is used.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldevan.sdk.union.ui.res.UIManager;
import com.soldevan.sdk.union.ui.webview.PayWebViewActivity;
import com.soldevan.sdk.union.ui.webview.WebViewActivity;
import com.soldevan.sdk.union.ui.webview.WebViewBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PayPageJobTest extends GameTest {
	/**
	 * Type number handed to requestPayOrder; it reappears in the pay URL path asserted in
	 * payOnTheWeb.
	 */
	private static final int WEB_ONLY_TYPE = 9;

	/**
	 * Starts a pay for the given merchant trade number and returns the WebViewActivity it opened,
	 * after 1.1 s of idling.
	 */
	private ActivityController<WebViewActivity> openPayPage(String cpTradeNo) throws Exception {
		UnionSDK.getInstance().onPay(game, game.order(cpTradeNo), game.recorder("pay"));
		ActivityController<WebViewActivity> page = next(WebViewActivity.class);
		idle(1100);
		return page;
	}

	/** The page asks for an order to pay on the web; the SDK opens the stand-in's pay page. */
	private void payOnTheWeb(ActivityController<WebViewActivity> page, String cpTradeNo) throws Exception {
		// The "web" channel with the page's own pay params opens a PayWebViewActivity whose
		// WebView loads the pay URL for type 9.
		WebViewBase.getJavaInterface().requestPayOrder(WEB_ONLY_TYPE, WebViewBase.getJavaInterface().getPayParams() , "web");
		ActivityController<PayWebViewActivity> web = next(PayWebViewActivity.class);
		ViewGroup content = web.get().findViewById(android.R.id.content);
		assertTrue(shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl()
				.startsWith("https://ipay.gamepay.example/index/pay/" + WEB_ONLY_TYPE + "?trade_no="));
		// The outcome follows from this call: with null the page answers 34, with the call made
		// for cpW2 it answers 32.
		if (cpTradeNo != null) stub("/stub/paid?cp_trade_no=" + cpTradeNo);
		// Pausing and resuming the page, then idling 2.1 s, comes before the pay answer the caller
		// waits for.
		page.pause().resume();
		idle(2100);
	}

	@Test
	public void thePayPagePaysOnTheWebAndAnswersItsCalls() throws Exception {
		startLoggedIn();
		UnionSDK.getInstance().setPayActivity(false);

		ActivityController<WebViewActivity> page = openPayPage("cpW1");
		// The URL carries the order: host ipay.example and total_fee 600, taken from
		// ExampleGameActivity.order.
		Uri url = Uri.parse(page.get().getIntent().getStringExtra(WebViewActivity.PARAM_URL));
		assertEquals("ipay.example", url.getHost());
		assertEquals("600", url.getQueryParameter("total_fee"));
		assertTrue(page.get().getPayParams().containsKey("cp_trade_no"));
		payOnTheWeb(page, null);
		waitFor("pay", 34);

		payOnTheWeb(page = openPayPage("cpW2"), "cpW2");
		waitFor("pay", 32);

		openPayPage("cpW3");
		WebViewBase.getJavaInterface().requestPayOrder(WEB_ONLY_TYPE, WebViewBase.getJavaInterface().getPayParams(), "weixin");
		idleUntil(() -> hiddenPage() != null);
		leadOn("weixin://wap/pay?prepayid=1");
		Intent weChat = nextIntent();
		assertEquals(Intent.ACTION_VIEW, weChat.getAction());
		assertEquals("weixin", weChat.getData().getScheme());
		// The weixin URL cannot load in the WebView, and that must not be answered as a load
		// failure.
		unloadable("weixin://wap/pay?prepayid=1");
		idle(10);
		assertFalse("the hand-off is no load failure", game.answers.toString().contains("加载失败"));

		openPayPage("cpW4");
		// onPayResult(1) answers 32 and onPayResult(0) answers 33, each on a freshly opened page.
		WebViewBase.getJavaInterface().onPayResult(1);
		waitFor("pay", 32);
		openPayPage("cpW5");
		WebViewBase.getJavaInterface().onPayResult(0);
		waitFor("pay", 33);

		page = openPayPage("cpW6");
		// The quit dialog's continue button keeps the page open; its close button answers 34 and
		// finishes the page.
		WebViewBase.getJavaInterface().showPayQuitDialog();
		idle(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(UIManager.getID(page.get(),
				"soldevan_dialog_pay_quit_btn_continue")).performClick();
		assertFalse(page.get().isFinishing());
		WebViewBase.getJavaInterface().showPayQuitDialog();
		idle(10);
		ShadowDialog.getLatestDialog().findViewById(UIManager.getID(page.get(),
				"soldevan_dialog_pay_quit_btn_close")).performClick();
		waitFor("pay", 34);
		assertTrue(page.get().isFinishing());

		page = openPayPage("cpW7");
		// Right after opening, the latest dialog is the loading one; going back and destroying the
		// page before it loads must leave it hidden.
		Dialog loading = ShadowDialog.getLatestDialog();
		page.get().onBackPressed();
		page.pause().stop().destroy();
		assertFalse("left before the page loaded", loading.isShowing());
	}
}

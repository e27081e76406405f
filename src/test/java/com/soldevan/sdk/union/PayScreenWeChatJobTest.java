package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.soldevan.sdk.union.pay.PayActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PayScreenWeChatJobTest extends GameTest {

	/** Opens the pay screen, chooses WeChat and confirms. */
	private ActivityController<PayActivity> payByWeChat(String cpTradeNo) throws Exception {
		UnionSDK.getInstance().onPay(game, game.order(cpTradeNo), game.recorder("pay"));
		ActivityController<PayActivity> screen = next(PayActivity.class);
		idle(1100);
		// WeChat is chosen before confirming; the 1.1 s idle before it lets the confirm through.
		click(screen.get(), "soldevan_wxpay_view");
		click(screen.get(), "soldevan_btn_ok");
		return screen;
	}

	/** The prepay page leads on to WeChat, the system opens it, and the player comes back. */
	private void payInWeChat(ActivityController<PayActivity> screen) throws Exception {
		idleUntil(() -> hiddenPage() != null);
		String page = shadowOf(hiddenPage()).getLastLoadedUrl();
		// The hidden page's trade_no query value becomes the prepayid of the weixin URL, so the
		// intent can be matched exactly.
		String tradeNo = Uri.parse(page).getQueryParameter("trade_no");
		leadOn("weixin://wap/pay?prepayid=" + tradeNo);
		Intent weChat = nextIntent();
		assertEquals(Intent.ACTION_VIEW, weChat.getAction());
		assertEquals("weixin://wap/pay?prepayid=" + tradeNo, weChat.getDataString());
		// The weixin URL fails to load in the WebView; the final assertion checks this is not
		// answered as a load failure.
		unloadable("weixin://wap/pay?prepayid=" + tradeNo);
		// Pausing and resuming the screen comes before the pay answer the caller waits for.
		screen.pause().resume();
	}

	@Test
	public void weChatPaysThroughItsAppAndTheOrderCheck() throws Exception {
		startLoggedIn();
		UnionSDK.getInstance().setPayActivity(true);

		payByWeChat("cpA");
		assertTrue(waitFor("pay", 33).contains("请确认 是否已安装微信客户端"));

		// Installing a package named com.tencent.mm in the shadow package manager is what lets the
		// second pay go past the install check.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(game.getPackageManager()).installPackage(weChat);

		payInWeChat(payByWeChat("cpB"));
		waitFor("pay", 34);

		ActivityController<PayActivity> screen = payByWeChat("cpC");
		// The paid call for cpC is made only after the hidden page has loaded a URL.
		idleUntil(() -> hiddenPage() != null && shadowOf(hiddenPage()).getLastLoadedUrl() != null);
		stub("/stub/paid?cp_trade_no=cpC");
		payInWeChat(screen);
		waitFor("pay", 32);
		assertFalse("the hand-off is no load failure", game.answers.toString().contains("加载失败"));
	}
}

/*
 * Drives the native pay screen when the config response preselects Alipay. It covers confirm,
 * back, and a confirm whose dialog is dismissed while the payment app runs. Each case uses a
 * canned PayTask result, and the test checks the answer code and that the screen finishes.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.soldevan.sdk.union.pay.PayActivity;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayScreenAlipayJobTest extends GameTest {

	/**
	 * Opens the screen through the game's pay button, so each pay gets a new trade number from
	 * ExampleGameActivity.
	 */
	private PayActivity openPay() throws Exception {
		game.payButton.performClick();
		PayActivity screen = nextActivity(PayActivity.class);
		idle(1100); // the pay screen lets its confirm through a second after it opens
		return screen;
	}

	private void confirm(PayActivity screen, String appAnswer, int code) throws Exception {
		// Sets the result the payment app returns: null answers 34, "9000" answers 32, and "8000"
		// answers 33 with a toast.
		PayTask.setNextResult(appAnswer);
		click(screen, "soldevan_btn_ok");
		waitFor("pay", code);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void thePayScreenPaysThroughThePaymentApp() throws Exception {
		// With this config the Alipay image has the soldevan_payment_select background, the mark
		// of the preselected payment.
		stub("/stub/config?a_conf=lp");
		startLoggedIn();

		PayActivity screen = openPay();
		assertEquals("60钻石", text(screen, "soldevan_tv_product_name"));
		assertEquals("6.0", text(screen, "soldevan_tv_product_amount"));
		ImageView alipay = view(screen, "soldevan_iv_alipay_payment_select");
		assertEquals(UIManager.getDrawable(screen, "soldevan_payment_select"),
				shadowOf(alipay.getBackground()).getCreatedFromResId());
		confirm(screen, null, 34);

		confirm(openPay(), "9000", 32);
		confirm(openPay(), "8000", 33);
		assertEquals("支付关闭,结果请以游戏币到账为准", toast());

		screen = openPay();
		// Back on the open screen answers 34 without confirming.
		screen.onBackPressed();
		waitFor("pay", 34);

		screen = openPay();
		PayTask.setNextResult("9000");
		click(screen, "soldevan_btn_ok");
		ShadowDialog.getLatestDialog().dismiss(); // its window went while the payment app was open
		waitFor("pay", 32);
		// After the dismissed dialog a new pay must still open and answer 32.
		confirm(openPay(), "9000", 32);
	}
}

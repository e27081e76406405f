/*
 * Calls the web page's account functions through its JavaInterface. It sends an SMS code, rejects
 * a wrong code, then binds the phone, after which the phone logs in with the account password. It
 * then changes the password, so only the new one logs in and the stored password is updated.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.webview.JavaInterface;
import com.soldevan.sdk.union.ui.webview.WebViewActivity;
import com.soldevan.sdk.union.ui.webview.WebViewBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebAccountCallsJobTest extends GameTest {

	@Test
	public void aPageSendsTheCodeBindsThePhoneAndChangesThePassword() throws Exception {
		String name = startLoggedIn();
		// Opening WebViewActivity with the SDK's H5 URL is what gives WebViewBase a JavaInterface
		// to call.
		Intent page = new Intent(game, WebViewActivity.class).putExtra(WebViewActivity.PARAM_URL,
				SDKManager.getInstance().getH5Url());
		Robolectric.buildActivity(WebViewActivity.class, page).setup();
		JavaInterface web = WebViewBase.getJavaInterface();
		String tel = newPhone();

		web.sendSMSCode(tel);
		idleUntil(() -> "验证码已发送".equals(toast()));
		// The wrong code is whichever of 000000 and 111111 differs from the one sent.
		web.bindTel(tel, "000000".equals(smsCode(tel)) ? "111111" : "000000");
		idleUntil(() -> "验证码错误".equals(toast()));
		web.bindTel(tel, smsCode(tel));
		idleUntil(() -> "绑定手机成功".equals(toast()));
		// loginCode gives 0 for an accepted login and 1 for a refused one, as the asserts below
		// show.
		assertEquals("the phone logs in now", 0, loginCode(tel, "secret1"));

		web.unionChangePassword("secret1", "changed1");
		idleUntil(() -> "修改密码成功".equals(toast()));
		assertEquals(0, loginCode(name, "changed1"));
		assertEquals(1, loginCode(name, "secret1"));
		// The stored password becomes the generated form of the new password, not the plain text.
		assertEquals(UserAction.getInstance().generatePassword("changed1"),
				UserManager.getInstance().getStoredUSerInfo(game).getString("password"));
	}
}

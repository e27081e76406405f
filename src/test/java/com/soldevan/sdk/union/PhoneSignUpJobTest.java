/*
 * Registers a phone from the sign-up screen with its SMS code. It checks that the login answer and
 * the stored account both name the user "m" plus the number, and that the screen finishes.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.ActivityContainer;

import org.json.JSONObject;
import org.junit.Test;

public class PhoneSignUpJobTest extends GameTest {

	@Test
	public void aPhoneRegistersWithItsSmsCode() throws Exception {
		startGame();
		String tel = newPhone();
		game.loginButton.performClick();
		ActivityContainer screen = nextActivity(ActivityContainer.class);
		click(screen, "soldevan_btn_tel_signup");
		type(screen, "soldevan_etx_user_tel", tel);
		click(screen, "soldevan_btn_code");
		idleUntil(() -> "验证码发送成功".equals(toast()));
		type(screen, "soldevan_etx_code", smsCode(tel));
		click(screen, "soldevan_btn_ok");

		String answer = waitFor("login", 0);
		// The recorded string is "login 0 " followed by the JSON data, so the prefix is cut before
		// parsing.
		String name = new JSONObject(answer.substring("login 0 ".length())).getString("user_name");
		// A number such as 13812345678 registers as m13812345678.
		assertEquals("m" + tel, name);
		assertEquals(name, UserManager.getInstance().getStoredUSerInfo(game).getString("user_name"));
		assertTrue(screen.isFinishing());
	}
}

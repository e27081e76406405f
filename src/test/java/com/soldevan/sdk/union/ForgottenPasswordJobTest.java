/*
 * Signs up and binds a phone, then resets the password from the login screen's forgotten-password
 * page using the SMS code read from the stub server. The reset itself logs in. The new password
 * then logs in again, and the old one is refused.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.ForgetPwdFragment;

import org.junit.Test;

public class ForgottenPasswordJobTest extends GameTest {

	@Test
	public void theBoundPhoneSetsANewPasswordAndLogsIn() throws Exception {
		startGame();
		String name = newName(), tel = newPhone();
		signUp(name, "oldpass1");
		bindPhone(name, tel);

		ActivityContainer screen = openLogin();
		click(screen, "soldevan_btn_forgetpwd");
		assertTrue(shown(screen) instanceof ForgetPwdFragment);
		type(screen, "soldevan_etx_user_tel", tel);
		click(screen, "soldevan_btn_code");
		// The code request is asynchronous; the toast confirms the stub server has a code for this
		// phone to read.
		idleUntil(() -> "验证码发送成功".equals(toast()));
		// Reads the code the stub server holds for this phone, as the user would read the SMS.
		type(screen, "soldevan_etx_code", smsCode(tel));
		type(screen, "soldevan_etx_user_pass", "newpass1");
		click(screen, "soldevan_btn_ok");
		assertTrue(waitFor("login", 0).contains(name));

		assertTrue(logIn(name, "newpass1").contains(name));
		openLogin();
		type(userPage(), "soldevan_etx_user_name", name);
		type(userPage(), "soldevan_etx_user_pass", "oldpass1");
		click(userPage(), "soldevan_btn_ok");
		idleUntil(() -> String.valueOf(toast()).startsWith("登录失败"));
		assertEquals("登录失败,密码错误", toast());
	}
}

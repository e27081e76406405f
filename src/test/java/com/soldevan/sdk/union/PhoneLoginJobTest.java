/*
 * Logs in by phone on the login screen's phone tab. A malformed number is refused before any code
 * is sent. A wrong SMS code is refused, and the sent code answers login 0 with the number as
 * user_name and an authorize_code. The stored account then has status 18.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.ActivityContainer;

import org.junit.Test;

public class PhoneLoginJobTest extends GameTest {

	@Test
	public void aPhoneLogsInWithItsSmsCode() throws Exception {
		startGame();
		String tel = newPhone();
		ActivityContainer screen = openLogin();
		click(screen, "soldevan_login_btn_tel_text");
		View page = page(screen, "soldevan_etx_user_tel");

		// Ten digits starting with 2 fail the number check, so no code is sent.
		type(page, "soldevan_etx_user_tel", "2391234567");
		click(page, "soldevan_btn_code");
		assertEquals("手机号码有误", toast());

		type(page, "soldevan_etx_user_tel", tel);
		click(page, "soldevan_btn_code");
		idleUntil(() -> "验证码发送成功".equals(toast()));
		String code = smsCode(tel);

		// The wrong code is whichever of 111111 and 222222 differs from the one sent.
		type(page, "soldevan_etx_code", code.equals("111111") ? "222222" : "111111");
		click(page, "soldevan_btn_ok");
		idleUntil(() -> "验证码错误".equals(toast()));

		type(page, "soldevan_etx_code", code);
		click(page, "soldevan_btn_ok");
		String answer = waitFor("login", 0);
		assertTrue(answer, answer.contains("\"user_name\":\"" + tel + "\"") && answer.contains("authorize_code"));
		// The stored account is read back from the device to check the name and status it was
		// saved with.
		Bundle stored = UserManager.getInstance().getStoredUSerInfo(game);
		assertEquals(tel, stored.getString("user_name"));
		assertEquals(18, stored.getInt("status"));
	}
}

/*
 * Feeds the SDK's login check uid and token maps, then checks what lands in the shared UserInfo
 * and which code is answered. A usable pair answers 5, while a missing uid, a missing token or an
 * empty uid answers 6.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;

import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;

import org.junit.Test;

import java.util.HashMap;

public class LoginCheckJobTest extends GameTest {

	/**
	 * A null argument leaves its key out of the map rather than putting a null value in.
	 */
	private void check(Object uid, Object token) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		if (uid != null) info.put("uid", uid);
		if (token != null) info.put("access_token", token);
		UnionSDK.getInstance().onLoginRsp(info, game.recorder("loginRsp"));
	}

	@Test
	public void theLoginCheckStoresUidAndTokenOrAnswers6() throws Exception {
		startGame();
		UserInfo user = UserManager.getInstance().getUserInfo();

		check("42", "abc");
		waitFor("loginRsp", 5);
		assertEquals("42", user.getUid());
		assertEquals("abc", user.getAccessToken());
		assertEquals("abc", UserManager.getInstance().getLoginToken(game, "token"));

		// A token holding '#' is split: the part after it becomes the uid (77) and the part before
		// it the access token (tok), whatever uid was passed.
		check("42", "tok#77");
		waitFor("loginRsp", 5);
		assertEquals("77", user.getUid());
		assertEquals("tok", user.getAccessToken());

		// Each refused check answers 6 and leaves the stored token at "tok" from the last accepted
		// check.
		check(null, "abc");
		waitFor("loginRsp", 6);
		check("42", null);
		waitFor("loginRsp", 6);
		check("", "abc");
		waitFor("loginRsp", 6);
		assertEquals("tok", user.getAccessToken());
	}
}

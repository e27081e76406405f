/*
 * Checks the ways onPay refuses before showing anything. It refuses for an activity never passed
 * to init, a game with no logged-in user, an order without access_token, and a second call while
 * the first pay screen is still opening. After each refusal no activity may have been started.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

public class PayRefusedJobTest extends GameTest {

	/**
	 * getNextStartedActivity takes the next started activity off the queue, so null means onPay
	 * started nothing since the last check or clear.
	 */
	private static void assertNothingOpened() {
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void payIsRefusedBeforeInitWithoutATokenOrAUserAndWhileOpening() throws Exception {
		Activity notInited = Robolectric.buildActivity(Activity.class).setup().get();
		// The callback is null here, so the refusal shows only as the toast.
		UnionSDK.getInstance().onPay(notInited, new HashMap<String, Object>(), null);
		assertEquals("请先初始化", toast());
		assertNothingOpened();

		startGame();
		UnionSDK.getInstance().setPayActivity(true);
		UnionSDK.getInstance().onPay(game, game.order("cpR1"), game.recorder("pay"));
		// After startGame but before any login the answer is 33, and its data is a JSON object
		// with only a msg.
		assertEquals("no uid or name yet", "{\"msg\":\"用户信息异常，请重新登陆\"}",
				waitFor("pay", 33).substring("pay 33 ".length()));
		assertNothingOpened();

		String name = newName();
		signUp(name, "secret1");
		logIn(name, "secret1");
		game.checkLogin();
		waitFor("loginRsp", 5);
		// Clears the activities started by the login steps so that assertNothingOpened sees only
		// what onPay starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		HashMap<String, Object> noToken = game.order("cpR2");
		noToken.remove("access_token");
		UnionSDK.getInstance().onPay(game, noToken, game.recorder("pay"));
		assertEquals("{\"msg\":\"用户 Token 为空，请重新登陆\"}", waitFor("pay", 33).substring("pay 33 ".length()));
		assertNothingOpened();

		UnionSDK.getInstance().onPay(game, game.order("cpR3"), game.recorder("pay"));
		// Two calls in a row open a single PayActivity; the second starts nothing and the
		// logged-in user stays the same.
		UnionSDK.getInstance().onPay(game, game.order("cpR4"), game.recorder("pay"));
		next(PayActivity.class);
		assertNothingOpened();
		assertEquals(name, UserManager.getInstance().getUserInfo().getUserName());
	}
}

/*
 * One login leaves a stored account and a token, so the login button then opens the auto-login
 * screen, which logs in by itself. First the stored password hash is spoiled, so only the token
 * can work. Then the hash is restored and the token's time is zeroed, so only the stored password
 * can.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.database.PersonService;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.AutoLoginFragment;

import org.junit.Test;

public class AutoLoginJobTest extends GameTest {

	private void autoLogin() throws Exception {
		game.loginButton.performClick();
		ActivityContainer screen = nextActivity(ActivityContainer.class);
		assertTrue(shown(screen) instanceof AutoLoginFragment);
		// Moves looper time on 2.5 s so the auto-login screen's timed work runs before the test
		// waits for the answer.
		idle(2500);
	}

	@Test
	public void aStoredAccountLogsInByTokenElseByItsStoredPassword() throws Exception {
		startGame();
		String name = newName();
		signUp(name, "secret1");
		logIn(name, "secret1");
		game.checkLogin();
		waitFor("loginRsp", 5);

		PersonService accounts = new PersonService(game);
		// Overwrites the stored hash with a value that can't match, leaving the token as the only
		// working credential.
		accounts.update("pass", "not-the-md5", "name", name);
		autoLogin();
		assertTrue("the token alone logs in", waitFor("login", 0).contains(name));

		accounts.update("pass", UserAction.getInstance().generatePassword("secret1"), "name", name);

		// A time of 0 makes the token far older than 48 hours, so it no longer counts.
		game.getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit().putLong("time", 0).commit();
		autoLogin();
		assertTrue(waitFor("login", 0).contains(name));
	}
}

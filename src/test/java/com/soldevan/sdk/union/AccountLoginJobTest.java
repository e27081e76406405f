/*
 * Drives the login screen through the example game as a user would. A new device lands on sign-up
 * first, so the test steps to the login page and backs out. It then logs in with a wrong password
 * and then the right one, checking the toast, the stored status and the game's callbacks after
 * each try. A success must close the screen and show the success popup.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.SignUpFragment;
import com.soldevan.sdk.union.ui.floatwidget.LoginSuccessWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountLoginJobTest extends GameTest {

	@Test
	public void anAccountLogsInWithItsPassword() throws Exception {
		startGame();
		String name = newName();
		signUp(name, "secret1");

		game.loginButton.performClick();
		ActivityContainer screen = nextActivity(ActivityContainer.class);
		assertTrue("a new device signs up first", shown(screen) instanceof SignUpFragment);
		// The back press only happens once the login page is really shown, so the code it answers
		// comes from that page.
		screen = openLoginPast(screen);
		screen.onBackPressed();
		// Backing out of the login screen answers the game with login code 2; waitFor also moves
		// its cursor past this answer.
		waitFor("login", 2);

		screen = openLogin();
		type(userPage(), "soldevan_etx_user_name", name);
		type(userPage(), "soldevan_etx_user_pass", "wrong1");
		click(userPage(), "soldevan_btn_ok");
		// Login runs asynchronously, so this polls the looper until a failure toast shows;
		// String.valueOf turns a null toast into "null", so polling never throws.
		idleUntil(() -> String.valueOf(toast()).startsWith("登录失败"));
		assertEquals("登录失败,密码错误", toast());
		// After the refusal, the stored account row carries status 19; after the later success it
		// carries 16.
		assertEquals(19, UserManager.getInstance().getStoredUSerInfo(game).getInt("status"));
		// The list holds init's answer and the back press's login 2, so 2 - 1 = 1, meaning the
		// refused password added no callback.
		assertEquals("no callback for a refused password", 1, game.answers.size() - 1);

		type(userPage(), "soldevan_etx_user_pass", "secret1");
		click(userPage(), "soldevan_btn_ok");
		// Code 0 is the successful login answer; waitFor searches only past the back press's
		// answer.
		String answer = waitFor("login", 0);
		assertTrue(answer, answer.contains("\"user_name\":\"" + name + "\""));
		assertTrue(answer.contains("authorize_code"));
		Bundle stored = UserManager.getInstance().getStoredUSerInfo(game);
		assertEquals(name, stored.getString("user_name"));
		assertEquals(16, stored.getInt("status"));
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				instanceof LoginSuccessWindow);
	}

	/**
	 * Clicks the sign-up page's switch and checks that the same container now shows the login
	 * fragment.
	 */
	private ActivityContainer openLoginPast(ActivityContainer screen) {
		click(screen, "soldevan_btn_user_login");
		assertTrue(shown(screen) instanceof com.soldevan.sdk.union.ui.LoginFragment);
		return screen;
	}
}

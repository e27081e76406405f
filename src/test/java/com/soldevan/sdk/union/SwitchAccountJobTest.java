/*
 * Switches accounts. Before any login, switchingAccount shows a toast and opens nothing. After a
 * login it opens the login screen once, ignores a second call, and answers the switch callback
 * with code 0 for the newly logged-in account.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.LoginFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SwitchAccountJobTest extends GameTest {

	@Test
	public void switchingOpensTheLoginAndAnswersTheSwitchCallback() throws Exception {
		startGame();
		String first = newName(), second = newName() + "b";
		signUp(first, "secret1");
		signUp(second, "secret2");

		// Before any login the call is refused with a toast and no activity starts.
		UnionSDK.getInstance().switchingAccount(game);
		assertEquals("调用登录失败", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		logIn(first, "secret1");
		// Clears the login steps' activities so the next assertion sees only what switching
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		UnionSDK.getInstance().setSwitchingAccountCallBack(game.recorder("switch"));
		UnionSDK.getInstance().switchingAccount(game);
		ActivityContainer screen = nextActivity(ActivityContainer.class);
		// A second call while the login screen is open starts nothing.
		UnionSDK.getInstance().switchingAccount(game);
		assertNull("a second call opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertTrue(shown(screen) instanceof LoginFragment);
		type(userPage(), "soldevan_etx_user_name", second);
		type(userPage(), "soldevan_etx_user_pass", "secret2");
		click(userPage(), "soldevan_btn_ok");
		// Only the switch callback is checked; it must answer 0 naming the second account.
		assertTrue(waitFor("switch", 0).contains(second));
	}
}

/*
 * Covers the login drop-down of stored accounts. It lists each name with its login time. Picking a
 * row fills the name and a placeholder password, then logs in, and clearing a row deletes the
 * account. When switching accounts, a picked account logs in with its own stored password after
 * another account's login failed.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.util.Time;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StoredAccountsJobTest extends GameTest {

	/**
	 * Clicks the drop-down on the current user page and returns the list inside the latest popup
	 * window.
	 */
	private ListView dropDown() {
		idle(500); // the drop-down opens again 300 ms after it closed
		click(userPage(), "soldevan_btn_drop_down");
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void theDropDownListsChoosesAndDeletesStoredAccounts() throws Exception {
		startGame();
		String name = newName();
		signUp(name, "secret1");
		logIn(name, "secret1");
		long loggedIn = System.currentTimeMillis();

		ActivityController<ActivityContainer> closed = openLoginScreen();
		ListView left = dropDown();
		// Leaving with the popup still open and destroying the screen; the next screen must build
		// a new popup.
		closed.get().onBackPressed(); // the drop-down is still open
		closed.pause().stop().destroy();
		openLogin();
		ListView list = dropDown();
		assertNotSame("it opens again on the next screen", left, list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) view(row, "soldevan_login_unfold_user_name")).getText().toString());
		// The row's time is Time.formatTime of the moment just after login.
		assertEquals(Time.formatTime(loggedIn), ((TextView) view(row, "soldevan_login_unfold_time")).getText().toString());

		type(userPage(), "soldevan_etx_user_name", "");
		list.performItemClick(row, 0, 0);
		assertEquals(name, ((TextView) view(userPage(), "soldevan_etx_user_name")).getText().toString());
		// The password field shows six @ signs instead of the stored password.
		assertEquals("@@@@@@", ((TextView) view(userPage(), "soldevan_etx_user_pass")).getText().toString());
		click(userPage(), "soldevan_btn_ok");
		assertTrue(waitFor("login", 0).contains(name));

		ActivityContainer screen = openLogin();
		list = dropDown();
		// Clearing the only row disables the drop-down, empties the name and removes the stored
		// account.
		click(list.getAdapter().getView(0, null, list), "soldevan_login_unfold_clear");
		assertFalse("nothing left to drop down", view(userPage(), "soldevan_btn_drop_down").isClickable());
		assertEquals("", ((TextView) view(userPage(), "soldevan_etx_user_name")).getText().toString());
		assertNull(UserManager.getInstance().getStoredUSerInfo(game));
		screen.onBackPressed();

		String other = newName();
		signUp(other, "secret2");
		// other is stored with the generated password of secret2; name is stored again with a
		// wrong one, and the test expects other at row 1.
		store(other, UserAction.getInstance().generatePassword("secret2"));
		store(name, "not-the-md5"); // its password changed elsewhere
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		UnionSDK.getInstance().setSwitchingAccountCallBack(game.recorder("switch"));
		UnionSDK.getInstance().switchingAccount(game);
		nextActivity(ActivityContainer.class);
		click(userPage(), "soldevan_btn_ok");
		// The prefilled account fails because its stored password no longer matches.
		idleUntil(() -> String.valueOf(toast()).startsWith("登录失败"));
		list = dropDown();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		click(userPage(), "soldevan_btn_ok");
		assertTrue("the picked account goes with its own password", waitFor("switch", 0).contains(other));
	}

	/** Stores an account as a login on this device does. */
	private void store(String name, String md5Password) {
		UserInfo account = new UserInfo();
		account.setUserName(name);
		account.setPassword(md5Password);
		// Status 16 with a null third argument, as the test stores device accounts.
		account.setStatus(16);
		UserManager.getInstance().storeUserInfo(game, account, null);
	}
}

package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.util.Time;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoredAccountsJobTest extends GameTest {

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

		openLogin();
		ListView list = dropDown();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) view(row, "soldevan_login_unfold_user_name")).getText().toString());
		assertEquals(Time.formatTime(loggedIn), ((TextView) view(row, "soldevan_login_unfold_time")).getText().toString());

		type(userPage(), "soldevan_etx_user_name", "");
		list.performItemClick(row, 0, 0);
		assertEquals(name, ((TextView) view(userPage(), "soldevan_etx_user_name")).getText().toString());
		assertEquals("@@@@@@", ((TextView) view(userPage(), "soldevan_etx_user_pass")).getText().toString());
		click(userPage(), "soldevan_btn_ok");
		assertTrue(waitFor("login", 0).contains(name));

		openLogin();
		list = dropDown();
		click(list.getAdapter().getView(0, null, list), "soldevan_login_unfold_clear");
		assertFalse("nothing left to drop down", view(userPage(), "soldevan_btn_drop_down").isClickable());
		assertEquals("", ((TextView) view(userPage(), "soldevan_etx_user_name")).getText().toString());
		assertNull(UserManager.getInstance().getStoredUSerInfo(game));
	}
}

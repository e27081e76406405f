/*
 * Exercises UserManager's account store on a started game. An empty store reads back null, and the
 * read returns the row stored most recently. Storing a name again replaces its row and makes it
 * the newest. Renaming and deleting are checked by name lookups, and the saved token is read back
 * until its time is 48 hours old.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.soldevan.sdk.union.account.UserInfo;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.database.PersonService;

import org.junit.Test;

/**
 * The stored accounts (UserManager over PersonService and DBOpenHelper) and the saved login token.
 */
public class AccountStoreTest extends GameTest {

	/**
	 * Sets only the name, password hash and status, which are the fields the reads below compare.
	 */
	private static UserInfo account(String name, String md5, int status) {
		UserInfo info = new UserInfo();
		info.setUserName(name);
		info.setPassword(md5);
		info.setStatus(status);
		return info;
	}

	@Test
	public void storedAccountsTheirOrderStatusAndToken() throws Exception {
		startGame();
		UserManager users = UserManager.getInstance();
		assertNull("nothing stored yet", users.getStoredUSerInfo(game));

		users.storeUserInfo(game, account("first01", "md5a", 16), "plainA");
		// A null plain password is stored, so normalPass later reads back as an empty string.
		users.storeUserInfo(game, account("second01", "md5b", 0), null);
		Bundle newest = users.getStoredUSerInfo(game);
		assertEquals("second01", newest.getString("user_name"));
		// The second account is the newest row, and the status 0 it was stored with reads back as
		// 17.
		assertEquals("status 0 is logged out", 17, newest.getInt("status"));
		assertEquals("", newest.getString("normalPass"));

		// first01 already has a row, so the count stays at 2, and first01 becomes the newest with
		// its new hash and plain password.
		users.storeUserInfo(game, account("first01", "md5c", 16), "plainC");
		assertEquals("storing again replaces the row", 2,
				new PersonService(game).checkUserInfo("user", null, null).size());
		Bundle first = users.getStoredUSerInfo(game);
		assertEquals("first01", first.getString("user_name"));
		assertEquals("md5c", first.getString("password"));
		assertEquals("plainC", first.getString("normalPass"));

		// updateUserName takes no old name; the lookups below find exactly one renamed row, then
		// none after the delete.
		users.updateUserName(game, "renamed01");
		assertEquals(1, users.checkUserInfo(game, "renamed01").size());
		users.deleteUserInfo(game, "renamed01");
		assertEquals(0, users.checkUserInfo(game, "renamed01").size());

		users.saveLoginToken(game, "second01", "tok");
		assertEquals("tok", users.getLoginToken(game, "token"));
		// The token's time is kept in seconds (millis / 1000); moving it back 172800 s, which is
		// 48 h, makes the next read return "".
		game.getSharedPreferences("loginToken", Context.MODE_PRIVATE).edit()
				.putLong("time", System.currentTimeMillis() / 1000 - 172800).commit();
		assertEquals("a token 48 hours old is gone", "", users.getLoginToken(game, "token"));
	}
}

/*
 * Checks the rules beneath the screens, each test standing alone on the Robolectric application.
 * It covers Validator's checks of names, passwords, phone numbers and SMS codes, and HttpParam's
 * string-valued, key-sorted JSON. It also covers DeviceInfo's Wi-Fi address and DBOpenHelper's
 * upgrade of a version-1 user table.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.soldevan.sdk.union.common.DeviceInfo;
import com.soldevan.sdk.union.database.DBOpenHelper;
import com.soldevan.sdk.union.util.HttpParam;
import com.soldevan.sdk.union.util.Validator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.HashMap;

/**
 * The rules that the account screens, the signatures and the account store rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void userNamesAndPasswords() {
		// Lengths 8 and 9 pass while 5 and 17 fail; the second argument allows the dotted
		// quick-name form.
		assertTrue(Validator.validateUserName("player01", false));
		assertFalse("a dot only with a quick name", Validator.validateUserName("q123456.s", false));
		assertTrue(Validator.validateUserName("q123456.s", true));
		assertFalse("too short", Validator.validateUserName("abc12", false));
		assertFalse("too long", Validator.validateUserName("abcdefghij1234567", false));
		// ASCII symbols are accepted, but a space, Chinese characters, full-width punctuation and
		// null are rejected.
		assertTrue(Validator.validatePassword("pa$$w0rd"));
		assertFalse("space", Validator.validatePassword("pass word"));
		assertFalse("Chinese", Validator.validatePassword("密码123456"));
		assertFalse("Chinese punctuation", Validator.validatePassword("abc，123"));
		assertFalse(Validator.validatePassword(null));
	}

	@Test
	public void phonesCodesAndNameTypes() {
		// A phone number must be 11 digits beginning with 1; an SMS code six digits, so five
		// digits or a blank fail.
		assertTrue(Validator.validatePhoneNum("13812345678"));
		assertFalse("must start with 1", Validator.validatePhoneNum("23812345678"));
		assertFalse("ten digits", Validator.validatePhoneNum("1381234567"));
		assertFalse("letters", Validator.validatePhoneNum("1381234567a"));
		assertTrue(Validator.validateSMSCode("123456"));
		assertFalse(Validator.validateSMSCode("12345"));
		assertFalse(Validator.validateSMSCode(" "));
		// Eleven digits from 1 give PHONE_NUMBER, an @ address EMAIL, letters with digits
		// CUSTOM_NAME, ten digits ONE_CLICK, and letters alone INVALID_NAME.
		assertEquals(Validator.PHONE_NUMBER, Validator.validatUserNameType("13812345678"));
		assertEquals(Validator.EMAIL, Validator.validatUserNameType("a.b@mail.com"));
		assertEquals(Validator.CUSTOM_NAME, Validator.validatUserNameType("abc123"));
		assertEquals(Validator.ONE_CLICK, Validator.validatUserNameType("1234567890"));
		assertEquals(Validator.INVALID_NAME, Validator.validatUserNameType("abcdef"));
		// Keeps the first three and last four of an 11-digit number; a seven-digit one gives an
		// empty string.
		assertEquals("138****5678", Validator.ellipsesTel("13812345678"));
		assertEquals("", Validator.ellipsesTel("1234567"));
	}

	@Test
	public void signedJsonIsSortedAndStringified() throws Exception {
		// Every value becomes a string, null becoming "null", and keys sort by code point, so C
		// precedes a and b.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("b", 5);
		map.put("a", "x y");
		map.put("C", null);
		assertEquals("{\"C\":\"null\",\"a\":\"x y\",\"b\":\"5\"}", HttpParam.map2JsonString(map));
		// The URL-encoded form turns the space in "x y" into +.
		assertEquals("{\"C\":\"null\",\"a\":\"x+y\",\"b\":\"5\"}", HttpParam.map2JsonURLEncodeString(map));
		assertEquals("{}", HttpParam.map2JsonString(new HashMap<String, Object>()));
		// ksort orders without regard to case: a, B, c, where code-point order would put B first.
		assertEquals("{\"a\":\"1\",\"B\":\"2\",\"c\":\"3\"}",
				HttpParam.ksort(new JSONObject("{\"c\":3,\"B\":2,\"a\":1}")));
		// A nested object stays one entry, so two keys give size 2.
		assertEquals(2, HttpParam.jsonToMap(new JSONObject("{\"k\":1,\"o\":{\"x\":1}}")).size());
	}

	@Test
	public void theWifiAddressReadsInItsOwnOrder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("192.168.1.20", DeviceInfo.getInstance(app).getLocalIpAddress());
	}

	@Test
	public void aVersionOneDatabaseGetsThePhoneColumn() {
		// Builds the old user table without a tel column at version 1; opening it through
		// DBOpenHelper must add tel and reach version 2.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(DBOpenHelper.DBNAME), null);
		old.execSQL("CREATE TABLE user( id varchar(100), name varchar(100), pass varchar(100), status VARCHAR(100),"
				+ " time VARCHAR(100), normalPass VARCHAR(100))");
		old.setVersion(1);
		old.close();
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from user", null);
		assertTrue(cursor.getColumnIndex("tel") >= 0);
		cursor.close();
		assertEquals(2, db.getVersion());
	}
}

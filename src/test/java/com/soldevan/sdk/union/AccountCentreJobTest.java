/*
 * Drives the account centre end to end under Robolectric. It logs in, opens AccountActivity, and
 * waits for its three rows: password, phone binding and real-name state. For each row it opens the
 * ResetPassActivity page the row leads to, types into its fields and sends. It then checks the
 * row's new label, and checks the server side through loginCode, the stored account and
 * stubRealName. The steps depend on one another, since the unbind step needs the phone bound just
 * before.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.floatbutton.AccountActivity;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountCentreJobTest extends GameTest {
	private AccountActivity centre;
	private ListView rows;

	/** The state shown beside the row's name. */
	private String state(int row) {
		// Renders a fresh view for the row and reads its state label, so the label reflects the
		// adapter's current data.
		return text(rows.getAdapter().getView(row, null, rows), "soldevan_float_btn_account_item_bindPhone");
	}

	private ResetPassActivity choose(int row) throws Exception {
		// Clicks the row with its index as both position and id, then expects the page it opens.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return nextActivity(ResetPassActivity.class);
	}

	private void send(ResetPassActivity page) {
		click(page, "soldevan_float_btn_account_bind_phone_send");
	}

	private void getCode(ResetPassActivity page) throws Exception {
		// Clearing the toast first stops an earlier toast from satisfying the wait.
		ShadowToast.reset();
		click(page, "soldevan_float_btn_account_bind_phone_get_code");
		idleUntil(() -> "验证码发送成功".equals(toast()));
	}

	@Test
	public void theAccountCentreChangesThePasswordBindsAndCertifies() throws Exception {
		String name = startLoggedIn();
		centre = Robolectric.buildActivity(AccountActivity.class).setup().get();
		rows = view(centre, "soldevan_float_btn_account_listView");
		// The adapter is set later, after the Activity is created, so the test waits for it before
		// counting rows.
		idleUntil(() -> rows.getAdapter() != null);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("当前密码：secret1", state(0));
		assertEquals("未绑定", state(1));
		assertEquals("未认证", state(2));

		ResetPassActivity page = choose(0);
		assertEquals("secret1", text(page, "soldevan_float_btn_account_reset_pass_old_pass"));
		type(page, "soldevan_float_btn_account_reset_pass_new_pass", "changed1");
		type(page, "soldevan_float_btn_account_reset_pass_new_pass_two", "changed1");
		send(page);
		idleUntil(page::isFinishing);
		assertEquals("当前密码：changed1", state(0));
		// The stored account keeps the md5 of the new password, as produced by generatePassword.
		assertEquals(UserAction.getInstance().generatePassword("changed1"),
				UserManager.getInstance().getStoredUSerInfo(game).getString("password"));
		assertEquals(0, loginCode(name, "changed1"));
		assertEquals(1, loginCode(name, "secret1"));

		String tel = newPhone();
		page = choose(1);
		type(page, "soldevan_float_btn_account_bind_phone_number", tel);
		getCode(page);
		type(page, "soldevan_float_btn_account_bind_phone_code", smsCode(tel));
		send(page);
		idleUntil(page::isFinishing);
		assertEquals("已绑定", state(1));

		// Tapping a bound phone row shows a confirm dialog rather than opening a page; its
		// positive button leads on to the unbind page.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		AlertDialog bound = ShadowAlertDialog.getLatestAlertDialog();
		// The number is masked past its first three digits: "13812345678" shows as "138****5678".
		assertEquals("手机号: " + tel.substring(0, 3) + "****" + tel.substring(7), shadowOf(bound).getMessage());
		bound.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		page = nextActivity(ResetPassActivity.class);
		getCode(page);
		type(page, "soldevan_float_btn_account_bind_phone_code", smsCode(tel));
		send(page);
		idleUntil(page::isFinishing);
		assertEquals("未绑定", state(1));

		bindPhone(name, tel); // bound again elsewhere; this unbind screen is given no number
		// This page gets only the type extra "解绑手机", so the phone number has to be typed by hand.
		page = Robolectric.buildActivity(ResetPassActivity.class,
				new Intent(game, ResetPassActivity.class).putExtra("type", "解绑手机")).setup().get();
		type(page, "soldevan_float_btn_account_bind_phone_number", tel);
		getCode(page);
		type(page, "soldevan_float_btn_account_bind_phone_code", smsCode(tel));
		send(page);
		idleUntil(page::isFinishing);

		page = choose(2);
		type(page, "soldevan_float_btn_account_real_name_name", "张三");
		// A 17-digit id number is refused on the page with a toast.
		type(page, "soldevan_float_btn_account_real_name_number", "44010619810101015");
		send(page);
		assertEquals("身份证格式不正确", toast());
		// Waits half a second, then confirms the server still holds no id for the account.
		idle(500);
		assertNull("nothing was sent", stubRealName(name));
		// The 18-digit form is accepted, sent, and then found on the server.
		type(page, "soldevan_float_btn_account_real_name_number", "440106198101010155");
		send(page);
		idleUntil(page::isFinishing);
		assertEquals("已认证", state(2));
		assertEquals("440106198101010155", stubRealName(name));
	}

	/** The id number that the account server holds for the account, or null. */
	private static String stubRealName(String name) throws Exception {
		// answer runs the call and returns the callback's arguments; element 1 is the data object.
		// An empty "id" is taken to mean none.
		JSONObject info = (JSONObject) answer(cb -> UserAction.getInstance().checkRealName(name, cb))[1];
		return info.optString("id").isEmpty() ? null : info.optString("id");
	}
}

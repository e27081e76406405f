/*
 * Opens ResetPassActivity directly with type 客服中心 on a logged-in game. It checks the title, the
 * hidden send button, the version line and a contact list with a single QQ entry.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomerServiceJobTest extends GameTest {

	@Test
	public void theCustomerServicePageListsItsContactsAndTheVersion() throws Exception {
		startLoggedIn();
		Intent intent = new Intent(game, ResetPassActivity.class).putExtra("type", "客服中心");
		ResetPassActivity page = Robolectric.buildActivity(ResetPassActivity.class, intent).setup().get();
		// Lets posted work run so the list and texts are filled before the checks.
		idle(10);
		assertEquals("客服中心", text(page, "soldevan_float_btn_account_title"));
		assertEquals(View.GONE, view(page, "soldevan_float_btn_account_bind_phone_send").getVisibility());
		assertEquals("SDK 版本：1.3.4", text(page, "soldevan_float_btn_tv_version"));
		ListView contacts = view(page, "soldevan_float_btn_cs_listview");
		assertEquals(1, contacts.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row for position 0.
		View qq = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("客服QQ", text(qq, "soldevan_float_btn_cs_item_name"));
		assertEquals("123456789", text(qq, "soldevan_float_btn_cs_item_number"));
	}
}

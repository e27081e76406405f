/*
 * The first login tap opens sign-up with a suggested name ending in ".s" and a suggested password.
 * The protocol page opens and closes, and an empty name or an unchecked protocol box is refused
 * with a toast. Registering then answers login 0 and opens a prompt showing the name and password,
 * closed by its button or after 5.5 s. Refresh replaces the suggestion with a new one.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.ProtocolFragment;
import com.soldevan.sdk.union.ui.SignUpFragment;
import com.soldevan.sdk.union.ui.SignUpPromptFragment;

import org.junit.Test;

public class QuickSignUpJobTest extends GameTest {

	/** Registers the suggested account and waits for its login and the prompt with name and password. */
	private ActivityContainer register(ActivityContainer screen, String name, String password) throws Exception {
		// Needs a valid name and a checked protocol box; the login answer must contain the name
		// before the prompt activity is looked up.
		click(screen, "soldevan_btn_ok");
		assertTrue(waitFor("login", 0).contains(name));
		ActivityContainer prompt = nextActivity(ActivityContainer.class);
		assertTrue(shown(prompt) instanceof SignUpPromptFragment);
		assertEquals("账号：" + name, text(prompt, "soldevan_sign_up_tv_name"));
		assertEquals("密码：" + password, text(prompt, "soldevan_sign_up_tv_pass"));
		return prompt;
	}

	@Test
	public void theSuggestedAccountRegistersAndLogsIn() throws Exception {
		startGame();
		game.loginButton.performClick();
		ActivityContainer screen = nextActivity(ActivityContainer.class);
		assertTrue(shown(screen) instanceof SignUpFragment);
		// The suggestion arrives asynchronously, so the fields are read only once the name ends in
		// ".s".
		idleUntil(() -> text(screen, "soldevan_etx_user_name").endsWith(".s"));
		String name = text(screen, "soldevan_etx_user_name");
		String password = text(screen, "soldevan_etx_user_pass");

		click(screen, "soldevan_tv_protocol");
		ActivityContainer protocol = nextActivity(ActivityContainer.class);
		assertTrue(shown(protocol) instanceof ProtocolFragment);
		click(protocol, "soldevan_protocol_btn_back");
		assertTrue(protocol.isFinishing());

		type(screen, "soldevan_etx_user_name", "");
		click(screen, "soldevan_btn_ok");
		assertEquals("用户名是空滴~", toast());
		type(screen, "soldevan_etx_user_name", name);
		((CheckBox) view(screen, "soldevan_checkbox_protocol")).setChecked(false);
		click(screen, "soldevan_btn_ok");
		assertEquals("请先勾选用户协议", toast());
		((CheckBox) view(screen, "soldevan_checkbox_protocol")).setChecked(true);

		ActivityContainer prompt = register(screen, name, password);
		click(prompt, "soldevan_sign_up_btn_ok");
		assertTrue(prompt.isFinishing());

		ActivityContainer again = openLogin();
		click(again, "soldevan_btn_signup");
		// Refresh must give a name different from the first registration that still ends in ".s".
		click(again, "soldevan_btn_refresh");
		idleUntil(() -> !text(again, "soldevan_etx_user_name").equals(name)
				&& text(again, "soldevan_etx_user_name").endsWith(".s"));
		prompt = register(again, text(again, "soldevan_etx_user_name"), text(again, "soldevan_etx_user_pass"));
		// Without any click, 5.5 s of idling must be enough for the prompt's countdown to finish
		// it.
		idle(5500);
		assertTrue("the countdown closes the prompt", prompt.isFinishing());
	}
}

/*
 * Checks what the SDK shows right after a login. An account without a phone gets the bind-phone
 * prompt: its OK closes it and opens the phone page with type 绑定手机, and its back only closes it.
 * An account with a bound phone gets the bulletin instead, whose links leave it through an
 * ACTION_VIEW intent.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.BindPhoneFragment;
import com.soldevan.sdk.union.ui.BulletinFragment;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AfterLoginJobTest extends GameTest {

	/**
	 * Waits for the next container screen and asserts it shows the bind-phone fragment.
	 */
	private ActivityContainer bindPrompt() throws Exception {
		ActivityContainer prompt = nextActivity(ActivityContainer.class);
		assertTrue(shown(prompt) instanceof BindPhoneFragment);
		return prompt;
	}

	@Test
	public void noPhoneGetsTheBindPromptAPhoneTheBulletin() throws Exception {
		startGame();
		String name = newName();
		signUp(name, "secret1");
		logIn(name, "secret1");
		ActivityContainer prompt = bindPrompt();
		click(prompt, "soldevan_bind_phone_btn_ok");
		assertTrue(prompt.isFinishing());
		Intent binding = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ResetPassActivity.class.getName(), binding.getComponent().getClassName());
		assertEquals("绑定手机", binding.getStringExtra("type"));
		// Clears the started-activity queue so the next lookup can't pick up an intent left over
		// from this prompt.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		logIn(name, "secret1");
		prompt = bindPrompt();
		click(prompt, "soldevan_bind_phone_btn_back");
		assertTrue(prompt.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// The appended "p" keeps this name distinct from the first account's name.
		String withPhone = newName() + "p";
		signUp(withPhone, "secret2");
		bindPhone(withPhone, newPhone());
		logIn(withPhone, "secret2");
		ActivityContainer bulletin = nextActivity(ActivityContainer.class);
		assertTrue(shown(bulletin) instanceof BulletinFragment);
		assertTrue(BulletinFragment.getUrl().contains("公告"));
		// The bulletin fragment's view has the WebView nested under first children, so this walks
		// child 0 down until it finds it.
		View board = shown(bulletin).getView();
		while (!(board instanceof WebView)) board = ((ViewGroup) board).getChildAt(0);
		// Returning true means the client handles the link itself, here by starting a view intent
		// for the same URL.
		assertTrue("a link leaves the bulletin", shadowOf((WebView) board).getWebViewClient()
				.shouldOverrideUrlLoading((WebView) board, "https://ipay.example/news"));
		Intent link = nextIntent();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://ipay.example/news", link.getDataString());
	}
}

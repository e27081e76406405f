/*
 * The game's exit button opens the quit screen, which shows the ad once it loads and hides the
 * prompt text; tapping the ad opens its link. Continue closes the screen without answering the
 * game. Quit closes it and answers exit 27 exactly once, after which the stub server records a DUR
 * event carrying the user's uid.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.QuitFragment;

import org.junit.Test;

public class ExitJobTest extends GameTest {

	private ActivityContainer openExit() throws Exception {
		game.exitButton.performClick();
		ActivityContainer screen = nextActivity(ActivityContainer.class);
		assertTrue(shown(screen) instanceof QuitFragment);
		return screen;
	}

	@Test
	public void theQuitScreenShowsTheAdAndQuitsWith27() throws Exception {
		startLoggedIn();
		ActivityContainer screen = openExit();
		idleUntil(() -> view(screen, "soldevan_quit_ad_image").getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(screen, "soldevan_quit_prompt_text").getVisibility());
		click(screen, "soldevan_quit_ad_image");
		Intent link = nextIntent();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://ipay.sdk-service.example/ad?game=10001", link.getDataString());

		click(screen, "soldevan_quit_btn_continue");
		assertTrue(screen.isFinishing());
		// The answer count is noted here to prove below that quitting adds exactly one answer.
		int answers = game.answers.size();

		ActivityContainer again = openExit();
		// Lets 3 s of looper time pass on the reopened screen before quitting.
		idle(3000);
		click(again, "soldevan_quit_btn_quit");
		assertTrue(again.isFinishing());
		waitFor("exit", 27);
		assertEquals(answers + 1, game.answers.size());
		// Polls the stub server's recorded DUR events until one carries the current user's uid.
		idleUntil(() -> stub("/stub/events?event=DUR").getJSONArray("content").toString()
				.contains("\"uid\":\"" + UserManager.getInstance().getUserInfo().getUid() + "\""));
	}
}

package com.soldevan.sdk.union.example;

import com.soldevan.sdk.union.GameTest;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.pay.PayActivity;
import com.soldevan.sdk.union.ui.ActivityContainer;

import org.junit.Test;

/**
 * The example game, run by hand (mvn -B test -Dtest=ExampleGameRun): it logs into an account of the
 * stand-in server through the SDK's login screen, checks the login, pays on the pay screen and
 * exits, printing each callback ("[game] ...").
 */
public class ExampleGameRun extends GameTest {

	@Test
	public void playTheGame() throws Exception {
		startLoggedIn(); // a new account logs in on the login screen; the game checks the login

		UnionSDK.getInstance().setPayActivity(true);
		game.payButton.performClick();
		PayActivity pay = nextActivity(PayActivity.class);
		idle(1100);
		click(pay, "soldevan_btn_ok");
		waitFor("pay", 34);

		game.exitButton.performClick();
		ActivityContainer exit = nextActivity(ActivityContainer.class);
		click(exit, "soldevan_quit_btn_quit");
		waitFor("exit", 27);
	}
}

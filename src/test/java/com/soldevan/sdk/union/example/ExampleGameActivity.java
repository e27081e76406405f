/*
 * A minimal game activity for the tests. onCreate calls the SDK's init and builds three buttons
 * that start login, pay and exit. Each lifecycle callback is forwarded to UnionSDK after super.
 * Callbacks come from recorder, which appends "what code data" to answers for tests to read.
 * recorder also keeps the latest successful login's data, which checkLogin requires and order
 * reuses for its token.
 */
package com.soldevan.sdk.union.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.iapi.ICallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What a game does with the SDK: init in onCreate, the lifecycle forwarded, and a button each for
 * login, pay and exit. Every callback is recorded (and printed) as "code data".
 */
public class ExampleGameActivity extends Activity {
	/**
	 * Answers in arrival order; shared by every recorder of this activity.
	 */
	public final List<String> answers = new ArrayList<String>();
	/**
	 * Null until a login answers 0; order then sends an empty token, and checkLogin needs it set.
	 */
	public JSONObject lastLogin;
	public Button loginButton, payButton, exitButton;

	public ICallback recorder(final String what) {
		return new ICallback() {
			@Override
			public void onFinished(int retCode, JSONObject data) {
				// A null data prints as "null", so the string never breaks.
				String answer = what + " " + retCode + " " + data;
				System.out.println("[game] " + answer);
				answers.add(answer);
				// Only a "login" recorder with code 0 updates lastLogin; switch or loginRsp
				// answers leave it as it was.
				if (what.equals("login") && retCode == 0) {
					lastLogin = data;
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init comes before the buttons exist, with 6 and a recorder named init.
		UnionSDK.getInstance().init(this, 6, recorder("init"));

		LinearLayout buttons = new LinearLayout(this);
		loginButton = button(buttons, "登录", new Runnable() {
			public void run() {
				// Action 33 answers to the "login" recorder; the exit button uses 35 with "exit".
				UnionSDK.getInstance().invokeAction(ExampleGameActivity.this, 33, null, recorder("login"));
			}
		});
		payButton = button(buttons, "支付", new Runnable() {
			public void run() {
				// System.nanoTime gives each tap a new cp trade number.
				UnionSDK.getInstance().onPay(ExampleGameActivity.this, order("cp" + System.nanoTime()), recorder("pay"));
			}
		});
		exitButton = button(buttons, "退出", new Runnable() {
			public void run() {
				UnionSDK.getInstance().invokeAction(ExampleGameActivity.this, 35, null, recorder("exit"));
			}
		});
		setContentView(buttons);
	}

	/**
	 * Hands the login answer to the SDK's login check, as the game's server would after verifying it.
	 */
	public void checkLogin() {
		// Throws NullPointerException while lastLogin is null; optString gives "" for a missing
		// uid or token.
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("uid", lastLogin.optString("uid"));
		info.put("access_token", lastLogin.optString("access_token"));
		UnionSDK.getInstance().onLoginRsp(info, recorder("loginRsp"));
	}

	/**
	 * An order of 6 yuan (600 cents) for 60 gems.
	 */
	public HashMap<String, Object> order(String cpTradeNo) {
		HashMap<String, Object> order = new HashMap<String, Object>();
		// An empty token when no login has succeeded, which onPay answers with the empty-token
		// refusal.
		order.put("access_token", lastLogin == null ? "" : lastLogin.optString("access_token"));
		order.put("total_fee", 600);
		order.put("product", "60钻石");
		order.put("type", 1);
		order.put("exchange_rate", 10);
		order.put("cp_trade_no", cpTradeNo);
		return order;
	}

	/**
	 * Adds the button to the row and runs the action on each click.
	 */
	private Button button(LinearLayout parent, String text, final Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				action.run();
			}
		});
		parent.addView(button);
		return button;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each override calls super first, then hands this activity to the matching UnionSDK
		// method.
		UnionSDK.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnionSDK.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnionSDK.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UnionSDK.getInstance().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities the SDK started reach it with their codes unchanged.
		UnionSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
}

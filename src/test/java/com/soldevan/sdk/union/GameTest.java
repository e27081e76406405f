package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.soldevan.sdk.union.account.UserAction;
import com.soldevan.sdk.union.example.ExampleGameActivity;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.pay.PayManager;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.AutoLoginFragment;
import com.soldevan.sdk.union.ui.LoginFragment;
import com.soldevan.sdk.union.ui.SignUpFragment;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Runs the SDK as a game does (the example game), against the stand-in server; each test class gets
 * a fresh JVM, since the SDK keeps its state in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Records each callback in answers as "what code data"; waitFor matches on that prefix.
	 */
	protected ExampleGameActivity game;

	/** Starts the example game, whose onCreate inits the SDK, and waits for init's answer. */
	protected ExampleGameActivity startGame() throws Exception {
		// setup() runs onCreate, which inits the SDK, and init answers 64.
		game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		waitFor("init", 64);
		return game;
	}

	/** Starts the game with a new account logged in and checked (onLoginRsp), as before paying. */
	protected String startLoggedIn() throws Exception {
		startGame();
		String name = newName();
		signUp(name, "secret1");
		logIn(name, "secret1");
		// Consume the bind prompt's intent so later next() calls do not take it.
		nextIntent(); // the bind-phone prompt of an account without a phone
		game.checkLogin();
		waitFor("loginRsp", 5);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return name;
	}

	/** The client of the page that a pay channel loads out of sight, as the page would drive it. */
	protected static WebView hiddenPage() throws Exception {
		// Reads the private fields iPay and web by name, so renaming either one breaks this
		// helper.
		Field pay = PayManager.class.getDeclaredField("iPay");
		pay.setAccessible(true);
		Object channel = pay.get(PayManager.getInstance());
		Field web = channel.getClass().getDeclaredField("web");
		web.setAccessible(true);
		return (WebView) web.get(channel);
	}

	/** Hands a link to the hidden page's own client, as the page would lead on to it. */
	protected static void leadOn(String url) throws Exception {
		WebView page = hiddenPage();
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
	}

	/** The hidden page fails to load a link whose scheme only another app knows, as a WebView does. */
	protected static void unloadable(String url) throws Exception {
		WebView page = hiddenPage();
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_UNSUPPORTED_SCHEME,
				"net::ERR_UNKNOWN_URL_SCHEME", url);
	}

	/** Lets the main looper run (and its clock move on) until the condition holds. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 20 s of wall time at most. Each round moves the looper clock 50 ms and sleeps 5 ms so
		// that background threads, such as network calls, can deliver.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
	}

	protected static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Index just past the last answer waitFor matched, so answers are taken in order and none is
	 * matched twice.
	 */
	private int seen = 0;

	/** Waits for the game's next callback "what" with this code (past those already waited for). */
	protected String waitFor(final String what, final int code) throws Exception {
		final String prefix = what + " " + code + " ";
		final int[] found = {-1};
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = seen; i < game.answers.size(); i++) {
					if (game.answers.get(i).startsWith(prefix)) {
						found[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// idleUntil fails the test on timeout, so found[0] is a real index here.
		seen = found[0] + 1;
		return game.answers.get(found[0]);
	}

	/** Opens the login screen from the game; past a first sign-up or auto-login screen to the login pages. */
	protected ActivityContainer openLogin() throws Exception {
		return openLoginScreen().get();
	}

	/** The login screen's controller, opened as openLogin does. */
	protected ActivityController<ActivityContainer> openLoginScreen() throws Exception {
		game.loginButton.performClick();
		ActivityController<ActivityContainer> controller = next(ActivityContainer.class);
		ActivityContainer screen = controller.get();
		Fragment shown = shown(screen);
		// The first page depends on what is stored: no account gives sign-up, and a stored account
		// gives auto-login. Both lead on to LoginFragment.
		if (shown instanceof SignUpFragment) {
			click(screen, "soldevan_btn_user_login");
		} else if (shown instanceof AutoLoginFragment) {
			click(screen, "soldevan_auto_login_btn_as");
		}
		assertTrue(shown(screen) instanceof LoginFragment);
		return controller;
	}

	/** The fragment that the SDK's screen shows. */
	protected static Fragment shown(ActivityContainer screen) {
		// Runs pending fragment transactions first, or the lookup can still find the previous
		// fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return screen.getSupportFragmentManager().findFragmentById(
				UIManager.getID(screen, "soldevan_container_layout_main_frame"));
	}

	/** The login screen's account page. */
	protected static View userPage() {
		return ActivityContainer.getLoginFragment().getUserFragment().getView();
	}

	/** The login screen's page that holds the named view (the pages share some names). */
	protected static View page(ActivityContainer screen, String inner) {
		View v = view(screen, inner);
		while (!(v.getParent() instanceof ViewPager)) v = (View) v.getParent();
		return v;
	}

	/** Logs in through the login screen as a user would; returns the login answer. */
	protected String logIn(String name, String password) throws Exception {
		openLogin();
		type(userPage(), "soldevan_etx_user_name", name);
		type(userPage(), "soldevan_etx_user_pass", password);
		click(userPage(), "soldevan_btn_ok");
		return waitFor("login", 0);
	}

	/** The SMS code that the stand-in "sent" to this phone. */
	protected static String smsCode(String tel) throws Exception {
		return stub("/stub/sms?tel=" + tel).getJSONObject("content").getString("code");
	}

	protected static String newPhone() {
		// "139" plus 8 digits of microseconds mod 10^8. For example, nanoTime 123456789012345
		// gives 56789012, so the phone is 13956789012.
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	/** The next Activity that is started (waiting for it), created and shown. */
	protected static <T extends Activity> T nextActivity(Class<T> type) throws Exception {
		return next(type).get();
	}

	/** The controller of the next Activity that is started, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> next(Class<T> type) throws Exception {
		Intent intent = nextIntent();
		// Fails if a different Activity was started next.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Idle after setup so the screen's first fragment is attached.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The next Intent that an Activity was started with (waiting for it). */
	protected static Intent nextIntent() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// Peek waits without taking the intent. The get below takes it off the queue.
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	protected static <V extends View> V view(Activity activity, String name) {
		return view(activity.getWindow().getDecorView(), name);
	}

	protected static String text(Activity activity, String name) {
		return text(activity.getWindow().getDecorView(), name);
	}

	protected static void type(Activity activity, String name, String text) {
		type(activity.getWindow().getDecorView(), name, text);
	}

	protected static void click(Activity activity, String name) {
		click(activity.getWindow().getDecorView(), name);
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(View root, String name) {
		// Views are found by resource name through UIManager. A missing one fails with its name.
		V v = (V) root.findViewById(UIManager.getID(root.getContext(), name));
		assertNotNull(name, v);
		return v;
	}

	protected static String text(View root, String name) {
		return ((TextView) view(root, name)).getText().toString();
	}

	/** Types into a field as a user does: focuses it, then replaces its text. */
	protected static void type(View root, String name, String text) {
		TextView field = view(root, name);
		// Focus first, then the text, in the order a user produces.
		field.requestFocus();
		field.setText(text);
	}

	protected static void click(View root, String name) {
		view(root, name).performClick();
		// Runs what the click posted to the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes one of the SDK's own calls and waits for its answer: the code and the data. */
	protected static Object[] answer(Consumer<ICallback> call) throws Exception {
		// answer[0] stays null until the callback runs, which is what the wait below tests for.
		final Object[] answer = new Object[2];
		call.accept(new ICallback() {
			public void onFinished(int retCode, JSONObject data) {
				answer[0] = retCode;
				answer[1] = data;
			}
		});
		idleUntil(() -> answer[0] != null);
		return answer;
	}

	/** Creates an account on the stand-in through the SDK's own sign-up call. */
	protected static void signUp(String name, String password) throws Exception {
		UserAction user = UserAction.getInstance();
		// Sign-up answers 10. The password is sent in generatePassword's form, as the screens send
		// it.
		assertEquals(10, answer(cb -> user.signUp(name, user.generatePassword(password), false, cb))[0]);
	}

	/** The code that the account server's login answers for this name and password. */
	protected static int loginCode(String name, String password) throws Exception {
		UserAction user = UserAction.getInstance();
		return (Integer) answer(cb -> user.login(name, user.generatePassword(password), cb))[0];
	}

	/** Binds a phone to an account on the stand-in through the SDK's own calls. */
	protected static void bindPhone(String name, String tel) throws Exception {
		UserAction user = UserAction.getInstance();
		// Requesting the code answers 22 and binding answers 32. The code comes from the server's
		// record of the SMS.
		assertEquals(22, answer(cb -> user.requestSMSCode(tel, "bind", cb))[0]);
		String code = smsCode(tel);
		assertEquals(32, answer(cb -> user.bindTel(name, tel, code, cb))[0]);
	}

	/** A name that no other test has used on the stand-in. */
	protected static String newName() {
		// nanoTime mod 10^8 in base 36 is at most six digits. For example, 99999999 gives
		// "u1njchrx1".
		return "u" + Long.toString(System.nanoTime() % 100000000L, 36) + "x1";
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks the stand-in server, on one of its own paths (/stub/...) or another. */
	protected static JSONObject stub(String pathAndQuery) throws Exception {
		// The path and query are appended as given, without encoding.
		InputStream in = new URL("https://pay-host.example" + pathAndQuery).openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}
}

package com.soldevan.sdk.union;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.soldevan.sdk.union.example.ExampleGameActivity;
import com.soldevan.sdk.union.ui.res.UIManager;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK as a game does (the example game), against the stand-in server; each test class gets
 * a fresh JVM, since the SDK keeps its state in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ExampleGameActivity game;

	/** Starts the example game, whose onCreate inits the SDK, and waits for init's answer. */
	protected ExampleGameActivity startGame() throws Exception {
		game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		waitFor("init", 64);
		return game;
	}

	/** Lets the main looper run (and its clock move on) until the condition holds. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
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

	/** Waits for the game's callback "what" with this code; returns its whole answer. */
	protected String waitFor(final String what, final int code) throws Exception {
		final String prefix = what + " " + code + " ";
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (String a : game.answers) if (a.startsWith(prefix)) return true;
				return false;
			}
		});
		for (String a : game.answers) if (a.startsWith(prefix)) return a;
		return null;
	}

	/** The next Activity that was started, created and shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T nextActivity(Class<T> type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		T activity = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity activity, String name) {
		V v = (V) activity.findViewById(UIManager.getID(activity, name));
		assertNotNull(name, v);
		return v;
	}

	protected static void type(Activity activity, String name, String text) {
		TextView field = view(activity, name);
		field.setText(text);
	}

	protected static void click(Activity activity, String name) {
		view(activity, name).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks the stand-in server, on one of its own paths (/stub/...) or another. */
	protected static JSONObject stub(String pathAndQuery) throws Exception {
		InputStream in = new URL("https://pay-host.example" + pathAndQuery).openStream();
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}
}

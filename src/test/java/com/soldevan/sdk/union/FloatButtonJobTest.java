/*
 * Checks the floating button over a logged-in game. Showing it twice keeps one instance, and it
 * can be dragged and then tapped where it now stands to open its menu bar. Three menu items are
 * pressed: 个人 opens the account page, 客服 the customer-service page and 切号 the login screen. The
 * button then follows the game's pause, resume and stop, registering and releasing the shake
 * listener on the accelerometer, and closing it drops the instance so the next show builds a new
 * one. All touches go straight to the button's onTouchEvent rather than through a window.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.LoginFragment;
import com.soldevan.sdk.union.ui.floatbutton.AccountActivity;
import com.soldevan.sdk.union.ui.floatbutton.ResetPassActivity;
import com.soldevan.sdk.union.ui.floatwidget.FloatButtonView;
import com.soldevan.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.soldevan.sdk.union.ui.floatwidget.ShakeListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensorManager;

public class FloatButtonJobTest extends GameTest {

	/**
	 * Builds an event with equal down and event times at this point and hands it to the current
	 * button instance.
	 */
	private static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		FloatWindowSmallView.getInstance().onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Taps the floating button at this point of the screen; returns the menu bar's window. */
	private static PopupWindow tap(float x, float y) {
		// A down and an up at the same point with no move between counts as a tap, unlike the drag
		// in the test.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Moves looper time on 400 ms so the menu bar's popup has shown before it is read back.
		idle(400);
		// The application's latest popup window is the menu bar that the tap just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Presses the menu bar's item with this label. */
	private static void press(PopupWindow menu, String label) {
		FloatButtonView bar = (FloatButtonView) menu.getContentView();
		// Scans view ids 21 to 26 for a TextView with this label and clicks the item around it,
		// its parent.
		for (int id = 21; id <= 26; id++) {
			TextView text = bar.findViewById(id);
			if (text != null && text.getText().toString().equals(label)) {
				((View) text.getParent()).performClick();
				idle(10);
				return;
			}
		}
		// Reached only when none of the six ids holds a view with this label.
		throw new AssertionError("no item " + label);
	}

	@Test
	public void theFloatingButtonOpensItsMenuAndFollowsTheGame() throws Exception {
		startLoggedIn();
		UnionSDK sdk = UnionSDK.getInstance();
		// Registers a recorder for switch-account answers before the 切号 item is pressed.
		sdk.setSwitchingAccountCallBack(game.recorder("switch"));
		sdk.onShowFloatWidget(game);
		idle(10);
		FloatWindowSmallView button = FloatWindowSmallView.getInstance();
		assertTrue(button.isAttachedToWindow());
		// The second show must reuse the instance already on screen.
		sdk.onShowFloatWidget(game);
		assertSame("shown once", button, FloatWindowSmallView.getInstance());

		touch(MotionEvent.ACTION_DOWN, 10, 10); // dragged by its corner
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		// The tap point is 35 px right of and below the release at (100, 200), so it lands on the
		// moved button.
		PopupWindow menu = tap(135, 235); // on it where it now stands, off the point of release
		assertTrue(menu.isShowing());
		assertTrue(menu.getContentView() instanceof FloatButtonView);
		press(menu, "个人");
		assertEquals(AccountActivity.class.getName(), nextIntent().getComponent().getClassName());
		press(menu, "客服");
		Intent service = nextIntent();
		assertEquals(ResetPassActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("客服中心", service.getStringExtra("type"));
		press(menu, "切号");
		// 切号 starts the SDK's container screen showing the login fragment.
		assertTrue(shown(nextActivity(ActivityContainer.class)) instanceof LoginFragment);

		// Robolectric's sensor manager shadow reports which listeners are registered, which lets
		// the shake listener be checked across the lifecycle.
		ShadowSensorManager sensors = shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE));
		assertTrue(sensors.hasListener(ShakeListener.instance));
		// Pausing hides the button, closes its menu and unregisters the shake listener; resuming
		// brings both back.
		sdk.onPause(game);
		assertEquals(View.GONE, button.getVisibility());
		assertFalse("the menu closes", menu.isShowing());
		assertFalse("the accelerometer is released", sensors.hasListener(ShakeListener.instance));
		sdk.onResume(game);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(sensors.hasListener(ShakeListener.instance));
		// Stop also hides the button, and the resume after it leaves the button shown before it is
		// closed.
		sdk.onStop(game);
		assertEquals(View.GONE, button.getVisibility());
		sdk.onResume(game);

		// Closing detaches the button, clears the singleton and releases the accelerometer.
		sdk.onCloseFloatWidget();
		idle(10);
		assertNull(FloatWindowSmallView.getInstance());
		assertFalse(button.isAttachedToWindow());
		assertFalse(sensors.hasListener(ShakeListener.instance));
		sdk.onShowFloatWidget(game);
		idle(10);
		// Showing again after the close must build a new instance, not revive the old one.
		assertNotSame(button, FloatWindowSmallView.getInstance());
		assertTrue(FloatWindowSmallView.getInstance().isAttachedToWindow());
	}
}

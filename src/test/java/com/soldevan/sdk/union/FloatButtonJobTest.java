package com.soldevan.sdk.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FloatButtonJobTest extends GameTest {

	/** Taps the floating button where it stands; returns the menu bar's window. */
	private static PopupWindow tap() {
		FloatWindowSmallView button = FloatWindowSmallView.getInstance();
		long now = SystemClock.uptimeMillis();
		button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(400);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Presses the menu bar's item with this label. */
	private static void press(PopupWindow menu, String label) {
		FloatButtonView bar = (FloatButtonView) menu.getContentView();
		for (int id = 21; id <= 26; id++) {
			TextView text = bar.findViewById(id);
			if (text != null && text.getText().toString().equals(label)) {
				((View) text.getParent()).performClick();
				idle(10);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	@Test
	public void theFloatingButtonOpensItsMenuAndFollowsTheGame() throws Exception {
		startLoggedIn();
		UnionSDK sdk = UnionSDK.getInstance();
		sdk.setSwitchingAccountCallBack(game.recorder("switch"));
		sdk.onShowFloatWidget(game);
		idle(10);
		FloatWindowSmallView button = FloatWindowSmallView.getInstance();
		assertTrue(button.isAttachedToWindow());
		sdk.onShowFloatWidget(game);
		assertSame("shown once", button, FloatWindowSmallView.getInstance());

		PopupWindow menu = tap();
		assertTrue(menu.isShowing());
		assertTrue(menu.getContentView() instanceof FloatButtonView);
		press(menu, "个人");
		assertEquals(AccountActivity.class.getName(), nextIntent().getComponent().getClassName());
		press(menu, "客服");
		Intent service = nextIntent();
		assertEquals(ResetPassActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("客服中心", service.getStringExtra("type"));
		press(menu, "切号");
		assertTrue(shown(nextActivity(ActivityContainer.class)) instanceof LoginFragment);

		sdk.onPause(game);
		assertEquals(View.GONE, button.getVisibility());
		assertFalse("the menu closes", menu.isShowing());
		sdk.onResume(game);
		assertEquals(View.VISIBLE, button.getVisibility());
		sdk.onStop(game);
		assertEquals(View.GONE, button.getVisibility());
		sdk.onResume(game);

		sdk.onCloseFloatWidget();
		idle(10);
		assertNull(FloatWindowSmallView.getInstance());
		assertFalse(button.isAttachedToWindow());
		sdk.onShowFloatWidget(game);
		idle(10);
		assertNotSame(button, FloatWindowSmallView.getInstance());
		assertTrue(FloatWindowSmallView.getInstance().isAttachedToWindow());
	}
}

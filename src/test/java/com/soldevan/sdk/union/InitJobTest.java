/*
 * Before init, action 33, paying and the float widget are refused with a toast and start nothing,
 * while action 35's quit screen and a bulletin screen still open. Init then fetches the config
 * prepared on the stub server and answers 64 once. Afterwards SDKManager holds the manifest's
 * keys, the pay sign, the H5 URL and the a_conf list, and the database exists. A second init
 * changes nothing and does not answer. SDK screens take the orientation that init stored, and a
 * config without a bulletin makes the bulletin lookup answer 65.
 */
package com.soldevan.sdk.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.database.DBOpenHelper;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.ui.ActionType;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.BulletinFragment;
import com.soldevan.sdk.union.ui.QuitFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InitJobTest extends GameTest {

	/**
	 * Runs the call and expects the 请先初始化 toast and no started activity, so a refused call opens
	 * no screen.
	 */
	private static void refusedBeforeInit(Runnable call) {
		call.run();
		assertEquals("请先初始化", toast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void initReadsTheManifestFetchesTheConfigAndAnswers64() throws Exception {
		final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final UnionSDK sdk = UnionSDK.getInstance();
		// Action 33 is the call that, after init, starts the login screen further down.
		refusedBeforeInit(() -> sdk.invokeAction(host, 33, null, null));
		refusedBeforeInit(() -> sdk.onPay(host, new HashMap<String, Object>(), null));
		refusedBeforeInit(() -> sdk.onShowFloatWidget(host));
		// Sets the quit screen's image URL before any config, so the ad image can load while its
		// link is still unset.
		QuitFragment.setImageUrl("https://ipay.sdk-service.example/stub/ad.png");
		sdk.invokeAction(host, 35, null, null);
		Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("exit needs no init", ActivityContainer.class.getName(), exit.getComponent().getClassName());
		ActivityContainer quit = Robolectric.buildActivity(ActivityContainer.class, exit).setup().get();
		assertTrue(shown(quit) instanceof QuitFragment);
		click(quit, "soldevan_quit_ad_image");
		// A click on the ad before any config leaves the started-activity queue empty.
		assertNull("an ad with no link yet opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Opening the bulletin action directly, with no config, still builds a container that
		// shows the bulletin fragment.
		ActivityContainer.invokeAction(host, ActionType.BULLETIN, null, null);
		Intent restored = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("a bulletin screen restored before any config", shown(
				Robolectric.buildActivity(ActivityContainer.class, restored).setup().get()) instanceof BulletinFragment);

		// Asks the stub server for a config whose a_conf is "lp,a"; the asserts below read that
		// list back after init.
		stub("/stub/config?a_conf=lp,a");
		final List<Integer> answers = new ArrayList<Integer>();
		ICallback callback = new ICallback() {
			public void onFinished(int retCode, JSONObject data) {
				answers.add(retCode);
			}
		};
		// Orientation 5 is passed here and reads back below as 6.
		sdk.init(host, 5, callback);
		idleUntil(() -> answers.contains(64));
		assertEquals("10001", SDKManager.getInstance().getAppKey());
		assertEquals("demo_channel", SDKManager.getInstance().getChannelId());
		assertEquals("demo_pay_sign", SDKManager.getInstance().getPaySign());
		assertEquals("https://ipay.example/h5/?appid=10001", SDKManager.getInstance().getH5Url());
		assertArrayEquals(new String[] {"lp", "a"}, SDKManager.getInstance().getAconf());
		assertTrue("lp switches pay to the native screen", SDKManager.getIsPayActivity());
		assertTrue(host.getDatabasePath(DBOpenHelper.DBNAME).exists());
		assertEquals("an unknown orientation becomes 6", 6, SdkInfo.getInstance().getOrientation());

		// A second init with 7 keeps orientation 6 and adds no answer, so the list still holds
		// only the single 64.
		sdk.init(host, 7, callback);
		idle(2000);
		assertEquals("a second init changes nothing", 6, SdkInfo.getInstance().getOrientation());
		assertEquals(1, answers.size());

		sdk.invokeAction(host, 33, null, null);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityContainer screen = Robolectric.buildActivity(ActivityContainer.class, login).setup().get();
		// The container started by action 33 requests the orientation that init stored.
		assertEquals("the SDK's screens take it", 6, screen.getRequestedOrientation());

		// Switches the stub server's config to one with no bulletin, for which getBulletinUrl
		// answers 65.
		stub("/stub/config?bulletin=none");
		assertEquals("a config without its bulletin", 65, answer(cb -> BulletinFragment.getBulletinUrl(host, cb))[0]);
	}
}

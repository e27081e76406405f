/*
 * Checks that statistics events reach the events endpoint. START is sent on launch, and DUR for
 * online time left in the onlineTimeInfo prefs before the game started. GAME follows initRoleInfo
 * and ROLEUPDATE follows updateRoleInfo. DUR is sent again for the current session when onStop
 * finds no foreground process. reported polls the endpoint until one event's content contains
 * every given part.
 */
package com.soldevan.sdk.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;

import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportsJobTest extends GameTest {

	/** Waits until the statistics stand-in accepted (sign checked) an event holding all the parts. */
	private static void reported(String event, String... parts) throws Exception {
		idleUntil(() -> {
			// The content array is matched as a string, so parts must be written as they appear
			// serialized, escaped quotes included.
			String events = stub("/stub/events?event=" + event).getJSONArray("content").toString();
			for (String part : parts) if (!events.contains(part)) return false;
			return true;
		});
	}

	@Test
	public void startRoleAndOnlineTimeReachTheStatistics() throws Exception {
		// A leftover record stored under its cTime key; System.nanoTime makes its uid unique, so a
		// match cannot come from an earlier run.
		String leftOver = "{\"id\":7,\"device_info\":\"{}\",\"gTime\":33,\"appKey\":\"10001\",\"uid\":\"left"
				+ System.nanoTime() + "\",\"cTime\":1700000000}";
		Activity first = Robolectric.buildActivity(Activity.class).setup().get();
		// Written through a plain activity before the game starts, so it is already there when the
		// SDK starts.
		first.getSharedPreferences("onlineTimeInfo", 0).edit().putString("1700000000", leftOver).commit();

		startLoggedIn();
		String uid = UserManager.getInstance().getUserInfo().getUid();
		idle(1500);
		reported("START", "\"appid\":\"10001\"");
		reported("DUR", new JSONObject(leftOver).getString("uid"));
		// Once the leftover is reported, the prefs must end up empty.
		idleUntil(() -> game.getSharedPreferences("onlineTimeInfo", 0).getAll().isEmpty());

		HashMap<String, Object> role = new HashMap<String, Object>();
		role.put(Constants.RoleData.Roleid, "r1");
		role.put(Constants.RoleData.Rolename, "勇者");
		role.put(Constants.RoleData.Serverid, "s1");
		role.put(Constants.RoleData.Level, "1");
		UnionSDK.getInstance().initRoleInfo(role);
		// Here the uid sits inside a nested JSON string, hence the escaped quotes; in the final
		// DUR it appears plain.
		reported("GAME", "\\\"uid\\\":\\\"" + uid + "\\\"", "r1");
		role.put(Constants.RoleData.Level, "2");
		UnionSDK.getInstance().updateRoleInfo(role);
		reported("ROLEUPDATE", "\\\"uid\\\":\\\"" + uid + "\\\"", "\\\"level\\\":\\\"2\\\"");

		// the game goes to the background: no process of its own runs in the foreground
		shadowOf(game.getSystemService(ActivityManager.class))
				.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		// With the empty process list, onStop must report this session's time under the logged-in
		// uid.
		UnionSDK.getInstance().onStop(game);
		reported("DUR", "\"uid\":\"" + uid + "\"");
	}
}

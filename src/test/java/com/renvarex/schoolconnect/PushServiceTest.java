/*
 * Logs in as student1 through the splash and login screens and checks the push setup that login
 * triggers. Login must start JPushService. Once that service runs, push must be resumed, this
 * install's registration id must reach the server under the key 2001, and the alias 101 and tag 1
 * must be stored. The test then opens the fourth tab, taps logout on the settings view and expects
 * push stopped. JPushInterface keeps this state in the "jpush_standin" SharedPreferences, so the
 * test reads that store directly.
 */
package com.renvarex.schoolconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belsaren.android.R;
import com.push.jpush.JPushService;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Push at login (JPushService, registration id, class alias, school tag) and its end at logout. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void loginStartsPushForTheClassAndSchoolAndLogoutStopsIt() {
		Application app = RuntimeEnvironment.getApplication();
		// Starting from stopped means the later isPushStopped false check proves that login
		// resumed push, rather than passing on the default false.
		JPushInterface.stopPush(app); // as an earlier logout left it
		MainTabHostActivity main = Screens.login("student1");
		// Robolectric only records a started service, so the next line builds the service and runs
		// its start with this very intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(JPushService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(JPushService.class, started).create().startCommand(0, 1);
		assertFalse(JPushInterface.isPushStopped(app));
		String id = JPushInterface.getRegistrationID(app);
		// The id was made once for this install and is kept, so the server must hold this same
		// value; it arrives from another thread, hence the polling.
		assertTrue(Screens.idleUntil(() -> id.equals(SchoolServer.state().imeis.get("2001"))));
		SharedPreferences device = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
		// setAliasAndTags stores the alias before its callback is posted to the main looper;
		// polling covers the app calling it after async work.
		assertTrue(Screens.idleUntil(() -> "101".equals(device.getString("alias", null))));
		assertEquals(Collections.singleton("1"), device.getStringSet("tags", null));

		main.findViewById(R.id.fourTab).performClick();
		// The settings view is inflated only after the tab switch runs, so the logout button can't
		// be looked up before then.
		assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.setting) != null));
		Screens.byText(main, "退出登录").performClick();
		// No looper idle follows the click, so this needs push stopped by the click itself.
		assertTrue(JPushInterface.isPushStopped(app));
	}
}

/*
 * Tests login from the splash screen onward against the rule's server. typeLogin fills both fields
 * and submits. Empty fields are refused with the app's own string resources, while a wrong
 * password shows the server's text. A login for each of three roles must open the main screen and
 * leave the session, the saved credentials, a chat connection, a registered device entry and a
 * started push service. Two more tests cover a broadcast dialog after pause and resume, and the
 * school area brought back from saved instance state.
 */
package com.renvarex.schoolconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.push.jpush.JPushService;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;

import io.rong.imkit.RongIM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Login from the app's start, for each role, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * JUnit applies the rule around each test method, so the imeis count below starts from this
	 * test's logins.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/**
	 * The splash screen starts the login screen, and Screens.next picks it up.
	 */
	private Activity loginScreen() {
		return Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void emptyAccountOrPasswordIsRefusedAndAWrongPasswordShowsTheServersWord() {
		Activity login = loginScreen();
		Screens.typeLogin(login, "", "123456");
		// Read without polling, so the empty-field refusals must show at once.
		assertEquals(login.getString(R.string.login_username_null), Screens.toast());
		Screens.typeLogin(login, "teacher1", "");
		assertEquals(login.getString(R.string.login_password_null), Screens.toast());
		Screens.typeLogin(login, "teacher1", "654321");
		// Polled, because this message comes with the server's reply; the screen must stay open.
		assertTrue(Screens.idleUntil(() -> "密码错误".equals(Screens.toast())));
		assertTrue(!login.isFinishing());
	}

	@Test
	public void eachRoleOpensTheMainScreenWithItsSession() {
		// Each entry holds the login name, the expected account id and the expected role number.
		String[][] accounts = { { "teacher1", "1001", "3" }, { "parent1", "3001", "5" }, { "student1", "2001", "4" } };
		for (String[] account : accounts) {
			assertEquals(MainTabHostActivity.class, Screens.login(account[0]).getClass());
			UserSession session = UserSession.getInstance();
			assertEquals(account[1], session.getPk_t_ac_account());
			assertEquals(Integer.parseInt(account[2]), session.getRole());
			SharePreferenceHelper saved = SharePreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
			assertEquals(account[0], saved.getFnvrLoginname());
			assertEquals("123456", saved.getUserPass());
			// The chat connection and the device entry follow the login, so both are polled.
			assertTrue(Screens.idleUntil(() -> account[0].equals(RongIM.getConnectedUserId())));
			assertTrue(Screens.idleUntil(() -> SchoolServer.state().imeis.containsKey(account[1])));
			// Each login must start JPushService; taking the intent off the queue leaves the next
			// account to show its own.
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(JPushService.class.getName(), service.getComponent().getClassName());
		}
		// Three logins give three account ids in imeis.
		assertEquals(3, SchoolServer.state().imeis.size());
	}

	@Test
	public void anAccountMessageAfterLeavingAndReturningToTheLoginScreenShowsOneDialog() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// Pause and resume before the broadcast; the count below requires that exactly one dialog
		// follows it.
		login.pause().resume();
		int shown = ShadowDialog.getShownDialogs().size();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("_receiver_accountmessage_broadcast").putExtra("msg", "账号已在别处登录"));
		// Idling the main looper delivers the broadcast and shows the dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aScreenRecreatedAfterTheProcessWasGoneGetsBackTheSchoolArea() {
		Screens.login("parent1");
		assertEquals("江苏省南京市", UserSession.getInstance().getSchoolarea());
		Bundle saved = new Bundle();
		// The login screen's saved state is taken after a parent login, while the session still
		// holds the school area.
		Robolectric.buildActivity(LoginActivity.class).setup().saveInstanceState(saved);
		// The school area is cleared, as it would be if the process were gone.
		UserSession.getInstance().setSchoolarea(null);
		// Creating the screen from the saved bundle must put the school area back into the
		// session.
		Robolectric.buildActivity(LoginActivity.class).setup(saved);
		assertEquals("江苏省南京市", UserSession.getInstance().getSchoolarea());
	}
}

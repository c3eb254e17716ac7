/*
 * Walks the forgotten-password flow from the login screen. An unknown account is refused, while a
 * known one gets a dialog showing its phone. Confirming sends a code and opens the second step,
 * where a wrong code is refused. The right code, read from the server state, resets the password
 * and returns to login with the new password filled in. The second test puts a row in a test SMS
 * inbox provider and fires content changes, checking that the code field is filled only from a
 * message that contains a code.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaren.android.R;
import com.belsaren.parent.RegistrationTest;
import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Forgot password: from the login screen through the code sent to the account's phone to a new password. */
@RunWith(RobolectricTestRunner.class)
public class SearchPwdFirstActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static void type(Activity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
	}

	@Test
	public void theCodeSentToThePhoneSetsANewPasswordThatLogsIn() {
		// The splash screen is built first so that login is reached as the app reaches it.
		Activity login = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Screens.byText(login, "忘记密码？").performClick();
		Activity first = Screens.next(login);
		type(first, R.id.account, "nobody");
		Screens.byText(first, "获取验证码").performClick();
		assertTrue(Screens.idleUntil(() -> "账号不存在".equals(Screens.toast())));

		type(first, R.id.account, "teacher1");
		Screens.byText(first, "获取验证码").performClick();
		// The dialog appears only after the server answers, so the test waits for one that carries
		// the phone view.
		assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.telnum) != null));
		assertEquals("+86 13900000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.telnum)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		Activity second = Screens.next(first);
		assertEquals("发送成功！", Screens.toast());
		assertTrue(Screens.texts(second).contains("+86 13900000001"));

		String code = SchoolServer.state().resetCodes.get("teacher1");
		// Picks a code certain to differ from the real one: another value is used if the real code
		// happens to equal the first choice.
		type(second, R.id.resetID, code.equals("000000") ? "111111" : "000000");
		type(second, R.id.newpwd, "new2026");
		type(second, R.id.repwd, "new2026");
		Screens.byText(second, "重置密码").performClick();
		assertTrue(Screens.idleUntil(() -> "验证码错误".equals(Screens.toast())));
		type(second, R.id.resetID, code);
		Screens.byText(second, "重置密码").performClick();
		// A correct code leads back to the login screen.
		Activity again = Screens.next(second);
		assertEquals("修改成功！", Screens.toast());
		assertEquals(LoginActivity.class, again.getClass());
		// The new password is already filled in, so tapping login alone has to succeed.
		assertEquals("new2026", ((EditText) again.findViewById(R.id.passwordText)).getText().toString());
		Screens.byText(again, "登录").performClick();
		assertEquals(MainTabHostActivity.class, Screens.next(again).getClass());
	}

	@Test
	public void aMessageFromTheCodeSenderWithoutACodeLeavesTheFieldForTheNextOne() {
		// Registers RegistrationTest's inbox provider under the sms authority, so the screen's
		// inbox reads see these rows.
		RegistrationTest.SmsInbox inbox = Robolectric.setupContentProvider(RegistrationTest.SmsInbox.class, "sms");
		// The sender is the code sender, but the body has no digits in it.
		inbox.rows.add(new Object[] { "10690000000000", 0L, "验证码已发送" });
		Activity login = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Screens.byText(login, "忘记密码？").performClick();
		Activity first = Screens.next(login);
		type(first, R.id.account, "teacher1");
		Screens.byText(first, "获取验证码").performClick();
		assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.right_btn) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
		Activity second = Screens.next(first);
		Uri sms = Uri.parse("content://sms/inbox");
		// A change notice on the inbox URI makes the screen read the inbox again, and idling once
		// lets that read run.
		second.getContentResolver().notifyChange(sms, null);
		Screens.idleUntil(() -> true);
		assertEquals("", ((EditText) second.findViewById(R.id.resetID)).getText().toString());
		// The same row now carries a six-digit code, which must end up in the field.
		inbox.rows.set(0, new Object[] { "10690000000000", 0L, "您的验证码：246810，5分钟内有效" });
		second.getContentResolver().notifyChange(sms, null);
		assertTrue(Screens.idleUntil(() -> "246810".equals(((EditText) second.findViewById(R.id.resetID)).getText().toString())));
	}
}

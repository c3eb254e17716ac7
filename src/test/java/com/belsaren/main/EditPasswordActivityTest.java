/*
 * Drives the password change screen, which is reached through the fourth tab, against the test
 * school server. One test changes the password and then logs in from a fresh splash screen, where
 * the old password is refused and the new one accepted. The other test feeds six bad forms to the
 * same screen in turn. It then checks each toast, that the screen stays open and that the server
 * still holds the seeded password.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** Changing the password from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static Activity editor() {
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.fourTab).performClick();
		// The tab's content is built after the click, so the test waits for the settings entry
		// before opening the editor from it.
		assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.setting_pwd) != null));
		return Screens.open(main, R.id.setting_pwd);
	}

	private static void change(Activity editor, String current, String next, String again) {
		((EditText) editor.findViewById(R.id.pwd)).setText(current);
		((EditText) editor.findViewById(R.id.newpwd)).setText(next);
		((EditText) editor.findViewById(R.id.renewpwd)).setText(again);
		editor.findViewById(R.id.confirmbutton).performClick();
	}

	@Test
	public void afterAChangeOnlyTheNewPasswordLogsIn() {
		Activity editor = editor();
		change(editor, "123456", "abc12345", "abc12345");
		// The editor finishes only after the server accepts, so the test idles until then before
		// reading the toast.
		assertTrue(Screens.idleUntil(editor::isFinishing));
		assertEquals("修改成功", Screens.toast());

		Activity login = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Screens.typeLogin(login, "teacher1", "123456");
		assertTrue(Screens.idleUntil(() -> "密码错误".equals(Screens.toast())));
		Screens.typeLogin(login, "teacher1", "abc12345");
		assertEquals(MainTabHostActivity.class, Screens.next(login).getClass());
	}

	@Test
	public void theLocalChecksRefuseBeforeAskingTheServer() {
		Activity editor = editor();
		// Each case fails exactly one check, in order: empty new fields, a wrong current password,
		// a forbidden character, a five-character password where eight are accepted, a new
		// password equal to the current one, and a mismatched confirmation.
		String[][] cases = {
				{ "123456", "", "", "请填写完整!" },
				{ "654321", "abc12345", "abc12345", "当前密码不正确，请重新填写！" },
				{ "123456", "abc_12345", "abc_12345", "密码中不可包含除字母,数字以外的字符！" },
				{ "123456", "abc12", "abc12", "新密码长度错误，请重新输入！" },
				{ "123456", "123456", "123456", "新密码不能和当前密码相同！" },
				{ "123456", "abc12345", "abc12346", "确认密码不一致，请重新输入！" } };
		for (String[] c : cases) {
			change(editor, c[0], c[1], c[2]);
			assertEquals(c[3], Screens.toast());
		}
		assertFalse(editor.isFinishing());
		// The server password is unchanged, so none of the six forms reached it.
		assertEquals("123456", SchoolServer.state().byLogin("teacher1").password);
	}
}

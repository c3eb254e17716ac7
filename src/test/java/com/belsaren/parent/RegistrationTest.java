/*
 * Walks the three registration steps from the splash screen: the account form, the SMS code screen
 * and the student binding screen, ending at login with the new account. The helpers build on each
 * other. stepOne fills the form with the keyboard up and then puts it away. stepThree submits
 * steps 1 and 2 with the code the server stored for the phone. relationDialog opens step 3's
 * relation dialog once the student lookup has answered. Server state (smsCodes, smsAccounts,
 * byLogin) is read to check what was sent or created, and SmsInbox is registered under "sms" to
 * feed messages to step 2.
 */
package com.belsaren.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.Agreement;
import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.SplashActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Registration of a parent account from the login screen: account and phone, the SMS code, the student bound. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	/**
	 * Checks such as smsCodes being empty after a refused step 1 depend on the state this rule
	 * provides for each test.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/**
	 * The soft keyboard comes up or goes. Robolectric has none: in the screen's adjustResize mode the
	 * system shrinks the window's content above the keyboard, which is done here.
	 */
	private static void keyboard(Activity screen, boolean shown) {
		// The resize must come from the screen's own soft-input mode. The mask keeps only the
		// adjust bits, so other soft-input flags do not affect the check.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
				screen.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
		// 300 px of bottom padding shrinks the content the way a keyboard would, and 0 gives the
		// full height back.
		screen.findViewById(android.R.id.content).setPadding(0, 0, 0, shown ? 300 : 0);
		Screens.idleUntil(() -> true);
	}

	/** Waits until the "数据加载中" dialog of a server call has gone. */
	/** A tap on a field, which takes the focus from the one before, and typing into it. */
	private static void type(View form, int field, String text) {
		EditText edit = (EditText) form.findViewById(field);
		// Focus moves first, so the field left behind loses it before this one receives text.
		edit.requestFocus();
		// Leaving the previous field can start a server call, such as the taken-account check of
		// step 1, and that call has to finish before the typing goes on.
		Screens.waitForServer();
		edit.setText(text);
	}

	/**
	 * From the app's start to step 1, the form typed in with the keyboard up (the form shown then)
	 * and the keyboard put away again: the step 1 screen.
	 */
	private static Activity stepOne(String account, String password, String again, String phone) {
		Activity login = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Screens.byText(login, "注册新用户").performClick();
		Activity regist = Screens.next(login);
		regist.findViewById(R.id.user_edit).requestFocus();
		keyboard(regist, true);
		// The form is the first child of root_layout, and the fields are looked up inside it.
		View form = ((ViewGroup) regist.findViewById(R.id.root_layout)).getChildAt(0);
		type(form, R.id.user_edit, account);
		type(form, R.id.pw_edit, password);
		type(form, R.id.pw_affirm_edit, again);
		type(form, R.id.phone_edit, phone);
		// Putting the keyboard away after the last field gives the form its full height back
		// before anything is submitted.
		keyboard(regist, false);
		return regist;
	}

	/** Steps 1 and 2 done: the step 3 screen for a new account "zhangma01" (password abc123, phone 13812345678). */
	private static Activity stepThree() {
		Activity regist = stepOne("zhangma01", "abc123", "abc123", "13812345678");
		regist.findViewById(R.id.submit_button).performClick();
		// The code typed into step 2 is the one the server stored for the phone, so step 2 passes.
		Activity captcha = Screens.next(regist);
		((EditText) captcha.findViewById(R.id.phone_edit)).setText(SchoolServer.state().smsCodes.get("13812345678"));
		captcha.findViewById(R.id.submit_button).performClick();
		return Screens.next(captcha);
	}

	/** The relation dialog of step 3 after the student account is typed; the lookup has answered. */
	private static AlertDialog relationDialog(Activity bind, String student) {
		// The field is looked up from the whole decor view rather than from a form child.
		type(bind.getWindow().getDecorView(), R.id.stu_account_edit, student);
		bind.findViewById(R.id.stu_relation_edit).performClick();
		// The relation tap runs the student lookup, whose answer must arrive before the dialog is
		// read.
		Screens.waitForServer();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void stepOneShowsTheAgreementAndSendsACodeToThePhone() {
		Activity regist = stepOne("zhangma01", "abc123", "abc123", "13812345678");
		assertEquals("zhangma01", ((TextView) regist.findViewById(R.id.user_edit)).getText().toString());
		regist.findViewById(R.id.clause_text).performClick();
		Activity agreement = Screens.next(regist);
		assertEquals(Agreement.class, agreement.getClass());
		assertEquals("http://www.agreement-site.example/xieyi/yonghuxieyi.html",
				shadowOf((WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl());
		regist.findViewById(R.id.submit_button).performClick();
		Activity captcha = Screens.next(regist);
		assertEquals(RegistActivity_Captcha.class, captcha.getClass());
		assertEquals("13812345678", captcha.getIntent().getStringExtra("phone"));
		// A six-digit code stored under the phone shows that step 1 had the server send one.
		assertTrue(SchoolServer.state().smsCodes.get("13812345678").matches("\\d{6}"));
	}

	@Test
	public void stepOneRefusesATakenAccountMismatchingPasswordsAndABadPhone() {
		// parent1 already exists, the two passwords differ and the phone is refused; each problem
		// is reported by its own toast while the fields are typed.
		Activity regist = stepOne("parent1", "abc123", "abc124", "12345678901");
		assertTrue(ShadowToast.showedToast("该账号已被注册"));
		assertTrue(ShadowToast.showedToast(regist.getString(R.string.recheck_user_pw)));
		assertTrue(ShadowToast.showedToast(regist.getString(R.string.check_phone)));
		regist.findViewById(R.id.submit_button).performClick();
		// On submit, the account error is the one reported.
		assertEquals(regist.getString(R.string.user_name_wrong), Screens.toast());
		Screens.idleUntil(() -> true);
		assertNull(shadowOf(regist).getNextStartedActivity());
		// No code was stored for any phone.
		assertTrue(SchoolServer.state().smsCodes.isEmpty());
	}

	@Test
	public void stepTwoRefusesAWrongCodeAndTakesTheOneSent() {
		Activity regist = stepOne("zhangma01", "abc123", "abc123", "13812345678");
		regist.findViewById(R.id.submit_button).performClick();
		Activity captcha = Screens.next(regist);
		String sent = SchoolServer.state().smsCodes.get("13812345678");
		EditText code = (EditText) captcha.findViewById(R.id.phone_edit);
		// This picks a code that can never equal the sent one: if the sent code is 000000 the test
		// types 111111, otherwise it types 000000.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		captcha.findViewById(R.id.submit_button).performClick();
		assertTrue(Screens.idleUntil(() -> "验证码错误".equals(Screens.toast())));
		code.setText(sent);
		captcha.findViewById(R.id.submit_button).performClick();
		Activity bind = Screens.next(captcha);
		assertEquals(RegistActivity_BindStu.class, bind.getClass());
		// Step 3 receives the checked code in its start intent.
		assertEquals(sent, bind.getIntent().getStringExtra("captcha"));
	}

	@Test
	public void stepThreeBindsTheStudentAndTheNewAccountLogsInAsItsParent() {
		Activity bind = stepThree();
		AlertDialog dialog = relationDialog(bind, "student2");
		// The lookup fills the prompt with the student's name and class.
		assertEquals("学生信息：张华\t(三年级2班)", ((TextView) bind.findViewById(R.id.phone_prompt)).getText().toString());
		for (int relation : new int[] { R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3 }) {
			// Before any choice is made, each of the four relation buttons shows the main text
			// color.
			assertEquals(bind.getResources().getColor(R.color.d_text_main), ((TextView) dialog.findViewById(relation)).getCurrentTextColor());
		}
		// btn_1 stands for 妈妈, which is what the field shows after ok.
		dialog.findViewById(R.id.btn_1).performClick();
		Screens.waitForServer();
		dialog.findViewById(R.id.ok_str).performClick();
		assertEquals("妈妈", ((TextView) bind.findViewById(R.id.stu_relation_edit)).getText().toString());
		bind.findViewById(R.id.submit_button).performClick();
		Activity login = Screens.next(bind);
		assertEquals(LoginActivity.class, login.getClass());
		// On success the app returns to login with the new account already typed in.
		assertEquals("注册成功", Screens.toast());
		assertEquals("zhangma01", ((TextView) login.findViewById(R.id.userText)).getText().toString());
		Screens.typeLogin(login, "zhangma01", "abc123");
		assertEquals(MainTabHostActivity.class, Screens.next(login).getClass());
		UserSession session = UserSession.getInstance();
		// The session holds the new account's role and, first in its child list, student 2002 with
		// the chosen relation.
		assertEquals(5, session.getRole());
		assertEquals("2002", session.getChildList().get(0).getPk_t_ac_account());
		assertEquals("妈妈", session.getChildList().get(0).getFnvrappellation());
	}

	@Test
	public void stepThreeRefusesAnUnknownStudentAndARelationAnotherParentHas() {
		Activity bind = stepThree();
		AlertDialog dialog = relationDialog(bind, "nosuchkid");
		// An unknown student account is answered with a toast, and the dialog is cancelled before
		// the next attempt.
		assertEquals("学生账号不存在", Screens.toast());
		dialog.cancel();
		dialog = relationDialog(bind, "student1");
		// A custom relation is typed into the dialog instead of choosing a button.
		type(dialog.getWindow().getDecorView(), R.id.diy_relation, "父亲");
		dialog.findViewById(R.id.ok_str).performClick();
		Screens.waitForServer();
		assertEquals("该学生已有家长以“父亲”身份注册", Screens.toast());
		// A refused relation keeps the dialog open and leaves the field empty.
		assertTrue(dialog.isShowing());
		assertEquals("", ((TextView) bind.findViewById(R.id.stu_relation_edit)).getText().toString());
	}
	/** From the app's start to step 1 with the keyboard up: the screen; its form is the first child of root_layout. */
	private static Activity formWithKeyboard() {
		Activity login = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Screens.byText(login, "注册新用户").performClick();
		Activity regist = Screens.next(login);
		regist.findViewById(R.id.user_edit).requestFocus();
		keyboard(regist, true);
		return regist;
	}

	private static View form(Activity regist) {
		return ((ViewGroup) regist.findViewById(R.id.root_layout)).getChildAt(0);
	}

	@Test
	public void stepOneRefusesAPasswordChangedAfterItsConfirmation() {
		Activity regist = formWithKeyboard();
		type(form(regist), R.id.user_edit, "zhangma01");
		type(form(regist), R.id.pw_edit, "abc123");
		type(form(regist), R.id.pw_affirm_edit, "abc123");
		// The password is changed after its confirmation matched, so the two now differ and submit
		// must be refused, even though each field looked fine when it was typed.
		type(form(regist), R.id.pw_edit, "abc999");
		type(form(regist), R.id.phone_edit, "13812345678");
		keyboard(regist, false);
		regist.findViewById(R.id.submit_button).performClick();
		assertEquals(regist.getString(R.string.pw_affirm_wrong), Screens.toast());
		Screens.idleUntil(() -> true);
		assertNull(shadowOf(regist).getNextStartedActivity());
	}

	@Test
	public void stepOneMarksATakenAccountWrongWhenTheAnswerComesAfterTheKeyboardWent() {
		Activity regist = formWithKeyboard();
		type(form(regist), R.id.user_edit, "parent1");
		// The keyboard is put away before the taken-account answer arrives, and the field's icon
		// must still turn to register_wrong.
		keyboard(regist, false);
		Screens.waitForServer();
		assertTrue(ShadowToast.showedToast("该账号已被注册"));
		assertEquals(R.drawable.register_wrong, shadowOf(form(regist).findViewById(R.id.user_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void stepThreeShowsWhyTheServerRefusesTheAccount() {
		Activity bind = stepThree();
		AlertDialog dialog = relationDialog(bind, "student2");
		dialog.findViewById(R.id.btn_1).performClick();
		Screens.waitForServer();
		dialog.findViewById(R.id.ok_str).performClick();
		SchoolServer.state().smsCodes.clear(); // the code has expired meanwhile
		bind.findViewById(R.id.submit_button).performClick();
		// The refusal's reason reaches the screen as a toast, and no account is created.
		assertTrue(Screens.idleUntil(() -> "验证码错误".equals(Screens.toast())));
		assertNull(SchoolServer.state().byLogin("zhangma01"));
	}

	@Test
	public void stepThreeBindsNoEarlierStudentWhenTheLookupOfTheNextFails() {
		Activity bind = stepThree();
		// student2's lookup succeeds first, and its dialog is cancelled so no relation is chosen
		// for that student.
		relationDialog(bind, "student2").cancel();
		type(bind.getWindow().getDecorView(), R.id.stu_account_edit, "student1");
		// The codes and accounts from steps 1 and 2 are copied so they can be put back after the
		// restart and step 3 can still be checked against them.
		Map<String, String> codes = new HashMap<String, String>(SchoolServer.state().smsCodes);
		Map<String, String> accounts = new HashMap<String, String>(SchoolServer.state().smsAccounts);
		SchoolServer.stop();
		// Taking the focus from the student field while the server is stopped makes student1's
		// lookup fail.
		bind.findViewById(R.id.titleText).requestFocus();
		Screens.waitForServer();
		SchoolServer.start();
		SchoolServer.state().smsCodes.putAll(codes);
		SchoolServer.state().smsAccounts.putAll(accounts);
		// With the server back, a custom relation is accepted.
		bind.findViewById(R.id.stu_relation_edit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		type(dialog.getWindow().getDecorView(), R.id.diy_relation, "姑姑");
		dialog.findViewById(R.id.ok_str).performClick();
		Screens.waitForServer();
		assertEquals("姑姑", ((TextView) bind.findViewById(R.id.stu_relation_edit)).getText().toString());
		bind.findViewById(R.id.submit_button).performClick();
		Screens.waitForServer();
		// Submit is refused because the failed lookup left no student number. student2's earlier
		// answer is not used in its place, and no account is created.
		assertEquals("未获取到学生编号，请重试", Screens.toast());
		assertNull(SchoolServer.state().byLogin("zhangma01"));
	}

	/** The device's SMS store: the inbox, newest first. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Each row is {address, date, body}, and the test inserts new rows at index 0 so the
		 * newest comes first.
		 */
		public final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all rows in these three columns, whatever its URI, projection or
			// selection.
			MatrixCursor cursor = new MatrixCursor(new String[] { "address", "date", "body" });
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void stepTwoTakesTheCodeFromItsSmsAndPassesOverAnotherMessageOfTheSender() {
		SmsInbox inbox = Robolectric.setupContentProvider(SmsInbox.class, "sms");
		Activity regist = stepOne("zhangma01", "abc123", "abc123", "13812345678");
		regist.findViewById(R.id.submit_button).performClick();
		Activity captcha = Screens.next(regist);
		EditText code = (EditText) captcha.findViewById(R.id.phone_edit);
		for (String body : new String[] { "欢迎使用家校通", "您的验证码：" + SchoolServer.state().smsCodes.get("13812345678") }) {
			// Both messages come from the same sender. The first one carries no code, so the
			// screen has to pass over it and take the code from the second.
			inbox.rows.add(0, new Object[] { "10690278073812", System.currentTimeMillis(), body });
			// The change notice on the inbox URI is how the screen learns that a message has
			// arrived.
			captcha.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
			Screens.idleUntil(() -> true);
		}
		// After both messages the field holds the code that was sent.
		assertEquals(SchoolServer.state().smsCodes.get("13812345678"), code.getText().toString());
	}
}

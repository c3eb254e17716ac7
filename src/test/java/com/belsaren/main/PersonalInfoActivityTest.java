/*
 * Covers the personal info screen opened from the personal centre tab: picking a head icon from a
 * grid, editing the nickname and the phone number, and refusals by the app or the server. Head
 * icons are compared as pixels, so the image view's bitmap must equal the resource for that head
 * number after the same round crop. Changes are checked in the server state and on screen, and for
 * name and phone also after a fresh login. In the refusal cases the session must keep its old
 * values.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.PhotoUtil;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import schoolserver.SchoolServer;

/** Personal info from the personal centre: the head icon, the nickname and the phone number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static MainTabHostActivity centre(String account) {
		MainTabHostActivity main = Screens.login(account);
		main.findViewById(R.id.fourTab).performClick();
		assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.setting_personal_info) != null));
		return main;
	}

	/**
	 * Decodes the resource for the head number, rounds it with PhotoUtil and compares it with
	 * sameAs against the shown bitmap; the cast fails if the view holds anything but a
	 * BitmapDrawable.
	 */
	private static boolean shows(Activity a, int view, int head) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(view)).getDrawable()).getBitmap();
		return shown.sameAs(PhotoUtil.toRoundBitmap(BitmapFactory.decodeResource(a.getResources(), BaseUtils.getHeadResId(head))));
	}

	private static void type(Activity editor, int field, String text) {
		((EditText) editor.findViewById(field)).setText(text);
		Screens.byText(editor, "完成").performClick();
	}

	@Test
	public void aPickedHeadIconIsStoredAndShowsHereAndInThePersonalCentre() {
		MainTabHostActivity main = centre("teacher1");
		Activity info = Screens.open(main, R.id.setting_personal_info);
		assertTrue(Screens.texts(info).containsAll(Arrays.asList("王老师", "teacher1", "13900000001")));
		// The seeded teacher shows head 5, and the failed match against 7 shows the comparison can
		// tell heads apart.
		assertTrue(shows(info, R.id.info_photo, 5) && !shows(info, R.id.info_photo, 7));
		info.findViewById(R.id.setting_info_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.local).performClick();
		// Robolectric records the pick request instead of launching it, so the test starts the
		// picker from the intent itself and later feeds its result back by hand.
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		Activity picker = Screens.start(pick.intent);
		GridView icons = (GridView) picker.findViewById(R.id.gv_icon);
		// The grid holds 23 icons, and tapping position 7 yields head 7, as the server check below
		// confirms.
		assertEquals(23, icons.getAdapter().getCount());
		icons.performItemClick(icons.getAdapter().getView(7, null, icons), 7, icons.getAdapter().getItemId(7));
		assertTrue(picker.isFinishing());
		// Delivering the picker's result to the info screen is what triggers the upload and the
		// success toast.
		shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(Screens.idleUntil(() -> "修改成功！".equals(Screens.toast())));
		assertEquals("7", SchoolServer.state().byLogin("teacher1").head);
		assertTrue(shows(info, R.id.info_photo, 7));
		// back in the personal centre, as when the info screen closes
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// The centre's head only changes after the resume, so the test waits for it.
		assertTrue(Screens.idleUntil(() -> shows(main, R.id.head, 7)));
	}

	@Test
	public void aNewNicknameAndPhoneAreStoredAndShowAfterAFreshLogin() {
		Activity info = Screens.open(centre("teacher1"), R.id.setting_personal_info);
		Activity name = Screens.open(info, R.id.setting_info_name);
		type(name, R.id.new_name, "王丽老师");
		assertTrue(Screens.idleUntil(name::isFinishing));
		Activity phone = Screens.open(info, R.id.setting_info_phone);
		type(phone, R.id.tel, "13812345678");
		assertTrue(Screens.idleUntil(phone::isFinishing));
		// Only the latest toast is read, so this checks the message of the phone change.
		assertEquals("修改成功！", Screens.toast());

		// A second login of the same account loads the new name and phone from the server.
		MainTabHostActivity again = centre("teacher1");
		assertTrue(Screens.texts(again).contains("王丽老师"));
		assertTrue(Screens.texts(Screens.open(again, R.id.setting_personal_info)).contains("13812345678"));
	}

	@Test
	public void aBadNumberOrARefusalOfTheServerIsNotShownAsSuccess() {
		Activity info = Screens.open(centre("teacher1"), R.id.setting_personal_info);
		Activity phone = Screens.open(info, R.id.setting_info_phone);
		// This number fails the app's own format check, so the toast is there at once with no wait
		// for the server.
		type(phone, R.id.tel, "12345678901");
		assertEquals("手机号码格式不对!", Screens.toast());
		// A well-formed number that another seeded account already uses: the server refuses, the
		// screen stays and the session keeps the old number.
		type(phone, R.id.tel, "13900000003");
		assertTrue(Screens.idleUntil(() -> "该号码已绑定其他账号".equals(Screens.toast())));
		assertFalse(phone.isFinishing());
		assertEquals("13900000001", UserSession.getInstance().getFnvrtelphone());

		// With the teacher gone from the server, the name update gets a reply the app cannot use;
		// the toast reports it and the session nickname stays as before.
		SchoolServer.state().users.remove(SchoolServer.state().byLogin("teacher1"));
		Activity name = Screens.open(info, R.id.setting_info_name);
		type(name, R.id.new_name, "王丽老师");
		assertTrue(Screens.idleUntil(() -> "返回数据出错".equals(Screens.toast())));
		assertFalse(name.isFinishing());
		assertEquals("王老师", UserSession.getInstance().getFnvrnokename());
	}
}

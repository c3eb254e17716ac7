/*
 * Exercises the settings screen reached from the fourth tab as teacher1. The sound and vibrate
 * switches are checked against the stored preferences and the ringer mode, and the about and
 * version texts are read. Feedback is checked both for refusing empty text and for reaching the
 * server state.
 */
package com.belsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.EditText;

import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;
import schoolserver.State;

/** The settings screen of the personal centre: sound and vibrate switches, about, version and feedback. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static MainTabHostActivity centre() {
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.fourTab).performClick();
		// The tab content appears asynchronously, so wait until the settings entry exists.
		assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.setting) != null));
		return main;
	}

	private static int ringer(Activity a) {
		return ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
	}

	@Test
	public void theSwitchesAreKeptAndAboutAndVersionShow() {
		MainTabHostActivity main = centre();
		Activity settings = Screens.open(main, R.id.setting);
		SharePreferenceHelper prefs = SharePreferenceHelper.getInstance(settings);
		settings.findViewById(R.id.isvoice).performClick();
		assertFalse(prefs.getIsOpenVoice());
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer(settings));
		settings.findViewById(R.id.isshake).performClick();
		assertFalse(prefs.getIsOpenShake());

		Activity reopened = Screens.open(main, R.id.setting);
		// A newly opened settings screen still sees the silent ringer, because the mode is held by
		// AudioManager and not by the screen.
		assertEquals(AudioManager.RINGER_MODE_SILENT, ringer(reopened));
		reopened.findViewById(R.id.isshake).performClick();
		assertTrue(prefs.getIsOpenShake());
		// With sound still off, turning vibrate back on moves the ringer to vibrate mode.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ringer(reopened));
		reopened.findViewById(R.id.isvoice).performClick();
		assertTrue(prefs.getIsOpenVoice());

		// The about screen's texts are joined before the sentence is searched for, since it may
		// span several views.
		assertTrue(String.join("", Screens.texts(Screens.open(reopened, R.id.aboutus))).contains("本应用是一款面向学校、老师和家长的家校互动工具。"));
		assertTrue(Screens.texts(Screens.open(reopened, R.id.version)).contains("当前版本：1.0"));
	}

	@Test
	public void feedbackIsKeptByTheServerAndEmptyTextIsNotSent() {
		Activity feedback = Screens.open(Screens.open(centre(), R.id.setting), R.id.feedback);
		Object before = ShadowDialog.getLatestDialog();
		Screens.byText(feedback, "发送").performClick();
		// Sending empty text opens no dialog, so the latest dialog is still the one from before
		// the tap.
		assertSame(before, ShadowDialog.getLatestDialog());
		((EditText) feedback.findViewById(R.id.content)).setText("希望能按科目查看作业");
		Screens.byText(feedback, "发送").performClick();
		// A successful send closes the feedback screen and then shows a toast.
		assertTrue(Screens.idleUntil(feedback::isFinishing));
		assertEquals("发送成功！", Screens.toast());
		State.Feedback kept = SchoolServer.state().feedback.get(0);
		// The server stores the feedback under teacher1's account "1001" together with the typed
		// text.
		assertEquals("1001", kept.account);
		assertEquals("希望能按科目查看作业", kept.content);
	}
}

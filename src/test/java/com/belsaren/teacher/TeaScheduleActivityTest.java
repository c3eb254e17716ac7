/*
 * Checks the teacher's timetable screen. open logs in and taps the schedule tile. The list then
 * holds eight rows, one per period, each holding the period number and five day cells with only
 * this teacher's subjects. 下一个 and 上一个 step between the two classes and wrap around. A class whose
 * timetable is removed from the server gives a toast and an empty list.
 */
package com.belsaren.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The teacher's timetable: the teacher's own lessons, 8 periods by 5 days, class by class. */
@RunWith(RobolectricTestRunner.class)
public class TeaScheduleActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/**
	 * Each call logs in afresh, so changes made to the server state before it are loaded.
	 */
	private static Activity open() {
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.schedule).performClick();
		return Screens.next(main);
	}

	@Test
	public void eachClassShowsTheTeachersLessonsAndNextGoesToTheOtherClass() {
		Activity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.teacher_schedule1);
		// The row count is polled first, since the table fills only after the server answers.
		assertTrue(Screens.idleUntil(() -> list.getCount() == 8));
		assertTrue(Screens.texts(screen).contains("三年级1班"));
		assertEquals(Arrays.asList("1", "语文", "数学", "语文", "数学", "语文"), Screens.row(list, 0));
		// Empty strings are days on which the teacher has no lesson in that period.
		assertEquals(Arrays.asList("3", "", "", "语文", "", ""), Screens.row(list, 2));
		assertEquals(Arrays.asList("8", "", "语文", "", "", ""), Screens.row(list, 7));

		Screens.byText(screen, "下一个").performClick();
		// The label and the first row are polled together, since either could change before the
		// other.
		assertTrue(Screens.idleUntil(() -> Screens.texts(screen).contains("三年级2班")
				&& Arrays.asList("1", "", "语文", "", "语文", "").equals(Screens.row(list, 0))));
		assertEquals(Arrays.asList("8", "", "", "语文", "", ""), Screens.row(list, 7));
		Screens.byText(screen, "下一个").performClick();
		// A second step forward wraps back to the first class.
		assertTrue(Screens.idleUntil(() -> Screens.texts(screen).contains("三年级1班")));
	}

	@Test
	public void aClassWithoutTheTeachersLessonsShowsTheToastAndAnEmptyTable() {
		// Removed before login, so the screen never gets this timetable; stepping back from the
		// first class lands on 三年级2班, which then has none.
		SchoolServer.state().timetables.remove("102");
		Activity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.teacher_schedule1);
		assertTrue(Screens.idleUntil(() -> list.getCount() == 8));
		Screens.byText(screen, "上一个").performClick();
		assertTrue(Screens.idleUntil(() -> "您在该班暂无上课需求".equals(Screens.toast())));
		// The eight rows shown before are cleared rather than kept when the class has no lessons.
		assertEquals(0, list.getCount());
		assertTrue(Screens.texts(screen).contains("三年级2班"));
	}
}

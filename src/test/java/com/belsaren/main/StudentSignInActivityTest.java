/*
 * Follows the teacher's sign-in tile to its list, then to the statistics screen and to the
 * per-class statistics. StatisticsActivity runs under an ActivityController, so the calendar's
 * return intent is delivered to the same instance by pause, newIntent and resume, as the
 * calendar's flags require. Dates come from the current clock, so the month shown and the rows in
 * range depend on when the test runs. The second test seeds one notice in the previous month and
 * picks an end date there to check that the range filters rows.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import schoolserver.SchoolServer;
import schoolserver.State;

/** The teacher's sign-in tile: sign-in list, statistics with dates from the calendar, class statistics. */
@RunWith(RobolectricTestRunner.class)
public class StudentSignInActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for exactly one row before reading, so a list with more or fewer rows fails here.
	 */
	private static String firstRow(Activity a, int id) {
		ListView list = (ListView) a.findViewById(R.id.lv_list);
		assertTrue(Screens.idleUntil(() -> list.getChildCount() == 1));
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}

	/**
	 * Taps a date row, then a day of the shown month (15..22 appear once in the grid); the system
	 * brings the same statistics screen back.
	 */
	private static void pickDay(ActivityController<StatisticsActivity> statistics, int row, String day) {
		statistics.get().findViewById(row).performClick();
		Activity calendar = Screens.next(statistics.get());
		Screens.byText(calendar, day).performClick();
		Intent back = shadowOf(calendar).getNextStartedActivity();
		// CLEAR_TOP with SINGLE_TOP means the existing statistics screen gets the intent instead
		// of a new one being built, which is why the controller replays it next.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
		statistics.pause().newIntent(back).resume();
	}

	@Test
	public void theSignInTileLeadsToStatisticsByDateAndByClass() {
		// Stamped with the current time, so the sign-in row must show exactly this formatted
		// string.
		State.Notice n = ReviewNoticeActivityTest.classNotice("签到", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.signin).performClick();
		Activity signIn = Screens.next(main);
		assertEquals(StudentSignInActivity.class, signIn.getClass());
		assertEquals("三年级1班", firstRow(signIn, R.id.tv_name));
		assertEquals(n.time, firstRow(signIn, R.id.tv_time));

		Screens.byText(signIn, "统计").performClick();
		// The statistics intent comes from the sign-in screen and is built under a controller, so
		// later calendar results can reach the same instance.
		ActivityController<StatisticsActivity> statistics = Robolectric.buildActivity(StatisticsActivity.class,
				shadowOf(signIn).getNextStartedActivity()).setup();
		assertEquals("三年级1班", firstRow(statistics.get(), R.id.tv_class));
		// tv_early shows the class id the notice was sent to.
		assertEquals("101", firstRow(statistics.get(), R.id.tv_early));
		String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
		pickDay(statistics, R.id.rl_begintime, "15");
		pickDay(statistics, R.id.rl_endtime, "20");
		// Each date text joins the calendar's month format with the picked day.
		assertEquals(month + "15日", text(statistics.get(), R.id.tv_begintime));
		assertEquals(month + "20日", text(statistics.get(), R.id.tv_endtime));

		ListView rows = (ListView) statistics.get().findViewById(R.id.lv_list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity byClass = Screens.next(statistics.get());
		assertEquals(StatisticsClassActivity.class, byClass.getClass());
		assertEquals("三年级1班", firstRow(byClass, R.id.tv_name));
	}

	@Test
	public void anEndDatePickedInTheCalendarListsTheStatisticsUpToThatDate() {
		State s = SchoolServer.state();
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// One notice is stamped now and one on the tenth of last month; the second pattern fixes
		// day and time and takes year and month from lastMonth.
		String[][] sent = { { "三年级1班", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) },
				{ "三年级2班", new SimpleDateFormat("yyyy-MM-10 08:00:00").format(lastMonth.getTime()) } };
		for (String[] row : sent) {
			State.Notice n = new State.Notice();
			n.id = s.newId();
			n.sender = "1001";
			n.totype = "2";
			n.title = row[0];
			n.classids.add("101");
			n.content = "签到";
			n.time = row[1];
			s.notices.add(n);
		}
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.signin).performClick();
		Activity signIn = Screens.next(main);
		Screens.byText(signIn, "统计").performClick();
		ActivityController<StatisticsActivity> statistics = Robolectric.buildActivity(StatisticsActivity.class,
				shadowOf(signIn).getNextStartedActivity()).setup();
		ListView list = (ListView) statistics.get().findViewById(R.id.lv_list);
		// With no range picked yet, both notices appear.
		assertTrue(Screens.idleUntil(() -> list.getChildCount() == 2));
		statistics.get().findViewById(R.id.rl_endtime).performClick();
		Activity calendar = Screens.next(statistics.get());
		// btnLeft moves the calendar back one month, so day 15 below falls in lastMonth.
		calendar.findViewById(R.id.btnLeft).performClick();
		Screens.byText(calendar, "15").performClick();
		// Replays the calendar's return intent on the same instance, as pickDay does, without the
		// flag check.
		statistics.pause().newIntent(shadowOf(calendar).getNextStartedActivity()).resume();
		assertEquals(new SimpleDateFormat("yyyy年MM月15日").format(lastMonth.getTime()), text(statistics.get(), R.id.tv_endtime));
		// With the end set to the fifteenth of last month, only the notice from the tenth of that
		// month remains.
		assertEquals("三年级2班", firstRow(statistics.get(), R.id.tv_class));
	}
}

/*
 * Seeds homework posts for two classes on the school server and takes parent1 from the main screen
 * into the homework calendar, its month arrows and a day's detail list. Posts are added through
 * HomeWorkHistoryTest.post with a class id, text, time and attached file names. That class also
 * supplies the shared checks for clip playback and list refresh. calendarScreen() gives the tests
 * a common start. detailOfThe15th() rebuilds the day screen from its start intent under an
 * ActivityController, so the shared checks can pause and resume it.
 */
package com.belsaren.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;
import com.belsaren.teacher.HomeWorkHistoryTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.ShowPictureActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import schoolserver.State;

/** A parent reads the homework of the child's class by date: month pages, a day's posts with their files, an empty day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void aDayOfLastMonthShowsTheClassPostsWithFilesAndAnEmptyDaySaysSo() {
		// The day is the 15th of last month, which is what one tap on the left arrow shows.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DAY_OF_MONTH, 15);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"), monthFormat = new SimpleDateFormat("yyyy年MM月");
		String date = dateFormat.format(day.getTime());
		// This class 101 post carries two pictures and a clip, and it is the one row expected on
		// the 15th.
		HomeWorkHistoryTest.post("101", "预习第三课", date + " 16:00:00", "p1.png", "p2.png", "v.amr");
		// Posted the same day but for class 102, so it must not appear in parent1's list.
		HomeWorkHistoryTest.post("102", "二班的作业", date + " 16:10:00");
		// For a date yyyy-MM-15 the first eight characters are yyyy-MM-, so this post falls on the
		// 14th and must be left out.
		HomeWorkHistoryTest.post("101", "前一天的作业", date.substring(0, 8) + "14 16:00:00");

		Activity main = Screens.login("parent1");
		main.findViewById(R.id.homework).performClick();
		Activity calendar = Screens.next(main);
		assertEquals(View.GONE, calendar.findViewById(R.id.leftButton).getVisibility());
		TextView month = (TextView) calendar.findViewById(R.id.btCenter);
		// The calendar opens on the current month, and a left tap followed by a right tap must
		// come back to it.
		assertEquals(monthFormat.format(new Date()), month.getText().toString());
		calendar.findViewById(R.id.btnLeft).performClick();
		assertEquals(monthFormat.format(day.getTime()), month.getText().toString());
		calendar.findViewById(R.id.btRight).performClick();
		assertEquals(monthFormat.format(new Date()), month.getText().toString());
		calendar.findViewById(R.id.btnLeft).performClick();

		Screens.byText(calendar, "15").performClick();
		Activity detail = Screens.next(calendar);
		assertEquals(View.GONE, detail.findViewById(R.id.leftButton).getVisibility());
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.MainList)).getRefreshableView();
		// A single row proves both filters: the other class and the other day are both dropped.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1));
		View row = HomeWorkHistoryTest.row(list, 0);
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("王老师", "语文作业", date + " 16:00:00", "预习第三课", "3''")));
		ViewGroup files = (ViewGroup) row.findViewById(R.id.showfile);
		// The three children are the two pictures and the clip.
		assertEquals(3, files.getChildCount());
		files.getChildAt(1).findViewById(R.id.picture).performClick();
		Activity picture = Screens.next(detail);
		assertEquals(ShowPictureActivity.class, picture.getClass());
		// Tapping the second picture opens the viewer on page 2 of 2.
		assertEquals("2/2", ((TextView) picture.findViewById(R.id.tv_page)).getText().toString());

		// The calendar still shows last month, so the 16th is the day after the posts and has
		// none.
		Screens.byText(calendar, "16").performClick();
		Activity empty = Screens.next(calendar);
		assertTrue(Screens.idleUntil(() -> empty.findViewById(R.id.nullcontent).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, empty.findViewById(R.id.MainList).getVisibility());
	}
	/** The parent's calendar from the app's start. */
	private static Activity calendarScreen() {
		Activity main = Screens.login("parent1");
		main.findViewById(R.id.homework).performClick();
		return Screens.next(main);
	}

	@Test
	public void aDayTappedAfterTheArrowsIsReadInTheShownMonth() {
		Activity calendar = calendarScreen();
		TextView month = (TextView) calendar.findViewById(R.id.btCenter);
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
		Calendar shown = Calendar.getInstance();
		// Tapping the seventh cell of the grid's last row must page the calendar one month
		// forward, as the next assertion checks.
		ViewGroup grid = (ViewGroup) calendar.findViewById(R.id.calendar);
		((ViewGroup) grid.getChildAt(grid.getChildCount() - 1)).getChildAt(6).performClick();
		shown.add(Calendar.MONTH, 1);
		assertEquals(monthFormat.format(shown.getTime()), month.getText().toString());
		calendar.findViewById(R.id.btnLeft).performClick();
		calendar.findViewById(R.id.btnLeft).performClick();
		// From next month, two left taps land on last month.
		shown.add(Calendar.MONTH, -2);
		assertEquals(monthFormat.format(shown.getTime()), month.getText().toString());
		// A day tapped now must be read in the month that is shown, so the title stays the same.
		Screens.byText(calendar, "15").performClick();
		assertEquals(monthFormat.format(shown.getTime()), month.getText().toString());
	}

	/** The 15th of this month in the calendar: its homework screen, kept under control so it can pause and resume. */
	private static ActivityController<HomeworkDetail> detailOfThe15th() {
		Activity calendar = calendarScreen();
		// Starts are cleared first so that the next started activity is the one the tap on the
		// 15th starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Screens.byText(calendar, "15").performClick();
		// setup() runs the activity built from that intent through create, start and resume.
		return Robolectric.buildActivity(HomeworkDetail.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	private static String the15th() {
		// Today with its day set to 15 gives the 15th of the current month, the month the calendar
		// opens on.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 15);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	@Test
	public void aClipThatCannotOpenPlaysToItsEndOrIsPausedLeavesTheNextTapPlaying() {
		// Both posts are on this month's 15th, and the shared check receives the broken clip and
		// the working one as separate arguments.
		State.Homework broken = HomeWorkHistoryTest.post("101", "录音打不开", the15th() + " 17:00:00", "x.amr");
		State.Homework fine = HomeWorkHistoryTest.post("101", "听读课文", the15th() + " 16:00:00", "v.amr");
		HomeWorkHistoryTest.clipsPlayAfterAFailureAPauseAndTheirEnd(detailOfThe15th(), broken, fine);
	}

	@Test
	public void aListScrolledWhileItRefreshesShowsTheNewFirstPage() {
		// Twelve posts land on the 15th, timed 08:01 through 08:12 by the two-digit minute format.
		for (int i = 1; i <= 12; i++) {
			HomeWorkHistoryTest.post("101", "第" + i + "次作业", the15th() + String.format(" 08:%02d:00", i));
		}
		HomeWorkHistoryTest.listRefreshedWhileScrolledShowsTheNewFirstPage(detailOfThe15th());
	}
}

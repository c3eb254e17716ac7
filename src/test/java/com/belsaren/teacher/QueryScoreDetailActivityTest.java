package com.belsaren.teacher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import schoolserver.SchoolServer;
import schoolserver.State;

/** A teacher's results of an exam: a class test per class, a school test per student. */
@RunWith(RobolectricTestRunner.class)
public class QueryScoreDetailActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/** Taps the exam in the list; the results screen is kept under control so it can come back to the front. */
	private static ActivityController<QueryScoreDetailActivity> open(Activity list, String exam) {
		Screens.tapRow((ListView) list.findViewById(R.id.query_score), exam);
		return Robolectric.buildActivity(QueryScoreDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	/** Taps a row of the picker the screen opened (the row with id) and returns to the screen with the picker's answer. */
	private static void pick(ActivityController<QueryScoreDetailActivity> screen, int id, String row) {
		pick(screen, id, row, () -> {
		});
	}

	/** As above; meanwhile, once the picker lists its rows, something changes on the server. */
	private static void pick(ActivityController<QueryScoreDetailActivity> screen, int id, String row, Runnable meanwhile) {
		screen.get().findViewById(id).performClick();
		Activity picker = Screens.next(screen.get());
		Screens.idleUntil(() -> Screens.texts(picker).contains(row));
		meanwhile.run();
		Screens.tapRow((ListView) picker.findViewById(R.id.showdata), row);
		assertTrue(picker.isFinishing());
		screen.pause();
		shadowOf(screen.get()).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		screen.resume();
	}

	private static boolean shows(Activity screen, String... texts) {
		return Screens.idleUntil(() -> Screens.texts(screen).containsAll(Arrays.asList(texts)));
	}

	@Test
	public void classTestListsTheClassAndSchoolTestShowsOneStudentsSubjectsTotalAndRanks() {
		Activity main = Screens.login("teacher1");
		main.findViewById(R.id.report).performClick();
		Activity list = Screens.next(main);

		ActivityController<QueryScoreDetailActivity> test = open(list, "数学单元测验");
		pick(test, R.id.select_class, "三年级1班");
		assertTrue(shows(test.get(), "三年级1班", "姓名", "李明", "96", "1"));
		test.get().findViewById(R.id.leftButton).performClick();

		ActivityController<QueryScoreDetailActivity> exam = open(list, "期中考试");
		pick(exam, R.id.select_class, "三年级2班");
		pick(exam, R.id.select_student, "张华");
		assertTrue(shows(exam.get(), "张华", "语文", "85", "数学", "97", "英语", "90", "总分", "272", "班级排名：1", "年级排名：2"));
	}
	@Test
	public void aClassWhoseScoresWereWithdrawnThenOneWithScoresShowsTheList() {
		Activity main = Screens.login("teacher1");
		main.findViewById(R.id.report).performClick();
		ActivityController<QueryScoreDetailActivity> test = open(Screens.next(main), "数学单元测验");
		// the school withdraws the unit test's scores while the class picker is open
		List<State.Score> scores = SchoolServer.state().exams.get(1).scores;
		List<State.Score> kept = new ArrayList<State.Score>(scores);
		pick(test, R.id.select_class, "三年级1班", scores::clear);
		assertTrue(Screens.idleUntil(() -> test.get().findViewById(R.id.nullcontent).isShown()));
		scores.addAll(kept);
		pick(test, R.id.select_class, "三年级1班");
		assertTrue(shows(test.get(), "三年级1班", "李明", "96"));
		assertFalse(test.get().findViewById(R.id.nullcontent).isShown());
	}
}

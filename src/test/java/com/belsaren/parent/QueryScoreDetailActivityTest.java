/*
 * Logs in, opens the results list, taps the row of a named exam and checks that the result screen
 * shows a whole set of texts. results() and shows() serve both accounts: a student looking at a
 * class test and a parent looking at the child's exam.
 */
package com.belsaren.parent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.Screens;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A parent's or a student's results of an exam. */
@RunWith(RobolectricTestRunner.class)
public class QueryScoreDetailActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static Activity results(String account, String exam) {
		Activity main = Screens.login(account);
		main.findViewById(R.id.report).performClick();
		Activity list = Screens.next(main);
		Screens.tapRow((ListView) list.findViewById(R.id.query_score), exam);
		return Screens.next(list);
	}

	private static boolean shows(Activity screen, String... texts) {
		// The condition holds only when every given text is on the screen at the same time.
		return Screens.idleUntil(() -> Screens.texts(screen).containsAll(Arrays.asList(texts)));
	}

	@Test
	public void aStudentSeesTheClassTestAndAParentTheChildsSchoolTest() {
		assertTrue(shows(results("student1", "数学单元测验"), "数学单元测验", "姓名", "李明", "96", "1"));
		Activity exam = results("parent1", "期中考试");
		// 275 is 92 + 88 + 95, the total the screen must show.
		assertTrue(shows(exam, "期中考试", "语文", "92", "数学", "88", "英语", "95", "总分", "275", "班级排名：1", "年级排名：1"));
	}
}

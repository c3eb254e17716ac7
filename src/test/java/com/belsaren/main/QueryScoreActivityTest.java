/*
 * Opens the exam list from the report tile and checks its rows for a teacher with a class. It also
 * covers a parent with no bound child, a teacher with no class, and a server stopped after login.
 * A parent without a child leaves the list screen open, while a teacher without a class closes it.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.Screens;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** The exam list behind the report tile. */
@RunWith(RobolectricTestRunner.class)
public class QueryScoreActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static Activity examList(String account) {
		Activity main = Screens.login(account);
		main.findViewById(R.id.report).performClick();
		return Screens.next(main);
	}

	@Test
	public void listsTheGradesSchoolTestAndTheClassTestOfTheTeachersClass() {
		Activity list = examList("teacher1");
		// newest first; the class test's row shows its subject, the school test's row none
		List<String> shown = Arrays.asList("返回", "成绩查询", "期中考试", "2015-04-28", "数学单元测验", "数学", "2015-03-20");
		// Comparing for equality rather than containment pins every text on the screen and their
		// order, header included.
		assertTrue(Screens.idleUntil(() -> Screens.texts(list).equals(shown)));
	}

	@Test
	public void aParentWithoutAChildAndATeacherWithoutAClassAreToldSo() {
		SchoolServer.state().user("3001").children.clear();
		Activity list = examList("parent1");
		assertEquals("您尚未绑定您的孩子", Screens.toast());
		assertFalse(list.isFinishing());
		SchoolServer.state().user("1001").teaches.clear();
		list = examList("teacher1");
		assertEquals("您暂时没有教学任务", Screens.toast());
		assertTrue(list.isFinishing());
	}

	@Test
	public void aListRequestThatCannotReachTheServerSaysSoAndUnblocksTheScreen() {
		Activity main = Screens.login("teacher1");
		// Login has already succeeded, so only the list request fails; waitForServer lets that
		// failed call finish before the toast is read.
		SchoolServer.stop();
		main.findViewById(R.id.report).performClick();
		Screens.next(main);
		Screens.waitForServer();
		assertEquals("网络连接失败！！", Screens.toast());
	}
}

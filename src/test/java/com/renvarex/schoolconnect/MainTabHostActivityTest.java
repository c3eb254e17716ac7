/*
 * Covers the main screen reached by login. It checks the functions tab's school name, news banner
 * and role-dependent tiles, then the messages, contacts and personal tabs. It also covers logout,
 * the two-step back exit, and what happens after the screen is destroyed. Tile checks go through
 * tap, which clears Robolectric's queue of started activities, clicks, polls until an intent is
 * queued and returns it, so the target screen is named but never launched. Server data is changed
 * through SchoolServer.state() or a handler on SchoolServer before login, so the screens load it.
 */
package com.renvarex.schoolconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belsaren.android.R;
import com.belsaren.android.PersonalActivity;
import com.belsaren.main.EditPasswordActivity;
import com.belsaren.main.PersonalInfoActivity;
import com.belsaren.main.ReviewExpressionActivity;
import com.belsaren.main.ReviewNoticeActivity;
import com.belsaren.main.TopNewActivity;
import com.belsaren.main.TopNewActivity2;
import com.belsaren.android.InfoDetailActivity;
import com.belsaren.parent.CalendarActivity;
import com.belsaren.parent.CheckExponent;
import com.belsaren.teacher.ChildExpression;
import com.belsaren.teacher.HomeWorkHistory;
import com.belsaren.teacher.TeaScheduleActivity;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import org.taptwo.android.widget.ViewFlow;

import schoolserver.SchoolServer;
import schoolserver.State;
import android.view.View;
import com.belsaren.adapter.ImageAdapter;
import java.util.Arrays;

/** The main screen after login: its four tabs, the tiles of each role, logout and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainTabHostActivityTest {

	/**
	 * JUnit applies the rule around each test method, so notices and logouts added here do not
	 * carry over to other tests.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/**
	 * The shadow application holds the queues of started activities and services and the
	 * registered receivers used below.
	 */
	private static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/** Taps the view and answers the screen it opens (its intent), without starting it. */
	private static Intent tap(Activity main, int id) {
		// Clearing first means the intent returned can only come from this click.
		app().clearNextStartedActivities();
		main.findViewById(id).performClick();
		// Polling covers tiles that start their screen only after a server reply; if nothing
		// arrives, null is returned and opened would fail on it.
		Screens.idleUntil(() -> app().peekNextStartedActivity() != null);
		return app().getNextStartedActivity();
	}

	/**
	 * Compares by class name, since the target screen is never created.
	 */
	private static String opened(Activity main, int id) {
		return tap(main, id).getComponent().getClassName();
	}

	@Test
	public void functionsTabShowsTheSchoolTheNewsAndTheTeachersTiles() {
		MainTabHostActivity main = Screens.login("teacher1");
		assertTrue(Screens.texts(main).contains("明德实验小学"));
		// The banner's selected view exists only once the news has arrived.
		assertTrue(Screens.idleUntil(() -> ((ViewFlow) main.findViewById(R.id.viewflow)).getSelectedView() != null));
		app().clearNextStartedActivities();
		((ViewFlow) main.findViewById(R.id.viewflow)).getSelectedView().performClick();
		Intent news = app().getNextStartedActivity();
		assertEquals(TopNewActivity.class.getName(), news.getComponent().getClassName());
		// The news screen gets the banner's link in the url extra.
		assertTrue(news.getExtras().getString("url").contains("/news/"));

		assertEquals(ReviewNoticeActivity.class.getName(), opened(main, R.id.notice));
		assertEquals(HomeWorkHistory.class.getName(), opened(main, R.id.homework));
		assertEquals(TeaScheduleActivity.class.getName(), opened(main, R.id.schedule));
		assertEquals(com.belsaren.main.QueryScoreActivity.class.getName(), opened(main, R.id.report));
		assertEquals(ChildExpression.class.getName(), opened(main, R.id.child_expression));
		assertEquals(TopNewActivity2.class.getName(), opened(main, R.id.top));
		// The top and community tiles open the same screen class.
		assertEquals(TopNewActivity2.class.getName(), opened(main, R.id.community));
		// Education online opens an ACTION_VIEW intent rather than a screen of the app, so only
		// its action is compared.
		assertEquals(Intent.ACTION_VIEW, tap(main, R.id.education_online).getAction());
	}

	@Test
	public void parentAndStudentTilesOpenTheirOwnScreens() {
		// The same tile ids as the teacher's lead to different screens for a parent.
		MainTabHostActivity parent = Screens.login("parent1");
		assertEquals(CalendarActivity.class.getName(), opened(parent, R.id.homework));
		assertEquals(com.belsaren.parent.ParScheduleActivity.class.getName(), opened(parent, R.id.schedule));
		assertEquals(ReviewExpressionActivity.class.getName(), opened(parent, R.id.child_expression));
		assertEquals(CheckExponent.class.getName(), opened(parent, R.id.exponent));
		assertEquals(com.belsaren.main.WatchDownloadActivity.class.getName(), opened(parent, R.id.search_child));
		// A student login replaces the parent's session on the same main screen class.
		MainTabHostActivity student = Screens.login("student1");
		assertEquals(com.belsaren.student.ExponentOfParent.class.getName(), opened(student, R.id.exponent));
	}

	@Test
	public void messagesTabListsTheThreeNoticeCategoriesInTypeOrder() {
		// A class notice of totype 2 for class 101 is added before login, so the parent's messages
		// tab lists it.
		State.Notice notice = new State.Notice();
		notice.id = "1";
		notice.sender = "1001";
		notice.totype = "2";
		notice.title = "班级通知";
		notice.content = "明天春游";
		notice.time = "2026-12-01 08:00:00";
		notice.classids.add("101");
		SchoolServer.state().notices.add(notice);
		MainTabHostActivity main = Screens.login("parent1");
		main.findViewById(R.id.twoTab).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_info);
		// Three category rows, and the notice text in one of them once its summary loads.
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertTrue(Screens.idleUntil(() -> Screens.texts(main).contains("明天春游")));
		app().clearNextStartedActivities();
		// Row 2 must open the detail with infoType 2, the totype of the notice added above.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent detail = app().getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("infoType"));
	}

	@Test
	public void contactsTabShowsTheTeachersClassesAndTheStudentsClass() {
		MainTabHostActivity teacher = Screens.login("teacher1");
		teacher.findViewById(R.id.threeTab).performClick();
		// The contacts list is created with the tab, so its view is polled for before the cast.
		assertTrue(Screens.idleUntil(() -> teacher.findViewById(R.id.elv_list) != null));
		ExpandableListView classes = (ExpandableListView) teacher.findViewById(R.id.elv_list);
		// The teacher sees two class groups; expanding the first must list 李明.
		assertTrue(Screens.idleUntil(() -> classes.getExpandableListAdapter() != null && classes.getExpandableListAdapter().getGroupCount() == 2));
		classes.expandGroup(0);
		assertTrue(Screens.idleUntil(() -> Screens.texts(teacher).contains("李明")));
		MainTabHostActivity student = Screens.login("student2");
		student.findViewById(R.id.threeTab).performClick();
		assertTrue(Screens.idleUntil(() -> student.findViewById(R.id.elv_list) != null));
		ExpandableListView own = (ExpandableListView) student.findViewById(R.id.elv_list);
		// A student sees only one group, their own class.
		assertTrue(Screens.idleUntil(() -> own.getExpandableListAdapter() != null && own.getExpandableListAdapter().getGroupCount() == 1));
		own.expandGroup(0);
		assertTrue(Screens.idleUntil(() -> Screens.texts(student).contains("张华")));
	}

	@Test
	public void personalCentreShowsTheAccountAndOpensItsRows() {
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.fourTab).performClick();
		// The account line appears once the personal tab has loaded.
		assertTrue(Screens.idleUntil(() -> Screens.texts(main).contains("账号：teacher1")));
		assertEquals(PersonalInfoActivity.class.getName(), opened(main, R.id.setting_personal_info));
		assertEquals(EditPasswordActivity.class.getName(), opened(main, R.id.setting_pwd));
		assertEquals(PersonalActivity.class.getName(), opened(main, R.id.setting));
	}

	@Test
	public void logoutReturnsToLoginAndBackTwiceLeaves() {
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.fourTab).performClick();
		assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.setting) != null));
		app().clearNextStartedActivities();
		// Logout must start the login screen and finish the main screen.
		Screens.byText(main, "退出登录").performClick();
		assertEquals(LoginActivity.class, Screens.next(main).getClass());
		assertTrue(main.isFinishing());
		// The server records the logout under account id 1001.
		assertTrue(Screens.idleUntil(() -> SchoolServer.state().logouts.contains("1001")));
		// The saved password may be either null or empty after logout; both count as cleared.
		assertTrue(SharePreferenceHelper.getInstance(main).getUserPass() == null
				|| SharePreferenceHelper.getInstance(main).getUserPass().isEmpty());

		MainTabHostActivity again = Screens.login("teacher1");
		// A single back keeps the screen; only the second back finishes it.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!again.isFinishing());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
	}

	@Test
	public void homeworkHistorysBackReturnsToTheOneMainScreenSoAnAccountSwitchEndsOnTheParentsCalendar() throws Exception {
		// The receivers registered before login are copied, so only those added by the screens are
		// removed later.
		List<ShadowApplication.Wrapper> manifestReceivers = new ArrayList<>(app().getRegisteredReceivers());
		MainTabHostActivity teacher = Screens.login("teacher1");
		Activity history = Screens.open(teacher, R.id.homework);
		app().clearNextStartedActivities();
		history.findViewById(R.id.leftButton).performClick();
		// The back button's intent is taken from the queue instead of being started.
		Intent back = app().getNextStartedActivity();
		assertTrue(history.isFinishing());
		// singleTask: the system hands the intent to the open main screen instead of starting a second one
		assertEquals(MainTabHostActivity.class.getName(), back.getComponent().getClassName());
		// The launch mode is read from the package manager, so the manifest itself must declare
		// singleTask.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, teacher.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		teacher.findViewById(R.id.fourTab).performClick();
		assertTrue(Screens.idleUntil(() -> teacher.findViewById(R.id.setting) != null));
		Screens.byText(teacher, "退出登录").performClick();
		// the system destroys the finished screens, which drops the receivers they registered
		for (ShadowApplication.Wrapper w : new ArrayList<>(app().getRegisteredReceivers())) {
			// Receivers in the copied list stay registered.
			if (!manifestReceivers.contains(w)) {
				teacher.getApplicationContext().unregisterReceiver(w.getBroadcastReceiver());
			}
		}
		// After logout the login screen comes next, and the parent logs in on it.
		Activity login = Screens.next(teacher);
		Screens.typeLogin(login, "parent1", "123456");
		MainTabHostActivity parent = (MainTabHostActivity) Screens.next(login);
		// After the switch, the homework tile must open the parent's calendar, not the teacher's
		// history.
		assertEquals(CalendarActivity.class, Screens.open(parent, R.id.homework).getClass());
	}

	@Test
	public void theNewsAndAHomeworkPushThatArriveAfterTheMainScreenIsGoneChangeNothing() {
		// The latch holds the news reply until the main screen has been destroyed.
		CountDownLatch gate = new CountDownLatch(1);
		// The headnews handler waits at most ten seconds for the latch, then answers with one news
		// row.
		SchoolServer.start().on("datainteraction", "headnews", (s, r) -> {
			gate.await(10, TimeUnit.SECONDS);
			return SchoolServer.ok(SchoolServer.row("newsurl", SchoolServer.url("news/1"), "fileurl", SchoolServer.url("files/1.png"), "title", "新闻"));
		});
		Activity login = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		Screens.typeLogin(login, "parent1", "123456");
		Intent[] next = new Intent[1];
		// The started intent is polled from the queue and used to build the main screen by hand.
		assertTrue(Screens.idleUntil(() -> (next[0] = app().getNextStartedActivity()) != null));
		ActivityController<MainTabHostActivity> main = Robolectric.buildActivity(MainTabHostActivity.class, next[0]).setup();
		// The main screen is paused, stopped and destroyed before the news reply is let through.
		main.pause().stop().destroy();
		gate.countDown();
		// Two seconds of idling give the late reply time to arrive.
		long until = System.currentTimeMillis() + 2000;
		Screens.idleUntil(() -> System.currentTimeMillis() > until);
		// A homework push broadcast, also sent after the screen is gone.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("_receiver_message_broadcast").putExtra("msg", "3"));
		shadowOf(Looper.getMainLooper()).idle();
		// No receiver whose class name begins with FunctionsActivity's name may still be
		// registered.
		for (ShadowApplication.Wrapper w : app().getRegisteredReceivers()) {
			assertFalse(w.getBroadcastReceiver().getClass().getName().startsWith(FunctionsActivity.class.getName()));
		}
	}

	@Test
	public void aBannerTapReportsItsOwnIndexAfterTheNextOneIsBound() {
		MainTabHostActivity main = Screens.login("teacher1");
		List<Integer> tapped = new ArrayList<Integer>();
		// The adapter gets three images and a callback that records each reported index.
		ImageAdapter adapter = new ImageAdapter(main, Arrays.asList("a.png", "b.png", "c.png"), index -> tapped.add(index));
		ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
		// With three images, position 3000 is expected to report index 0, since 3000 is a multiple
		// of 3.
		View shown = adapter.getView(3000, null, flow);
		// Binding position 3001 before the tap checks that the first view keeps its own index, not
		// the last one bound.
		adapter.getView(3001, null, flow);
		shown.performClick();
		assertEquals(Arrays.asList(0), tapped);
	}
}

/*
 * Opens contact cards from the contacts tab and checks what each card shows and what its buttons
 * do. A teacher sees a student's card, which lists the parents; a student sees teachers' cards.
 * card() handles the navigation, dialed() captures the call intent a button starts, and messaging
 * is checked through the last chat values recorded by RongIM. The second test first adds to the
 * server state a teacher of the same class with no phone set, so the class has a second member
 * whose dial button must answer with a toast.
 */
package com.belsaren.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import io.rong.imkit.RongIM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;
import schoolserver.State;

/** The contact cards opened from the contacts tab: a student's (with the parents) and a teacher's. */
@RunWith(RobolectricTestRunner.class)
public class ContactCardsTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/** Logs in, opens the contacts tab, expands the first class and taps its member at that place. */
	private static Activity card(String account, int member) {
		MainTabHostActivity main = Screens.login(account);
		main.findViewById(R.id.threeTab).performClick();
		assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.elv_list) != null));
		ExpandableListView classes = (ExpandableListView) main.findViewById(R.id.elv_list);
		assertTrue(Screens.idleUntil(() -> classes.getExpandableListAdapter() != null
				&& classes.getExpandableListAdapter().getGroupCount() > 0));
		classes.expandGroup(0);
		// Maps child member of group 0 to a flat position, which also counts the group header:
		// member 0 is flat position 1 and member 1 is flat position 2.
		int flat = classes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, member));
		// getChildAt takes an index among the laid-out rows, so the first visible position is
		// subtracted. The wait lets the list lay that row out first.
		assertTrue(Screens.idleUntil(() -> classes.getChildAt(flat - classes.getFirstVisiblePosition()) != null));
		classes.performItemClick(classes.getChildAt(flat - classes.getFirstVisiblePosition()), flat, member);
		// The card is the activity that the tap started.
		return Screens.next(main);
	}

	/** The ACTION_CALL intent that a tap on the view starts. */
	private static Intent dialed(View button) {
		// Clearing first ensures getNextStartedActivity returns the intent from this click, not
		// one left over from opening the card.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		button.performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// If the tap started nothing, call is null and this line throws.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call;
	}

	@Test
	public void studentCardListsTheParentsWhoCanBeMessagedAndCalled() {
		Activity card = card("teacher1", 0);
		assertEquals(StudentInfo.class, card.getClass());
		assertTrue(Screens.texts(card).contains("李明"));
		assertTrue(Screens.texts(card).contains("student1"));
		assertEquals(R.drawable.icon01, shadowOf(((ImageView) card.findViewById(R.id.civ_head)).getDrawable()).getCreatedFromResId());
		// The parents load after the card's own fields, so only they need a wait.
		assertTrue(Screens.idleUntil(() -> Screens.texts(card).contains("明明爸爸") && Screens.texts(card).contains("父亲")));

		// Row 0 of the parents list holds the single expected parent.
		View row = ((ListView) card.findViewById(R.id.lv_list)).getChildAt(0);
		row.findViewById(R.id.sendmessage_button).performClick();
		assertEquals("parent1", RongIM.getLastChatUserId());
		assertEquals("明明爸爸", RongIM.getLastChatTitle());
		assertEquals("tel:13900000003", dialed(row.findViewById(R.id.takephone_button)).getDataString());
	}

	@Test
	public void teacherCardMessagesAndDialsOrSaysThereIsNoPhone() {
		// The user is added before login so that the student's class lists it as its second
		// member, with no phone field set.
		State.User quiet = new State.User();
		quiet.id = "1002";
		quiet.login = "teacher2";
		quiet.password = "123456";
		quiet.role = State.ROLE_TEACHER;
		quiet.nickname = "赵老师";
		quiet.realname = "赵静";
		State.Teaching english = new State.Teaching();
		english.id = "4";
		english.classid = "101";
		english.subid = "3";
		quiet.teaches.add(english);
		SchoolServer.state().users.add(quiet);

		// Member 0 of the student's first class is teacher1.
		Activity card = card("student1", 0);
		assertEquals(TeacherInfo.class, card.getClass());
		for (String shown : new String[] { "王丽", "teacher1", "王老师", "13900000001" }) {
			assertTrue(shown, Screens.texts(card).contains(shown));
		}
		Screens.byText(card, "发送消息").performClick();
		assertEquals("teacher1", RongIM.getLastChatUserId());
		assertEquals("王丽", RongIM.getLastChatTitle());
		assertEquals("tel:13900000001", dialed(Screens.byText(card, "拨打电话")).getDataString());

		// Member 1 is the added teacher. Its dial tap must show a toast and start no activity.
		Activity noPhone = card("student1", 1);
		assertTrue(Screens.texts(noPhone).contains("赵静"));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Screens.byText(noPhone, "拨打电话").performClick();
		assertEquals("此用户未登记电话！", Screens.toast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

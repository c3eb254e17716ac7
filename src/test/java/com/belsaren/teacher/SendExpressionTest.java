/*
 * Drives a teacher's evaluation from start to finish against the server the rule provides. The
 * class is chosen in a popup, which find searches depth-first by text. The one student listed
 * opens the send screen, where an empty text is refused by toast and a four-star text is then
 * sent. The history screen that follows must list the evaluation with its stars, and the server
 * state must hold exactly one evaluation.
 */
package com.belsaren.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsaren.android.R;
import com.belsaren.main.ReviewExpressionActivity;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** A teacher evaluates a student: class, student, stars and text; the history shows it. */
@RunWith(RobolectricTestRunner.class)
public class SendExpressionTest {

	/**
	 * JUnit applies the rule around each test method, so the server state read later through
	 * SchoolServer.state() belongs to this test.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/** The shown view with that text inside a view (a popup's content). */
	private static View find(View view, String text) {
		// Only a shown TextView whose whole text equals the wanted text matches; a hidden view
		// with the same text is passed over.
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof check is part of the loop condition, so a plain View has no children to
		// visit; the first match in child order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		// Null means nothing matched below this view; the caller polls until the popup's rows
		// exist.
		return null;
	}

	@Test
	public void anEvaluationIsSentAndShowsInTheHistoryButEmptyTextIsRefused() {
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.child_expression).performClick();
		Activity pick = Screens.next(main);
		pick.findViewById(R.id.select_class).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A one-element array lets the lambda keep the row it found, since a lambda cannot assign
		// a local variable.
		View[] row = new View[1];
		assertTrue(Screens.idleUntil(() -> (row[0] = find(popup, "三年级1班")) != null));
		((View) row[0].getParent()).performClick();
		ListView students = (ListView) pick.findViewById(R.id.stulist);
		assertTrue(Screens.idleUntil(() -> students.getChildCount() == 1));
		assertEquals("李明", Screens.row(students, 0).get(0));
		// The row view, position 0 and id 0 are passed as the list itself would pass them on a
		// tap.
		students.performItemClick(students.getChildAt(0), 0, 0);

		Activity send = Screens.next(pick);
		assertTrue(Screens.texts(send).contains("李明"));
		// Submitting before any text is entered must only toast; the later assertion of one stored
		// evaluation shows nothing was sent.
		send.findViewById(R.id.submit).performClick();
		assertEquals("请填写评价内容!", Screens.toast());
		((RatingBar) send.findViewById(R.id.rb_stars)).setRating(4);
		((EditText) send.findViewById(R.id.content)).setText("上课认真 100%积极+发言");
		send.findViewById(R.id.submit).performClick();
		// Polled, because the success toast follows the server's reply.
		assertTrue(Screens.idleUntil(() -> "发布成功！".equals(Screens.toast())));
		assertTrue(send.isFinishing());

		Activity history = Screens.next(send);
		assertEquals(ReviewExpressionActivity.class, history.getClass());
		ListView list = (ListView) history.findViewById(R.id.expression_list);
		assertTrue(Screens.idleUntil(() -> list.getChildCount() == 1));
		assertTrue(Screens.texts(history).containsAll(Arrays.asList("历史评价", "李明", "上课认真 100%积极+发言")));
		assertEquals(4f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rb_stars)).getRating(), 0f);
		// Exactly one evaluation: the refused first submit added none.
		assertEquals(1, SchoolServer.state().evaluations.size());
	}
}

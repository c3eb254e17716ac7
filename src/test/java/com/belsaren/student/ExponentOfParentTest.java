/*
 * Drives the student's rating screen end to end under Robolectric against the school server the
 * rule provides. It opens the screen from the main tab host, checks both refusals, selects the
 * only parent, sets stars and text, and reads back the rating the server stored. The parent list
 * and the send finish asynchronously, so each step waits with Screens.idleUntil before checking.
 */
package com.belsaren.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;
import schoolserver.State;

/** A student rates a parent; without a parent or without a rating the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class ExponentOfParentTest {

	/**
	 * The assertions at the end read this server's state; ratings.get(0) assumes the send below is
	 * the first rating it holds.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void theStudentPicksAParentAndSendsStarsAndText() {
		MainTabHostActivity main = Screens.login("student1");
		main.findViewById(R.id.exponent).performClick();
		Activity screen = Screens.next(main);
		// Submitting before any parent is chosen is refused with a toast, and nothing is sent.
		screen.findViewById(R.id.submit).performClick();
		assertEquals("请选择家长！", Screens.toast());

		ListView parents = (ListView) screen.findViewById(R.id.list_parents);
		assertTrue(Screens.idleUntil(() -> parents.getAdapter() != null));
		screen.findViewById(R.id.parents).performClick();
		// The list fills only after the parents button is tapped; exactly one row means this
		// student has one parent.
		assertTrue(Screens.idleUntil(() -> parents.getChildCount() == 1));
		assertEquals("父亲", Screens.row(parents, 0).get(0));
		parents.performItemClick(parents.getChildAt(0), 0, 0);
		assertEquals("父亲", ((TextView) screen.findViewById(R.id.selected_parent)).getText().toString());
		// With a parent chosen but no stars and no text, the screen still refuses.
		screen.findViewById(R.id.submit).performClick();
		assertEquals("请填写完整！", Screens.toast());

		((RatingBar) screen.findViewById(R.id.rb_stars)).setRating(5);
		((EditText) screen.findViewById(R.id.content)).setText("爸爸每天陪我读书");
		screen.findViewById(R.id.submit).performClick();
		assertTrue(Screens.idleUntil(() -> "评价成功！".equals(Screens.toast())));
		assertTrue(screen.isFinishing());
		State.Rating sent = SchoolServer.state().ratings.get(0);
		// The expected ids are the student and parent records in the server's state, and level 5
		// comes from the rating bar.
		assertEquals("2001 3001 5 爸爸每天陪我读书", sent.student + " " + sent.parent + " " + sent.level + " " + sent.content);
	}
}

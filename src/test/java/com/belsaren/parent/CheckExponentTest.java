/*
 * Seeds two ratings given by student 2001 to parent 3001, opens the parent index from parent1's
 * main screen, and checks that the text, the child's name and the star count of the rating added
 * second are shown.
 */
package com.belsaren.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RatingBar;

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

/** A parent reads the parent index: the child's latest rating of this parent. */
@RunWith(RobolectricTestRunner.class)
public class CheckExponentTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static void rate(String level, String content) {
		// Both ratings get the same time, so only the order in which they are added tells them
		// apart.
		State.Rating g = new State.Rating();
		g.id = SchoolServer.state().newId();
		g.student = "2001";
		g.parent = "3001";
		g.level = level;
		g.content = content;
		g.time = "2015-05-01 10:00:00";
		SchoolServer.state().ratings.add(g);
	}

	@Test
	public void theParentSeesTheRatingTheChildGave() {
		rate("2", "有点忙");
		// Added second, this is the rating the screen must show, with four stars.
		rate("4", "爸爸每天陪我读书");
		MainTabHostActivity main = Screens.login("parent1");
		main.findViewById(R.id.exponent).performClick();
		Activity screen = Screens.next(main);
		assertTrue(Screens.idleUntil(() -> Screens.texts(screen).contains("爸爸每天陪我读书")));
		assertTrue(Screens.texts(screen).contains("小明"));
		// The bar must read exactly 4, because the allowed delta is 0.
		assertEquals(4f, ((RatingBar) screen.findViewById(R.id.rb_stars)).getRating(), 0f);
	}
}

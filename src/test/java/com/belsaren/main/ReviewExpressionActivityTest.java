/*
 * Seeds teacher evaluations on the server and checks that a parent's child evaluation screen lists
 * only the bound child's ones, with the latest first and its star rating. A second test builds
 * ExpressionAdapter directly with a row that has no head value and checks that the row still shows
 * an image.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belsaren.adapter.ExpressionAdapter;
import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;
import schoolserver.State;

/** A parent reads the teachers' evaluations of the child. */
@RunWith(RobolectricTestRunner.class)
public class ReviewExpressionActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/**
	 * The level also supplies the day digit of the time, so a higher level is a later evaluation;
	 * level 5 becomes the fifth day.
	 */
	private static void evaluate(String student, String content, String level) {
		State.Evaluation e = new State.Evaluation();
		e.id = SchoolServer.state().newId();
		e.teacher = "1001";
		e.student = student;
		e.content = content;
		e.level = level;
		e.time = "2015-05-0" + level + " 10:00:00";
		SchoolServer.state().evaluations.add(e);
	}

	@Test
	public void theParentSeesTheChildsEvaluationsOnly() {
		evaluate("2001", "作业认真", "3");
		evaluate("2002", "字写得漂亮", "4");
		evaluate("2001", "积极发言", "5");
		MainTabHostActivity main = Screens.login("parent1");
		main.findViewById(R.id.child_expression).performClick();
		Activity screen = Screens.next(main);
		ListView list = (ListView) screen.findViewById(R.id.expression_list);
		// Of the three seeded evaluations, only the two for 2001, the parent's child, may appear
		// as rows.
		assertTrue(Screens.idleUntil(() -> list.getChildCount() == 2));
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.containsAll(Arrays.asList("孩子表现", "王丽", "2015-05-05 10:00:00", "积极发言", "作业认真")));
		assertFalse(texts.contains("字写得漂亮"));
		// The first row is the level 5 evaluation, being the latest, and its rating bar shows five
		// stars.
		assertEquals(5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rb_stars)).getRating(), 0f);
	}

	@Test
	public void theMapRowAdapterShowsTheFirstHeadForARowWithoutOne() {
		MainTabHostActivity main = Screens.login("parent1");
		// The row map holds only a name, so the mapped head key is missing, which is the case
		// under test.
		List<Map<String, String>> rows = Collections.singletonList(Collections.singletonMap("name", "王丽"));
		View row = new ExpressionAdapter(main, rows, R.layout.activity_expression_item, new String[] {"head", "name"},
				new int[] {R.id.head, R.id.name}).getView(0, null, new ListView(main));
		assertEquals("王丽", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertTrue(((ImageView) row.findViewById(R.id.head)).getDrawable() != null);
	}
}

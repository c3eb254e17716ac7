/*
 * Opens the timetable from the main screen for a parent and for a student and compares whole rows
 * of its list. It also drives the row adapter directly to check row reuse and the binding of keys
 * to views. timetable() waits for eight rows before handing the list back. Each row reads as the
 * period number followed by five day cells, with "" for a free period.
 */
package com.belsaren.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.belsaren.adapter.ScheSimpleAdapter;
import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class timetable a parent (of the child's class) and a student (of the own class) see. */
@RunWith(RobolectricTestRunner.class)
public class ParScheduleActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	private static ListView timetable(String account) {
		MainTabHostActivity main = Screens.login(account);
		main.findViewById(R.id.schedule).performClick();
		Activity screen = Screens.next(main);
		assertEquals(ParScheduleActivity.class, screen.getClass());
		ListView list = (ListView) screen.findViewById(R.id.teacher_schedule1);
		// There are eight periods in a day, and the list is read only after all of them are
		// present.
		assertTrue(Screens.idleUntil(() -> list.getCount() == 8));
		return list;
	}

	@Test
	public void parentAndStudentSeeTheWholeWeekOfTheirClass() {
		ListView parents = timetable("parent1");
		assertEquals(Arrays.asList("1", "语文", "数学", "语文", "数学", "语文"), Screens.row(parents, 0));
		// This is period 7 of parent1's class; an empty string is a day without a lesson.
		assertEquals(Arrays.asList("7", "语文", "英语", "", "数学", "语文"), Screens.row(parents, 6));
		assertEquals(Arrays.asList("8", "", "语文", "", "", ""), Screens.row(parents, 7));

		ListView students = timetable("student2");
		assertEquals(Arrays.asList("3", "英语", "语文", "英语", "英语", "数学"), Screens.row(students, 2));
		assertEquals(Arrays.asList("8", "", "", "语文", "", ""), Screens.row(students, 7));
	}

	@Test
	public void aRecycledRowShowsItsNewPositionAndASeventhColumnIsBound() {
		ListView list = timetable("parent1");
		// The row built for position 0 is passed back in as convertView for position 6, so a row
		// that kept its old text would still show "1".
		View recycled = list.getAdapter().getView(0, null, list);
		View row = list.getAdapter().getView(6, recycled, list);
		assertEquals("7", ((TextView) row.findViewById(R.id.schedule_index)).getText().toString());
		assertEquals("英语", ((TextView) row.findViewById(R.id.schedule_item_col2)).getText().toString());
		// col3 must be cleared to "" rather than keep position 0's lesson.
		assertEquals("", ((TextView) row.findViewById(R.id.schedule_item_col3)).getText().toString());

		Map<String, String> week = new HashMap<String, String>();
		for (int d = 1; d <= 7; d++) {
			week.put("" + d, "课" + d);
		}
		// Seven keys map to seven ids: "6" goes to schedule_index, and "7" goes to
		// schedule_item_col1, which key "1" also fills.
		int[] ids = {R.id.schedule_item_col1, R.id.schedule_item_col2, R.id.schedule_item_col3, R.id.schedule_item_col4,
				R.id.schedule_item_col5, R.id.schedule_index, R.id.schedule_item_col1};
		List<Map<String, String>> rows = Arrays.asList(week);
		row = new ScheSimpleAdapter(list.getContext(), rows, R.layout.schedule_item,
				new String[] {"1", "2", "3", "4", "5", "6", "7"}, ids).getView(0, null, list);
		// Key "6" binds 课6 to the index cell.
		assertEquals("课6", ((TextView) row.findViewById(R.id.schedule_index)).getText().toString());
		// col1 first gets 课1 from key "1" and then 课7 from key "7"; the later binding is the one
		// that shows.
		assertEquals("课7", ((TextView) row.findViewById(R.id.schedule_item_col1)).getText().toString());
	}
}

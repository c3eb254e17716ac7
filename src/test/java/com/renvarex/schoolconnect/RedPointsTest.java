/*
 * Sends custom push messages as the broadcast JPushInterface names and checks parent1's red dots
 * on the main screen. Each message is put into EXTRA_MESSAGE. In the first test, "3", "5" and "6"
 * each show one function tile's dot and the function tab's dot. Opening each tile must then clear
 * its dot, and the tab dot hides once all three are cleared. In the second test, "2" shows the
 * messages tab dot and a badge on the third category row, and the badge clears when that row is
 * opened.
 */
package com.renvarex.schoolconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belsaren.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** Pushes reach the red points through the app's push receiver; opening a screen or category clears its dot. */
@RunWith(RobolectricTestRunner.class)
public class RedPointsTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/**
	 * The package is set so the broadcast goes to the app's own receiver. Idling then runs the
	 * receiver and anything it posts before the caller checks the dots.
	 */
	private static void push(String message) {
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asks the adapter for a fresh row (null convertView) instead of the on-screen child, so the
	 * result follows the adapter's current data even for rows not laid out.
	 */
	private static int badge(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.unReadNumberText).getVisibility();
	}

	@Test
	public void parentsFunctionDotsShowOnPushesAndOpeningEachScreenClearsItsDot() {
		MainTabHostActivity main = Screens.login("parent1");
		// Each pair is {tile to tap, that tile's dot}; pushes[i] below belongs to tiles[i], e.g.
		// "5" to the expression tile.
		int[][] tiles = { { R.id.homework, R.id.isRe }, { R.id.child_expression, R.id.v_RedPointExpression },
				{ R.id.exponent, R.id.v_RedPointExponent } };
		// Exact constants are compared: the tab dot must be INVISIBLE when off, but the tile dots
		// must be GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.v_RedPointFunction).getVisibility());
		String[] pushes = { "3", "5", "6" };
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(View.GONE, main.findViewById(tiles[i][1]).getVisibility());
			push(pushes[i]);
			assertEquals(View.VISIBLE, main.findViewById(tiles[i][1]).getVisibility());
			assertEquals(View.VISIBLE, main.findViewById(R.id.v_RedPointFunction).getVisibility());
		}
		for (int[] tile : tiles) {
			// The tab dot must stay on while any tile dot is left, including just before the last
			// tile is opened.
			assertEquals(View.VISIBLE, main.findViewById(R.id.v_RedPointFunction).getVisibility());
			main.findViewById(tile[0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, main.findViewById(tile[1]).getVisibility());
		}
		// Only after all three tiles are opened may the tab dot turn off.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.v_RedPointFunction).getVisibility());
	}

	@Test
	public void classNoticePushShowsTheMessagesDotAndTheClassBadgeUntilTheCategoryIsOpened() {
		MainTabHostActivity main = Screens.login("parent1");
		main.findViewById(R.id.twoTab).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_info);
		// The three categories load from the server asynchronously; badge() would fail on a null
		// adapter.
		assertTrue(Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.v_RedPointInfomation).getVisibility());
		push("2");
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_RedPointInfomation).getVisibility());
		// Polled rather than read once, since the list's data can still change after the push; the
		// count must still be 3 when the badge shows.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 3 && badge(list, 2) == View.VISIBLE));
		assertEquals(View.GONE, badge(list, 0));
		assertEquals(View.GONE, badge(list, 1));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(View.GONE, badge(list, 2));
		// The tab dot is expected off only after this pause and resume, following the opening of
		// the category.
		main.onPause();
		main.onResume();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.v_RedPointInfomation).getVisibility());
	}
}

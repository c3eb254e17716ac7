package com.renvarex.schoolconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.belsaren.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** The function dots come from the RedPoint preferences; opening a tile's screen clears its dot. */
@RunWith(RobolectricTestRunner.class)
public class RedPointsTest {

	@Before
	public void startServer() {
		SchoolServer.start();
	}

	@After
	public void stopServer() {
		SchoolServer.stop();
	}

	@Test
	public void parentsDotsShowFromThePreferencesAndOpeningEachScreenClearsItsDot() {
		SharedPreferences points = RuntimeEnvironment.getApplication().getSharedPreferences("RedPoint", Context.MODE_PRIVATE);
		points.edit().putInt("homework", 1).putInt("expression", 1).putInt("exponent", 1).commit();
		MainTabHostActivity main = Screens.login("parent1");
		int[][] tiles = { { R.id.homework, R.id.isRe }, { R.id.child_expression, R.id.v_RedPointExpression },
				{ R.id.exponent, R.id.v_RedPointExponent } };
		for (int[] tile : tiles) {
			assertEquals(View.VISIBLE, main.findViewById(tile[1]).getVisibility());
		}
		for (int[] tile : tiles) {
			assertEquals(View.VISIBLE, main.findViewById(R.id.v_RedPointFunction).getVisibility());
			main.findViewById(tile[0]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, main.findViewById(tile[1]).getVisibility());
		}
		assertEquals(0, points.getInt("homework", -1) + points.getInt("expression", -1) + points.getInt("exponent", -1));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.v_RedPointFunction).getVisibility());
	}
}

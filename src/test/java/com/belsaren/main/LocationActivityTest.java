/*
 * Asks the chat kit to start a location pick from the main screen and checks that the app's
 * LocationActivity opens. It then types a place, confirms, and checks that the kit received the
 * typed text as the point of interest and that the picker finished.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import io.rong.imkit.RongIM;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chat asks for a location: the app's picker opens and hands the place back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void thePlaceTypedGoesBackToTheChat() {
		MainTabHostActivity main = Screens.login("parent1");
		assertTrue(RongIM.startLocation(main));
		Activity picker = Screens.next(main);
		assertEquals(LocationActivity.class, picker.getClass());
		((EditText) picker.findViewById(R.id.location_place)).setText("学校门口");
		Screens.byText(picker, "确定").performClick();
		// getLastLocation reads what the picker handed back, so the typed place must arrive
		// unchanged as the poi.
		assertEquals("学校门口", RongIM.getLastLocation().getPoi());
		assertTrue(picker.isFinishing());
	}
}

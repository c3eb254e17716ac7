package com.renvarex.schoolconnect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** What a person does with the app under Robolectric: start screens, wait for answers, read what shows. */
public final class Screens {

	private Screens() {
	}

	/** Starts the school-server stand-in before each test and stops it after. */
	public static ExternalResource schoolServer() {
		return new ExternalResource() {
			@Override
			protected void before() {
				SchoolServer.start();
			}

			@Override
			protected void after() {
				SchoolServer.stop();
			}
		};
	}

	/** Runs the main looper until the condition holds (answers arrive on other threads); at most about 15 s. */
	public static boolean idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper until no loading dialog shows: the screen's requests have been answered. */
	public static void waitForServer() {
		assertTrue(idleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		}));
	}

	/** Starts the screen an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the screen that {@code from} starts next, and starts it. */
	public static Activity next(Activity from) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (next[0] == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return start(next[0]);
	}

	/** Taps the view with that id and starts the screen it opens. */
	public static Activity open(Activity from, int id) {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		from.findViewById(id).performClick();
		return next(from);
	}

	/** Types the account and password on the login screen and taps 登录. */
	public static void typeLogin(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.userText)).setText(account);
		((EditText) login.findViewById(R.id.passwordText)).setText(password);
		byText(login, "登录").performClick();
	}

	/** From the app's start (the launcher screen) through the login screen: the main screen of that account. */
	public static MainTabHostActivity login(String account) {
		Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		typeLogin(login, account, "123456");
		return (MainTabHostActivity) next(login);
	}

	/** The texts a person sees on the screen. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Scrolls a list as a finger does until row {@code position} shows; the texts of its views in order, "" for empty ones. */
	public static List<String> row(ListView list, int position) {
		while (list.getLastVisiblePosition() < position && list.canScrollList(1)) {
			list.scrollListBy(20);
		}
		while (list.getFirstVisiblePosition() > position && list.canScrollList(-1)) {
			list.scrollListBy(-20);
		}
		List<TextView> views = new ArrayList<TextView>();
		textViews(list.getChildAt(position - list.getFirstVisiblePosition()), views);
		List<String> out = new ArrayList<String>();
		for (TextView v : views) {
			out.add(v.getText().toString().trim());
		}
		return out;
	}

	private static void textViews(View view, List<TextView> out) {
		if (view instanceof TextView) {
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				textViews(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The shown clickable view whose text is the given one (a button a person taps). */
	public static View byText(Activity activity, String text) {
		List<View> found = new ArrayList<View>();
		find(activity.getWindow().getDecorView(), text, found);
		if (found.isEmpty()) {
			throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName());
		}
		return found.get(0);
	}

	private static void find(View view, String text, List<View> found) {
		if (view.isShown() && view.isClickable() && view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	/** Waits for the row of the list that shows the text and taps it, as a person taps an item. */
	public static void tapRow(ListView list, String text) {
		View[] row = new View[1];
		idleUntil(() -> {
			for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
				List<String> shown = new ArrayList<String>();
				collect(list.getChildAt(i), shown);
				row[0] = shown.contains(text) ? list.getChildAt(i) : null;
			}
			return row[0] != null;
		});
		if (row[0] == null) {
			throw new AssertionError("no row \"" + text + "\" in the list");
		}
		int position = list.getPositionForView(row[0]);
		list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
	}

	/** The last toast's text, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Draws the screen into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

/*
 * Opens the watch-app screen as parent1 and picks the first of two apps in the popup list. It then
 * downloads that app from the school server and checks that an install intent is started for a
 * file holding the served bytes. download() holds this whole flow and returns every text the
 * progress label took. The locale test reuses it after swapping in a larger file on the server.
 */
package com.belsaren.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.Screens;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import schoolserver.SchoolServer;

/** The watch-app tile: pick an app, download it with progress, hand it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class WatchDownloadActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void aPickedAppIsDownloadedWithProgressAndOpenedInTheInstaller() throws Exception {
		download();
	}

	/** Picks the watch app, downloads it and checks the installer gets it; the progress texts shown. */
	private List<String> download() throws Exception {
		WatchDownloadActivity watch = (WatchDownloadActivity) Screens.open(Screens.login("parent1"), R.id.search_child);
		assertTrue(Screens.idleUntil(() -> watch.adapter != null));
		watch.findViewById(R.id.select_type).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The app list sits in the latest popup window and not in the activity's view tree, so it
		// is found through the application shadow.
		ListView apps = (ListView) app.getLatestPopupWindow().getContentView().findViewById(R.id.spinnerlist);
		assertEquals(2, apps.getAdapter().getCount());
		apps.getAdapter().getView(0, null, apps).performClick();
		assertTrue(Screens.texts(watch).contains("小警长手表版"));

		// The watcher records each text the label takes, in order, so the percentages shown during
		// the download can be checked afterwards.
		List<String> messages = new ArrayList<String>();
		((TextView) watch.findViewById(R.id.loading_message)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				messages.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Earlier starts are cleared so that the next started activity is the installer intent.
		app.clearNextStartedActivities();
		Screens.byText(watch, "下载小警长").performClick();
		assertTrue(Screens.idleUntil(() -> app.peekNextStartedActivity() != null));
		Intent install = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent points at must match, byte for byte, the file the server holds under
		// that name.
		assertArrayEquals(SchoolServer.state().files.named("smallpolice-watch.apk").data,
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// A label that reached 100% shows the whole file was counted.
		assertTrue(messages.contains("下载中100%"));
		assertTrue(Screens.texts(watch).contains("启动小警长"));
		return messages;
	}

	@Test
	public void aLargerAppShowsItsProgressWhereTheLocaleWritesADecimalComma() throws Exception {
		// Replacing the file with 100000 zero bytes makes the download long enough for percentages
		// below 100 to show.
		SchoolServer.state().files.add("smallpolice-watch.apk", null, new byte[100000]);
		Locale locale = Locale.getDefault();
		// The default locale is switched to one that writes a decimal comma. It is restored in
		// finally so that later tests keep their own locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			// The regex accepts only one or two digits between 下载中 and %, so a message such as
			// 下载中12,5% would not match.
			assertTrue(download().stream().anyMatch(m -> m.matches("下载中\\d%|下载中\\d\\d%")));
		} finally {
			Locale.setDefault(locale);
		}
	}
}

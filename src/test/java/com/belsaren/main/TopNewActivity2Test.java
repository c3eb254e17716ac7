/*
 * Drives the news, community and banner pages of the main screen against the school server the
 * rule provides, and checks what their web view loads and how its picture-upload chooser answers.
 * page() is the shared step: it waits for the web view to record a loaded URL, then fetches that
 * URL itself and returns the body, so the assertions run on the served HTML. The upload test calls
 * the page's chrome client directly and registers MediaStoreStandIn under the "media" authority
 * before the camera item is picked.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.taptwo.android.widget.ViewFlow;

/** The portal pages behind the 校园资讯 and 互动社区 tiles, and the news page of the banner. */
@RunWith(RobolectricTestRunner.class)
public class TopNewActivity2Test {

	/**
	 * Each test method gets its own server, and every screen opened here reads from it.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/** The page the screen's web view loaded, as the server serves it. */
	private static String page(Activity screen) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.webView);
		// The shadow only records the URL and fetches nothing, so the test waits for a load to
		// have been started and then reads the page itself.
		assertTrue(Screens.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null));
		// Reading through java.net.URL takes the body straight from the server, and decoding it as
		// UTF-8 lets the Chinese text compare equal.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	@Test
	public void thePortalTilesAndTheBannerLoadTheirPages() throws Exception {
		MainTabHostActivity main = Screens.login("teacher1");
		Activity news = Screens.open(main, R.id.top);
		assertTrue(Screens.texts(news).contains("校园资讯"));
		String page = page(news);
		// The greeting is checked together with a story title, so a page for the wrong user or
		// with no news fails.
		assertTrue(page.contains("王老师，你好！") && page.contains("春季运动会圆满结束"));

		Activity community = Screens.open(main, R.id.community);
		assertTrue(page(community).contains("<h1>互动社区</h1>"));
		assertTrue(Screens.texts(community).contains("互动社区"));

		ViewFlow banner = (ViewFlow) main.findViewById(R.id.viewflow);
		// getSelectedView stays null until the flow shows a page, so the click below waits for
		// one.
		assertTrue(Screens.idleUntil(() -> banner.getSelectedView() != null));
		banner.getSelectedView().performClick();
		// The banner click starts a screen from main, and the page that screen loads must be the
		// story's own.
		Activity topNews = Screens.next(main);
		assertTrue(page(topNews).contains("<h1>春季运动会圆满结束</h1>"));
	}

	@Test
	public void aPagesPictureUploadIsAnsweredWhenTheChoiceOrTheCameraIsCancelled() throws Exception {
		// External storage is reported as mounted before the news screen is opened, and it stays
		// so for the whole test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity news = Screens.open(Screens.login("teacher1"), R.id.top);
		WebChromeClient chrome = shadowOf((WebView) news.findViewById(R.id.webView)).getWebChromeClient();
		// getMethod finds only public methods, so openFileChooser(ValueCallback) must be public on
		// the client's class; setAccessible lets invoke succeed even when that class is not itself
		// public.
		Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		openFileChooser.setAccessible(true);
		List<Uri> answers = new ArrayList<Uri>();
		// Every answer the page receives is appended, so the list length counts the answers and a
		// null entry is a cancelled pick.
		ValueCallback<Uri> upload = answers::add;

		openFileChooser.invoke(chrome, upload);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the choice must still answer the callback exactly once, with null, which
		// leaves the list as [null].
		choice.cancel(); // back
		assertTrue(Screens.idleUntil(() -> !answers.isEmpty()));
		assertEquals(Arrays.asList((Uri) null), answers);

		openFileChooser.invoke(chrome, upload);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The second invocation has to build a new dialog rather than reuse the cancelled one.
		assertTrue(again != choice && again.isShowing());
		// The provider is registered before the camera item is clicked, because that path goes
		// through the "media" authority.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		shadowOf(again).clickOnItem(0); // camera
		// The camera intent is taken from the queue of activities started for a result. It is
		// answered with RESULT_CANCELED and no data, so the second answer is also null: [null,
		// null].
		Intent camera = shadowOf(news).getNextStartedActivityForResult().intent;
		shadowOf(news).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList((Uri) null, null), answers);
	}

	/** The device's media store, as far as the camera's file hand-over needs it: a scanned file gets a URI. */
	public static final class MediaStoreStandIn extends ContentProvider {
		/**
		 * Whatever method name is asked for, the reply is a bundle holding the same content URI
		 * under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The provider has no rows to give, so query returns null.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * insert hands back the URI it was given, so the caller gets a non-null result.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return uri;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

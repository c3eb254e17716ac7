/*
 * Exercises the teacher's homework history screen and its row adapter against records placed
 * directly in the school server's state. post() builds a Homework for teacher 1001 and stores one
 * file per name; names ending in .amr get an AMR header as content and a length of 3. The tests
 * open the screen from login, check the rows, page by scrolling, open a picture, play clips
 * through ShadowMediaPlayer and delete a post. historyScreen() builds the screen as an
 * ActivityController, and the two public static scenarios take an ActivityController<?> instead of
 * building one, so they can pause and resume it. The last test feeds HomeworkDetailAdapter rows of
 * hand-built JSON.
 */
package com.belsaren.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.ShowPictureActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import schoolserver.FileStore;
import schoolserver.SchoolServer;
import schoolserver.State;
import com.belsaren.adapter.HomeworkDetailAdapter;
import com.renvarex.schoolconnect.bean.Photo;
import org.json.JSONArray;
import org.json.JSONObject;

/** The teacher's homework history: posts with their files, paging, pictures, a voice clip, delete. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkHistoryTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/** A post of teacher1 in the server's records, with files of those names. */
	public static State.Homework post(String classid, String content, String time, String... files) {
		State s = SchoolServer.state();
		State.Homework h = new State.Homework();
		h.id = s.newId();
		h.teacher = "1001";
		h.classid = classid;
		h.subid = "1";
		h.title = "语文作业";
		h.content = content;
		h.time = time;
		for (String name : files) {
			boolean voice = name.endsWith(".amr");
			// A picture's stored content is its own name; a voice file's content is only the AMR
			// header, which the first test reads back over its URL.
			FileStore.Item it = s.files.add(name, null, (voice ? "#!AMR\n" : name).getBytes());
			h.files.add(it.id);
			if (voice) {
				// Only voice files get a length entry, keyed by file id; the history row shows it
				// as 3''.
				h.lens.put(it.id, "3");
			}
		}
		s.homework.add(h);
		return h;
	}

	/**
	 * Waits for row i to be laid out but does not assert that it was; getChildAt returns null for
	 * an index past the laid-out rows.
	 */
	public static View row(ListView list, int i) {
		Screens.idleUntil(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	@Test
	public void listsPagesShowsFilesAndDeletesAPost() throws Exception {
		// Ten posts in class 101 fill exactly one page, so once the newest post is added the list
		// first shows 10 of the 11.
		for (int i = 1; i <= 10; i++) {
			post("101", "第" + i + "次作业", String.format("2015-05-%02d 08:00:00", i));
		}
		// The newest post goes to class 102 with two pictures and one clip, so it is row 0 and has
		// three file views.
		State.Homework newest = post("102", "朗读课文", "2015-05-20 09:30:00", "p1.png", "p2.png", "v.amr");
		// The clip is the third file, and its URL is the data source the player is expected to
		// open.
		String voiceUrl = SchoolServer.state().files.url(SchoolServer.state().files.get(newest.files.get(2)));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects each player's shadow in creation order, so players.get(0) belongs to the first
		// clip tap.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Registers the clip URL with a 3000 ms duration, so the shadow player can prepare it
		// instead of failing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));

		Activity main = Screens.login("teacher1");
		main.findViewById(R.id.homework).performClick();
		Activity history = Screens.next(main);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.MainList)).getRefreshableView();
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 10));
		View top = row(list, 0);
		List<String> texts = Screens.texts(history);
		// 3'' is the clip length set in post().
		assertTrue(texts.containsAll(Arrays.asList("三年级2班", "语文", "2015-05-20 09:30:00", "朗读课文", "3''")));

		ViewGroup files = (ViewGroup) top.findViewById(R.id.showfile);
		assertEquals(3, files.getChildCount());
		// Tapping the second picture opens the viewer at 2/2, so the clip is not counted among the
		// pictures.
		files.getChildAt(1).findViewById(R.id.picture).performClick();
		Activity picture = Screens.next(history);
		assertEquals(ShowPictureActivity.class, picture.getClass());
		assertEquals("2/2", ((TextView) picture.findViewById(R.id.tv_page)).getText().toString());

		// The clip's view uses the same picture id, but tapping it starts a player instead of
		// opening the viewer.
		files.getChildAt(2).findViewById(R.id.picture).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(DataSource.toDataSource(voiceUrl), players.get(0).getDataSource());
		// Reads the stored bytes back over HTTP from the same URL the player was given.
		try (InputStream in = new URL(voiceUrl).openStream()) {
			assertEquals("#!AMR\n", new String(in.readAllBytes()));
		}

		// Selecting the last row of the first page loads the next page, and the count goes from 10
		// to 11.
		list.setSelection(9);
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 11));
		// The oldest post is on that second page.
		list.setSelection(10);
		assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("第1次作业")));

		list.setSelection(0);
		top = row(list, 0);
		// dopic opens the row's menu; its 删除 entry raises a confirmation dialog.
		top.findViewById(R.id.dopic).performClick();
		Screens.byText(history, "删除").performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 10));
		assertEquals(10, SchoolServer.state().homework.size());
		assertTrue(!SchoolServer.state().homework.contains(newest));
		// Deleting the post also removes its files from the file store.
		assertEquals(null, SchoolServer.state().files.get(newest.files.get(0)));
	}
	/** The teacher's homework history screen from the app's start, kept under control so it can pause and resume. */
	public static ActivityController<HomeWorkHistory> historyScreen() {
		Activity main = Screens.login("teacher1");
		main.findViewById(R.id.homework).performClick();
		// A one-element array lets the lambda store the intent, because a lambda can only capture
		// effectively final locals.
		Intent[] next = new Intent[1];
		// Waits until the tile tap has queued the next activity, then builds that activity itself
		// so the caller controls its lifecycle.
		Screens.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(HomeWorkHistory.class, next[0]).setup();
	}

	/** Taps the voice clip of row i (its only file). */
	private static void playVoice(ListView list, int i) {
		((ViewGroup) row(list, i).findViewById(R.id.showfile)).getChildAt(0).findViewById(R.id.picture).performClick();
	}

	@Test
	public void aClipThatCannotOpenPlaysToItsEndOrIsPausedLeavesTheNextTapPlaying() {
		// The broken post has the later time, so it is row 0 and the fine post is row 1.
		State.Homework broken = post("101", "录音打不开", "2015-05-02 08:00:00", "x.amr");
		State.Homework fine = post("101", "听读课文", "2015-05-01 08:00:00", "v.amr");
		clipsPlayAfterAFailureAPauseAndTheirEnd(historyScreen(), broken, fine);
	}

	/** Taps a clip that cannot open, then a fine one, pauses the screen and plays the fine one to its end. */
	public static void clipsPlayAfterAFailureAPauseAndTheirEnd(ActivityController<?> screen, State.Homework broken, State.Homework fine) {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		FileStore files = SchoolServer.state().files;
		// Opening the broken clip's URL throws an IOException, while the fine clip gets a 3000 ms
		// duration.
		ShadowMediaPlayer.addException(DataSource.toDataSource(files.url(files.get(broken.files.get(0)))), new IOException("unreachable"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files.url(files.get(fine.files.get(0)))), new ShadowMediaPlayer.MediaInfo(3000, 0));

		ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.MainList)).getRefreshableView();
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 2));
		playVoice(list, 0);
		// The player that could not open is released rather than left behind.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		playVoice(list, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

		// Pausing the screen releases the playing clip, so after resume the next tap needs a new
		// player, players.get(2).
		screen.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		playVoice(list, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());
		// Advancing the main looper by 4 s passes the 3000 ms clip, which plays to its end and is
		// released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
		// A fourth tap must still start playback after a clip has finished on its own.
		playVoice(list, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(3).getState());
	}

	@Test
	public void aListScrolledWhileItRefreshesShowsTheNewFirstPage() {
		// Twelve posts: the first page shows ten of them, with the newest, 第12次作业, on top.
		for (int i = 1; i <= 12; i++) {
			post("101", "第" + i + "次作业", String.format("2015-05-%02d 08:00:00", i));
		}
		listRefreshedWhileScrolledShowsTheNewFirstPage(historyScreen());
	}

	/** Pulls a list of ten rows to refresh and scrolls it before the answer comes. */
	public static void listRefreshedWhileScrolledShowsTheNewFirstPage(ActivityController<?> screen) {
		PullToRefreshListView pull = (PullToRefreshListView) screen.get().findViewById(R.id.MainList);
		ListView list = pull.getRefreshableView();
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 10));
		// The refresh starts and the list scrolls 400 pixels while the reply is still pending.
		pull.setRefreshing();
		list.scrollListBy(400);
		// After the reply the list holds a single page of 10 rows.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 10));
		list.setSelection(0);
		// Back at the top, the newest post must be shown.
		assertTrue(Screens.idleUntil(() -> Screens.texts(screen.get()).contains("第12次作业")));
	}

	@Test
	public void aOneCharacterTitleShowsWhole() {
		// post() returns the stored object, so changing its title afterwards still changes the
		// server record.
		post("101", "读书", "2015-05-21 08:00:00").title = "语";
		Activity main = Screens.login("teacher1");
		main.findViewById(R.id.homework).performClick();
		Activity history = Screens.next(main);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.MainList)).getRefreshableView();
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 1));
		// The sn view shows a one-character title unchanged.
		assertEquals("语", ((TextView) row(list, 0).findViewById(R.id.sn)).getText().toString());
	}

	private static JSONObject homework(String content, String... files) throws Exception {
		JSONArray children = new JSONArray();
		for (String f : files) {
			// Each child is a file URL; filelen is 3 for .amr names and 0 otherwise.
			children.put(new JSONObject().put("ftxtcontents", "http://127.0.0.1:2518/f/" + f)
					.put("filelen", f.endsWith(".amr") ? "3" : "0"));
		}
		return new JSONObject().put("ctime", "2015-05-20 09:30:00").put("ftxtcontents", content)
				.put("fnvrsubjectname", "语文").put("children", children);
	}

	@Test
	public void theJsonRowAdapterShowsVoiceAndPicturesAndOpensTheTappedOne() throws Exception {
		Activity main = Screens.login("teacher1");
		HomeworkDetailAdapter adapter = new HomeworkDetailAdapter(main,
				Arrays.asList(homework("朗读", "v.amr", "p1.png", "p2.png"), homework("背诵", "p3.png")));
		ListView parent = new ListView(main);
		// Row 1 and row 0 are bound again after the first view, and the checks below still read
		// that first view, so later bindings must leave it intact.
		View first = adapter.getView(0, null, parent);
		adapter.getView(1, null, parent);
		adapter.getView(0, null, parent);
		// This adapter marks the length with ″, while the history screen showed ''.
		assertEquals("3″", ((TextView) first.findViewById(R.id.sound_time)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.disImg2).getVisibility());
		// In row 0, disImg2 is p2 because the clip comes first. The viewer receives only the two
		// pictures, and count indexes p2.
		first.findViewById(R.id.disImg2).performClick();
		Intent shown = shadowOf(main).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		ArrayList<Photo> photos = (ArrayList<Photo>) shown.getSerializableExtra("photoList");
		assertEquals(2, photos.size());
		assertEquals("http://127.0.0.1:2518/f/p2.png", photos.get(shown.getIntExtra("count", -1)).getShowimg());
	}
}

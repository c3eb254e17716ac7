/*
 * Drives the notice category screen against a local school server. notice() seeds class notices
 * into the server state. open() logs in, picks a category on the messages tab and waits for the
 * detail list. The tests then check paging, audience filtering, attachment taps, the empty view
 * and a failed refresh. The rule starts the server around each test.
 */
package com.belsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.main.ReviewNoticeActivityTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;
import com.renvarex.schoolconnect.ShowPictureActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import schoolserver.FileStore;
import schoolserver.SchoolServer;
import schoolserver.State;

/** Reading the notices of one category from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/** A class notice of teacher1 to class 101 for an audience ("0" all, "1" teachers, "2" parents). */
	private static State.Notice notice(String text, String time, String audience) {
		State s = SchoolServer.state();
		State.Notice n = new State.Notice();
		n.id = s.newId();
		// "1001" is the account the feedback test in PersonalActivityTest sees for teacher1, and
		// totype "2" marks a class notice, which is category row 2.
		n.sender = "1001";
		n.totype = "2";
		n.school = "1";
		n.audience = audience;
		n.classids.add("101");
		n.content = text;
		n.time = time;
		s.notices.add(n);
		return n;
	}

	/** The list of one category (messages tab row 0, 1 or 2) as the account sees it. */
	private static ListView open(String account, int category) {
		MainTabHostActivity main = Screens.login(account);
		main.findViewById(R.id.twoTab).performClick();
		ListView rows = (ListView) main.findViewById(R.id.lv_info);
		// The messages list must show its three category rows before one can be clicked; the click
		// position chooses which category opens.
		assertTrue(Screens.idleUntil(() -> rows.getCount() >= 3));
		rows.performItemClick(null, category, category);
		Activity detail = Screens.next(main);
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.lv_myList)).getRefreshableView();
		// Waits for either rows or the empty picture. The outcome is not asserted here; each test
		// checks what it expects.
		Screens.idleUntil(() -> list.getChildCount() > 0 || detail.findViewById(R.id.nullcontent).isShown());
		return list;
	}

	@Test
	public void aParentReadsTheClassNoticesTenAPageWithPicturesAndVoice() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Ten notices for everyone, timed from 08:11:00 (i = 1) to 08:20:00 (i = 10). Together
			// with the parent notice they give the parent eleven visible notices, one more than a
			// page.
			notice("旧通知 " + i, "2015-05-01 08:" + (10 + i) + ":00", "0");
		}
		// The newest notice goes to teachers only. The parent's first row being the 08:00 parent
		// notice shows that this teachers-only notice is filtered out.
		notice("只给老师", "2015-05-03 08:00:00", "1");
		State.Notice n = notice("明天 春游", "2015-05-02 08:00:00", "2");
		FileStore files = SchoolServer.state().files;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		for (String name : new String[] { "a.png", "b.png", "c.amr" }) {
			// The two pictures are 4x4 PNGs and the clip holds only the AMR file header; every
			// file gets a length of "3".
			FileStore.Item f = files.add(name, null, name.endsWith(".png") ? png.toByteArray() : "#!AMR\n".getBytes(StandardCharsets.UTF_8));
			n.files.add(f.id);
			n.lens.put(f.id, "3");
		}
		String voice = files.url(files.named("c.amr"));

		ListView list = open("parent1", 2);
		Activity detail = (Activity) list.getContext();
		assertEquals("班级通知", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		// One page holds ten rows, newest first, although eleven notices reach the parent.
		assertEquals(10, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("王老师", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		assertEquals("2015-05-02 08:00:00", ((TextView) first.findViewById(R.id.showtime)).getText().toString());
		assertEquals("明天 春游", ((TextView) first.findViewById(R.id.content)).getText().toString());

		list.setSelection(9);
		// Scrolling to the last row loads the next page, which adds the eleventh notice.
		assertTrue(Screens.idleUntil(() -> list.getCount() == 11));
		Screens.waitForServer();
		((PullToRefreshListView) detail.findViewById(R.id.lv_myList)).setRefreshing();
		// Pulling to refresh reloads from the first page, so the list drops back to ten rows.
		assertTrue(Screens.idleUntil(() -> list.getCount() == 10));
		list.setSelection(0);
		assertTrue(Screens.idleUntil(() -> list.getFirstVisiblePosition() == 0));

		ViewGroup icons = (ViewGroup) list.getChildAt(0).findViewById(R.id.showfile);
		// Child 1 of the attachment strip is the second picture; the picture viewer receives count
		// 1 for it.
		icons.getChildAt(1).findViewById(R.id.picture).performClick();
		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowPictureActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals(1, picture.getExtras().getInt("count"));

		// Every data source reports a 3000 ms clip that is ready without delay. The create
		// listener captures the player the screen makes, so its state and source can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
		icons.getChildAt(2).findViewById(R.id.picture).performClick();
		ShadowMediaPlayer shadow = Shadow.extract(player[0]);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		assertEquals(DataSource.toDataSource(voice), shadow.getDataSource());
	}

	@Test
	public void anEmptyCategoryShowsItsEmptyPicture() {
		ListView list = open("student1", 0);
		Activity detail = (Activity) list.getContext();
		assertEquals("系统通知", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		// No system notices are seeded in this test, so the empty picture shows and the list
		// itself is hidden.
		assertTrue(detail.findViewById(R.id.nullcontent).isShown());
		assertEquals(View.GONE, detail.findViewById(R.id.lv_myList).getVisibility());
	}

	@Test
	public void aVoiceThatFailedPlaysOnTheNextTapAndAFailedRefreshEmptiesTheList() {
		State.Notice n = notice("听录音", "2015-05-02 08:00:00", "2");
		FileStore.Item clip = SchoolServer.state().files.add("c.amr", null, "#!AMR\n".getBytes(StandardCharsets.UTF_8));
		n.files.add(clip.id);
		n.lens.put(clip.id, "3");
		ListView list = open("parent1", 2);
		// Failed playback followed by a retry is checked by the shared helper, on the notice's
		// only attachment.
		ReviewNoticeActivityTest.aVoiceThatFailedPlaysOnTheNextTap(
				((ViewGroup) list.getChildAt(0).findViewById(R.id.showfile)).getChildAt(0).findViewById(R.id.picture));

		// With the server stopped, a refresh fails and the list is left empty instead of keeping
		// the old rows.
		SchoolServer.stop();
		PullToRefreshListView pull = (PullToRefreshListView) ((Activity) list.getContext()).findViewById(R.id.lv_myList);
		pull.setRefreshing();
		assertTrue(Screens.idleUntil(() -> !pull.isRefreshing()));
		assertEquals(0, list.getCount());
	}
}

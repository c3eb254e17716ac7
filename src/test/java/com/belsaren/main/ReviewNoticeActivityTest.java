/*
 * Checks the teacher's notice history screen, which is built on a pull-to-refresh list. The paging
 * test seeds eleven class notices and expects a first page of ten, newest first. It then scrolls
 * to the end for the eleventh, deletes the first row through its edit panel and confirm dialog,
 * and refreshes. Two further tests attach files from the server's file store to a notice: one taps
 * a picture and a voice clip, the other builds NoticeDetailAdapter on a bean taken from the list's
 * adapter. classNotice and the voice check are public or package-wide so other tests reuse them.
 */
package com.belsaren.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import schoolserver.FileStore;
import schoolserver.SchoolServer;
import schoolserver.State;
import android.net.Uri;
import com.belsaren.adapter.NoticeDetailAdapter;
import com.renvarex.schoolconnect.bean.NoticeDetailBean;

/** The teacher's notice history: paging, the edit toggle and delete. */
@RunWith(RobolectricTestRunner.class)
public class ReviewNoticeActivityTest {

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void theTeacherPagesThroughSentNoticesAndDeletesOne() {
		// Notice i is sent on day 10 + i, so notice 11 is the newest and should lead the list.
		for (int i = 1; i <= 11; i++) {
			classNotice("通知 " + i, "2015-05-" + (10 + i) + " 08:00:00");
		}
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.notice).performClick();
		Activity history = Screens.next(main);
		PullToRefreshListView pull = (PullToRefreshListView) history.findViewById(R.id.lv_myList);
		ListView list = pull.getRefreshableView();
		assertTrue(Screens.idleUntil(() -> list.getChildCount() > 0));
		assertEquals("通知历史", ((TextView) history.findViewById(R.id.titleText)).getText().toString());
		// Eleven notices exist but ten rows show, so the first page holds ten.
		assertEquals(10, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("三年级1班", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		assertEquals("通知 11", ((TextView) first.findViewById(R.id.content)).getText().toString());
		// Selecting the last row reaches the end of the list, which asks for the next page and
		// brings in the eleventh.
		list.setSelection(9);
		assertTrue(Screens.idleUntil(() -> list.getCount() == 11));
		Screens.waitForServer();

		View panel = first.findViewById(R.id.editanddelete);
		// The top-right icon toggles its row's edit panel, which holds the delete button.
		first.findViewById(R.id.ivtopright).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		first.findViewById(R.id.btndel).performClick();
		// Delete asks for confirmation first; after the positive button, the list and the server
		// both drop to ten notices.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Screens.idleUntil(() -> list.getCount() == 10));
		assertEquals(10, SchoolServer.state().notices.size());
		Screens.waitForServer(); // the list, now at its end, asks for the next page

		// A refresh reloads the first page, and with the newest deleted, notice 10 leads and the
		// count is again one page of ten.
		pull.setRefreshing();
		assertTrue(Screens.idleUntil(() -> !pull.isRefreshing() && list.getCount() > 0
				&& Screens.row(list, 0).contains("通知 10")));
		assertEquals(10, list.getCount());
	}

	/** A notice of teacher1 to class 101, stored on the server. */
	static State.Notice classNotice(String content, String time) {
		// StudentSignInActivityTest reuses this with the current time, so the fields set here also
		// drive the sign-in rows.
		State s = SchoolServer.state();
		State.Notice n = new State.Notice();
		n.id = s.newId();
		n.sender = "1001";
		n.totype = "2";
		n.title = "三年级1班";
		n.classids.add("101");
		n.content = content;
		n.time = time;
		s.notices.add(n);
		return n;
	}

	/** A notice to class 101 with these files, on the teacher's notice history once its rows show. */
	private static ListView historyWith(String content, String time, String... names) {
		State.Notice n = classNotice(content, time);
		for (String name : names) {
			// Each file's content is its own name's bytes; the returned item's id is what links
			// the file to the notice.
			FileStore.Item f = SchoolServer.state().files.add(name, null, name.getBytes(StandardCharsets.UTF_8));
			n.files.add(f.id);
			// Voice clips get a length of 3 under their id, which the rows show as the clip's
			// duration.
			if (name.endsWith(".amr")) {
				n.lens.put(f.id, "3");
			}
		}
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.notice).performClick();
		Activity history = Screens.next(main);
		ListView list = ((PullToRefreshListView) history.findViewById(R.id.lv_myList)).getRefreshableView();
		assertTrue(Screens.idleUntil(() -> list.getChildCount() > 0));
		return list;
	}

	@Test
	public void aPictureBeforeTheVoiceOpensItselfAndAVoiceThatFailedPlaysOnTheNextTap() {
		ListView list = historyWith("春游照片", "2015-05-10 08:00:00", "a.png", "b.png", "c.amr");
		Activity history = (Activity) list.getContext();
		ViewGroup files = (ViewGroup) list.getChildAt(0).findViewById(R.id.showfile);
		// The attachment views follow the file order, so child 1 is the second picture and child 2
		// the voice clip.
		files.getChildAt(1).findViewById(R.id.picture).performClick();
		// The count extra carries the tapped picture's position, 1 for the second picture.
		assertEquals(1, shadowOf(history).getNextStartedActivity().getExtras().getInt("count"));

		aVoiceThatFailedPlaysOnTheNextTap(files.getChildAt(2).findViewById(R.id.picture));
	}

	/** Taps a voice whose clip cannot be prepared, then again once it can: the second tap plays. */
	public static void aVoiceThatFailedPlaysOnTheNextTap(View voice) {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records each player the app creates, so that both taps can be inspected afterwards.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
		voice.performClick(); // the clip cannot be prepared
		// From here on every source reports a 3000 ms duration and no preparation delay, so
		// preparing succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		voice.performClick();
		// Two players mean the second tap made a new one; the first must have been released to END
		// rather than reused.
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(players.get(0))).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(players.get(1))).getState());
	}

	@Test
	public void theBeanRowAdapterShowsTheVoiceAndTagsEachPictureWithItsOwnUrl() {
		ListView list = historyWith("带附件的通知", "2015-05-20 08:00:00", "v.amr", "p1.png", "p2.png");
		Activity history = (Activity) list.getContext();
		ArrayList<NoticeDetailBean> beans = new ArrayList<NoticeDetailBean>();
		// The pull-to-refresh list has header rows, so the first notice bean sits after them in
		// the adapter.
		beans.add((NoticeDetailBean) list.getAdapter().getItem(list.getHeaderViewsCount()));

		View row = new NoticeDetailAdapter(history, beans).getView(0, null, list);
		assertEquals("带附件的通知", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// The stored length of 3 shows with the seconds mark.
		assertEquals("3″", ((TextView) row.findViewById(R.id.sound_time)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.picture).getVisibility());
		// The two pictures follow the voice in the children list, so children 1 and 2 feed disImg1
		// and disImg2, each tagged with its own decoded URL.
		assertEquals(Uri.decode(beans.get(0).getChildrenList().get(1).getFtxtcontents()), row.findViewById(R.id.disImg1).getTag());
		assertEquals(Uri.decode(beans.get(0).getChildrenList().get(2).getFtxtcontents()), row.findViewById(R.id.disImg2).getTag());
	}
}

/*
 * Feeds chat messages through RongIM.deliver while a teacher's main screen is up, then checks the
 * messages tab. Each sender gets one row after those already listed. The row's text is the latest
 * message, or a bracketed label for picture, voice or location content. A later message from the
 * same sender updates that row, so four messages from two senders end in five rows. Tapping a row
 * opens the chat with that sender and clears only its unread mark.
 */
package com.renvarex.schoolconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** Chat messages that arrive while the main screen is up become one unread entry per sender in the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class IncomingChatTest {

	/**
	 * JUnit applies the rule around each test method, so the accounts read below come from a fresh
	 * server state.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/**
	 * deliver must accept the message; each message is stamped with the current time.
	 */
	private static void receive(String sender, RongIMClient.MessageContent content) {
		assertTrue(RongIM.deliver(new RongIMClient.Message(sender, content, System.currentTimeMillis())));
	}

	/**
	 * A new row view is built from the adapter, so the text reflects the adapter's current data
	 * even if the list has not laid the row out.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Unread is judged by whether the unread counter in a freshly built row is visible.
	 */
	private static boolean unread(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.unReadNumberText).getVisibility() == View.VISIBLE;
	}

	@Test
	public void eachSendersMessagesMakeOneUnreadEntryThatOpensTheChat() {
		// Giving parent1 a head image lets the row's picture be checked later.
		SchoolServer.state().byLogin("parent1").headimg = SchoolServer.state().files.url("school.png");
		MainTabHostActivity main = Screens.login("teacher1");
		receive("parent1", new TextMessage("明天见"));
		// The saved summary list turning non-null shows the first message was stored before the
		// tab is opened.
		assertTrue(Screens.idleUntil(() -> SharePreferenceHelper.getInstance(main).getNoticeSummaryBeanList("teacher1") != null));

		main.findViewById(R.id.twoTab).performClick();
		ListView list = (ListView) main.findViewById(R.id.lv_info);
		// Four rows: the three listed before plus one for parent1, which shows its text.
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 4 && Screens.texts(main).contains("明天见")));
		assertEquals("明明爸爸", row(list, 3, R.id.name));
		// A new sender adds a fifth row, labelled [图片] for a picture.
		receive("student1", new ImageMessage());
		assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 5 && "[图片]".equals(row(list, 4, R.id.contant))));
		assertEquals("小明", row(list, 4, R.id.name));
		// A second message from parent1 replaces row 3's text in place instead of adding a row.
		receive("parent1", new VoiceMessage());
		assertTrue(Screens.idleUntil(() -> "[语音]".equals(row(list, 3, R.id.contant))));
		receive("student1", new LocationMessage(32.05, 118.78, "学校门口"));
		assertTrue(Screens.idleUntil(() -> "[位置]".equals(row(list, 4, R.id.contant))));
		// Still five rows after four messages from two senders.
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(Screens.idleUntil(() -> ((ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.head)).getDrawable() != null));
		assertTrue(unread(list, 3) && unread(list, 4));

		// The tap is made with a freshly built row view, as the list would pass it.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertEquals("parent1", RongIM.getLastChatUserId());
		assertEquals("明明爸爸", RongIM.getLastChatTitle());
		// Only the opened chat's unread mark goes; student1's row stays unread.
		assertTrue(!unread(list, 3) && unread(list, 4));
	}
}

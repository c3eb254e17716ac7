/*
 * Sends a class notice as a teacher and follows it to the teacher's history and to a parent's
 * messages. The class is picked from an AlertDialog list, and an empty body is refused. Then the
 * parent audience, a text and one PNG are set, the PNG written to the cache directory and handed
 * back as the chooser's result. The stored notice is checked field by field, and the text must
 * then show in the history list and after a parent login.
 */
package com.belsaren.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsaren.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.Screens;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import schoolserver.SchoolServer;
import schoolserver.State;

/** A teacher sends a class notice with a picture; the history and a parent of that class see it. */
@RunWith(RobolectricTestRunner.class)
public class SendNoticeActivityTest {

	/**
	 * JUnit applies the rule around each test method, so the notice list starts as this test found
	 * it.
	 */
	@Rule
	public final ExternalResource server = Screens.schoolServer();

	@Test
	public void aSentNoticeReachesTheHistoryAndTheParentsOfTheClass() throws Exception {
		MainTabHostActivity main = Screens.login("teacher1");
		main.findViewById(R.id.notice).performClick();
		Activity history = Screens.next(main);
		// The empty-history view must be shown, so the notice read later with notices.get(0) is
		// the one this test sends.
		assertTrue(Screens.idleUntil(() -> history.findViewById(R.id.nullcontent).isShown()));
		Screens.byText(history, "新建").performClick();
		Activity send = Screens.next(history);

		send.findViewById(R.id.select_class).performClick();
		// The dialog and its list appear only after the classes arrive, so both are polled for
		// before use.
		assertTrue(Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
		AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = classes.getListView();
		assertEquals(Arrays.asList("三年级1班", "三年级2班"), Arrays.asList(items.getAdapter().getItem(0), items.getAdapter().getItem(1)));
		// Clicking position 0 with a null view only marks the choice; the positive button then
		// applies it to the classname label.
		items.performItemClick(null, 0, 0);
		classes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView chosen = (TextView) send.findViewById(R.id.classname);
		assertTrue(Screens.idleUntil(() -> "三年级1班".equals(chosen.getText().toString())));
		Screens.byText(send, "发送").performClick();
		// The toast is read without polling, so the empty-body refusal must happen at once.
		assertEquals("请输入通知内容！", Screens.toast());

		send.findViewById(R.id.rb_parent).performClick();
		((EditText) send.findViewById(R.id.content)).setText("周五 家长会");
		// A real 4x4 PNG is written so the path returned below points at a readable image.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
		send.findViewById(R.id.btn_picture).performClick();
		// The chooser is never started: its queued intent is taken and answered directly with
		// RESULT_OK and an addList extra holding one file URI.
		Intent chooser = shadowOf(send).getNextStartedActivity();
		shadowOf(send).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("addList", new ArrayList<>(Arrays.asList("file://" + picture))));
		// One path in addList gives the count 1 in the attachment label.
		assertEquals("图片 1 张", ((TextView) send.findViewById(R.id.tv_attach)).getText().toString());
		Screens.byText(send, "发送").performClick();
		assertTrue(Screens.idleUntil(() -> "通知发送成功".equals(Screens.toast())));

		State.Notice n = SchoolServer.state().notices.get(0);
		// The four values are compared as one list: totype, audience, the first class id and the
		// number of attached files.
		assertEquals(Arrays.asList("2", "2", "101", 1), Arrays.asList(n.totype, n.audience, n.classids.get(0), n.files.size()));
		// Sending finishes this screen and returns to the history, which must now hold one row.
		Activity back = Screens.next(send);
		ListView sent = ((PullToRefreshListView) back.findViewById(R.id.lv_myList)).getRefreshableView();
		assertTrue(Screens.idleUntil(() -> sent.getChildCount() == 1));
		assertEquals("周五 家长会", ((TextView) sent.getChildAt(0).findViewById(R.id.content)).getText().toString());

		// A second login switches the session to the parent, who must see the notice in the
		// messages tab.
		MainTabHostActivity parent = Screens.login("parent1");
		parent.findViewById(R.id.twoTab).performClick();
		ListView rows = (ListView) parent.findViewById(R.id.lv_info);
		assertTrue(Screens.idleUntil(() -> Screens.texts(parent).contains("周五 家长会")));
		// Row 2 is the category the main screen test finds opening with infoType 2, the totype
		// this notice was stored with.
		rows.performItemClick(null, 2, 2);
		ListView received = ((PullToRefreshListView) Screens.next(parent).findViewById(R.id.lv_myList)).getRefreshableView();
		assertTrue(Screens.idleUntil(() -> received.getChildCount() == 1));
		assertEquals("周五 家长会", ((TextView) received.getChildAt(0).findViewById(R.id.content)).getText().toString());
	}
}

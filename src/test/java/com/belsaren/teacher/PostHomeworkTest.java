/*
 * Drives the teacher's new-homework screen from login through the history screen's 新建 button, then
 * checks what the school server stores. Two nested classes play device parts. Microphone is a
 * Robolectric shadow of MediaRecorder that writes an AMR file when recording stops. MediaImages is
 * a content provider registered under the media store authority, which galleryPictures fills with
 * real PNG files. The helpers choose a class, a subject and text, and pictures, returning each
 * picker's result by hand through returnResult. The tests cover each refusal toast, recording by
 * touch, the server stopping mid-send, a refused subject, an unsupported file, a too-short second
 * recording and an over-long class name.
 */
package com.belsaren.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsaren.android.R;
import com.renvarex.schoolconnect.Screens;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import schoolserver.FileStore;
import schoolserver.SchoolServer;
import schoolserver.State;

/** A teacher posts homework: class, subject, text, pictures from the gallery, a voice clip; its refusals and a failed send. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostHomeworkTest.Microphone.class)
public class PostHomeworkTest {

	/** The device's microphone: what was recorded is an AMR file of one second at the output path. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Lets the shadow stop first, then writes the header and 50 frames of 32 bytes each (6 +
		 * 1600 = 1606 bytes) to the output path the app set. A write failure becomes an
		 * IllegalStateException, so the test fails at once.
		 */
		@Implementation
		@Override
		protected void stop() {
			super.stop();
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes("US-ASCII"));
				for (int frame = 0; frame < 50; frame++) {
					byte[] data = new byte[32];
					// Only the first byte of each frame is set; the other 31 stay zero.
					data[0] = 0x3C;
					out.write(data);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Rule
	public final ExternalResource server = Screens.schoolServer();

	/** From the app's start: the teacher's homework tile, then 新建. */
	private PostHomework postScreen() {
		Activity main = Screens.login("teacher1");
		main.findViewById(R.id.homework).performClick();
		Activity history = Screens.next(main);
		Screens.byText(history, "新建").performClick();
		// The cast fails if 新建 opened a different screen.
		return (PostHomework) Screens.next(history);
	}

	/** Finishes a picker the way it returns to the screen that started it. */
	private static void returnResult(Activity from, Activity picker) {
		// Robolectric does not deliver results on its own, so the result code and intent the
		// picker set are handed to the starting activity here.
		assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Screens.idleUntil(() -> true);
	}

	private static void tapItem(AdapterView<?> list, int position) {
		// Binds a fresh view for the position and clicks with it, so the row need not be laid out;
		// the position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Class 三年级1班 through the class picker, subject 语文 from the popup, and the text. */
	private void chooseClassSubjectAndText(PostHomework post, String text) {
		post.findViewById(R.id.select_class).performClick();
		Activity classes = Screens.next(post);
		// Row 0 of the class picker is 三年级1班.
		tapItem((ListView) classes.findViewById(R.id.list_more), 0);
		returnResult(post, classes);
		assertEquals("三年级1班", ((TextView) post.findViewById(R.id.classname)).getText().toString());
		// With a class chosen but no subject, the send is refused.
		Screens.byText(post, "发送").performClick();
		assertEquals("请选择科目！", Screens.toast());

		post.findViewById(R.id.select_sub).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView subjects = (ListView) popup.getContentView().findViewById(R.id.spinnerlist);
		// This class has two subjects. Row 0 is bound directly and clicked on its own view, not
		// through the list.
		assertEquals(2, subjects.getAdapter().getCount());
		View row = subjects.getAdapter().getView(0, null, subjects);
		assertEquals("语文", ((TextView) row.findViewById(R.id.item)).getText().toString());
		row.performClick();
		assertEquals("语文", ((TextView) post.findViewById(R.id.subname)).getText().toString());

		EditText content = (EditText) post.findViewById(R.id.content);
		content.requestFocus();
		content.setText(text);
		// The counter shows 400 minus the text length; for example, 完成练习册第12页 has 9 characters,
		// giving 391.
		assertEquals("您最多还可输入" + (400 - text.length()) + "个字符！",
				((TextView) post.findViewById(R.id.tv_count)).getText().toString());
	}

	/** The device's media store of images: keeps what is inserted and lists it, newest first. */
	public static class MediaImages extends ContentProvider {
		/**
		 * Rows are kept newest first because insert puts each new row at index 0.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(0, values);
			// The returned id is the new row count, so the first insert gets id 1; the id is not
			// stored in the row.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Returns every row regardless of selection and order; each projected column is read
			// from the row's values, and is null where absent.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes and updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Pictures taken on the device and listed by its media store. */
	private static File[] galleryPictures(String... names) throws IOException {
		// Registers MediaImages under the media store authority so the app's image queries reach
		// it.
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		// All files go into one camera folder, which the picker then lists as its only folder.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		dir.mkdirs();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(dir, names[i]);
			// The width is 8 + i pixels, so each file's bytes differ and the upload checks can
			// tell them apart.
			ImageIO.write(new BufferedImage(8 + i, 8, BufferedImage.TYPE_INT_RGB), "png", files[i]);
			ContentValues values = new ContentValues();
			// Only the DATA column, the absolute path, is stored.
			values.put(MediaStore.Images.Media.DATA, files[i].getAbsolutePath());
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return files;
	}

	/** The album button, the only folder, the first pictures of its grid, 确定. */
	private static void pickFromGallery(PostHomework post, int count) {
		post.findViewById(R.id.select_local).performClick();
		Activity picker = Screens.next(post);
		ListView folders = (ListView) picker.findViewById(R.id.photo_folder_list);
		Screens.idleUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
		tapItem(folders, 0);
		Screens.idleUntil(() -> picker.findViewById(R.id.photo_chooser_grid) != null);
		GridView grid = (GridView) picker.findViewById(R.id.photo_chooser_grid);
		for (int i = 0; i < count; i++) {
			// Taps the icon of each of the first count grid items, each bound fresh.
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon).performClick();
		}
		Screens.byText(picker, "确定").performClick();
		returnResult(post, picker);
	}

	private static void touch(View v, int action) {
		// Down and up both use the current uptime as their event times.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void postsTextTwoPicturesAndAVoiceClipToAClass() throws Exception {
		// Three pictures are chosen and one is removed in review, leaving a.png and b.png, as the
		// later checks show.
		File[] pictures = galleryPictures("a.png", "b.png", "c.png");
		PostHomework post = postScreen();
		// With nothing chosen yet, the first refusal concerns the class.
		Screens.byText(post, "发送").performClick();
		assertEquals("请选择班级！", Screens.toast());
		chooseClassSubjectAndText(post, "完成练习册第12页");

		pickFromGallery(post, 3);
		GridView chosen = (GridView) post.findViewById(R.id.img);
		assertEquals(3, chosen.getAdapter().getCount());

		// Tapping a chosen picture opens a review dialog whose left button removes it.
		chosen.performItemClick(chosen.getAdapter().getView(0, null, chosen), 0, 0);
		Dialog review = ShadowDialog.getLatestDialog();
		TextView delete = (TextView) review.findViewById(R.id.review_left_btn);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		assertEquals(2, chosen.getAdapter().getCount());

		View record = post.findViewById(R.id.voice_record_btn);
		// Holding the button records until the timer shows 1″. Releasing it stops the recorder,
		// which the Microphone shadow turns into a file.
		touch(record, MotionEvent.ACTION_DOWN);
		TextView recordTime = (TextView) post.findViewById(R.id.voice_record_time);
		assertTrue(Screens.idleUntil(() -> "1″".equals(recordTime.getText().toString())));
		touch(record, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, post.findViewById(R.id.record).getVisibility());
		// The kept clip's length appears in the record view.
		assertEquals("1″", ((TextView) post.findViewById(R.id.sound_time)).getText().toString());

		Screens.byText(post, "发送").performClick();
		// A successful send returns to the history screen.
		Activity history = Screens.next(post);
		assertEquals(HomeWorkHistory.class, history.getClass());
		State s = SchoolServer.state();
		assertEquals(1, s.homework.size());
		State.Homework h = s.homework.get(0);
		assertEquals(Arrays.asList("1001", "101", "1", "语文作业", "完成练习册第12页"),
				Arrays.asList(h.teacher, h.classid, h.subid, h.title, h.content));
		// Two pictures plus the clip.
		assertEquals(3, h.files.size());
		List<String> pictureNames = new ArrayList<String>();
		FileStore.Item voice = null;
		for (String id : h.files) {
			FileStore.Item it = s.files.get(id);
			if (it.name.endsWith(".amr")) {
				voice = it;
			} else {
				pictureNames.add(it.name);
			}
		}
		// The test does not fix the upload order, so the names are sorted before comparing.
		pictureNames.sort(null);
		assertEquals(Arrays.asList("a.png", "b.png"), pictureNames);
		// The stored bytes must match the gallery files exactly.
		assertArrayEquals(Files.readAllBytes(pictures[0].toPath()), s.files.named("a.png").data);
		assertArrayEquals(Files.readAllBytes(pictures[1].toPath()), s.files.named("b.png").data);
		assertTrue(new String(voice.data, "US-ASCII").startsWith("#!AMR\n"));
		// The stored length of the clip is the one second the timer showed.
		assertEquals("1", h.lens.get(voice.id));
		assertTrue(Screens.idleUntil(() -> Screens.texts(history).contains("完成练习册第12页")));
	}

	@Test
	public void afterANetworkFailureTheSendButtonSendsAgain() throws Exception {
		File photo = galleryPictures("d.png")[0];
		PostHomework post = postScreen();
		chooseClassSubjectAndText(post, "背诵课文");
		pickFromGallery(post, 1);

		// With the server stopped, the first send fails outright.
		SchoolServer.stop();
		Screens.byText(post, "发送").performClick();
		assertTrue(Screens.idleUntil(() -> "网络错误！".equals(Screens.toast())));

		// the text goes through, then the network fails before the picture goes up
		SchoolServer.start();
		Screens.byText(post, "发送").performClick();
		// Polls up to 100 × 50 ms = 5 s for the homework record to appear, then gives the upload
		// 300 ms before stopping the server.
		for (int i = 0; i < 100 && SchoolServer.state().homework.isEmpty(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(300);
		SchoolServer.stop();
		assertTrue(Screens.idleUntil(() -> "上传失败！请检查网络，稍后尝试！".equals(Screens.toast())));

		SchoolServer.start();
		Screens.byText(post, "发送").performClick();
		assertEquals(HomeWorkHistory.class, Screens.next(post).getClass());
		// homework.get(0) is the record stored by the second send, and it must now carry the
		// picture.
		State.Homework h = SchoolServer.state().homework.get(0);
		assertEquals("背诵课文", h.content);
		assertEquals(1, h.files.size());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), SchoolServer.state().files.get(h.files.get(0)).data);
	}
	@Test
	public void afterADataErrorOrAFileOfAnotherKindTheSendButtonSendsAgainAndAnUppercaseJpgGoesUp() throws Exception {
		galleryPictures("b.gif", "A.JPG");
		PostHomework post = postScreen();
		chooseClassSubjectAndText(post, "抄写生字");
		pickFromGallery(post, 2);

		// the school takes the subject from the teacher before the send: the server refuses it
		List<State.Teaching> teaches = SchoolServer.state().user("1001").teaches;
		// The copy lets the same entries be restored once the refusal has been shown.
		List<State.Teaching> kept = new ArrayList<State.Teaching>(teaches);
		teaches.clear();
		Screens.byText(post, "发送").performClick();
		// String.valueOf keeps the check from failing on a null toast while waiting; only the
		// prefix is fixed.
		assertTrue(Screens.idleUntil(() -> String.valueOf(Screens.toast()).startsWith("数据错误！")));
		teaches.addAll(kept);

		Screens.byText(post, "发送").performClick();
		// This send stores a record with one accepted file and refuses the other with a toast.
		assertTrue(Screens.idleUntil(() -> "文件格式不支持！".equals(Screens.toast())));
		assertTrue(Screens.idleUntil(() -> SchoolServer.state().homework.size() == 1 && SchoolServer.state().homework.get(0).files.size() == 1));
		Screens.waitForServer();
		GridView chosen = (GridView) post.findViewById(R.id.img);
		// Grid item 1 is removed in review; A.JPG is what the next record holds, so item 1 was the
		// refused file.
		chosen.performItemClick(chosen.getAdapter().getView(1, null, chosen), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.review_left_btn).performClick();

		Screens.byText(post, "发送").performClick();
		assertEquals(HomeWorkHistory.class, Screens.next(post).getClass());
		// A new record is created instead of completing the first one, so it sits at index 1.
		State.Homework h = SchoolServer.state().homework.get(1);
		assertEquals(1, h.files.size());
		assertEquals("A.JPG", SchoolServer.state().files.get(h.files.get(0)).name);
	}

	@Test
	public void aTooShortSecondRecordingKeepsTheFirstOneToSend() throws Exception {
		PostHomework post = postScreen();
		chooseClassSubjectAndText(post, "听录音");
		View record = post.findViewById(R.id.voice_record_btn);
		// The first recording reaches 1″ and is kept.
		touch(record, MotionEvent.ACTION_DOWN);
		TextView recordTime = (TextView) post.findViewById(R.id.voice_record_time);
		assertTrue(Screens.idleUntil(() -> "1″".equals(recordTime.getText().toString())));
		touch(record, MotionEvent.ACTION_UP);
		// The second recording is released at 0″, which is too short, so it is dropped with a
		// toast and the first clip stays.
		touch(record, MotionEvent.ACTION_DOWN);
		assertTrue(Screens.idleUntil(() -> "0″".equals(recordTime.getText().toString())));
		touch(record, MotionEvent.ACTION_UP);
		assertEquals("录音时间过短", Screens.toast());
		assertEquals(View.VISIBLE, post.findViewById(R.id.record).getVisibility());

		Screens.byText(post, "发送").performClick();
		assertEquals(HomeWorkHistory.class, Screens.next(post).getClass());
		State.Homework h = SchoolServer.state().homework.get(0);
		assertEquals(1, h.files.size());
		// The sent clip's length is 1, so it is the first recording.
		assertEquals("1", h.lens.get(h.files.get(0)));
	}

	@Test
	public void aClassWithALongNameStillListsItsSubjects() {
		// A name over 20 characters is shown as its first 20 followed by six dots.
		SchoolServer.state().clazz("101").name = "三年级1班（英语口语与阅读写作强化实验班）";
		PostHomework post = postScreen();
		post.findViewById(R.id.select_class).performClick();
		Activity classes = Screens.next(post);
		tapItem((ListView) classes.findViewById(R.id.list_more), 0);
		returnResult(post, classes);
		assertEquals("三年级1班（英语口语与阅读写作强化实验班）".substring(0, 20) + "......",
				((TextView) post.findViewById(R.id.classname)).getText().toString());
		post.findViewById(R.id.select_sub).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The subject list still has both subjects despite the long name.
		assertEquals(2, ((ListView) popup.getContentView().findViewById(R.id.spinnerlist)).getAdapter().getCount());
	}
}

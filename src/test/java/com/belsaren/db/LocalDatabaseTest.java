/*
 * Exercises the app's SQLite managers against the database that the application object opens. The
 * first test runs six blocks in order on one shared handle: user settings, notices, homework,
 * news, push messages and areas. Each block writes rows, reads them back by key, changes a field,
 * checks the change and deletes. The second test inserts two accounts without ids and then updates
 * each from a fresh object, so the update has to find its row by account alone.
 */
package com.belsaren.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.belsaren.bean.Homework;
import com.belsaren.bean.News;
import com.belsaren.bean.Notice;
import com.belsaren.bean.PushMessage;
import com.belsaren.bean.UserInfo;
import com.belsaren.bean.UserSession;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own database (CamLetter.db as UserSession opens it): each manager stores and reads back its rows. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Test
	public void eachManagerStoresUpdatesReadsBackAndDeletesItsRows() {
		// The Robolectric application is cast to UserSession, so the cast fails unless the app
		// runs with that class; getDB takes the context and returns the open database whose file
		// name is checked next.
		UserSession app = (UserSession) RuntimeEnvironment.getApplication();
		SQLiteDatabase db = app.getDB(app);
		assertTrue(db.getPath().endsWith("CamLetter.db"));

		UserInfoDB users = new UserInfoDB(db);
		UserInfo user = new UserInfo();
		user.setAccount("2001");
		user.setIsvoice("on");
		user.setUserIcon(7);
		assertTrue(users.insertOrUpdate(user));
		UserInfo stored = users.getUserInfo("2001");
		assertEquals("on", stored.getIsvoice());
		assertEquals(7, stored.getUserIcon());
		stored.setIsshake("on");
		// The object read back carries its stored id, so this second call must update rather than
		// insert; the id comparison two lines down confirms the same row changed.
		assertTrue(users.insertOrUpdate(stored));
		assertEquals("on", users.getUserInfo("2001").getIsshake());
		assertEquals(stored.getId(), users.getUserInfo("2001").getId());
		assertTrue(users.delUserInfo("2001"));
		assertFalse(users.haveUserInfo("2001"));

		NoticeDB notices = new NoticeDB(db);
		// Both notices use id 1 with different accounts, so getNotice must key on id and account
		// together; reading account 3001 shows the second row did not overwrite the first.
		assertTrue(notices.addNotice(Arrays.asList(notice(1, "2001", "春游"), notice(1, "3001", "家长会"))));
		assertEquals("家长会", notices.getNotice(1, "3001").getTitle());
		Notice n = notices.getNotice(1, "2001");
		assertEquals("春游", n.getTitle());
		n.setContent("改到周五");
		assertTrue(notices.updateNotice(n));
		assertEquals("改到周五", notices.getNotice(1, "2001").getContent());
		assertTrue(notices.delNotice(n));
		// After deletion getNotice still returns an object rather than null, and only its title is
		// empty, which is what this assertion relies on.
		assertNull(notices.getNotice(1, "2001").getTitle());

		HomeworkDB homework = new HomeworkDB(db);
		Homework h = new Homework();
		h.setId(5);
		h.setAccount("2001");
		h.setContent("背诵课文");
		assertTrue(homework.addHomework(h));
		// A second add of the same homework returns false, so addHomework reports a duplicate
		// instead of writing another row.
		assertFalse(homework.addHomework(h));
		h.setDatetime("2026-12-01");
		assertTrue(homework.updateHomework(h));
		assertEquals("2026-12-01", homework.getHomework(5, "2001").getDatetime());
		assertTrue(homework.delHomework(h));
		// Nothing matches any more, so a repeated delete reports false.
		assertFalse(homework.delHomework(h));

		NewsDB newsDb = new NewsDB(db);
		News news = new News();
		news.setId(9);
		news.setTitle("运动会");
		news.setImgids("1,2");
		assertTrue(newsDb.addNews(news));
		// The comma-separated image ids come back as the same string, not split or reordered.
		assertEquals("1,2", newsDb.getNews(9).getImgids());
		news.setTitle("秋季运动会");
		assertTrue(newsDb.updateNews(news));
		assertEquals("秋季运动会", newsDb.getNews(9).getTitle());
		assertTrue(newsDb.delNews(news));

		PushMessageDB pushes = new PushMessageDB(db);
		// Both pushes share id 1 and account 3001 and differ only by type, and both are kept.
		assertTrue(pushes.addPushMessages(Arrays.asList(push(1, "3"), push(1, "5"))));
		List<PushMessage> mine = pushes.getPushMessages("3001");
		assertEquals(2, mine.size());
		PushMessage read = mine.get(0);
		read.setIsRead(1);
		assertTrue(pushes.updatePushMessage(read));
		assertEquals(1, pushes.getPushMessages("3001").get(0).getIsRead());
		// Only one of the two rows sharing id 1 goes, so the type 5 message is left and comes
		// first afterwards, which also shows the read row was the type 3 one.
		assertTrue(pushes.delPushMessage(read));
		assertEquals("5", pushes.getPushMessages("3001").get(0).getType());

		// The values are positional; the second is the parent code that getAreas looks up, so the
		// lookup for 320000 finds this row and the one for 0 finds nothing.
		db.execSQL("INSERT INTO Area VALUES (?,?,?,?,?)", new Object[] { "320100", "320000", "南京市", "", "025" });
		AreaDB areas = new AreaDB(db);
		assertEquals("南京市", areas.getAreas("320000").get(0).getAreaName());
		assertTrue(areas.getAreas("0").isEmpty());
	}

	@Test
	public void updatingTwoAccountsWithoutAnIdKeepsEachRowsOwnId() {
		UserSession app = (UserSession) RuntimeEnvironment.getApplication();
		UserInfoDB users = new UserInfoDB(app.getDB(app));
		for (String account : new String[] { "2001", "2002" }) {
			UserInfo user = new UserInfo();
			user.setAccount(account);
			assertTrue(users.insertOrUpdate(user));
		}
		// These objects have no id set, so insertOrUpdate must match the existing row by account
		// and keep that row's nonzero id instead of the unset one.
		for (String account : new String[] { "2001", "2002" }) {
			UserInfo user = new UserInfo();
			user.setAccount(account);
			user.setIsvoice("off");
			assertTrue(users.insertOrUpdate(user));
			assertEquals("off", users.getUserInfo(account).getIsvoice());
			assertTrue(users.getUserInfo(account).getId() != 0);
		}
	}

	private static Notice notice(int id, String account, String title) {
		Notice n = new Notice();
		n.setId(id);
		n.setAccount(account);
		n.setTitle(title);
		return n;
	}

	/**
	 * Every push goes to account 3001 with one title, and only id and type vary between calls.
	 */
	private static PushMessage push(int id, String type) {
		PushMessage m = new PushMessage();
		m.setId(id);
		m.setType(type);
		m.setAccount("3001");
		m.setTitle("新消息");
		return m;
	}
}

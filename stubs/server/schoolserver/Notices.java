/*
 * Stand-in for the school server's notice calls: the notices of one category (notice/selectnoticeinfo),
 * a teacher's sent notices (noticehistory) and their deletion (delnotice), the classes a teacher may
 * notify (classchange), sending a notice (sendnotice) and its attachments (FileTools/noticeupload).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import schoolserver.State.Clazz;
import schoolserver.State.Notice;
import schoolserver.State.User;

final class Notices {

	private static final String[] TYPE_NAMES = { "系统通知", "学校通知", "班级通知" };

	private Notices() {
	}

	static void register(SchoolServer s) {
		s.on("notice", "selectnoticeinfo", Notices::category);
		s.on("notice", "noticehistory", Notices::history);
		s.on("notice", "delnotice", Notices::delete);
		s.on("notice", "classchange", Notices::classes);
		s.on("notice", "sendnotice", Notices::send);
		s.on("FileTools", "noticeupload", Notices::upload);
	}

	/**
	 * finttotype "0"/"1"/"2", roleid, schoolid, accountid (own account, or a parent's first child),
	 * begin/end (1-based, inclusive): the visible notices of that type, newest first, as
	 * InfoDetailBean rows with their files in children; flag 0 when the page is empty.
	 */
	static Object category(State s, Req r) {
		User u = s.user(r.p("accountid"));
		int t = Arrays.asList("0", "1", "2").indexOf(r.p("finttotype"));
		if (u == null || t < 0) {
			return fail("参数错误");
		}
		String role = r.p("roleid", u.role);
		String school = r.p("schoolid").isEmpty() ? s.school.id : r.p("schoolid");
		List<String> classes = State.ROLE_TEACHER.equals(u.role) ? s.classesOf(u) : Arrays.asList(u.classid);
		List<Notice> found = new ArrayList<>();
		for (Notice n : s.notices) {
			if (String.valueOf(t).equals(n.totype) && Main.visible(s, n, t, u, role, school, classes)) {
				found.add(n);
			}
		}
		List<Object> rows = new ArrayList<>();
		for (Notice n : page(found, r)) {
			User from = s.user(n.sender);
			Map<String, Object> m = item(s, n, TYPE_NAMES[t]);
			m.put("fnvrnokename", from == null ? "" : from.nickname.isEmpty() ? from.realname : from.nickname);
			m.put("finthead", from == null ? "" : from.head);
			m.put("fnvrheadimg", from == null ? "" : from.headimg);
			rows.add(m);
		}
		return rows.isEmpty() ? fail("暂无通知") : ok(rows);
	}

	/**
	 * accountid, begin/end (1-based, inclusive), date (yyyy-MM-dd: sent on or before that day): the
	 * notices the account sent, newest first, as NoticeDetailBean rows (fnvrname = the classes it
	 * went to); flag 0 when the page is empty.
	 */
	static Object history(State s, Req r) {
		String date = r.p("date");
		boolean byDay = date.matches("\\d{4}-\\d{2}-\\d{2}");
		List<Notice> found = new ArrayList<>();
		for (Notice n : s.notices) {
			if (n.sender != null && n.sender.equals(r.p("accountid"))
					&& (!byDay || n.time.substring(0, 10).compareTo(date) <= 0)) {
				found.add(n);
			}
		}
		List<Object> rows = new ArrayList<>();
		for (Notice n : page(found, r)) {
			rows.add(item(s, n, n.title));
		}
		return rows.isEmpty() ? fail("暂无通知") : ok(rows);
	}

	/** accountid, noticeid (the row's hmid): removes the sender's own notice and its files. */
	static Object delete(State s, Req r) {
		for (Notice n : s.notices) {
			if (n.id.equals(r.p("noticeid"))) {
				if (!r.p("accountid").equals(n.sender)) {
					return fail("只能删除自己发送的通知");
				}
				s.notices.remove(n);
				for (String f : n.files) {
					s.files.remove(f);
				}
				return ok();
			}
		}
		return fail("通知不存在");
	}

	/** accountid (a teacher): data[] = {classid, classname} of the classes the teacher teaches in. */
	static Object classes(State s, Req r) {
		User u = s.user(r.p("accountid"));
		if (u == null || !State.ROLE_TEACHER.equals(u.role)) {
			return fail("不是教师账号");
		}
		List<Object> rows = new ArrayList<>();
		for (String id : s.classesOf(u)) {
			rows.add(row("classid", id, "classname", s.clazz(id).name));
		}
		return ok(rows);
	}

	/**
	 * accountid (a teacher), schoolid, classids (of the teacher's classes), content, type (audience:
	 * "0" all, "1" teachers, "2" parents), ispush (no push service here): stores a class notice whose
	 * title names its classes; data[0] = {hmid, noticeid}.
	 */
	static Object send(State s, Req r) {
		User u = s.user(r.p("accountid"));
		if (u == null || !State.ROLE_TEACHER.equals(u.role)) {
			return fail("不是教师账号");
		}
		if (r.p("content").trim().isEmpty()) {
			return fail("通知内容不能为空");
		}
		if (!Arrays.asList("0", "1", "2").contains(r.p("type"))) {
			return fail("通知对象错误");
		}
		Notice n = new Notice();
		List<String> names = new ArrayList<>();
		for (String id : r.p("classids").split(",")) {
			Clazz c = s.clazz(id.trim());
			if (c == null || !s.classesOf(u).contains(c.id)) {
				return fail("没有该班级的授课");
			}
			if (!n.classids.contains(c.id)) {
				n.classids.add(c.id);
				names.add(c.name);
			}
		}
		n.id = s.newId();
		n.sender = u.id;
		n.totype = "2";
		n.school = r.p("schoolid");
		n.audience = r.p("type");
		n.title = String.join(",", names);
		n.content = r.p("content");
		n.time = SchoolServer.now();
		s.notices.add(n);
		return ok(row("hmid", n.id, "noticeid", n.id));
	}

	/**
	 * Multipart: fileid (the notice id), fileStream (the file), filetype ("4" png, "5" jpg, "6" jpeg,
	 * "7" amr), contentType, len (voice seconds): keeps the file and attaches it to the notice.
	 */
	static Object upload(State s, Req r) {
		Notice n = null;
		for (Notice x : s.notices) {
			n = x.id.equals(r.p("fileid")) ? x : n;
		}
		Req.Upload f = r.files.get("fileStream");
		int type = Arrays.asList("4", "5", "6", "7").indexOf(r.p("filetype"));
		if (n == null || f == null || type < 0) {
			return fail("上传失败");
		}
		String ext = new String[] { ".png", ".jpg", ".jpeg", ".amr" }[type];
		String name = FileStore.ext(f.filename).equals(ext) ? f.filename : f.filename + ext;
		FileStore.Item it = s.files.add(name, null, f.data);
		n.files.add(it.id);
		n.lens.put(it.id, r.p("len", "0"));
		return ok(row("fileid", it.id, "url", s.files.url(it)));
	}

	/** Newest first, then the rows begin..end (1-based, inclusive; below 1 counts as 1). */
	private static List<Notice> page(List<Notice> notices, Req r) {
		List<Notice> sorted = new ArrayList<>(notices);
		Collections.reverse(sorted);
		sorted.sort((a, b) -> b.time.compareTo(a.time));
		int begin = Math.max(1, SchoolServer.number(r.p("begin"), 1)), end = Math.min(sorted.size(), SchoolServer.number(r.p("end"), sorted.size()));
		return begin > end ? Collections.<Notice>emptyList() : sorted.subList(begin - 1, end);
	}

	/** The fields InfoDetailBean and NoticeDetailBean share, with the files as children (URLs URI-encoded). */
	private static Map<String, Object> item(State s, Notice n, String name) {
		String classids = String.join(",", n.classids);
		List<Object> children = new ArrayList<>();
		for (String id : n.files) {
			FileStore.Item f = s.files.get(id);
			if (f != null) {
				String url = Main.encode(s.files.url(f));
				boolean voice = f.name.endsWith(".amr");
				children.add(row("hmid", f.id, "noticeid", n.id, "fintcid", classids, "fnvrname", f.name,
						"ftxtcontents", url, "fnvrreducefileurl", voice ? "" : url, "contenttype", voice ? "3" : "2",
						"filelen", voice ? n.lens.getOrDefault(id, "0") : "0", "ctime", n.time));
			}
		}
		return row("hmid", n.id, "noticeid", n.id, "fintcid", classids, "fnvrname", name,
				"ftxtcontents", Main.encode(n.content), "fnvrreducefileurl", "", "contenttype", "1", "filelen", "0",
				"ctime", n.time, "children", children);
	}
}

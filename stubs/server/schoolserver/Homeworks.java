/*
 * Stand-in for the school server's homework calls: a teacher posts homework (homework/homework),
 * its pictures and voice clip go up one by one (FileTools/upload, bustype 1), the teacher's posts
 * or a class's posts of one day are listed with their files (homework/hmhistory), and a teacher
 * deletes a post (homework/delhm).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import schoolserver.State.Clazz;
import schoolserver.State.Homework;
import schoolserver.State.Teaching;
import schoolserver.State.User;

final class Homeworks {

	private Homeworks() {
	}

	static void register(SchoolServer s) {
		s.on("homework", "homework", Homeworks::post);
		s.on("homework", "hmhistory", Homeworks::history);
		s.on("homework", "delhm", Homeworks::delete);
		s.on("FileTools", "upload", Homeworks::upload);
	}

	/**
	 * accountid (a teacher), classids (comma list), subid, subname (title, e.g. 语文作业), content
	 * (plain text): one post per class, each a subject the teacher teaches there; data[] = {hmid}.
	 */
	static Object post(State s, Req r) {
		User t = s.user(r.p("accountid"));
		if (t == null || !State.ROLE_TEACHER.equals(t.role)) {
			return fail("不是教师账号");
		}
		List<String> classes = ids(r.p("classids"));
		if (classes.isEmpty()) {
			return fail("请选择班级");
		}
		for (String c : classes) {
			if (!teaches(t, c, r.p("subid"))) {
				return fail("您在该班暂无教学任务");
			}
		}
		String time = SchoolServer.now();
		List<Object> rows = new ArrayList<>();
		for (String c : classes) {
			Homework h = new Homework();
			h.id = s.newId();
			h.teacher = t.id;
			h.classid = c;
			h.subid = r.p("subid");
			h.title = r.p("subname").isEmpty() ? s.subjectName(h.subid) + "作业" : r.p("subname");
			h.content = r.p("content");
			h.time = time;
			s.homework.add(h);
			rows.add(row("hmid", h.id));
		}
		return ok(rows);
	}

	private static boolean teaches(User t, String classid, String subid) {
		for (Teaching te : t.teaches) {
			if (te.classid.equals(classid) && te.subid.equals(subid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * fileStream (the file part), fileid (the hmid), bustype "1" (homework), len (seconds of a
	 * voice clip): keeps the file and attaches it to the post; data[0] = {fileid, fileurl}.
	 */
	static Object upload(State s, Req r) {
		Req.Upload f = r.files.get("fileStream");
		if (f == null) {
			return fail("没有收到文件");
		}
		if (!"1".equals(r.p("bustype"))) {
			return fail("不支持的业务类型");
		}
		Homework h = find(s, r.p("fileid"));
		if (h == null) {
			return fail("作业不存在");
		}
		FileStore.Item it = s.files.add(f.filename, null, f.data);
		h.files.add(it.id);
		if (".amr".equals(FileStore.ext(f.filename))) {
			h.lens.put(it.id, r.p("len", "0"));
		}
		return ok(row("fileid", it.id, "fileurl", s.files.url(it)));
	}

	/**
	 * classids ("0" = any), subid ("0" = any), accountid (the poster, for a teacher's history), date
	 * ("yyyy-MM-dd", for a class's day), begin and end (1-based, inclusive): the matching posts,
	 * newest first, with their files in children; flag 0 when the page is empty.
	 */
	static Object history(State s, Req r) {
		List<String> classes = ids(r.p("classids"));
		String sub = r.p("subid"), teacher = r.p("accountid"), date = r.p("date");
		List<Homework> found = new ArrayList<>();
		for (Homework h : s.homework) {
			if ((classes.isEmpty() || classes.contains(h.classid))
					&& (sub.isEmpty() || "0".equals(sub) || sub.equals(h.subid))
					&& (teacher.isEmpty() || teacher.equals(h.teacher))
					&& (date.isEmpty() || h.time.startsWith(date + " "))) {
				found.add(h);
			}
		}
		found.sort((a, b) -> a.time.equals(b.time) ? Long.compare(Long.parseLong(b.id), Long.parseLong(a.id))
				: b.time.compareTo(a.time));
		int begin = Math.max(SchoolServer.number(r.p("begin"), 1), 1), end = SchoolServer.number(r.p("end"), begin + 9);
		List<Object> rows = new ArrayList<>();
		for (int i = begin - 1; i < Math.min(end, found.size()); i++) {
			rows.add(historyRow(s, found.get(i)));
		}
		return rows.isEmpty() ? fail("暂无作业") : ok(rows);
	}

	/** A HomeworkDetailBean row: texts and file URLs percent-encoded (the app decodes them). */
	private static Map<String, Object> historyRow(State s, Homework h) {
		User t = s.user(h.teacher);
		Clazz c = s.clazz(h.classid);
		List<Object> children = new ArrayList<>();
		for (String id : h.files) {
			FileStore.Item it = s.files.get(id);
			if (it == null) {
				continue;
			}
			String url = s.files.url(it);
			boolean voice = url.endsWith(".amr");
			children.add(row("hmid", h.id, "contenttype", voice ? "3" : "2", "ftxtcontents", Main.encode(url),
					"filelen", voice ? h.lens.getOrDefault(id, "0") : "0",
					"fnvrreducefileurl", voice ? "" : Main.encode(url), "ctime", h.time));
		}
		return row("hmid", h.id, "ctime", h.time, "ftxtcontents", Main.encode(h.content), "fnvrtitle", h.title,
				"fnvrsubjectname", s.subjectName(h.subid), "fintsubjectid", h.subid, "fintcid", h.classid,
				"fnvrname", c == null ? "" : c.name, "fintaccountid", h.teacher,
				"fnvrnokename", t == null ? "" : t.nickname, "finthead", t == null ? "" : t.head,
				"fnvrheadimg", t == null ? "" : t.headimg, "contenttype", "1", "filelen", "", "noticeid", "",
				"fnvrreducefileurl", "", "children", children);
	}

	/** accountid (the poster), hmid: removes the post and its files. */
	static Object delete(State s, Req r) {
		Homework h = find(s, r.p("hmid"));
		if (h == null) {
			return fail("作业不存在");
		}
		if (!h.teacher.equals(r.p("accountid"))) {
			return fail("只能删除自己发布的作业");
		}
		s.homework.remove(h);
		for (String id : h.files) {
			s.files.remove(id);
		}
		return ok();
	}

	private static Homework find(State s, String id) {
		for (Homework h : s.homework) {
			if (h.id.equals(id)) {
				return h;
			}
		}
		return null;
	}

	/** Ids of a comma list; "0" (all) and blanks are left out. */
	private static List<String> ids(String list) {
		List<String> out = new ArrayList<>();
		for (String id : list.split(",")) {
			if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
				out.add(id.trim());
			}
		}
		return out;
	}
}

/*
 * Stand-in for the school server's calls behind the main screen: head news for the banner
 * (datainteraction/headnews), the notice summary of the messages tab (notice/selectnoticesummary)
 * and the contacts and chat look-ups (RongIM/getallstu, getstuclass, getiminfo, getstupar).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import schoolserver.State.Child;
import schoolserver.State.Clazz;
import schoolserver.State.News;
import schoolserver.State.Notice;
import schoolserver.State.Teaching;
import schoolserver.State.User;

final class Main {

	private Main() {
	}

	static void register(SchoolServer s) {
		s.on("datainteraction", "headnews", Main::headNews);
		s.on("notice", "selectnoticesummary", Main::noticeSummary);
		s.on("RongIM", "getallstu", Main::teacherClasses);
		s.on("RongIM", "getstuclass", Main::studentClass);
		s.on("RongIM", "getiminfo", Main::imInfo);
		s.on("RongIM", "getstupar", Main::studentParents);
	}

	/** account: data[] = {newsurl, fileurl, title}; flag 0 when there is no news (the banner divides by the count). */
	static Object headNews(State s, Req r) {
		List<Object> rows = new ArrayList<>();
		for (News n : s.headnews) {
			rows.add(row("newsurl", n.url(), "fileurl", s.files.url(n.picture), "title", n.title));
		}
		return rows.isEmpty() ? fail("暂无新闻") : ok(rows);
	}

	/**
	 * classids, schoolid, roleid, accountid (own account, or a parent's first child): exactly three
	 * rows, finttotype "0", "1", "2", each with the latest visible notice of that type (fnvrcontents
	 * URI-encoded, fdtmcreatetime), or empty text and time when there is none.
	 */
	static Object noticeSummary(State s, Req r) {
		User u = s.user(r.p("accountid"));
		String role = r.p("roleid", u == null ? "" : u.role);
		String school = r.p("schoolid").isEmpty() ? s.school.id : r.p("schoolid");
		List<String> classes = u == null ? split(r.p("classids"))
				: State.ROLE_TEACHER.equals(u.role) ? s.classesOf(u) : Arrays.asList(u.classid);
		Notice[] latest = new Notice[3];
		for (Notice n : s.notices) {
			int t = "0".equals(n.totype) ? 0 : "1".equals(n.totype) ? 1 : "2".equals(n.totype) ? 2 : -1;
			if (t >= 0 && visible(s, n, t, u, role, school, classes)
					&& (latest[t] == null || str(n.time).compareTo(str(latest[t].time)) >= 0)) {
				latest[t] = n;
			}
		}
		List<Object> rows = new ArrayList<>();
		for (int t = 0; t < 3; t++) {
			Notice n = latest[t];
			rows.add(row("finttotype", String.valueOf(t), "fdtmcreatetime", n == null ? "" : n.time,
					"fnvrcontents", n == null ? "" : encode(n.content)));
		}
		return ok(rows);
	}

	/** Whether a notice of type t reaches the viewer (u may be null: then only role, school and classes count). */
	static boolean visible(State s, Notice n, int t, User u, String role, String school, List<String> classes) {
		if (u != null && u.id.equals(n.sender)) {
			return true;
		}
		String audience = str(n.audience);
		if ("1".equals(audience) && !State.ROLE_TEACHER.equals(role)
				|| "2".equals(audience) && State.ROLE_TEACHER.equals(role)) {
			return false;
		}
		String ns = str(n.school).isEmpty() ? s.school.id : n.school;
		if (t == 0) {
			return str(n.school).isEmpty() || ns.equals(school);
		}
		if (!ns.equals(school)) {
			return false;
		}
		if (t == 1) {
			return true;
		}
		for (String c : n.classids) {
			if (classes.contains(c)) {
				return true;
			}
		}
		return false;
	}

	/** accountid (a teacher): data[] = the teacher's classes {classid, fnvrgrade, classname, allstu[students]}. */
	static Object teacherClasses(State s, Req r) {
		User t = s.user(r.p("accountid"));
		if (t == null || !State.ROLE_TEACHER.equals(t.role)) {
			return fail("不是教师账号");
		}
		List<Object> rows = new ArrayList<>();
		for (String id : s.classesOf(t)) {
			Clazz c = s.clazz(id);
			if (c != null) {
				rows.add(classRow(s, c, s.students(c.id)));
			}
		}
		return ok(rows);
	}

	/** stuid (a student): data[0] = the student's class with its teachers and then its students in allstu. */
	static Object studentClass(State s, Req r) {
		User st = s.user(r.p("stuid"));
		Clazz c = st == null || !State.ROLE_STUDENT.equals(st.role) ? null : s.clazz(st.classid);
		if (c == null) {
			return fail("没有找到该学生的班级");
		}
		List<User> members = new ArrayList<>();
		for (User u : s.users) {
			if (State.ROLE_TEACHER.equals(u.role) && (u.id.equals(c.headmaster) || s.classesOf(u).contains(c.id))) {
				members.add(u);
			}
		}
		members.addAll(s.students(c.id));
		return ok(classRow(s, c, members));
	}

	/** A ClassStudentBean row; allstu holds Info_Stu rows. */
	private static Map<String, Object> classRow(State s, Clazz c, List<User> members) {
		List<Object> all = new ArrayList<>();
		for (User u : members) {
			Map<String, Object> m = Accounts.person(u);
			m.put("classid", c.id);
			m.put("pk_t_cm_class", c.id);
			m.put("fnvrname", c.name);
			m.put("fintrolename", roleName(s, u, c));
			all.add(m);
		}
		return row("classid", c.id, "fnvrgrade", c.grade, "classname", c.name, "allstu", all);
	}

	/** 班主任 / 语文、数学老师 / 班长 / 学生. */
	private static String roleName(State s, User u, Clazz c) {
		if (State.ROLE_STUDENT.equals(u.role)) {
			return u.id.equals(c.monitor) ? "班长" : "学生";
		}
		if (u.id.equals(c.headmaster)) {
			return "班主任";
		}
		List<String> subjects = new ArrayList<>();
		for (Teaching t : u.teaches) {
			if (t.classid.equals(c.id) && !subjects.contains(s.subjectName(t.subid))) {
				subjects.add(s.subjectName(t.subid));
			}
		}
		return String.join("、", subjects) + "老师";
	}

	/** account (login name = chat user id): data[0] = the account's fields (fnvrnokename, fnvrheadimg, ...). */
	static Object imInfo(State s, Req r) {
		User u = s.byLogin(r.p("account"));
		return u == null ? fail("账号不存在") : ok(Accounts.person(u));
	}

	/** stuid: data[] = the student's parents {fnvrappellation, fnvrnokename, fnvrloginname, fnvrtelphone, fnvrrealname, finthead, fnvrheadimg}. */
	static Object studentParents(State s, Req r) {
		User st = s.user(r.p("stuid"));
		if (st == null || !State.ROLE_STUDENT.equals(st.role)) {
			return fail("学生不存在");
		}
		List<Object> rows = new ArrayList<>();
		for (User p : s.parents(st.id)) {
			String relation = "";
			for (Child ch : p.children) {
				if (ch.id.equals(st.id)) {
					relation = ch.relation;
				}
			}
			rows.add(row("fnvrappellation", relation, "fnvrnokename", p.nickname, "fnvrloginname", p.login,
					"fnvrtelphone", p.phone, "fnvrrealname", p.realname, "finthead", p.head, "fnvrheadimg", p.headimg));
		}
		return ok(rows);
	}

	/** Percent-encoding that the app's Uri.decode reverses (space as %20, not +). */
	static String encode(String text) {
		try {
			return URLEncoder.encode(str(text), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> split(String ids) {
		List<String> out = new ArrayList<>();
		for (String id : ids.split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}

/*
 * Stand-in for the school server's timetables (schedule/viewteach, viewparent), evaluations of
 * students by teachers (evaluation/findstudent, addevaluation, selectevaluationbytea,
 * selectevaluationbypar) and the parent index, a student's rating of a parent
 * (parentbmi/viewparent, addbmi, getbmi).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import schoolserver.State.Child;
import schoolserver.State.Evaluation;
import schoolserver.State.Rating;
import schoolserver.State.Teaching;
import schoolserver.State.User;

final class Schedules {

	private Schedules() {
	}

	static void register(SchoolServer s) {
		s.on("schedule", "viewteach", Schedules::teacherTimetable);
		s.on("schedule", "viewparent", Schedules::classTimetable);
		s.on("evaluation", "findstudent", Schedules::students);
		s.on("evaluation", "addevaluation", Schedules::addEvaluation);
		s.on("evaluation", "selectevaluationbytea", Schedules::evaluationsByTeacher);
		s.on("evaluation", "selectevaluationbypar", Schedules::evaluationsOfStudent);
		s.on("parentbmi", "viewparent", Schedules::parentsToRate);
		s.on("parentbmi", "addbmi", Schedules::addRating);
		s.on("parentbmi", "getbmi", Schedules::ratingsOfParent);
	}

	/** accountid (a teacher), classid: data[] = the teacher's own lessons there {fintnode 1..8, fintdate 1..5, subname}. */
	static Object teacherTimetable(State s, Req r) {
		User t = teacher(s, r.p("accountid"));
		if (t == null) {
			return fail("不是教师账号");
		}
		List<String> subjects = new ArrayList<>();
		for (Teaching k : t.teaches) {
			if (k.classid.equals(r.p("classid"))) {
				subjects.add(k.subid);
			}
		}
		List<Object> rows = lessons(s, r.p("classid"), subjects);
		return rows.isEmpty() ? fail("您在该班暂无课程") : ok(rows);
	}

	/** classid: data[] = every lesson of the class {fintnode, fintdate, subname}; flag 0 without data when it has none. */
	static Object classTimetable(State s, Req r) {
		List<Object> rows = lessons(s, r.p("classid"), null);
		return rows.isEmpty() ? fail("该班暂无课程表") : ok(rows);
	}

	/** The lessons of a class's timetable (8 periods by 5 days), only those of the given subjects unless null. */
	private static List<Object> lessons(State s, String classid, List<String> subjects) {
		List<Object> rows = new ArrayList<>();
		List<List<String>> table = s.timetables.get(classid);
		for (int node = 0; table != null && node < table.size(); node++) {
			for (int day = 0; day < table.get(node).size(); day++) {
				String sub = table.get(node).get(day);
				if (sub != null && !sub.isEmpty() && (subjects == null || subjects.contains(sub))) {
					rows.add(row("fintnode", String.valueOf(node + 1), "fintdate", String.valueOf(day + 1),
							"subname", s.subjectName(sub)));
				}
			}
		}
		return rows;
	}

	/** accountid (a teacher), classid (one the teacher teaches in): data[] = its students {fnvrrealname, pk_t_ac_account}. */
	static Object students(State s, Req r) {
		User t = teacher(s, r.p("accountid"));
		if (t == null || !s.classesOf(t).contains(r.p("classid"))) {
			return fail("您不在该班授课");
		}
		List<Object> rows = new ArrayList<>();
		for (User u : s.students(r.p("classid"))) {
			rows.add(row("fnvrrealname", u.realname, "pk_t_ac_account", u.id));
		}
		return ok(rows);
	}

	/**
	 * accountid (a teacher), stuid (a student of one of the teacher's classes), content
	 * (percent-encoded text, kept decoded), level (whole stars 0..5); refused when there is neither
	 * text nor a star.
	 */
	static Object addEvaluation(State s, Req r) {
		User t = teacher(s, r.p("accountid"));
		User st = s.user(r.p("stuid"));
		if (t == null) {
			return fail("不是教师账号");
		}
		if (st == null || !State.ROLE_STUDENT.equals(st.role) || !s.classesOf(t).contains(st.classid)) {
			return fail("该学生不在您的班级");
		}
		String content = decode(r.p("content"));
		int level = level(r.p("level"));
		if (level < 0) {
			return fail("评价等级有误");
		}
		if (content.trim().isEmpty() && level == 0) {
			return fail("请填写评价内容");
		}
		Evaluation e = new Evaluation();
		e.id = s.newId();
		e.teacher = t.id;
		e.student = st.id;
		e.content = content;
		e.level = String.valueOf(level);
		e.time = SchoolServer.now();
		s.evaluations.add(e);
		return ok();
	}

	/** accountid (a teacher): data[] = the teacher's evaluations, latest first, each with the student's name and head. */
	static Object evaluationsByTeacher(State s, Req r) {
		List<Object> rows = new ArrayList<>();
		for (int i = s.evaluations.size() - 1; i >= 0; i--) {
			Evaluation e = s.evaluations.get(i);
			if (e.teacher.equals(r.p("accountid"))) {
				rows.add(evaluationRow(e, s.user(e.student)));
			}
		}
		return rows.isEmpty() ? fail("暂无评价") : ok(rows);
	}

	/** stuid: data[] = the student's evaluations, latest first, each with the teacher's name and head. */
	static Object evaluationsOfStudent(State s, Req r) {
		List<Object> rows = new ArrayList<>();
		for (int i = s.evaluations.size() - 1; i >= 0; i--) {
			Evaluation e = s.evaluations.get(i);
			if (e.student.equals(r.p("stuid"))) {
				rows.add(evaluationRow(e, s.user(e.teacher)));
			}
		}
		return rows.isEmpty() ? fail("暂无评价") : ok(rows);
	}

	/** An ExpressionInfo row: fnvrcontent percent-encoded, fintlevel and finthead numbers. */
	private static Object evaluationRow(Evaluation e, User who) {
		return row("fnvrcontent", Main.encode(e.content), "fintlevel", level(e.level), "fdtmdatetime", e.time,
				"fnvrrealname", who == null ? "" : who.realname, "finthead", who == null ? 0 : whole(who.head, 22),
				"fintheadimg", who == null ? "" : who.headimg);
	}

	/** accountid (a student): data[] = the student's parents {fnvrappellation (relation), pk_t_ac_parent}. */
	static Object parentsToRate(State s, Req r) {
		User st = s.user(r.p("accountid"));
		if (st == null || !State.ROLE_STUDENT.equals(st.role)) {
			return fail("不是学生账号");
		}
		List<Object> rows = new ArrayList<>();
		for (User p : s.parents(st.id)) {
			rows.add(row("fnvrappellation", relation(p, st.id), "pk_t_ac_parent", p.id));
		}
		return ok(rows);
	}

	/** accountid (a student), parentid (one of the student's parents), content (as typed), level (0..5); refused when both are empty. */
	static Object addRating(State s, Req r) {
		User st = s.user(r.p("accountid"));
		User p = s.user(r.p("parentid"));
		if (st == null || !State.ROLE_STUDENT.equals(st.role)) {
			return fail("不是学生账号");
		}
		if (p == null || relation(p, st.id) == null) {
			return fail("请选择家长");
		}
		int level = level(r.p("level"));
		if (level < 0) {
			return fail("评价等级有误");
		}
		if (r.p("content").trim().isEmpty() && level == 0) {
			return fail("请填写完整");
		}
		Rating g = new Rating();
		g.id = s.newId();
		g.student = st.id;
		g.parent = p.id;
		g.content = r.p("content");
		g.level = String.valueOf(level);
		g.time = SchoolServer.now();
		s.ratings.add(g);
		return ok();
	}

	/** parentid: data[] = the ratings of that parent, latest first {fnvrnokename (the child), fintlevel, fnvrcontent, fdtmdatetime}. */
	static Object ratingsOfParent(State s, Req r) {
		List<Object> rows = new ArrayList<>();
		for (int i = s.ratings.size() - 1; i >= 0; i--) {
			Rating g = s.ratings.get(i);
			if (g.parent.equals(r.p("parentid"))) {
				User st = s.user(g.student);
				rows.add(row("fnvrnokename", st == null ? "" : st.nickname, "fnvrrealname", st == null ? "" : st.realname,
						"fintlevel", g.level, "fnvrcontent", g.content, "fdtmdatetime", g.time));
			}
		}
		return rows.isEmpty() ? fail("暂无评价") : ok(rows);
	}

	private static User teacher(State s, String id) {
		User t = s.user(id);
		return t != null && State.ROLE_TEACHER.equals(t.role) ? t : null;
	}

	/** How parent p is related to the student, or null when p is not the student's parent. */
	private static String relation(User p, String studentId) {
		for (Child c : p.children) {
			if (c.id.equals(studentId)) {
				return c.relation == null ? "" : c.relation;
			}
		}
		return null;
	}

	/** Whole stars 0..5 from "3" or "3.0"; -1 when it is not one. */
	private static int level(String text) {
		return whole(text, 5);
	}

	/** A whole number 0..max from text; -1 when it is not one. */
	private static int whole(String text, int max) {
		try {
			double d = Double.parseDouble(text.trim());
			return d >= 0 && d <= max && d == Math.floor(d) ? (int) d : -1;
		} catch (NumberFormatException | NullPointerException e) {
			return -1;
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return text;
		}
	}
}

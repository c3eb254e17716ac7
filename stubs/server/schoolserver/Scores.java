/*
 * Stand-in for the school server's score calls (serverapi/results): the exams of a user's school
 * and grade (gettestlist), the classes of an exam (testclasslist), the students of a class
 * (getstulist) and the results of a class or of one student in an exam (getscoreinfobyps). Totals
 * and ranks are computed from the exams' scores; a tie shares a rank (1, 1, 3).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import schoolserver.State.Clazz;
import schoolserver.State.Exam;
import schoolserver.State.Score;
import schoolserver.State.User;

final class Scores {

	private Scores() {
	}

	static void register(SchoolServer s) {
		s.on("results", "gettestlist", Scores::examList);
		s.on("results", "testclasslist", Scores::examClasses);
		s.on("results", "getstulist", Scores::classStudents);
		s.on("results", "getscoreinfobyps", Scores::results);
	}

	/**
	 * schoolid, accountid (a teacher or a student; a parent sends the child's), roleid, testgrade:
	 * data[] = ExamInfo rows {st_id, stname, stdate, isschooltest, subname}, newest first: the
	 * school tests of that grade and the class tests of the account's classes.
	 */
	static Object examList(State s, Req r) {
		User u = s.user(r.p("accountid"));
		if (u == null) {
			return fail("账号不存在");
		}
		if (!s.school.id.equals(r.p("schoolid"))) {
			return fail("学校不存在");
		}
		List<String> mine = State.ROLE_TEACHER.equals(u.role) ? s.classesOf(u) : Collections.singletonList(u.classid);
		List<Exam> exams = new ArrayList<>();
		for (Exam e : s.exams) {
			boolean ours = "1".equals(e.schooltest) || !Collections.disjoint(classes(s, e), mine);
			if (e.grade.equals(r.p("testgrade")) && ours) {
				exams.add(e);
			}
		}
		exams.sort((a, b) -> b.date.compareTo(a.date));
		List<Object> rows = new ArrayList<>();
		for (Exam e : exams) {
			rows.add(row("st_id", e.id, "stname", e.name, "stdate", e.date, "isschooltest", e.schooltest,
					"subname", s.subjectName(e.subject)));
		}
		return ok(rows);
	}

	/** schoolid, examid: data[] = ExamDetail rows {pk_t_cm_class, fnvrname, fnvrgrade} of the classes that sat the exam. */
	static Object examClasses(State s, Req r) {
		Exam e = exam(s, r.p("examid"));
		if (e == null || !s.school.id.equals(r.p("schoolid"))) {
			return fail("考试不存在");
		}
		List<Object> rows = new ArrayList<>();
		for (String id : classes(s, e)) {
			Clazz c = s.clazz(id);
			rows.add(row("pk_t_cm_class", c.id, "fnvrname", c.name, "fnvrgrade", c.grade));
		}
		return ok(rows);
	}

	/** classid, begin, end: data[] = ExamStudentInfo rows of the class's students (allnum = all of them). */
	static Object classStudents(State s, Req r) {
		if (s.clazz(r.p("classid")) == null) {
			return fail("班级不存在");
		}
		List<User> all = s.students(r.p("classid"));
		List<Object> rows = new ArrayList<>();
		for (User u : page(all, r.p("begin"), r.p("end"))) {
			rows.add(row("pk_t_ac_student", u.id, "fnvrstuschid", u.schoolno, "fnvrloginname", u.login,
					"fnvrrealname", u.realname, "fnvrsex", u.sex, "fnvraddress", u.address, "fnvrnokename", u.nickname,
					"fnvrtelphone", u.phone, "birthdate", u.birthdate, "allnum", String.valueOf(all.size())));
		}
		return ok(rows);
	}

	/**
	 * examid, classid, isschooltest, accountid ("-1" = every student of classid), begin, end. Each
	 * result is a ScoreInfo row {num, pk_t_ac_account, totalscore, graderanking, fnvrrealname,
	 * scoretea (the total), classrankingtea, fnvrstuschid, allnum}; unless isschooltest is "0" it also
	 * holds scoreinfo[{subname, score}] and TotalScore, ClassRanking, GradeRanking. One student
	 * without a score in the exam: flag 0.
	 */
	static Object results(State s, Req r) {
		Exam e = exam(s, r.p("examid"));
		if (e == null) {
			return fail("考试不存在");
		}
		Map<String, BigDecimal> totals = new LinkedHashMap<>();
		for (Score sc : e.scores) {
			BigDecimal old = totals.get(sc.student);
			totals.put(sc.student, (old == null ? BigDecimal.ZERO : old).add(new BigDecimal(sc.score.trim())));
		}
		List<User> who = new ArrayList<>();
		String account = r.p("accountid", "-1");
		if (account.isEmpty() || account.equals("-1")) {
			for (User u : s.students(r.p("classid"))) {
				if (totals.containsKey(u.id)) {
					who.add(u);
				}
			}
		} else if (totals.containsKey(account)) {
			who.add(s.user(account));
		} else {
			return fail("暂无成绩");
		}
		boolean detail = !"0".equals(r.p("isschooltest"));
		List<Object> rows = new ArrayList<>();
		for (User u : page(who, r.p("begin"), r.p("end"))) {
			String total = totals.get(u.id).stripTrailingZeros().toPlainString();
			String classRank = rank(s, totals, u, true), gradeRank = rank(s, totals, u, false);
			Map<String, Object> m = row("num", String.valueOf(who.indexOf(u) + 1), "pk_t_ac_account", u.id, "totalscore", total,
					"graderanking", gradeRank, "fnvrrealname", u.realname, "scoretea", total,
					"classrankingtea", classRank, "fnvrstuschid", u.schoolno, "allnum", String.valueOf(who.size()));
			if (detail) {
				List<Object> subjects = new ArrayList<>();
				for (Score sc : e.scores) {
					if (sc.student.equals(u.id)) {
						subjects.add(row("subname", s.subjectName(sc.subject), "score", sc.score));
					}
				}
				m.put("scoreinfo", subjects);
				m.put("TotalScore", total);
				m.put("ClassRanking", classRank);
				m.put("GradeRanking", gradeRank);
			}
			rows.add(m);
		}
		return ok(rows);
	}

	/** 1 + the number of students (of u's class, or all who sat the exam) with a higher total. */
	private static String rank(State s, Map<String, BigDecimal> totals, User u, boolean inClass) {
		int higher = 0;
		for (Map.Entry<String, BigDecimal> t : totals.entrySet()) {
			User other = s.user(t.getKey());
			boolean counts = !inClass || other != null && other.classid.equals(u.classid);
			if (counts && t.getValue().compareTo(totals.get(u.id)) > 0) {
				higher++;
			}
		}
		return String.valueOf(higher + 1);
	}

	private static Exam exam(State s, String id) {
		for (Exam e : s.exams) {
			if (e.id.equals(id)) {
				return e;
			}
		}
		return null;
	}

	/** Ids of the classes whose students have a score in the exam, in the school's order of classes. */
	private static List<String> classes(State s, Exam e) {
		List<String> out = new ArrayList<>();
		for (Clazz c : s.classes) {
			for (Score sc : e.scores) {
				User u = s.user(sc.student);
				if (u != null && u.classid.equals(c.id) && !out.contains(c.id)) {
					out.add(c.id);
				}
			}
		}
		return out;
	}

	/** Rows begin..end (0-based, both included); a begin that is negative or not a number means all rows. */
	private static <T> List<T> page(List<T> rows, String begin, String end) {
		int b, e;
		try {
			b = Integer.parseInt(begin);
			e = Integer.parseInt(end);
		} catch (NumberFormatException x) {
			return rows;
		}
		return b < 0 ? rows : rows.subList(Math.min(b, rows.size()), Math.min(Math.max(b, e + 1), rows.size()));
	}
}

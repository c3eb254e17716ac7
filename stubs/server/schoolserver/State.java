/*
 * Stand-in for the school server's database: everything the server knows, in memory, loaded from
 * schoolserver/seed.json at start (gson maps the seed's keys to the fields below). Ids are strings.
 */
package schoolserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class State {

	public static final String ROLE_TEACHER = "3", ROLE_STUDENT = "4", ROLE_PARENT = "5";

	public static final class School {
		public String id, name, area;
		/** Name of a picture the server serves from its file store, or "". */
		public String picture = "";
	}

	public static final class Subject {
		public String id, name;
	}

	public static final class Clazz {
		public String id, name, grade;
		/** Account ids of the head teacher and of the class monitor (a student). */
		public String headmaster = "", monitor = "";
		public List<String> subjects = new ArrayList<>();
	}

	/** One subject a teacher teaches in one class. */
	public static final class Teaching {
		public String id, classid, subid;
	}

	/** A child of a parent: the student's account id and how the parent is related (e.g. 父亲). */
	public static final class Child {
		public String id, relation;
		public String primary = "1";
	}

	public static final class User {
		public String id, login, password, role;
		public String nickname = "", realname = "", phone = "", address = "", headimg = "";
		/** Index of the built-in head picture, "0".."22". */
		public String head = "0";
		/** Students: class, school number, sex, birth date. */
		public String classid = "", schoolno = "", sex = "", birthdate = "";
		/** Teachers. */
		public List<Teaching> teaches = new ArrayList<>();
		/** Parents. */
		public List<Child> children = new ArrayList<>();
	}

	public static final class Version {
		public String version, file;
		/** 0 = optional update, anything else = forced. */
		public int need;
	}

	public static final class Score {
		public String student, subject, score;
	}

	public static final class Exam {
		public String id, name, date, grade;
		/** "1" school exam (all subjects), "0" class test of one subject. */
		public String schooltest = "1", subject = "";
		public List<Score> scores = new ArrayList<>();
	}

	/** A head news item: picture in the file store, page served at url(). */
	public static final class News {
		public String id, title, picture, text = "";

		public String url() {
			return SchoolServer.url("news/" + id);
		}
	}

	/**
	 * A notice: totype (finttotype) "0" system, "1" school, "2" class (then for classids); school is
	 * the school id ("" = the server's school); audience as sendnotice's type: "0" everyone, "1"
	 * teachers, "2" parents and students. content is plain text (answers URI-encode it); time is
	 * "yyyy-MM-dd HH:mm:ss", so later notices sort after earlier ones.
	 */
	public static final class Notice {
		public String id, sender, totype, title, content, time;
		public String school = "", audience = "0";
		public List<String> classids = new ArrayList<>();
		/** Ids of files in the file store. */
		public List<String> files = new ArrayList<>();
		/** Seconds of each voice file, by file id. */
		public Map<String, String> lens = new HashMap<>();
	}

	/**
	 * A homework post of a teacher to one class: title as the app sends it (e.g. 语文作业), plain
	 * content, time "yyyy-MM-dd HH:mm:ss".
	 */
	public static final class Homework {
		public String id, teacher, classid, subid, title, content, time;
		/** Ids of files in the file store, in upload order. */
		public List<String> files = new ArrayList<>();
		/** Length in whole seconds of each voice file, by file id. */
		public Map<String, String> lens = new HashMap<>();
	}

	public static final class Evaluation {
		public String id, teacher, student, content, level, time;
	}

	/** A portal page (datainteraction/buttonurl): name as the app's button name, e.g. xiaoyuanzixun. */
	public static final class Portal {
		public String name, title, text = "";
	}

	/** An app offered on the watch-app screen (update.ashx appdownload); file = package name in the file store. */
	public static final class App {
		public String id, name, file;
	}

	/** A feedback text sent from the settings (datainteraction/feedback). */
	public static final class Feedback {
		public String id, account, content, time;
	}

	/** A student's rating of a parent (the parent index): level "0".."5", content as sent. */
	public static final class Rating {
		public String id, student, parent, content, level, time;
	}

	public School school = new School();
	public List<Subject> subjects = new ArrayList<>();
	public List<Clazz> classes = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public Version version = new Version();
	public List<Exam> exams = new ArrayList<>();
	/** Per class id: 8 periods, each with 5 days (Monday..Friday) of subject ids ("" = free). */
	public Map<String, List<List<String>>> timetables = new HashMap<>();
	public List<News> headnews = new ArrayList<>();
	public List<Notice> notices = new ArrayList<>();
	public List<Homework> homework = new ArrayList<>();
	public List<Evaluation> evaluations = new ArrayList<>();
	public List<Portal> portal = new ArrayList<>();
	public List<App> apps = new ArrayList<>();
	public List<Feedback> feedback = new ArrayList<>();
	/** Password reset codes by login name (Registration/getverification), standing in for the SMS a user reads. */
	public Map<String, String> resetCodes = new HashMap<>();
	public List<Rating> ratings = new ArrayList<>();

	/** Push registration id per account id (Login/loginimei). */
	public Map<String, String> imeis = new HashMap<>();
	/** Accounts logged in and not logged out; every logout (account id) in order. */
	public Set<String> online = new LinkedHashSet<>();
	public List<String> logouts = new ArrayList<>();
	/** Registration codes sent by "SMS" per phone number, and the phone each account asked one for. */
	public Map<String, String> smsCodes = new HashMap<>(), smsAccounts = new HashMap<>();
	/** Uploads and the server's own files. */
	public transient FileStore files = new FileStore();
	private int lastId = 10000;

	/** Reads the seed from the class path and puts its pictures into the file store. */
	static State load() {
		try (InputStream in = State.class.getResourceAsStream("seed.json")) {
			if (in == null) {
				throw new IllegalStateException("schoolserver/seed.json not on the class path");
			}
			Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
			State s = new Gson().fromJson(r, State.class);
			s.addPicture(s.school.picture);
			for (News n : s.headnews) {
				s.addPicture(n.picture);
			}
			return s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void addPicture(String name) {
		if (name != null && !name.isEmpty() && files.named(name) == null) {
			files.add(name, null, FileStore.picture(name));
		}
	}

	/** A fresh id for a new record. */
	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public User user(String id) {
		for (User u : users) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	public User byLogin(String login) {
		for (User u : users) {
			if (u.login.equals(login)) {
				return u;
			}
		}
		return null;
	}

	public Clazz clazz(String id) {
		for (Clazz c : classes) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	public Subject subject(String id) {
		for (Subject s : subjects) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	public String subjectName(String id) {
		Subject s = subject(id);
		return s == null ? "" : s.name;
	}

	/** Real name of an account, "" if unknown. */
	public String realname(String id) {
		User u = user(id);
		return u == null ? "" : u.realname;
	}

	/** Students of a class. */
	public List<User> students(String classid) {
		List<User> out = new ArrayList<>();
		for (User u : users) {
			if (ROLE_STUDENT.equals(u.role) && u.classid.equals(classid)) {
				out.add(u);
			}
		}
		return out;
	}

	/** Class ids a teacher teaches in, each once, in order. */
	public List<String> classesOf(User teacher) {
		List<String> out = new ArrayList<>();
		for (Teaching t : teacher.teaches) {
			if (!out.contains(t.classid)) {
				out.add(t.classid);
			}
		}
		return out;
	}

	/** Parents that have this student as a child. */
	public List<User> parents(String studentId) {
		List<User> out = new ArrayList<>();
		for (User u : users) {
			for (Child c : u.children) {
				if (c.id.equals(studentId)) {
					out.add(u);
				}
			}
		}
		return out;
	}
}

/*
 * Stand-in for the school server's account calls: app version check (Update/appupdate), login
 * (Login/logininit, loginimei, dropoutlogin) and the chat token (RongIM/gettoken).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import schoolserver.State.Child;
import schoolserver.State.Clazz;
import schoolserver.State.Teaching;
import schoolserver.State.User;

final class Accounts {

	private Accounts() {
	}

	static void register(SchoolServer s) {
		s.on("Update", "appupdate", Accounts::appUpdate);
		s.on("Login", "logininit", Accounts::login);
		s.on("Login", "loginimei", Accounts::loginImei);
		s.on("Login", "dropoutlogin", Accounts::logout);
		s.on("RongIM", "gettoken", Accounts::token);
	}

	/** version, style: flag 1 with the package URL only when the server's version is newer. */
	static Object appUpdate(State s, Req r) {
		State.Version v = s.version;
		if (v == null || v.version == null || compareVersions(v.version, r.p("version")) <= 0) {
			return fail("已是最新版本");
		}
		String name = v.file == null || v.file.isEmpty() ? "app-" + v.version + ".apk" : v.file;
		FileStore.Item apk = s.files.named(name);
		if (apk == null) {
			apk = s.files.add(name, null, FileStore.appPackage(v.version));
		}
		return ok(row("fnvrneed", v.need, "fnvrversion", v.version, "fnvrversionurl", s.files.url(apk)));
	}

	/** Compares dotted versions number by number ("1.10" > "1.9", "1.0" == "1"). */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("^(\\d*).*$", "$1") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/** The user with that login name and password, or null. */
	static User check(State s, String login, String password) {
		User u = s.byLogin(login);
		return u != null && u.password.equals(password) ? u : null;
	}

	/** account, password, roleid ("-1" = the account's own role). */
	static Object login(State s, Req r) {
		User u = s.byLogin(r.p("account"));
		if (u == null) {
			return fail("账号不存在");
		}
		if (!u.password.equals(r.p("password"))) {
			return fail("密码错误");
		}
		String role = r.p("roleid", "-1");
		if (!role.equals("-1") && !role.equals(u.role)) {
			return fail("该账号没有此身份");
		}
		s.online.add(u.id);
		Map<String, Object> m = person(u);
		List<String> classids = new ArrayList<>();
		List<Object> classes = new ArrayList<>();
		List<Object> children = new ArrayList<>();
		if (State.ROLE_TEACHER.equals(u.role)) {
			for (Teaching t : u.teaches) {
				Clazz cl = s.clazz(t.classid);
				if (cl == null) {
					continue;
				}
				if (!classids.contains(cl.id)) {
					classids.add(cl.id);
				}
				Map<String, Object> c = classRow(s, cl, "");
				c.put("pk_t_cm_terchaertosub", t.id);
				c.put("fintsubid", t.subid);
				c.put("subname", s.subjectName(t.subid));
				classes.add(c);
			}
		} else if (State.ROLE_PARENT.equals(u.role)) {
			for (Child ch : u.children) {
				User kid = s.user(ch.id);
				if (kid == null) {
					continue;
				}
				Map<String, Object> k = person(kid);
				k.put("fnvrappellation", ch.relation);
				k.put("isdefault", children.isEmpty() ? "1" : "0");
				k.put("isprimaryaccount", ch.primary);
				k.put("allclass", studentClasses(s, kid));
				children.add(k);
				if (classids.isEmpty() && s.clazz(kid.classid) != null) {
					classids.add(kid.classid);
				}
			}
		} else if (s.clazz(u.classid) != null) {
			classids.add(u.classid);
		}
		if (State.ROLE_TEACHER.equals(u.role) && classids.size() > 1) {
			// one class: the app uses fintclassid as the push alias (no commas) and as the class of the session
			String main = classids.get(0);
			for (String id : classids) {
				if (u.id.equals(s.clazz(id).headmaster)) {
					main = id;
					break;
				}
			}
			classids = Collections.singletonList(main);
		}
		List<String> names = new ArrayList<>();
		for (String id : classids) {
			names.add(s.clazz(id).name);
		}
		m.put("fintclassid", String.join(",", classids));
		m.put("classname", String.join(",", names));
		m.put("fintschoolid", s.school.id);
		m.put("schoolname", s.school.name);
		m.put("schoolarea", s.school.area);
		m.put("schoolurls", s.files.url(s.school.picture));
		m.put("fnvrtoken", "");
		m.put("allrole", Collections.singletonList(row("pk_t_cm_role", u.role, "isdefault", "1")));
		if (State.ROLE_PARENT.equals(u.role)) {
			m.put("allchild", children);
		} else {
			m.put("allclass", State.ROLE_TEACHER.equals(u.role) ? classes : studentClasses(s, u));
		}
		return ok(m);
	}

	/** The account fields shared by the login answer and its children (LoginReturn, Login_return_child). */
	static Map<String, Object> person(User u) {
		return row("pk_t_ac_account", u.id, "fnvrloginname", u.login, "fintroleid", u.role,
				"fnvrnokename", u.nickname, "fnvrtelphone", u.phone, "fnvraddress", u.address,
				"fnvrrealname", u.realname, "finthead", u.head, "fnvrheadimg", u.headimg);
	}

	/** A Login_return_class row for a class (subject fields empty). */
	static Map<String, Object> classRow(State s, Clazz c, String childid) {
		return row("pk_t_cm_terchaertosub", "", "childid", childid, "classid", c.id, "classname", c.name,
				"fnvrgrade", c.grade, "fintheadmasterid", c.headmaster, "fnvrheadmastername", s.realname(c.headmaster),
				"fintmonitor", c.monitor, "fintsubid", "", "subname", "", "schoolid", s.school.id,
				"schoolname", s.school.name, "schoolarea", s.school.area, "schoolurls", s.files.url(s.school.picture));
	}

	private static List<Object> studentClasses(State s, User student) {
		List<Object> out = new ArrayList<>();
		Clazz c = s.clazz(student.classid);
		if (c != null) {
			out.add(classRow(s, c, student.id));
		}
		return out;
	}

	/** accountid, imei: keeps the push registration id. */
	static Object loginImei(State s, Req r) {
		if (s.user(r.p("accountid")) == null) {
			return fail("账号不存在");
		}
		s.imeis.put(r.p("accountid"), r.p("imei"));
		return ok();
	}

	/** accountid: records the logout. */
	static Object logout(State s, Req r) {
		if (s.user(r.p("accountid")) == null) {
			return fail("账号不存在");
		}
		s.online.remove(r.p("accountid"));
		s.logouts.add(r.p("accountid"));
		return ok();
	}

	/** account (login name), password: data[0].object = the chat token of that account. */
	static Object token(State s, Req r) {
		User u = check(s, r.p("account"), r.p("password"));
		return u == null ? fail("账号或密码错误") : ok(row("object", tokenOf(u)));
	}

	/** The chat token: login name + ":" + account id (the chat user id is the login name, before the ":"). */
	static String tokenOf(User u) {
		return u.login + ":" + u.id;
	}
}

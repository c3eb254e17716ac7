/*
 * Stand-in for the school server's registration of a parent account (Registration servlet):
 * whether an account name is free (getAccount), the SMS code for a phone (regverification; the
 * "SMS" is a console line and State.smsCodes), its check (contrastvercode), the student looked up
 * by account (getchildinfo), the relation to that student (verrelation) and the new parent bound to
 * the student (registrationaccount).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.security.SecureRandom;
import java.util.Random;

import schoolserver.State.Child;
import schoolserver.State.User;

final class Registration {

	private static final Random RANDOM = new SecureRandom();

	private Registration() {
	}

	static void register(SchoolServer s) {
		s.on("Registration", "getAccount", Registration::accountFree);
		s.on("Registration", "regverification", Registration::sendCode);
		s.on("Registration", "contrastvercode", Registration::checkCode);
		s.on("Registration", "getchildinfo", Registration::child);
		s.on("Registration", "verrelation", Registration::relation);
		s.on("Registration", "registrationaccount", Registration::create);
	}

	/** account: flag 1 when no account has that name. */
	static Object accountFree(State s, Req r) {
		return s.byLogin(r.p("account")) != null ? fail("该账号已被注册") : ok();
	}

	/** Account (capital A, as the app sends it), telphone: sends a new 6-digit code to the phone. */
	static Object sendCode(State s, Req r) {
		String account = r.p("Account"), phone = r.p("telphone");
		if (account.isEmpty() || s.byLogin(account) != null) {
			return fail("该账号已被注册");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.smsCodes.put(phone, code);
		s.smsAccounts.put(account, phone);
		System.out.println("school server: SMS to " + phone + ": 您的注册验证码：" + code);
		return row("flag", 1, "Info", "验证码已发送");
	}

	/** True when the code is the one last sent for this account (and, if given, to this phone). */
	private static boolean codeFits(State s, String account, String phone, String code) {
		String sentTo = s.smsAccounts.get(account);
		return sentTo != null && (phone == null || phone.equals(sentTo)) && code.equals(s.smsCodes.get(sentTo));
	}

	/** account, vercode. */
	static Object checkCode(State s, Req r) {
		if (!s.smsAccounts.containsKey(r.p("account"))) {
			return fail("请先获取验证码");
		}
		return codeFits(s, r.p("account"), null, r.p("vercode")) ? row("flag", 1, "Info", "验证成功") : fail("验证码错误");
	}

	/** A student by account id or by login name, or null. */
	private static User student(State s, String key) {
		User u = s.user(key);
		if (u == null) {
			u = s.byLogin(key);
		}
		return u != null && State.ROLE_STUDENT.equals(u.role) ? u : null;
	}

	/** childaccount (login name): data[0] = {pk_t_ac_account, fnvrrealname, fnvrname (class)}. */
	static Object child(State s, Req r) {
		User u = s.byLogin(r.p("childaccount"));
		if (u == null || !State.ROLE_STUDENT.equals(u.role)) {
			return fail("学生账号不存在");
		}
		State.Clazz c = s.clazz(u.classid);
		return ok(row("pk_t_ac_account", u.id, "fnvrrealname", u.realname, "fnvrname", c == null ? "" : c.name));
	}

	/** Why this relation to the student cannot be taken, or null when it can. */
	private static String relationRefused(State s, User student, String appellation) {
		if (student == null) {
			return "学生账号不存在";
		}
		if (appellation.isEmpty() || appellation.length() > 10) {
			return "亲子关系应为1-10个字";
		}
		for (User p : s.parents(student.id)) {
			for (Child c : p.children) {
				if (c.id.equals(student.id) && appellation.equals(c.relation)) {
					return "该学生已有家长以“" + appellation + "”身份注册";
				}
			}
		}
		return null;
	}

	/** childaccountid (account id, or the login name the app sends for a typed relation), appellation. */
	static Object relation(State s, Req r) {
		String refused = relationRefused(s, student(s, r.p("childaccountid")), r.p("appellation").trim());
		return refused != null ? fail(refused) : row("flag", 1, "Info", "关系可用");
	}

	/** account, password, childaccountid, appellation, vercode, telphone: a new parent of that student. */
	static Object create(State s, Req r) {
		String account = r.p("account"), phone = r.p("telphone"), appellation = r.p("appellation").trim();
		if (!account.matches("[a-zA-Z0-9]{6,20}") || s.byLogin(account) != null) {
			return fail("该账号不可用");
		}
		if (r.p("password").length() < 6) {
			return fail("密码不能少于6位");
		}
		if (!codeFits(s, account, phone, r.p("vercode"))) {
			return fail("验证码错误");
		}
		User student = student(s, r.p("childaccountid"));
		String refused = relationRefused(s, student, appellation);
		if (refused != null) {
			return fail(refused);
		}
		User u = new User();
		u.id = s.newId();
		u.login = account;
		u.password = r.p("password");
		u.role = State.ROLE_PARENT;
		u.phone = phone;
		Child c = new Child();
		c.id = student.id;
		c.relation = appellation;
		c.primary = s.parents(student.id).isEmpty() ? "1" : "0";
		u.children.add(c);
		s.users.add(u);
		s.smsAccounts.remove(account);
		s.smsCodes.remove(phone);
		return row("flag", 1, "Info", "注册成功");
	}
}

/*
 * Stand-in for the school server's calls behind the personal centre: profile changes
 * (datamodifi/headmodify, nokemodify, telmodify, pwdmodify), the forgotten password
 * (Registration/findtelphone, getverification, findpassword; the code "sent by SMS" is printed on
 * the console and kept in State.resetCodes), feedback (datainteraction/feedback), the portal pages
 * (datainteraction/buttonurl and the pages at /serverapi/portal) and the watch apps
 * (commond/update.ashx appdownload, packages served from the file store).
 */
package schoolserver;

import static schoolserver.SchoolServer.fail;
import static schoolserver.SchoolServer.ok;
import static schoolserver.SchoolServer.row;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import schoolserver.State.App;
import schoolserver.State.Feedback;
import schoolserver.State.News;
import schoolserver.State.Portal;
import schoolserver.State.User;

final class Profile {

	/** The page of the button the app appends the login name to. */
	static final String NEWS_BUTTON = "xiaoyuanzixun";
	private static final SecureRandom RANDOM = new SecureRandom();

	private Profile() {
	}

	static void register(SchoolServer s) {
		s.on("datamodifi", "headmodify", Profile::head);
		s.on("datamodifi", "nokemodify", Profile::nickname);
		s.on("datamodifi", "telmodify", Profile::phone);
		s.on("datamodifi", "pwdmodify", Profile::password);
		s.on("Registration", "findtelphone", Profile::findPhone);
		s.on("Registration", "getverification", Profile::sendCode);
		s.on("Registration", "findpassword", Profile::resetPassword);
		s.on("datainteraction", "feedback", Profile::feedback);
		s.on("datainteraction", "buttonurl", Profile::buttonUrls);
		s.on("portal", "page", Profile::page);
		s.on("commond/update.ashx", "appdownload", Profile::apps);
	}

	/** account (login name), headid: the built-in head picture 0..22. */
	static Object head(State s, Req r) {
		User u = s.byLogin(r.p("account"));
		if (u == null) {
			return fail("账号不存在");
		}
		if (!r.p("headid").matches("\\d{1,2}") || Integer.parseInt(r.p("headid")) > 22) {
			return fail("头像不存在");
		}
		u.head = String.valueOf(Integer.parseInt(r.p("headid")));
		return ok();
	}

	/** account (login name), savekey (not checked: the server issues none), nokename: 1..16 characters. */
	static Object nickname(State s, Req r) {
		User u = s.byLogin(r.p("account"));
		if (u == null) {
			return fail("账号不存在");
		}
		String name = r.p("nokename").trim();
		if (name.isEmpty() || name.length() > 16) {
			return fail("昵称的字符长度应在1-16位");
		}
		u.nickname = name;
		return ok();
	}

	/** account (login name), telphone: an 11-digit mobile number no other account has. */
	static Object phone(State s, Req r) {
		User u = s.byLogin(r.p("account"));
		if (u == null) {
			return fail("账号不存在");
		}
		String tel = r.p("telphone").trim();
		if (!tel.matches("1\\d{10}")) {
			return fail("手机号码格式不对");
		}
		for (User other : s.users) {
			if (other != u && tel.equals(other.phone)) {
				return fail("该号码已绑定其他账号");
			}
		}
		u.phone = tel;
		return ok();
	}

	/** account (login name), oldPassword, newPassword. */
	static Object password(State s, Req r) {
		User u = Accounts.check(s, r.p("account"), r.p("oldPassword"));
		if (u == null) {
			return fail("当前密码不正确");
		}
		return setPassword(u, r.p("newPassword"));
	}

	private static Map<String, Object> setPassword(User u, String password) {
		if (!password.matches("[\\da-zA-Z]{6,20}")) {
			return fail("密码应为6-20位字母或数字");
		}
		u.password = password;
		return ok();
	}

	/** account (login name): data[0].object = the phone number bound to it. */
	static Object findPhone(State s, Req r) {
		User u = s.byLogin(r.p("account").trim());
		if (u == null) {
			return fail("账号不存在");
		}
		return u.phone.isEmpty() ? fail("该账号没有绑定手机号码") : ok(row("object", u.phone));
	}

	/** account (login name): makes a 6-digit code and "texts" it to the account's phone (the console). */
	static Object sendCode(State s, Req r) {
		User u = s.byLogin(r.p("account").trim());
		if (u == null || u.phone.isEmpty()) {
			return fail(u == null ? "账号不存在" : "该账号没有绑定手机号码");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.resetCodes.put(u.login, code);
		System.out.println("school server: SMS to " + u.phone + ": 您的验证码：" + code + "，用于找回密码。");
		return ok();
	}

	/** account (login name), password (the new one), vercode: the last code sent for that account, used once. */
	static Object resetPassword(State s, Req r) {
		User u = s.byLogin(r.p("account").trim());
		String code = u == null ? null : s.resetCodes.get(u.login);
		if (code == null || !code.equals(r.p("vercode").trim())) {
			return fail("验证码错误");
		}
		Map<String, Object> answer = setPassword(u, r.p("password"));
		if (answer.get("flag").equals(1)) {
			s.resetCodes.remove(u.login);
		}
		return answer;
	}

	/** account (the account id), content: kept with the time. */
	static Object feedback(State s, Req r) {
		if (s.user(r.p("account")) == null) {
			return fail("账号不存在");
		}
		if (r.p("content").trim().isEmpty()) {
			return fail("反馈内容不能为空");
		}
		Feedback f = new Feedback();
		f.id = s.newId();
		f.account = r.p("account");
		f.content = r.p("content").trim();
		f.time = SchoolServer.now();
		s.feedback.add(f);
		return ok();
	}

	/** data[] = {buttonname, buttonurl} of every portal page; the news page's URL ends in "account=". */
	static Object buttonUrls(State s, Req r) {
		List<Object> rows = new ArrayList<>();
		for (Portal p : s.portal) {
			String url = SchoolServer.url("serverapi/portal?action=page&name=" + p.name);
			rows.add(row("buttonname", p.name, "buttonurl", NEWS_BUTTON.equals(p.name) ? url + "&account=" : url));
		}
		return rows.isEmpty() ? fail("暂无页面") : ok(rows);
	}

	/** name, account (optional login name): the portal page; the news page lists the head news. */
	static Object page(State s, Req r) {
		Portal found = null;
		for (Portal p : s.portal) {
			if (p.name.equals(r.p("name"))) {
				found = p;
			}
		}
		if (found == null) {
			return "<html><body>没有这个页面</body></html>";
		}
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(SchoolServer.html(found.title))
				.append("</title></head><body><h1>").append(SchoolServer.html(found.title)).append("</h1>");
		User u = s.byLogin(r.p("account"));
		if (u != null) {
			b.append("<p>").append(SchoolServer.html(u.nickname)).append("，你好！</p>");
		}
		b.append("<p>").append(SchoolServer.html(found.text)).append("</p>");
		if (NEWS_BUTTON.equals(found.name)) {
			b.append("<ul>");
			for (News n : s.headnews) {
				b.append("<li><a href=\"").append(n.url()).append("\">").append(SchoolServer.html(n.title)).append("</a></li>");
			}
			b.append("</ul>");
		}
		return b.append("</body></html>").toString();
	}

	/** account (the account id): data[] = {appname, appid, appurl} of the watch apps. */
	static Object apps(State s, Req r) {
		if (s.user(r.p("account")) == null) {
			return fail("账号不存在");
		}
		List<Object> rows = new ArrayList<>();
		for (App a : s.apps) {
			FileStore.Item apk = s.files.named(a.file);
			if (apk == null) {
				apk = s.files.add(a.file, null, FileStore.appPackage(a.name));
			}
			rows.add(row("appname", a.name, "appid", a.id, "appurl", s.files.url(apk)));
		}
		return ok(rows);
	}
}

/*
 * Stand-in for the school server the app talks to: a small HTTP server (JDK com.sun.net.httpserver)
 * on 127.0.0.1, port 8613 (/serverapi/<Servlet>, form or multipart POSTs and GETs with "action";
 * /files/ for stored files; /news/ for head news pages) and port 2518 (.ashx GETs under /commond/
 * and /functionmoduel/, action in the query). It keeps its state in memory (see State) and answers
 * every call from it through a registry of (servlet, action) handlers.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SchoolServer {

	/** 127.0.0.1, or the loopback address in the system property server.host (the app is pointed at the same one). */
	public static final String HOST = System.getProperty("server.host", "127.0.0.1");
	public static final int API_PORT = 8613, ASHX_PORT = 2518;

	/** One server action. Answers a Map/List/bean (sent as JSON), a String (sent as HTML) or a FileStore.Item (its bytes). */
	public interface Action {
		Object run(State s, Req r) throws Exception;
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static SchoolServer running;

	private final Map<String, Action> actions = new HashMap<>();
	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "schoolserver");
		t.setDaemon(true);
		return t;
	});
	private State state = State.load();

	private SchoolServer() {
		Accounts.register(this);
		Main.register(this);
		Scores.register(this);
		Profile.register(this);
		Schedules.register(this);
		Notices.register(this);
		Registration.register(this);
		Homeworks.register(this);
	}

	/**
	 * Registers a handler. servlet is the path below the port's root as the app writes it:
	 * "Login" for 8613 /serverapi/Login, "commond/update.ashx" for 2518; action "" = none sent.
	 */
	public void on(String servlet, String action, Action a) {
		actions.put(servlet + "?" + action, a);
	}

	/** Starts the server on both ports with the seed's state, or returns the one already running. */
	public static synchronized SchoolServer start() {
		if (running == null) {
			SchoolServer s = new SchoolServer();
			try {
				HttpServer api = HttpServer.create(new InetSocketAddress(HOST, API_PORT), 0);
				s.servers.add(api);
				api.createContext("/serverapi/", ex -> s.serve(ex, ex.getRequestURI().getPath().substring("/serverapi/".length())));
				api.createContext("/files/", s::file);
				api.createContext("/news/", s::news);
				HttpServer ashx = HttpServer.create(new InetSocketAddress(HOST, ASHX_PORT), 0);
				s.servers.add(ashx);
				ashx.createContext("/", ex -> s.serve(ex, ex.getRequestURI().getPath().substring(1)));
			} catch (IOException e) {
				s.close();
				throw new IllegalStateException("school server: cannot bind " + HOST + ":" + API_PORT + "/" + ASHX_PORT, e);
			}
			for (HttpServer h : s.servers) {
				h.setExecutor(s.pool);
				h.start();
			}
			running = s;
		}
		return running;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.close();
			running = null;
		}
	}

	private void close() {
		for (HttpServer h : servers) {
			h.stop(0);
		}
		pool.shutdownNow();
	}

	/** The running server's state (tests may read and change it). */
	public static State state() {
		SchoolServer s = running;
		if (s == null) {
			throw new IllegalStateException("school server not started");
		}
		return s.state;
	}

	/** Puts the running server back to the seed's state (uploads dropped). */
	public static void reset() {
		SchoolServer s = start();
		synchronized (s) {
			s.state = State.load();
		}
	}

	/** Absolute URL on port 8613 for a path below the root, e.g. url("files/3.png"). */
	public static String url(String path) {
		return "http://" + HOST + ":" + API_PORT + "/" + path;
	}

	// ---- answers -------------------------------------------------------------------------------

	/** {"flag":1,"data":[rows...]}; a single List argument is taken as the rows. */
	public static Map<String, Object> ok(Object... rows) {
		List<?> data = rows.length == 1 && rows[0] instanceof List ? (List<?>) rows[0] : Arrays.asList(rows);
		return row("flag", 1, "data", data);
	}

	/** {"flag":0,"Info":message}. */
	public static Map<String, Object> fail(String info) {
		return row("flag", 0, "Info", info);
	}

	/** An ordered JSON object from key, value pairs; null values become "". */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(String.valueOf(kv[i]), kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	// ---- HTTP ----------------------------------------------------------------------------------

	private void serve(HttpExchange ex, String servlet) throws IOException {
		int code = 200;
		Object answer;
		try {
			Req r = Req.read(ex, servlet);
			Action a = actions.get(servlet + "?" + r.action);
			if (a == null) {
				code = 404;
				answer = fail("no such call: " + servlet + " action=" + r.action);
				System.err.println("school server: " + answer.toString());
			} else {
				synchronized (this) {
					answer = a.run(state, r);
				}
			}
			log(ex, r.action, code);
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = fail("server error: " + e);
		}
		send(ex, code, answer);
	}

	/** GET /files/<id>[.ext]: a stored file. */
	private void file(HttpExchange ex) throws IOException {
		Req.readAll(ex.getRequestBody());
		String path = ex.getRequestURI().getPath();
		FileStore.Item it;
		synchronized (this) {
			it = state.files.get(path.substring(path.lastIndexOf('/') + 1));
		}
		log(ex, "", it == null ? 404 : 200);
		send(ex, it == null ? 404 : 200, it == null ? fail("no such file") : it);
	}

	/** GET /news/<id>: a plain page for a head news item. */
	private void news(HttpExchange ex) throws IOException {
		Req.readAll(ex.getRequestBody());
		String id = ex.getRequestURI().getPath().substring("/news/".length());
		State.News found = null;
		synchronized (this) {
			for (State.News n : state.headnews) {
				if (n.id.equals(id)) {
					found = n;
				}
			}
		}
		log(ex, "", found == null ? 404 : 200);
		send(ex, found == null ? 404 : 200, found == null ? "<html><body>not found</body></html>"
				: "<html><head><meta charset=\"utf-8\"><title>" + html(found.title) + "</title></head><body><h1>"
				+ html(found.title) + "</h1><p>" + html(found.text) + "</p></body></html>");
	}

	/** A whole number, or the fallback when the text is none. */
	static int number(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The time now as the app shows it, yyyy-MM-dd HH:mm:ss. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, Object answer) throws IOException {
		byte[] body;
		String type;
		if (answer instanceof FileStore.Item) {
			body = ((FileStore.Item) answer).data;
			type = ((FileStore.Item) answer).type;
		} else if (answer instanceof String) {
			body = ((String) answer).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=UTF-8";
		} else {
			body = GSON.toJson(answer == null ? Collections.emptyMap() : answer).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void log(HttpExchange ex, String action, int code) {
		if (Boolean.getBoolean("schoolserver.log")) {
			System.out.println("school server: " + ex.getRequestMethod() + " :" + ex.getLocalAddress().getPort()
					+ ex.getRequestURI().getPath() + (action.isEmpty() ? "" : " action=" + action) + " -> " + code);
		}
	}

	/** Starts the server and waits (for a start script). Set -Dschoolserver.log=true to log requests. */
	public static void main(String[] args) throws InterruptedException {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(SchoolServer::stop));
		System.out.println("school server on " + HOST + " ports " + API_PORT + " and " + ASHX_PORT);
		Thread.currentThread().join();
	}
}

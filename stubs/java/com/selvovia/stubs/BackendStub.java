// Stand-in for the app's REST backend (shared/docs/API.md): an in-memory JDK HttpServer on 127.0.0.1,
// seeded from stubs/data.json, for runs and tests. Not part of the app.
package com.selvovia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {

	private static final DateTimeFormatter LONG = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
	private static final DateTimeFormatter GROUP = DateTimeFormatter.ofPattern("yyyyMM'01'MMMM yyyy", Locale.US);

	private final String seed;
	private final Path images;
	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<Long, List<JSONObject>> entries = new HashMap<Long, List<JSONObject>>();
	private final List<JSONObject> devices = new ArrayList<JSONObject>();
	private final List<JSONObject> events = new ArrayList<JSONObject>();
	private JSONObject data;
	private LocalDate loadDay;

	/** dataFile is resolved against the working directory (the project root); port 0 takes any free port. */
	public BackendStub(String dataFile, int port) throws IOException {
		Path file = Paths.get(dataFile).toAbsolutePath();
		seed = new String(Files.readAllBytes(file), UTF_8);
		images = file.getParent().resolve("images");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		reset();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for the tenk.base_url system property, e.g. http://127.0.0.1:8080/v1/ */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/v1/";
	}

	/** Back to the seed data: registered devices, created entries and received events are dropped. */
	public synchronized void reset() {
		try {
			data = new JSONObject(seed);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		loadDay = LocalDate.now();
		entries.clear();
		devices.clear();
		events.clear();
	}

	/** The events received by POST devices/log_events, oldest first. */
	public synchronized List<JSONObject> getLogEvents() {
		return new ArrayList<JSONObject>(events);
	}

	public static void main(String[] args) throws Exception {
		BackendStub stub = new BackendStub("stubs/data.json", args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		stub.start();
		System.out.println("Backend stand-in at " + stub.getBaseUrl());
		Thread.currentThread().join();
	}

	private static class Status extends RuntimeException {
		final int code;

		Status(int code) {
			super(String.valueOf(code));
			this.code = code;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			Object r;
			synchronized (this) {
				r = route(ex);
			}
			if (r instanceof byte[]) {
				type = "image/png";
				out = (byte[]) r;
			} else {
				String host = "http://" + server.getAddress().getHostString() + ":" + getPort() + "/images/";
				out = r.toString().replaceAll("\"([\\w-]+\\.png)\"", "\"" + host + "$1\"").getBytes(UTF_8);
			}
		} catch (Status e) {
			code = e.code;
			out = ("{\"error\":" + code + "}").getBytes(UTF_8);
		} catch (Exception e) {
			code = 500;
			out = String.valueOf(e).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (ex.getRequestMethod().equals("GET") && path.matches("/images/[\\w-]+\\.png")) {
			Path file = images.resolve(path.substring(8));
			if (!Files.exists(file)) throw new Status(404);
			return Files.readAllBytes(file);
		}
		if (!path.startsWith("/v1/")) throw new Status(404);
		String[] p = path.substring(4).split("/");
		String body = read(ex);
		// e.g. "PUT users/#/choose_map": numeric segments become #
		StringBuilder key = new StringBuilder(ex.getRequestMethod()).append(' ').append(p[0]);
		for (int i = 1; i < p.length; i++) key.append('/').append(p[i].matches("\\d+") ? "#" : p[i]);
		long id = p.length > 1 && p[1].matches("\\d+") ? Long.parseLong(p[1]) : 0;
		switch (key.toString()) {
			case "POST devices/update_required": return updateRequired(new JSONObject(body));
			case "POST devices/authenticate": {
				Map<String, String> f = form(body);
				return check(find("users", "email", f.get("email")), f.get("password")).getLong("id");
			}
			case "POST devices": return register(form(body));
			case "POST devices/log_events": {
				JSONArray a = new JSONObject(body).getJSONArray("events");
				for (int i = 0; i < a.length(); i++) events.add(a.getJSONObject(i));
				return new JSONObject();
			}
		}
		JSONObject user = auth(ex);
		switch (key.toString()) {
			case "GET users/#": return new JSONObject().put("user", user(self(user, id)));
			case "PUT users/#/choose_map": {
				self(user, id);
				String mapId = new JSONObject(body).getString("map_id");
				if (find("maps", "id", mapId) == null) throw new Status(404);
				user.put("map_id", Long.parseLong(mapId));
				return new JSONObject();
			}
			case "PUT entries/#":
				for (JSONObject e : entries(user)) {
					if (e.getLong("id") == id) return new JSONObject().put("entry", exercise(user, e, new JSONObject(body).getInt("exercise")));
				}
				throw new Status(404);
			case "POST entries/compare": return compare(new JSONObject(body), "entries", "entry", entries(user));
			case "POST tips/compare": return compare(new JSONObject(body), "tips", "tip", tips(user));
			case "POST maps/compare": return compare(new JSONObject(body), "maps", "map", maps());
			case "POST recipes/compare": return compare(new JSONObject(body), "recipes", "recipe", recipes());
			case "GET teams": return teams(0);
			case "GET teams/#": {
				JSONArray t = teams(id);
				if (t.length() == 0) throw new Status(404);
				return t.getJSONObject(0);
			}
		}
		throw new Status(404);
	}

	private static String read(HttpExchange ex) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		// StringEntity sends JSON as ISO-8859-1; forms say charset=UTF-8
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Charset cs = ct != null && ct.toUpperCase(Locale.US).contains("UTF-8") ? UTF_8 : ISO_8859_1;
		return new String(b.toByteArray(), cs);
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return f;
	}

	private List<JSONObject> list(String name) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = data.getJSONArray(name);
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private JSONObject find(String name, String key, Object value) throws JSONException {
		for (JSONObject o : list(name)) {
			if (value != null && o.optString(key).equalsIgnoreCase(value.toString())) return o;
		}
		return null;
	}

	private static JSONObject copy(JSONObject o, String... drop) throws JSONException {
		JSONObject c = new JSONObject(o.toString());
		for (String k : drop) c.remove(k);
		return c;
	}

	private static String now() {
		return LocalDateTime.now().format(LONG);
	}

	/** Utilities.getDayNumberFromDate: 1 + the Mon-Fri days from Jan 2 up to d. */
	public static int dayNumber(LocalDate d) {
		int c = 1;
		for (LocalDate x = LocalDate.of(d.getYear(), 1, 2); !x.isAfter(d); x = x.plusDays(1)) {
			if (x.getDayOfWeek() != DayOfWeek.SATURDAY && x.getDayOfWeek() != DayOfWeek.SUNDAY) c++;
		}
		return c;
	}

	private JSONObject promotion(JSONObject user) throws JSONException {
		return find("promotions", "id", user.getLong("promotion_id"));
	}

	private LocalDate start(JSONObject user) throws JSONException {
		return loadDay.minusDays(promotion(user).getInt("start_days_ago"));
	}

	/** 401 unknown or wrong password, 409 no mobile password, 403 organisation refuses mobile. */
	private JSONObject check(JSONObject user, String password) throws JSONException {
		if (user == null) throw new Status(401);
		if (user.isNull("password")) throw new Status(409);
		if (!user.getString("password").equals(password)) throw new Status(401);
		if (!promotion(user).getBoolean("allows_mobile")) throw new Status(403);
		return user;
	}

	private JSONObject register(Map<String, String> f) throws JSONException {
		JSONObject user = check(find("users", "id", f.get("user_id")), f.get("password"));
		JSONObject device = new JSONObject().put("id", 501 + devices.size()).put("user_id", user.getLong("id"))
				.put("key", hex(16)).put("kind", f.get("kind")).put("token", hex(8));
		devices.add(device);
		return new JSONObject().put("device", device);
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
		return sb.toString();
	}

	private JSONObject auth(HttpExchange ex) throws JSONException {
		String h = ex.getRequestHeaders().getFirst("Authorization");
		if (h != null && h.startsWith("Basic ")) {
			String pair = new String(Base64.getDecoder().decode(h.substring(6).trim()), UTF_8);
			for (JSONObject d : devices) {
				if (pair.equals(d.getLong("user_id") + ":" + d.getString("key"))) return find("users", "id", d.getLong("user_id"));
			}
		}
		throw new Status(401);
	}

	private static JSONObject self(JSONObject user, long id) throws JSONException {
		if (user.getLong("id") != id) throw new Status(403);
		return user;
	}

	private JSONObject updateRequired(JSONObject sent) throws JSONException {
		String[] min = data.getString("min_version").split("\\.");
		String[] keys = {"major", "minor", "revision"};
		boolean required = false;
		for (int i = 0; i < keys.length; i++) {
			int have = Integer.parseInt(sent.optString(keys[i], "0"));
			int need = i < min.length ? Integer.parseInt(min[i]) : 0;
			if (have != need) {
				required = have < need;
				break;
			}
		}
		return new JSONObject().put("update_required", required);
	}

	private JSONObject user(JSONObject user) throws JSONException {
		JSONObject o = copy(user, "password", "promotion_id", "steps");
		JSONObject p = promotion(user);
		long capped = 0, sum = 0, logged = 0;
		for (JSONObject e : entries(user)) {
			capped += e.getLong("capped_exercise_steps");
			if (e.getBoolean("is_logged")) {
				sum += e.getLong("exercise_steps");
				logged++;
			}
		}
		o.put("distance_traveled", capped * p.getDouble("miles_to_steps"));
		o.put("average_exercise_steps", logged == 0 ? 0 : sum / logged);
		return o.put("promotion", copy(p, "allows_mobile", "start_days_ago"));
	}

	/** The user's program days from the promotion's start to today, made on first use. */
	private List<JSONObject> entries(JSONObject user) throws JSONException {
		long uid = user.getLong("id");
		List<JSONObject> es = entries.get(uid);
		if (es == null) entries.put(uid, es = new ArrayList<JSONObject>());
		JSONArray steps = user.getJSONArray("steps");
		for (LocalDate d = start(user).plusDays(es.size()); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
			int n = es.size();
			JSONObject e = new JSONObject().put("id", uid * 10000 + n + 1).put("user_id", uid).put("logged_on", d.toString())
					.put("exercise_minutes", 0).put("capped_exercise_minutes", 0).put("group", d.format(GROUP))
					.put("notes", JSONObject.NULL).put("created_at", now());
			es.add(exercise(user, e, n < steps.length() ? steps.getInt(n) : 0));
		}
		return es;
	}

	private JSONObject exercise(JSONObject user, JSONObject e, int steps) throws JSONException {
		JSONObject p = promotion(user);
		String level = steps >= p.getInt("min_steps_high") ? "high" : steps >= p.getInt("min_steps_medium") ? "medium"
				: steps >= p.getInt("min_steps_low") ? "low" : "none";
		return e.put("exercise_steps", steps).put("capped_exercise_steps", Math.min(steps, p.getInt("single_day_exercise_limit")))
				.put("level_earned", level).put("is_logged", steps > 0).put("map_id", user.get("map_id")).put("updated_at", now());
	}

	private List<JSONObject> tips(JSONObject user) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : list("tips")) {
			LocalDate d = start(user).plusDays(t.getInt("day") - 1);
			l.add(copy(t, "day").put("date", d.toString()).put("group", d.format(GROUP))
					.put("created_at", data.getString("seed_time")).put("updated_at", data.getString("seed_time")));
		}
		return l;
	}

	private List<JSONObject> maps() throws JSONException {
		String t = data.getString("seed_time");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : list("maps")) {
			JSONArray ds = new JSONArray();
			JSONArray a = m.getJSONArray("destinations");
			for (int i = 0; i < a.length(); i++) {
				ds.put(new JSONObject().put("destination", copy(a.getJSONObject(i)).put("created_at", t).put("updated_at", t)));
			}
			l.add(copy(m).put("destinations", ds).put("created_at", t).put("updated_at", t));
		}
		return l;
	}

	/** Days move with today, so one recipe is always today's; they change at midnight. */
	private List<JSONObject> recipes() throws JSONException {
		String t = LocalDate.now().atStartOfDay().format(LONG);
		int today = dayNumber(LocalDate.now());
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : list("recipes")) {
			l.add(copy(r, "day_offset").put("day", today + r.getInt("day_offset")).put("created_at", t).put("updated_at", t));
		}
		return l;
	}

	/** N for ids not sent, U for a changed updated_at, D for sent ids the server lacks (API.md 3.7). */
	private static JSONArray compare(JSONObject request, String listKey, String wrapper, List<JSONObject> records) throws JSONException {
		Map<Long, String> sent = new LinkedHashMap<Long, String>();
		JSONArray a = request.getJSONArray(listKey);
		for (int i = 0; i < a.length(); i++) sent.put(a.getJSONObject(i).optLong("id"), a.getJSONObject(i).optString("updated_at"));
		JSONArray out = new JSONArray();
		for (JSONObject r : records) {
			String had = sent.remove(r.getLong("id"));
			if (had == null || !had.equals(r.getString("updated_at"))) {
				out.put(new JSONObject().put(wrapper, copy(r).put("status", had == null ? "N" : "U")));
			}
		}
		for (long id : sent.keySet()) {
			if (id > 0) out.put(new JSONObject().put(wrapper, new JSONObject().put("id", id).put("status", "D")));
		}
		return out;
	}

	/** All teams ranked by score, or only team `only` when it is not 0; stats from the members' entries. */
	private JSONArray teams(long only) throws JSONException {
		String seedTime = data.getString("seed_time");
		List<JSONObject> teams = new ArrayList<JSONObject>();
		for (JSONObject t : list("teams")) {
			long tid = t.getLong("id");
			int high = 0, medium = 0, low = 0, logged = 0, n = 0;
			long sum = 0, tokens = 0;
			String updated = seedTime;
			JSONArray members = new JSONArray();
			for (JSONObject u : list("users")) {
				if (u.optLong("team_id") != tid) continue;
				int h = 0, m = 0, l = 0, lg = 0;
				long s = 0;
				String up = seedTime;
				for (JSONObject e : entries(u)) {
					String level = e.getString("level_earned");
					h += level.equals("high") ? 1 : 0;
					m += level.equals("medium") ? 1 : 0;
					l += level.equals("low") ? 1 : 0;
					if (e.getBoolean("is_logged")) {
						s += e.getLong("exercise_steps");
						lg++;
					}
					if (e.getString("updated_at").compareTo(up) > 0) up = e.getString("updated_at");
				}
				members.put(new JSONObject().put("team_member", new JSONObject().put("id", tid * 1000 + u.getLong("id"))
						.put("user_id", u.getLong("id")).put("team_id", tid).put("first_name", u.get("first_name"))
						.put("last_name", u.get("last_name")).put("email", u.get("email")).put("photo_path", u.get("photo_path"))
						.put("total_high_level", h).put("total_medium_level", m).put("total_low_level", l)
						.put("average_exercise", lg == 0 ? 0 : s / lg).put("total_tokens", l + 2 * m + 3 * h)
						.put("created_at", seedTime).put("updated_at", up)));
				high += h;
				medium += m;
				low += l;
				logged += lg;
				sum += s;
				tokens += l + 2 * m + 3 * h;
				n++;
				if (up.compareTo(updated) > 0) updated = up;
			}
			teams.add(copy(t).put("high_level_earned", high).put("medium_level_earned", medium).put("low_level_earned", low)
					.put("average_exercise", logged == 0 ? 0.0 : (double) sum / logged)
					.put("average_goals_earned", n == 0 ? 0.0 : (double) (high + medium + low) / n)
					.put("score", n == 0 ? 0.0 : (double) tokens / n).put("name_group", t.getString("name").substring(0, 1).toUpperCase(Locale.US))
					.put("created_at", seedTime).put("updated_at", updated).put("members", members));
		}
		JSONArray out = new JSONArray();
		for (JSONObject t : teams) {
			int rank = 1;
			for (JSONObject o : teams) rank += o.getDouble("score") > t.getDouble("score") ? 1 : 0;
			t.put("rank", rank).put("rank_group", rank <= 10 ? "Top 10" : "Others");
			if (only == 0 || t.getLong("id") == only) out.put(new JSONObject().put("team", t));
		}
		return out;
	}
}

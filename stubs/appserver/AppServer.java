/*
 * Stands in for the ticketing app's back-end server: answers the requests the app itself posts (version check,
 * logins, ticket / booking / annual-pass sync, self-ticketing, consent, parking) from a JSON data file kept in
 * memory, with cookie sessions. Plain Java on the JDK HTTP server; tests start it in-process, "start" runs main.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AppServer {

	/** "${today}", "${today+N}", "${today-N}" (days) and "${now}", "${now-Nm}" (m minutes, h hours, d days) */
	private static final Pattern REL = Pattern.compile("\\$\\{(today|now)(?:([+-]\\d+)([mhd]?))?\\}");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HHmmss");
	private static final DateTimeFormatter DTTM = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final String[] ANNUAL_FIELDS = {"cardPublishNo", "mBarCdSeed", "aplyMembNm", "valStartDate",
			"valEndDate", "photoPathNm", "membGrd", "membGrdCd", "babyYn"};
	private static final String MSG_LOGIN = "로그인이 필요합니다.";

	private final JsonObject data;
	/** JSESSIONID -> session: custId (member) or guestResvNum (guest booking), agreeYn, alarmYn, lang */
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private HttpServer server;

	public AppServer(File dataFile) {
		try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + dataFile, e);
		}
	}

	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind port " + port, e);
		}
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("appserver.port", "8080"));
		AppServer appServer = new AppServer(new File(System.getProperty("appserver.data", "stubs/appserver/data.json")));
		appServer.start(port);
		System.out.println("app server on " + appServer.url());
	}

	// ---------------------------------------------------------------- dispatch

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex);

		String sid = cookie(ex);
		if (sid == null) {
			sid = Long.toHexString(random.nextLong() | Long.MIN_VALUE).toUpperCase() + Long.toHexString(System.nanoTime()).toUpperCase();
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		}
		JsonObject s = sessions.computeIfAbsent(sid, k -> new JsonObject());

		if (path.equals("/com/annImgViewer.do")) {
			photo(ex, p.getOrDefault("imgPath", ""));
			return;
		}
		JsonObject r;
		switch (path) {
			case "/app/bas/AppVersionCheckXAS.do": r = version(p); break;
			case "/app/usr/ssoLogin.do": r = login(s, p, member(p.get("id"), "loginId", "custId")); break;
			case "/app/usr/ssoLoginAuto_newadv.do":
				JsonObject m = member(p.get("custid"), "custId");
				r = login(s, p, m != null ? m : member(p.get("loginid"), "loginId"));
				break;
			case "/app/main/pubMemberLogin.do": r = guestLogin(s, p.get("reqNum")); break;
			case "/app/usr/ssoLoginFailMessage.do": r = loginFail(p); break;
			case "/app/main/logout.do": s.remove("custId"); s.remove("guestResvNum"); r = ok(); break;
			case "/app/tkt/myTicketAjax.do": r = myTicketCount(s); break;
			case "/app/usr/getMrktPush.do": r = ok(); r.addProperty("agreeYn", str(owner(s), "agreeYn").equals("1") ? "1" : "0"); break;
			case "/app/usr/regMrktPush.do": r = regPush(s, p); break;
			case "/app/com/langSet.do": r = langSync(s, p.getOrDefault("lang", "")); break;
			case "/app/bas/TicketSync.do": r = ticketSync(s); break;
			case "/app/tkt/MobileTicketing.do": r = ticketing(s, p.getOrDefault("resvNum", ""), p.getOrDefault("tktSeq", "")); break;
			case "/app/rsvCancel/mobileTktCancel.do": r = cancel(s, p.getOrDefault("custResvNum", "")); break;
			case "/app/admin/ChngAppTktStatus.do": r = changeStatus(s, p.getOrDefault("custResvNum", "")); break;
			case "/app/bas/yearMemberSync.do": r = annualSync(s); break;
			case "/app/usr/yearMembTktReg.do": r = annualReg(s, p.getOrDefault("cardPublishNo", ""), p.getOrDefault("appKey", "")); break;
			case "/app/tkt/mobParkingCertC1.do": r = parking(s, p); break;
			default:
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
		}
		send(ex, 200, "application/json; charset=UTF-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- endpoints

	private JsonObject version(Map<String, String> p) {
		JsonObject v = data.getAsJsonObject("version");
		String appVer = p.getOrDefault("appVerNm", "");
		JsonObject check = new JsonObject();
		check.addProperty("accessYn", compareVersion(appVer, str(v, "minimumVer")) < 0 ? "N" : "Y");
		check.addProperty("updateYn", compareVersion(appVer, str(v, "currentVer")) < 0 ? "Y" : "N");
		check.addProperty("currentVer", str(v, "currentVer"));

		String today = today();
		JsonArray notices = new JsonArray();
		for (JsonObject n : list("notices")) {
			String start = str(n, "notiStartDate"), end = str(n, "notiEndDate");
			boolean started = start.isEmpty() || day(start).compareTo(today) <= 0;
			boolean ended = !end.isEmpty() && day(end).compareTo(today) < 0;
			boolean forApp = str(n, "appDivCd").isEmpty() || !p.containsKey("appDivCd") || str(n, "appDivCd").equals(p.get("appDivCd"));
			boolean forOs = str(n, "osDivCd").isEmpty() || !p.containsKey("osDivCd") || str(n, "osDivCd").equals(p.get("osDivCd"));
			if (started && !ended && forApp && forOs) {
				notices.add(resolve(n));
			}
		}
		JsonObject r = ok();
		r.add("AppVerCheck", check);
		r.add("PreInform", notices);
		return r;
	}

	private JsonObject login(JsonObject s, Map<String, String> p, JsonObject m) {
		if (m == null) {
			return fail("등록된 회원 정보가 없습니다.");
		}
		s.remove("guestResvNum");
		s.addProperty("custId", str(m, "custId"));
		return loginReply(m, str(m, "loginNm"), p.getOrDefault("rnwTkn", ""), p.getOrDefault("acesTkn", ""),
				p.getOrDefault("rspC", "").isEmpty() ? "00" : p.get("rspC"), p.getOrDefault("rspDtc", "").isEmpty() ? "000" : p.get("rspDtc"));
	}

	/** a guest login by a booking's resvNum or custResvNum */
	private JsonObject guestLogin(JsonObject s, String reqNum) {
		for (JsonObject b : list("bookings")) {
			if (!isBlank(reqNum) && (reqNum.equals(str(b, "resvNum")) || reqNum.equals(str(b, "custResvNum")))) {
				s.remove("custId");
				s.addProperty("guestResvNum", str(b, "resvNum"));
				return loginReply(null, str(b, "custNm"), "", "", "00", "000");
			}
		}
		return fail("예매 정보를 찾을 수 없습니다. 예매번호를 확인해 주세요.");
	}

	private JsonObject loginReply(JsonObject m, String name, String rnwTkn, String acesTkn, String rspC, String rspDtc) {
		JsonObject login = new JsonObject();
		login.addProperty("custId", str(m, "custId"));
		login.addProperty("loginId", str(m, "loginId"));
		login.addProperty("loginNm", name);
		login.add("mgrFlagMap", m != null && m.has("mgrFlagMap") ? m.get("mgrFlagMap").deepCopy() : new JsonObject());
		login.addProperty("rnwTkn", rnwTkn);
		login.addProperty("acesTkn", acesTkn);
		login.addProperty("rspC", rspC);
		login.addProperty("rspDtc", rspDtc);
		JsonObject r = ok();
		r.add("Login", login);
		return r;
	}

	private JsonObject loginFail(Map<String, String> p) {
		String rspC = p.getOrDefault("rspC", ""), rspDtc = p.getOrDefault("rspDtc", "");
		JsonObject messages = data.getAsJsonObject("loginFailMessages");
		String msg = str(messages, rspC + "/" + rspDtc);
		if (msg.isEmpty()) {
			msg = isBlank(p.get("errorMsg")) ? "로그인에 실패하였습니다. 잠시 후 다시 시도해 주세요." : p.get("errorMsg");
		}
		JsonObject m = new JsonObject();
		m.addProperty("errorMsg", msg);
		m.addProperty("aceTkn", p.getOrDefault("acesTkn", ""));
		for (String f : new String[] {"rspC", "rspDtc", "onlCstTpC", "frnYn", "copAccDc", "copTkn", "copAdInf"}) {
			m.addProperty(f, p.getOrDefault(f, ""));
		}
		JsonObject r = ok();
		r.add("Message", m);
		return r;
	}

	private JsonObject myTicketCount(JsonObject s) {
		JsonArray out = new JsonArray();
		String today = today();
		for (JsonObject t : mine(s, "tickets", "bookings")) {
			if (str(t, "cancelDtTm").isEmpty() && day(str(t, "specifiedDate")).compareTo(today) >= 0) {
				out.add(resolve(t));
			}
		}
		JsonObject r = ok();
		r.add("ticketList", out);
		return r;
	}

	private JsonObject regPush(JsonObject s, Map<String, String> p) {
		JsonObject owner = owner(s);
		String agreeYn;
		if (!isBlank(p.get("agreeYn"))) {
			agreeYn = "1".equals(p.get("agreeYn")) ? "1" : "0";
			owner.addProperty("agreeYn", agreeYn);
		} else if (!isBlank(p.get("alarmYn"))) {
			String alarmYn = "Y".equals(p.get("alarmYn")) ? "Y" : "N";
			owner.addProperty("alarmYn", alarmYn);
			agreeYn = alarmYn.equals("Y") ? "1" : "0";
		} else {
			return fail("변경할 알림 설정 값이 없습니다.");
		}
		JsonObject r = ok();
		r.addProperty("agreeYn", agreeYn);
		return r;
	}

	private JsonObject langSync(JsonObject s, String lang) {
		if (isBlank(lang)) {
			return fail("언어 정보가 없습니다.");
		}
		s.addProperty("lang", lang);
		return ok();
	}

	private JsonObject ticketSync(JsonObject s) {
		if (!loggedIn(s)) {
			return fail(MSG_LOGIN);
		}
		JsonArray tickets = new JsonArray();
		for (JsonObject t : mine(s, "tickets")) {
			if (refunded(t)) continue;
			JsonObject o = resolve(t).getAsJsonObject();
			if (!o.has("voucher")) {
				o.add("voucher", new JsonArray());
			}
			tickets.add(o);
		}
		JsonArray bookings = new JsonArray();
		for (JsonObject b : mine(s, "bookings")) {
			if (!refunded(b)) bookings.add(resolve(b));
		}
		JsonObject r = ok();
		r.add("Ticketing", tickets);
		r.add("Booking", bookings);
		return r;
	}

	/** Cancelled before entry: refunded, so no longer the member's. Cancelled after entry stays listed. */
	private boolean refunded(JsonObject t) {
		return !str(t, "cancelDtTm").isEmpty() && str(t, "enterTime").isEmpty();
	}

	private JsonObject ticketing(JsonObject s, String resvNum, String tktSeq) {
		if (!loggedIn(s)) {
			return fail(MSG_LOGIN);
		}
		for (JsonObject b : mine(s, "bookings")) {
			if (!resvNum.equals(str(b, "resvNum")) || !tktSeq.equals(str(b, "tktSeq"))) {
				continue;
			}
			if (!str(b, "cancelDtTm").isEmpty()) {
				return fail("취소된 예매는 발권할 수 없습니다.");
			} else if (!"1".equals(str(b, "selfTktPrtYn"))) {
				return fail("모바일 발권을 할 수 없는 예매입니다. 매표소에서 발권해 주세요.");
			} else if ("1".equals(str(b, "tktPrintYn"))) {
				return fail("이미 발권된 예매입니다.");
			} else if (!today().equals(str(b, "specifiedDate"))) {
				return fail("이용일 당일에만 모바일 발권을 할 수 있습니다.");
			}
			b.addProperty("tktPrintYn", "1");
			b.addProperty("tktMSRInfo", newNumber());
			return ok();
		}
		return fail("발권할 예매 정보를 찾을 수 없습니다.");
	}

	private JsonObject cancel(JsonObject s, String custResvNum) {
		if (!loggedIn(s)) {
			return fail(MSG_LOGIN);
		}
		for (JsonObject t : mine(s, "tickets", "bookings")) {
			if (!isBlank(custResvNum) && custResvNum.equals(str(t, "custResvNum"))) {
				if (!str(t, "cancelDtTm").isEmpty()) {
					return fail("이미 취소된 티켓입니다.");
				}
				t.addProperty("cancelDtTm", LocalDateTime.now().format(DTTM));
				return ok();
			}
		}
		return fail("취소할 티켓 정보를 찾을 수 없습니다.");
	}

	private JsonObject changeStatus(JsonObject s, String custResvNum) {
		JsonObject m = sessionMember(s);
		if (m == null) {
			return fail(MSG_LOGIN);
		}
		JsonObject flags = m.has("mgrFlagMap") ? m.getAsJsonObject("mgrFlagMap") : new JsonObject();
		if (!flags.has("AZ400001") && !flags.has("AZ400003")) {
			return fail("관리자 권한이 없습니다.");
		}
		List<JsonObject> all = list("tickets");
		all.addAll(list("bookings"));
		for (JsonObject t : all) {
			if (!isBlank(custResvNum) && custResvNum.equals(str(t, "custResvNum"))) {
				if (!str(t, "cancelDtTm").isEmpty()) {
					return fail("취소된 티켓입니다.");
				} else if (!str(t, "enterDate").isEmpty()) {
					return fail("이미 입장 처리된 티켓입니다.");
				}
				LocalDateTime now = LocalDateTime.now();
				t.addProperty("enterDate", now.format(DAY));
				t.addProperty("enterTime", now.format(TIME));
				return ok();
			}
		}
		return fail("티켓 정보를 찾을 수 없습니다.");
	}

	private JsonObject annualSync(JsonObject s) {
		JsonArray out = new JsonArray();
		JsonObject m = sessionMember(s);
		if (m != null) {
			for (JsonObject a : list("annualPasses")) {
				if (str(m, "custId").equals(str(a, "custId"))) {
					out.add(annual(a));
				}
			}
		}
		JsonObject r = ok();
		r.add("yearMembCardList", out);
		return r;
	}

	private JsonObject annualReg(JsonObject s, String cardPublishNo, String certCd) {
		JsonObject m = sessionMember(s);
		if (m == null) {
			return fail(MSG_LOGIN);
		}
		for (JsonObject a : list("annualPasses")) {
			if (!isBlank(cardPublishNo) && cardPublishNo.equals(str(a, "cardPublishNo")) && certCd.equals(str(a, "certCd"))) {
				if (!str(a, "custId").isEmpty()) {
					return fail("이미 등록된 연간회원권입니다.");
				}
				a.addProperty("custId", str(m, "custId"));
				JsonObject r = ok();
				r.add("Annual", annual(a));
				return r;
			}
		}
		return fail("연간회원권 번호 또는 인증번호가 올바르지 않습니다. 다시 확인해 주세요.");
	}

	private JsonObject parking(JsonObject s, Map<String, String> p) {
		String ticketNum = p.getOrDefault("ticketNum", ""), carNum = p.getOrDefault("carNum", "").trim();
		if (carNum.isEmpty()) {
			return fail("차량번호를 입력해 주세요.");
		}
		JsonObject target = null;
		if ("1".equals(p.get("annYn"))) {
			JsonObject m = sessionMember(s);
			for (JsonObject a : list("annualPasses")) {
				if (m != null && ticketNum.equals(str(a, "cardPublishNo")) && str(m, "custId").equals(str(a, "custId"))) {
					target = a;
				}
			}
		} else {
			for (JsonObject t : mine(s, "tickets", "bookings")) {
				if (!isBlank(ticketNum) && (ticketNum.equals(str(t, "tktMSRInfo")) || ticketNum.equals(str(t, "custResvNum")))) {
					target = t;
				}
			}
		}
		if (target == null) {
			return fail("주차 등록할 티켓 정보를 찾을 수 없습니다.");
		}
		target.addProperty("parkingCarNum", carNum);
		String msg = carNum + " 차량의 주차 등록이 완료되었습니다.";
		JsonObject r = ok();
		r.getAsJsonObject("Status").addProperty("message", msg);
		r.addProperty("message", msg);
		return r;
	}

	private void photo(HttpExchange ex, String imgPath) throws IOException {
		boolean known = false;
		for (JsonObject a : list("annualPasses")) {
			known |= !imgPath.isEmpty() && imgPath.equals(str(a, "photoPathNm"));
		}
		if (!known) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// a solid colour derived from the path, so each pass shows its own "photo"
		int rgb = (imgPath.hashCode() & 0x7f7f7f) | 0x404040;
		BufferedImage img = new BufferedImage(148, 148, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[148 * 148];
		Arrays.fill(pixels, rgb);
		img.setRGB(0, 0, 148, 148, pixels, 0, 148);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(ex, 200, "image/png", png.toByteArray());
	}

	// ---------------------------------------------------------------- data helpers

	private List<JsonObject> list(String key) {
		List<JsonObject> out = new ArrayList<>();
		if (data.has(key)) {
			for (JsonElement e : data.getAsJsonArray(key)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private JsonObject member(String value, String... keys) {
		for (String key : keys) {
			for (JsonObject m : list("members")) {
				if (!isBlank(value) && value.equals(str(m, key))) {
					return m;
				}
			}
		}
		return null;
	}

	private JsonObject sessionMember(JsonObject s) {
		return s.has("custId") ? member(s.get("custId").getAsString(), "custId") : null;
	}

	private boolean loggedIn(JsonObject s) {
		return s.has("custId") || s.has("guestResvNum");
	}

	/** the member's record, or the session itself for a guest or an anonymous session */
	private JsonObject owner(JsonObject s) {
		JsonObject m = sessionMember(s);
		return m != null ? m : s;
	}

	/** the session's items of the given lists: a member's by custId, a guest's by the booking's resvNum */
	private List<JsonObject> mine(JsonObject s, String... keys) {
		List<JsonObject> out = new ArrayList<>();
		String field = s.has("custId") ? "custId" : "resvNum";
		String value = s.has("custId") ? s.get("custId").getAsString() : s.has("guestResvNum") ? s.get("guestResvNum").getAsString() : null;
		for (String key : keys) {
			for (JsonObject t : list(key)) {
				if (value != null && !value.isEmpty() && value.equals(str(t, field))) {
					out.add(t);
				}
			}
		}
		return out;
	}

	private JsonObject annual(JsonObject a) {
		JsonObject o = new JsonObject();
		for (String f : ANNUAL_FIELDS) {
			o.addProperty(f, str(a, f));
		}
		return o;
	}

	/** a new 16-digit number not used by any ticket or booking */
	private String newNumber() {
		while (true) {
			String n = String.valueOf(random.nextLong(1000000000000000L, 10000000000000000L));
			boolean used = false;
			for (String key : new String[] {"tickets", "bookings"}) {
				for (JsonObject t : list(key)) {
					used |= n.equals(str(t, "tktMSRInfo")) || n.equals(str(t, "custResvNum"));
				}
			}
			if (!used) {
				return n;
			}
		}
	}

	private String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || !e.isJsonPrimitive() ? "" : resolve(e.getAsString());
	}

	private static String today() {
		return LocalDate.now().format(DAY);
	}

	private static String day(String date) {
		return date.length() > 8 ? date.substring(0, 8) : date;
	}

	/** writes the relative dates of the data as real ones */
	static String resolve(String value) {
		if (value.indexOf("${") < 0) {
			return value;
		}
		Matcher m = REL.matcher(value);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
			String unit = m.group(3) == null || m.group(3).isEmpty() ? "m" : m.group(3);
			String v;
			if (m.group(1).equals("today")) {
				v = LocalDate.now().plusDays(n).format(DAY);
			} else {
				LocalDateTime now = LocalDateTime.now();
				v = (unit.equals("d") ? now.plusDays(n) : unit.equals("h") ? now.plusHours(n) : now.plusMinutes(n)).format(DTTM);
			}
			m.appendReplacement(sb, v);
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private JsonElement resolve(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				o.add(en.getKey(), resolve(en.getValue()));
			}
			return o;
		} else if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(resolve(x));
			}
			return a;
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			return new JsonPrimitive(resolve(e.getAsString()));
		}
		return e.deepCopy();
	}

	/** compares dotted versions part by part as numbers ("4.10" > "4.9") */
	static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long u = i < x.length ? number(x[i]) : 0, v = i < y.length ? number(y[i]) : 0;
			if (u != v) {
				return u < v ? -1 : 1;
			}
		}
		return 0;
	}

	private static long number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	// ---------------------------------------------------------------- HTTP helpers

	private static JsonObject ok() {
		return status("S", "");
	}

	private static JsonObject fail(String message) {
		return status("F", message);
	}

	private static JsonObject status(String code, String message) {
		JsonObject st = new JsonObject();
		st.addProperty("code", code);
		st.addProperty("msgCode", "");
		st.addProperty("message", message);
		JsonObject r = new JsonObject();
		r.add("Status", st);
		return r;
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split(";")) {
					String t = c.trim();
					if (t.startsWith("JSESSIONID=") && t.length() > 11) {
						return t.substring(11);
					}
				}
			}
		}
		return null;
	}

	/** query string, form body, or the string values of a JSON object body */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		decode(ex.getRequestURI().getRawQuery(), p);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.startsWith("{")) {
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						p.put(e.getKey(), e.getValue().getAsString());
					}
				}
			} catch (RuntimeException ignored) {
				// not JSON after all: no fields
			}
		} else if (type == null || type.contains("x-www-form-urlencoded")) {
			decode(body, p);
		}
		return p;
	}

	private static void decode(String query, Map<String, String> p) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

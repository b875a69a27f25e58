/*
 * 도서관 서버의 대역(stand-in). 앱이 부르는 도서관 서버(LibtechGlobal.GLOBAL_LIBRARY_URL)는 여기서 쓸 수 없어,
 * 테스트와 README의 시작은 이 작은 서버를 127.0.0.1 에 띄운다. JDK(com.sun.net.httpserver)만 쓴다.
 * 상태는 메모리에 있고 library-data.txt 로 채우며, 모든 응답은 요청과 그 상태로 계산한다.
 * 아이디와 비밀번호는 LCCommon 이 서버에 보내는 인코딩(URL 인코딩 여부와 상관없이) 또는 평문으로 받는다.
 *
 * 실행: java stubs/server/stubserver/LibraryServer.java <port> [datafile]   (저장소 루트에서)
 * 같은 JVM 에서: LibraryServer s = LibraryServer.start(0, path); s.url(); ... s.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LibraryServer {
	// LCCommon.GetSpongeEncryptString 의 앞뒤 표지 (프로토콜의 인코딩)
	static final String ENC_START = "AiZdoAGnNMyVmibRH", ENC_STOP = "HvEDbxxKwrtyHTJLbxzu";
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), HOUR = DateTimeFormatter.ofPattern("HH:mm");
	static final String OPEN = "운영중", NO_BEACON = "열람실의 비콘을 찾지 못했습니다. 열람실 안에서 다시 시도하시기 바랍니다.";

	static class User {
		String id, pass, name, phone, level, status, admin, depart, phoneKey, token = "", before = "";
		int loanLimit;
		Map<String, Integer> taken = new HashMap<>(); // 좌석별 배정 횟수 (즐겨찾는 좌석)
	}

	static class Room {
		String kind, id, name, group, ips, beacon, mode;
		List<Seat> seats = new ArrayList<>();
	}

	static class Seat {
		String id, number, qr = "";
		Room room;
		User user;
		LocalDateTime start, stop;
		boolean confirmed;
		int extended;
	}

	record Reply(int code, String type, byte[] body) {}

	final Map<String, String> info = new LinkedHashMap<>(), my = new LinkedHashMap<>(), settings = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Room> rooms = new ArrayList<>();
	final Map<String, Seat> seats = new LinkedHashMap<>();
	final List<String[]> notices = new ArrayList<>(), beacons = new ArrayList<>(), wifis = new ArrayList<>();
	final Map<String, String[]> apps = new LinkedHashMap<>(), books = new LinkedHashMap<>();
	final Map<String, Integer> appCounts = new HashMap<>();
	final Map<String, User> lent = new HashMap<>();
	int visits;
	HttpServer http;

	LibraryServer(Path data) throws IOException {
		for (String line : Files.readAllLines(data, UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "info": info.put(f[1], f[2]); break;
			case "my": my.put(f[1], f[2]); break;
			case "setting": settings.put(f[1], f[2]); break;
			case "notice": notices.add(f); break;
			case "beacon": beacons.add(f); break;
			case "wifi": wifis.add(f); break;
			case "app": apps.put(f[1], f); break;
			case "book": books.put(f[1], f); break;
			case "user":
				User u = new User();
				u.id = f[1]; u.pass = f[2]; u.name = f[3]; u.phone = f[4]; u.level = f[5]; u.status = f[6];
				u.admin = f[7]; u.depart = f[8]; u.loanLimit = Integer.parseInt(f[9]); u.phoneKey = f.length > 10 ? f[10] : "";
				users.put(u.id, u);
				break;
			case "room":
				Room r = new Room();
				r.kind = f[1]; r.id = f[2]; r.name = f[3]; r.group = f[4]; r.ips = f[5]; r.beacon = f[6]; r.mode = f[7];
				for (int n = 1; n <= Integer.parseInt(f[8]); n++) {
					Seat s = new Seat();
					s.id = String.valueOf(Integer.parseInt(r.id) * 1000 + n);
					s.number = String.valueOf(n);
					s.room = r;
					r.seats.add(s);
					seats.put(s.id, s);
				}
				rooms.add(r);
				break;
			}
		}
	}

	public static LibraryServer start(int port, Path data) throws IOException {
		LibraryServer s = new LibraryServer(data);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.http.createContext("/", s::Handle);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		LibraryServer s = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/library-data.txt"));
		System.out.println("도서관 서버 대역: " + s.url());
	}

	public int port() { return http.getAddress().getPort(); }
	public String url() { return "http://127.0.0.1:" + port(); }
	public void stop() { http.stop(0); }

	// 테스트가 서버의 상태를 확인하는 값
	public synchronized String seatOf(String userId) { Seat s = SeatOf(users.get(userId)); return s == null ? null : s.id; }
	public synchronized boolean isLent(String realReg) { return lent.containsKey(realReg); }
	public synchronized String qrOf(String seatId) { return seats.get(seatId).qr; }
	public synchronized String phoneKeyOf(String userId) { return users.get(userId).phoneKey; }
	public synchronized int visits() { return visits; }
	public synchronized int appCount(String appId) { return appCounts.getOrDefault(appId, 0); }

	synchronized void Handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			r = Route(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes());
		} catch (Exception e) {
			r = new Reply(500, "text/plain; charset=utf-8", e.toString().getBytes(UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.body().length);
		ex.getResponseBody().write(r.body());
		ex.close();
	}

	Reply Route(String path, String rawQuery, byte[] body) throws IOException {
		Map<String, String> p = Query(rawQuery);
		String low = path.toLowerCase();
		ExpireSeats();
		switch (low) {
		case "/appstart": visits++; return Json(Obj("l_communication_status", "0", "l_count", visits));
		case "/clicker/getclickerclientlibraryinformation": return Json(LibraryInformation());
		case "/clicker/getmyinformation": return Json(MyInformation(p));
		case "/clicker/releasereadingseat": return Json(Release(p));
		case "/clicker/extendreadingseat": return Json(Extend(p));
		case "/clicker/getclickertoken": return Json(Token(p));
		case "/clicker/wifiaction": return Json(Wifi(p));
		case "/beacon/doclickerwifiaction": return Json(Task(Confirm(Auth(p, "userid", "userpass"), p.get("groupcode")), "wificonfirm"));
		case "/beacon/doclickerbeaconaction": return Json(Task(Beacon(p), "beaconconfirm"));
		case "/clicker/getclickerreadingrooms": return Json(Rooms(p.getOrDefault("groupcode", "")));
		case "/account/requestclickersmartcardinformation": return Json(IdCard(p));
		case "/account/requestclickerappsignin": return Json(AppSignin(p, true));
		case "/account/requestclickerappsignout": return Json(AppSignin(p, false));
		case "/sponge/getuserapps": return Json(Apps());
		case "/sponge/getuserappscountupdate": return Json(AppCount(p, new String(body, UTF_8)));
		case "/mobile/getmastreg": return Json(Book(p.getOrDefault("realreg", "")));
		case "/mobile/getusercirculationavaility": return Json(Lend(p, false));
		case "/mobile/nfccirculationfrommobile": return Json(Lend(p, true));
		}
		String tail = path.substring(path.lastIndexOf('/') + 1);
		if (low.startsWith("/clicker/userseatmobile/")) return SeatMap(tail, p);
		if (low.startsWith("/clicker/userseatactionmobile/")) return SeatAction(seats.get(tail), p);
		if (low.startsWith("/rfid/setclickerqr/")) return Json(SaveQr(seats.get(tail), rawQuery));
		if (low.startsWith("/users/") && low.endsWith(".png")) return new Reply(200, "image/png", Png());
		// 공지사항의 첨부 문서(/Board/Download/공지id.hwp) 대신 그 제목을 담은 파일
		for (String[] n : notices) if (low.equals("/board/download/" + n[1] + ".hwp")) return new Reply(200, "application/x-hwp", n[2].getBytes(UTF_8));
		return new Reply(404, "text/plain; charset=utf-8", "404 Not Found".getBytes(UTF_8));
	}

	/* ---------- 도서관 정보, 이용자 ---------- */

	Map<String, Object> LibraryInformation() {
		Map<String, Object> m = new LinkedHashMap<>(info);
		List<Object> list = new ArrayList<>();
		for (String[] n : notices) list.add(Obj("l_id", n[1], "l_title", n[2]));
		m.put("NoticeBoardDatas", list);
		m.put("l_communication_status", "0");
		return m;
	}

	Map<String, Object> MyInformation(Map<String, String> p) {
		User u = Auth(p, "userid", "userpass");
		if (u == null) return Result(false, "이용자가 확인되지 않습니다.");
		Map<String, Object> m = new LinkedHashMap<>(my);
		m.put("l_communication_status", "0");
		String login = p.getOrDefault("login", "");
		if (login.equals("true") || login.equals("1")) {
			m.putAll(Obj("l_clicker_user_id", u.id, "l_clicker_user_name", u.name, "l_clicker_user_phone", u.phone,
					"l_clicker_user_level", u.level, "l_user_status", u.status, "g_is_clicker_admin", u.admin));
		}
		Seat s = SeatOf(u);
		m.put("l_clicker_user_status_open", s == null ? "0" : "1");
		m.put("l_clicker_user_status", s == null ? "배정받은 좌석이 없습니다." : s.room.name);
		if (s != null) {
			m.putAll(Obj("l_clicker_user_status_seat_room_name", s.room.name, "l_clicker_user_status_seat_id", s.id,
					"l_clicker_user_status_seat_number", s.number, "l_clicker_user_status_seat_time_start", s.start.format(STAMP),
					"l_clicker_user_status_seat_time_stop", s.stop.format(STAMP)));
		}
		m.put("l_clicker_user_status_need_gateconfirm", s != null && !s.confirmed ? "1" : "0");
		m.put("g_clicker_user_clicker_count", s == null ? "0" : "1");
		m.put("g_clicker_user_l_before_seat_id", u.before);
		m.put("g_clicker_user_l_favorite_seat_id", u.taken.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(""));
		return m;
	}

	Map<String, Object> Token(Map<String, String> p) {
		User u = users.get(Plain(p.get("userid")));
		if (u == null) return Result(false, "이용자가 확인되지 않습니다.");
		u.token = UUID.randomUUID().toString().replace("-", "");
		return Obj("l_communication_status", "0", "l_token", u.token);
	}

	// 아이디와 비밀번호로 이용자를 찾는다. 토큰 보안이 켜져 있으면 보낸 토큰이 마지막에 발급한 것이어야 한다.
	User Auth(Map<String, String> p, String idKey, String passKey) {
		User u = users.get(Plain(p.get(idKey)));
		if (u == null || !u.pass.equals(Plain(p.get(passKey)))) return null;
		if ("true".equals(info.get("g_clicker_l_flag_token_secure")) && p.containsKey("token") && !u.token.equals(Plain(p.get("token")))) return null;
		return u;
	}

	/* ---------- 열람실 좌석 ---------- */

	Map<String, Object> Rooms(String group) {
		Map<String, Object> m = Obj("l_communication_status", "0");
		for (String kind : new String[] { "reading", "media", "locker" }) {
			List<Object> list = new ArrayList<>();
			for (Room r : rooms) {
				if (!r.kind.equals(kind) || !(group.isEmpty() || r.group.equals(group))) continue;
				int total = r.seats.size(), used = (int) r.seats.stream().filter(s -> s.user != null).count();
				int percent = total == 0 ? 0 : used * 100 / total;
				list.add(Obj("l_id", r.id, "l_room_name", r.name, "l_order", String.valueOf(list.size() + 1),
						"l_count", String.valueOf(total), "l_occupied", String.valueOf(used), "l_absent", String.valueOf(total - used),
						"l_open_mode", r.mode, "l_percentage", percent + "%", "l_percentage_integer", String.valueOf(percent),
						"l_class", "", "l_location_note", "", "l_tooltip", "", "l_group_code", r.group,
						"l_ip_group_permit", r.ips, "l_flag_beacon_validation", r.beacon));
			}
			m.put("_Model_lg_clicker_" + kind + "_room_brief_list", list);
		}
		return m;
	}

	// 열람실의 빈 좌석 목록 (각 좌석은 배정 페이지로 이어진다)
	Reply SeatMap(String roomId, Map<String, String> p) {
		Room r = rooms.stream().filter(x -> x.id.equals(roomId)).findFirst().orElse(null);
		if (r == null) return Page(404, "열람실", "<p>열람실이 없습니다.</p>");
		if (!r.mode.equals(OPEN)) return Page(200, r.name, "<h3>" + r.name + "</h3><p>" + r.mode + "입니다.</p>");
		if (!BeaconOf(r, p.get("beacon"))) return Page(200, r.name, "<h3>" + r.name + "</h3><p>" + NO_BEACON + "</p>");
		String login = "?userid=" + Url(p.getOrDefault("userid", "")) + "&amp;userpass=" + Url(p.getOrDefault("userpass", ""))
				+ "&amp;Beacon=" + Url(p.getOrDefault("beacon", ""));
		StringBuilder list = new StringBuilder();
		int free = 0;
		for (Seat s : r.seats) {
			if (s.user != null) continue;
			free++;
			list.append("<li><a href=\"/Clicker/UserSeatActionMobile/").append(s.id).append(login).append("\">").append(s.number).append("번</a></li>");
		}
		return Page(200, r.name, "<h3>" + r.name + " 빈 좌석 " + free + " / " + r.seats.size() + "</h3><ul>" + list + "</ul>");
	}

	// 좌석이 비어 있고 이용자가 가진 좌석이 없으면 배정하고, 아니면 좌석의 상태를 보인다
	Reply SeatAction(Seat s, Map<String, String> p) {
		if (s == null) return Page(404, "좌석", "<p>좌석이 없습니다.</p>");
		User u = Auth(p, "userid", "userpass");
		Seat mine = SeatOf(u);
		String msg;
		if (u == null) msg = "이용자가 확인되지 않습니다. 다시 로그인하시기 바랍니다.";
		else if (s.user == u) msg = "배정받은 좌석입니다.";
		else if (s.user != null) msg = "이미 다른 이용자가 사용 중인 좌석입니다.";
		else if (mine != null) msg = "이미 배정받은 좌석이 있습니다. (" + mine.room.name + " " + mine.number + "번)";
		else if (!s.room.mode.equals(OPEN)) msg = s.room.name + "은(는) " + s.room.mode + "입니다.";
		else if (!BeaconOf(s.room, p.get("beacon"))) msg = NO_BEACON;
		else {
			s.user = u;
			s.start = LocalDateTime.now();
			s.stop = s.start.plusMinutes(Setting("seat_minutes"));
			u.taken.merge(s.id, 1, Integer::sum);
			msg = "좌석이 배정되었습니다. 도착 후 인증해 주세요.";
		}
		String title = s.room.name + " " + s.number + "번 좌석";
		String time = s.user == u && u != null ? "<p>배정시간 " + s.start.format(HOUR) + " ~ " + s.stop.format(HOUR) + "</p>" : "";
		return Page(200, title, "<h3>" + title + "</h3><p>" + msg + "</p>" + time);
	}

	Map<String, Object> Release(Map<String, String> p) {
		User u = Auth(p, "userid", "userpass");
		if (u == null) return Result(false, "이용자가 확인되지 않습니다.");
		Seat s = seats.get(p.getOrDefault("seatid", ""));
		if (s == null || s.user != u) return Result(false, "배정받은 좌석이 아닙니다.");
		Free(s);
		return Result(true, "배정 취소되었습니다.");
	}

	Map<String, Object> Extend(Map<String, String> p) {
		User u = Auth(p, "struserid", "struserpass");
		if (u == null) return Result(false, "이용자가 확인되지 않습니다.");
		Seat s = seats.get(p.getOrDefault("strid", ""));
		if (s == null || s.user != u) return Result(false, "배정받은 좌석이 아니어서 연장할 수 없습니다.");
		if (s.extended >= Setting("extend_max")) return Result(false, "연장은 " + Setting("extend_max") + "회까지 할 수 있습니다.");
		s.extended++;
		s.stop = s.stop.plusMinutes(Setting("extend_minutes"));
		return Result(true, "연장되었습니다. 종료 시각 " + s.stop.format(HOUR));
	}

	// 도착(게이트) 인증: 이용자의 좌석을 확정한다. group 이 있으면 그 그룹의 열람실 좌석이어야 한다.
	Map<String, Object> Confirm(User u, String group) {
		if (u == null) return Result(false, "이용자가 확인되지 않습니다.");
		Seat s = SeatOf(u);
		if (s == null) return Result(false, "배정받은 좌석이 없습니다.");
		if (group != null && !s.room.group.equals(group)) return Result(false, "배정받은 좌석이 있는 " + s.room.name + "이(가) 아닙니다.");
		if (s.confirmed) return Result(false, "이미 도착인증된 좌석입니다.");
		s.confirmed = true;
		return Result(true, s.room.name + " " + s.number + "번 좌석이 도착인증되어 배정 확정되었습니다.");
	}

	// 비콘 인증 열람실이면 보낸 비콘(UUID:Major:Minor)이 그 열람실 그룹의 비콘이어야 한다
	boolean BeaconOf(Room r, String beacon) {
		return !r.beacon.equals("true") || Beacons(beacon).anyMatch(b -> b[4].equals(r.group));
	}

	// 데이터 파일의 비콘 중 UUID:Major:Minor 가 같은 것
	Stream<String[]> Beacons(String beacon) {
		return beacons.stream().filter(b -> (b[1] + ":" + b[2] + ":" + b[3]).equalsIgnoreCase(beacon));
	}

	// 메인의 Wi-Fi 도착인증: 도서관의 Wi-Fi 이름이어야 하고, 그 그룹의 열람실 좌석을 확정한다
	Map<String, Object> Wifi(Map<String, String> p) {
		for (String[] w : wifis) if (w[1].equals(p.get("wifi"))) return Confirm(Auth(p, "userid", "userpass"), w[2]);
		return Result(false, "도서관 Wi-Fi 가 아닙니다. 도서관 Wi-Fi 에 연결한 뒤 도착인증하시기 바랍니다.");
	}

	Map<String, Object> Beacon(Map<String, String> p) {
		return Beacons(p.get("uid") + ":" + p.get("major") + ":" + p.get("minor")).findFirst()
				.map(b -> Confirm(Auth(p, "userid", "userpass"), b[4])).orElse(Result(false, "등록되지 않은 비콘입니다."));
	}

	Map<String, Object> SaveQr(Seat s, String rawQuery) {
		int i = rawQuery == null ? -1 : rawQuery.toLowerCase().indexOf("qr=");
		if (s == null || i < 0 || i + 3 == rawQuery.length()) return Obj("success", "false");
		s.qr = Decode(rawQuery.substring(i + 3)); // QR 내용에 & 가 있어도 끝까지 받는다
		return Obj("success", "true");
	}

	void ExpireSeats() {
		for (Seat s : seats.values()) if (s.user != null && s.stop.isBefore(LocalDateTime.now())) Free(s);
	}

	void Free(Seat s) {
		s.user.before = s.id;
		s.user = null;
		s.start = s.stop = null;
		s.confirmed = false;
		s.extended = 0;
	}

	Seat SeatOf(User u) {
		for (Seat s : seats.values()) if (u != null && s.user == u) return s;
		return null;
	}

	/* ---------- 모바일 열람증, 앱 등록 ---------- */

	Map<String, Object> IdCard(Map<String, String> p) {
		User u = Auth(p, "l_user_id", "l_user_pass");
		if (u == null) return Obj("libtechAccountSuccess", "0", "libtechAccountPhoneUid", "", "libtechAccountProfileimage", "");
		return Obj("libtechAccountSuccess", "1", "libtechAccountPhoneUid", u.phoneKey,
				"libtechAccountPhoneValid", u.phoneKey.equals(Plain(p.get("l_user_phone_uid"))) ? "1" : "0",
				"libtechAccountName", u.name, "libtechAccountUserid", u.id, "libtechAccountDepart", u.depart,
				"libtechAccountUseridQr", u.id + "-" + System.currentTimeMillis(), "libtechAccountProfileimage", "");
	}

	// 핸드폰 키 등록(signin) 또는 중지(signout)
	Map<String, Object> AppSignin(Map<String, String> p, boolean signin) {
		User u = Auth(p, "l_user_id", "l_user_pass");
		String key = Plain(p.get("l_user_phone_uid")), msg = null;
		if (u == null) msg = "이용자가 확인되지 않습니다.";
		else if (key.isEmpty()) msg = "핸드폰 정보가 없습니다.";
		else if (signin && !u.phoneKey.isEmpty() && !u.phoneKey.equals(key)) msg = "이미 다른 핸드폰이 등록되어 있습니다.";
		else if (!signin && !u.phoneKey.equals(key)) msg = "등록된 핸드폰이 아닙니다.";
		else u.phoneKey = signin ? key : "";
		Map<String, Object> m = Result(msg == null, msg != null ? msg : signin ? "App 사용 등록되었습니다." : "App 사용 등록이 중지되었습니다.");
		m.put("libtechAccountSuccess", msg == null ? "1" : "0");
		return m;
	}

	/* ---------- 도서관 앱 ---------- */

	Map<String, Object> Apps() {
		List<Object> list = new ArrayList<>();
		for (String[] a : apps.values()) {
			list.add(Obj("l_id", a[1], "l_title", a[2], "l_note", a[3], "l_image", a[4], "l_type_app", a[5],
					"l_link_android", a[6], "l_link_android_tablet", a[7], "l_link_url", a[8],
					"l_flag_use", Boolean.valueOf(a[9]), "l_count", appCounts.getOrDefault(a[1], 0)));
		}
		return Obj("l_communication_status", "0", "_Model_lg_sponge_library_app", list);
	}

	// multipart 의 strid 칸 (또는 ?strid=) 의 앱 사용 횟수를 늘린다
	Map<String, Object> AppCount(Map<String, String> p, String body) {
		String id = p.getOrDefault("strid", "");
		int i = body.indexOf("name=\"strid\"");
		if (i >= 0) {
			int from = body.indexOf("\r\n\r\n", i) + 4;
			id = body.substring(from, body.indexOf("\r\n", from));
		}
		if (!apps.containsKey(id)) return Result(false, "앱이 없습니다.");
		return Obj("l_communication_status", "0", "l_count", appCounts.merge(id, 1, Integer::sum));
	}

	/* ---------- 스마트 대출 ---------- */

	Map<String, Object> Book(String reg) {
		String[] b = books.getOrDefault(reg, new String[] { "book", reg, "", "", "", "" });
		return Obj("l_realreg", b[1], "l_title", b[2], "l_author", b[3], "l_publisher", b[4], "l_image_url", b[5].isEmpty() ? "" : url() + b[5]);
	}

	// 대출 가능 여부를 보거나(lend=false) 대출한다: 한 책은 한 번만, 이용자는 한도까지
	Map<String, Object> Lend(Map<String, String> p, boolean lend) {
		User u = Auth(p, "userid", "userpass");
		String reg = p.getOrDefault("bookid", ""), why = null;
		if (u == null) why = "이용자가 확인되지 않습니다.";
		else if (!books.containsKey(reg)) why = "등록되지 않은 도서입니다.";
		else if (lent.containsKey(reg)) why = "이미 대출 중인 도서입니다.";
		else if (lent.values().stream().filter(x -> x == u).count() >= u.loanLimit) why = "대출 한도(" + u.loanLimit + "권)를 모두 사용하였습니다.";
		if (why != null) return Obj("l_status", false, "l_msg", why);
		if (!lend) return Obj("l_status", true, "l_msg", "대출 가능합니다.");
		lent.put(reg, u);
		return Obj("l_status", true, "l_msg", "대출되었습니다.\n도서명 : " + books.get(reg)[2] + "\n반납예정일 : " + LocalDate.now().plusDays(Setting("loan_days")));
	}

	/* ---------- 도움 함수 ---------- */

	// LCCommon.GetSpongeDecryptString 과 같은 규칙: 표지를 떼고, 짝수 자리 뒤 3자, 홀수 자리 뒤 2자를 버린 뒤 뒤집는다
	static String Plain(String s) {
		if (s == null) return "";
		if (!s.startsWith(ENC_START)) return s;
		String m = s.replace(ENC_START, "").replace(ENC_STOP, "");
		StringBuilder r = new StringBuilder();
		for (int i = 0; i < 100 && m.length() > 0; i++) {
			r.append(m.charAt(0));
			m = m.substring(Math.min(m.length(), i % 2 != 0 ? 3 : 4));
		}
		return r.reverse().toString().replace("＆", "&"); // Login 은 비밀번호의 & 를 ＆ 로 바꿔 보낸다
	}

	static Map<String, String> Query(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw == null) return p;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(kv.substring(0, i).toLowerCase(), Decode(kv.substring(i + 1)));
		}
		return p;
	}

	static String Decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // URL 인코딩하지 않은 값
		}
	}

	static String Url(String s) { return URLEncoder.encode(s, UTF_8); }

	int Setting(String key) { return Integer.parseInt(settings.get(key)); }

	static Map<String, Object> Result(boolean ok, String msg) {
		return Obj("l_communication_status", ok ? "0" : "1", "l_communication_message", msg);
	}

	static Map<String, Object> Task(Map<String, Object> m, String task) {
		m.put("l_communication_task", task);
		return m;
	}

	static Map<String, Object> Obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Reply Json(Map<String, Object> m) {
		return new Reply(200, "application/json; charset=utf-8", ToJson(m).getBytes(UTF_8));
	}

	static String ToJson(Object v) {
		if (v instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, x) -> j.add(Quote(k.toString()) + ":" + ToJson(x)));
			return j.toString();
		}
		if (v instanceof List<?> l) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			for (Object x : l) j.add(ToJson(x));
			return j.toString();
		}
		return v instanceof String s ? Quote(s) : String.valueOf(v);
	}

	static String Quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c == '\n') b.append("\\n");
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.append('"').toString();
	}

	static Reply Page(int code, String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
		return new Reply(code, "text/html; charset=utf-8", html.getBytes(UTF_8));
	}

	// 로고와 앱/도서 이미지 대신 한 색의 PNG
	static byte[] Png() throws IOException {
		BufferedImage img = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[160 * 48];
		Arrays.fill(px, 0x1F4E79);
		img.setRGB(0, 0, 160, 48, px, 0, 160);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}

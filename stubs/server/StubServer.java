/*
 * Stand-in for the app's server (the PHP endpoints under /MobileTracker/), doing the real
 * work on its own small in-memory data: the hard-coded tables in Tables plus the users,
 * devices and submitted numbers registered while it runs. JDK only (com.sun.net.httpserver);
 * every answer is computed from the request and that state.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {
    private static final String BASE = "/MobileTracker/", SUBMIT = "NumberSubmit.php";
    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    private static final Set<String> POSTS = Set.of("contact_detail_new.php", "LocationTracker_android.php",
        "contact_get_location.php", "contact_get_location_test.php", "home_get_location.php",
        "unlocknum_android.php", "device_registration.php", "get_country.php");

    private record User(String location, String datetime, String playerId, String purchased) {}
    private record Submission(String country, String number, String email, String normalised) {}
    private record Reply(int status, String type, String body) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, User> users = new ConcurrentHashMap<>();            // key "IND:9876543210"
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>(); // by identifier
    private final List<Submission> submissions = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("0.0.0.0", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Binds 0.0.0.0:port and starts serving. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) { throw new UncheckedIOException("cannot bind port " + port, e); }
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The numbers submitted so far, each as "code number e-mail", for a run to read. */
    public List<String> submittedNumbers() {
        List<String> all = new ArrayList<>();
        for (Submission s : submissions) all.add(s.country() + " " + s.number() + " " + s.email());
        return all;
    }

    /** The ids of the devices registered so far, for a run to read. */
    public Set<String> deviceIds() { return devices.keySet(); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);   // the server's non-daemon threads keep the JVM running
        System.out.println("StubServer listening on 0.0.0.0:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try { r = route(ex); } catch (RuntimeException e) { r = new Reply(500, TEXT, "server error: " + e); }
        byte[] b = r.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); } finally { ex.close(); }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
        boolean get = name.equals(SUBMIT);
        if (!get && !POSTS.contains(name)) return new Reply(404, TEXT, "not found");
        if (!ex.getRequestMethod().equalsIgnoreCase(get ? "GET" : "POST")) return new Reply(405, TEXT, "method not allowed");
        Map<String, String> p = Json.form(get ? ex.getRequestURI().getRawQuery()
                                              : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return switch (name) {
            case "contact_detail_new.php" -> detail(p);
            case "LocationTracker_android.php" -> register(p);
            case "unlocknum_android.php" -> unlock(p);
            case "device_registration.php" -> device(p);
            case "get_country.php" -> country(p, ex.getRemoteAddress().getAddress().getHostAddress());
            case SUBMIT -> submit(p);
            default -> lookup(p);   // the three *_get_location endpoints
        };
    }

    private static Reply json(Object v) { return new Reply(200, JSON, Json.write(v)); }
    private static Reply result(Object v) { return json(Json.obj("result", v)); }
    private static Reply error(String msg) { return json(Json.obj("result", "error", "message", msg)); }
    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private Reply detail(Map<String, String> p) {
        Tables.Num n = Tables.normalise(p.get("pragma"), p.get("offshore"));
        Tables.Op op = n == null ? null : Tables.operator(n);
        if (op == null) return result(List.of());
        return result(List.of(Json.obj("operator_state", op.state(), "operator_name", op.name(),
            "mobile_prefix", op.prefix(), "country_name", n.country().name(), "alpha2", n.country().a2())));
    }

    /** Resolves mobile_number under table tblNm; returns an error message or the number. */
    private static Object registered(Map<String, String> p) {
        if (blank(p.get("mobile_number"))) return "missing mobile_number";
        if (blank(p.get("tblNm"))) return "missing tblNm";
        Tables.Country c = Tables.byTable(p.get("tblNm").trim());
        if (c == null) return "unknown tblNm";
        Tables.Num n = Tables.normalise(p.get("mobile_number"), c.a3());
        return n == null ? "invalid mobile_number" : n;
    }

    private Reply register(Map<String, String> p) {
        Object r = registered(p);
        if (!(r instanceof Tables.Num n)) return error((String) r);
        String loc = p.get("location"), dt = p.get("datetime"), pid = p.get("player_id");
        boolean keepLoc = blank(loc) || loc.trim().equalsIgnoreCase("null");
        users.compute(n.key(), (k, u) -> {
            User old = u != null ? u : new User("", "", "", "no");
            return new User(keepLoc ? old.location() : loc.trim(), dt != null ? dt : old.datetime(),
                            pid != null ? pid : old.playerId(), old.purchased());
        });
        return result("ok");
    }

    private Reply lookup(Map<String, String> p) {
        Tables.Num n = Tables.normalise(p.get("number"), p.get("offshore"));
        User u = n == null ? null : users.get(n.key());
        if (u == null) return result(List.of());
        return result(List.of(Json.obj("location", u.location(), "datetime", u.datetime(),
            "player_id", u.playerId(), "purchased_unlock_num", u.purchased())));
    }

    private Reply unlock(Map<String, String> p) {
        Object r = registered(p);
        if (!(r instanceof Tables.Num n)) return error((String) r);
        if (blank(p.get("purchasedVal"))) return error("missing purchasedVal");
        String val = p.get("purchasedVal").trim().toLowerCase(Locale.ROOT);
        User u = users.computeIfPresent(n.key(), (k, o) -> new User(o.location(), o.datetime(), o.playerId(), val));
        return u == null ? error("unknown user") : result("ok");
    }

    private Reply device(Map<String, String> p) {
        String id = p.get("identifier");
        if (blank(id)) return error("missing identifier");
        Map<String, String> d = new LinkedHashMap<>();
        for (String f : List.of("infotech", "wt", "os", "type")) d.put(f, p.getOrDefault(f, ""));
        devices.put(id.trim(), d);
        return json(Json.obj("result", "ok", "devices", devices.size()));
    }

    private Reply country(Map<String, String> p, String remoteIp) {
        if (!"ip".equals(p.get("action"))) return result(List.of());
        return result(List.of(Json.obj("country_code", Tables.countryForIp(remoteIp))));
    }

    private Reply submit(Map<String, String> p) {
        String a = p.get("a"), b = p.get("b"), e = p.get("e");
        if (blank(a) || blank(b) || blank(e)) return new Reply(400, TEXT, "missing parameter");
        Tables.Country c = Tables.byCode(a);
        Tables.Num n = Tables.normalise(b, c == null ? null : c.a3());
        submissions.add(new Submission(a.trim(), b.trim(), e.trim(), n == null ? "" : n.key()));
        return new Reply(200, TEXT, "ok");
    }
}

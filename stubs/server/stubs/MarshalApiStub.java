/*
 * Stand-in for the app's API server (https://api.service.example and https://api.timing.example),
 * which can't be had here. A small HTTP server on this machine (the JDK's, with Gson for JSON)
 * that serves every URL the app calls and does the work over data kept in memory, loaded at start
 * from stubs/marshal-data.json: marshals sign in and out, duties are listed, times are recorded,
 * deleted and listed, duties are finished and move to the history.
 *
 * Run: java -cp <gson jar> stubs/server/stubs/MarshalApiStub.java [port] [data file]   (port 0 takes a free one)
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class MarshalApiStub {

    private static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpServer server;
    private final List<Map<String, Object>> marshals;
    private final List<Map<String, Object>> duties;
    private final Map<String, Map<String, Object>> tokens = new HashMap<>();
    /** Feedback, race starts and race completions, as received. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<String> raceStarts = new ArrayList<>();
    public final List<Map<String, Object>> raceCompletions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private MarshalApiStub(int port, Path data) throws IOException {
        Map<String, Object> root = (Map<String, Object>) GSON.fromJson(Files.readString(data), Object.class);
        marshals = (List<Map<String, Object>>) root.get("marshals");
        duties = (List<Map<String, Object>>) root.get("duties");
        long now = System.currentTimeMillis();
        for (Map<String, Object> duty : duties) {
            // Times are given in minutes from the server's start, so some duties run now.
            duty.put("startTimeStamp", utc(now + minutes(duty.remove("startInMinutes"))));
            duty.put("endTimeStamp", utc(now + minutes(duty.remove("endInMinutes"))));
            duty.put("eventDateTime", duty.get("startTimeStamp"));
            duty.putIfAbsent("racerData", new ArrayList<>());
            duty.put("activeTime", new ArrayList<>());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static MarshalApiStub start(int port, Path data) throws IOException {
        return new MarshalApiStub(port, data);
    }

    /** Starts on a free port with the data file beside this source. */
    public static MarshalApiStub start() throws IOException {
        return start(0, Paths.get("stubs", "marshal-data.json"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MarshalApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get(args.length > 1 ? args[1] : "stubs/marshal-data.json"));
        System.out.println("Marshal API stand-in at " + stub.baseUrl());
    }

    /** The duty with this checkpoint id, whoever it belongs to, or null. */
    public synchronized Map<String, Object> duty(long checkPointId) {
        for (Map<String, Object> duty : duties) {
            if (((Number) duty.get("checkPointId")).longValue() == checkPointId) {
                return duty;
            }
        }
        return null;
    }

    private static long minutes(Object value) {
        return ((Number) value).longValue() * 60_000L;
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = new Reply(400, message(false, "Bad request: " + e));
        }
        byte[] body = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Map<String, Object> message(boolean status, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> body = text.isBlank() ? new HashMap<>() : (Map<String, Object>) GSON.fromJson(text, Object.class);
        String token = tokenOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Map<String, Object> marshal = tokens.get(token);

        if (method.equals("POST") && path.equals("/api/member/login")) {
            for (Map<String, Object> m : marshals) {
                if (m.get("email").equals(body.get("email")) && m.get("password").equals(body.get("password"))) {
                    String issued = UUID.randomUUID().toString();
                    tokens.put(issued, m);
                    Map<String, Object> ok = message(true, null);
                    ok.put("token", issued);
                    ok.put("name", m.get("name"));
                    ok.put("UID", m.get("UID"));
                    return new Reply(200, ok);
                }
            }
            return new Reply(200, message(false, "Invalid e-mail or password."));
        }
        if (method.equals("POST") && path.equals("/api/member/forgotpassword")) {
            for (Map<String, Object> m : marshals) {
                if (m.get("email").equals(body.get("email"))) {
                    return new Reply(200, message(true, null));
                }
            }
            return new Reply(200, message(false, "No marshal has this e-mail."));
        }
        if (method.equals("POST") && path.equals("/api/member/post/feedback")) {
            body.put("isLogin", query.get("isLogin"));
            feedback.add(body);
            return new Reply(200, message(true, null));
        }
        if (marshal == null) {
            return new Reply(401, message(false, "Unauthorized"));
        }
        if (method.equals("POST") && path.equals("/api/member/logout")) {
            tokens.remove(token);
            return new Reply(200, message(true, null));
        }
        if (method.equals("GET") && path.equals("/api/marshal/get/duty")) {
            Map<String, Object> ok = message(true, null);
            ok.put("dutyData", dutiesOf(marshal, false));
            return new Reply(200, ok);
        }
        if (method.equals("GET") && path.equals("/api/marshal/get/duty/history")) {
            List<Map<String, Object>> finished = dutiesOf(marshal, true);
            int skip = Math.min(Integer.parseInt(query.getOrDefault("skip", "0")), finished.size());
            int size = Integer.parseInt(query.getOrDefault("size", "25"));
            return new Reply(200, new ArrayList<>(finished.subList(skip, Math.min(finished.size(), skip + size))));
        }
        if (method.equals("GET") && path.equals("/api/marshal/get/accuracy")) {
            Map<String, Object> duty = ownDuty(marshal, Long.parseLong(query.get("checkPointId")));
            if (duty == null) {
                return new Reply(404, message(false, "No such checkpoint."));
            }
            double distance = metres(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")),
                    ((Number) duty.get("latitude")).doubleValue(), ((Number) duty.get("longitude")).doubleValue());
            Map<String, Object> ok = message(distance <= ((Number) duty.get("radius")).doubleValue(), null);
            ok.put("distance", Math.round(distance));
            return new Reply(200, ok);
        }
        String[] parts = path.split("/");
        String last = parts[parts.length - 1];
        long checkPointId = method.equals("POST") && body.containsKey("checkPointId")
                ? Long.parseLong(String.valueOf(body.get("checkPointId")))
                : last.matches("\\d+") ? Long.parseLong(last) : -1;
        if (method.equals("POST") && path.startsWith("/api/marshal/race/racestart/v1/")) {
            raceStarts.add(last);
            return new Reply(200, message(true, null));
        }
        if (method.equals("POST") && path.equals("/api/marshal/race/racecomplete")) {
            raceCompletions.add(body);
            return new Reply(200, message(true, null));
        }
        Map<String, Object> duty = ownDuty(marshal, checkPointId);
        if (duty == null) {
            return new Reply(404, message(false, "No such checkpoint."));
        }
        List<Map<String, Object>> recorded = (List<Map<String, Object>>) duty.get("racerData");
        if (method.equals("GET") && path.startsWith("/api/marshal/get/duty/participants/added/")) {
            return new Reply(200, recorded);
        }
        if (method.equals("GET") && path.startsWith("/api/marshal/get/duty/participants/")) {
            return new Reply(200, duty.get("participantsList"));
        }
        if (method.equals("POST") && path.equals("/api/marshal/post/participant/time")) {
            for (Map<String, Object> racer : (List<Map<String, Object>>) body.get("racerData")) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("participantUID", racer.get("participantUID"));
                entry.put("participantNumber", racer.get("competitionNumber"));
                entry.put("timeStamp", racer.get("timeStamp"));
                entry.put("timeStampType", duty.get("timeStampType"));
                entry.put("markedAsJumpedStart", racer.get("markedAsJumpedStart"));
                recorded.removeIf(r -> r.get("participantUID").equals(racer.get("participantUID")));
                recorded.add(entry);
            }
            duty.put("totalEntriesDone", recorded.size());
            return new Reply(200, message(true, null));
        }
        if (method.equals("POST") && path.equals("/api/marshal/delete/participant/time")) {
            if (!recorded.removeIf(r -> r.get("participantUID").equals(body.get("participantUID")))) {
                return new Reply(200, message(false, "No time recorded for this participant."));
            }
            duty.put("totalEntriesDone", recorded.size());
            return new Reply(200, message(true, null));
        }
        if (method.equals("POST") && path.equals("/api/marshal/post/activetime")) {
            ((List<Object>) duty.get("activeTime")).addAll((List<Object>) body.get("timeStamp"));
            return new Reply(200, message(true, null));
        }
        if (method.equals("POST") && path.startsWith("/api/marshal/post/finish/duty/")) {
            duty.put("finished", true);
            return new Reply(200, message(true, null));
        }
        return new Reply(404, message(false, "No such URL: " + method + " " + path));
    }

    private static String tokenOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return authorization.substring("Bearer ".length());
    }

    private List<Map<String, Object>> dutiesOf(Map<String, Object> marshal, boolean finished) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> duty : duties) {
            if (duty.get("marshalUID").equals(marshal.get("UID")) && Boolean.TRUE.equals(duty.get("finished")) == finished) {
                list.add(duty);
            }
        }
        return list;
    }

    private Map<String, Object> ownDuty(Map<String, Object> marshal, long checkPointId) {
        Map<String, Object> duty = duty(checkPointId);
        return duty != null && duty.get("marshalUID").equals(marshal.get("UID")) ? duty : null;
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}

/*
 * Stand-in for the news app's API server, which can't be had here: a small working replacement on
 * the JDK's HTTP server, with its state in memory, seeded from stubs/server/seed.json. It answers
 * the requests the app's screens post, checks each token the way Utilities.GetToken derives it,
 * and prints one line for each request with what it stored or returned.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    private final HttpServer server;
    private final String mediaBase;
    private final JSONObject seed;
    private final LocalDate today = LocalDate.now();

    /** The seeded live events; a test may empty it. */
    public final List<JSONObject> live = new ArrayList<>();
    /** Request types that answer code "500" instead, for tests of the app's error paths. */
    public final Set<String> failing = new HashSet<>();
    /** The last request of each type, as the app posted it. */
    public final Map<String, JSONObject> lastRequest = new ConcurrentHashMap<>();

    private final Map<String, Integer> users = new HashMap<>();
    private final Map<String, String> durations = new HashMap<>();
    private final Map<String, Object> preferences = new HashMap<>();

    /**
     * Listens on the port of apiUrl, at its path and at loginUrl's path; USERLOGIN is answered at
     * the login path only, every other request at the API path only.
     */
    public ApiServer(String apiUrl, String loginUrl) throws IOException, JSONException {
        URI api = URI.create(apiUrl);
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        JSONArray events = seed.getJSONArray("live");
        for (int i = 0; i < events.length(); i++) {
            live.add(events.getJSONObject(i));
        }
        mediaBase = api.getScheme() + "://" + api.getAuthority() + "/media/";
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath(), exchange -> handle(exchange, false));
        server.createContext(URI.create(loginUrl).getPath(), exchange -> handle(exchange, true));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The hex SHA-256 of the request type, as the app derives its token. */
    static String token(String reqType) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(reqType.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void handle(HttpExchange exchange, boolean loginPath) throws IOException {
        JSONObject answer = new JSONObject();
        String line;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String reqType = request.optString("reqType");
            synchronized (this) {
                lastRequest.put(reqType, request);
                line = reqType + " -> " + answer(reqType, request, loginPath, answer);
            }
        } catch (Exception e) {
            answer = new JSONObject();
            putCode(answer, "400", "Bad request: " + e.getMessage());
            line = "bad request -> 400 " + e.getMessage();
        }
        System.out.println("[stub-api] " + line);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void putCode(JSONObject answer, String code, String message) {
        try {
            answer.put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills the answer and returns what the server's line says of it. */
    private String answer(String reqType, JSONObject request, boolean loginPath, JSONObject answer) throws Exception {
        if (!token(reqType).equals(request.optString("token"))) {
            putCode(answer, "401", "Invalid token");
            return "401 invalid token";
        }
        if (loginPath != reqType.equals("USERLOGIN")) {
            putCode(answer, "404", "Unknown request");
            return "404 unknown request at this address";
        }
        if (failing.contains(reqType)) {
            putCode(answer, "500", "Server error");
            return "500 (failing on purpose)";
        }
        putCode(answer, "200", "Success");
        switch (reqType) {
            case "INITIALIZE":
                answer.put("typedetails", wrap("genre", seed.getJSONArray("types")));
                answer.put("countrydetails", wrap("country", seed.getJSONArray("countries")));
                answer.put("statedetails", wrap("state", seed.getJSONArray("states")));
                answer.put("districtdetails", wrap("district", seed.getJSONArray("districts")));
                return "200 " + seed.getJSONArray("types").length() + " types, " + seed.getJSONArray("countries").length()
                        + " countries, " + seed.getJSONArray("states").length() + " states, "
                        + seed.getJSONArray("districts").length() + " districts";
            case "USERLOGIN": {
                String device = request.getString("device");
                Integer userid = users.get(device);
                if (userid == null) {
                    userid = 1001 + users.size();
                    users.put(device, userid);
                }
                String duration = durations.getOrDefault(device, "10");
                answer.put("response", new JSONObject().put("userid", userid).put("newsduration", duration));
                return "200 device " + device + " is user " + userid + ", newsduration " + duration;
            }
            case "GETNEWSFILTER":
                return news(request, answer);
            case "GETLIVE": {
                JSONArray events = new JSONArray();
                for (JSONObject event : live) {
                    events.put(new JSONObject().put("live", new JSONObject()
                            .put("event_name", event.getString("name"))
                            .put("event_type", event.getString("type"))
                            .put("event_description", event.getString("description"))
                            .put("event_streamURL", mediaBase + event.getString("media") + ".m3u8")
                            .put("event_imageURL", "")
                            .put("event_createdDate", today.toString())));
                }
                answer.put("response", events);
                return "200 " + events.length() + " live events";
            }
            case "INSERTUSERPREFERENCE":
                return store(request, "userPreferenceDetails", answer);
            case "INSERTUSERGENRE":
                return store(request, "userGenreDetails", answer);
            case "INSERTUSERDISTRICT":
                return store(request, "userDistrictDetails", answer);
            case "POSTNEWSDURATION": {
                String device = request.getString("device");
                durations.put(device, request.getString("newsduration"));
                answer.put("response", new JSONObject().put("message", "News duration saved"));
                return "200 stored newsduration " + request.getString("newsduration") + " for device " + device;
            }
            default:
                putCode(answer, "404", "Unknown request");
                return "404 unknown request";
        }
    }

    private static JSONArray wrap(String key, JSONArray rows) throws JSONException {
        JSONArray wrapped = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            wrapped.put(new JSONObject().put(key, rows.getJSONObject(i)));
        }
        return wrapped;
    }

    /** The user's preferences, types or districts, kept under the device that sent them. */
    private String store(JSONObject request, String field, JSONObject answer) throws JSONException {
        Object details = request.get(field);
        preferences.put(request.getString("device") + " " + field, details);
        answer.put("response", new JSONObject().put("message", "Saved"));
        return "200 stored " + field + " " + details;
    }

    /**
     * The news dated within the flag's range (today, yesterday, the last 7 or 30 days), newest
     * first, the page asked for. Seed dates count back from the day the server started.
     */
    private String news(JSONObject request, JSONObject answer) throws JSONException {
        String flag = request.getString("newsflag");
        int newest;
        int oldest;
        switch (flag) {
            case "today": newest = 0; oldest = 0; break;
            case "yesterday": newest = 1; oldest = 1; break;
            case "week": newest = 0; oldest = 6; break;
            case "month": newest = 0; oldest = 29; break;
            default:
                putCode(answer, "400", "Unknown newsflag");
                return "400 unknown newsflag " + flag;
        }
        int page = Integer.parseInt(request.getString("pageCount"));
        int count = Integer.parseInt(request.getString("newsCount"));
        List<JSONObject> inRange = new ArrayList<>();
        JSONArray all = seed.getJSONArray("news");
        for (int i = 0; i < all.length(); i++) {
            int daysAgo = all.getJSONObject(i).getInt("daysAgo");
            if (daysAgo >= newest && daysAgo <= oldest) {
                inRange.add(all.getJSONObject(i));
            }
        }
        inRange.sort((a, b) -> Integer.compare(a.optInt("daysAgo"), b.optInt("daysAgo")));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(inRange.size(), page * count); i++) {
            JSONObject item = inRange.get(i);
            items.put(new JSONObject().put("news", new JSONObject()
                    .put("news_title", item.getString("title"))
                    .put("new_description", item.getString("description"))
                    .put("news_url", mediaBase + item.getString("media") + ".mp4")
                    .put("news_image", mediaBase + item.getString("media") + ".jpg")
                    .put("news_date", today.minusDays(item.getInt("daysAgo")).toString())));
        }
        answer.put("response", items);
        return "200 " + items.length() + " news items for " + flag + ", page " + page;
    }
}

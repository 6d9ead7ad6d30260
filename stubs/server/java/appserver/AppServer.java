/*
 * Stand-in for the app's REST server (HttpManager.serverBaseUrl + /api/v2), which can't be had here.
 * A small working server on 127.0.0.1 with its own state in memory: accounts, tokens, profiles,
 * questions and their video files (seeded from seed.json beside it), answers, scores, stars,
 * ranking, stats and password reset codes. No mail goes out: reset links are printed.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class AppServer {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}$");
    /**
     * Each video reply sends these 4096 zero bytes whatever the question, so no real video data is
     * served.
     */
    private static final byte[] VIDEO = new byte[4096];

    static class User {
        int id;
        String email, password, firstName, lastName, language, pushToken;
        int points, success, fail;
        final Map<Integer, Integer> stars = new HashMap<>();
        final List<Answer> answers = new ArrayList<>();
    }

    static class Answer {
        String day, group, product;
        boolean success;
    }

    private final JsonObject seed;
    private final List<JsonObject> questions = new ArrayList<>();
    private final Map<Integer, Integer> views = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, User> resetCodes = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    /** The API base the app is pointed at, e.g. http://127.0.0.1:PORT/api/v2 */
    public String baseUrl;
    public String lastResetLink;
    /** The clock that dates answers. */
    public Clock clock = Clock.systemUTC();
    /** The path of every request served, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public AppServer() {
        seed = JsonParser.parseReader(new InputStreamReader(
                AppServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement q : seed.getAsJsonArray("questions"))
            questions.add(q.getAsJsonObject());
    }

    public AppServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/v2";
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/api/v2", "");
        if (!path.endsWith("/") && !path.startsWith("/media/"))
            path += "/";
        requests.add(path);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        User user = auth == null ? null : tokens.get(auth);
        Object reply;
        try {
            if (path.startsWith("/media/")) {
                sendVideo(ex, path.substring("/media/".length()));
                return;
            }
            if ((path.startsWith("/user/") || path.startsWith("/question_service/") && !path.equals("/question_service/guest/")
                    || path.equals("/answer_service/")) && user == null) {
                send(ex, 401, "{\"detail\":\"Authentication credentials were not provided.\"}");
                return;
            }
            JsonObject in = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            reply = route(path, in, body, user, ex.getRequestURI().getQuery());
        } catch (IllegalStateException e) {
            reply = fail(e.getMessage());
        }
        if (reply == null) {
            send(ex, 404, "{\"detail\":\"Not found.\"}");
            return;
        }
        send(ex, 200, gson.toJson(reply));
    }

    private Object route(String path, JsonObject in, String body, User user, String query) {
        switch (path) {
            case "/languages/":
                return ok("languages", seed.get("languages"));
            case "/constants/":
                return ok("constants", seed.get("constants"));
            case "/product_groups/":
                return ok("product_groups", seed.get("product_groups"));
            case "/flat_page/":
                if (!"page=about".equals(query))
                    throw new IllegalStateException("No such page.");
                return ok("content", seed.get("about"));
            case "/auth/signup/":
                return signUp(in);
            case "/auth/signin/":
                return signIn(form(body));
            case "/auth/signin/facebook/":
                return facebook(str(in, "access_token"));
            case "/auth/request_password_reset/":
                return requestReset(str(in, "email"));
            case "/auth/reset_password/":
                return resetPassword(str(in, "verification_code"), str(in, "new_password"));
            case "/user/profile/":
                if (in.has("language"))
                    user.language = language(str(in, "language"));
                return profile(user);
            case "/user/device/register/":
                user.pushToken = str(in, "token");
                return ok("message", "Device registered.");
            case "/question_service/":
                return nextQuestion(user, str(in, "group"), str(in, "product"), in.has("current_question_id") ? in.get("current_question_id").getAsInt() : 0);
            case "/question_service/guest/":
                return guestQuestion(language(str(in, "language")), in.has("viewed") ? in.getAsJsonArray("viewed") : new JsonArray());
            case "/question_service/get_question/":
                return ok("question", questionJson(question(in.get("question_id").getAsInt()), user.language, user));
            case "/video/update_view_count/":
                int id = question(in.get("question_id").getAsInt()).get("id").getAsInt();
                views.merge(id, 1, Integer::sum);
                return ok("counter", views.get(id));
            case "/answer_service/":
                return answer(user, in);
            case "/user/stars/android/":
                return stars(user);
            case "/user/ranking/":
                return ranking();
            case "/user/stats/":
                return stats(user, in.get("page").getAsInt(), in.get("num_items").getAsInt());
            case "/user/stats/details/":
                return statDetails(user, str(in, "date"));
            default:
                return null;
        }
    }

    // ---- accounts

    private Object signUp(JsonObject in) {
        String email = str(in, "email"), password = str(in, "password");
        for (String field : new String[]{"first_name", "last_name", "email", "password", "language"})
            if (str(in, field).isEmpty())
                throw new IllegalStateException("Please fill in all the fields.");
        if (!EMAIL.matcher(email).matches())
            throw new IllegalStateException("Enter a valid e-mail address.");
        if (findUser(email) != null)
            throw new IllegalStateException("This e-mail address is already registered.");
        if (!password.equals(str(in, "confirm_password")))
            throw new IllegalStateException("Passwords do not match.");
        User u = newUser(email, password, str(in, "first_name"), str(in, "last_name"), language(str(in, "language")));
        return token(u);
    }

    private Object signIn(Map<String, String> form) {
        User u = findUser(form.getOrDefault("email", ""));
        if (u == null || !u.password.equals(form.get("password")))
            throw new IllegalStateException("E-mail or password is incorrect.");
        return token(u);
    }

    /**
     * Unlike a real Facebook sign-in, the token is never checked with Facebook: any non-empty
     * token signs in, and each distinct token makes or reuses its own account under a made-up
     * address.
     */
    private Object facebook(String accessToken) {
        if (accessToken.isEmpty())
            throw new IllegalStateException("Facebook login failed.");
        String email = "fb-" + accessToken + "@facebook.example";
        User u = findUser(email);
        if (u == null)
            u = newUser(email, UUID.randomUUID().toString(), "Facebook", "User", seedLanguages().get(0));
        return token(u);
    }

    private Object requestReset(String email) {
        User u = findUser(email);
        if (u == null)
            throw new IllegalStateException("There is no account with this e-mail address.");
        String code = UUID.randomUUID().toString().replace("-", "");
        resetCodes.put(code, u);
        lastResetLink = baseUrl.replaceFirst("/api/v2$", "") + "/reset_password/" + code;
        System.out.println("Password reset link for " + email + ": " + lastResetLink);
        return ok("message", "We have sent you an e-mail with a link to reset your password.");
    }

    private Object resetPassword(String code, String password) {
        if (password.isEmpty())
            throw new IllegalStateException("The password can not be empty.");
        User u = resetCodes.remove(code);
        if (u == null)
            throw new IllegalStateException("This reset link is invalid or has been used.");
        u.password = password;
        return ok("message", "Your password has been changed.");
    }

    private User newUser(String email, String password, String first, String last, String language) {
        User u = new User();
        u.id = users.size() + 1;
        u.email = email;
        u.password = password;
        u.firstName = first;
        u.lastName = last;
        u.language = language;
        users.add(u);
        return u;
    }

    private User findUser(String email) {
        for (User u : users)
            if (u.email.equalsIgnoreCase(email))
                return u;
        return null;
    }

    private Object token(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return ok("token", token);
    }

    private Object profile(User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", u.id);
        p.put("email", u.email);
        p.put("first_name", u.firstName);
        p.put("last_name", u.lastName);
        p.put("full_name", u.firstName + " " + u.lastName);
        p.put("language", u.language);
        p.put("score", score(u));
        return ok("profile", p);
    }

    private Map<String, Object> score(User u) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("points", u.points);
        s.put("success", u.success);
        s.put("fail", u.fail);
        return s;
    }

    // ---- questions

    private Object nextQuestion(User u, String group, String product, int currentId) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject q : questions)
            if ((group.isEmpty() || group.equals(str(q, "group"))) && (product.isEmpty() || product.equals(str(q, "product"))))
                matching.add(q);
        if (matching.isEmpty())
            throw new IllegalStateException("There are no questions in this group.");
        int at = 0;
        for (int i = 0; i < matching.size(); i++)
            if (matching.get(i).get("id").getAsInt() == currentId)
                at = i + 1;
        return ok("question", questionJson(matching.get(at % matching.size()), u.language, u));
    }

    private Object guestQuestion(String language, JsonArray viewed) {
        for (JsonObject q : questions)
            if (!viewed.contains(q.get("id")))
                return ok("question", questionJson(q, language, null));
        throw new IllegalStateException("You have seen all the questions.");
    }

    private JsonObject question(int id) {
        for (JsonObject q : questions)
            if (q.get("id").getAsInt() == id)
                return q;
        throw new IllegalStateException("No such question.");
    }

    private Map<String, Object> questionJson(JsonObject q, String language, User u) {
        int id = q.get("id").getAsInt();
        String file = "v" + id;
        JsonArray pair = q.getAsJsonObject("choices").getAsJsonArray(language);
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("name", str(q, "name"));
        metadata.put("director", str(q, "director"));
        metadata.put("producer", str(q, "producer"));
        metadata.put("views", views.getOrDefault(id, 0));
        metadata.put("related_content_url", str(q, "link"));
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("sources", Map.of("mp4", baseUrl + "/media/" + file + ".mp4"));
        video.put("subtitle", str(q, "subtitle"));
        video.put("file", file);
        video.put("metadata", metadata);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", id);
        out.put("language_code", language);
        out.put("level", 1);
        out.put("stars", u == null ? 0 : u.stars.getOrDefault(id, 0));
        out.put("url", "/q/" + id);
        out.put("share_url", "https://www.app-server.example/q/" + id);
        out.put("countdown", Integer.parseInt(str(seed.getAsJsonObject("constants"), "countdown")));
        out.put("choices", Map.of("answer", pair.get(0).getAsString(), "distractor", pair.get(1).getAsString()));
        out.put("video", video);
        return out;
    }

    private void sendVideo(HttpExchange ex, String name) throws IOException {
        for (JsonObject q : questions)
            if (name.equals("v" + q.get("id").getAsInt() + ".mp4")) {
                ex.sendResponseHeaders(200, VIDEO.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(VIDEO);
                }
                return;
            }
        send(ex, 404, "{\"detail\":\"Not found.\"}");
    }

    // ---- scores

    private Object answer(User u, JsonObject in) {
        int id = question(in.get("question_id").getAsInt()).get("id").getAsInt();
        Answer a = new Answer();
        a.success = "success".equals(str(in, "answer"));
        a.day = LocalDate.now(clock).toString();
        a.group = str(in, "group_name");
        a.product = str(in, "product_name");
        u.answers.add(a);
        u.points += in.get("points").getAsInt();
        if (a.success) {
            u.success++;
            u.stars.put(id, Math.min(5, u.stars.getOrDefault(id, 0) + 1));
        } else {
            u.fail++;
            u.stars.put(id, 0);
        }
        return ok("state", score(u));
    }

    private Object stars(User u) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int level = 1; level <= 5; level++)
            counts.put("s_" + level, 0);
        for (int s : u.stars.values())
            if (s > 0)
                counts.merge("s_" + s, 1, Integer::sum);
        return ok("stars", counts);
    }

    private Object ranking() {
        List<User> sorted = new ArrayList<>(users);
        sorted.sort((a, b) -> b.points - a.points);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (User u : sorted) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("user__first_name", u.firstName);
            r.put("user__last_name", u.lastName);
            r.put("user_id", u.id);
            r.put("points", u.points);
            r.put("rank", rows.size() + 1);
            rows.add(r);
        }
        return ok("ranking", rows);
    }

    private Object stats(User u, int page, int perPage) {
        TreeMap<String, int[]> days = new TreeMap<>();
        for (Answer a : u.answers)
            days.computeIfAbsent(a.day, d -> new int[2])[a.success ? 0 : 1]++;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, int[]> d : days.descendingMap().entrySet()) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("detailedDate", d.getKey());
            r.put("c_date", LocalDate.parse(d.getKey()).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            r.put("user_id", u.id);
            r.put("success", d.getValue()[0]);
            r.put("fail", d.getValue()[1]);
            r.put("q_count", d.getValue()[0] + d.getValue()[1]);
            rows.add(r);
        }
        int totalPages = Math.max(1, (rows.size() + perPage - 1) / perPage);
        int from = Math.min(rows.size(), (page - 1) * perPage);
        Map<String, Object> out = ok("stats", rows.subList(from, Math.min(rows.size(), from + perPage)));
        out.put("current_page", page);
        out.put("total_pages", totalPages);
        return out;
    }

    private Object statDetails(User u, String day) {
        Map<String, int[]> groups = new LinkedHashMap<>();
        for (Answer a : u.answers)
            if (a.day.equals(day))
                groups.computeIfAbsent(a.product + "\n" + a.group, k -> new int[2])[a.success ? 0 : 1]++;
        List<Map<String, Object>> details = new ArrayList<>();
        for (Map.Entry<String, int[]> g : groups.entrySet()) {
            String[] key = g.getKey().split("\n", -1);
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("product_name", key[0].isEmpty() ? "ixdevia life" : key[0]);
            content.put("group_name", key[1]);
            content.put("group_title", key[1].isEmpty() ? "Life" : groupTitle(key[1]));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("content_object", content);
            d.put("success", g.getValue()[0]);
            d.put("fail", g.getValue()[1]);
            d.put("q_count", g.getValue()[0] + g.getValue()[1]);
            details.add(d);
        }
        return ok("details", details);
    }

    private String groupTitle(String groupName) {
        for (JsonElement p : seed.getAsJsonArray("product_groups"))
            for (JsonElement g : p.getAsJsonObject().getAsJsonArray("groups"))
                if (groupName.equals(str(g.getAsJsonObject(), "group_name")))
                    return str(g.getAsJsonObject(), "group_title");
        return groupName;
    }

    // ---- helpers

    private List<String> seedLanguages() {
        List<String> codes = new ArrayList<>();
        for (JsonElement l : seed.getAsJsonArray("languages"))
            codes.add(str(l.getAsJsonObject(), "language_code"));
        return codes;
    }

    private String language(String code) {
        if (!seedLanguages().contains(code))
            throw new IllegalStateException("Please choose your mother tongue.");
        return code;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "success");
        out.put(key, value);
        return out;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("status", "fail");
        out.put("message", message);
        return out;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

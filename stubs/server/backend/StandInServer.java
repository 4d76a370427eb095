package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that
 * serves the paths the app's Retrofit interfaces name (same path case), decrypts each form field
 * as Utility.EncryptionDecryption encrypts it, keeps its data in memory (loaded at start from
 * stubs/server/seed.json) and computes every answer from the request and that data.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.StandInServer [-Dexec.args=PORT]
 * Tests: StandInServer.start(0) picks a free port; baseUrl() gives the address to set.
 */
public class StandInServer {

    /** A GET request's query string comes as the body; a JsonPrimitive answer is sent as an HTML page. */
    public interface Endpoint {
        JsonElement answer(Map<String, String> form, String body) throws Exception;
    }

    /** An answer sent as a file (a report download): its bytes under its content type. */
    static final class FileAnswer extends JsonElement {
        final String type;
        final byte[] bytes;

        FileAnswer(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        @Override
        public JsonElement deepCopy() {
            return this;
        }
    }

    private static final byte[] KEY = "ClientTradeApp16".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "ClientTradeIV016".getBytes(StandardCharsets.UTF_8);

    final Gson gson = new GsonBuilder().serializeNulls().create();
    public final JsonObject data;
    final Map<String, String> otps = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    /** Requests being answered now, and when the last answer went out (tests wait for quiet between them). */
    public final java.util.concurrent.atomic.AtomicInteger open = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastAnswered;

    public StandInServer(JsonObject data) {
        this.data = data;
        endpoints.put("/api/Clientapp/Login", this::login);
        endpoints.put("/api/Clientapp/VerifyOTP", this::verifyOtp);
        SignInEndpoints.register(this);
        FdEndpoints.register(this);
        MfOrderEndpoints.register(this);
        SipEndpoints.register(this);
        ShellEndpoints.register(this);
        ReportEndpoints.register(this);
        IpoEndpoints.register(this);
        DataLoadEndpoints.register(this);
    }

    /** Serves one more path (exact case, as the app's Retrofit interface names it). */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint serving the path so far, or null (a group that shares a path hands on to it). */
    Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StandInServer server = start(port);
        System.out.println("Stand-in backend at " + server.baseUrl());
    }

    /** Starts the server on 127.0.0.1 with the seed data; port 0 takes a free port. */
    public static synchronized StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(loadSeed());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** The seed data: the top-level keys of every stubs/server/backend/seed*.json file, merged. */
    static JsonObject loadSeed() throws IOException {
        JsonObject seed = new JsonObject();
        try (java.util.stream.Stream<Path> files = Files.list(Paths.get("stubs", "server", "backend"))) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.startsWith("seed") && name.endsWith(".json")) {
                    try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                            seed.add(e.getKey(), e.getValue());
                        }
                    }
                }
            }
        }
        return seed;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The OTP last issued to a user: the stand-in's SMS gateway, read by tests and printed by main runs. */
    public String otpOf(String id) {
        return otps.get(id);
    }

    private void handle(HttpExchange ex) throws IOException {
        open.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        if (raw.length == 0 && ex.getRequestURI().getRawQuery() != null) {
            body = ex.getRequestURI().getRawQuery();
        }
        Endpoint endpoint = endpoints.get(path);
        int code = 200;
        String out;
        String contentType = "application/json; charset=utf-8";
        byte[] file = null;
        if (endpoint == null) {
            code = 404;
            out = "{\"MyStatus\":\"f\",\"Message\":\"Unknown path " + path + "\"}";
        } else {
            try {
                Map<String, String> form = new HashMap<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    form = decryptForm(body);
                }
                JsonElement answer = endpoint.answer(form, body);
                if (answer instanceof FileAnswer) {
                    out = "";
                    file = ((FileAnswer) answer).bytes;
                    contentType = ((FileAnswer) answer).type;
                } else if (answer.isJsonPrimitive()) {
                    out = answer.getAsString();
                    contentType = "text/html; charset=utf-8";
                } else {
                    out = gson.toJson(answer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                out = gson.toJson(failure("Request failed: " + e.getMessage()));
            }
        }
        byte[] bytes = file != null ? file : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> decryptForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, decrypt(value));
        }
        return form;
    }

    static String decrypt(String value) throws Exception {
        if (value.isEmpty()) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }

    static JsonObject success(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("MyStatus", "s");
        o.addProperty("Message", message);
        return o;
    }

    static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("MyStatus", "f");
        o.addProperty("Message", message);
        return o;
    }

    /** The user whose login name (or Id) is given, or null. */
    JsonObject user(String idOrName) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("UserID").getAsString().equalsIgnoreCase(idOrName) || u.get("Id").getAsString().equals(idOrName)) {
                return u;
            }
        }
        return null;
    }

    private JsonElement login(Map<String, String> form, String body) {
        JsonObject u = user(form.getOrDefault("UserID", ""));
        if (u == null || !u.get("Password").getAsString().equals(form.get("UserPWD"))) {
            return failure("Invalid User ID or Password");
        }
        String id = u.get("Id").getAsString();
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(id, otp);
        System.out.println("Stand-in SMS: OTP for " + u.get("UserID").getAsString() + " is " + otp);
        String mobile = u.get("Mobile").getAsString();
        JsonObject o = success("OTP sent to your registered mobile number ******" + mobile.substring(mobile.length() - 4));
        o.addProperty("Id", id);
        return o;
    }

    private JsonElement verifyOtp(Map<String, String> form, String body) {
        String id = form.getOrDefault("UserID", "");
        if (user(id) == null) {
            return failure("Unknown user");
        }
        if ("2".equals(form.get("Flag"))) {
            return login(loginForm(id), body);
        }
        if (otps.get(id) == null || !otps.get(id).equals(form.get("OTP"))) {
            return failure("Invalid OTP");
        }
        otps.remove(id);
        JsonObject o = success("OTP verified");
        o.addProperty("Id", id);
        o.add("Data", signedInData(user(id)));
        return o;
    }

    private Map<String, String> loginForm(String id) {
        JsonObject u = user(id);
        Map<String, String> form = new HashMap<>();
        form.put("UserID", u.get("UserID").getAsString());
        form.put("UserPWD", u.get("Password").getAsString());
        return form;
    }

    JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    /** A form value by name whatever its case (the app sends both ClientID and CLIENTID); "" when absent. */
    static String param(Map<String, String> form, String name) {
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && e.getValue() != null) {
                return e.getValue().trim();
            }
        }
        return "";
    }

    /** A row's text value, "" when absent or null. */
    static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    static double num(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsDouble() : 0;
    }

    /** Money and percentages as the app shows them: numeric text with two decimals. */
    static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The rows of a top-level list whose key holds the value (ignoring case). */
    List<JsonObject> rows(String name, String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(name)) {
            if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject first(String name, String key, String value) {
        List<JsonObject> list = rows(name, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The client with the ClientID (a user's own client has the user's Id), or null. */
    JsonObject client(String clientId) {
        return clientId.isEmpty() ? null : first("clients", "ClientID", clientId);
    }

    /** The client holding the UCC, or null. */
    JsonObject clientOfUcc(String ucc) {
        JsonObject u = ucc.isEmpty() ? null : first("uccs", "UCC", ucc);
        return u == null ? null : client(str(u, "ClientID"));
    }

    /** The clients a user may see: their own and their family's (clients' UserId), own first. */
    List<JsonObject> family(String userId) {
        return rows("clients", "UserId", userId);
    }

    JsonObject scheme(String isin) {
        return first("schemes", "ISIN", isin);
    }

    /** Data of a signed-in user: UserDetails of the user's own client and the PatternMapped set through EasyAccess. */
    JsonObject signedInData(JsonObject user) {
        JsonObject c = client(str(user, "ClientID"));
        List<JsonObject> uccs = rows("uccs", "ClientID", str(c, "ClientID"));
        JsonObject d = new JsonObject();
        d.addProperty("ClientCode", str(c, "ClientCode"));
        d.addProperty("ClientID", str(c, "ClientID"));
        d.addProperty("DOB", str(c, "DOB") + "T00:00:00");
        d.addProperty("EmailID", str(c, "Email"));
        d.addProperty("FirstName", str(c, "FirstName"));
        d.addProperty("Gender", str(c, "Gender"));
        d.addProperty("IFDCode", str(c, "IFDCode"));
        d.addProperty("IsCKYCDone", (int) num(c, "IsCKYCDone"));
        d.addProperty("LastName", str(c, "LastName"));
        d.addProperty("PanNo", str(c, "PAN"));
        d.addProperty("UCC", uccs.isEmpty() ? "" : str(uccs.get(0), "UCC"));
        d.addProperty("UserIndentification", str(user, "UserID"));
        JsonArray details = new JsonArray();
        details.add(d);
        JsonArray pattern = new JsonArray();
        if (user.has("AccessType")) {
            JsonObject p = new JsonObject();
            p.addProperty("AccessType", str(user, "AccessType"));
            p.addProperty("PassCode", str(user, "PassCode"));
            pattern.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("UserDetails", details);
        data.add("PatternMapped", pattern);
        return data;
    }
}

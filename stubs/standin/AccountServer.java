/*
 * Stand-in for the account server that HttpInterface talks to (user/login, register, sendCode,
 * validCode, resetPassword, updateAvatar, updateUserInfo) and the avatar addresses it hands out:
 * a small working replacement, in memory, on a loopback port its caller picks. It "mails" a code by
 * printing it; lastCode reads the mail.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountServer {
    private static final String[] PROFILE = {"nickname", "birth", "sex", "dailyGoals", "sleepGoals",
            "height", "heightOfUnit", "weight", "weightOfUnit", "city"};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int requests;
    private boolean answering = true;

    /** Starts on the loopback port given; 0 picks a free one. */
    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/user/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                JsonObject answer;
                synchronized (AccountServer.this) {
                    requests++;
                    answer = answering ? answer(exchange, body) : null;
                }
                if (answer == null) {
                    exchange.sendResponseHeaders(503, -1);
                    exchange.close();
                    return;
                }
                send(exchange, "application/json; charset=utf-8",
                        gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/avatar", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] picture;
                synchronized (AccountServer.this) {
                    requests++;
                    picture = avatars.get(query(exchange, "email"));
                }
                if (picture == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                send(exchange, "image/jpeg", picture);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code mailed to this address, as its owner reads it. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    /** A server that does not answer says so with an error status. */
    public synchronized void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public synchronized int requestCount() {
        return requests;
    }

    /** The account as the server keeps it (null when there is none). */
    public synchronized JsonObject user(String email) {
        JsonObject user = users.get(email);
        return user == null ? null : user.deepCopy();
    }

    public synchronized byte[] avatar(String email) {
        return avatars.get(email);
    }

    private JsonObject answer(HttpExchange exchange, byte[] body) {
        String action = exchange.getRequestURI().getPath().substring("/user/".length());
        switch (action) {
            case "login": {
                JsonObject req = json(body);
                JsonObject user = users.get(str(req, "userName"));
                if (user == null) return result("10003", null);
                if (!str(user, "password").equals(str(req, "password"))) return result("10004", null);
                return result("1", publicView(user));
            }
            case "register": {
                JsonObject req = json(body);
                String email = str(req, "email");
                if (email == null || str(req, "password") == null) return result("10003", null);
                if (users.containsKey(email)) return result("10002", null);
                req.addProperty("userId", String.valueOf(users.size() + 1));
                req.addProperty("token", UUID.randomUUID().toString());
                users.put(email, req);
                return result("1", publicView(req));
            }
            case "sendCode": {
                String email = query(exchange, "email");
                if (!users.containsKey(email)) return result("10003", null);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                verified.remove(email);
                System.out.println("[account stand-in] mail to " + email + ": your code is " + code);
                return result("1", null);
            }
            case "validCode": {
                JsonObject req = json(body);
                String email = str(req, "email");
                String code = codes.get(email);
                if (code == null) return result("10009", null);
                if (!code.equals(str(req, "code"))) return result("10006", null);
                codes.remove(email);
                verified.add(email);
                return result("1", null);
            }
            case "resetPassword": {
                JsonObject req = json(body);
                String email = str(req, "userName");
                JsonObject user = users.get(email);
                if (user == null) return result("10003", null);
                if (!verified.remove(email)) return result("10009", null);
                user.addProperty("password", str(req, "password"));
                return result("1", null);
            }
            case "updateAvatar": {
                Map<String, byte[]> parts = multipart(exchange, body);
                JsonObject user = byToken(parts.containsKey("token")
                        ? new String(parts.get("token"), StandardCharsets.UTF_8) : null);
                if (user == null || !parts.containsKey("file")) return result("10003", null);
                avatars.put(str(user, "email"), parts.get("file"));
                user.addProperty("avatar", getUrl() + "avatar?email=" + str(user, "email"));
                return result("1", null);
            }
            case "updateUserInfo": {
                JsonObject req = json(body);
                JsonObject user = byToken(str(req, "token"));
                if (user == null) return result("10003", null);
                for (String key : PROFILE) {
                    if (req.has(key) && !req.get(key).isJsonNull()) user.add(key, req.get(key));
                }
                return result("1", null);
            }
            default:
                return result("404", null);
        }
    }

    private JsonObject byToken(String token) {
        for (JsonObject user : users.values()) {
            if (str(user, "token").equals(token)) return user;
        }
        return null;
    }

    private static JsonObject publicView(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject result(String code, JsonElement msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        if (msg != null) result.add("msg", msg);
        return result;
    }

    private JsonObject json(byte[] body) {
        JsonObject obj = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        return obj == null ? new JsonObject() : obj;
    }

    private static String str(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Parts of a multipart/form-data body by their name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = "--" + type.substring(at + "boundary=".length()).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) continue;
            String partName = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(partName, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

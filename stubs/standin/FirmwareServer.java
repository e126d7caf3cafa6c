/*
 * Stand-in for the firmware-update server that the UTE SDK's Updates asks: a small working
 * replacement, in memory, on a loopback port its caller picks. It holds the newest firmware
 * (version and image) of each bracelet model and answers for a bracelet whose name starts with
 * the model:
 *   GET /bt/version?btName=NAME  {"status":200,"hasNew":true,"btName":MODEL,"versionName":..,"addresses":[image url]}
 *                                 (hasNew false when it holds no firmware for the model)
 *   GET /bt/image/MODEL           the image bytes; 404 when it has none
 * A server told not to answer gives 503.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirmwareServer {
    private final HttpServer server;
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private boolean answering = true;

    /** Starts on the loopback port given; 0 picks a free one. */
    public FirmwareServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bt/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The newest firmware of a model; with a null image the server names the version but has no file. */
    public synchronized void publish(String model, String version, byte[] image) {
        versions.put(model, version);
        if (image != null) {
            images.put(model, image);
        } else {
            images.remove(model);
        }
    }

    public synchronized void setAnswering(boolean answering) {
        this.answering = answering;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        synchronized (this) {
            if (!answering) {
                code = 503;
                body = new byte[0];
            } else if (path.startsWith("/bt/image/")) {
                body = images.get(path.substring("/bt/image/".length()));
                if (body == null) {
                    code = 404;
                    body = new byte[0];
                }
            } else {
                body = version(exchange).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject version(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String name = query != null && query.startsWith("btName=")
                ? URLDecoder.decode(query.substring("btName=".length()), "UTF-8") : "";
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("hasNew", false);
        for (Map.Entry<String, String> model : versions.entrySet()) {
            if (name.startsWith(model.getKey())) {
                JsonArray addresses = new JsonArray();
                addresses.add(getUrl() + "bt/image/" + model.getKey());
                answer.addProperty("hasNew", true);
                answer.addProperty("btName", model.getKey());
                answer.addProperty("versionName", model.getValue());
                answer.add("addresses", addresses);
            }
        }
        return answer;
    }
}

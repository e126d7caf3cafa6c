/*
 * Stand-in for the weather server that the UTE SDK's GetWeather asks
 * (GET /ci3/index.php/weather/getweatherforglobal/<city>[/en]): a small working replacement, in
 * memory, on a loopback port its caller picks. It speaks HTTPS, as GetWeather's client knows no
 * other scheme, under a certificate it makes for 127.0.0.1 when it starts; a phone that is to reach
 * it trusts that certificate. It answers the forecast its host gave for the city, or an empty list.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {
    private static final String PATH = "/ci3/index.php/weather/getweatherforglobal/";
    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final Certificate certificate;
    private final Map<String, Forecast> forecasts = new HashMap<>();

    /** A city's weather: now, today's range and tomorrow's, as the server reports them (text). */
    public static class Forecast {
        public String aqi, pm25, code, text, tmp, max, min, tomorrowCode, tomorrowText, tomorrowMax, tomorrowMin;
    }

    /** Starts on the loopback port given; 0 picks a free one. */
    public WeatherServer(int port) throws IOException, GeneralSecurityException, InterruptedException {
        File file = File.createTempFile("weather", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "weather", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
        if (keytool.waitFor() != 0) throw new IOException("keytool could not make the certificate");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD);
        }
        certificate = keys.getCertificate("weather");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String city = exchange.getRequestURI().getRawPath().substring(PATH.length()).replaceAll("/en$", "");
                byte[] out = answer(URLDecoder.decode(city, "UTF-8")).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
    }

    /** The address GetWeather asks, up to the city. */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The certificate the server shows, for a phone to trust. */
    public Certificate getCertificate() {
        return certificate;
    }

    public synchronized void setForecast(String city, Forecast forecast) {
        forecasts.put(city, forecast);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JsonObject answer(String city) {
        JsonArray list = new JsonArray();
        Forecast f = forecasts.get(city);
        if (f != null) {
            JsonObject entry = new JsonObject();
            entry.add("aqi", object("city", object("aqi", f.aqi, "pm25", f.pm25)));
            entry.add("now", object("cond", object("code", f.code, "txt", f.text), "tmp", f.tmp));
            JsonArray daily = new JsonArray();
            daily.add(object("tmp", object("max", f.max, "min", f.min)));
            daily.add(object("tmp", object("max", f.tomorrowMax, "min", f.tomorrowMin),
                    "cond", object("code_d", f.tomorrowCode, "txt_d", f.tomorrowText)));
            entry.add("daily_forecast", daily);
            list.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** A JSON object of name/value pairs; a value is a String or a JsonObject. */
    private static JsonObject object(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonObject) object.add((String) pairs[i], (JsonObject) value);
            else object.addProperty((String) pairs[i], (String) value);
        }
        return object;
    }
}

package com.yc.pedometer.weather;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The socket factory of GetWeather's "https" scheme: TLS on the platform's default trust and
 * host-name check.
 */
public class HttpsSocketFactory {
    /**
     * Returns the library's factory unchanged, so the scheme gets exactly the library's default
     * certificate and host checks.
     */
    public static SocketFactory getSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }
}

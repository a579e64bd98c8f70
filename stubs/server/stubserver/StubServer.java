/*
 * A stand-in for the house's web services, for tests and the start: a small working replacement of
 * the server the app talks to (spec: shared/server.md). It keeps real state in memory (House), seeded
 * from stubs/server/data.json; what one call changes, the next call shows.
 *
 * Serves https on port 443 of the address the hosts file gives the host names (127.0.0.1: every call, for house-server.example, test-api.example and
 * flat.example) and http on its port 8090 (the webcam frame /cam0.jpg). Point the host names at it
 * with -Djdk.net.hosts.file=stubs/server/hosts and trust its certificate with
 * -Djavax.net.ssl.trustStore=stubs/server/stub-truststore.jks -Djavax.net.ssl.trustStorePassword=stubstub
 * Paths are relative to the project root.
 *
 * The key pair and the truststore were made with (from the project root):
 *   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00" -validity 36500 \
 *     -dname "CN=house-server.example" \
 *     -ext "SAN=DNS:house-server.example,DNS:test-api.example,DNS:flat.example,DNS:vereniging.example" \
 *     -keystore stubs/server/stub-keystore.jks -storetype JKS -storepass stubstub -keypass stubstub
 *   keytool -exportcert -rfc -alias stub -keystore stubs/server/stub-keystore.jks -storepass stubstub -file /tmp/stub-cert.pem
 *   keytool -importcert -noprompt -alias stub -file /tmp/stub-cert.pem \
 *     -keystore stubs/server/stub-truststore.jks -storetype JKS -storepass stubstub
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public final class StubServer {
    static final String DIR = "stubs/server/";
    private static final char[] PASS = "stubstub".toCharArray();
    private static boolean started;
    private static volatile House house;

    private StubServer() {
    }

    /** Starts both servers once per JVM; a port already taken by another instance is left to it. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        if (house == null) {
            reset();
        }
        started = true;
        System.setProperty("java.awt.headless", "true");
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress local;
        try {
            // the address that the hosts file gives the app's host names (127.0.0.1 in stubs/server/hosts)
            local = InetAddress.getByName("house-server.example");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StubServer::handle);
            https.setExecutor(pool);
            startAsDaemon(https);
        } catch (BindException e) {
            // another instance of the server already runs on this port
        } catch (Exception e) {
            throw new IllegalStateException("stub https server did not start", e);
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(local, 8090), 0);
            http.createContext("/", StubServer::handle);
            http.setExecutor(pool);
            startAsDaemon(http);
        } catch (BindException e) {
            // another instance of the server already runs on this port
        } catch (Exception e) {
            throw new IllegalStateException("stub http server did not start", e);
        }
    }

    /** The server's dispatcher thread takes its daemon flag from the thread that starts it. */
    private static void startAsDaemon(HttpServer server) throws InterruptedException {
        Thread t = new Thread(server::start, "stub-server-start");
        t.setDaemon(true);
        t.start();
        t.join();
    }

    /** Forgets all state (sessions included) and seeds it again from the data file. */
    public static synchronized void reset() {
        try {
            house = new House(new JSONObject(Files.readString(Path.of(DIR, "data.json"), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("stub seed " + DIR + "data.json could not be read", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(Path.of(DIR, "stub-keystore.jks").toFile())) {
            ks.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String file = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Object answer = house.answer(file, p, ex.getRequestHeaders().getFirst("cookieId"));
            if (answer == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, file.endsWith(".jpg") ? "image/jpeg" : "image/png", (byte[]) answer);
            } else {
                String text = answer.toString().replace("\r", "").replace("\n", " ");
                send(ex, 200, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=UTF-8", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    /** Adds the pairs of a form-encoded string; values are URL-decoded, names kept as they come. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // keep the raw value
            }
            if (!name.isEmpty()) {
                p.put(name, value);
            }
        }
    }
}

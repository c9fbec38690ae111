// Stand-in for the app's PHP backend: an HTTPS server on 127.0.0.1 that answers /visibilty_API/<name>.php from an
// embedded H2 database (schema.sql + seed.sql) and serves uploaded photos under /visibilty_API/image/.
// The runs map every host name the app uses to 127.0.0.1 (-Djdk.net.hosts.file) and trust the keystore's
// certificate (-Djavax.net.ssl.trustStore); nothing in the app changes.
//
// System properties: backend.address (127.0.0.1), backend.port (443), backend.keystore (PKCS12, required), backend.storepass (changeit),
// backend.dir (stubs/backend: schema.sql, seed.sql), backend.images (target/backend-images), backend.log (false).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class BackendServer {
    static final String API = "/visibilty_API/";
    static final String IMAGES = API + "image/";

    /*
     * Robolectric may load this class in more than one sandbox class loader (one per configuration), each with its
     * own statics and its own H2 engine, while only one server can hold the port. The copy that starts the server
     * publishes its database, reset and request log in the system properties, using JDK types only, and every
     * other copy works through them.
     */
    private static final String SHARED_KEY = "stubs.backend.shared";

    private static final Map<String, Handler> HANDLERS = new HashMap<>();
    private static final List<Map.Entry<String, Map<String, String>>> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final Set<String> REFUSED = Collections.synchronizedSet(new HashSet<>());

    private static HttpsServer server;
    private static ExecutorService pool;
    private static Connection keeper; // holds the in-memory database open
    private static boolean log;

    static {
        Handlers.register(HANDLERS);
        RseHandlers.register(HANDLERS);
        RequestHandlers.register(HANDLERS);
        ZbmHandlers.register(HANDLERS);
        AdminHandlers.register(HANDLERS);
        AuditHandlers.register(HANDLERS);
        AssetHandlers.register(HANDLERS);
        OutletHandlers.register(HANDLERS);

        ShiftingHandlers.register(HANDLERS);
    }

    private BackendServer() {
    }

    /** Starts the server once (later calls, from any class loader, do nothing). */
    public static synchronized void start() {
        if (server != null || shared() != null) {
            return;
        }
        int port = Integer.getInteger("backend.port", 443);
        String address = System.getProperty("backend.address", "127.0.0.1");
        log = Boolean.getBoolean("backend.log");
        try {
            keeper = Db.connect();
            Db.load(dir());
            SSLContext ssl = sslContext();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, port), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", BackendServer::exchange);
            AtomicInteger count = new AtomicInteger();
            pool = Executors.newFixedThreadPool(8, task -> {
                Thread t = new Thread(task, "backend-stand-in-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
            https.setExecutor(pool);
            https.start();
            server = https;
            publish(port);
        } catch (Exception e) {
            closeKeeper();
            if (pool != null) {
                pool.shutdownNow();
                pool = null;
            }
            throw new IllegalStateException("Backend stand-in did not start on " + address + ":" + port + ": " + e, e);
        }
    }

    /** Stops the server started by this class loader's copy, if any. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        System.getProperties().remove(SHARED_KEY);
        server.stop(0);
        server = null;
        pool.shutdownNow();
        pool = null;
        closeKeeper();
    }

    /** The port the running server listens on, or -1. */
    public static int port() {
        Map<String, Object> shared = shared();
        return shared == null ? -1 : (Integer) shared.get("port");
    }

    /** Until the next reset, every request to the endpoint is answered HTTP 403, as a server refusing it would. */
    @SuppressWarnings("unchecked")
    public static void refuse(String endpoint) {
        Map<String, Object> shared = shared();
        (shared != null ? (Set<String>) shared.get("refused") : REFUSED).add(endpoint);
    }

    /** Drops every table, reloads schema.sql and seed.sql, and clears the request log and the refusals. */
    public static void reset() {
        Map<String, Object> shared = shared();
        if (shared != null) {
            ((Runnable) shared.get("reset")).run();
            return;
        }
        try {
            Db.load(dir());
            RECEIVED.clear();
            REFUSED.clear();
        } catch (SQLException e) {
            throw new IllegalStateException("Backend stand-in reset failed: " + e, e);
        }
    }

    /** A new connection to the server's database, for tests to inspect or set up state; close it after use. */
    @SuppressWarnings("unchecked")
    public static Connection db() {
        Map<String, Object> shared = shared();
        if (shared != null) {
            return ((Supplier<Connection>) shared.get("db")).get();
        }
        try {
            return Db.connect();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The endpoint requests received since the start or the last reset, in order: name -> parameters. */
    @SuppressWarnings("unchecked")
    public static List<Map.Entry<String, Map<String, String>>> received() {
        Map<String, Object> shared = shared();
        List<Map.Entry<String, Map<String, String>>> requests =
                shared != null ? (List<Map.Entry<String, Map<String, String>>>) shared.get("received") : RECEIVED;
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The parameters of the last request to an endpoint ("login", "assets_api/get_zone_list"), or null. */
    public static Map<String, String> lastParams(String endpoint) {
        List<Map.Entry<String, Map<String, String>>> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getKey().equals(endpoint)) {
                return all.get(i).getValue();
            }
        }
        return null;
    }

    /** The directory uploaded photos are kept in and served from. */
    public static Path imagesDir() {
        return Paths.get(System.getProperty("backend.images", "target/backend-images"));
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:" + port() + API);
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        Object shared = System.getProperties().get(SHARED_KEY);
        return shared instanceof Map ? (Map<String, Object>) shared : null;
    }

    private static void publish(int port) {
        Map<String, Object> shared = new HashMap<>();
        shared.put("port", port);
        shared.put("db", (Supplier<Connection>) () -> {
            try {
                return Db.connect();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        });
        shared.put("reset", (Runnable) () -> {
            try {
                Db.load(dir());
                RECEIVED.clear();
                REFUSED.clear();
            } catch (SQLException e) {
                throw new IllegalStateException("Backend stand-in reset failed: " + e, e);
            }
        });
        shared.put("received", RECEIVED);
        shared.put("refused", REFUSED);
        System.getProperties().put(SHARED_KEY, Collections.unmodifiableMap(shared));
    }

    private static Path dir() {
        return Paths.get(System.getProperty("backend.dir", "stubs/backend"));
    }

    private static void closeKeeper() {
        if (keeper != null) {
            try {
                keeper.close();
            } catch (SQLException ignored) {
                // closing anyway
            }
            keeper = null;
        }
    }

    /*
     * Robolectric installs Conscrypt as a security provider, and a JDK TLS server set up while it is in the list
     * fails its handshakes (sun.security.ssl.NamedGroup). So Conscrypt is taken out while the context is
     * initialised and its first engine made, then put back at the positions it had.
     */
    private static SSLContext sslContext() throws Exception {
        String keystore = System.getProperty("backend.keystore");
        if (keystore == null || keystore.isEmpty()) {
            throw new IllegalStateException("set -Dbackend.keystore to a PKCS12 keystore (SAN dns:*.example)");
        }
        char[] pass = System.getProperty("backend.storepass", "changeit").toCharArray();

        Provider[] providers = Security.getProviders();
        List<Provider> removed = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < providers.length; i++) {
            if (isConscrypt(providers[i])) {
                removed.add(providers[i]);
                positions.add(i + 1);
            }
        }
        for (Provider p : removed) {
            Security.removeProvider(p.getName());
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(keystore))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            return ssl;
        } finally {
            for (int i = 0; i < removed.size(); i++) { // ascending positions put each back where it was
                Security.insertProviderAt(removed.get(i), positions.get(i));
            }
        }
    }

    private static boolean isConscrypt(Provider p) {
        String name = p.getName();
        return name.equals("AndroidOpenSSL") || name.toLowerCase(Locale.ROOT).contains("conscrypt")
                || p.getClass().getName().startsWith("org.conscrypt.");
    }

    private static void exchange(HttpExchange ex) {
        try {
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String path = ex.getRequestURI().getPath();
            ApiReply reply;
            if (path.startsWith(IMAGES)) {
                reply = image(path.substring(IMAGES.length()));
            } else if (path.startsWith(API) && path.endsWith(".php")) {
                reply = endpoint(ex, path.substring(API.length(), path.length() - ".php".length()), raw);
            } else {
                reply = ApiReply.text("Unknown endpoint");
            }
            send(ex, reply);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, ApiReply.text("Error: " + t));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private static ApiReply endpoint(HttpExchange ex, String name, byte[] raw) {
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.contains("json") || body.trim().startsWith("{")) {
            params.putAll(Json.fields(body));
        } else {
            parseForm(body, params);
        }
        RECEIVED.add(new AbstractMap.SimpleImmutableEntry<>(name, Collections.unmodifiableMap(new LinkedHashMap<>(params))));
        Handler handler = HANDLERS.get(name);
        if (log) {
            System.err.println("[backend] " + ex.getRequestMethod() + " " + name + (handler == null ? " (unknown)" : "") + " " + params);
        }
        if (REFUSED.contains(name)) {
            return ApiReply.refused();
        }
        if (handler == null) {
            return ApiReply.text("Unknown endpoint");
        }
        try {
            return handler.handle(new ApiRequest(name, ex.getRequestMethod(), params, body));
        } catch (Exception e) {
            System.err.println("[backend] " + name + " failed:");
            e.printStackTrace();
            return ApiReply.text("Error: " + e.getMessage());
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static ApiReply image(String file) throws IOException {
        String name = URLDecoder.decode(file, StandardCharsets.UTF_8);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return ApiReply.notFound();
        }
        Path path = imagesDir().resolve(name);
        if (!Files.isRegularFile(path)) {
            return ApiReply.notFound();
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpeg") || lower.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream";
        return ApiReply.file(type, Files.readAllBytes(path));
    }

    private static void send(HttpExchange ex, ApiReply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }
}

package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (*.shop.example, search, social-api, live-web, im-api.example,
 * mall-question.example, public.shop.example's domain config, product, data-recsys, upload and
 * reporting hosts): one small HTTP and HTTPS server that the tests and the start run in their own
 * JVM. It answers only the calls the app's jobs make, from the catalogue data file the run passes
 * in and from what earlier requests wrote.
 *
 * The setting: the JVM runs with -Djdk.net.hosts.file=<build dir>/stub-hosts and
 * -Djavax.net.ssl.trustStore=<build dir>/stub-trust.jks -Djavax.net.ssl.trustStorePassword=changeit.
 * start() picks a free loopback address 127.a.b.c, binds ports 80 and 443 on it, and writes the
 * hosts file, mapping every host of data/hosts to that address. build/generate.sh makes the
 * self-signed certificate for those hosts (stub-server.jks beside the hosts file) and the trust
 * store. No host or URL in the app changes.
 *
 * Convention for API families: one class per family in this package (StartupApi, ...),
 * implementing ApiFamily. Its register(Routes) declares each call it answers:
 *   routes.method("system_sync", handler)            microshop calls: form field data, the
 *                                                    StringCodec-encoded JSON whose "method" names it
 *   routes.module("settings", "dynamic", handler)    api calls: field query, a JSON with module and
 *                                                    function (null when the call gives none)
 *   routes.path("public.shop.example", "/Public/app/", handler)   by host ("*": any) and path prefix
 * A handler reads ApiRequest (params, data, query, json, catalogue, store) and returns
 * ApiRequest.ok(data), the app's {"status":0,"info":"","data":...}, or any JSON, text or bytes.
 * Adding a family is its file plus one line in FAMILIES below; a new host is one line in
 * data/hosts; catalogue items go into data/catalogue.json (format: see Catalogue); what requests
 * write goes into the Store. Calls nobody answers get 404 and a line on stderr.
 *
 * From Java: StubServer.start() (or start(dataFile)) before the app runs; idempotent in a JVM;
 * stop() at the end. Tests use StubServerRule.
 */
public final class StubServer {

    private static ApiFamily[] families() {
        return new ApiFamily[]{
                new StartupApi(),
                new ImagesApi(),
                new StatsApi(),
                new HomeApi(),
                new MicroshopProductApi(),
                new OrderApi(),
                new SocialApi(),
                new LiveApi(),
                new ImApi(),
                new SearchApi(),
                new FavoriteApi(),
                new SpecialApi(),
                new SeckillApi(),
                new AccountApi(),
                new QaApi(),
                new PersonalApi(),
                new ReactNativeApi(),
                new WebBridgeApi(),
        };
    }

    /** JVM-wide handle, shared by every class loader that loads this class (Robolectric's sandboxes). */
    private static final String HANDLE = "calravo.stubs.server";
    /** The loopback address once chosen; kept for the JVM, so cached lookups stay right. */
    private static final String ADDRESS = "calravo.stubs.address";

    private static StubServer running;

    private final Routes routes = new Routes();
    private final Catalogue catalogue;
    private final Store store = new Store();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stub-server");
        thread.setDaemon(true);
        return thread;
    });

    private StubServer(Catalogue catalogue) {
        this.catalogue = catalogue;
        for (ApiFamily family : families()) {
            family.register(routes);
        }
    }

    private static File stubsDir() {
        return new File(System.getProperty("calravo.stubs.dir", "stubs/server"));
    }

    /** Starts the server with the data file of -Dcalravo.stubs.data, else data/catalogue.json. */
    public static String start() {
        String data = System.getProperty("calravo.stubs.data");
        return start(data != null ? new File(data) : new File(stubsDir(), "data/catalogue.json"));
    }

    /** Starts the server once per JVM and returns its address; a second call returns the first address. */
    @SuppressWarnings("unchecked")
    public static synchronized String start(File dataFile) {
        Map<String, Object> handle = (Map<String, Object>) System.getProperties().get(HANDLE);
        if (handle != null) {
            return (String) handle.get("address");
        }
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            throw new IllegalStateException("the stand-in server needs -Djdk.net.hosts.file=<build dir>/stub-hosts");
        }
        try {
            StubServer server = new StubServer(Catalogue.load(dataFile));
            String address = server.bind(new File(new File(hostsFile).getAbsoluteFile().getParentFile(), "stub-server.jks"));
            server.writeHosts(new File(hostsFile), address);
            running = server;
            handle = new HashMap<>();
            handle.put("address", address);
            handle.put("stop", (Runnable) server::close);
            handle.put("reset", (Runnable) server::clear);
            System.getProperties().put(HANDLE, handle);
            return address;
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server could not start: " + e, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Runnable handle(String name) {
        Map<String, Object> handle = (Map<String, Object>) System.getProperties().get(HANDLE);
        return handle == null ? null : (Runnable) handle.get(name);
    }

    public static synchronized void stop() {
        Runnable stop = handle("stop");
        if (stop != null) {
            stop.run();
        }
    }

    /** Forgets what requests wrote (the store) and the calls seen. */
    public static void reset() {
        Runnable reset = handle("reset");
        if (reset != null) {
            reset.run();
        }
    }

    /** The calls received since the last reset ("POST ms-api.shop.example/api.php system_sync"), in this class loader's server. */
    public static List<String> calls() {
        StubServer server = running;
        return server == null ? Collections.<String>emptyList() : new ArrayList<>(server.calls);
    }

    /** The store of this class loader's server (null before start), for a family's test-side reads. */
    static Store store() {
        StubServer server = running;
        return server == null ? null : server.store;
    }

    private void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        executor.shutdownNow();
        System.getProperties().remove(HANDLE);
        running = null;
    }

    private void clear() {
        store.clear();
        calls.clear();
    }

    private String bind(File keyStore) throws IOException {
        SSLContext ssl = keyStore.isFile() ? sslContext(keyStore) : null;
        if (ssl == null) {
            System.err.println("stub server: no " + keyStore + " (build/generate.sh makes it): serving http only");
        }
        Random random = new Random();
        String address = System.getProperty(ADDRESS);
        IOException last = null;
        for (int attempt = 0; attempt < 40; attempt++) {
            if (address == null) {
                address = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
            }
            InetAddress inet = InetAddress.getByAddress(parseAddress(address));
            List<HttpServer> bound = new ArrayList<>();
            try {
                bound.add(HttpServer.create(new InetSocketAddress(inet, 80), 50));
                if (ssl != null) {
                    HttpsServer https = HttpsServer.create(new InetSocketAddress(inet, 443), 50);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    bound.add(https);
                }
            } catch (IOException e) {
                for (HttpServer server : bound) {
                    server.stop(0);
                }
                last = e;
                address = null;
                continue;
            }
            for (HttpServer server : bound) {
                server.createContext("/", this::handle);
                server.setExecutor(executor);
                server.start();
                servers.add(server);
            }
            System.setProperty(ADDRESS, address);
            return address;
        }
        throw last;
    }

    private static byte[] parseAddress(String address) {
        String[] parts = address.split("\\.");
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i]);
        }
        return bytes;
    }

    /**
     * TLS from Conscrypt where it is on the class path: Robolectric puts Conscrypt first among the
     * JVM's providers, and the JDK's own TLS then fails to initialise its curves (binary curves
     * that Conscrypt refuses), so the server never uses it there.
     */
    private static SSLContext sslContext(File keyStore) throws IOException {
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "changeit".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(store, "changeit".toCharArray());
            Provider conscrypt = Security.getProvider("Conscrypt");
            if (conscrypt == null) {
                try {
                    conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
                } catch (ReflectiveOperationException | LinkageError e) {
                    conscrypt = null;
                }
            }
            SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stub server key store " + keyStore + ": " + e, e);
        }
    }

    private void writeHosts(File hostsFile, String address) throws IOException {
        StringBuilder text = new StringBuilder("# written by the stand-in server (com.calravo.stubs.server.StubServer)\n");
        text.append("127.0.0.1 localhost\n");
        File machine = new File("/proc/sys/kernel/hostname");
        if (machine.isFile()) {
            text.append("127.0.0.1 ").append(new String(Files.readAllBytes(machine.toPath()), StandardCharsets.UTF_8).trim()).append('\n');
        }
        for (String line : Files.readAllLines(new File(stubsDir(), "data/hosts").toPath(), StandardCharsets.UTF_8)) {
            String host = line.trim();
            if (!host.isEmpty() && !host.startsWith("#")) {
                text.append(address).append(' ').append(host).append('\n');
            }
        }
        File temp = new File(hostsFile.getPath() + ".tmp");
        Files.write(temp.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        if (!temp.renameTo(hostsFile)) {
            throw new IOException("cannot write " + hostsFile);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            URI uri = exchange.getRequestURI();
            ApiRequest request = new ApiRequest(exchange.getRequestMethod(), host, uri.getRawPath(), uri.getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body, catalogue, store);
            call = describe(request);
            calls.add(call);
            String signError = checkSign(request);
            Routes.Handler handler = routes.find(request);
            if (signError != null) {
                code = 403;
                answer = ApiRequest.error(403, signError);
            } else if (handler == null) {
                code = 404;
                answer = ApiRequest.error(404, "no stand-in answer for " + call);
            } else {
                answer = handler.answer(request);
            }
        } catch (Exception e) {
            code = 500;
            answer = ApiRequest.error(500, String.valueOf(e));
            e.printStackTrace();
        }
        if (code != 200) {
            System.err.println("stub server: " + code + " " + call + ": " + ((JSONObject) answer).getString("info"));
        }
        byte[] bytes;
        String type;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            String path = exchange.getRequestURI().getPath();
            type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g$") ? "image/jpeg" : "application/octet-stream";
        } else {
            // A real server writes no fastjson "$ref" for an object that the answer holds twice.
            String text = answer instanceof String ? (String) answer
                    : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
            bytes = text.getBytes(StandardCharsets.UTF_8);
            type = text.startsWith("{") || text.startsWith("[") ? "application/json;charset=utf-8" : "text/html;charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String describe(ApiRequest request) {
        String call = request.verb + " " + request.host + request.path;
        if (request.data != null) {
            return call + " " + request.data.getString("method");
        }
        if (request.query != null && request.query.containsKey("module")) {
            String function = request.query.getString("function");
            return call + " " + request.query.getString("module") + (function == null ? "" : "/" + function);
        }
        return call;
    }

    /**
     * The app signs with SecurityHelper.getUpperSign(secret name, text), the digest of the secret's
     * name followed by the text (stubs/native/calravo-security.c): api calls sign client + query +
     * timestamp (UrlBuilder), microshop calls client_version + deviceId + imei + method + timeStamp
     * (MicroshopRequestBuilder.signParams). Returns the fault, or null.
     */
    private static String checkSign(ApiRequest request) {
        if (request.params.containsKey("sign") && request.params.containsKey("client") && request.params.containsKey("timestamp")) {
            String text = request.param("client") + nonNull(request.param("query")) + request.param("timestamp");
            // A call without a query (sticker/list) is signed over the text "null" and sent with an empty one.
            String without = request.param("client") + "null" + request.param("timestamp");
            if (!sign("ADS_API_SIGN_SECRET", text).equalsIgnoreCase(request.param("sign"))
                    && !(nonNull(request.param("query")).isEmpty()
                    && sign("ADS_API_SIGN_SECRET", without).equalsIgnoreCase(request.param("sign")))) {
                return "sign mismatch for client + query + timestamp";
            }
        }
        JSONObject data = request.data;
        if (data != null && data.containsKey("sign") && data.containsKey("method")) {
            String text = String.valueOf(data.get("client_version")) + data.get("deviceId") + data.get("imei")
                    + data.get("method") + data.get("timeStamp");
            if (!sign("SHOP_API_SIGN_SECRET", text).equalsIgnoreCase(data.getString("sign"))) {
                return "sign mismatch for client_version + deviceId + imei + method + timeStamp";
            }
        }
        return null;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** The stand-in native library's digest: MD5 of the secret's name and the text, in hex. */
    static String sign(String secretName, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((secretName + text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

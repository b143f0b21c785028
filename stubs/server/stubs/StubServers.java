/*
 * Stand-ins, on this machine, for the servers that the app talks to:
 * - the site's backend: route.php answers the domain of the site it serves (DOMAIN), share/sysconfig.php
 *   the settings in stubs/sysconfig.json, other paths the pages in stubs/site; an image on WeChat's image
 *   host mmbiz.qpic.cn is stubs/mmbiz.png;
 * - the discovery server: /api/v2/realip answers the caller's own address;
 * - WeChat's OAuth API, a plain sign-in stand-in: sns/oauth2/access_token gives a token and an openid
 *   for a code it has not seen before, sns/userinfo gives that user for a token it issued.
 * Plain http reaches the first two on port 18080 as the JVM's http proxy; api.weixin.qq.com resolves
 * here through stubs/hosts and is served on port 443 with the certificate target/stubs.p12 (pom.xml).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {

    /** The site that route.php answers. */
    public static final String DOMAIN = "http://m.share-host.example";

    /** Each request the backend got: "METHOD path body". */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** When set, sysconfig.php answers it in place of stubs/sysconfig.json. */
    public static volatile String sysconfig;

    private static final Set<String> usedCodes = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        backend.createContext("/", StubServers::backend);
        backend.start();

        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stubs.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer wechat = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        wechat.setHttpsConfigurator(new HttpsConfigurator(ssl));
        wechat.createContext("/sns/", StubServers::wechat);
        wechat.start();
        started = true;
    }

    private static void backend(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        // Any path on this host answers the same image here, unlike the real image host.
        if ("mmbiz.qpic.cn".equals(exchange.getRequestURI().getHost())) {
            answer(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/mmbiz.png")));
        } else if (path.equals("/route.php")) {
            answer(exchange, 200, "text/plain", DOMAIN.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/share/sysconfig.php")) {
            String settings = sysconfig != null ? sysconfig : Files.readString(Paths.get("stubs/sysconfig.json"));
            answer(exchange, 200, "application/json", settings.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/v2/realip")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            answer(exchange, 200, "text/plain", ip.getBytes(StandardCharsets.UTF_8));
        } else {
            Path page = Paths.get("stubs/site", path.endsWith("/") ? path + "index.html" : path).normalize();
            if (page.startsWith("stubs/site") && Files.isRegularFile(page)) {
                answer(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
            } else {
                answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void wechat(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String json;
        if (exchange.getRequestURI().getPath().equals("/sns/oauth2/access_token")) {
            String code = query.get("code");
            // Only an empty or repeated code is refused here. WeChat's endpoint also checks appid,
            // secret and grant_type, and lets an unused code expire after a few minutes.
            if (code == null || code.isEmpty() || !usedCodes.add(code)) {
                json = "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                String openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
                // Tokens here never expire and stay until the JVM ends, although the answer says
                // expires_in 7200 as WeChat's does.
                tokens.put(token, openid);
                json = "{\"access_token\":\"" + token + "\",\"expires_in\":7200,\"openid\":\"" + openid
                        + "\",\"scope\":\"snsapi_userinfo\"}";
            }
        } else {
            String openid = tokens.get(query.get("access_token"));
            if (openid == null || !openid.equals(query.get("openid"))) {
                json = "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
            } else {
                // The user holds only openid and a nickname, while WeChat's sns/userinfo also
                // answers fields such as sex, city and headimgurl.
                json = "{\"openid\":\"" + openid + "\",\"nickname\":\"user-" + openid.substring(1, 7) + "\"}";
            }
        }
        answer(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

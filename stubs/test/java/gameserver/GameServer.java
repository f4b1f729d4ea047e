/*
 * Stand-in for the game's own servers (account, time, switches, WeChat login, pay, SMS, ...):
 * one small HTTP server on 127.0.0.1:80 answering every path the GSDK requests, in the JSON
 * shapes the GSDK parses, from its own in-memory state, checking the MD5 tokens the GSDK sends.
 * stubs/hosts maps the servers' names to this machine, so the URLs in the code stay as written.
 * Runs and tests read and set its state through the public fields.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    /** An answer to one request: its parameters in, the body out (null answers 404). */
    public interface Route {
        Object answer(Map<String, String> params) throws Exception;
    }

    public static GameServer instance;

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** Each request as "path?param=value&...", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    // the clock and the switches that start-up reads
    public long clockAheadSeconds = 0;
    public String timestampAnswer = null;
    public boolean autoLogin = true;
    public boolean smsOpen = true;
    public boolean accountlawOpen = true;
    public boolean beforePayCheck = false;
    /** Set by a run: the next answer breaks off halfway, as a dropped connection does. */
    public volatile boolean dropNextAnswer = false;
    public AccountRoutes accounts;

    public static synchronized GameServer start() throws IOException {
        if (instance == null) {
            instance = new GameServer();
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    private GameServer() throws IOException {
        // the address that stubs/hosts gives the servers' names
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("service.sdkhost.example"), 80), 0);
        server.createContext("/", this::handle);
        addRoutes();
        server.start();
    }

    public long now() {
        return System.currentTimeMillis() / 1000 + clockAheadSeconds;
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when token is the MD5 of prefix + a time within five minutes of this clock + suffix. */
    public boolean tokenWithinWindow(String token, String prefix, String suffix) {
        long now = now();
        for (long t = now - 300; t <= now + 300; t++) {
            if (md5(prefix + t + suffix).equals(token)) {
                return true;
            }
        }
        return false;
    }

    public static String status(int status) {
        return "{\"status\":" + status + "}";
    }

    public static String status(int status, Object data) {
        return "{\"status\":" + status + ",\"data\":" + data + "}";
    }

    /** Answers path with route. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void addRoutes() {
        Route timestamp = p -> timestampAnswer != null ? timestampAnswer : String.valueOf(now());
        routes.put("/api/gettimestamp", timestamp);
        routes.put("/account/getautologin", p -> tokenWithinWindow(p.get("token"), p.get("channel") + p.get("gid"), "")
                ? status(autoLogin ? 1 : 0) : status(-99, "\"token error\""));
        routes.put("/account/GetSMSOpen", p -> status(1, smsOpen ? 1 : 0));
        routes.put("/account/GetAccountlawOpen", p -> status(1, accountlawOpen ? 1 : 0));
        routes.put("/account/BeforePay", p -> status(beforePayCheck ? 1 : 0));
        accounts = AccountRoutes.add(this);
        AccountlawRoutes.add(this);
        PageRoutes.add(this);
        PayRoutes.add(this);
        PlatformLibRoutes.add(this);
        WXLoginRoutes.add(this);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        requests.add(path + "?" + params);
        Route route = routes.get(path);
        byte[] body = null;
        try {
            Object answer = route != null ? route.answer(params) : null;
            body = answer instanceof byte[] ? (byte[]) answer
                    : answer != null ? answer.toString().getBytes(StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (dropNextAnswer) {
            dropNextAnswer = false;
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body, 0, body.length / 2);
            exchange.getResponseBody().flush();
            throw new IOException("connection dropped"); // the server closes it without the last chunk
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Stand-in server: replaces the app's real server in tests. Keeps State in memory and answers
// POST /mpcctp/<path> through the Api registered for <path>; GET /mpcctp/files/<name> serves stubs/data/files/<name>.
package com.zalvidex.pay.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class StubServer {
    private static final String BASE = "/mpcctp/";

    public State state = new State();
    private final Map<String, Api> apis = new HashMap<String, Api>();
    private HttpServer http;
    /** Paths (also files/NAME) whose next request fails with HTTP 500, as a broken connection would (tests add to it). */
    public final Set<String> failNext = ConcurrentHashMap.newKeySet();

    public StubServer() {
        CoreApis.register(this);
        AccountApis.register(this);
        HomeApis.register(this);
        PayApis.register(this);
        MineApis.register(this);
        RealNameApis.register(this);
        EarnApis.register(this);
        AgentApis.register(this);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts answering. */
    public StubServer start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext(BASE, this::serve);
        http.start();
        return this;
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Reseeds all state from the data files. */
    public void reset() {
        state.seed();
        failNext.clear();
    }

    public void on(String path, Api api) {
        apis.put(path, api);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(BASE.length());
            if (failNext.remove(path)) {
                reply(ex, 500, "text/plain", "failed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("files/")) {
                Path file = State.dataDir().resolve("files").resolve(path.substring("files/".length()));
                if (!Files.isRegularFile(file)) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = URLConnection.guessContentTypeFromName(file.toString());
                reply(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);

            JSONObject body = new JSONObject();
            Api api = apis.get(path);
            if (api == null) {
                body.put("RSPCOD", "999999").put("RSPMSG", "未知交易");
            } else {
                try {
                    JSONObject fields = api.handle(new Call(params, state, this));
                    body.put("RSPCOD", "000000").put("RSPMSG", "成功");
                    if (fields != null) {
                        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
                            String k = it.next();
                            body.put(k, fields.get(k));
                        }
                    }
                } catch (StubError e) {
                    body = new JSONObject().put("RSPCOD", "999999").put("RSPMSG", e.getMessage());
                }
            }
            byte[] out = new JSONObject().put("REP_BODY", body).toString().getBytes(StandardCharsets.UTF_8);
            reply(ex, 200, "application/json;charset=UTF-8", out);
        } catch (Exception e) {
            // A fault in a handler: the client gets HTTP 500 with the trace, so tests see it.
            e.printStackTrace();
            reply(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.rootUrl());
    }
}

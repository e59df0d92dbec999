/*
 * Stand-in for the analytics SDK's receiver server (not the real service): a small HTTP server on
 * 127.0.0.1 at a free port. It takes event uploads (POST of a JSON array to
 * datareceiver/receive/v1/api, or .../v1/debugApi in debug mode), keeps every event and the
 * request headers for a test or the example to read, and answers {"status":0}; a body that is not
 * a JSON array gets HTTP 400 with {"status":1}. It also answers the settings (rule/config/global/info),
 * attribution (receiver/api/sdk/attr/v3) and deferred deep link (receiver/api/sdk/deeplink) requests
 * with what a test or the example gave it for that path (serve: {"status":0,"data":...}; fail: a
 * status and HTTP code), 404 {"status":404} while it was given nothing, and keeps each request.
 * Point the SDK at it with SolarEngineConfig.Builder.withCustomDomain(new CustomDomain(true,
 * server.getBaseUrl(), ...)), or with cached settings whose receiverDomain / ruleDomain name it.
 */
package com.reyun.solar.engine.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverServer {
    public static final String EVENT_PATH = "/datareceiver/receive/v1/api";
    public static final String DEBUG_EVENT_PATH = "/datareceiver/receive/v1/debugApi";
    public static final String SETTING_PATH = "/rule/config/global/info";
    public static final String ATTRIBUTION_PATH = "/receiver/api/sdk/attr/v3";
    public static final String DEEPLINK_PATH = "/receiver/api/sdk/deeplink";

    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();
    private final List<Map<String, String>> uploadHeaders = new ArrayList<>();
    private final Map<String, String[]> answers = new HashMap<>();
    private final Map<String, List<Received>> requests = new HashMap<>();

    /** A settings, attribution or deep-link request as it arrived. */
    public static class Received {
        public final Map<String, String> headers;
        public final JSONObject body;

        Received(Map<String, String> headers, JSONObject body) {
            this.headers = headers;
            this.body = body;
        }
    }

    public ReceiverServer() throws IOException {
        this(0);
    }

    /** Listens on the given port of 127.0.0.1 (0: a free one), e.g. to come back where a stopped one was. */
    public ReceiverServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(EVENT_PATH, this::receiveEvents);
        server.createContext(DEBUG_EVENT_PATH, this::receiveEvents);
        for (String path : new String[]{SETTING_PATH, ATTRIBUTION_PATH, DEEPLINK_PATH}) {
            server.createContext(path, this::answer);
        }
    }

    /** From now on, requests to path get HTTP 200 {"status":0,"data":data}. */
    public synchronized void serve(String path, JSONObject data) {
        answers.put(path, new String[]{"200", "{\"status\":0,\"data\":" + data + "}"});
    }

    /** From now on, requests to path get httpCode {"status":status}. */
    public synchronized void fail(String path, int httpCode, int status) {
        answers.put(path, new String[]{String.valueOf(httpCode), "{\"status\":" + status + "}"});
    }

    /** The requests to path so far. */
    public synchronized List<Received> getRequests(String path) {
        List<Received> list = requests.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Waits until count requests to path have arrived or timeoutMs has passed, and returns them. */
    public synchronized List<Received> awaitRequests(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (getRequests(path).size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return getRequests(path);
    }

    public ReceiverServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL with a trailing slash, for CustomDomain's receiver domain. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Every event received so far, in order of arrival. */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    /** The headers of each upload request, one map per upload. */
    public synchronized List<Map<String, String>> getUploadHeaders() {
        return new ArrayList<>(uploadHeaders);
    }

    private void receiveEvents(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"status\":1,\"msg\":\"POST only\"}");
            return;
        }
        String body = read(exchange.getRequestBody());
        JSONArray array;
        try {
            array = new JSONArray(body);
        } catch (JSONException e) {
            reply(exchange, 400, "{\"status\":1,\"msg\":\"body is not a JSON array\"}");
            return;
        }
        Map<String, String> headers = headers(exchange);
        synchronized (this) {
            uploadHeaders.add(headers);
            for (int i = 0; i < array.length(); i++) {
                JSONObject event = array.optJSONObject(i);
                if (event != null) {
                    events.add(event);
                }
            }
        }
        reply(exchange, 200, "{\"status\":0}");
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getHttpContext().getPath();
        JSONObject body;
        try {
            body = new JSONObject(read(exchange.getRequestBody()));
        } catch (JSONException e) {
            body = new JSONObject();
        }
        String[] answer;
        synchronized (this) {
            requests.computeIfAbsent(path, key -> new ArrayList<>()).add(new Received(headers(exchange), body));
            answer = answers.getOrDefault(path, new String[]{"404", "{\"status\":404}"});
            notifyAll();
        }
        reply(exchange, Integer.parseInt(answer[0]), answer[1]);
    }

    private static Map<String, String> headers(HttpExchange exchange) {
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey().toLowerCase(), String.join(",", entry.getValue()));
        }
        return headers;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

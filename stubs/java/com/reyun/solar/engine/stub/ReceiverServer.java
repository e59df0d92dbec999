/*
 * Stand-in for the analytics SDK's receiver server (not the real service): a small HTTP server on
 * 127.0.0.1 at a free port. It takes event uploads (POST of a JSON array to
 * datareceiver/receive/v1/api, or .../v1/debugApi in debug mode), keeps every event and the
 * request headers for a test or the example to read, and answers {"status":0}; a body that is not
 * a JSON array gets HTTP 400 with {"status":1}. Point the SDK at it with
 * SolarEngineConfig.Builder.withCustomDomain(new CustomDomain(true, server.getBaseUrl(), ...)).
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

    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();
    private final List<Map<String, String>> uploadHeaders = new ArrayList<>();

    public ReceiverServer() throws IOException {
        this(0);
    }

    /** Listens on the given port of 127.0.0.1 (0: a free one), e.g. to come back where a stopped one was. */
    public ReceiverServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(EVENT_PATH, this::receiveEvents);
        server.createContext(DEBUG_EVENT_PATH, this::receiveEvents);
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

    /**
     * Waits until at least count events have arrived or timeoutMs has passed, and returns what
     * arrived.
     */
    public synchronized List<JSONObject> awaitEvents(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (events.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return getEvents();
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
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey().toLowerCase(), String.join(",", entry.getValue()));
        }
        synchronized (this) {
            uploadHeaders.add(headers);
            for (int i = 0; i < array.length(); i++) {
                JSONObject event = array.optJSONObject(i);
                if (event != null) {
                    events.add(event);
                }
            }
            notifyAll();
        }
        reply(exchange, 200, "{\"status\":0}");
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

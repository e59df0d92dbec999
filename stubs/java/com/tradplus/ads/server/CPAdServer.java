/*
 * Stand-in for the cross-promotion ad server, on 127.0.0.1 at a free port.
 * GET /config?campaign_id=ID answers the campaign it holds (404 when it holds none);
 * GET /files/NAME serves a creative file; any other path counts as a tracking URL and is recorded.
 */
package com.tradplus.ads.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPAdServer {
    private final HttpServer server;
    private final Map<String, String> campaigns = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> configRequests = new ArrayList<>();
    private final List<String> trackingHits = new ArrayList<>();

    public CPAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void putCampaign(String campaignId, String json) {
        campaigns.put(campaignId, json);
    }

    /** Serves data at url() + "/files/" + name. */
    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public synchronized List<String> configRequests() {
        return new ArrayList<>(configRequests);
    }

    public synchronized List<String> trackingHits() {
        return new ArrayList<>(trackingHits);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int code = 404;
        byte[] body = new byte[0];
        synchronized (this) {
            if (path.equals("/config")) {
                configRequests.add(query);
                String campaign = campaigns.get(param(query, "campaign_id"));
                if (campaign != null) {
                    code = 200;
                    body = campaign.getBytes(StandardCharsets.UTF_8);
                } else {
                    body = "no such campaign".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring("/files/".length()));
                if (data != null) {
                    code = 200;
                    body = data;
                }
            } else {
                trackingHits.add(exchange.getRequestURI().toString());
                code = 200;
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}

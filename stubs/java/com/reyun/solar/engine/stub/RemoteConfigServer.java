/*
 * Stand-in for the remote config rule server (path rule/config/get on the rule domain). It holds a
 * list of rules and answers each request with the parameters whose rules match the user and event
 * properties the request sent: {"status":0,"data":{name:value,...}}. It keeps every request body
 * it got. start() gives the base URL to set as the custom ruleDomain.
 */
package com.reyun.solar.engine.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteConfigServer implements HttpHandler {

    public static final String PATH = "/rule/config/get";

    /**
     * Request bodies in arrival order.
     */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private volatile JSONArray rules = new JSONArray();

    private HttpServer server;

    /**
     * @param rules elements {"name":..., "value":..., "user_properties":{...}, "event_properties":{...}};
     *              a rule applies when every property it names was sent with an equal value (a
     *              rule without conditions always applies); for each name the first applying rule
     *              wins.
     */
    public void setRules(JSONArray rules) {
        this.rules = rules;
    }

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(body);
            reply = new JSONObject().put("status", 0).put("data", answer(body)).toString();
        } catch (Exception e) {
            code = 400;
            reply = "{\"status\":1}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(JSONObject body) throws Exception {
        JSONObject data = new JSONObject();
        JSONArray current = rules;
        for (int i = 0; i < current.length(); i++) {
            JSONObject rule = current.getJSONObject(i);
            String name = rule.getString("name");
            if (!data.has(name)
                    && matches(rule.optJSONObject("user_properties"), body.optJSONObject("user_properties"))
                    && matches(rule.optJSONObject("event_properties"), body.optJSONObject("event_properties"))) {
                data.put(name, rule.get("value"));
            }
        }
        return data;
    }

    private static boolean matches(JSONObject conditions, JSONObject sent) {
        if (conditions == null) {
            return true;
        }
        Iterator<String> keys = conditions.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = sent == null ? null : sent.opt(key);
            if (value == null || !String.valueOf(value).equals(String.valueOf(conditions.opt(key)))) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Stand-in for the online-config server, which can't be had here: a small loopback HTTP server.
 * For a GET it answers the params that its JSON config file holds for the asked game_appkey as
 * {"error_code":0,"data":{...}}, and {"error_code":1,"error":"..."} for an unknown or missing key.
 * Run: OnlineConfigServer <port> <config.json>; port 0 picks a free one.
 */
package com.drateno.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfigServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("online-config stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static HttpServer start(int port, String configFile) throws IOException, JSONException {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String appKey = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("game_appkey=")) {
                    appKey = URLDecoder.decode(pair.substring("game_appkey=".length()), "UTF-8");
                }
            }
            byte[] body = answer(config, appKey).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String answer(JSONObject config, String appKey) throws IOException {
        try {
            if (appKey != null && config.has(appKey)) {
                return new JSONObject().put("error_code", 0).put("data", config.getJSONObject(appKey)).toString();
            }
            return new JSONObject().put("error_code", 1).put("error", "unknown game_appkey: " + appKey).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}

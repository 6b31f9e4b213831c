// Stand-in for the smart scale's server (api.hivescale.example, not reachable from here), read by
// smartscale/aws/AWSParticleSmartScaleDataSynchronizer: GET /v1_dev/events?id=<device>&from=<s>&to=<s>
// answers the device's stored readings with from <= timestp <= to (Unix seconds) as the JSON list
// [{"timestp": seconds, "weight": kg}]. It serves on the loopback, on a free port; the app reaches
// it through the system property "beenary.scale.url" set to url().
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScaleServer {

    /** One reading as the scale stores it. */
    static class Reading {
        long timestp;
        float weight;

        Reading(long timestp, float weight) {
            this.timestp = timestp;
            this.weight = weight;
        }
    }

    private final Map<String, List<Reading>> readings = new HashMap<>();
    private final HttpServer server;

    public ScaleServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1_dev/events", this::events);
        server.start();
    }

    /** Stores a reading of the device, its time in Unix seconds. */
    public synchronized void add(String device, long timestp, float weight) {
        readings.computeIfAbsent(device, d -> new ArrayList<>()).add(new Reading(timestp, weight));
    }

    /** The base URL, for "beenary.scale.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void events(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        List<Reading> found = new ArrayList<>();
        int status = 200;
        try {
            long from = Long.parseLong(query.get("from"));
            long to = Long.parseLong(query.get("to"));
            synchronized (this) {
                for (Reading reading : readings.getOrDefault(query.get("id"), new ArrayList<>())) {
                    if (reading.timestp >= from && reading.timestp <= to) found.add(reading);
                }
            }
        } catch (NumberFormatException e) {
            status = 400;
        }
        byte[] body = (status == 200 ? new Gson().toJson(found) : "{\"error\":\"from and to must be numbers\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

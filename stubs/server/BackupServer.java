// Stand-in for the backup server (http://backup.example:8080/, not reachable from here), read by
// service/CloudService: GET /login/info checks the request's Basic credentials against the
// server's own users and answers the LoginFO JSON {"authenticated": true, "fullName": ...}, or
// {"authenticated": false} for unknown or missing credentials. It serves on the loopback, on a
// free port; the app reaches it through the system property "beenary.backup.url" set to url().
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class BackupServer {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> fullNames = new HashMap<>();
    private final HttpServer server;

    public BackupServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login/info", this::loginInfo);
        server.start();
    }

    public synchronized void addUser(String email, String password, String fullName) {
        passwords.put(email, password);
        fullNames.put(email, fullName);
    }

    /** The base URL, for "beenary.backup.url". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void loginInfo(HttpExchange exchange) throws IOException {
        String user = null;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic ")) {
            try {
                String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
                int colon = credentials.indexOf(':');
                synchronized (this) {
                    if (colon >= 0 && credentials.substring(colon + 1).equals(passwords.get(credentials.substring(0, colon)))) {
                        user = credentials.substring(0, colon);
                    }
                }
            } catch (IllegalArgumentException e) {
                // not Base64: no user
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("authenticated", user != null);
        if (user != null) info.addProperty("fullName", fullNames.get(user));
        byte[] body = info.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

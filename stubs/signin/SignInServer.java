/*
 * Stand-in of the sign-in server (the "portal" API that nl.lantabex.nativelogin.nativelogin.AuthApiClient calls).
 * Plain JDK, no dependencies; accounts live in memory while it runs. The app reaches it through the setting
 * "signin.url" (a system property), never through the hosts the code names.
 *
 *   java stubs/signin/SignInServer.java [port] [email:password[:scope,scope] ...]     (port 0 picks a free port)
 *
 * An account given here carries the scopes after its second colon (a subscriber, e.g. "lezer@example.nl:secret:nhd"
 * reads the issues whose scopes hold "nhd"); an account made through v1/user/create/ has none.
 * Prints "SignInServer listening on http://127.0.0.1:<port>/" once it accepts calls. Every API call needs a
 * non-empty X-Auth-Token header (403 otherwise). Calls (POST, form-encoded, under /api/):
 *   v1/user/create/                email, password, ...      200 {} | 409 the account exists | 400 missing field
 *   v1/user/authenticate/          email, password           200 user JSON | 401 wrong e-mail or password
 *   v1/user/password/forgot/       email, referer            200 {} (nothing is mailed)
 *   v1/user/token/refresh/         header X-User-Auth-Token  200 user JSON | 401 unknown token
 *   v1/user/session_ticket/create/ token                     200 {"value": ticket} | 401 unknown token
 * and pages: GET /tl/transfer_session/?t3ticket=..&redirect_url=.. redirects to redirect_url;
 * GET /tl/account_verificatie... answers a short page. User JSON, at sign-in and token refresh:
 *   {"scopes": [the account's scopes], "session": {"token", "version", "ttl"}, "user": {"id", "uid", "email", "display_name", "avatar_uri"}}
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    private final Map<String, String[]> scopes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();   // token -> email
    private final Map<String, String> tickets = new ConcurrentHashMap<>();  // ticket -> email

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        SignInServer server = new SignInServer();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 3);
            server.addAccount(account[0], account[1]);
            server.scopes.put(account[0], account.length > 2 ? account[2].split(",") : new String[0]);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("SignInServer listening on http://127.0.0.1:" + http.getAddress().getPort() + "/");
        System.out.flush();
    }

    private synchronized boolean addAccount(String email, String password) {
        if (passwords.containsKey(email)) {
            return false;
        }
        passwords.put(email, password);
        ids.put(email, (long) ids.size() + 1);
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/tl/transfer_session")) {
                String target = query.getOrDefault("redirect_url", "about:blank");
                exchange.getResponseHeaders().add("Location", target);
                send(exchange, 302, "text/plain", "");
                return;
            }
            if (path.startsWith("/tl/")) {
                send(exchange, 200, "text/html", "<html><body>Account verified.</body></html>");
                return;
            }
            String appToken = exchange.getRequestHeaders().getFirst("X-Auth-Token");
            if (appToken == null || appToken.isEmpty()) {
                send(exchange, 403, "application/json", "{}");
                return;
            }
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String call = path.replaceFirst("^/api(-acc)?/", "");
            String email = form.get("email");
            String password = form.get("password");
            switch (call) {
                case "v1/user/create/":
                    if (isEmpty(email) || isEmpty(password)) {
                        send(exchange, 400, "application/json", "{}");
                    } else {
                        send(exchange, addAccount(email, password) ? 200 : 409, "application/json", "{}");
                    }
                    break;
                case "v1/user/authenticate/":
                    if (email != null && password != null && password.equals(passwords.get(email))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, email);
                        send(exchange, 200, "application/json", userJson(email, token));
                    } else {
                        send(exchange, 401, "application/json", "{}");
                    }
                    break;
                case "v1/user/password/forgot/":
                    send(exchange, 200, "application/json", "{}");
                    break;
                case "v1/user/token/refresh/": {
                    String token = exchange.getRequestHeaders().getFirst("X-User-Auth-Token");
                    String owner = token == null ? null : tokens.get(token);
                    if (owner == null) {
                        send(exchange, 401, "application/json", "{}");
                    } else {
                        send(exchange, 200, "application/json", userJson(owner, token));
                    }
                    break;
                }
                case "v1/user/session_ticket/create/": {
                    String owner = form.get("token") == null ? null : tokens.get(form.get("token"));
                    if (owner == null) {
                        send(exchange, 401, "application/json", "{}");
                    } else {
                        String ticket = UUID.randomUUID().toString();
                        tickets.put(ticket, owner);
                        send(exchange, 200, "application/json", "{\"value\": \"" + ticket + "\"}");
                    }
                    break;
                }
                default:
                    send(exchange, 404, "application/json", "{}");
            }
        } finally {
            exchange.close();
        }
    }

    private String userJson(String email, String token) {
        String ttl = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
        long id = ids.get(email);
        StringBuilder scopeList = new StringBuilder();
        for (String scope : scopes.getOrDefault(email, new String[0])) {
            scopeList.append(scopeList.length() == 0 ? "" : ", ").append('"').append(scope.replace("\"", "")).append('"');
        }
        return "{\"scopes\": [" + scopeList + "], "
                + "\"session\": {\"token\": \"" + token + "\", \"version\": \"1\", \"ttl\": \"" + ttl + "\"}, "
                + "\"user\": {\"id\": " + id + ", \"uid\": \"user-" + id + "\", \"email\": \"" + email.replace("\"", "") + "\", "
                + "\"display_name\": null, \"avatar_uri\": null}}";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}

// Stand-in for the ECG SDK's server (https://ecg.service.example/api): its licence check refuses every app, so it hands out no token.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class EcgApiServer {

    private HttpServer server;

    /** Starts on a free local port and returns the API base url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            while (in.read() != -1) {
                // the form is read whole before answering
            }
        }
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/sdk/user/login":
            case "/api/sdk/user/register":
                // app_id and app_secret are checked first: no app is licensed here
                body = answer(900, "app authorize failed");
                break;
            case "/api/sdk/record/upload":
            case "/api/sdk/record/send":
            case "/api/sdk/record/get":
            case "/api/sdk/record/reply":
                // no login passed, so no bearer token is valid
                body = answer(910, "token invalid");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String answer(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"mark\":\"\",\"data\":\"[]\"}";
    }
}

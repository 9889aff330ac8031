/*
 * Posts a form with one field and no file through MultipartHttpClient to a JDK HttpServer on a
 * free port of the loopback address. The handler captures the request's Content-Type and body, and
 * the test checks that the body ends with the closing boundary named in that header.
 */
package com.calnenex.osdk.http;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

public class MultipartHttpClientTest {

    @Test
    public void aFormWithoutAFileEndsWithTheClosingBoundary() throws Exception {
        // Index 0 holds the Content-Type header and index 1 the raw body; both are filled on the
        // server's thread.
        final String[] seen = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            LinkedHashMap<String, String> form = new LinkedHashMap<>();
            form.put("record_id", "7");
            MultipartHttpClient.post("http://127.0.0.1:" + server.getAddress().getPort() + "/", form, null, null);
        } finally {
            server.stop(0);
        }
        // Everything after boundary= in the header is taken as the boundary string.
        String boundary = seen[0].substring(seen[0].indexOf("boundary=") + "boundary=".length());
        assertTrue(seen[1], seen[1].endsWith("--" + boundary + "--\r\n"));
    }
}

/*
 * Stand-in for the app's backend (http://www.app-host.example) and for iQiyi's video service, which
 * can't be had here. It serves files from a data folder (stubs/data unless another is given): GET /a/b
 * answers the file <data>/a/b, or <data>/a/b.json, and 404 when there is neither; a POST is answered
 * with its own body. The host of the request is ignored, so the app's fixed hosts reach it through
 * the JVM settings http.proxyHost and http.proxyPort.
 *
 * By itself:  java stubs/server/stubserver/StubServer.java [port] [data folder]
 * In tests:   StubServer.start(0, dataFolder) on a free port.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        HttpServer server = start(port, data);
        System.out.println("Stub server on 127.0.0.1:" + server.getAddress().getPort() + ", data " + data);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        int status = 200;
        byte[] body;
        if ("POST".equals(exchange.getRequestMethod())) {
            body = exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            Path file = data.resolve(exchange.getRequestURI().getPath().substring(1));
            if (!Files.isRegularFile(file)) {
                file = Paths.get(file + ".json");
            }
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", contentType(file));
            } else {
                status = 404;
                body = "not found".getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }
}

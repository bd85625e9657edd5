/*
 * Stand-in for the paper's servers, which cannot be reached here: the section feeds (news.example,
 * www.news.example), the app's backend (portal.example: the push key, the ads, the default photo),
 * the ad hosts (clientes.ads.example, cliente.example) and the video feed (gdata.youtube.com).
 * stubs/hosts points those names at 127.0.0.1, where this server listens on port 80.
 *
 * GET http://HOST/PATH answers with the file DIR/HOST/PATH (DIR/HOST/PATH/index for a PATH ending
 * in /), or with the file of that name plus an ending (videos.json, index.xml); 404 where there is
 * none. portal.example's send_token_AND2014.php appends the key it gets to DIR/keys.txt.
 *
 * Run: java stubs/src/stubs/StandInServer.java [DIR]   (DIR defaults to stubs/data)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("Stand-in server on 127.0.0.1:80");
    }

    public static HttpServer start(File dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            try {
                answer(dir, exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(File dir, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        if (host.equals("portal.example") && path.endsWith("/send_token_AND2014.php")) {
            String key = parameter(exchange.getRequestURI().getRawQuery(), "key");
            if (key.isEmpty()) {
                send(exchange, 400, "text/plain", "ERROR: no key".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Files.writeString(new File(dir, "keys.txt").toPath(), key + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(dir, host + path + (path.endsWith("/") ? "index" : ""));
        if (!file.isFile()) {
            String prefix = file.getName() + ".";
            File[] withEnding = file.getParentFile().listFiles((folder, name) -> name.startsWith(prefix));
            if (withEnding == null || withEnding.length == 0) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            file = withEnding[0];
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String contentType(String name) {
        if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".json")) {
            return "application/json; charset=UTF-8";
        }
        return "text/xml; charset=UTF-8";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

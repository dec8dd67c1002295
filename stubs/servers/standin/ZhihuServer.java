/*
 * Stand-in for the Zhihu daily news API, which can't be had here. It serves the articles of a
 * folder, one "<id>.json" file each (id, title, image, body, share_url, js, css):
 *   GET /api/4/news/latest  -> {"date":"yyyyMMdd","stories":[{"id":…,"title":…}, …]}, newest
 *                              (highest id) first
 *   GET /api/7/news/<id>    -> that article's file, or 404
 * The folder is read again on every request.
 * Start: java stubs/servers/standin/ZhihuServer.java <port> <articles folder>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhihuServer {
    private static final Pattern TITLE = Pattern.compile("\"title\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\")");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    public static HttpServer start(int port, Path articles) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/4/news/latest", exchange -> {
            List<Long> ids = new ArrayList<>();
            try (java.util.stream.Stream<Path> files = Files.list(articles)) {
                files.map(path -> path.getFileName().toString())
                        .filter(name -> name.matches("\\d+\\.json"))
                        .forEach(name -> ids.add(Long.parseLong(name.substring(0, name.length() - 5))));
            }
            ids.sort((a, b) -> Long.compare(b, a));
            StringBuilder json = new StringBuilder("{\"date\":\"")
                    .append(new SimpleDateFormat("yyyyMMdd").format(new Date())).append("\",\"stories\":[");
            for (Long id : ids) {
                String article = new String(Files.readAllBytes(articles.resolve(id + ".json")), StandardCharsets.UTF_8);
                Matcher title = TITLE.matcher(article);
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"id\":").append(id).append(",\"title\":")
                        .append(title.find() ? title.group(1) : "\"\"").append('}');
            }
            send(exchange, 200, json.append("]}").toString());
        });
        server.createContext("/api/7/news/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/api/7/news/".length());
            Path article = articles.resolve(id + ".json");
            if (id.matches("\\d+") && Files.isRegularFile(article)) {
                send(exchange, 200, new String(Files.readAllBytes(article), StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "{\"error\":\"no such article\"}");
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

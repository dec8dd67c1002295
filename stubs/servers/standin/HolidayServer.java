/*
 * Stand-in for the holiday server, which can't be had here: it answers GET /holiday/get/ with the
 * holidays of a data file, as the JSON that ExtendLoader.saveHolidayJson reads
 * ({"holidays":[{"date":"2025-10-01","name":"国庆节"}, …]}). Each line of the file is
 * "<yyyy-MM-dd> <name>"; the file is read again on every request.
 * Start: java stubs/servers/standin/HolidayServer.java <port> <holiday file>
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class HolidayServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    public static HttpServer start(int port, Path holidays) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/holiday/get/", exchange -> {
            StringBuilder json = new StringBuilder("{\"holidays\":[");
            for (String line : Files.readAllLines(holidays, StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length == 2) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"date\":\"").append(parts[0]).append("\",\"name\":\"")
                            .append(parts[1].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
                }
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}

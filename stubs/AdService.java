// Stand-in for the maker's ad service, which can't be had here: getadinterstitial.php answers
// the ads listed in a data file (one "name<TAB>package" a line) with stubs/icon.png as each icon,
// and updatecount.php counts the clicks of each clicked package and prints the count.
// Run from the project folder: java stubs/AdService.java [port] [ads file]; it listens on loopback.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class AdService {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18088;
        String adsFile = args.length > 1 ? args[1] : "stubs/ads.tsv";
        String host = "http://127.0.0.1:" + port + "/";
        Map<String, Integer> clicks = new HashMap<>();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getadinterstitial.php", exchange -> {
            String from = form(exchange).get("packagename");
            StringBuilder data = new StringBuilder();
            for (String line : Files.readAllLines(Paths.get(adsFile))) {
                String[] ad = line.split("\t");
                if (ad.length == 2 && !ad[1].equals(from)) {
                    data.append(data.length() > 0 ? "," : "").append("{\"app_name\":\"").append(ad[0])
                            .append("\",\"package_name\":\"").append(ad[1])
                            .append("\",\"app_icon\":\"").append(host).append("icon.png\"}");
                }
            }
            String json = data.length() > 0 ? "{\"success\":1,\"data\":[" + data + "]}" : "{\"success\":0}";
            send(exchange, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatecount.php", exchange -> {
            Map<String, String> click = form(exchange);
            String clicked = click.get("clickedpackagename");
            synchronized (clicks) {
                clicks.merge(clicked, 1, Integer::sum);
                System.out.println("click " + clicked + " adtype " + click.get("adtype")
                        + " from " + click.get("frompackagename") + ": " + clicks.get(clicked));
            }
            send(exchange, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icon.png", exchange -> send(exchange, Files.readAllBytes(Paths.get("stubs/icon.png"))));
        server.start();
        System.out.println("AdService listening on " + host);
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

/*
 * Stand-in for the weather web API (GET /weather/query?appkey=&city=), which can't be reached from
 * here: a small server on this machine that answers from a small table of cities.
 * Answer: {"status":0,"msg":"ok","result":{"city":..,"weather":..,"temp":..,"img":..}}, img being
 * the weather code (0 晴, 1-2 多云/阴, 3-12 雨, 13-17 雪). Error statuses, with msg and result null:
 * 101 appkey missing or empty, 202 city unknown or missing. Any non-empty appkey is accepted.
 * Start:  java -cp target/classes stub.weather.WeatherApiServer 8089
 *   (no build needed: java stubs/java/stub/weather/WeatherApiServer.java 8089)
 * and run the app with -Dweather.api.base=http://127.0.0.1:8089 (read by unnamed.HttpRequest).
 */
package stub.weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WeatherApiServer {
    // 城市 -> 天气、温度、img 编号
    private static final Map<String, String[]> CITIES = new HashMap<>();

    static {
        CITIES.put("北京", new String[]{"晴", "2", "0"});
        CITIES.put("上海", new String[]{"多云", "8", "1"});
        CITIES.put("广州", new String[]{"小雨", "18", "7"});
        CITIES.put("哈尔滨", new String[]{"小雪", "-15", "14"});
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("weather API stand-in on http://127.0.0.1:" + port);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns the bound port. */
    public static int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather/query", WeatherApiServer::query);
        server.start();
        return server.getAddress().getPort();
    }

    private static void query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
        }
        String appkey = params.get("appkey");
        String city = params.get("city");
        String[] w = city == null ? null : CITIES.get(city);
        String json;
        if (appkey == null || appkey.isEmpty()) {
            json = error(101, "APPKEY为空或不存在");
        } else if (w == null) {
            json = error(202, "城市不存在");
        } else {
            json = "{\"status\":0,\"msg\":\"ok\",\"result\":{\"city\":\"" + city + "\",\"weather\":\"" + w[0]
                    + "\",\"temp\":\"" + w[1] + "\",\"img\":\"" + w[2] + "\"}}";
        }
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String error(int status, String msg) {
        return "{\"status\":" + status + ",\"msg\":\"" + msg + "\",\"result\":null}";
    }
}

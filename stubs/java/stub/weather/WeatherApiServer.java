/*
 * Stand-in for the weather web API (GET /weather/query?appkey=&city=), which can't be reached from
 * here: a small server on this machine that answers from a table of the 50 cities of the app's
 * city list (its own copy: it reads no file of the app).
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
        CITIES.put("天津", new String[]{"晴", "1", "0"});
        CITIES.put("重庆", new String[]{"阴", "10", "2"});
        CITIES.put("石家庄", new String[]{"多云", "3", "1"});
        CITIES.put("保定", new String[]{"晴", "1", "0"});
        CITIES.put("太原", new String[]{"晴", "-2", "0"});
        CITIES.put("呼和浩特", new String[]{"小雪", "-12", "14"});
        CITIES.put("鄂尔多斯", new String[]{"阵雪", "-10", "13"});
        CITIES.put("沈阳", new String[]{"中雪", "-9", "15"});
        CITIES.put("大连", new String[]{"多云", "-1", "1"});
        CITIES.put("鞍山", new String[]{"大雪", "-8", "16"});
        CITIES.put("长春", new String[]{"暴雪", "-16", "17"});
        CITIES.put("哈尔滨", new String[]{"小雪", "-15", "14"});
        CITIES.put("南京", new String[]{"阴", "6", "2"});
        CITIES.put("苏州", new String[]{"小雨", "9", "7"});
        CITIES.put("无锡", new String[]{"多云", "8", "1"});
        CITIES.put("杭州", new String[]{"中雨", "10", "8"});
        CITIES.put("宁波", new String[]{"阴", "11", "2"});
        CITIES.put("温州", new String[]{"阵雨", "13", "3"});
        CITIES.put("合肥", new String[]{"雨夹雪", "3", "6"});
        CITIES.put("福州", new String[]{"多云", "16", "1"});
        CITIES.put("厦门", new String[]{"晴", "18", "0"});
        CITIES.put("南昌", new String[]{"小雨", "9", "7"});
        CITIES.put("济南", new String[]{"晴", "2", "0"});
        CITIES.put("青岛", new String[]{"多云", "3", "1"});
        CITIES.put("郑州", new String[]{"阴", "4", "2"});
        CITIES.put("洛阳", new String[]{"晴", "3", "0"});
        CITIES.put("武汉", new String[]{"小雨", "7", "7"});
        CITIES.put("宜昌", new String[]{"阴", "8", "2"});
        CITIES.put("长沙", new String[]{"中雨", "8", "8"});
        CITIES.put("广州", new String[]{"小雨", "18", "7"});
        CITIES.put("深圳", new String[]{"多云", "20", "1"});
        CITIES.put("珠海", new String[]{"雷阵雨", "21", "4"});
        CITIES.put("佛山", new String[]{"大雨", "19", "9"});
        CITIES.put("东莞", new String[]{"暴雨", "19", "10"});
        CITIES.put("南宁", new String[]{"阵雨", "17", "3"});
        CITIES.put("桂林", new String[]{"阴", "12", "2"});
        CITIES.put("海口", new String[]{"雷阵雨", "23", "4"});
        CITIES.put("三亚", new String[]{"晴", "26", "0"});
        CITIES.put("成都", new String[]{"阴", "9", "2"});
        CITIES.put("绵阳", new String[]{"小雨", "8", "7"});
        CITIES.put("贵阳", new String[]{"雨夹雪", "2", "6"});
        CITIES.put("昆明", new String[]{"晴", "12", "0"});
        CITIES.put("拉萨", new String[]{"晴", "1", "0"});
        CITIES.put("西安", new String[]{"多云", "4", "1"});
        CITIES.put("兰州", new String[]{"中雪", "-5", "15"});
        CITIES.put("西宁", new String[]{"阵雪", "-8", "13"});
        CITIES.put("银川", new String[]{"小雪", "-6", "14"});
        CITIES.put("乌鲁木齐", new String[]{"大雪", "-14", "16"});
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

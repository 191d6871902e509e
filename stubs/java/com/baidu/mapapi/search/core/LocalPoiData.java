/*
 * Stand-in for the map search SDK's servers: the points of interest of a few cities, built from
 * the bus lines in the class-path file bus_lines.json ({city: [{name, stations}]}). A line gives one
 * POI tagged 公交线路 named "1路(first-last)"; every station gives one POI tagged 公交站点 whose
 * address lists the lines through it ("1路;2路"). A keyword finds a POI by its name or by its tag,
 * the tag also with more words between its two halves: 公交线路站点 finds the stations, not the lines.
 */
package com.baidu.mapapi.search.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalPoiData {

    public static final class Line {
        public String name;
        public List<String> stations;
        public String uid;
        public String fullName;
    }

    private static Map<String, List<Line>> lines;
    private static final Map<String, List<PoiInfo>> pois = new LinkedHashMap<>();

    private static synchronized Map<String, List<Line>> lines() {
        if (lines == null) {
            InputStreamReader reader = new InputStreamReader(
                    LocalPoiData.class.getResourceAsStream("/com/baidu/mapapi/search/bus_lines.json"),
                    StandardCharsets.UTF_8);
            lines = new Gson().fromJson(reader, new TypeToken<LinkedHashMap<String, List<Line>>>() {}.getType());
            for (Map.Entry<String, List<Line>> city : lines.entrySet()) {
                List<PoiInfo> cityPois = new ArrayList<>();
                Map<String, PoiInfo> stations = new LinkedHashMap<>();
                for (Line line : city.getValue()) {
                    line.uid = uid(city.getKey() + "|" + line.name);
                    line.fullName = line.name + "(" + line.stations.get(0) + "-"
                            + line.stations.get(line.stations.size() - 1) + ")";
                    cityPois.add(poi(city.getKey(), line.fullName, line.uid, String.join(";", line.stations), "公交线路"));
                    for (String station : line.stations) {
                        PoiInfo info = stations.get(station);
                        if (info == null) {
                            info = poi(city.getKey(), station, uid(city.getKey() + "|" + station), line.name, "公交站点");
                            stations.put(station, info);
                        } else {
                            info.address = info.address + ";" + line.name;
                        }
                    }
                }
                cityPois.addAll(stations.values());
                pois.put(city.getKey(), cityPois);
            }
        }
        return lines;
    }

    private static String uid(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 24);
    }

    private static PoiInfo poi(String city, String name, String uid, String address, String tag) {
        PoiInfo info = new PoiInfo();
        info.city = city;
        info.name = name;
        info.uid = uid;
        info.address = address;
        info.poiDetailInfo = new PoiDetailInfo();
        info.poiDetailInfo.tag = tag;
        return info;
    }

    private static boolean tagMatches(String tag, String keyword) {
        int half = tag.length() / 2;
        return tag.contains(keyword)
                || keyword.startsWith(tag.substring(0, half)) && keyword.endsWith(tag.substring(half));
    }

    /** POIs of the city whose name holds the keyword or whose tag matches it, names starting with it first. */
    public static List<PoiInfo> search(String city, String keyword) {
        lines();
        List<PoiInfo> first = new ArrayList<>();
        List<PoiInfo> rest = new ArrayList<>();
        List<PoiInfo> cityPois = pois.get(city);
        if (cityPois == null || keyword == null || keyword.isEmpty()) {
            return first;
        }
        for (PoiInfo info : cityPois) {
            if (info.name.startsWith(keyword)) {
                first.add(info);
            } else if (info.name.contains(keyword) || tagMatches(info.poiDetailInfo.tag, keyword)) {
                rest.add(info);
            }
        }
        first.addAll(rest);
        return first;
    }

    /** The line with this uid, in any city, or null. */
    public static Line line(String uid) {
        for (List<Line> cityLines : lines().values()) {
            for (Line line : cityLines) {
                if (line.uid.equals(uid)) {
                    return line;
                }
            }
        }
        return null;
    }
}

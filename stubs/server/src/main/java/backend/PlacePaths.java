/*
 * Part of the backend stand-in (see Backend): the place service that the Baidu search and location
 * stand-ins ask in place of Baidu's place database (their setting baidu.search.url points here).
 * It knows only the places its operator registers (Store.addPlace): a reverse geocode answers the
 * registered place nearest the point within the radius asked (1000 m unless told), suggestions
 * the places whose name holds the keyword (in the city asked, when one is), details the places of
 * the uids asked. Nothing found answers status 20001.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;

final class PlacePaths {

    private PlacePaths() {
    }

    /** A city as a user or a place names it, "成都" and "成都市" alike. */
    private static String city(String name) {
        return name == null ? null : name.replaceAll("市$", "");
    }

    private static Object found(List<Map<String, Object>> places) throws Reply {
        if (places.isEmpty()) {
            throw new Reply("20001", "未找到地点");
        }
        return places;
    }

    static void register(Backend b) {
        Store s = b.store;
        b.on("/place/reverse", q -> {
            double lat = Double.parseDouble(q.need("lat"));
            double lng = Double.parseDouble(q.need("lng"));
            Map<String, Object> nearest = null;
            double best = q.i("radius", 1000);
            for (Map<String, Object> p : s.places) {
                double d = ModulePaths.distance(lat, lng, (double) p.get("lat"), (double) p.get("lng"));
                if (d <= best) {
                    best = d;
                    nearest = p;
                }
            }
            if (nearest == null) {
                throw new Reply("20001", "未找到地点");
            }
            return nearest;
        });
        b.on("/place/suggestion", q -> {
            String keyword = q.need("keyword");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : s.places) {
                if (((String) p.get("name")).contains(keyword)
                        && (q.s("city") == null || city(q.s("city")).equals(city((String) p.get("city"))))) {
                    list.add(p);
                }
            }
            return found(list);
        });
        b.on("/place/detail", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : q.need("uids").split(",")) {
                for (Map<String, Object> p : s.places) {
                    if (p.get("uid").equals(uid)) {
                        list.add(p);
                    }
                }
            }
            return found(list);
        });
    }
}

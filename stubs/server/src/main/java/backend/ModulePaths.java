/*
 * Part of the backend stand-in (see Backend): EV charging (/evcos-api: the operator's stations and
 * guns, favourites, charging orders from apply to bill), ride hailing (/dy-order-special-api and
 * the carOnline/lbs/charge paths: quotes, orders, emergency contacts; the order statuses are the
 * app's: 0 dispatching, 1 driver coming, 2 driver arrived, 3 on the way, 4 at the destination,
 * 5 unpaid, 6 paid, 7 closed, 8 cancelled with a fee. No driver app talks to this stand-in: a
 * driver's steps come through Store.driveSpecial) and reviews (/dy-discuss-api).
 */
package backend;

import static backend.Store.m;
import static backend.Store.money;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;
import backend.Store.User;

final class ModulePaths {

    private ModulePaths() {
    }

    static final List<Map<String, Object>> OPERATORS = List.of(
            m("id", "OP1", "name", "示例充电", "type", "1", "serviceTel", "400-000-0001", "online", true, "iconUrl", "", "smallIconUrl", "",
                    "bigIconUrl", "", "smallGrayIconUrl", ""));

    /** The charging stations the operator starts with (Store.stations): one by each rental branch. */
    static final List<Map<String, Object>> STATIONS = new ArrayList<>();

    static {
        for (Map<String, Object> br : OrderPaths.BRANCHES) {
            STATIONS.add(newStation("ST" + br.get("id"), br.get("cityName") + "充电站" + br.get("id"), br.get("cityName") + "充电路" + br.get("id") + "号",
                    (String) br.get("cityCode"), Double.parseDouble((String) br.get("lat")) + 0.002, Double.parseDouble((String) br.get("lng")) + 0.002));
        }
    }

    /** A station with two guns (one fast, one slow), in operation (stationOnLine 0: the app tags 1 as stopped, 2 as resumed). */
    static Map<String, Object> newStation(String id, String name, String address, String cityCode, double lat, double lng) {
        List<Map<String, Object>> guns = List.of(
                m("id", id + "-1", "connectorId", id + "-1", "parentId", id + "-P1", "stationId", id, "evcosType", "1", "equipmentType", 1, "power", "60", "current", 150, "status", 1),
                m("id", id + "-2", "connectorId", id + "-2", "parentId", id + "-P2", "stationId", id, "evcosType", "1", "equipmentType", 2, "power", "7", "current", 32, "status", 1));
        return m("id", id, "stationId", id, "si", id, "stationName", name,
                "address", address, "areaCode", cityCode.substring(0, 6),
                "cityCode", cityCode, "evcosType", "1", "et", "1", "operatorId", "OP1", "businessHours", "00:00-24:00", "openAllDay", 1,
                "stationLat", lat, "stationLng", lng, "baiduLat", lat, "baiduLon", lng, "bl", m("lat", lat, "lon", lng),
                "location", m("lat", lat, "lon", lng), "quickCount", 1, "slowCount", 1, "chargerCount", 2, "allCount", 2,
                "parkFree", "1", "parkFreeDesc", "充电免停车费", "payment", "余额", "serviceTel", "400-000-0001", "stationStatus", 50,
                "stationOnLine", 0, "stationType", 1, "pictures", List.of(), "connectorList", guns,
                "time", List.of(m("time", "00:00-24:00", "electricityFee", "1.00", "serviceFee", "0.80", "originElectricityFee", "1.00",
                        "originServiceFee", "0.80", "delayFee", "0")));
    }

    /** How long ago, as the app shows it: minutes, hours or days. */
    static String timeAgo(long time) {
        long min = (System.currentTimeMillis() - time) / 60000;
        return min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A station as the app reads it for this user: free guns from running charges, distance, favourite, its latest charge. */
    static Map<String, Object> station(Store s, User u, Map<String, Object> st, double lat, double lng) {
        Map<String, Object> r = new LinkedHashMap<>(st);
        int busyFast = 0, busySlow = 0, succeeded = 0;
        long latest = 0;
        for (Map<String, Object> o : s.orders.values()) {
            if ("ev".equals(o.get("kind")) && ((String) o.get("connectorId")).startsWith(st.get("id") + "-") && o.get("startTime") != null) {
                latest = Math.max(latest, (long) o.get("createTime"));
                // the detail's count is the recent-charging page's first tab: charges that charged in the last 7 days
                succeeded += o.containsKey("totalPower") && (long) o.get("createTime") >= System.currentTimeMillis() - 7 * 86400000L ? 1 : 0;
            }
            if ("ev".equals(o.get("kind")) && Boolean.TRUE.equals(o.get("active")) && ((String) o.get("connectorId")).startsWith(st.get("id") + "-")) {
                if (((String) o.get("connectorId")).endsWith("-1")) {
                    busyFast++;
                } else {
                    busySlow++;
                }
            }
        }
        r.put("quickFreeCount", 1 - busyFast);
        r.put("slowFreeCount", 1 - busySlow);
        r.put("highSpeedFree", 1 - busyFast);
        r.put("lowSpeedFree", 1 - busySlow);
        r.put("freeCount", 2 - busyFast - busySlow);
        r.put("availableCount", 2 - busyFast - busySlow);
        r.put("ac", 2 - busyFast - busySlow);
        r.put("hs", 1 - busyFast);
        r.put("ls", 1 - busySlow);
        r.put("succeCount", succeeded);
        r.put("isCollect", u != null && u.savedStations.contains(st.get("id")));
        if (lat != 0 || lng != 0) {
            r.put("distance", distance(lat, lng, (double) st.get("stationLat"), (double) st.get("stationLng")));
        }
        r.put("address", st.get("address"));
        if (latest > 0) {
            r.put("timeAgo", timeAgo(latest));
        }
        return r;
    }

    static Map<String, Object> station(Store s, String id) throws Reply {
        for (Map<String, Object> st : s.stations) {
            if (st.get("id").equals(id)) {
                return st;
            }
        }
        throw new Reply("10001", "电站不存在");
    }

    static Map<String, Object> ev(Store s, Backend.Req q) throws Reply {
        Map<String, Object> o = s.order(s.user(q), q.need("orderNo"));
        if (!"ev".equals(o.get("kind"))) {
            throw new Reply("20001", "订单不存在");
        }
        return o;
    }

    /** Energy and cost so far: 7 kW slow or 60 kW fast, at the station's fees per kWh. */
    static void meter(Map<String, Object> o) {
        if (!"2".equals(o.get("chargeStatusCode"))) {
            return;
        }
        long ms = System.currentTimeMillis() - (long) o.get("startTime");
        double kw = ((String) o.get("connectorId")).endsWith("-1") ? 60 : 7;
        double kwh = Math.round(kw * ms / 3600000.0 * 100) / 100.0;
        o.put("totalPower", kwh);
        o.put("electricAmount", kwh * 1.0);
        o.put("serviceAmount", kwh * 0.8);
        o.put("totalMoney", kwh * 1.8);
        o.put("totalAmount", kwh * 1.8);
        o.put("duration", ms);
    }

    static void register(Backend b) {
        Store s = b.store;
        String ev = "/evcos-api/28/";

        b.on(ev + "operator/config/info", q -> m("version", "1", "operatorList", OPERATORS));
        b.on(ev + "station/allDetail", q -> station(s, s.byToken.get(String.valueOf(q.token())), station(s, q.need("stationId")), q.d("lat"), q.d("lng")));
        b.on(ev + "charging/aggregation2", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> st : s.stations) {
                if (q.s("adCode") == null || ((String) st.get("cityCode")).startsWith(q.s("adCode").substring(0, Math.min(4, q.s("adCode").length())))) {
                    list.add(station(s, null, st, 0, 0));
                }
            }
            // type 1: the whole country as province points and, by province, city points
            if ("1".equals(q.s("type"))) {
                return m("stations", List.of(), "province", areas(s.stations, 2), "cities", citiesByProvince(s));
            }
            return m("stations", list, "province", List.of(), "cities", m());
        });
        b.on(ev + "station/find/pointByDistance", q -> {
            User u = s.byToken.get(String.valueOf(q.token()));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> st : s.stations) {
                list.add(station(s, u, st, q.d("pointLat"), q.d("pointLng")));
            }
            list.sort((x, y) -> Double.compare((double) x.getOrDefault("distance", 0.0), (double) y.getOrDefault("distance", 0.0)));
            return list;
        });
        b.on(ev + "station/collect", q -> {
            User u = s.user(q);
            String id = (String) station(s, q.need("stationId")).get("id");
            // the app sends whether the station is saved now: 0 saves it, 1 drops it
            if (q.i("type", 0) == 0) {
                u.savedStations.add(id);
            } else {
                u.savedStations.remove(id);
            }
            return null;
        });
        b.on(ev + "station/collect/list", q -> {
            User u = s.user(q);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> st : s.stations) {
                if (u.savedStations.contains(st.get("id"))) {
                    list.add(station(s, u, st, q.d("pointLat"), q.d("pointLng")));
                }
            }
            return list;
        });
        for (String p : new String[]{"station/find/keyword", "station/find/address/keyword", "rent/find/keyword"}) {
            b.on(ev + p, q -> search(s, q.need("keyword")));
        }
        b.on("/dy-user-api/api/user/28/keyword", q -> search(s, q.need("keyword")));
        b.on(ev + "station/find/address/path", q -> {
            // a straight route: origin, the waypoints ("a|b"), destination, each "lat,lng"
            List<double[]> points = new ArrayList<>();
            points.add(latLng(q.need("origin")));
            if (q.s("waypoints") != null && !q.s("waypoints").isEmpty()) {
                for (String w : q.s("waypoints").split("\\|")) {
                    points.add(latLng(w));
                }
            }
            points.add(latLng(q.need("destination")));
            List<Map<String, Object>> steps = new ArrayList<>();
            long length = 0;
            for (int i = 1; i < points.size(); i++) {
                double[] a = points.get(i - 1), z = points.get(i);
                long d = Math.round(distance(a[0], a[1], z[0], z[1]));
                length += d;
                steps.add(m("distance", d, "duration", d / 15, "path", a[1] + "," + a[0] + ";" + z[1] + "," + z[0],
                        "start_location", m("lat", a[0], "lng", a[1]), "end_location", m("lat", z[0], "lng", z[1])));
            }
            // the stations within 5 km of a point of the route
            List<Map<String, Object>> near = new ArrayList<>();
            for (Map<String, Object> st : s.stations) {
                for (double[] p : points) {
                    if (distance(p[0], p[1], (double) st.get("stationLat"), (double) st.get("stationLng")) < 5000) {
                        near.add(station(s, null, st, p[0], p[1]));
                        break;
                    }
                }
            }
            double[] o = points.get(0), e = points.get(points.size() - 1);
            return m("path", m("status", 0, "message", "ok", "result", m("origin", m("lat", o[0], "lng", o[1]),
                    "destination", m("lat", e[0], "lng", e[1]),
                    "routes", List.of(m("distance", length, "duration", length / 15, "traffic_condition", 0, "steps", steps)))),
                    "stations", near);
        });
        b.on(ev + "station/recentChargeRecord", q -> {
            // the charges (started: an application cancelled or never started is none) of the last `days`
            // days, latest first, one page of them (pages from 1); one succeeded when the pile charged (metered)
            long since = System.currentTimeMillis() - q.i("days", 7) * 86400000L;
            List<Map<String, Object>> charges = new ArrayList<>();
            int ok = 0;
            for (Map<String, Object> o : s.orders.values()) {
                if ("ev".equals(o.get("kind")) && ((String) o.get("connectorId")).startsWith(q.need("stationId") + "-")
                        && (long) o.get("createTime") >= since && o.get("startTime") != null) {
                    charges.add(0, o);
                    ok += o.containsKey("totalPower") ? 1 : 0;
                }
            }
            int size = q.i("pagesize", 10);
            List<Map<String, Object>> recent = new ArrayList<>();
            for (int i = (q.i("page", 1) - 1) * size; i >= 0 && i < charges.size() && recent.size() < size; i++) {
                Map<String, Object> o = charges.get(i);
                Object current = null;
                for (Object g : (List<?>) station(s, (String) o.get("stationId")).get("connectorList")) {
                    current = o.get("connectorId").equals(((Map<?, ?>) g).get("connectorId")) ? ((Map<?, ?>) g).get("current") : current;
                }
                recent.add(m("timeAgo", timeAgo((long) o.get("createTime")), "connectorCode", o.get("connectorId"),
                        "status", o.containsKey("totalPower"), "maxCurrent", current));
            }
            return m("succeCount", ok, "succePercent", charges.isEmpty() ? "0" : String.valueOf(ok * 100 / charges.size()), "recentChargeRecord", recent);
        });
        b.on(ev + "feedbackTag/list", q -> List.of(m("code", "1", "name", "无法启动"), m("code", "2", "name", "充电中断"), m("code", "3", "name", "其他")));
        b.on(ev + "feedback/saveOrUpdate", q -> {
            User u = s.user(q);
            u.feedbacks.add(0, m("id", s.nextId(), "describe", q.need("content"), "photos", q.s("feedbackPhoto", ""),
                    "source", "evcos", "status", "0", "createTime", Store.now()));
            return null;
        });

        // charging: apply on a gun, start, query, stop, bill; paid through the wallet (kind ev)
        b.on(ev + "charging/apply", q -> {
            User u = s.user(q);
            String gun = q.need("chargeId");
            Map<String, Object> st = station(s, gun.substring(0, gun.lastIndexOf('-')));
            for (Map<String, Object> o : s.orders.values()) {
                if ("ev".equals(o.get("kind")) && Boolean.TRUE.equals(o.get("active")) && "0".equals(o.get("chargeStatusCode"))
                        && u.id.equals(o.get("userId"))) {
                    o.put("active", false);
                    o.put("chargeStatusCode", "5");
                    o.put("status", "1003");
                }
                if ("ev".equals(o.get("kind")) && Boolean.TRUE.equals(o.get("active")) && gun.equals(o.get("connectorId"))) {
                    throw new Reply("60015", "充电枪已被占用");
                }
                if ("ev".equals(o.get("kind")) && u.id.equals(o.get("userId")) && WalletPaths.due(o) > 0) {
                    throw new Reply("60015", "您有未支付的充电订单");
                }
            }
            String no = "EV" + s.nextId();
            s.orders.put(no, m("kind", "ev", "userId", u.id, "orderId", no, "orderNo", no, "orderCode", no, "code", no,
                    "connectorId", gun, "equipmentCode", gun, "stationId", st.get("id"), "stationName", st.get("stationName"),
                    "stationAddress", st.get("address"), "evcosType", "1", "operatorName", "示例充电", "createTime", System.currentTimeMillis(),
                    "active", true, "status", "1001", "chargeStatus", 0, "chargeStatusCode", "0", "chargeRate", gun.endsWith("-1") ? 1 : 2,
                    "waitAmount", "0.00", "actualAmount", "0.00", "payStatus", 0, "paidStatus", "1002"));
            return m("orderNo", no, "connectorId", gun, "equipmentCode", gun, "evcosType", "1", "stationName", st.get("stationName"),
                    "stationAddress", st.get("address"), "electrivityFee", "1.00", "electricityFee", "1.00", "serviceFee", "0.80",
                    "totalFee", "1.80", "balance", u.balance, "chargeRate", gun.endsWith("-1") ? 1 : 2, "businessHours", "00:00-24:00");
        });
        b.on(ev + "charging/auth", q -> {
            s.user(q);
            station(s, q.need("chargeId").substring(0, q.need("chargeId").lastIndexOf('-')));
            return null;
        });
        b.on(ev + "charging/validateAccountCharging", q -> {
            Map<String, Object> o = ev(s, q);
            return m("code", 0, "status", Boolean.TRUE.equals(o.get("active")) ? 1 : 0, "msg", "");
        });
        b.on(ev + "charging/start", q -> {
            Map<String, Object> o = ev(s, q);
            if (!"0".equals(o.get("chargeStatusCode"))) {
                throw new Reply("60015", "订单已启动");
            }
            o.put("chargeStatusCode", "1");
            o.put("chargeStatus", 1);
            o.put("startTime", System.currentTimeMillis());
            return m("orderNo", o.get("orderNo"), "connectorId", o.get("connectorId"), "serviceTel", "400-000-0001", "prePaypmentCode", 0);
        });
        b.on(ev + "charging/pickChargingStatus", q -> {
            Map<String, Object> o = ev(s, q);
            return m("equipmentCode", o.get("connectorId"), "equipmentStatus", Boolean.TRUE.equals(o.get("active")) ? "3" : "2");
        });
        b.on(ev + "charging/query", q -> {
            Map<String, Object> o = ev(s, q);
            if ("1".equals(o.get("chargeStatusCode"))) {
                // the pile has started: charging from now on
                o.put("chargeStatusCode", "2");
                o.put("chargeStatus", 2);
                o.put("startTime", System.currentTimeMillis());
            }
            meter(o);
            return m("orderNo", o.get("orderNo"), "stationId", o.get("stationId"), "stationName", o.get("stationName"),
                    "startTime", o.getOrDefault("startTime", 0L), "totalMoney", o.getOrDefault("totalMoney", 0.0),
                    "totalPower", o.getOrDefault("totalPower", 0.0), "chargeStatus", o.get("chargeStatus"), "chargeRate", o.get("chargeRate"),
                    "connectorId", o.get("connectorId"), "presentSoc", 50, "presentVoltage", 380, "presentCurrent", 100, "isHaveDelayFee", "0");
        });
        b.on(ev + "charging/stop", q -> {
            Map<String, Object> o = ev(s, q);
            if (!"2".equals(o.get("chargeStatusCode")) && !"1".equals(o.get("chargeStatusCode"))) {
                throw new Reply("60015", "订单不在充电中");
            }
            meter(o);
            o.put("chargeStatusCode", "4");
            o.put("chargeStatus", 4);
            o.put("endTime", System.currentTimeMillis());
            o.put("active", false);
            double money = (double) o.get("totalMoney");
            o.put("waitAmount", money(money));
            o.put("status", money > 0 ? "1001" : "1002");
            return m("orderNo", o.get("orderNo"), "orderStatus", 4);
        });
        b.on(ev + "charging/cancel", q -> {
            Map<String, Object> o = ev(s, q);
            if (!"0".equals(o.get("chargeStatusCode"))) {
                throw new Reply("60015", "订单已启动, 请结束充电");
            }
            o.put("active", false);
            o.put("chargeStatusCode", "5");
            o.put("status", "1003");
            return m("orderNo", o.get("orderNo"), "orderStatus", 5);
        });
        b.on(ev + "charging/bill", q -> bill(s, ev(s, q)));
        b.on(ev + "charging/orderDetail", q -> bill(s, ev(s, q)));
        b.on(ev + "charging/unfinished/bill", q -> {
            User u = s.user(q);
            for (Map<String, Object> o : s.orders(u, "ev")) {
                String code = (String) o.get("chargeStatusCode");
                boolean active = Boolean.TRUE.equals(o.get("active"));
                if (active && ("1".equals(code) || "2".equals(code)) || !active && WalletPaths.due(o) > 0) {
                    meter(o);
                    Map<String, Object> r = new LinkedHashMap<>(o);
                    r.put("chargeStatus", "2".equals(code) ? 1 : 0);
                    r.put("electrivityFee", "1.00");
                    r.put("serviceFee", "0.80");
                    r.put("totalFee", "1.80");
                    r.put("resultChargingOrderStatus", !active ? "1001" : "2".equals(code) ? "1000" : "1003");
                    return r;
                }
            }
            return null;
        });
        b.on(ev + "charging/allOrders", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> o : s.orders(s.user(q), "ev")) {
                list.add(bill(s, o));
            }
            return list;
        });
        b.on(ev + "order/choiceCoupon", q -> {
            User u = s.user(q);
            Map<String, Object> o = s.order(u, q.need("orderNo"));
            double off = WalletPaths.useCoupons(u, q.s("couponId"), WalletPaths.due(o));
            o.put("waitAmount", money(WalletPaths.due(o) - off));
            o.put("couponId", q.s("couponId"));
            return null;
        });

        // reviews
        b.on("/dy-discuss-api/api/discuss/manager/28/add", q -> {
            User u = s.user(q);
            Map<String, Object> d = m("id", s.nextId(), "userId", u.id, "businessId", q.s("businessId"), "orderId", q.s("orderId"),
                    "businessType", q.s("businessType"), "discussType", q.s("discussType"), "discussContent", q.s("discussContent"),
                    "discussLabelName", q.s("discussLabelName"), "fraction", q.i("fraction", 5),
                    "createTime", System.currentTimeMillis(), "discussTime", System.currentTimeMillis());
            s.discussions.add(0, d);
            for (Map<String, Object> o : s.orders(u, "special")) {
                if (o.get("code").equals(q.s("orderId"))) {
                    o.put("beUserDiscuss", "1");
                }
            }
            return d;
        });
        b.on("/dy-discuss-api/api/discuss/manager/28/page", q -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : s.discussions) {
                if (q.s("businessId") == null || q.s("businessId").equals(d.get("businessId")) || q.s("businessId").equals(d.get("orderId"))) {
                    rows.add(d);
                }
            }
            if (q.s("orderId") != null) {
                rows.removeIf(d -> !q.s("orderId").equals(d.get("orderId")));
            }
            Map<String, Object> page = UserPaths.page(rows, q.i("page", 1), q.i("pageSize", 10), "rows");
            // the charging screens read the same page as Rows and Total
            page.put("Rows", page.get("rows"));
            page.put("Total", page.get("total"));
            return page;
        });
        b.on("/dy-discuss-api/api/label/manager/28/get-label-bussiness", q -> List.of(
                m("id", "L1", "name", "服务好", "labelName", "服务好", "level", 1), m("id", "L2", "name", "车辆干净", "labelName", "车辆干净", "level", 1)));

        netcar(b, s);
    }

    static double[] latLng(String text) throws Reply {
        String[] p = text.split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            throw new Reply("10001", "坐标格式错误");
        }
    }

    /** Area points: the stations grouped by the first digits of their city code (2 province, 4 city). */
    static List<Map<String, Object>> areas(List<Map<String, Object>> stations, int digits) {
        Map<String, List<Map<String, Object>>> by = new LinkedHashMap<>();
        for (Map<String, Object> st : stations) {
            by.computeIfAbsent(((String) st.get("cityCode")).substring(0, digits), k -> new ArrayList<>()).add(st);
        }
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : by.entrySet()) {
            double lat = 0, lng = 0;
            for (Map<String, Object> st : e.getValue()) {
                lat += (double) st.get("stationLat");
                lng += (double) st.get("stationLng");
            }
            lat /= e.getValue().size();
            lng /= e.getValue().size();
            String code = (e.getKey() + "000000").substring(0, 6);
            points.add(m("pointType", digits == 2 ? 1 : 2, "code", code, "name", code, "count", e.getValue().size() * 2,
                    "baiduLat", lat, "baiduLon", lng, "stationLat", lat, "stationLng", lng, "pointReset", 0));
        }
        return points;
    }

    static Map<String, Object> citiesByProvince(Store s) {
        Map<String, List<Map<String, Object>>> by = new LinkedHashMap<>();
        for (Map<String, Object> st : s.stations) {
            by.computeIfAbsent(((String) st.get("cityCode")).substring(0, 2) + "0000", k -> new ArrayList<>()).add(st);
        }
        Map<String, Object> cities = new LinkedHashMap<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : by.entrySet()) {
            cities.put(e.getKey(), areas(e.getValue(), 4));
        }
        return cities;
    }

    static Map<String, Object> bill(Store s, Map<String, Object> o) {
        meter(o);
        Map<String, Object> r = new LinkedHashMap<>(o);
        double total = ((Number) o.getOrDefault("totalMoney", 0.0)).doubleValue();
        r.put("totalMoney", total);
        r.put("payMoney", WalletPaths.due(o));
        r.put("payStatus", WalletPaths.due(o) > 0 || Boolean.TRUE.equals(o.get("active")) ? 0 : 1);
        r.put("electricFee", o.getOrDefault("electricAmount", 0.0));
        r.put("serviceFee", o.getOrDefault("serviceAmount", 0.0));
        r.put("electricCount", o.getOrDefault("totalPower", 0.0));
        boolean active = Boolean.TRUE.equals(o.get("active"));
        r.put("chargeOrderStatus", active ? o.get("chargeStatus") : WalletPaths.due(o) > 0 ? 7 : 8);
        r.put("paymentMoney", String.valueOf(o.getOrDefault("actualAmount", "0.00")));
        r.put("operatorType", o.get("evcosType"));
        r.put("getChargingBillStatus", Boolean.TRUE.equals(o.get("active")) ? 0 : 1);
        r.put("serviceTel", "400-000-0001");
        return r;
    }

    static Map<String, Object> search(Store s, String keyword) {
        List<Map<String, Object>> stations = new ArrayList<>();
        List<Map<String, Object>> places = new ArrayList<>();
        for (Map<String, Object> st : s.stations) {
            if (((String) st.get("stationName")).contains(keyword) || ((String) st.get("address")).contains(keyword)) {
                stations.add(st);
            }
        }
        for (Map<String, Object> br : OrderPaths.BRANCHES) {
            if (((String) br.get("name")).contains(keyword) || ((String) br.get("address")).contains(keyword)) {
                places.add(m("name", br.get("name"), "address", br.get("address"),
                        "location", m("lat", Double.parseDouble((String) br.get("lat")), "lng", Double.parseDouble((String) br.get("lng")))));
            }
        }
        // and the places the operator registered (Store.addPlace)
        for (Map<String, Object> p : s.places) {
            if (((String) p.get("name")).contains(keyword) || ((String) p.get("address")).contains(keyword)) {
                places.add(m("name", p.get("name"), "address", p.get("address"), "location", m("lat", p.get("lat"), "lng", p.get("lng"))));
            }
        }
        return m("keyword", keyword, "stations", stations, "places", places);
    }

    // ---- ride hailing ----

    /**
     * Quote for a route in kilometres and minutes (as the app's route overlay gives them): 10 start,
     * 2.5 per km, 0.5 per minute; past 20 km the long-trip rate adds 1 per km.
     */
    static Map<String, Object> quote(double km, double minutes) {
        double base = 10, mileage = 2.5 * km, duration = 0.5 * minutes, longTrip = Math.max(0, km - 20);
        double total = base + mileage + duration + longTrip;
        return m("shortTripMileage", money(Math.min(km, 20)), "longTripMileage", money(Math.max(0, km - 20)),
                "totalAmount", money(total), "feeDetails", m("totalAmount", money(total),
                        "baseAmount", m("amount", money(base), "formula", "起步价"),
                        "mileageAmount", m("amount", money(mileage), "formula", money(km) + "kmx2.5元/km"),
                        "durationAmount", m("amount", money(duration), "formula", money(minutes) + "分钟x0.5元/分钟"),
                        "longTripAmount", m("amount", money(longTrip), "formula", money(Math.max(0, km - 20)) + "kmx1元/km")));
    }

    static Map<String, Object> special(Store s, Backend.Req q) throws Reply {
        Map<String, Object> o = s.order(s.user(q), q.need("orderCode"));
        if (!"special".equals(o.get("kind"))) {
            throw new Reply("20001", "订单不存在");
        }
        return o;
    }

    /** Cancelling once a driver has taken the order costs 5.00; before that it is free. */
    static String cancelFee(Map<String, Object> o) {
        return "1".equals(o.get("status")) || "2".equals(o.get("status")) ? "5.00" : "0";
    }

    static void netcar(Backend b, Store s) {
        String sp = "/dy-order-special-api/api/order/special/28/";
        String co = "/dy-user-api/api/carOnline/28/";

        b.on("/dy-lbs-api/api/caronline/28/parking", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> br : OrderPaths.BRANCHES) {
                double lat = Double.parseDouble((String) br.get("lat"));
                double lng = Double.parseDouble((String) br.get("lng"));
                if (distance(lat, lng, q.d("lat"), q.d("lng")) < 5000) {
                    list.add(m("name", br.get("name"), "address", br.get("address"), "lat", lat, "lng", lng,
                            "parkingLngLat", br.get("parkingLngLat"), "isUpdateAddress", "0"));
                }
            }
            return list;
        });
        b.on(sp + "userCheck", q -> {
            User u = s.user(q);
            for (Map<String, Object> o : s.orders(u, "special")) {
                if (Boolean.TRUE.equals(o.get("active")) || WalletPaths.due(o) > 0) {
                    return m("flag", true, "orderCode", o.get("code"));
                }
            }
            return m("flag", false, "orderCode", null);
        });
        b.on(sp + "calByCreate", q -> quote(q.d("mileage"), q.d("duration")));
        b.on(sp + "createOrder", q -> {
            User u = s.user(q);
            for (Map<String, Object> o : s.orders(u, "special")) {
                if (Boolean.TRUE.equals(o.get("active"))) {
                    throw new Reply("25011", "您有进行中的订单");
                }
            }
            Map<String, Object> quote = quote(q.d("mileage"), q.d("planDuration"));
            String id = s.nextId();
            Map<String, Object> o = m("kind", "special", "userId", u.id, "id", id, "orderId", id, "code", "SP" + id, "orderCode", "SP" + id,
                    "active", true, "status", "0", "orderType", "0", "createdAt", System.currentTimeMillis(), "cityCode", q.need("cityCode"),
                    // the ride screens read the order time in epoch milliseconds
                    "createTime", String.valueOf(System.currentTimeMillis()),
                    "planFromName", q.s("planFromName"), "planFromAddress", q.s("planFromAddress"), "planFromLngLat", q.need("planFromLngLat"),
                    "planToName", q.s("planToName"), "planToAddress", q.s("planToAddress"), "planToLngLat", q.need("planToLngLat"),
                    "fromAddress", q.s("planFromAddress"), "toAddress", q.s("planToAddress"), "placeOrderAddress", q.s("placeOrderAddress"),
                    "placeOrderLngLat", q.s("placeOrderLngLat"), "mileage", q.s("mileage"), "duration", q.s("planDuration"),
                    "totalAmount", quote.get("totalAmount"), "waitAmount", "0.00", "actualAmount", "0.00", "couponIds", q.s("couponIds"),
                    "feeDetails", quote.get("feeDetails"), "needPrePay", "0", "userPhone", u.phone, "paidStatus", "6",
                    "beUserDiscuss", "0", "calWaitTime", "0");
            s.orders.put(id, o);
            return m("orderCode", o.get("code"), "needPrePay", "0", "waitAmount", "0.00");
        });
        b.on(sp + "userQueryOrderInfo", q -> {
            Map<String, Object> o = special(s, q);
            o.put("calWaitTime", String.valueOf(System.currentTimeMillis() - (long) o.get("createdAt")));
            return o;
        });
        b.on(sp + "userRetPrice", q -> {
            Map<String, Object> o = special(s, q);
            return m("totalAmount", o.get("totalAmount"), "feeDetails", o.get("feeDetails"), "shortTripMileage", o.get("mileage"));
        });
        b.on(sp + "userQueryOrderList", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            s.orders(s.user(q), "special").forEach(o -> list.add(WalletPaths.listRow(o)));
            Map<String, Object> page = UserPaths.page(list, q.i("page", 1), q.i("pageSize", 10), "orderList");
            page.put("rows", page.get("orderList"));
            return page;
        });
        b.on(sp + "readyCancelByUser", q -> {
            String fee = cancelFee(special(s, q));
            return m("flag", !"0".equals(fee), "amount", fee);
        });
        b.on(sp + "userCancelOrder", q -> {
            Map<String, Object> o = special(s, q);
            String status = (String) o.get("status");
            if (!"0".equals(status) && !"1".equals(status) && !"2".equals(status)) {
                throw new Reply("25011", "订单当前状态不能取消");
            }
            String fee = cancelFee(o);
            o.put("active", false);
            o.put("cancelTime", Store.now());
            if ("0".equals(fee)) {
                o.put("status", "7");
                o.put("cancelType", "0".equals(status) ? "0" : "1");
                return m("flag", false, "cancelType", o.get("cancelType"), "amount", "0");
            }
            // 有责取消: the fee is due, paying it closes the order
            o.put("status", "8");
            o.put("cancelType", "3");
            o.put("cancelAmount", fee);
            o.put("waitAmount", fee);
            o.put("paidStatus", "7");
            return m("flag", true, "cancelType", "3", "amount", fee);
        });
        b.on(sp + "derateOrder", q -> {
            User u = s.user(q);
            Map<String, Object> o = special(s, q);
            o.put("couponsDiscount", money(WalletPaths.rederate(u, o, q.s("couponIds"))));
            return m("orderInfo", o);
        });
        for (String p : new String[]{"chargeBeforeChangeDest", "changeDestination"}) {
            b.on(sp + p, q -> {
                Map<String, Object> o = special(s, q);
                Map<String, Object> quote = quote(q.d("mileage"), q.d("duration"));
                if ("changeDestination".equals(p)) {
                    o.put("planToLngLat", q.need("toLngLat"));
                    o.put("planToAddress", q.s("toAddress"));
                    o.put("planToName", q.s("planToName"));
                    o.put("totalAmount", quote.get("totalAmount"));
                    o.put("feeDetails", quote.get("feeDetails"));
                }
                return m("totalAmount", quote.get("totalAmount"), "needPrePay", "0", "waitAmount", "0.00");
            });
        }
        b.on(sp + "alarm", q -> {
            User u = s.user(q);
            if (q.s("orderCode") != null) {
                special(s, q).put("alarmStatus", "1");
            }
            s.alarms.add(m("userId", u.id, "orderCode", q.s("orderCode"), "alarmAddress", q.s("alarmAddress"),
                    "alarmLngLat", q.s("alarmLngLat"), "createTime", Store.now()));
            return null;
        });
        b.on("/dy-order-special-api/inner/order/special/28/discuss", q -> {
            special(s, q).put("beUserDiscuss", "1");
            return null;
        });
        b.on("/dy-charge-special-api/api/charge/special/28/getRate", q -> m("rateList", List.of(
                m("feeDesc", "起步价", "feeInfo", "10.00元"), m("feeDesc", "里程费", "feeInfo", "2.50元/公里"),
                m("feeDesc", "时长费", "feeInfo", "0.50元/分钟"),
                m("feeDesc", "远途费", "feeInfo", "1.00元/公里", "msg", "超过20公里的部分加收远途费"))));

        b.on(co + "queryEmergencyContactList", q -> s.user(q).contacts);
        b.on(co + "addOrUpdateEmergencyContact", q -> {
            User u = s.user(q);
            String id = q.s("id");
            Map<String, Object> c = null;
            for (Map<String, Object> x : u.contacts) {
                if (x.get("id").equals(id)) {
                    c = x;
                }
            }
            if (c == null) {
                c = m("id", s.nextId());
                u.contacts.add(c);
            }
            c.put("name", q.need("name"));
            c.put("phone", UserPaths.phone(q));
            return null;
        });
        b.on(co + "deleteEmergencyContact", q -> {
            String id = q.need("id");
            s.user(q).contacts.removeIf(x -> id.equals(x.get("id")));
            return null;
        });
        b.on(co + "recordProtect", q -> {
            s.user(q).openRecord = "1".equals(q.s("isOpenRecord"));
            return null;
        });
    }
}

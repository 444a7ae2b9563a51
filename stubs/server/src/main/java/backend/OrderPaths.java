/*
 * Part of the backend stand-in (see Backend): the rental businesses and the fleet they draw on.
 * Authorised rental (/dy-order-er-api), car sharing (/dy-order-tsr-api), booked and instant travel
 * (/dy-order-travel-api), cross-city drive (/dy-order-tg-api), the branches, stock and cities
 * (/dy-vehicle-api, /dy-vehicle2-api, /dy-stock-api, /dy-branch-api). An order is priced from its
 * car's rates and times, paid through WalletPaths, and moves through its business's statuses as the
 * app unlocks, uses, returns or cancels it; the car's doors and locks follow the commands sent.
 */
package backend;

import static backend.Store.m;
import static backend.Store.money;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;
import backend.Store.User;

final class OrderPaths {

    private OrderPaths() {
    }

    // ---- the fleet ----

    static final List<Map<String, Object>> CITIES = List.of(
            m("cityCode", "510100", "name", "成都市", "lat", 30.6598, "lng", 104.0657),
            m("cityCode", "110100", "name", "北京市", "lat", 39.9150, "lng", 116.4040));

    /** The city (6 digits, as the app makes it) holding a division code: a district's 510105 is in 510100. */
    static String cityOf(String code) {
        return code.length() < 4 ? code : code.substring(0, 4) + "00";
    }

    /** Yuan a kilometre that a car left away from its return branch costs to bring back (dispatch fee). */
    static final double DISPATCH_PER_KM = 5;

    static final List<Map<String, Object>> BRANCHES = new ArrayList<>();

    static {
        int n = 0;
        for (Map<String, Object> city : CITIES) {
            for (int i = 1; i <= 2; i++) {
                n++;
                double lat = (double) city.get("lat") + 0.01 * i;
                double lng = (double) city.get("lng") + 0.01 * i;
                String bno = ((String) city.get("cityCode")).substring(0, 6) + i;
                BRANCHES.add(m("id", String.valueOf(n), "bno", bno, "uid", bno, "name", city.get("name") + "网点" + i,
                        "address", city.get("name") + "示例路" + i + "号", "cityCode", city.get("cityCode"), "cityName", city.get("name"),
                        "lat", String.valueOf(lat), "lng", String.valueOf(lng), "parkingLngLat", lng + "," + lat, "fenceCenter", lng + "," + lat,
                        "parkingSpaceNum", 10, "totalParkingNum", 10, "status", 1, "isInside", "1", "openTimeStart", "08:00",
                        "openTimeEnd", "22:00", "telephone", "400-000-0000", "cost", 0, "bufferRadius", "500", "isBuffer", "0",
                        "pickBranchType", "1", "returnBranchType", "1", "overStop", false));
            }
        }
    }

    /** The operator's cars, two at each branch (each Store holds its own, as their locks change). */
    static List<Map<String, Object>> cars() {
        List<Map<String, Object>> cars = new ArrayList<>();
        for (int n = 1; n <= BRANCHES.size(); n++) {
            Map<String, Object> br = BRANCHES.get(n - 1);
            String bno = (String) br.get("bno");
            double lat = Double.parseDouble((String) br.get("lat"));
            double lng = Double.parseDouble((String) br.get("lng"));
            cars.add(car(bno, "V" + n + "01", "川A" + n + "0001", "EV01", "小型纯电轿车", "悦行E1", "ev", "5", "15", "120", lat, lng));
            cars.add(car(bno, "V" + n + "02", "川A" + n + "0002", "SUV01", "紧凑型SUV", "远途S5", "oil", "5", "25", "200", lat, lng));
        }
        return cars;
    }

    static Map<String, Object> car(String bno, String vin, String plate, String vtno, String model, String series, String oilOrEv,
                                   String seat, String perHour, String perDay, double lat, double lng) {
        return m("vin", vin, "sn", vin, "bid", vin, "vno", plate, "bno", bno, "vtno", vtno, "model", model, "series", series, "label", model,
                "oilOrEv", oilOrEv, "seat", seat, "gear", "自动", "volume", "1.5", "color", "白色",
                "ratePerHour", perHour, "ratePerDay", perDay, "rate", perHour, "nonDeductible", "20", "dayOriginalPrice", perDay,
                "averagePrice", perDay, "lat", String.valueOf(lat), "lng", String.valueOf(lng), "drivingRange", "300",
                "lastMileage", "300", "smallImg", "", "bigImg", "", "isShowCalendar", "1", "doorOpen", false, "locked", true, "engineOn", false);
    }

    static Map<String, Object> branch(String bno) throws Reply {
        for (Map<String, Object> b : BRANCHES) {
            if (b.get("bno").equals(bno) || b.get("id").equals(bno)) {
                return b;
            }
        }
        throw new Reply("10001", "网点不存在: " + bno);
    }

    static Map<String, Object> carByVin(Store s, String vin) throws Reply {
        for (Map<String, Object> c : s.cars) {
            if (c.get("vin").equals(vin) || c.get("vno").equals(vin)) {
                return c;
            }
        }
        throw new Reply("31101", "没有车辆");
    }

    /** Whether no live order holds this car for a time overlapping [from, to]. */
    static boolean free(Store s, Map<String, Object> car, long from, long to) {
        for (Map<String, Object> o : s.orders.values()) {
            if (car.get("vin").equals(o.get("vin")) && Boolean.TRUE.equals(o.get("active"))
                    && (long) o.get("from") < to && (long) o.get("to") > from) {
                return false;
            }
        }
        return true;
    }

    static List<Map<String, Object>> stock(Store s, String bno, long from, long to) {
        Map<String, Map<String, Object>> byModel = new LinkedHashMap<>();
        for (Map<String, Object> c : s.cars) {
            if ((bno == null || bno.equals(c.get("bno"))) && free(s, c, from, to)) {
                Map<String, Object> row = byModel.computeIfAbsent((String) c.get("vtno"), k -> {
                    Map<String, Object> r = new LinkedHashMap<>(c);
                    r.put("freeNum", "0");
                    return r;
                });
                row.put("freeNum", String.valueOf(Integer.parseInt((String) row.get("freeNum")) + 1));
            }
        }
        return new ArrayList<>(byModel.values());
    }

    static Map<String, Object> freeCar(Store s, String bno, String model, long from, long to) throws Reply {
        for (Map<String, Object> c : s.cars) {
            if ((bno == null || bno.equals(c.get("bno"))) && (model == null || model.equals(c.get("vtno")))
                    && free(s, c, from, to)) {
                return c;
            }
        }
        throw new Reply("31101", "该时段没有可用车辆");
    }

    static long time(String t, long def) throws Reply {
        if (t == null) {
            return def;
        }
        try {
            if (t.matches("\\d{13}")) {
                return Long.parseLong(t);
            }
            String digits = t.replaceAll("\\D", "");
            return new SimpleDateFormat("yyyyMMddHHmm").parse((digits + "0000").substring(0, 12)).getTime();
        } catch (ParseException | NumberFormatException e) {
            throw new Reply("10001", "时间格式错误: " + t);
        }
    }

    static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(t));
    }

    /** Rent for the time: the hourly rate, capped at the day rate for each started day. */
    static double rent(Map<String, Object> car, long from, long to) {
        long hours = Math.max(1, (to - from + 3599999) / 3600000);
        double perHour = Double.parseDouble((String) car.get("ratePerHour"));
        double perDay = Double.parseDouble((String) car.get("ratePerDay"));
        return (hours / 24) * perDay + Math.min(perDay, (hours % 24) * perHour);
    }

    static long days(long from, long to) {
        return Math.max(1, (to - from + 86399999) / 86400000);
    }

    static Map<String, Object> fees(Map<String, Object> car, long from, long to, boolean nonDeductible) {
        double rent = rent(car, from, to);
        long days = days(from, to);
        double nd = days * Double.parseDouble((String) car.get("nonDeductible"));
        return m("totalAmount", rent + (nonDeductible ? nd : 0), "totalAmountNoNonDeductible", rent,
                "feeDetails", m("0", List.of(rent, days + "天"), "1", List.of(nonDeductible ? nd : 0, car.get("nonDeductible") + "x" + days),
                        "totalAmount", rent + nd, "totalAmountNoNonDeductible", rent),
                "feeMap", m("0", List.of(rent, days + "天"), "1", List.of(nd, car.get("nonDeductible") + "x" + days)));
    }

    // ---- orders ----

    /** Status codes of each business: new (to pay), paid (to pick up), using, owing, done, cancelled. */
    static final Map<String, String[]> FLOW = Map.of(
            "er", new String[]{"0", "1", "2", "3", "4", "5"},
            // car sharing: booked (paid after use), in use, returned and owing, done, cancelled
            "tsr", new String[]{"0", "0", "1", "2", "3", "4"},
            "travel", new String[]{"0", "1", "2", "10", "3", "11"},
            "immediate", new String[]{"0", "1", "2", "10", "3", "11"},
            "tg", new String[]{"0", "1", "2", "8", "3", "4"});

    static final int NEW = 0, PAID = 1, USING = 2, OWING = 3, DONE = 4, CANCELLED = 5;

    static String st(Map<String, Object> o, int step) {
        return FLOW.get((String) o.get("kind"))[step];
    }

    static boolean at(Map<String, Object> o, int step) {
        return st(o, step).equals(o.get("status"));
    }

    static Map<String, Object> create(Store s, User u, String kind, Map<String, Object> car, String pickBno, String returnBno,
                                      long from, long to, boolean nonDeductible, String couponIds, String deviceId) throws Reply {
        for (Map<String, Object> o : s.orders.values()) {
            if (u.id.equals(o.get("userId")) && Boolean.TRUE.equals(o.get("active")) && FLOW.containsKey(o.get("kind"))) {
                throw new Reply("20017", "您有进行中的订单");
            }
        }
        if (!free(s, car, from, to)) {
            throw new Reply("31101", "该时段没有可用车辆");
        }
        Map<String, Object> f = fees(car, from, to, nonDeductible);
        double total = (double) f.get("totalAmount");
        double off = WalletPaths.useCoupons(u, couponIds, total);
        String id = s.nextId();
        Map<String, Object> o = m("kind", kind, "userId", u.id, "id", id, "orderId", id, "code", "DY" + id, "orderCode", "DY" + id,
                "active", true, "vin", car.get("vin"), "from", from, "to", to, "orderTime", String.valueOf(System.currentTimeMillis()),
                "currentTime", System.currentTimeMillis(), "vehicleInfo", new com.google.gson.Gson().toJson(car),
                "vehicleModel", car.get("vtno"), "cityCode", branch(pickBno).get("cityCode"),
                "pickBranch", branch(pickBno).get("name"), "returnBranch", branch(returnBno).get("name"),
                "pickBno", pickBno, "returnBno", returnBno, "fromBranchInfo", branch(pickBno).get("address"),
                "toBranchInfo", branch(returnBno).get("address"), "branchPithy", new com.google.gson.Gson().toJson(m(
                        "fromBno", pickBno, "toBno", returnBno, "fromCityCode", branch(pickBno).get("cityCode"), "fromCityName", branch(pickBno).get("cityName"),
                        "fromName", branch(pickBno).get("name"), "fromAddress", branch(pickBno).get("address"),
                        "toCityCode", branch(returnBno).get("cityCode"), "toCityName", branch(returnBno).get("cityName"),
                        "toName", branch(returnBno).get("name"), "toAddress", branch(returnBno).get("address"))), "planPickTime", String.valueOf(from), "planReturnTime", String.valueOf(to),
                "rentDays", String.valueOf(days(from, to)), "startDate", fmt(from), "endDate", fmt(to),
                "orderAmount", money(total), "totalAmount", money(total - off), "rentAmount", money((double) f.get("totalAmountNoNonDeductible")),
                "derateAmount", money(off), "couponsDiscount", money(off), "couponIds", couponIds, "paidAmount", "0.00",
                "actualAmount", "0.00", "deviceId", deviceId, "isWmCtrl", "1", "beEst", "0",
                "feeDetails", f.get("feeDetails"), "payMethod", null, "drivingRange", car.get("drivingRange"));
        o.put("orderType", "immediate".equals(kind) ? 2 : 1);
        if ("tsr".equals(kind)) {
            // paid after use
            o.put("waitAmount", "0.00");
            o.put("status", st(o, PAID));
        } else {
            o.put("waitAmount", money(total - off));
            o.put("status", total - off > 0 ? st(o, NEW) : st(o, PAID));
            o.put("paidStatus", st(o, PAID));
        }
        s.orders.put(id, o);
        return o;
    }

    /** The OrderInfo shape: the order itself under orderInfo, with its code, status and fees beside, and the cancels left today. */
    static Map<String, Object> view(Store s, Map<String, Object> o) {
        o.put("currentTime", System.currentTimeMillis());
        int left = cancelNum(s, (String) o.get("userId"));
        Map<String, Object> info = new LinkedHashMap<>(o);
        info.put("cancelNum", String.valueOf(left));
        return m("orderId", o.get("orderId"), "code", o.get("code"), "status", o.get("status"), "msg", "",
                "rentDays", o.get("rentDays"), "startDate", o.get("startDate"), "endDate", o.get("endDate"),
                "cancelNum", left, "surplusDelayNum", 0, "orderInfo", info, "feeDetails", o.get("feeDetails"),
                "rerentFeeDetails", o.get("rerentFeeDetails"), "orderBranchModel", branchModel(o),
                "orderVehicleInfo", m("vin", o.get("vin"), "deviceId", o.get("deviceId"), "isWmCtrl", "1",
                        "authCode", o.get("authCode"), "aopId", o.get("aopId")));
    }

    /** Pick-up and return branch of an order, as its detail screens read them ("lng,lat" pairs). */
    static Map<String, Object> branchModel(Map<String, Object> o) {
        Map<String, Object> from = BRANCHES.stream().filter(b -> b.get("bno").equals(o.get("pickBno"))).findFirst().orElse(m());
        Map<String, Object> to = BRANCHES.stream().filter(b -> b.get("bno").equals(o.get("returnBno"))).findFirst().orElse(m());
        return m("fromBno", from.get("bno"), "fromName", from.get("name"), "fromCityName", from.get("cityName"),
                "fromCityAddress", from.get("address"), "fromLnglat", from.get("parkingLngLat"), "fromLnglatGD", from.get("parkingLngLat"),
                "fromType", 0, "toBno", to.get("bno"), "toName", to.get("name"), "toCityName", to.get("cityName"),
                "toCityAddress", to.get("address"), "toLnglatGD", to.get("parkingLngLat"), "toType", 0);
    }

    static Map<String, Object> list(Store s, Backend.Req q, String... kinds) throws Reply {
        List<Map<String, Object>> all = s.orders(s.user(q), kinds);
        return q.s("page") == null ? m("orderList", all) : UserPaths.page(all, q.i("page", 1), q.i("pageSize", 10), "orderList");
    }

    static Map<String, Object> needOrder(Store s, Backend.Req q) throws Reply {
        return s.order(s.user(q), q.s("orderId", q.s("orderCode", q.s("ono"))));
    }

    /** How many more orders the user may cancel today: the operator's daily limit less today's cancels. */
    static int cancelNum(Store s, String userId) {
        String today = Store.now().substring(0, 10);
        long done = s.orders.values().stream().filter(o -> userId.equals(o.get("userId")) && FLOW.containsKey(o.get("kind"))
                && String.valueOf(o.get("cancelTime")).startsWith(today)).count();
        return Math.max(0, s.cancelLimit - (int) done);
    }

    /** Unlocks the car to start an order that is paid, or that is already in use. */
    static Object unlock(Store s, Map<String, Object> o) throws Reply {
        if (at(o, PAID)) {
            o.put("status", st(o, USING));
            o.put("pickTime", String.valueOf(System.currentTimeMillis()));
            o.put("startTime", System.currentTimeMillis());
        } else if (!at(o, USING)) {
            throw new Reply("20040", "订单当前状态不能开锁");
        }
        Map<String, Object> car = carByVin(s, (String) o.get("vin"));
        car.put("locked", false);
        car.put("doorOpen", true);
        return null;
    }

    static Object command(Store s, Map<String, Object> o, String what) throws Reply {
        if (!at(o, USING) && !at(o, PAID)) {
            throw new Reply("20040", "订单当前状态不能控制车辆");
        }
        Map<String, Object> car = carByVin(s, (String) o.get("vin"));
        if ("lock".equals(what)) {
            car.put("locked", true);
            car.put("doorOpen", false);
            car.put("engineOn", false);
        } else if ("unlock".equals(what)) {
            car.put("locked", false);
        }
        return null;
    }

    /** Once its trip has started, the order's car is where the phone reports it (the lat/lng of each request). */
    static Map<String, Object> follow(Store s, Map<String, Object> o, Backend.Req q) throws Reply {
        if (at(o, USING) && q.s("lat") != null && q.s("lng") != null) {
            Map<String, Object> car = carByVin(s, (String) o.get("vin"));
            car.put("lat", q.s("lat"));
            car.put("lng", q.s("lng"));
        }
        return o;
    }

    /** Yuan to bring a car standing outside a branch's fence back to it (0 inside). */
    static double dispatchFee(Map<String, Object> car, Map<String, Object> br) {
        double d = away(car, br);
        return d > Double.parseDouble((String) br.get("bufferRadius")) ? Math.round(d / 1000 * DISPATCH_PER_KM * 100) / 100.0 : 0;
    }

    static Map<String, Object> doors(Store s, Map<String, Object> o) throws Reply {
        Map<String, Object> car = carByVin(s, (String) o.get("vin"));
        boolean closed = Boolean.TRUE.equals(car.get("locked"));
        return m("doorIsOpen", car.get("doorOpen"), "windowIsOpen", false, "engineIsOpen", car.get("engineOn"),
                "isClose", closed ? 0 : 1, "isReturn", closed, "doorIsClose", !Boolean.TRUE.equals(car.get("doorOpen")),
                "windowIsClose", true, "engineIsClose", !Boolean.TRUE.equals(car.get("engineOn")),
                "vehIsEntry", !"immediate".equals(o.get("kind")) || dispatchFee(car, branch((String) o.get("returnBno"))) == 0,
                "msg", closed ? "" : "请关好车门并锁车");
    }

    /**
     * Returns the car: the doors must be locked; time past the plan is charged at the hourly rate, and
     * an instant order's car left outside its return branch's fence pays the dispatch fee (a booking
     * priced its return when booked; an enterprise order sends no position); the car is then at that branch.
     */
    static Map<String, Object> finish(Store s, Map<String, Object> o) throws Reply {
        if (!at(o, USING)) {
            throw new Reply("20041", "订单不在用车中");
        }
        Map<String, Object> car = carByVin(s, (String) o.get("vin"));
        if (!Boolean.TRUE.equals(car.get("locked"))) {
            throw new Reply("20042", "请关好车门车窗并锁车");
        }
        long now = System.currentTimeMillis();
        long planned = (long) o.get("to");
        double owed;
        if ("tsr".equals(o.get("kind"))) {
            owed = rent(car, (long) o.get("startTime"), now);
        } else {
            owed = now > (long) o.get("to") + 15 * 60000 ? rent(car, (long) o.get("to"), now) : 0;
        }
        Map<String, Object> br = branch((String) o.get("returnBno"));
        double dispatch = "immediate".equals(o.get("kind")) ? dispatchFee(car, br) : 0;
        Map<String, Object> fee = (Map<String, Object>) o.get("feeDetails");
        o.put("returnTime", String.valueOf(now));
        o.put("to", now);
        o.put("active", false);
        car.put("bno", br.get("bno"));
        car.put("lat", br.get("lat"));
        car.put("lng", br.get("lng"));
        if (owed > 0 && !"tsr".equals(o.get("kind"))) {
            long late = (now - planned) / 60000;
            o.put("overTimes", late / 60 + "小时" + late % 60 + "分钟");
            // the overtime, and its service fee: the order's base service fee a day for each day begun late
            fee.put("2", List.of(owed, o.get("overTimes")));
            double service = ((Number) ((List<?>) fee.get("1")).get(0)).doubleValue() / Long.parseLong((String) o.get("rentDays")) * days(planned, now);
            fee.put("5", List.of(service, "超时服务费"));
            owed += service;
        }
        if (dispatch > 0) {
            fee.put("11", List.of(dispatch, "调度费"));
            owed += dispatch;
        }
        if (owed > 0) {
            o.put("waitAmount", money(owed));
            // what the return owes, kept once it is paid (the detail's overtime rows read it)
            o.put("balanceAmount", money(owed));
            boolean perUse = "tsr".equals(o.get("kind"));
            o.put("totalAmount", money(owed + (perUse ? 0 : Double.parseDouble((String) o.get("totalAmount")))));
            // an instant order owing a dispatch fee reads 13, with overtime as well 14
            o.put("status", "immediate".equals(o.get("kind")) && dispatch > 0 ? (o.get("overTimes") != null ? "14" : "13") : st(o, OWING));
            o.put("paidStatus", st(o, DONE));
        } else {
            o.put("status", st(o, DONE));
        }
        return m("hasPay", owed <= 0, "orderId", o.get("orderId"), "orderType", o.get("kind"), "status", o.get("status"),
                "totalAmount", o.get("totalAmount"));
    }

    /** Cancels an order not yet started; what was paid goes back to the balance. */
    static Object cancel(Store s, User u, Map<String, Object> o, String reason) throws Reply {
        if (!at(o, NEW) && !at(o, PAID)) {
            throw new Reply("26034", "订单当前状态不能取消");
        }
        if (cancelNum(s, u.id) <= 0) {
            throw new Reply("26035", "今日取消次数已用完, 请明日再试");
        }
        double paid = Double.parseDouble(String.valueOf(o.get("actualAmount")));
        if (paid > 0) {
            u.balance += paid;
            s.bill(u, "订单退款 " + o.get("orderCode"), paid);
            o.put("refundAmount", money(paid));
        }
        if (o.get("couponIds") != null) {
            for (String id : ((String) o.get("couponIds")).split(",")) {
                if (!id.trim().isEmpty()) {
                    WalletPaths.coupon(u, id.trim()).put("used", false);
                }
            }
        }
        o.put("status", st(o, CANCELLED));
        o.put("active", false);
        o.put("waitAmount", "0.00");
        o.put("cancelReason", reason);
        o.put("cancelTime", Store.now());
        carByVin(s, (String) o.get("vin")).put("locked", true);
        return null;
    }

    /** The car's key for an order to pick up or in use, or for an instant order being paid (its unlock waits for the payment). */
    static Map<String, Object> auth(Store s, Map<String, Object> o, String deviceId) throws Reply {
        if (!at(o, PAID) && !at(o, USING) && !("immediate".equals(o.get("kind")) && at(o, NEW))) {
            throw new Reply("20040", "订单当前状态不能获取钥匙");
        }
        o.put("deviceId", deviceId);
        o.put("authCode", Long.toHexString(s.random.nextLong()));
        o.put("aopId", s.nextId());
        return m("isWmCtrl", "1", "authCode", o.get("authCode"), "aopId", o.get("aopId"), "vin", o.get("vin"), "deviceId", deviceId);
    }

    static List<Map<String, Object>> branches(String cityCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : BRANCHES) {
            // the branches of the city holding the code asked (a city's or one of its districts')
            if (cityCode == null || b.get("cityCode").equals(cityOf(cityCode))) {
                Map<String, Object> row = new LinkedHashMap<>(b);
                row.put("currentCity", true);
                list.add(row);
            }
        }
        return list;
    }

    /**
     * A paid rerent moves the order's return time on and joins its fees (its rows, "12" and
     * rerentFeeDetails) and amounts; an unpaid one stays pending.
     */
    static Map<String, Object> settleRerent(Store s, Map<String, Object> o) {
        Map<String, Object> r = s.orders.get(String.valueOf(o.get("rerentId")));
        if (r != null && WalletPaths.due(r) <= 0) {
            o.put("to", r.get("to"));
            o.put("planReturnTime", String.valueOf(r.get("to")));
            o.put("updatedReturnTime", String.valueOf(r.get("to")));
            o.remove("rerentId");
            double amount = (double) r.get("amount");
            String hours = (long) r.get("rentTime") / 3600000 + "小时";
            List<Object> rows = (List<Object>) o.computeIfAbsent("rerentFeeDetails", k -> new ArrayList<>());
            rows.add(List.of(m("amount", amount, "amountDetail", hours, "type", 12)));
            double all = amount + Double.parseDouble((String) o.getOrDefault("rerentTotalAmount", "0"));
            o.put("rerentTotalAmount", money(all));
            ((Map<String, Object>) o.get("feeDetails")).put("12", List.of(all, rows.size() + "次续租"));
            for (String key : new String[]{"orderAmount", "totalAmount", "actualAmount", "paidAmount"}) {
                o.put(key, money(Double.parseDouble(String.valueOf(o.get(key))) + amount));
            }
        }
        return o;
    }

    /** Whether no other live order holds the order's car in [from, to]. */
    static boolean freeAfter(Store s, Map<String, Object> order, long from, long to) {
        for (Map<String, Object> o : s.orders.values()) {
            if (o != order && order.get("vin").equals(o.get("vin")) && Boolean.TRUE.equals(o.get("active"))
                    && (long) o.get("from") < to && (long) o.get("to") > from) {
                return false;
            }
        }
        return true;
    }

    static Map<String, Object> freeModel(Store s, String model) throws Reply {
        for (Map<String, Object> c : s.cars) {
            if (model == null || model.equals(c.get("vtno"))) {
                return c;
            }
        }
        throw new Reply("31101", "没有车辆");
    }

    /** Free parking spaces at a branch: its spaces less the cars standing there (not out on a trip). */
    static int freeSpaces(Store s, Map<String, Object> br) {
        int parked = 0;
        for (Map<String, Object> c : s.cars) {
            if (br.get("bno").equals(c.get("bno")) && s.orders.values().stream().noneMatch(o -> c.get("vin").equals(o.get("vin"))
                    && Boolean.TRUE.equals(o.get("active")) && FLOW.containsKey(o.get("kind")) && at(o, USING))) {
                parked++;
            }
        }
        return (int) br.get("totalParkingNum") - parked;
    }

    /** Metres from the car to a branch's parking point. */
    static double away(Map<String, Object> car, Map<String, Object> br) {
        return ModulePaths.distance(Double.parseDouble((String) car.get("lat")), Double.parseDouble((String) car.get("lng")),
                Double.parseDouble((String) br.get("lat")), Double.parseDouble((String) br.get("lng")));
    }

    /** The operator's minimum rental days (Store.minRentDays) refuse a shorter booking: 31012 in the answer's data. */
    static Reply tooShort(Store s, long from, long to) {
        if (days(from, to) >= s.minRentDays) {
            return null;
        }
        return new Reply(Backend.OK, "您选择的" + fmt(from) + "至" + fmt(to) + "不足最短租期" + s.minRentDays + "天",
                m("status", "31012", "startDate", fmt(from), "endDate", fmt(to)));
    }

    /** The option services a booking may add (choseserviceList), each with its price. */
    static final List<Map<String, Object>> SERVICES = List.of(
            m("id", "S1", "name", "不计免赔", "price", "20", "amountStr", "20", "introduction", "事故免赔", "imgUrl", "", "select", false),
            m("id", "S2", "name", "送车上门", "price", "30", "amountStr", "30", "introduction", "送车到指定地点", "imgUrl", "", "select", false));

    static void register(Backend b) {
        Store s = b.store;
        String er = "/dy-order-er-api/api/order/er/28/";
        String tsr = "/dy-order-tsr-api/api/order/tsr/28/";
        String tr = "/dy-order-travel-api/api/order/travel/28/";
        String im = "/dy-order-travel-api/api/order/immediately/28/";
        String tg = "/dy-order-tg-api/api/order/tg/28/";

        // fleet
        b.on("/dy-vehicle-api/api/branch/28/queryByCity", q -> {
            // each point's distance from the position the app sends with every request
            List<Map<String, Object>> list = branches(q.s("cityCode"));
            if (q.s("lat") != null && q.s("lng") != null) {
                for (Map<String, Object> br : list) {
                    double d = ModulePaths.distance(Double.parseDouble(q.s("lat")), Double.parseDouble(q.s("lng")),
                            Double.parseDouble((String) br.get("lat")), Double.parseDouble((String) br.get("lng")));
                    br.put("disStr", d < 1000 ? Math.round(d) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", d / 1000));
                }
            }
            return list;
        });
        b.on("/dy-branch-api/api/branch/28/queryByCity", q -> {
            List<Map<String, Object>> list = branches(q.s("cityCode"));
            if ("5".equals(q.s("type"))) {
                // the drive screens read the opening hours as whole hours
                for (Map<String, Object> br : list) {
                    br.put("openTimeStart", String.valueOf(Integer.parseInt(((String) br.get("openTimeStart")).split(":")[0])));
                    br.put("openTimeEnd", String.valueOf(Integer.parseInt(((String) br.get("openTimeEnd")).split(":")[0])));
                }
            }
            return list;
        });
        b.on("/dy-vehicle-api/api/branch/28/queryCityByType", q -> CITIES);
        b.on("/dy-branch-api/api/branch/28/queryCityByType", q -> CITIES);
        b.on("/dy-vehicle-api/api/branch/28/queryPOI", q -> m("pois", branches(q.s("cityCode"))));
        for (String p : new String[]{"/dy-vehicle-api/api/stock/28/queryStock", "/dy-vehicle-api/api/tourism/28/queryStock",
                "/dy-stock-api/api/trygo/28/queryStock"}) {
            b.on(p, q -> {
                long from = time(q.s("startTime"), System.currentTimeMillis());
                return stock(s, q.s("fromBno"), from, time(q.s("endTime"), from + 86400000));
            });
        }
        b.on("/dy-vehicle-api/api/tourism/28/minRentDays", q -> {
            long from = time(q.s("startTime"), System.currentTimeMillis());
            long to = time(q.s("endTime"), from + 86400000);
            Reply refused = tooShort(s, from, to);
            return refused != null ? refused : m("status", "1", "startDate", fmt(from), "endDate", fmt(to));
        });
        b.on("/dy-vehicle2-api/api/opencity/28/queryByCity", q -> {
            // the phone's location gives its district's code: open when the city holding it is
            String code = cityOf(q.s("cityCode", "-"));
            boolean open = CITIES.stream().anyMatch(c -> c.get("cityCode").equals(code));
            return m("online", m("check", open, "message", open ? "" : "当前城市未开通"),
                    "instant", m("check", open, "message", open ? "" : "当前城市未开通"));
        });
        b.on("/dy-stock-api/api/instant/28/queryAggregateByCity", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Map<String, Object> br : branches(q.s("cityCode"))) {
                int freeCars = stock(s, (String) br.get("bno"), now, now + 3600000).stream()
                        .mapToInt(c -> Integer.parseInt((String) c.get("freeNum"))).sum();
                br.put("freeCount", String.valueOf(freeCars));
                br.put("freeParkingNum", freeSpaces(s, br));
                br.put("message", "");
                list.add(br);
            }
            return list;
        });
        b.on("/dy-vehicle-api/api/share/28/queryAggregateByCity", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Map<String, Object> br : branches(q.s("cityCode"))) {
                int freeCars = stock(s, (String) br.get("bno"), now, now + 3600000).size();
                list.add(m("bno", br.get("bno"), "lat", Double.parseDouble((String) br.get("lat")),
                        "lng", Double.parseDouble((String) br.get("lng")), "address", br.get("address"), "freeCount", freeCars, "isInside", 1));
            }
            return list;
        });
        b.on("/dy-stock-api/api/instant/28/queryVehsByBno", q -> {
            Map<String, Object> br = branch(q.need("bno"));
            long now = System.currentTimeMillis();
            List<Map<String, Object>> cars = new ArrayList<>();
            for (Map<String, Object> c : s.cars) {
                if (br.get("bno").equals(c.get("bno")) && free(s, c, now, now + 3600000)) {
                    cars.add(c);
                }
            }
            return m("branchInfo", br, "vehicleList", cars);
        });
        b.on("/dy-vehicle-api/api/share/28/queryVehsByBno", q -> {
            Map<String, Object> br = branch(q.need("bno"));
            long now = System.currentTimeMillis();
            List<Map<String, Object>> cars = new ArrayList<>();
            for (Map<String, Object> c : s.cars) {
                if (br.get("bno").equals(c.get("bno")) && free(s, c, now, now + 3600000)) {
                    Map<String, Object> row = new LinkedHashMap<>(c);
                    row.put("address", br.get("address"));
                    cars.add(row);
                }
            }
            return cars;
        });
        // over-stop: the order's car stands outside the fence of the return branch asked
        b.on("/dy-stock-api/api/instant/28/queryOverStopBySn", q -> {
            Map<String, Object> o = s.order(s.user(q), q.need("ono"));
            Map<String, Object> br = branch(q.s("bno", (String) o.get("returnBno")));
            boolean over = dispatchFee(carByVin(s, (String) follow(s, o, q).get("vin")), br) > 0;
            return m("overStop", over, "message", over ? "请在" + br.get("name") + "区域停车还车" : "");
        });
        // before the return: the return branch of the car's running order, its spaces, and the
        // dispatch fee when the car stands outside its fence
        b.on("/dy-vehicle2-api/api/vehicle/28/checkReturnPre", q -> {
            User u = s.user(q);
            Map<String, Object> car = carByVin(s, q.need("vin"));
            Map<String, Object> o = follow(s, s.orders.values().stream().filter(x -> u.id.equals(x.get("userId"))
                    && car.get("vin").equals(x.get("vin")) && Boolean.TRUE.equals(x.get("active"))).findFirst()
                    .orElseThrow(() -> new Reply("20041", "订单不在用车中")), q);
            Map<String, Object> br = branch((String) o.get("returnBno"));
            double fee = dispatchFee(car, br);
            return m("branchName", br.get("name"), "branchAddr", br.get("address"), "freeCount", freeSpaces(s, br),
                    "totalCount", br.get("totalParkingNum"), "fee", fee);
        });
        b.on("/dy-vehicle2-api/api/vehicle/28/checkReturn", q -> doors(s, follow(s, needOrder(s, q), q)));
        b.on("/dy-order-travel-api/api/travel/choseservice/28/choseserviceList", q -> SERVICES);

        // authorised rental (er)
        b.on(er + "calByCreate", q -> {
            long from = time(q.need("pickTime"), 0);
            long to = time(q.need("returnTime"), 0);
            return m("orderId", null, "feeDetails", fees(freeCar(s, null, q.need("vehicleModel"), from, to), from, to, true));
        });
        b.on(er + "createOrder", q -> {
            User u = s.user(q);
            if (u.thirdStatus != 1) {
                throw new Reply("10123", "请先完成企业认证");
            }
            long from = time(q.need("pickTime"), 0);
            long to = time(q.need("returnTime"), 0);
            String pick = q.need("pickBranch");
            Map<String, Object> car = freeCar(s, pick, q.need("vehicleModel"), from, to);
            return view(s, create(s, u, "er", car, pick, q.s("returnBranch", pick), from, to,
                    "1".equals(q.s("beNonDeductible")), q.s("couponIds"), q.s("deviceId")));
        });
        b.on(er + "queryOrderList", q -> list(s, q, "er"));
        b.on(er + "queryOrderInfo", q -> view(s, needOrder(s, q)));
        b.on(er + "unLockByStart", q -> unlock(s, needOrder(s, q)));
        b.on(er + "unLockByUsing", q -> command(s, needOrder(s, q), "unlock"));
        b.on(er + "lockByUsing", q -> command(s, needOrder(s, q), "lock"));
        b.on(er + "openFlasher", q -> command(s, needOrder(s, q), "flash"));
        b.on(er + "checkVehStatus", q -> doors(s, needOrder(s, q)));
        b.on(er + "checkVehClose", q -> {
            Map<String, Object> d = doors(s, needOrder(s, q));
            return new Reply(Backend.OK, (String) d.get("msg"), d);
        });
        b.on(er + "ex5ForAuthOn", q -> auth(s, needOrder(s, q), q.s("deviceId")));
        b.on(er + "finishOrder", q -> finish(s, needOrder(s, q)));
        b.on(er + "cancelOrder", q -> cancel(s, s.user(q), needOrder(s, q), null));
        b.on(er + "cancelReason", q -> {
            needOrder(s, q).put("cancelReason", q.need("cancelReason"));
            return null;
        });
        b.on(er + "est", q -> {
            Map<String, Object> o = s.order(s.user(q), q.need("code"));
            if (Boolean.TRUE.equals(o.get("active"))) {
                throw new Reply("10001", "订单未完成");
            }
            o.put("beEst", "1");
            o.put("evaluate", m("description", q.s("description"), "ids", q.s("ids")));
            return null;
        });

        // car sharing (tsr)
        b.on(tsr + "queryOrderList", q -> list(s, q, "tsr"));
        b.on(tsr + "queryOrderInfo", q -> view(s, needOrder(s, q)));
        b.on(tsr + "createOrder", q -> {
            User u = s.user(q);
            Map<String, Object> car = carByVin(s, q.need("sn"));
            long now = System.currentTimeMillis();
            Map<String, Object> o = create(s, u, "tsr", car, (String) car.get("bno"), (String) car.get("bno"), now, now + 3600000,
                    "1".equals(q.s("beNonDeductible")), null, q.s("deviceId"));
            return m("orderId", o.get("orderId"), "status", o.get("status"), "type", "1", "orderType", "2");
        });
        b.on("/dy-order-tsr-api/api/order/tsr/4/cancelOrder", q -> cancel(s, s.user(q), needOrder(s, q), null));
        b.on(tsr + "delayTakeVehicle", q -> {
            Map<String, Object> o = needOrder(s, q);
            if (!at(o, PAID)) {
                throw new Reply("26034", "订单当前状态不能延时");
            }
            o.put("to", (long) o.get("to") + 15 * 60000);
            return null;
        });
        b.on(tsr + "unLockByStart", q -> unlock(s, needOrder(s, q)));
        b.on(tsr + "unLockByUsing", q -> command(s, needOrder(s, q), "unlock"));
        b.on(tsr + "lockByUsing", q -> command(s, needOrder(s, q), "lock"));
        b.on(tsr + "openFlasher", q -> command(s, needOrder(s, q), "flash"));
        b.on(tsr + "checkVehStatus", q -> doors(s, needOrder(s, q)));
        b.on(tsr + "checkVehClose", q -> doors(s, needOrder(s, q)));
        b.on(tsr + "ex5ForAuthOn", q -> auth(s, needOrder(s, q), q.s("deviceId")));
        b.on(tsr + "retPrice", q -> {
            Map<String, Object> o = needOrder(s, q);
            long from = o.get("startTime") == null ? System.currentTimeMillis() : (long) o.get("startTime");
            double amount = rent(carByVin(s, (String) o.get("vin")), from, System.currentTimeMillis());
            return m("totalAmount", money(amount), "orderDuration", String.valueOf((System.currentTimeMillis() - from) / 60000),
                    "feeDetails", m("totalAmount", money(amount), "1", List.of(amount, "按时"), "3", List.of(0, "")));
        });
        b.on(tsr + "finishOrder", q -> {
            // the share app reads hasPay as "there is something to pay"
            Map<String, Object> r = finish(s, needOrder(s, q));
            r.put("hasPay", !(boolean) r.get("hasPay"));
            return r;
        });
        b.on(tsr + "derateOrder", q -> {
            User u = s.user(q);
            WalletPaths.rederate(u, s.order(u, q.need("orderId")), q.s("couponIds"));
            return null;
        });

        // booked travel
        b.on(tr + "calByCreate", q -> {
            long from = time(q.need("pickTime"), 0);
            long to = time(q.need("returnTime"), 0);
            Map<String, Object> car = freeCar(s, q.s("pickBranch"), q.need("vehicleModel"), from, to);
            Map<String, Object> f = fees(car, from, to, "1".equals(q.s("beNonDeductible")));
            // the booking screen reads its rows from feeDetails.feeMap: [amount, text], the waiver also its price a day
            List<?> waiver = (List<?>) ((Map<?, ?>) f.get("feeMap")).get("1");
            ((Map<String, Object>) f.get("feeDetails")).put("feeMap", m("0", ((Map<?, ?>) f.get("feeMap")).get("0"),
                    "1", List.of(waiver.get(0), waiver.get(1), car.get("nonDeductible"))));
            return f;
        });
        b.on(tr + "createOrder", q -> {
            User u = s.user(q);
            long from = time(q.need("pickTime"), 0);
            long to = time(q.need("returnTime"), 0);
            Reply refused = tooShort(s, from, to);
            if (refused != null) {
                return refused;
            }
            String pick = q.need("pickBranch");
            Map<String, Object> car = freeCar(s, pick, q.need("vehicleModel"), from, to);
            Map<String, Object> o = create(s, u, "travel", car, pick, q.s("returnBranch", pick), from, to,
                    "1".equals(q.s("beNonDeductible")), q.s("couponIds"), q.s("deviceId"));
            // the option services chosen are added to what the order costs
            List<Map<String, Object>> chosen = new ArrayList<>();
            double extra = 0;
            for (Map<String, Object> service : SERVICES) {
                if (q.s("serviceIds") != null && List.of(q.s("serviceIds").split(",")).contains(service.get("id"))) {
                    chosen.add(service);
                    extra += Double.parseDouble((String) service.get("price"));
                }
            }
            ((Map<String, Object>) o.get("feeDetails")).put("serviceAmount", chosen);
            for (String key : new String[]{"orderAmount", "totalAmount", "waitAmount"}) {
                o.put(key, money(Double.parseDouble((String) o.get(key)) + extra));
            }
            return view(s, o);
        });
        b.on(tr + "queryOrderList", q -> list(s, q, "travel", "immediate"));
        b.on(tr + "queryOrderInfo", q -> view(s, settleRerent(s, needOrder(s, q))));
        // asked before the car's photos: may the trip start (startTravelOrder then starts it and unlocks)
        b.on(tr + "startUsingCar", q -> {
            Map<String, Object> o = needOrder(s, q);
            if (!at(o, PAID) && !at(o, USING)) {
                throw new Reply("20040", "订单当前状态不能开锁");
            }
            // the photo screens show it as the car's plate
            return carByVin(s, (String) o.get("vin")).get("vno");
        });
        b.on(tr + "startTravelOrder", q -> unlock(s, needOrder(s, q)));
        b.on(tr + "location", q -> {
            Map<String, Object> car = carByVin(s, (String) follow(s, needOrder(s, q), q).get("vin"));
            return m("latBD", car.get("lat"), "lonBD", car.get("lng"), "latGD", car.get("lat"), "lonGD", car.get("lng"));
        });
        // the app sends controlType 1 to sound the horn and flash (find the car)
        b.on(tr + "whistle", q -> command(s, needOrder(s, q), "2".equals(q.s("controlType")) ? "lock" : "whistle"));
        b.on(tr + "cancelOrder", q -> cancel(s, s.user(q), needOrder(s, q), null));
        b.on(tr + "finishTravelOrder", q -> finish(s, follow(s, needOrder(s, q), q)));
        b.on(tr + "calByCancel", q -> {
            Map<String, Object> o = needOrder(s, q);
            return m("stair", "0", "surplusCancelNum", String.valueOf(cancelNum(s, (String) o.get("userId"))), "info", "取消将退回已付金额" + o.get("actualAmount") + "元");
        });
        b.on(tr + "ex5ForAuthOn", q -> auth(s, needOrder(s, q), q.s("deviceId")));
        b.on(tr + "reportTravelUpload", q -> {
            needOrder(s, q).put("photos", q.s("wholeFiles", "") + "," + q.s("partFiles", ""));
            return null;
        });
        b.on(tr + "reportTravelUploadFiles", q -> {
            s.user(q);
            if (q.files.isEmpty() && q.s("data") == null) {
                throw new Reply("10001", "参数错误: 照片");
            }
            return null;
        });

        // instant travel
        b.on(im + "calByCreateImmediately", q -> {
            long from = time(q.s("pickTime"), System.currentTimeMillis());
            long to = time(q.s("returnTime"), from + 3600000L * Math.max(1, q.i("rentTime", 1)));
            return fees(freeCar(s, null, q.s("vehicleModel"), from, to), from, to, false);
        });
        b.on(im + "createOrderImmediately", q -> {
            User u = s.user(q);
            long from = time(q.s("pickTime"), System.currentTimeMillis());
            long to = time(q.s("returnTime"), from + 3600000);
            Map<String, Object> car = q.s("sn") != null ? carByVin(s, q.s("sn")) : freeCar(s, q.s("fromBno"), q.s("vehicleModel"), from, to);
            String pick = (String) car.get("bno");
            return view(s, create(s, u, "immediate", car, pick, q.s("toBno", pick), from, to, false, q.s("couponIds"), q.s("deviceId")));
        });
        b.on(im + "calByCancelImmediately", q -> {
            Map<String, Object> o = needOrder(s, q);
            return m("stair", "0", "surplusCancelNum", String.valueOf(cancelNum(s, (String) o.get("userId"))), "info", at(o, PAID) ? "当前取消免费" : "订单已开始, 不能取消");
        });
        b.on(im + "finishOrderImmediately", q -> finish(s, follow(s, needOrder(s, q), q)));
        // renewal: a rerent is priced and kept as its own payable entry (kind "rerent", paid by its
        // code through WalletPaths); once paid, the order's return time moves on by the rent time.
        b.on(im + "rerentOrder", q -> {
            Map<String, Object> o = settleRerent(s, needOrder(s, q));
            if (!at(o, USING)) {
                throw new Reply("20041", "订单不在用车中");
            }
            Map<String, Object> r = s.orders.get(String.valueOf(o.get("rerentId")));
            return r == null ? null : r.get("orderCode");
        });
        b.on(im + "getTenancyList", q -> {
            Map<String, Object> car = freeModel(s, q.s("vehicleModel"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int hours : new int[]{1, 4, 24}) {
                list.add(m("name", hours < 24 ? hours + "小时" : hours / 24 + "天", "rentTime", String.valueOf(hours * 3600000L),
                        "price", money(rent(car, 0, hours * 3600000L)), "checked", false));
            }
            // the last row lets the user pick any other duration
            list.add(m("name", "自定义时长", "rentTime", "0", "price", "", "checked", false));
            return m("tenancyMap", list);
        });
        b.on(im + "createRerentOrder", q -> {
            User u = s.user(q);
            Map<String, Object> o = settleRerent(s, s.order(u, q.need("orderId")));
            if (!at(o, USING)) {
                throw new Reply("20041", "订单不在用车中");
            }
            if (o.get("rerentId") != null) {
                throw new Reply("20043", "您有待支付的续租订单");
            }
            long rentTime;
            try {
                rentTime = Long.parseLong(q.need("rentTime"));
            } catch (NumberFormatException e) {
                throw new Reply("10001", "续租时长错误");
            }
            if (rentTime <= 0) {
                throw new Reply("10001", "续租时长错误");
            }
            long from = (long) o.get("to");
            if (!freeAfter(s, o, from, from + rentTime)) {
                throw new Reply("31101", "该车辆在续租时段已被预订");
            }
            double amount = rent(carByVin(s, (String) o.get("vin")), from, from + rentTime);
            String id = "r_" + s.nextId();
            s.orders.put(id, m("kind", "rerent", "userId", u.id, "id", id, "orderId", id, "orderCode", "ZC" + id.substring(2),
                    "code", "ZC" + id.substring(2), "parent", o.get("orderId"), "rentTime", rentTime, "from", from, "to", from + rentTime,
                    "createTime", System.currentTimeMillis(), "waitAmount", money(amount), "amount", amount, "actualAmount", "0.00"));
            o.put("rerentId", id);
            return m("orderId", id, "rerentCode", "ZC" + id.substring(2));
        });
        b.on(im + "queryRerentOrder", q -> {
            Map<String, Object> r = s.order(s.user(q), q.s("rerentCode", q.s("orderId")));
            if (!"rerent".equals(r.get("kind"))) {
                throw new Reply("20001", "续租订单不存在");
            }
            return m("orderInfo", m("createTime", r.get("createTime"), "rerentCode", r.get("orderCode"), "pickTime", r.get("from"),
                    "returnTime", r.get("to"), "waitPay", r.get("waitAmount"), "overTimes", "0", "beFreeOverTime", "0", "orderType", "2"),
                    "feeDetails", List.of(m("amount", r.get("amount"), "amountDetail", (long) r.get("rentTime") / 3600000 + "小时", "type", 12)));
        });
        b.on(im + "cancelRerentOrder", q -> {
            User u = s.user(q);
            Map<String, Object> o = s.order(u, q.need("orderId"));
            Map<String, Object> r = s.orders.get(String.valueOf(o.get("rerentId")));
            if (r == null) {
                throw new Reply("20001", "没有待支付的续租订单");
            }
            s.orders.remove(r.get("id"));
            o.remove("rerentId");
            return null;
        });

        // cross-city drive (tg)
        b.on(tg + "calByCreate", q -> {
            long from = time(q.need("pickTime"), 0);
            long to = time(q.need("returnTime"), 0);
            return fees(freeCar(s, q.s("pickBranch"), q.need("vehicleModel"), from, to), from, to, "1".equals(q.s("beNonDeductible")));
        });
        b.on(tg + "createOrder", q -> {
            User u = s.user(q);
            long from = time(q.need("pickTime"), 0);
            long to = time(q.need("returnTime"), 0);
            String pick = q.need("pickBranch");
            Map<String, Object> car = freeCar(s, pick, q.need("vehicleModel"), from, to);
            return view(s, create(s, u, "tg", car, pick, q.s("returnBranch", pick), from, to, false, q.s("couponIds"), q.s("deviceId")));
        });
        b.on(tg + "queryOrderInfo", q -> view(s, needOrder(s, q)));
        b.on(tg + "queryOrderList", q -> list(s, q, "tg"));
        b.on(tg + "cancelOrderPoint", q -> {
            Map<String, Object> o = needOrder(s, q);
            // the cancel fee: nothing before the car is picked up
            return OrderPaths.at(o, USING) ? Double.parseDouble((String) o.get("rentAmount")) : 0.0;
        });
        b.on(tg + "cancelOrder", q -> cancel(s, s.user(q), needOrder(s, q), null));
        b.on("/dy-user-api/api/user/28/getDepthDriveCouponInfo", q -> {
            s.user(q);
            return m("status", "0", "coupons", List.of());
        });
    }
}

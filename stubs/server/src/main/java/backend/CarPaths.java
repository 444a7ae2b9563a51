/*
 * Part of the backend stand-in (see Backend): the car-control host that HttpApis talks to
 * (envelope {code, message, data}, code 0 = success). A request names its car and authorisation in
 * the headers vin and aopid; they must match a running order whose key was issued by ex5ForAuthOn.
 * Remote A/C commands are queued per request id and their results read back. The BLE key
 * (/api/vehicle/btk) must be sealed to the phone's certificate: that is done by keySealer, which the
 * certificate-service stand-in sets; while it is unset the key is refused, not faked.
 */
package backend;

import static backend.Store.m;

import java.util.Map;

import backend.Backend.Raw;

final class CarPaths {

    private CarPaths() {
    }

    static Raw reply(int code, String message, Object data) {
        return new Raw(m("code", code, "message", message, "data", data));
    }

    /** The running order this car and authorisation belong to, or null. */
    static Map<String, Object> order(Store s, Backend.Req q) {
        String vin = q.headers.get("vin");
        String aop = q.headers.get("aopid");
        for (Map<String, Object> o : s.orders.values()) {
            if (Boolean.TRUE.equals(o.get("active")) && vin != null && vin.equals(o.get("vin"))
                    && aop != null && aop.equals(o.get("aopId"))) {
                return o;
            }
        }
        return null;
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on("/api/vehicle/btk", q -> {
            Map<String, Object> o = order(s, q);
            if (o == null) {
                return reply(101701, "没有有效的用车授权", null);
            }
            if (s.keySealer == null) {
                return reply(3, "设备证书未登记, 无法下发钥匙", null);
            }
            // the car box reads a bare 12-digit hex MAC and a non-zero decimal key reference
            int ref = Math.abs(String.valueOf(o.get("orderId")).hashCode() % 1000000) + 1;
            String key = new com.google.gson.Gson().toJson(m("macAddress", "0011223344" + String.format("%02X", Math.abs(o.get("vin").hashCode()) % 256),
                    "mainSecret", m("secretKey", o.get("authCode"), "refrence", ref),
                    "standBySecret", m("secretKey", o.get("authCode"), "refrence", ref + 1)));
            return reply(0, "", s.keySealer.apply(q.headers.get("device-id"), key));
        });
        b.on("/api/vehicle/btk/secret/*", q -> {
            Map<String, Object> o = order(s, q);
            if (o == null) {
                return reply(101701, "没有有效的用车授权", null);
            }
            o.put("authCode", Long.toHexString(s.random.nextLong()));
            return reply(0, "", null);
        });
        b.on("/api/vehicle/control/ac/*", q -> {
            Map<String, Object> o = order(s, q);
            if (o == null) {
                return reply(101701, "没有有效的用车授权", null);
            }
            String reqId = "REQ" + s.nextId();
            s.carCommands.put(reqId, m("orderId", o.get("orderId"), "action", q.path.substring(q.path.lastIndexOf('/') + 1)));
            carAc(s, o, q.path.endsWith("/on"));
            return reply(0, "", m("reqId", reqId));
        });
        b.on("/api/vehicle/control/results/*", q -> {
            Map<String, Object> cmd = s.carCommands.get(q.path.substring(q.path.lastIndexOf('/') + 1));
            if (cmd == null) {
                return reply(404, "指令不存在", null);
            }
            Map<String, Object> o = s.orders.get(cmd.get("orderId"));
            boolean ok = o != null && Boolean.TRUE.equals(o.get("active"));
            return reply(0, "", m("cmdState", ok ? 1 : 3, "failureMsg", ok ? null : "订单已结束", "failureReason", ok ? null : "order"));
        });
    }

    static void carAc(Store s, Map<String, Object> o, boolean on) {
        for (Map<String, Object> car : s.cars) {
            if (car.get("vin").equals(o.get("vin"))) {
                car.put("acOn", on);
            }
        }
    }
}

/*
 * Part of the backend stand-in (see Backend): the start-up and account paths of /dy-user-api
 * (modules, initialise, config, ads, release, skin, messages, SMS code, login/logout, account,
 * identity verification, profile, organisations) and feedback.
 */
package backend;

import static backend.Store.m;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;
import backend.Store.User;

final class UserPaths {

    private static final String U = "/dy-user-api/api/user/28/";

    private UserPaths() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on(U + "module", q -> m("index", s.indexModules, "order", s.orderModules, "invoice", s.invoiceModules,
                "display", s.display, "authentication", s.authentication));

        b.on(U + "configData", q -> s.config);

        b.on(U + "initializeV2", q -> {
            Map<String, Object> init = m("currentTimeMillis", String.valueOf(System.currentTimeMillis()),
                    "isPeccancy", "0", "isOrder", "0", "isActivity", "0", "yxhasOrder", false, "showFreeRights", false);
            User u = s.byToken.get(String.valueOf(q.token()));
            if (u == null) {
                return init;
            }
            for (Map<String, Object> p : u.peccancies) {
                if ("1".equals(String.valueOf(p.get("status")))) {
                    init.put("isPeccancy", "1");
                    init.put("peccancyRelatedCode", p.get("id"));
                    init.put("peccancyStatus", "1");
                }
            }
            Map<String, Object> latest = null;
            for (Map<String, Object> o : s.orders.values()) {
                if (!u.id.equals(o.get("userId"))) {
                    continue;
                }
                latest = o;
                Object kind = o.get("kind");
                if (("er".equals(kind) || "tsr".equals(kind)) && Boolean.TRUE.equals(o.get("active"))) {
                    init.put("isOrder", "1");
                    init.put("orderId", o.get("orderId"));
                    init.put("orderCode", o.get("orderCode"));
                    init.put("orderType", "er".equals(kind) ? "1" : "05");
                    init.put("orderStatus", o.get("status"));
                } else if ("ev".equals(kind)) {
                    init.put("evOrderNo", o.get("orderNo"));
                    init.put("evOrderStatus", o.get("status"));
                } else if (("travel".equals(kind) || "immediate".equals(kind)) && Boolean.TRUE.equals(o.get("active"))) {
                    init.put("yxOrderNo", o.get("orderId"));
                    init.put("yxOrderStatus", o.get("status"));
                    init.put("yxOrderType", "travel".equals(kind) ? "1" : "2");
                    init.put("yxhasOrder", true);
                }
            }
            if (latest != null) {
                Object kind = latest.get("kind");
                init.put("latestOrder", "ev".equals(kind) ? "4" : "special".equals(kind) ? "6" : "er".equals(kind) ? "1"
                        : "tsr".equals(kind) ? "2" : "tg".equals(kind) ? "5" : "3");
            }
            return init;
        });

        b.on("/dy-user-api/api/ad/28/getAds", q -> ads(s, q.need("type"), q.s("extendType")));
        b.on("/dy-user-api/api/ad/28/getNotifications", q -> ads(s, q.need("type"), q.s("extendType")));
        b.on("/dy-user-api/api/ad/28/getActivityNotifications", q -> page(ads(s, "activity", null), q.i("page", 1), q.i("pageSize", 10), "rows"));

        b.on(U + "vManager", q -> {
            boolean newer = version(s.releaseVersion) > version(q.s("appVersion", "0"));
            return m("isUpgrade", newer ? "1" : "0", "versionInfo", !newer ? null : m("version", s.releaseVersion,
                    "url", s.releaseUrl, "content", s.releaseNotes, "isForced", s.releaseForced ? "1" : "0", "isPrompt", "1"));
        });

        // The operator has no new skin: the app's own version comes back without newUI.
        b.on(U + "isNewUI", q -> m("version", q.i("version", 0), "resourceSite", null, "newUI", null));

        b.on("/dy-user-api/api/user/notice/28/list", q -> {
            User u = s.user(q);
            Map<String, Object> page = page(u.messages, q.i("page", 1), q.i("pageSize", 10), "rows");
            page.put("unReadCount", u.messages.stream().filter(x -> "0".equals(x.get("isRead"))).count());
            return page;
        });
        b.on("/dy-user-api/api/user/notice/28/view", q -> {
            User u = s.user(q);
            String id = q.need("id");
            for (Map<String, Object> msg : u.messages) {
                if (id.equals(msg.get("id"))) {
                    msg.put("isRead", "1");
                    return msg;
                }
            }
            throw new Reply("10001", "消息不存在");
        });
        b.on("/dy-user-api/api/user/notice/28/read", q -> {
            s.user(q).messages.forEach(x -> x.put("isRead", "1"));
            return null;
        });

        b.on(U + "getVerifyCode", q -> {
            String phone = phone(q);
            // The SMS code is only printed on the server console and stored for the phone, and no
            // text message goes out, though the reply says it was sent; a new request replaces the
            // earlier code.
            String code = String.format("%04d", s.random.nextInt(10000));
            s.smsCodes.put(phone, code);
            System.out.println("backend: SMS code for " + phone + " is " + code);
            return new Reply(Backend.OK, "验证码已发送");
        });
        b.on(U + "decideVerifyCode", q -> {
            checkCode(s, phone(q), q.s("verifyCode"));
            return null;
        });
        b.on(U + "login", q -> {
            String phone = phone(q);
            if ("2".equals(q.s("type"))) {
                User u = s.users.get(phone);
                if (u == null || u.password == null || !u.password.equals(q.s("password"))) {
                    throw new Reply("10010", "手机号或密码错误");
                }
            } else {
                checkCode(s, phone, q.s("verifyCode"));
                s.smsCodes.remove(phone);
            }
            User u = s.user(phone);
            return m("token", s.login(u), "phone", u.phone, "userId", u.id);
        });
        b.on(U + "setPassword", q -> {
            String phone = phone(q);
            checkCode(s, phone, q.s("verifyCode"));
            s.smsCodes.remove(phone);
            s.user(phone).password = q.need("password");
            return null;
        });
        b.on(U + "logOut", q -> {
            s.logout(s.user(q));
            return null;
        });

        b.on(U + "getUserAccount", q -> m("msg", account(s, s.user(q))));
        b.on(U + "updateUserInfo", q -> {
            User u = s.user(q);
            if (q.s("nickName") != null) {
                u.nickName = q.s("nickName");
            }
            if (q.s("photo") != null) {
                u.photo = q.s("photo");
            }
            if (q.s("sex") != null) {
                u.sex = q.i("sex", u.sex);
            }
            if (q.s("birthday") != null) {
                u.birthday = q.s("birthday");
            }
            return null;
        });
        b.on(U + "uploadImage", q -> {
            s.user(q);
            // The uploaded bytes are only checked for presence and are never stored, so the
            // returned image path points to nothing this stub can serve.
            byte[] file = q.files.isEmpty() ? null : q.files.values().iterator().next();
            if (q.s("file") == null && file == null) {
                throw new Reply("10001", "参数错误: file");
            }
            String path = "/upload/" + q.s("module", "user") + "/" + s.nextId() + "." + q.s("suffix", "jpg");
            return m("imagePath", path);
        });
        b.on("/dy-user-api/api/carOnline/28/isForceRealNameAuthentication", q -> {
            User u = s.user(q);
            return u.identityCard == null;
        });
        b.on("/dy-user-api/api/carOnline/28/realNameAuthentication", q -> {
            User u = s.user(q);
            // the ride-hailing screen sends the ID number in Base64
            String card;
            try {
                card = new String(java.util.Base64.getDecoder().decode(q.need("identityCard")), java.nio.charset.StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new Reply("10001", "身份证号码格式错误");
            }
            identity(u, q.need("name"), card);
            return null;
        });

        // identity: OCR data in, then the liveness check passes the review
        b.on(U + "userOCRAuthentication", q -> {
            User u = s.user(q);
            identity(u, q.need("name"), q.need("idCard"));
            u.licenseBeginDate = q.s("licenseBeginDate");
            u.licenseExpireDate = q.s("licenseExpireDate");
            u.ocrDone = true;
            u.status = 0;
            return new Reply(Backend.OK, "证件已提交, 请进行人脸识别");
        });
        b.on(U + "token", q -> {
            User u = s.user(q);
            u.megliveToken = s.nextId() + Long.toHexString(s.random.nextLong());
            return m("token", u.megliveToken);
        });
        b.on(U + "megliveverify", q -> {
            User u = s.user(q);
            if (u.megliveToken == null || !u.megliveToken.equals(q.s("token"))) {
                throw new Reply("10050", "人脸识别已失效, 请重试");
            }
            // Any non-empty upload passes the liveness step here and no face is compared; only the
            // one-time token from the token path is checked, and it is cleared afterwards.
            if (q.files.isEmpty()) {
                throw new Reply("10001", "参数错误: 活体数据");
            }
            u.megliveToken = null;
            u.status = u.ocrDone ? 1 : 2;
            u.rejectReason = u.ocrDone ? null : "请先上传证件";
            return null;
        });
        b.on(U + "userAuthentication", q -> {
            User u = s.user(q);
            q.need("imgPath");
            u.status = u.ocrDone ? 1 : 0;
            return "1";
        });
        b.on(U + "isBindICorDC", q -> {
            User me = s.user(q);
            String card = q.need("cardNumber");
            return s.users.values().stream().anyMatch(x -> x != me && card.equals(x.identityCard));
        });

        // profile: car, organisations
        b.on(U + "saveCarInfo", q -> {
            User u = s.user(q);
            u.vehicleModel = q.need("vehicleModel");
            u.vehiclePlate = q.need("vehiclePlate");
            return null;
        });
        b.on(U + "getCarInfo", q -> {
            User u = s.user(q);
            return m("car", u.vehiclePlate == null ? null : m("vehicleModel", u.vehicleModel, "vehiclePlate", u.vehiclePlate));
        });
        // an empty id asks for the brands, a brand's id for its models
        b.on(U + "getCarModel", q -> {
            String brand = q.s("id", "");
            if (brand.isEmpty()) {
                return List.of(m("id", "1", "name", "大众", "icon", ""), m("id", "2", "name", "丰田", "icon", ""));
            }
            List<String> models = "1".equals(brand) ? List.of("朗逸", "帕萨特") : "2".equals(brand) ? List.of("卡罗拉", "凯美瑞") : List.of();
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                out.add(m("id", brand + "0" + (i + 1), "name", models.get(i), "icon", ""));
            }
            return out;
        });
        b.on("/dy-user-api/api/user/car/28/query", q -> {
            User u = s.user(q);
            return m("status", u.vehiclePlate == null ? "0" : "1", "sellVehicleDealer", null);
        });
        b.on(U + "getBusinessParters", q -> PARTNERS);
        b.on(U + "getBPSubdistrict", q -> {
            String code = q.need("code");
            return List.of(m("id", code + "01", "code", code + "01", "name", "总部"));
        });
        b.on(U + "bpAuthentication", q -> {
            User u = s.user(q);
            String code = q.need("code");
            for (Map<String, Object> p : PARTNERS) {
                if (code.equals(p.get("code"))) {
                    u.bpCode = code;
                    u.bpName = (String) p.get("name");
                    u.thirdStatus = 1;
                    u.bNo = q.s("bNo");
                    u.rNo = q.s("rNo");
                    u.realName = q.s("name");
                    return m("code", code, "name", u.bpName, "status", "1");
                }
            }
            throw new Reply("10001", "企业不存在");
        });
        b.on(U + "removeBunding", q -> {
            User u = s.user(q);
            u.bpCode = null;
            u.bpName = null;
            u.thirdStatus = 2;
            return null;
        });
        b.on(U + "dictionary", q -> List.of(m("id", "1", "name", "车况良好"), m("id", "2", "name", "取还方便"),
                m("id", "3", "name", "服务热情"), m("id", "4", "name", "车内不洁")));
        b.on(U + "userBuy/activate", q -> {
            s.user(q);
            return null;
        });
        b.on("/dy-user-api/api/enterprise/28/search", q -> {
            String kw = q.need("keyword");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : PARTNERS) {
                if (((String) p.get("name")).contains(kw)) {
                    list.add(m("name", p.get("name"), "creditCode", p.get("creditCode")));
                }
            }
            return m("enterprises", list);
        });

        b.on(U + "checkUser", q -> checkUser(s, s.user(q), q.s("type", "1")));

        // feedback
        b.on("/dy-feedback-api/api/feedback/28/saveFeedback", q -> {
            User u = s.user(q);
            String id = s.nextId();
            u.feedbacks.add(0, m("id", id, "describe", q.need("describe"), "photos", q.s("photos", ""),
                    "source", q.s("source"), "status", "0", "createTime", Store.now(), "visitTime", null, "visitDescribe", null));
            return id;
        });
        b.on("/dy-feedback-api/api/feedback/28/list", q -> page(s.user(q).feedbacks, q.i("page", 1), q.i("pageSize", 10), "records"));
    }

    static final List<Map<String, Object>> PARTNERS = List.of(
            m("code", "BP001", "name", "示例科技有限公司", "creditCode", "91110000000000001X", "imgUrl", ""),
            m("code", "BP002", "name", "示例物流有限公司", "creditCode", "91110000000000002X", "imgUrl", ""));

    static String phone(Backend.Req q) throws Reply {
        String phone = q.need("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Reply("10001", "手机号格式错误");
        }
        return phone;
    }

    static void checkCode(Store s, String phone, String code) throws Reply {
        if (code == null || !code.equals(s.smsCodes.get(phone))) {
            throw new Reply("10011", "验证码错误");
        }
    }

    static void identity(User u, String name, String card) throws Reply {
        if (!card.matches("\\d{17}[\\dXx]")) {
            throw new Reply("10001", "身份证号码格式错误");
        }
        u.name = name;
        u.identityCard = card.toUpperCase();
    }

    /** "1.03.00.00" as a comparable number. */
    static long version(String v) {
        long n = 0;
        for (String part : v.split("\\.")) {
            n = n * 100 + (part.matches("\\d+") ? Integer.parseInt(part) % 100 : 0);
        }
        return n;
    }

    static List<Map<String, Object>> ads(Store s, String type, String extendType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> ad : s.ads) {
            if (type.equals(ad.get("type")) && (extendType == null || extendType.equals(ad.get("extendType")))) {
                list.add(ad);
            }
        }
        return list;
    }

    /** One page of a list, under the key its pojo reads, with the total. */
    static Map<String, Object> page(List<Map<String, Object>> all, int page, int size, String key) {
        int from = Math.max(0, (page - 1) * size);
        List<Map<String, Object>> rows = from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
        return m("total", all.size(), key, new ArrayList<>(rows));
    }

    static Map<String, Object> account(Store s, User u) {
        return m("id", u.id, "phone", u.phone, "nickName", u.nickName, "headUrl", u.photo, "photo", u.photo,
                "sex", u.sex, "age", 0, "birthday", u.birthday, "code", u.id, "name", u.name,
                "identityCard", u.identityCard, "identityCardName", u.name, "userType", "1", "isLock", 0,
                "status", u.status, "remarks", u.rejectReason, "rejectImg", null, "thirdStatus", u.thirdStatus,
                "pName", u.bpName, "bNo", u.bNo, "rNo", u.rNo, "realName", u.realName,
                "isOrder", s.orders.values().stream().anyMatch(o -> u.id.equals(o.get("userId")) && Boolean.TRUE.equals(o.get("active"))) ? 1 : 0,
                "isPeccancy", u.peccancies.stream().anyMatch(p -> "1".equals(String.valueOf(p.get("status")))) ? 1 : 0,
                "isOpenRecord", u.openRecord ? 1 : 0,
                "rechargeAmount", Store.money(u.balance), "totalAmount", Store.money(u.balance), "cashbakAmount", Store.money(u.refundPending),
                "depositAmount", Store.money(u.deposit), "depositStatus", u.depositStatus,
                "chargeDepositStatus", 0, "chargeDepositAmount", 0, "credit", "100",
                "licenseBeginDate", u.licenseBeginDate, "licenseExpireDate", u.licenseExpireDate,
                "bNo", u.bpCode, "pName", u.bpName, "bp", u.bpCode == null ? null : m("code", u.bpCode, "name", u.bpName, "imgUrl", ""));
    }

    /**
     * Whether the user may order in this business: -1 not verified, 0 in review, 2 rejected,
     * 4 peccancy to handle, 5 an order running, 6 deposit to pay, 12 deposit being refunded, 1 go on.
     */
    static Map<String, Object> checkUser(Store s, User u, String business) {
        Map<String, Object> r = m("type", "1", "tips", "");
        if (u.status == -1) {
            return m("type", "-1", "tips", "请先完成实名认证");
        } else if (u.status == 0) {
            return m("type", "0", "tips", "您的证件正在审核中, 请耐心等待");
        } else if (u.status == 2) {
            return m("type", "2", "tips", u.rejectReason == null ? "证件审核未通过" : u.rejectReason, "rejectImg", "");
        }
        for (Map<String, Object> p : u.peccancies) {
            if ("1".equals(String.valueOf(p.get("status")))) {
                return m("type", "4", "tips", "您有未处理的违章", "peccancyStatus", 1);
            }
        }
        for (Map<String, Object> o : s.orders.values()) {
            boolean owingShare = "tsr".equals(o.get("kind")) && OrderPaths.at(o, OrderPaths.OWING);
            if (!u.id.equals(o.get("userId")) || !Boolean.TRUE.equals(o.get("active")) && !owingShare || !OrderPaths.FLOW.containsKey(o.get("kind"))) {
                continue;
            }
            Object kind = o.get("kind");
            r = m("type", "5", "tips", "您有进行中的订单", "orderId", o.get("orderId"), "orderCode", o.get("orderCode"),
                    "orderStatus", o.get("status"), "orderType", "tsr".equals(kind) ? "05" : "er".equals(kind) ? "01" : "");
            if ("tg".equals(kind)) {
                r.put("tgOrderId", o.get("orderId"));
                r.put("tgOrderStatus", o.get("status"));
            } else if ("travel".equals(kind) || "immediate".equals(kind)) {
                r.put("yxOrderId", o.get("orderId"));
                r.put("yxOrderStatus", o.get("status"));
                r.put("yxOrderType", "travel".equals(kind) ? "1" : "2");
            }
            return r;
        }
        if (u.depositStatus == 3 || u.depositStatus == 6) {
            return m("type", "12", "tips", "押金退款中");
        }
        if (s.depositAmount > 0 && !(u.depositStatus == 0 || u.depositStatus == 1 || u.depositStatus == 2 || u.depositStatus == 10)) {
            return m("type", "6", "tips", "请先缴纳押金" + Store.money(s.depositAmount) + "元");
        }
        return r;
    }
}

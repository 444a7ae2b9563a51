/*
 * Part of the backend stand-in (see Backend): money paths. Balance, bills and deposit
 * (/dy-user-api/api/account), payment (/dy-pay-api: balance payments are made here; a WeChat or
 * Alipay payment is opened and stays unpaid until the pay provider's server reports it through
 * Store.payNotify), coupons and
 * cards (/dy-coupon-api), invoices (/dy-invoice-api and the not-yet-invoiced order lists) and
 * peccancies (/dy-peccancy-api).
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

/**
 * Registers the wallet handlers on the Backend, and every handler looks up the caller through
 * Store.user and reads or changes state that Store holds: the user's balance, bills, deposit,
 * coupons, cards, invoices and peccancies, plus the shared orders and payments maps. A balance
 * payment goes through debit and then paid, which clears waitAmount at once. chanpayPay only
 * records an unpaid entry in payments, which queryPayResult then reports. Coupons are checked by
 * usable, priced by discount, and marked used by useCoupons; rederate is the path that hands an
 * order's earlier coupons back before applying new ones. The invoice lists pick out only the
 * orders that are settled, paid for, not refunded and not yet invoiced.
 */
final class WalletPaths {

    private static final String ACC = "/dy-user-api/api/account/28/";
    private static final String PAY = "/dy-pay-api/api/pay/28/";
    private static final String CPN = "/dy-coupon-api/api/coupon/28/";
    private static final String INV = "/dy-invoice-api/api/invoice/28/";
    private static final String PEC = "/dy-peccancy-api/api/order/peccancy/28/";

    /** Recharge amounts on offer, by id. */
    static final List<Map<String, Object>> RECHARGES = List.of(m("id", "1", "amount", 50, "giveAmount", 0),
            m("id", "2", "amount", 100, "giveAmount", 5), m("id", "3", "amount", 200, "giveAmount", 15));

    /** The postage of a paper invoice. */
    private static final String POSTAGE = "10";

    /** The pay type of a deposit. */
    private static final String DEPOSIT = "22";

    /** The pay type of a paper invoice's postage (the invoice's rId is its code). */
    private static final String POSTAGE_PAY = "5";

    private WalletPaths() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.on(ACC + "accountBalance", q -> m("totalAmount", money(s.user(q).balance), "rechargeList", RECHARGES));
        b.on(ACC + "accountDetail", q -> {
            User u = s.user(q);
            List<Map<String, Object>> msg = new ArrayList<>();
            for (Map<String, Object> bill : u.bills) {
                double amount = Double.parseDouble((String) bill.get("amount"));
                // the bill reads "--" as money going out; a recharge shows how it was paid
                msg.add(m("typeAlias", bill.get("title"), "symbol", amount < 0 ? "--" : "+", "amount", Math.abs(amount),
                        "tradingTime", bill.get("createTime"), "payWay", bill.get("payWay")));
            }
            return UserPaths.page(msg, q.i("page", 1), 20, "msg");
        });
        b.on(ACC + "getAccountAmount", q -> {
            User u = s.user(q);
            return m("totalAmount", money(u.balance), "type", u.balance >= q.d("amount") ? "1" : "0");
        });
        b.on(ACC + "deposit", q -> m("amount", money(s.depositAmount), "cityCode", q.s("cityCode")));
        b.on(ACC + "refundDeposit", q -> {
            User u = s.user(q);
            if (u.depositStatus != 0 && u.depositStatus != 1 && u.depositStatus != 2) {
                throw new Reply("10100", "没有可退的押金");
            }
            if (s.orders.values().stream().anyMatch(o -> u.id.equals(o.get("userId")) && Boolean.TRUE.equals(o.get("active")))) {
                throw new Reply("10100", "有进行中的订单, 不能退押金");
            }
            u.depositStatus = 6;
            u.refundPending = u.deposit;
            return m("type", "12", "tips", q.s("refundReason", "") + " 退款审核中");
        });
        b.on(ACC + "cancelRefundDeposit", q -> {
            User u = s.user(q);
            if (u.depositStatus != 6 && u.depositStatus != 3) {
                throw new Reply("10100", "没有退款中的押金");
            }
            u.depositStatus = 0;
            u.refundPending = 0;
            return null;
        });

        // payment
        b.on(PAY + "accountPay", q -> {
            User u = s.user(q);
            String type = q.need("type");
            String code = q.s("code");
            if (DEPOSIT.equals(type)) {
                if (s.depositAmount <= 0 || u.depositStatus == 0) {
                    throw new Reply("23000", "不需要缴纳押金");
                }
                debit(s, u, s.depositAmount, "押金");
                u.deposit = s.depositAmount;
                u.depositStatus = 0;
                return m("code", s.nextId(), "orderCode", code);
            }
            if (POSTAGE_PAY.equals(type)) {
                Map<String, Object> inv = invoice(u, q.need("code"));
                debit(s, u, due(inv), "发票邮费");
                inv.put("waitAmount", "0.00");
                return null;
            }
            Map<String, Object> o = s.order(u, q.need("code"));
            double due = due(o);
            if (due <= 0) {
                throw new Reply("40204", "订单已付款");
            }
            debit(s, u, due, "订单支付 " + o.get("orderCode"));
            paid(o, due);
            // the pay screens read a paid order's code only for purchases by quantity (cards, mall)
            return q.s("quantity") == null ? null : m("code", s.nextId(), "orderCode", o.get("orderCode"));
        });
        b.on(PAY + "chanpayPay", q -> {
            User u = s.user(q);
            String type = q.need("type");
            String method = q.need("payMethod");
            double amount;
            if ("1".equals(type) || q.s("rechargeAmountId") != null && q.s("code") == null) {
                String id = q.need("rechargeAmountId");
                amount = q.s("amount") != null ? q.d("amount") : RECHARGES.stream().filter(r -> id.equals(r.get("id")))
                        .mapToDouble(r -> ((Number) r.get("amount")).doubleValue()).findFirst().orElse(0);
            } else if (DEPOSIT.equals(type)) {
                amount = s.depositAmount;
            } else if (POSTAGE_PAY.equals(type)) {
                amount = due(invoice(u, q.need("code")));
            } else {
                amount = due(s.order(u, q.need("code")));
            }
            if (amount <= 0) {
                throw new Reply("23000", "不需要支付");
            }
            String payCode = "P" + s.nextId();
            s.payments.put(payCode, m("userId", u.id, "type", type, "orderCode", q.s("code"), "amount", money(amount), "paid", false,
                    "payMethod", method));
            // The payInfo string has only out_trade_no and total_amount, with no app_id, method or
            // sign, whereas the order string that Alipay's app SDK takes is a signed parameter
            // list. The other branch's prepayid is this payCode rather than a prepay_id returned
            // by WeChat Pay's unified order API.
            Map<String, Object> params = "1".equals(method) || "15".equals(method)
                    ? m("payInfo", "out_trade_no=" + payCode + "&total_amount=" + money(amount))
                    : wxPayParams(payCode, Long.toHexString(s.random.nextLong()), String.valueOf(System.currentTimeMillis() / 1000));
            return m("code", payCode, "orderCode", q.s("code"), "params", params);
        });
        b.on(PAY + "queryPayResult", q -> {
            Map<String, Object> pay = s.payments.get(q.need("code"));
            if (pay == null) {
                throw new Reply("10001", "支付单不存在");
            }
            return m("flag", pay.get("paid"));
        });
        b.on("/dy-pay-api/api/preAuth/28/freeze", q -> {
            s.user(q);
            String payCode = "F" + s.nextId();
            s.payments.put(payCode, m("type", "freeze", "businessType", q.s("businessType"), "paid", false));
            return m("code", payCode, "payCode", payCode, "payInfo", "out_request_no=" + payCode);
        });
        b.on("/dy-pay-api/api/preAuth/28/queryDepositStatus", q -> {
            Map<String, Object> pay = s.payments.get(q.s("payCode", q.s("code", "")));
            if (pay == null || !Boolean.TRUE.equals(pay.get("paid"))) {
                throw new Reply("20019", "未完成授权");
            }
            return null;
        });

        // coupons and cards
        b.on(CPN + "my/availableCardAndCoupons", q -> {
            Map<String, Object> mine = cards(s.user(q), null, true, null);
            // a size sends at most that many rows of each list; the totals still count all
            for (String list : new String[]{"coupons", "cards"}) {
                List<?> rows = (List<?>) mine.get(list);
                mine.put(list, rows.subList(0, Math.min(rows.size(), q.i("size", rows.size()))));
            }
            return mine;
        });
        b.on(CPN + "my/unAvailableCardAndCoupons", q -> cards(s.user(q), null, false, null));
        b.on(CPN + "availableCardAndCoupons", q -> {
            User u = s.user(q);
            // the coupons the user's unpaid order (the one named, when it is) holds are its to use
            List<String> held = new ArrayList<>();
            for (Map<String, Object> o : s.orders.values()) {
                if (u.id.equals(o.get("userId")) && due(o) > 0 && o.get("couponIds") != null
                        && (q.s("orderCode") == null || q.s("orderCode").equals(o.get("code")))) {
                    held.addAll(java.util.Arrays.asList(((String) o.get("couponIds")).split(",")));
                }
            }
            return cards(u, q.d("orderAmount"), true, held);
        });
        b.on(CPN + "maxDiscount", q -> {
            User u = s.user(q);
            double amount = q.d("orderAmount");
            Map<String, Object> best = null;
            int usable = 0;
            for (Map<String, Object> c : u.coupons) {
                if (usable(c, amount)) {
                    usable++;
                    if (best == null || discount(c, amount) > discount(best, amount)) {
                        best = c;
                    }
                }
            }
            if (best == null) {
                return m("couponNum", 0, "total", 0, "orderNo", q.s("orderCode"), "discount", 0, "amount", amount);
            }
            double d = discount(best, amount);
            return m("id", best.get("id"), "orderNo", q.s("orderCode"), "amount", amount - d, "discount", d,
                    "couponType", best.get("couponType"), "description", best.get("description"), "name", best.get("name"),
                    "couponNum", usable, "total", usable);
        });
        b.on(CPN + "couponMinus", q -> {
            User u = s.user(q);
            Map<String, Object> c = coupon(u, q.need("id"));
            double amount = q.d("amount");
            if (!usable(c, amount)) {
                throw new Reply("10001", "优惠券不可用");
            }
            Map<String, Object> r = new LinkedHashMap<>(c);
            r.put("couponAmount", money(discount(c, amount)));
            r.put("amount", money(amount - discount(c, amount)));
            return r;
        });
        b.on(CPN + "exchangeCoupon", q -> {
            User u = s.user(q);
            Map<String, Object> tpl = s.redeemCodes.remove(q.need("redeemCode"));
            if (tpl == null) {
                throw new Reply("10001", "兑换码无效或已使用");
            }
            Map<String, Object> c = new LinkedHashMap<>(tpl);
            c.put("id", s.nextId());
            // a code for a card (it has a card's tagType) issues the card
            if (c.containsKey("tagType")) {
                c.put("writeOffs", new ArrayList<>());
                u.cards.add(0, c);
                return m("flag", "card", "Rows", List.of(), "cardRows", List.of(c));
            }
            u.coupons.add(0, c);
            return m("flag", "coupon", "Rows", List.of(c), "cardRows", List.of());
        });
        String card = "/dy-coupon-api/api/coupon/membercard/28/";
        b.on(card + "cardDetail/*", q -> card(s.user(q), q.path));
        b.on(card + "queryWriteOffs/*", q -> card(s.user(q), q.path).get("writeOffs"));
        b.on(card + "activiteMemberCard/*", q -> {
            throw new Reply("10001", "会员卡不存在");
        });

        // invoices
        b.on(INV + "limit", q -> m("limit", "100"));
        b.on(INV + "defaultPostage", q -> m("defaultPostage", POSTAGE));
        b.on(INV + "last/one", q -> {
            User u = s.user(q);
            return m("result", u.invoices.isEmpty() ? null : u.invoices.get(0));
        });
        b.on(INV + "apply", q -> {
            User u = s.user(q);
            String title = q.need("invoiceTitle");
            double value = 0;
            for (String id : q.need("orderId").split(",")) {
                Map<String, Object> o = s.order(u, id.trim());
                if (Boolean.TRUE.equals(o.get("invoiced"))) {
                    throw new Reply("10001", "订单已开票: " + id);
                }
                if (Boolean.TRUE.equals(o.get("active")) || due(o) > 0) {
                    throw new Reply("10001", "订单未完成支付: " + id);
                }
                if (o.get("refundAmount") != null) {
                    throw new Reply("10001", "订单已退款: " + id);
                }
                value += Double.parseDouble(String.valueOf(o.getOrDefault("actualAmount", "0")));
            }
            for (String id : q.need("orderId").split(",")) {
                s.order(u, id.trim()).put("invoiced", true);
            }
            Map<String, Object> inv = m("id", s.nextId(), "invoiceTitle", title, "invoiceTitleType", q.s("invoiceTitleType"),
                    "invoiceTaxNumber", q.s("invoiceTaxNumber"), "invoiceType", q.s("invoiceType"), "invoiceBizType", q.s("invoiceBizType"),
                    "recipientEmail", q.s("recipientEmail"), "recipientName", q.s("recipientName"), "recipientArea", q.s("recipientArea"),
                    "recipientAddress", q.s("recipientAddress"), "recipientTel", q.s("recipientTel"),
                    "postagePayMethod", q.s("postagePayMethod"), "orderId", q.s("orderId"), "invoiceAmount", money(value),
                    "createTime", Store.now(), "waitAmount", "2".equals(q.s("invoiceType")) ? POSTAGE : "0.00");
            u.invoices.add(0, inv);
            // a paper invoice's postage is paid next, under the invoice's id (rId)
            return m("id", inv.get("id"), "code", inv.get("id"), "rId", inv.get("id"), "invoiceAmount", money(value), "resFlag", true);
        });
        b.on("/dy-order-er-api/api/order/er/28/queryOrderListNoInvoiced", q -> invoiceable(s, q, "er", "tsr"));
        b.on("/dy-order-travel-api/api/order/travel/28/queryOrderListNoInvoiced", q -> invoiceable(s, q, "travel", "immediate"));
        b.on("/dy-order-special-api/api/order/special/28/queryOrderListNoInvoiced", q -> invoiceable(s, q, "special"));
        b.on("/evcos-api/28/order/to/invoice/list", q -> invoiceable(s, q, "ev"));

        // peccancies
        b.on(PEC + "queryPeccancyList", q -> m("peccancyList", s.user(q).peccancies));
        b.on(PEC + "queryPeccancyInfo", q -> m("peccancyInfo", peccancy(s.user(q), q.need("peccancyId"))));
        b.on(PEC + "dealPeccancy", q -> {
            Map<String, Object> p = peccancy(s.user(q), q.need("peccancyId"));
            p.put("imgPath", q.need("imgPath"));
            p.put("status", 2);
            return null;
        });
    }

    static void debit(Store s, User u, double amount, String title) throws Reply {
        if (u.balance < amount) {
            throw new Reply("40201", "余额不足");
        }
        u.balance -= amount;
        s.bill(u, title, -amount);
    }

    /** The merchant's WeChat Pay account: the app id the app registers (WxPayTool.WX_APP_ID), a merchant id, a key made at start. */
    static final String WX_APP_ID = "YOUR_WX_APP_ID", WX_MCH_ID = "1900000109", WX_KEY = java.util.UUID.randomUUID().toString().replace("-", "");

    /** What the app hands WeChat to pay a prepay order: WeChat Pay's app parameters, signed with the merchant key (MD5 of the sorted pairs and the key). */
    static Map<String, Object> wxPayParams(String prepayId, String nonce, String timestamp) throws Reply {
        String pairs = "appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_MCH_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((pairs + "&key=" + WX_KEY).getBytes("UTF-8"));
            String sign = String.format("%032X", new java.math.BigInteger(1, md5));
            return m("appid", WX_APP_ID, "partnerid", WX_MCH_ID, "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp,
                    "sign", sign, "appPackage", "Sign=WXPay");
        } catch (Exception e) {
            throw new Reply("50000", e.toString());
        }
    }

    /** What is still owed on an order. */
    static double due(Map<String, Object> o) {
        try {
            return Double.parseDouble(String.valueOf(o.getOrDefault("waitAmount", "0")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void paid(Map<String, Object> o, double amount) {
        o.put("waitAmount", "0.00");
        o.put("payStatus", "1");
        o.put("actualAmount", money(amount + Double.parseDouble(String.valueOf(o.getOrDefault("actualAmount", "0")))));
        o.put("paidAmount", o.get("actualAmount"));
        if (o.get("paidStatus") != null) {
            o.put("status", o.get("paidStatus"));
        }
    }

    static boolean usable(Map<String, Object> c, double orderAmount) {
        return !Boolean.TRUE.equals(c.get("used")) && !expired(c) && orderAmount >= Double.parseDouble((String) c.get("limitAmount"));
    }

    /** Before its first day (validityStart) or past its last (validityEnd), "2027-12-31"; both days themselves count. */
    static boolean expired(Map<String, Object> c) {
        return c.get("validityEnd") != null && java.time.LocalDate.now().toString().compareTo((String) c.get("validityEnd")) > 0
                || c.get("validityStart") != null && java.time.LocalDate.now().toString().compareTo((String) c.get("validityStart")) < 0;
    }

    static double discount(Map<String, Object> c, double orderAmount) {
        return Math.min(orderAmount, Double.parseDouble((String) c.get("amount")));
    }

    static Map<String, Object> coupon(User u, String id) throws Reply {
        for (Map<String, Object> c : u.coupons) {
            if (id.equals(c.get("id"))) {
                return c;
            }
        }
        throw new Reply("10001", "优惠券不存在");
    }

    /** Coupons picked again for an order: the ones it held go back to the wallet and the new ones come off the whole amount. */
    static double rederate(User u, Map<String, Object> o, String ids) throws Reply {
        double whole = due(o) + (o.get("derateAmount") == null ? 0 : Double.parseDouble(String.valueOf(o.get("derateAmount"))));
        if (o.get("couponIds") != null) {
            for (String id : ((String) o.get("couponIds")).split(",")) {
                if (!id.trim().isEmpty()) {
                    coupon(u, id.trim()).put("used", false);
                }
            }
        }
        double off = useCoupons(u, ids, whole);
        o.put("waitAmount", money(whole - off));
        o.put("derateAmount", money(off));
        o.put("couponIds", ids);
        return off;
    }

    /** Marks the coupons an order takes as used and returns what they take off. */
    static double useCoupons(User u, String ids, double amount) throws Reply {
        double off = 0;
        if (ids == null) {
            return 0;
        }
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> c = coupon(u, id.trim());
            if (!usable(c, amount - off)) {
                throw new Reply("10001", "优惠券不可用");
            }
            off += discount(c, amount - off);
            c.put("used", true);
            c.put("usable", false);
        }
        return off;
    }

    /** The coupons and cards; those in held (an unpaid order's) count as usable for its amount. */
    static Map<String, Object> cards(User u, Double orderAmount, boolean usable, List<String> held) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) {
            boolean ok = orderAmount == null ? !Boolean.TRUE.equals(c.get("used")) && !expired(c) : usable(c, orderAmount)
                    || held.contains(c.get("id")) && !expired(c) && orderAmount >= Double.parseDouble((String) c.get("limitAmount"));
            if (ok == usable) {
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("usable", ok);
                if (orderAmount != null) {
                    row.put("discountAmount", money(discount(c, orderAmount)));
                    row.put("payAmount", money(orderAmount - discount(c, orderAmount)));
                }
                list.add(row);
            }
        }
        // cards (not tied to an order here): those in use or to be activated, or the expired ones
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> c : u.cards) {
            if (orderAmount == null && !Integer.valueOf(3).equals(c.get("appStatus")) == usable) {
                cards.add(c);
            }
        }
        return m("couponTotal", list.size(), "cardTotal", cards.size(), "coupons", list, "cards", cards);
    }

    /** The user's card whose id ends the path. */
    static Map<String, Object> card(User u, String path) throws Reply {
        String id = path.substring(path.lastIndexOf('/') + 1);
        for (Map<String, Object> c : u.cards) {
            if (id.equals(c.get("id"))) {
                return c;
            }
        }
        throw new Reply("10001", "会员卡不存在");
    }

    static Map<String, Object> invoiceable(Store s, Backend.Req q, String... kinds) throws Reply {
        User u = s.user(q);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : s.orders(u, kinds)) {
            if (!Boolean.TRUE.equals(o.get("invoiced")) && !Boolean.TRUE.equals(o.get("active")) && due(o) <= 0 && o.get("refundAmount") == null
                    && Double.parseDouble(String.valueOf(o.getOrDefault("actualAmount", "0"))) > 0) {
                Map<String, Object> row = listRow(o);
                row.put("id", o.get("orderId"));
                row.put("code", o.get("orderCode"));
                row.put("invoiceAmount", o.get("actualAmount"));
                row.put("orderValue", Double.parseDouble(String.valueOf(o.get("actualAmount"))));
                list.add(row);
            }
        }
        Map<String, Object> page = UserPaths.page(list, q.i("page", q.i("pageNo", 1)), 20, "orderList");
        page.put("rows", page.get("orderList"));
        return page;
    }

    /** An order as the order and invoice lists read it: the car as a text (its plate). */
    static Map<String, Object> listRow(Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>(o);
        if (o.get("vehicleInfo") instanceof Map) {
            row.put("vehicleInfo", ((Map<?, ?>) o.get("vehicleInfo")).get("vno"));
        }
        return row;
    }

    static Map<String, Object> invoice(User u, String id) throws Reply {
        for (Map<String, Object> inv : u.invoices) {
            if (id.equals(inv.get("id"))) {
                if (due(inv) <= 0) {
                    throw new Reply("40204", "邮费已支付");
                }
                return inv;
            }
        }
        throw new Reply("10001", "发票申请不存在");
    }

    static Map<String, Object> peccancy(User u, String id) throws Reply {
        for (Map<String, Object> p : u.peccancies) {
            if (id.equals(p.get("id"))) {
                return p;
            }
        }
        throw new Reply("10001", "违章记录不存在");
    }
}

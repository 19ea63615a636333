// Stand-in server: payment and trade paths — SY0036 collection channels, IN0008 order creation (its
// url is the pay page below), "pay" the pay page (GET pay?payNo=...; marks the order paid and
// settled), TR0001 the user's orders by transferStatus, OD0002 one order by payordno (any user's),
// SY0027 supported banks. Seed data: stubs/data/pay.json. Orders live in the user's "orders" array,
// filled from pay.json the first time a user's orders are read after a reset.
package com.zalvidex.pay.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PayApis {
    static final String SETTLED = "SUCCESSED";
    private static final String[] PAY_NAMES = {"银联支付", "微信支付", "支付宝"};

    static void register(StubServer s) {
        s.on("SY0036.json", c -> {
            JSONObject u = c.user();
            String remark = "00".equals(c.param("withdrawType")) ? u.optString("tzeroRateRemark") : u.optString("toneRateRemark");
            JSONArray channels = c.state.load("pay").getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject ch = channels.getJSONObject(i);
                if (!ch.has("remark")) {
                    ch.put("remark", remark);
                }
            }
            String tongdaotxt = u.optString("timeQuota").isEmpty() ? ""
                    : "单笔限额" + u.optString("timeQuota") + "元，单日限额" + u.optString("dayQuota") + "元";
            return new JSONObject().put("list", channels).put("tongdaotxt", tongdaotxt);
        });
        s.on("IN0008.json", c -> {
            JSONObject u = c.user();
            BigDecimal amt;
            try {
                amt = new BigDecimal(String.valueOf(c.param("prdordAmt"))).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new StubError("金额格式不正确");
            }
            if (amt.compareTo(BigDecimal.TEN) < 0) {
                throw new StubError("单笔交易金额不低于10元");
            }
            if (!u.optString("timeQuota").isEmpty() && amt.compareTo(new BigDecimal(u.getString("timeQuota"))) > 0) {
                throw new StubError("超过单笔限额" + u.getString("timeQuota") + "元");
            }
            String payType = String.valueOf(c.param("payType"));
            if (!payType.matches("[012]")) {
                throw new StubError("不支持的支付方式");
            }
            if (c.param("chlId") != null && !channelEnabled(c.state, c.param("chlId"))) {
                throw new StubError("该通道暂未开通");
            }
            boolean fast = "00".equals(c.param("withdrawType"));
            BigDecimal rate = percent(u.optString(fast ? "tzeroRate" : "toneRate"));
            BigDecimal fee = amt.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            BigDecimal t0Fee = fast && !u.optString("tzeroCost").isEmpty() ? new BigDecimal(u.getString("tzeroCost")).setScale(2) : BigDecimal.ZERO;
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String payNo = "P" + now + State.randomHex(2).toUpperCase();
            JSONObject order = new JSONObject()
                    .put("payordno", payNo)
                    .put("txamt", amt.toPlainString())
                    .put("payType", payType)
                    .put("payTypeName", PAY_NAMES[Integer.parseInt(payType)])
                    .put("prdordType", String.valueOf(c.param("prdordType")))
                    .put("withdrawType", fast ? "00" : "01")
                    .put("rate", rate.toPlainString())
                    .put("fee", fee.toPlainString())
                    .put("t0Fee", fast ? t0Fee.toPlainString() : "")
                    .put("netrecamt", amt.subtract(fee).subtract(t0Fee).toPlainString())
                    .put("ordtime", now)
                    .put("payordtime", now)
                    .put("ordstatus", "00")
                    .put("transferStatus", "");
            orders(c.state, u.getString("custMobile")).put(order);
            return new JSONObject().put("url", c.server.rootUrl() + "pay?payNo=" + payNo);
        });
        s.on("pay", c -> {
            JSONObject order = findOrder(c.state, c.param("payNo"));
            order.put("ordstatus", "01")
                    .put("transferStatus", SETTLED)
                    .put("payordtime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            return new JSONObject().put("payordno", order.getString("payordno")).put("txamt", order.getString("txamt"));
        });
        s.on("TR0001.json", c -> {
            JSONObject u = c.user();
            // "" (the trade tab) lists every order; "SUCCESSED" (the settled tab) only the settled ones.
            String status = c.param("transferStatus") == null ? "" : c.param("transferStatus");
            JSONArray all = orders(c.state, u.getString("custMobile"));
            List<JSONObject> picked = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (status.isEmpty() || status.equals(o.optString("transferStatus"))) {
                    picked.add(o);
                }
            }
            picked.sort((a, b) -> b.optString("ordtime").compareTo(a.optString("ordtime")));
            JSONArray page = new JSONArray();
            for (JSONObject o : c.page(picked, 15)) {
                page.put(new JSONObject()
                        .put("payordno", o.getString("payordno"))
                        .put("NETRECAMT", o.getString("netrecamt"))
                        .put("ordtime", o.getString("ordtime"))
                        .put("ordstatus", o.getString("ordstatus"))
                        .put("RATE", o.getString("rate"))
                        .put("withDrawType", "00".equals(o.getString("withdrawType")) ? "T0" : "T1")
                        .put("PAYTYPENAME", o.getString("payTypeName"))
                        // the list shows this field as it comes: the state in words
                        .put("transferStatus", SETTLED.equals(o.optString("transferStatus")) ? "已到账"
                                : "01".equals(o.getString("ordstatus")) ? "已支付" : "未支付"));
            }
            return new JSONObject().put("tranList", page);
        });
        s.on("OD0002.json", c -> {
            c.user();
            JSONObject o = findOrder(c.state, c.param("payordno"));
            return new JSONObject()
                    .put("payordno", o.getString("payordno"))
                    .put("txamt", o.getString("txamt"))
                    .put("payTypeName", o.getString("payTypeName"))
                    .put("payordtime", o.getString("payordtime"))
                    .put("paytype", o.getString("prdordType"))
                    .put("withdrawType", o.getString("withdrawType"))
                    .put("fee", o.getString("fee"))
                    .put("t0Fee", o.getString("t0Fee"))
                    .put("ordstatus", o.getString("ordstatus"))
                    .put("transferStatus", o.getString("transferStatus"));
        });
        s.on("SY0027.json", c -> {
            JSONArray banks = c.state.load("pay").getJSONObject("banks").optJSONArray(String.valueOf(c.param("type")));
            if (banks == null) {
                throw new StubError("类型错误");
            }
            return new JSONObject().put("LIST", banks);
        });
    }

    /** The user's orders, seeded from pay.json when the user has none yet. */
    static JSONArray orders(State st, String phone) throws Exception {
        JSONObject u = st.users.getJSONObject(phone);
        if (!u.has("orders")) {
            JSONArray seed = st.load("pay").getJSONObject("orders").optJSONArray(phone);
            u.put("orders", seed == null ? new JSONArray() : seed);
        }
        return u.getJSONArray("orders");
    }

    /** The order with this payordno, whoever it belongs to. */
    static JSONObject findOrder(State st, String payNo) throws Exception {
        for (Iterator<String> it = st.users.keys(); it.hasNext(); ) {
            JSONArray list = orders(st, it.next());
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("payordno").equals(payNo)) {
                    return list.getJSONObject(i);
                }
            }
        }
        throw new StubError("订单不存在");
    }

    private static boolean channelEnabled(State st, String id) throws Exception {
        JSONArray channels = st.load("pay").getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            if (channels.getJSONObject(i).getString("id").equals(id)) {
                return "1".equals(channels.getJSONObject(i).getString("enable"));
            }
        }
        return false;
    }

    /** "0.38" (percent) → 0.0038; "" → 0. */
    private static BigDecimal percent(String p) {
        return p.isEmpty() ? BigDecimal.ZERO : new BigDecimal(p).movePointLeft(2);
    }
}

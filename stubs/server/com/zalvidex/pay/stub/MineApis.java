// Stand-in server: mine and service tab paths — SY0019 common questions, SY0026 bank points table,
// SY0030 referrer-name setting, IN0002 bind / SY0021 change the payout card (into the user's
// bankCardList that SY0015 reads), TR0003 quick-withdrawal figures / TR0009 quick withdrawal,
// getShareImg.json the user's QR image (seed data: stubs/data/mine.json).
package com.zalvidex.pay.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MineApis {
    static void register(StubServer s) {
        s.on("SY0019.json", c -> {
            JSONArray all = c.state.load("mine").getJSONArray("faqs");
            List<JSONObject> picked = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject q = all.getJSONObject(i);
                if (c.param("type") == null || c.param("type").equals(q.getString("type"))) {
                    picked.add(new JSONObject().put("faqTitle", q.getString("faqTitle")).put("faqBody", q.getString("faqBody")));
                }
            }
            return new JSONObject().put("LIST", new JSONArray(c.page(picked, 10)));
        });
        s.on("SY0026.json", c -> {
            c.user();
            return new JSONObject().put("list", c.state.load("mine").getJSONArray("integral"));
        });
        s.on("SY0030.json", c -> {
            JSONObject u = c.user();
            String v = c.param("refNameShow");
            if (!"00".equals(v) && !"01".equals(v)) {
                throw new StubError("参数错误");
            }
            u.put("refNameShow", v);
            return new JSONObject();
        });
        s.on("IN0002.json", c -> {
            JSONObject u = c.user();
            int status = u.optInt("cardBundingStatus");
            if (status == 1 || status == 2) {
                throw new StubError("已绑定银行卡，请更换银行卡");
            }
            return putCard(c, u);
        });
        s.on("SY0021.json", c -> {
            JSONObject u = c.user();
            if (u.optInt("cardBundingStatus") != 2) {
                throw new StubError("银行卡未绑定");
            }
            return putCard(c, u);
        });
        s.on("TR0003.json", c -> rapid(c.state, c.user()));
        s.on("TR0009.json", c -> {
            JSONObject u = c.user();
            if (u.optInt("custStatus") != 2 || u.optInt("cardBundingStatus") != 2) {
                throw new StubError("请先完成实名认证和银行卡绑定");
            }
            JSONObject r = rapid(c.state, u);
            if (new BigDecimal(r.getString("netAmt")).signum() <= 0) {
                throw new StubError("可提现金额不足");
            }
            JSONArray done = u.optJSONArray("rapidWithdrawals");
            if (done == null) {
                done = new JSONArray();
                u.put("rapidWithdrawals", done);
            }
            done.put(new JSONObject(r.toString()));
            u.put("rapidAmt", "0.00");
            return r;
        });
        s.on("getShareImg.json", c -> {
            JSONObject u = c.user();
            if (!u.getString("custId").equals(c.param("tId"))) {
                throw new StubError("推荐人不存在");
            }
            return new JSONObject().put("url", c.server.rootUrl() + "files/"
                    + c.state.load("mine").getString("qrImage") + "?tId=" + u.getString("custId"));
        });
    }

    /** The card in the request becomes the user's only card, under review (cardBundingStatus 1). */
    private static JSONObject putCard(Call c, JSONObject u) throws Exception {
        String[] required = {"cardNo", "bankType", "provinceId", "cityId", "bankFront"};
        for (String k : required) {
            if (c.param(k) == null || c.param(k).isEmpty()) {
                throw new StubError("缺少参数" + k);
            }
        }
        if (!c.param("cardNo").matches("\\d{12,19}")) {
            throw new StubError("银行卡号格式错误");
        }
        JSONObject card = new JSONObject().put("cardNo", c.param("cardNo")).put("bankName", c.param("bankType"))
                .put("bankcode", c.param("bankcode") == null ? "" : c.param("bankcode"));
        u.put("bankCardList", new JSONArray().put(card));
        u.put("cardBundingStatus", 1);
        return new JSONObject();
    }

    /** What a quick withdrawal pays out now: the unsettled amount less the T+0 fee (rate% + cost). */
    private static JSONObject rapid(State state, JSONObject u) throws Exception {
        if (!u.has("rapidAmt")) {
            u.put("rapidAmt", state.load("mine").getJSONObject("rapid").optString(u.getString("custMobile"), "0.00"));
        }
        BigDecimal amt = new BigDecimal(u.getString("rapidAmt"));
        BigDecimal fee = BigDecimal.ZERO;
        if (amt.signum() > 0) {
            fee = amt.multiply(num(u.optString("tzeroRate"))).divide(new BigDecimal(100))
                    .add(num(u.optString("tzeroCost"))).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal net = amt.subtract(fee).max(BigDecimal.ZERO);
        JSONArray cards = u.optJSONArray("bankCardList");
        JSONObject card = cards != null && cards.length() > 0 ? cards.getJSONObject(0) : new JSONObject();
        return new JSONObject()
                .put("amount", amt.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("fee", fee.toPlainString())
                .put("netAmt", net.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .put("custName", u.optString("custName"))
                .put("bankName", card.optString("bankName"))
                .put("cardNo", card.optString("cardNo"));
    }

    private static BigDecimal num(String s) {
        return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }
}

// Stand-in server: micro-earn paths — SY0022 balance and earnings, PY0004 withdrawal (amount in cents,
// 100 yuan at least, at most the balance), PR0003 withdrawal records, SY0018 referred-merchant
// statistics per level (dirMerCount = the authenticated merchants the user referred directly, what an
// upgrade counts), SY0023 referred merchants (by level, or the unauthenticated ones), PR0001
// profits, AG0012 member levels. Seed: stubs/data/earn.json. The logged-in user's part is copied into
// its user object ("earn") on first use, so reset() puts it back.
package com.zalvidex.pay.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class EarnApis {
    /** SY0018's level number of each merchant class: level1..3 = "00".."02", level4 = agents ("03"). */
    private static final String[] CLASSES = {"00", "01", "02", "03"};

    static void register(StubServer s) {
        s.on("SY0022.json", c -> {
            JSONObject e = earn(c);
            return new JSONObject().put("acBal", e.getString("acBal")).put("earningAmt", money(sumProfits(e, null, null)));
        });
        s.on("PY0004.json", c -> {
            JSONObject e = earn(c);
            BigDecimal amt;
            try {
                amt = new BigDecimal(String.valueOf(c.param("txamt"))).movePointLeft(2);
            } catch (NumberFormatException ex) {
                throw new StubError("提现金额有误");
            }
            BigDecimal bal = new BigDecimal(e.getString("acBal"));
            if (amt.compareTo(new BigDecimal(100)) < 0) {
                throw new StubError("单笔提现最低100元");
            }
            if (amt.compareTo(bal) > 0) {
                throw new StubError("余额不足");
            }
            e.put("acBal", money(bal.subtract(amt)));
            BigDecimal fee = new BigDecimal(c.state.load("earn").getString("withdrawFee"));
            e.getJSONArray("withdrawals").put(new JSONObject()
                    .put("casDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()))
                    .put("txamt", money(amt))
                    .put("netrecamt", money(amt.subtract(fee)))
                    .put("ordstatus", "04"));
            return new JSONObject().put("acBal", e.getString("acBal"));
        });
        s.on("PR0003.json", c -> {
            JSONArray all = earn(c).getJSONArray("withdrawals");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                rows.add(all.getJSONObject(i));
            }
            rows.sort((a, b) -> b.optString("casDate").compareTo(a.optString("casDate")));
            return new JSONObject().put("LIST", new JSONArray(c.page(rows, 10)));
        });
        s.on("SY0018.json", c -> {
            JSONObject e = earn(c);
            JSONArray ms = e.getJSONArray("merchants");
            JSONObject r = new JSONObject();
            int all = 0, dir = 0, auth = 0;
            for (int l = 0; l < CLASSES.length; l++) {
                int direct = 0, indirect = 0;
                for (int i = 0; i < ms.length(); i++) {
                    JSONObject m = ms.getJSONObject(i);
                    if (m.getString("merclass").equals(CLASSES[l])) {
                        if (m.getBoolean("direct")) {
                            direct++;
                        } else {
                            indirect++;
                        }
                    }
                }
                String n = "level" + (l + 1);
                r.put(n + "CountDirectly", String.valueOf(direct))
                        .put(n + "CountIndectly", String.valueOf(indirect))
                        .put(n + "Count", String.valueOf(direct + indirect))
                        .put(n + "AmtDirectly", money(sumProfits(e, CLASSES[l], true)))
                        .put(n + "AmtIndectly", money(sumProfits(e, CLASSES[l], false)))
                        .put(n + "Amt", money(sumProfits(e, CLASSES[l], null)));
            }
            for (int i = 0; i < ms.length(); i++) {
                JSONObject m = ms.getJSONObject(i);
                all++;
                if (m.getBoolean("direct") && m.getBoolean("auth")) {
                    dir++;
                }
                if (m.getBoolean("auth")) {
                    auth++;
                }
            }
            return r.put("allCount", String.valueOf(all))
                    .put("allAmt", money(sumProfits(e, null, null)))
                    .put("dirMerCount", String.valueOf(dir))
                    .put("authCount", String.valueOf(auth))
                    .put("noauthCount", String.valueOf(all - auth));
        });
        s.on("SY0023.json", c -> {
            // merclass "" (or absent): the unauthenticated merchants; else all merchants of that class.
            String cls = c.param("merclass") == null ? "" : c.param("merclass");
            JSONArray ms = earn(c).getJSONArray("merchants");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = 0; i < ms.length(); i++) {
                JSONObject m = ms.getJSONObject(i);
                if (cls.isEmpty() ? !m.getBoolean("auth") : m.getString("merclass").equals(cls)) {
                    rows.add(new JSONObject()
                            .put("custName", m.getString("custName"))
                            .put("custLogin", m.getString("custLogin"))
                            .put("custRegDatetime", m.getString("custRegDatetime"))
                            .put("merclass", m.getString("merclass"))
                            .put("yeepayAuth", m.getBoolean("auth") ? "已认证" : "未认证"));
                }
            }
            rows.sort((a, b) -> b.optString("custRegDatetime").compareTo(a.optString("custRegDatetime")));
            return new JSONObject().put("list", new JSONArray(c.page(rows, 10)));
        });
        s.on("PR0001.json", c -> {
            // refrenceMerClass "" (or absent): all profits; else those from merchants of that class.
            String cls = c.param("refrenceMerClass") == null ? "" : c.param("refrenceMerClass");
            JSONObject e = earn(c);
            JSONArray ps = e.getJSONArray("profits");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = 0; i < ps.length(); i++) {
                JSONObject p = ps.getJSONObject(i);
                JSONObject m = merchant(e, p.getString("custLogin"));
                if (!cls.isEmpty() && !m.getString("merclass").equals(cls)) {
                    continue;
                }
                String refType = m.getBoolean("direct") ? "00" : "01";
                rows.add(new JSONObject()
                        .put("payNo", p.getString("payNo"))
                        .put("amt", p.getString("amt"))
                        .put("txnAmt", p.getString("txnAmt"))
                        .put("profitRate", p.getString("profitRate"))
                        .put("createTime", p.getString("createTime"))
                        .put("profitDate", p.getString("createTime"))
                        .put("profitType", p.getString("profitType"))
                        .put("balanceState", p.getString("balanceState"))
                        .put("custName", m.getString("custName"))
                        .put("reference", m.getString("custLogin"))
                        .put("custClass", m.getString("merclass"))
                        .put("referenceClass", m.getString("merclass"))
                        .put("refrenceClass", m.getString("merclass"))
                        .put("refrenceType", refType));
            }
            rows.sort((a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
            return new JSONObject().put("LIST", new JSONArray(c.page(rows, 10)));
        });
        s.on("AG0012.json", c -> {
            JSONArray levels = c.state.load("earn").getJSONObject("levels").optJSONArray(String.valueOf(c.param("aId")));
            if (levels == null) {
                throw new StubError("机构不存在");
            }
            return new JSONObject().put("LIST", levels);
        });
    }

    /** The logged-in user's micro-earn data (balance, withdrawals, merchants, profits). */
    static JSONObject earn(Call c) throws Exception {
        JSONObject u = c.user();
        JSONObject e = u.optJSONObject("earn");
        if (e == null) {
            e = c.state.load("earn").getJSONObject("users").optJSONObject(u.getString("custMobile"));
            if (e == null) {
                e = new JSONObject().put("acBal", "0.00").put("withdrawals", new JSONArray())
                        .put("merchants", new JSONArray()).put("profits", new JSONArray());
            }
            u.put("earn", e);
        }
        return e;
    }

    private static JSONObject merchant(JSONObject e, String login) throws Exception {
        JSONArray ms = e.getJSONArray("merchants");
        for (int i = 0; i < ms.length(); i++) {
            if (ms.getJSONObject(i).getString("custLogin").equals(login)) {
                return ms.getJSONObject(i);
            }
        }
        throw new IllegalStateException("profit of an unknown merchant " + login);
    }

    /** Sum of the profits (txnAmt) from merchants of class cls (null = any), direct or not (null = both). */
    private static BigDecimal sumProfits(JSONObject e, String cls, Boolean direct) throws Exception {
        JSONArray ps = e.getJSONArray("profits");
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < ps.length(); i++) {
            JSONObject m = merchant(e, ps.getJSONObject(i).getString("custLogin"));
            if ((cls == null || m.getString("merclass").equals(cls))
                    && (direct == null || m.getBoolean("direct") == direct)) {
                sum = sum.add(new BigDecimal(ps.getJSONObject(i).getString("txnAmt")));
            }
        }
        return sum;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

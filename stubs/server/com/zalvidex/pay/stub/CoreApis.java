// Stand-in server: core paths (login and start-up) — SY0003 login, SY0037 OEM info, SY0009 update
// check, SY0004 user info, SY0010 banners, SY0011 notices, SY0014 exit, SY0015 bank cards.
package com.zalvidex.pay.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CoreApis {
    /** The user fields LoginActivity reads from SY0003 (SY0004 sends the same). */
    static final String[] USER_FIELDS = {"custName", "custId", "custStatus", "cardBundingStatus",
            "refMobile", "refName", "tzeroRate", "tzeroCost", "toneRate", "timeQuota", "dayQuota",
            "monthQuota", "refNameShow", "rate", "merclass", "agentclass", "agentId", "toneRateRemark",
            "tzeroRateRemark", "qq", "mobile"};

    static void register(StubServer s) {
        s.on("SY0003.json", c -> {
            JSONObject u = c.state.users.optJSONObject(c.param("custMobile") == null ? "" : c.param("custMobile"));
            if (u == null || !u.optString("custPwd").equals(c.param("custPwd"))) {
                throw new StubError("用户名或密码错误");
            }
            return userFields(u)
                    .put("token", c.state.newToken(u.getString("custMobile")))
                    .put("sign", State.randomHex(16));
        });
        s.on("SY0037.json", c -> new JSONObject().put("oemInf", c.state.core.getJSONObject("oemInf")));
        s.on("SY0009.json", c -> {
            if (compareVersions(c.state.appVersion, c.param("appVersion")) <= 0) {
                return new JSONObject().put("checkState", "-1");
            }
            JSONObject up = c.state.core.getJSONObject("update");
            return new JSONObject()
                    .put("checkState", up.getString("checkState"))
                    .put("fileDesc", up.getString("fileDesc"))
                    .put("fileUrl", c.server.rootUrl() + "files/" + up.getString("fileName"));
        });
        s.on("SY0004.json", c -> userFields(c.user()));
        s.on("SY0010.json", c -> {
            JSONArray list = c.state.core.getJSONObject("banners").optJSONArray(c.param("pos") == null ? "" : c.param("pos"));
            return new JSONObject().put("imgList", list == null ? new JSONArray() : list);
        });
        s.on("SY0011.json", c -> {
            JSONArray all = c.state.core.getJSONArray("notices");
            List<JSONObject> sorted = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                sorted.add(all.getJSONObject(i));
            }
            // newest first; createDate is yyyyMMddHHmmss
            sorted.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
            return new JSONObject().put("noticeList", new JSONArray(c.page(sorted, 10)));
        });
        s.on("SY0014.json", c -> {
            if (c.param("token") != null) {
                c.state.tokens.remove(c.param("token"));
            }
            return new JSONObject();
        });
        s.on("SY0015.json", c -> {
            // a user with no card record gets a reply without the list (put drops a null)
            return new JSONObject().put("bankCardList", c.user().optJSONArray("bankCardList"));
        });
    }

    static JSONObject userFields(JSONObject u) throws Exception {
        JSONObject r = new JSONObject();
        for (String k : USER_FIELDS) {
            r.put(k, u.has(k) ? u.get(k) : "");
        }
        // the login name is the phone
        r.put("custLogin", u.getString("custMobile"));
        return r;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}

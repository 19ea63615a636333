// Stand-in server: home tab paths — SY0017 brand announcements (newest first), AG0014 the member
// levels' rates of an institution (aId), SY0032 the logged-in user's own rates. Seed data:
// stubs/data/home.json.
package com.zalvidex.pay.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApis {
    static void register(StubServer s) {
        s.on("SY0017.json", c -> {
            JSONArray all = c.state.load("home").getJSONArray("news");
            List<JSONObject> sorted = new ArrayList<JSONObject>();
            for (int i = 0; i < all.length(); i++) {
                sorted.add(all.getJSONObject(i));
            }
            // newest first; newsDate is yyyyMMddHHmmss
            sorted.sort((a, b) -> b.optString("newsDate").compareTo(a.optString("newsDate")));
            return new JSONObject().put("newsList", new JSONArray(sorted));
        });
        s.on("AG0014.json", c -> {
            JSONArray list = c.state.load("home").getJSONObject("levelRates").optJSONArray(String.valueOf(c.param("aId")));
            if (list == null) {
                throw new StubError("机构不存在");
            }
            return new JSONObject().put("LIST", list);
        });
        s.on("SY0032.json", c -> {
            JSONObject u = c.user();
            if (u.optInt("custStatus") != 2 || u.optInt("cardBundingStatus") != 2) {
                throw new StubError("请先完成实名认证和银行卡绑定");
            }
            JSONObject mine = c.state.load("home").getJSONObject("myRates").optJSONObject(u.getString("custMobile"));
            if (mine == null) {
                throw new StubError("未设置费率");
            }
            return mine;
        });
    }
}

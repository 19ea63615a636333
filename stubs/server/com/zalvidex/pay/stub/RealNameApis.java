// Stand-in server: real-name check paths — SY0016 dictionaries by code, SY0012 provinces → cities →
// areas (both read from stubs/data/realname.json), IN0006 identity check and IN0009 full
// authentication (the submission is kept in the user's object, custStatus becomes 1 "under review").
package com.zalvidex.pay.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class RealNameApis {
    /** What IDCardAuthenticationActivity sends to IN0006 (activeCode may be empty: not every brand asks for it). */
    static final String[] IDENTITY_FIELDS = {"cardHandheld", "cardFront", "cardBack", "activeCode", "custName",
            "certificateType", "certificateNo", "provinceId", "cityId", "regionId"};
    /** What UserAuthenticationActivity sends to IN0009. */
    static final String[] AUTH_FIELDS = {"cardHandheld", "cardFront", "cardBack", "bankFront", "activeCode",
            "custName", "certificateType", "certificateNo", "provinceId", "cityId", "regionId", "cardNo",
            "bankcode", "bankType", "operType"};

    static void register(StubServer s) {
        s.on("SY0016.json", c -> {
            JSONArray list = c.state.load("realname").getJSONObject("dicts").optJSONArray(String.valueOf(c.param("code")));
            if (list == null) {
                throw new StubError("没有该字典");
            }
            return new JSONObject().put("dictList", list);
        });
        s.on("SY0012.json", c -> new JSONObject().put("province", c.state.load("realname").getJSONArray("province")));
        s.on("IN0006.json", c -> {
            JSONObject u = c.user();
            JSONObject sub = submission(c, IDENTITY_FIELDS);
            u.put("identityCheck", sub);
            u.put("custStatus", 1);
            return new JSONObject();
        });
        s.on("IN0009.json", c -> {
            JSONObject u = c.user();
            JSONObject sub = submission(c, AUTH_FIELDS);
            if (!inDict(c.state.load("realname").getJSONObject("dicts").getJSONArray("YBBANKTYPE"), sub.getString("bankType"))) {
                throw new StubError("开户银行不存在");
            }
            u.put("authInfo", sub);
            u.put("custStatus", 1);
            u.put("cardBundingStatus", 1);
            return new JSONObject();
        });
    }

    /** The fields as a JSONObject; a missing (or, apart from activeCode, empty) one is refused. */
    private static JSONObject submission(Call c, String[] fields) throws Exception {
        JSONObject sub = new JSONObject();
        for (String f : fields) {
            String v = c.param(f);
            if (v == null || (v.isEmpty() && !f.equals("activeCode"))) {
                throw new StubError("缺少参数" + f);
            }
            sub.put(f, v);
        }
        if (!"01".equals(sub.getString("certificateType"))) {
            throw new StubError("证件类型错误");
        }
        if (!regionExists(c.state.load("realname").getJSONArray("province"), sub)) {
            throw new StubError("所在地区不存在");
        }
        return sub;
    }

    private static boolean regionExists(JSONArray provinces, JSONObject sub) throws Exception {
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            if (!p.getString("provId").equals(sub.getString("provinceId"))) {
                continue;
            }
            JSONArray cities = p.getJSONArray("cityList");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject city = cities.getJSONObject(j);
                if (city.getString("cityId").equals(sub.getString("cityId"))) {
                    JSONArray areas = city.getJSONArray("areaList");
                    for (int k = 0; k < areas.length(); k++) {
                        if (areas.getJSONObject(k).getString("areaId").equals(sub.getString("regionId"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** The app sends the bank's name as shown in the drop-down. */
    private static boolean inDict(JSONArray dict, String name) throws Exception {
        for (int i = 0; i < dict.length(); i++) {
            if (dict.getJSONObject(i).getString("dictName").equals(name)) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in server: real-name check paths — SY0016 dictionaries by code, SY0012 provinces → cities →
// areas (both read from stubs/data/realname.json).
package com.zalvidex.pay.stub;

import org.json.JSONArray;
import org.json.JSONObject;

class RealNameApis {
    static void register(StubServer s) {
        s.on("SY0016.json", c -> {
            JSONArray list = c.state.load("realname").getJSONObject("dicts").optJSONArray(String.valueOf(c.param("code")));
            if (list == null) {
                throw new StubError("没有该字典");
            }
            return new JSONObject().put("dictList", list);
        });
        s.on("SY0012.json", c -> new JSONObject().put("province", c.state.load("realname").getJSONArray("province")));
    }
}

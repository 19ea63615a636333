// Stand-in server: agent paths — AG0002 totals, AG0003 promotion code with levels, cities and the
// dst/st list, AG0004 an applicant's entry data, AG0005 store opening (settlement template),
// AG0006 sub-merchant opening (agent level, cities), AG0009 sub-agents with merchant counts.
// Seed: stubs/data/agent.json. The logged-in agent's data is copied into its user object ("agent")
// on first use, so reset() puts it back; opened accounts are added to its merchants there.
package com.zalvidex.pay.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AgentApis {
    /** What AgentOpenCountActivity sends with every opening besides the code and the choice. */
    static final String[] OPEN_FIELDS = {"logonName", "agentName", "logonPwd", "legalIdentityNo", "moblieNo",
            "address", "issnam", "issno", "bankpayusernm", "bankpayacno", "openCustId", "contractStrDate",
            "contractEndDate"};

    static void register(StubServer s) {
        s.on("AG0002.json", c -> {
            JSONObject a = agent(c);
            JSONArray merchants = a.getJSONArray("merchants");
            BigDecimal amt = BigDecimal.ZERO;
            for (int i = 0; i < merchants.length(); i++) {
                amt = amt.add(new BigDecimal(merchants.getJSONObject(i).getString("amt")));
            }
            return new JSONObject()
                    .put("ALLAMT", amt.setScale(2).toPlainString())
                    .put("ALLCOUNT", String.valueOf(merchants.length()))
                    .put("RATE", c.user().optString("rate"))
                    .put("LEVEL", a.optString("LEVEL"));
        });
        s.on("AG0003.json", c -> {
            JSONObject a = agent(c);
            JSONObject r = new JSONObject()
                    .put("code", a.getString("code"))
                    .put("levelList", a.getJSONArray("levelList"))
                    .put("areaList", a.getJSONArray("areaList"));
            return a.has("dstList") ? r.put("dstList", a.getJSONArray("dstList")) : r.put("stList", a.getJSONArray("stList"));
        });
        s.on("AG0004.json", c -> {
            JSONObject a = agent(c);
            String mobile = c.param("mobile") == null ? "" : c.param("mobile");
            JSONObject ap = c.state.load("agent").getJSONObject("applicants").optJSONObject(mobile);
            if (ap == null) {
                throw new StubError("未找到该手机号的进件信息");
            }
            if (opened(a, ap.getString("custId"))) {
                throw new StubError("该用户已开户");
            }
            return ap;
        });
        s.on("AG0005.json", c -> {
            JSONObject a = agent(c);
            if (!a.has("stList")) {
                throw new StubError("无门店开通权限");
            }
            JSONObject ap = opening(c, a);
            if (find(a.getJSONArray("stList"), "id", c.param("sharTemplateId")) == null) {
                throw new StubError("结算模板不存在");
            }
            JSONObject m = merchant(ap, c);
            m.put("sharTemplateId", c.param("sharTemplateId"));
            a.getJSONArray("merchants").put(m);
            return new JSONObject();
        });
        s.on("AG0006.json", c -> {
            JSONObject a = agent(c);
            if (!a.has("dstList")) {
                throw new StubError("无子商户开通权限");
            }
            JSONObject ap = opening(c, a);
            JSONObject level = find(a.getJSONArray("levelList"), "levelId", c.param("agentLevel"));
            if (level == null) {
                throw new StubError("代理商等级不存在");
            }
            if (!level.getString("templateId").equals(c.param("lowerSharTemplateId"))) {
                throw new StubError("结算模板与等级不符");
            }
            JSONArray areas = new JSONArray();
            if ("2".equals(level.getString("orderId"))) {
                // the app sends the city ids each followed by a comma: "1101,3101,"
                for (String id : String.valueOf(c.param("areas")).split(",")) {
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (find(a.getJSONArray("areaList"), "cityId", id) == null) {
                        throw new StubError("开户城市不存在");
                    }
                    areas.put(id);
                }
                if (areas.length() == 0) {
                    throw new StubError("开户城市不能为空");
                }
            }
            JSONObject m = merchant(ap, c);
            m.put("agentLevel", level.getString("levelId")).put("areas", areas);
            a.getJSONArray("merchants").put(m);
            // the opened account is an agent of the chosen level under this one
            a.getJSONArray("subAgents").put(new JSONObject()
                    .put("agentName", ap.getString("agentName"))
                    .put("LEVEL", level.getString("name"))
                    .put("merchants", new JSONArray()));
            return new JSONObject();
        });
        s.on("AG0009.json", c -> {
            JSONArray subs = agent(c).getJSONArray("subAgents");
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (int i = 0; i < subs.length(); i++) {
                all.add(subs.getJSONObject(i));
            }
            JSONArray page = new JSONArray();
            for (JSONObject sub : c.page(all, 15)) {
                JSONArray ms = sub.getJSONArray("merchants");
                int auth = 0;
                for (int j = 0; j < ms.length(); j++) {
                    if ("2".equals(ms.getJSONObject(j).getString("custStatus"))) {
                        auth++;
                    }
                }
                page.put(new JSONObject()
                        .put("agentName", sub.getString("agentName"))
                        .put("LEVEL", sub.getString("LEVEL"))
                        .put("authCount", String.valueOf(auth))
                        .put("noauthCount", String.valueOf(ms.length() - auth)));
            }
            return new JSONObject().put("LIST", page);
        });
    }

    /** The logged-in agent's data; the agentId sent must be its own. */
    private static JSONObject agent(Call c) throws Exception {
        JSONObject u = c.user();
        String agentId = u.optString("agentId");
        if (agentId.isEmpty() || !agentId.equals(c.param("agentId"))) {
            throw new StubError("代理商信息有误");
        }
        if (!u.has("agent")) {
            JSONObject a = c.state.load("agent").getJSONObject("agents").optJSONObject(agentId);
            if (a == null) {
                throw new StubError("代理商信息有误");
            }
            u.put("agent", a);
        }
        return u.getJSONObject("agent");
    }

    /** Checks what both openings share: the code, the entry fields and the applicant; returns the applicant. */
    private static JSONObject opening(Call c, JSONObject a) throws Exception {
        if (!a.getString("code").equals(c.param("activeCode"))) {
            throw new StubError("推广码无效");
        }
        for (String f : OPEN_FIELDS) {
            if (c.param(f) == null || c.param(f).isEmpty()) {
                throw new StubError("缺少参数" + f);
            }
        }
        JSONObject ap = c.state.load("agent").getJSONObject("applicants").optJSONObject(c.param("moblieNo"));
        if (ap == null || !ap.getString("custId").equals(c.param("openCustId"))) {
            throw new StubError("进件信息不存在");
        }
        if (opened(a, ap.getString("custId"))) {
            throw new StubError("该用户已开户");
        }
        return ap;
    }

    /** The new merchant record of an opened account. */
    private static JSONObject merchant(JSONObject ap, Call c) throws Exception {
        return new JSONObject()
                .put("custId", ap.getString("custId"))
                .put("name", c.param("agentName"))
                .put("mobile", c.param("moblieNo"))
                .put("custStatus", ap.getString("custStatus"))
                .put("amt", "0.00")
                .put("contractStrDate", c.param("contractStrDate"))
                .put("contractEndDate", c.param("contractEndDate"));
    }

    private static boolean opened(JSONObject a, String custId) throws Exception {
        return find(a.getJSONArray("merchants"), "custId", custId) != null;
    }

    private static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }
}

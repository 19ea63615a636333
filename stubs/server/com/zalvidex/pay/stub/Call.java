// Stand-in server: one request as an Api sees it (parameters, state, server).
package com.zalvidex.pay.stub;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Call {
    public final Map<String, String> params;
    public final State state;
    public final StubServer server;

    Call(Map<String, String> params, State state, StubServer server) {
        this.params = params;
        this.state = state;
        this.server = server;
    }

    /** The parameter, or null if the request did not send it. */
    public String param(String name) {
        return params.get(name);
    }

    /** The user the "token" parameter belongs to. */
    public JSONObject user() {
        String phone = param("token") == null ? null : state.tokens.get(param("token"));
        JSONObject u = phone == null ? null : state.users.optJSONObject(phone);
        if (u == null) {
            throw new StubError("请先登录");
        }
        return u;
    }

    /** The rows a paged request asks for: from "start" (default 0), "pageSize" rows (default size). */
    public <T> List<T> page(List<T> rows, int size) {
        int start = param("start") == null ? 0 : Integer.parseInt(param("start"));
        int n = param("pageSize") == null ? size : Integer.parseInt(param("pageSize"));
        return rows.subList(Math.min(start, rows.size()), Math.min(start + n, rows.size()));
    }
}

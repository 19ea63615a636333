// Stand-in server: account paths — SY0001 makes a verify code for a phone (no SMS: it is logged and
// kept in State.verifyCodes), SY0013 checks it, IN0005 registers, SY0005 changes the password (with the
// old one when logged in, or with the verify code for a forgotten password). New users start from
// stubs/data/account.json.
package com.zalvidex.pay.stub;

import java.util.Iterator;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;

class AccountApis {
    static void register(StubServer s) {
        // type "0" = register (the phone must be new), "1" = forgotten password (it must exist)
        s.on("SY0001.json", c -> {
            String phone = c.param("custMobile");
            if (phone == null || phone.isEmpty()) {
                throw new StubError("请输入手机号");
            }
            boolean known = c.state.users.has(phone);
            if ("0".equals(c.param("type")) && known) {
                throw new StubError("该手机号已注册");
            }
            if ("1".equals(c.param("type")) && !known) {
                throw new StubError("该手机号未注册");
            }
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            c.state.verifyCodes.put(phone, code);
            System.out.println("[stub] SY0001 verify code for " + phone + ": " + code);
            return new JSONObject();
        });
        s.on("SY0013.json", c -> {
            checkCode(c);
            return new JSONObject();
        });
        s.on("IN0005.json", c -> {
            String phone = checkCode(c);
            if (c.state.users.has(phone)) {
                throw new StubError("该手机号已注册");
            }
            JSONObject u = c.state.load("account").getJSONObject("newUser");
            int maxId = 10000;
            for (Iterator<String> it = c.state.users.keys(); it.hasNext(); ) {
                maxId = Math.max(maxId, c.state.users.getJSONObject(it.next()).optInt("custId"));
            }
            u.put("custMobile", phone).put("custPwd", c.param("custPwd")).put("custId", String.valueOf(maxId + 1));
            c.state.users.put(phone, u);
            c.state.verifyCodes.remove(phone);
            return new JSONObject();
        });
        s.on("SY0005.json", c -> {
            JSONObject u;
            if (c.param("verifyCode") != null) {
                String phone = checkCode(c);
                u = c.state.users.optJSONObject(phone);
                if (u == null) {
                    throw new StubError("该手机号未注册");
                }
                c.state.verifyCodes.remove(phone);
            } else {
                u = c.user();
                if (!u.optString("custPwd").equals(c.param("custPwd"))) {
                    throw new StubError("原密码错误");
                }
            }
            u.put("custPwd", c.param("custNewPwd"));
            return new JSONObject();
        });
    }

    /** The phone, when its verifyCode is the one SY0001 sent it. */
    private static String checkCode(Call c) {
        String phone = c.param("custMobile");
        String code = phone == null ? null : c.state.verifyCodes.get(phone);
        if (code == null || !code.equals(c.param("verifyCode"))) {
            throw new StubError("验证码错误");
        }
        return phone;
    }
}

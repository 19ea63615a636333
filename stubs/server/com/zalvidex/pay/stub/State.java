// Stand-in server: the in-memory state, seeded from the data files in stubs/data/.
package com.zalvidex.pay.stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class State {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Users keyed by phone (custMobile); seeded from users.json. */
    public JSONObject users;
    /** Login token → phone. */
    public Map<String, String> tokens;
    /** core.json: oemInf, update, banners (by pos), notices. */
    public JSONObject core;
    /** The app version the server holds (SY0009 offers an update when it is newer than the caller's). */
    public String appVersion;
    /** Verify codes sent (SY0001), phone → code; IN0005 and SY0005 use them up. */
    public Map<String, String> verifyCodes;

    State() {
        seed();
    }

    /** Puts everything back to the data files. */
    void seed() {
        users = load("users");
        tokens = new HashMap<String, String>();
        verifyCodes = new HashMap<String, String>();
        core = load("core");
        appVersion = core.optJSONObject("update").optString("version");
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    /** A fresh copy of stubs/data/NAME.json. */
    public JSONObject load(String name) {
        try {
            return new JSONObject(new String(Files.readAllBytes(dataDir().resolve(name + ".json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(name + ".json: " + e.getMessage(), e);
        }
    }

    /** Logs the phone in: a new random token that maps to it. */
    public String newToken(String phone) {
        String token = randomHex(16);
        tokens.put(token, phone);
        return token;
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}

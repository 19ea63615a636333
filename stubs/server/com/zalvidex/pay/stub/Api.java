// Stand-in server: one transaction handler (returns the REP_BODY fields; StubServer adds RSPCOD/RSPMSG).
package com.zalvidex.pay.stub;

import org.json.JSONObject;

public interface Api {
    JSONObject handle(Call c) throws Exception;
}

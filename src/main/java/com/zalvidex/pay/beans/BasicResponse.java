/*
 * The constructor parses the reply body as UTF-8 JSON. getResult must then be called to pick out
 * REP_BODY before any accessor, because every accessor reads jsonBody, which is null until then.
 */
package com.zalvidex.pay.beans;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A server reply: {"REP_BODY":{"RSPCOD":"000000","RSPMSG":"...", ...fields}}. RSPCOD "000000" is
 * success; otherwise RSPMSG says why.
 */
public class BasicResponse {

	private JSONObject json;
	private JSONObject jsonBody;

	/** Throws JSONException when the body is not a JSON object. */
	public BasicResponse(byte[] body) throws JSONException {
		json = new JSONObject(new String(body, Charset.forName("UTF-8")));
	}

	/** Takes out REP_BODY; throws JSONException when it is missing. */
	public BasicResponse getResult() throws JSONException {
		// Returns this so the calls chain, as in new BasicResponse(bytes).getResult().isSuccess().
		jsonBody = json.getJSONObject("REP_BODY");
		return this;
	}

	public boolean isSuccess() {
		// optString yields an empty string for a missing key, so a body without RSPCOD counts as a
		// failure.
		return "000000".equals(jsonBody.optString("RSPCOD"));
	}

	public JSONObject getJsonBody() {
		return jsonBody;
	}

	public String getRSPMSG() {
		return jsonBody.optString("RSPMSG");
	}

	/**
	 * Like getRSPMSG and getToken, returns an empty string when the key is absent.
	 */
	public String getSign() {
		return jsonBody.optString("sign");
	}

	public String getToken() {
		return jsonBody.optString("token");
	}
}

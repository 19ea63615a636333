package com.zalvidex.pay.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;

import java.util.HashMap;

/**
 * One shared AsyncHttpClient. Paths are relative to Urls.ROOT_URL; the answer is delivered to the
 * handler on the thread that posted.
 */
public class MyHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Posts params as a form to Urls.ROOT_URL + path. Once the user is logged in the session token
	 * is added as the parameter "token". Null values are left out.
	 */
	public static void post(Context context, String path, HashMap<String, String> params,
			AsyncHttpResponseHandler handler) {
		RequestParams requestParams = new RequestParams(params);
		if (User.login) {
			requestParams.put("token", User.token);
		}
		client.post(context, Urls.ROOT_URL + path, requestParams, handler);
	}

	/**
	 * Cancels the requests that were posted with this context, running or waiting.
	 */
	public static void cancleRequest(Context context) {
		client.cancelRequests(context, true);
	}
}

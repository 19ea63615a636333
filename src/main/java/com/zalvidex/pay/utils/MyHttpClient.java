/*
 * Wraps a single static loopj AsyncHttpClient: post builds form params, adds the session token
 * from User's static fields and prefixes the root URL, and cancleRequest stops everything tied to
 * a context. Requests are grouped by the Context passed to post, and that is what cancleRequest
 * matches on.
 */
package com.zalvidex.pay.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * One shared AsyncHttpClient. Paths are relative to Urls.ROOT_URL; the answer is delivered to the
 * handler on the thread that posted.
 */
public class MyHttpClient {

	/**
	 * Each request runs in its own HttpContext over the client's shared one: httpclient keeps the
	 * request's connection in the context, and overlapping requests in one shared context read
	 * each other's connection, failing once the other request has released it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext shared,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			// The new context falls back to the shared one's attributes but keeps its own writes
			// local, so the shared settings still apply to every request.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(shared), request, contentType,
					handler, context);
		}
	};

	/**
	 * Posts params as a form to Urls.ROOT_URL + path. Once the user is logged in the session token
	 * is added as the parameter "token". Null values are left out.
	 */
	public static void post(Context context, String path, HashMap<String, String> params,
			AsyncHttpResponseHandler handler) {
		RequestParams requestParams = new RequestParams(params);
		// User.login and User.token are read at each call, so a request posted before login
		// carries no token.
		if (User.login) {
			requestParams.put("token", User.token);
		}
		client.post(context, Urls.ROOT_URL + path, requestParams, handler);
	}

	/**
	 * Cancels the requests that were posted with this context, running or waiting.
	 */
	public static void cancleRequest(Context context) {
		// true also interrupts requests already running.
		client.cancelRequests(context, true);
	}
}

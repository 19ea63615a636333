/*
 * Hosts a WebView that opens a fixed mall home page, with a header title taken from the platform
 * brand. Each finished page swaps the header buttons: at the home address only the share button
 * shows, and elsewhere only the back button shows. A loading dialog is raised in init and
 * dismissed when the first page finishes. Page scripts can call a bridge named cyd, and its calls
 * are posted to mHandler.
 */
package com.zalvidex.pay.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.ShowFragmentActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserFragment extends BaseFragment implements View.OnClickListener {

	private View layoutView;
	private WebView browser;
	private ImageView ivLeft;
	private ImageView ivRight;
	private String url;
	private Context mContext;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, and bridge
	 * calls are queued onto that thread.
	 */
	private Handler mHandler = new Handler();
	private TextView header;

	public static BaseFragment newInstance() {
		return new BrowserFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_browser, container,
				false);
		init();
		return layoutView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * True only between init showing the loading dialog and the first finished page, so later page
	 * loads never dismiss a dialog twice.
	 */
	boolean isshow = false;

	/**
	 * NewApi is suppressed for setMediaPlaybackRequiresUserGesture, which older platform levels
	 * lack.
	 */
	@SuppressLint("NewApi")
	private void init() {
		ivLeft = (ImageView) layoutView.findViewById(R.id.ivLeft);
		ivRight = (ImageView) layoutView.findViewById(R.id.ivRight);
		header = (TextView) layoutView.findViewById(R.id.header);
		header.setText(MApplication.getInstance().platformInf
				.getBrand());

		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);

		showLoadingDialog();
		isshow = true;

		browser = (WebView) layoutView.findViewById(R.id.browser);
		// 设置属性
		WebSettings webSettings = browser.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setMediaPlaybackRequiresUserGesture(true);
		webSettings.setDomStorageEnabled(true);
		// 与js交互
		browser.addJavascriptInterface(new JavaScriptInterface(getActivity()),
				"cyd");
		browser.loadUrl("http://mall.example/");
		browser.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling stops any page whose certificate fails, instead of loading it anyway.
				handler.cancel();

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This is an exact string match, so the home address with a query string or
				// without its trailing slash counts as "elsewhere" and shows the back button.
				if (url.equals("http://mall.example/")) {
					ivLeft.setVisibility(View.GONE);
					ivRight.setVisibility(View.VISIBLE);
				} else {
					ivLeft.setVisibility(View.VISIBLE);
					ivRight.setVisibility(View.GONE);
				}
				if (isshow) {
					isshow = false;
					dismissLoadingDialog();
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 非 http/https 链接不加载
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					// Returning true consumes links with other schemes, so the WebView never tries
					// to load them.
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			browser.goBack();
			break;
		case R.id.ivRight:
			String shareUrl;
			// A configured share URL ending in "tId=" is waiting for a value, so User.uId is
			// appended to complete it; any other URL is shared unchanged.
			if (MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")) {
				shareUrl = MApplication.getInstance().platformInf.getShareUrl()
						+ User.uId;
			} else {
				shareUrl = MApplication.getInstance().platformInf.getShareUrl();
			}
			Utils.showShare(getActivity(),
					MApplication.getInstance().platformInf.getShareTitle(),
					MApplication.getInstance().platformInf.getShare(), shareUrl, null,
					false);
			break;
		}
	}

	public void goBack() {
		// Lets the host step the WebView back a page, the same as the left header button.
		browser.goBack();
	}

	final class JavaScriptInterface {

		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Open the main screen from the web page */
		@JavascriptInterface
		public void home() {
			// Bridge methods are called on a WebView worker thread, so the activity start is
			// posted to mHandler.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(getActivity(),
							ShowFragmentActivity.class);
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void toast(final String msg) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The page's text is shown as a toast after being posted through mHandler,
					// like home().
					T.ss(msg);
				}
			});
		}
	}
}

/*
 * Shows six fee rates (T1 and T0 for the unionpay, wxpay and alipay channels) either for the
 * signed-in user or for a chosen customer tier. At start, and on the "mine" tab, it picks a
 * source. When User.uStatus and User.cardBundingStatus are both 2, it posts SY0032.json and
 * setData fills the fields from flat keys. Otherwise it posts AG0014.json and setListData keeps
 * only the LIST entries whose "cust" equals the shared type field. Because of this, type must be
 * assigned before each loadMerChantRate call. Each request shows the loading dialog in onStart and
 * dismisses it in onFinish.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroEarnRateActivity extends BaseActivity implements View.OnClickListener {
	private TextView unionpay_rate_t1;
	private TextView unionpay_rate_t0;
	private TextView wx_rate_t1;
	private TextView wx_rate_t0;
	private TextView alipay_rate_t0;
	private TextView alipay_rate_t1;
	// customer level code matched against "cust": "00", "01", "02"
	private String type="";
	/**
	 * Order matters: switchStatus(which) highlights ids[which], so index 0 is the "mine" label and
	 * 1 to 3 are the tier labels that set type to "00", "01" and "02".
	 */
	private int[] ids=new int[]{R.id.mine,R.id.level1,R.id.level2,R.id.level3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microeran_rate);
		initView();
		// Both statuses must equal 2 to show the user's own rates; any other combination falls
		// back to the first tier, "00".
		if(User.uStatus==2&&User.cardBundingStatus==2){
			loadMyRate();	
		}else{
			type="00";
			loadMerChantRate();
		}
	}
	private void loadMyRate() {
		String aid = MApplication.getInstance().platformInf.getClientId();
		// A null, empty, whitespace-only or literal "null" client id is sent as "0", so the aId
		// parameter is never blank.
		if(aid==null||aid.equals("")||aid.equals("null")||aid.trim().length()==0){
			aid = "0";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aId", aid);
		MyHttpClient.post(this, "SY0032.json", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A null body or a JSONException leaves all six fields with whatever text they
				// already had; a non-success result only shows RSPMSG as a toast.
				if (responseBody != null) {
					Logger.json(new String(responseBody));
					try {
						BasicResponse response = new BasicResponse(responseBody)
								.getResult();
						if (response.isSuccess()) {
							JSONObject obj = response.getJsonBody();
							setData(obj);

						} else {
							T.ss(response.getRSPMSG());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
		});
	}
	
	private void loadMerChantRate() {
		String aid = MApplication.getInstance().platformInf.getClientId();
		if(aid==null||aid.equals("")||aid.equals("null")||aid.trim().length()==0){
			aid = "0";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("aId", aid);
		MyHttpClient.post(this, "AG0014.json", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null) {
					Logger.json(new String(responseBody));
					try {
						BasicResponse response = new BasicResponse(responseBody)
								.getResult();
						// The body is read before the success check, and a missing or non-array
						// "LIST" throws JSONException inside getJSONArray, which the catch below
						// absorbs without touching the views.
						JSONObject body=response.getJsonBody();
						if (response.isSuccess()) {
							JSONArray list=body.getJSONArray("LIST");
							setListData(list);
						}else{
							T.ss(response.getRSPMSG());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
			}
		});
	}

	
	
	/**
	 * Walks every LIST entry in order and writes a matching entry's rates to the fields of its
	 * payChannel. If two entries match the same channel, the later one wins. A channel with no
	 * match keeps its earlier text. type is read when the response arrives, so after quick tab
	 * switches the tier shown is the last one tapped.
	 */
	protected void setListData(JSONArray list) {
		// "0.00" forces at least one integer digit and exactly two decimals, so 0.5 prints as
		// "0.50".
		DecimalFormat format=new DecimalFormat("0.00");
		try {
			for(int i=0;i<list.length();i++){
				JSONObject  obj=list.getJSONObject(i);
				// Entries for other tiers are skipped entirely; optString yields "" when "cust" is
				// absent.
				if(obj.optString("cust").equals(type)){
					if(obj.optString("payChannel").equals("unionpay")){
						// A missing key blanks the field. A present value is divided by 100 before
						// formatting, e.g. "35" becomes 0.35 and shows "0.35%".
						if(obj.has("rate")){
							unionpay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							unionpay_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							unionpay_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							unionpay_rate_t0.setText("");
						}
					}
					// Channel names are compared exactly, so an entry with any other payChannel
					// value changes nothing.
					if(obj.optString("payChannel").equals("wxpay")){
						if(obj.has("rate")){
							wx_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							wx_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							wx_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							wx_rate_t0.setText("");
						}
					}
					if(obj.optString("payChannel").equals("alipay")){
						if(obj.has("rate")){
							alipay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							alipay_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							alipay_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							alipay_rate_t0.setText("");
						}
					}		
				}else if(obj.optString("cust").equals(this.type)){
					if(obj.optString("payChannel").equals("unionpay")){
						if(obj.has("rate")){
							unionpay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							unionpay_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							unionpay_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							unionpay_rate_t0.setText("");
						}
					}
					if(obj.optString("payChannel").equals("wxpay")){
						if(obj.has("rate")){
							wx_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							wx_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							wx_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							wx_rate_t0.setText("");
						}
					}
					if(obj.optString("payChannel").equals("alipay")){
						if(obj.has("rate")){
							alipay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							alipay_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							alipay_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							alipay_rate_t0.setText("");
						}
					}
				}else if(obj.optString("cust").equals(this.type)){
					if(obj.optString("payChannel").equals("unionpay")){
						if(obj.has("rate")){
							unionpay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							unionpay_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							unionpay_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							unionpay_rate_t0.setText("");
						}
					}
					if(obj.optString("payChannel").equals("wxpay")){
						if(obj.has("rate")){
							wx_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							wx_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							wx_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							wx_rate_t0.setText("");
						}
					}
					if(obj.optString("payChannel").equals("alipay")){
						if(obj.has("rate")){
							alipay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rate"))/100)+"%");
						}else{
							alipay_rate_t1.setText("");
						}
						if(obj.has("rateT0")){
							alipay_rate_t0.setText(format.format(Double.valueOf(obj.optString("rateT0"))/100)+"%");
						}else{
							alipay_rate_t0.setText("");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Unlike setListData, values are shown as sent with no division by 100, e.g. "0.6" becomes
	 * "0.60%". All six keys are expected to hold numeric strings.
	 */
	protected void setData(JSONObject obj) {
		DecimalFormat format=new DecimalFormat("0.00");
		wx_rate_t1.setText(format.format(Double.valueOf(obj.optString("rateWx")))+"%");
		wx_rate_t0.setText(format.format(Double.valueOf(obj.optString("t0rateWx")))+"%");
		unionpay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rateUnion")))+"%");
		unionpay_rate_t0.setText(format.format(Double.valueOf(obj.optString("t0rateUnion")))+"%");
		alipay_rate_t1.setText(format.format(Double.valueOf(obj.optString("rateAli")))+"%");
		alipay_rate_t0.setText(format.format(Double.valueOf(obj.optString("t0rateAli")))+"%");
	}

	private void initView() {
		// The header is only ever made visible here, never hidden, so with "show" false it keeps
		// the visibility the layout gives it; a missing extra counts as true.
		boolean isShow = getIntent().getBooleanExtra("show", true);
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
		if (isShow) {
			header.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.mine_ll).setOnClickListener(this);
		findViewById(R.id.level1_ll).setOnClickListener(this);
		findViewById(R.id.level2_ll).setOnClickListener(this);
		findViewById(R.id.level3_ll).setOnClickListener(this);
		findViewById(R.id.rate).setOnClickListener(this);
		wx_rate_t1 = (TextView) findViewById(R.id.wx_rate_t1);
		wx_rate_t0 = (TextView) findViewById(R.id.wx_rate_t0);
		unionpay_rate_t1 = (TextView) findViewById(R.id.unionpay_rate_t1);
		unionpay_rate_t0 = (TextView) findViewById(R.id.unionpay_rate_t0);
		alipay_rate_t1 = (TextView) findViewById(R.id.alipay_rate_t1);
		alipay_rate_t0 = (TextView) findViewById(R.id.alipay_rate_t0);
		TextView level1 = (TextView) findViewById(R.id.level1);
		TextView level2 = (TextView) findViewById(R.id.level2);
		TextView level3 = (TextView) findViewById(R.id.level3);
		
		
		
		// Tier label texts come from the shared platform info; the level TextViews are also the
		// highlight targets in ids.
		level1.setText(MApplication.getInstance().platformInf.getLevel1());
		level2.setText(MApplication.getInstance().platformInf.getLevel2());
		level3.setText(MApplication.getInstance().platformInf.getLevel3());
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.back) {
			finish();
		} else if (viewId == R.id.mine_ll) {
			// Highlights the "mine" label, then repeats the same source choice made in onCreate.
			switchStatus(0);
			if(User.uStatus==2&&User.cardBundingStatus==2){
				loadMyRate();	
			}else{
				type="00";
				loadMerChantRate();
			}
		} else if (viewId == R.id.level1_ll) {
			// type is assigned before the request because setListData compares against it when the
			// response comes back.
			type="00";
			switchStatus(1);
			loadMerChantRate();
		} else if (viewId == R.id.level2_ll) {
			// Second tier: entries with "cust" equal to "01" are shown.
			type="01";
			switchStatus(2);
			loadMerChantRate();
		} else if (viewId == R.id.level3_ll) {
			type="02";
			switchStatus(3);
			loadMerChantRate();
		} else if (viewId == R.id.rate) {
			String shareUrl = null;
			// A share URL ending in "tId=" gets the user id appended, e.g. "…tId=" plus uId 57
			// gives "…tId=57"; any other URL is shared unchanged.
			if (MApplication.getInstance().platformInf.getShareUrl()
					.endsWith("tId=")) {
				shareUrl = MApplication.getInstance().platformInf.getShareUrl()
						+ User.uId;
			} else {
				shareUrl = MApplication.getInstance().platformInf.getShareUrl();
			}
			Utils.showShare(this,
					MApplication.getInstance().platformInf.getShareTitle(),
					MApplication.getInstance().platformInf.getShare(), shareUrl,
					null, false);
		}
	}

	/**
	 * Greys all four labels with font_sub and gives only ids[which] the text_color_withdrawa
	 * colour; a value outside 0 to 3 would leave every label grey.
	 */
	private void switchStatus(int which) {
		
		for(int i=0;i<ids.length;i++){
			int color=R.color.font_sub;
			if(which==i){
				color=R.color.text_color_withdrawa;
			}
			((TextView) findViewById(ids[i])).setTextColor(getResources().getColor(color));	
		}
	}
}

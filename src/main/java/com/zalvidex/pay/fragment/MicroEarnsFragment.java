/*
 * Shows the user's earnings page. On every resume it posts two requests: SY0022.json for the
 * account balance and SY0018.json for merchant contribution counts. It then writes the JSON
 * results into the text views bound in initView. The balance string and the direct-merchant count
 * are also kept in fields, so the click handler can pass them as intent extras to the withdrawal
 * and upgrade screens. The other rows open a share sheet or start their screen.
 */
package com.zalvidex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.ContributionActivity;
import com.zalvidex.pay.activity.ContributionDetailActivity;
import com.zalvidex.pay.activity.MerChantActivity;
import com.zalvidex.pay.activity.MicroEarnRateActivity;
import com.zalvidex.pay.activity.UpgradeActivity;
import com.zalvidex.pay.activity.WithdrawaActivity;
import com.zalvidex.pay.activity.WithdrawaRecordActivtiy;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroEarnsFragment extends BaseFragment implements View.OnClickListener{
    private View layoutView;
    private TextView earningAmt;
    /**
     * Stays "" until an SY0018 response succeeds, so tapping the upgrade row before then passes an
     * empty string.
     */
    private String dirMerCount="";
    private TextView all_amt_text,all_merchant_text,certification_text,un_certification_text;
    /**
     * Balance as returned by SY0022, without the currency sign. It is "" until that call succeeds,
     * and it is the value handed to the withdrawal screen.
     */
    private String  amt="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_microearn, container,false);
		// The TextView fields must be bound before the view is returned, because the requests
		// started in onResume write into them from their callbacks.
		initView();
		return layoutView;
	}
    private void initView() {
    	layoutView.findViewById(R.id.share).setOnClickListener(this);
    	layoutView.findViewById(R.id.trading_recrods).setOnClickListener(this);
    	layoutView.findViewById(R.id.revenue_detail).setOnClickListener(this);
    	layoutView.findViewById(R.id.withdrawa_text).setOnClickListener(this);
    	layoutView.findViewById(R.id.upgrade_ll).setOnClickListener(this);
    	layoutView.findViewById(R.id.rate_ll).setOnClickListener(this);
    	layoutView.findViewById(R.id.merchant_ll).setOnClickListener(this);
    	layoutView.findViewById(R.id.image_share).setOnClickListener(this);
    	layoutView.findViewById(R.id.un_certification_ll).setOnClickListener(this);
		earningAmt=(TextView) layoutView.findViewById(R.id.earningAmt);
		all_amt_text=(TextView) layoutView.findViewById(R.id.all_amt_text);
		all_merchant_text=(TextView) layoutView.findViewById(R.id.all_merchant_text);
		certification_text=(TextView) layoutView.findViewById(R.id.certification_text);
		un_certification_text=(TextView) layoutView.findViewById(R.id.un_certification_text);
	}
    @Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onCreateView refreshes the figures each time the user comes
		// back from one of the screens this fragment opens.
		loadData();
	}
    private void loadData() {
    	 // The two requests are started one after the other without waiting, so their responses
    	 // may arrive in either order; each one touches only its own views and field.
    	 initGetMyMerChant();
    	 initMerchantContributionData();
	}
    /**
     * 获取账户信息
     */
    private void initGetMyMerChant() {
		HashMap<String, String> params = new HashMap<String, String>();
		   MyHttpClient.post(getActivity(), "SY0022.json", params,
				   new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse rsp = new BasicResponse(responseBody).getResult();
							JSONObject json = rsp.getJsonBody();
							if (rsp.isSuccess()) {
						      // optString yields "" when acBal is absent, in which case the label
						      // shows only "￥".
						      amt= json.optString("acBal").toString();
							  // For example, an acBal of "12.50" is displayed as "￥12.50".
							  earningAmt.setText("￥"+amt);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
						networkError(statusCode, error);
					}
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
  /**
   * 商户贡献明细
   */
  private void initMerchantContributionData() {
		HashMap<String, String> params = new HashMap<String, String>();

		MyHttpClient.post(getActivity(), "SY0018.json", params,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					Logger.json(responseBody);
					try {
						BasicResponse rsp = new BasicResponse(responseBody).getResult();
						JSONObject json = rsp.getJsonBody();
						if (rsp.isSuccess()) {
							// getString throws JSONException when dirMerCount is absent. Because
							// it runs first, the catch below is reached before any of this
							// response's text views are updated.
							dirMerCount=json.getString("dirMerCount");
							all_amt_text.setText(json.optString("allAmt"));
							certification_text.setText(json.optString("authCount"));
							un_certification_text.setText(json.optString("noauthCount"));
							// The total shown is the sum of the two counts, parsed from their
							// strings: authCount "3" and noauthCount "5" display as "8".
							int allCount=Integer.valueOf(json.optString("authCount"))+Integer.valueOf(json.optString("noauthCount"));
							all_merchant_text.setText(allCount+"");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					networkError(statusCode, error);
				}
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.share || id == R.id.image_share) {
			 //1、分享标题
	        //2、分享内容描述
	        //3、分享跳转路径
	        String shareUrl;
	        // When the configured URL ends in "tId=", the user id is appended as its value, so a
	        // uId of 42 ends the link with "tId=42". Any other URL is shared unchanged.
	        if(MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")){
	          shareUrl= MApplication.getInstance().platformInf.getShareUrl()+User.uId;
	        }else{
	        	shareUrl=MApplication.getInstance().platformInf.getShareUrl();
	        }
	        //4、分享图片，一般为空，直接分享logo
	        //5、是否是商户用户获取SDK功能
	        Utils.showShare(getActivity(),MApplication.getInstance().platformInf.getShareTitle(),
	        		MApplication.getInstance().platformInf.getShare(),shareUrl,null,false);
		} else if (id == R.id.trading_recrods) {
			startActivity(new Intent(getActivity(),
					WithdrawaRecordActivtiy.class));
		} else if (id == R.id.revenue_detail) {
			startActivity(new Intent(getActivity(),
					ContributionDetailActivity.class));
		} else if (id == R.id.un_certification_ll) {
			startActivity(new Intent(getActivity(),
					ContributionActivity.class).putExtra("type", 0));
		} else if (id == R.id.withdrawa_text) {
			// Passes whatever balance string was last loaded, which is "" if SY0022 has not yet
			// succeeded.
			startActivity(new Intent(getActivity(), WithdrawaActivity.class).putExtra("amt", amt));
		} else if (id == R.id.rate_ll) {
			startActivity(new Intent(getActivity(),
					MicroEarnRateActivity.class).putExtra("show", true));
		} else if (id == R.id.upgrade_ll) {
			// Forwards the count kept from the last SY0018 response.
			startActivity(new Intent(getActivity(),
					UpgradeActivity.class).putExtra("dirMerCount",
							dirMerCount));
		} else if (id == R.id.merchant_ll) {
			startActivity(new Intent(getActivity(), MerChantActivity.class));
		}
	}

}

/*
 * Shows the user's membership level, each level's rate and the referral count needed to upgrade,
 * and offers a share link. initView labels the three levels from the platform settings and the
 * user's merclass, then initGetStatus_query posts the client id. On a successful reply,
 * setRateAndUpgrads fills one row per list entry and builds the upgrade hint. custUpValues
 * collects each entry's threshold so the hint can compare it with the dirMerCount extra from the
 * launching intent.
 */
package com.zalvidex.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 升级
 * 
 *
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener{
	private TextView identity_text,level1_rate,level2_rate,level3_rate,level2_upgrads,level3_upgrads;
	private List<Map<String, Object>> custUpValues = new ArrayList<Map<String, Object>>();
	/**
	 * Arrives as a string extra and is parsed as an integer only for merclass "00" and "01".
	 */
	String dirMerCount = "";//直推的人数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_earn_upgrade);
		initView();
		initGetStatus_query();
	}
	
	private void initView(){
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		
		identity_text = (TextView) findViewById(R.id.identity_text);
		level1_rate = (TextView) findViewById(R.id.level1_rate);
		level2_rate = (TextView) findViewById(R.id.level2_rate);
		level3_rate = (TextView) findViewById(R.id.level3_rate);
		level2_upgrads = (TextView) findViewById(R.id.level2_upgrads);
		level3_upgrads = (TextView) findViewById(R.id.level3_upgrads);
		dirMerCount = getIntent().getStringExtra("dirMerCount");
		String result ="";
		// When the app_name resource equals this one name, the local getMerclass is used and the
		// level 1 and level 3 labels are swapped below, matching that method's reversed mapping.
		if(getResources().getString(R.string.app_name).equals("财有道")){
			result = getMerclass();
		}else{
			result = Utils.getMerclass();
		}
		TextView identity = (TextView) findViewById(R.id.identity);
		identity.setText("我的身份:"+result);
		
		TextView level1 = (TextView) findViewById(R.id.level1);
		TextView level2 = (TextView) findViewById(R.id.level2);
		TextView level3 = (TextView) findViewById(R.id.level3);
		level1.setText(getResources().getString(R.string.app_name).equals("财有道") ?MApplication.getInstance().platformInf.getLevel3():MApplication.getInstance().platformInf.getLevel1());
		level2.setText(MApplication.getInstance().platformInf.getLevel2());
		level3.setText(getResources().getString(R.string.app_name).equals("财有道") ?MApplication.getInstance().platformInf.getLevel1():MApplication.getInstance().platformInf.getLevel3());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			//分享
			String shareUrl ="";
			// A share URL ending in "tId=" gets the user's id appended, giving a per-user link;
			// otherwise it is shared unchanged.
			if(MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")){
				shareUrl = MApplication.getInstance().platformInf.getShareUrl()+User.uId;
			}else{
				shareUrl = MApplication.getInstance().platformInf.getShareUrl();
			}
			Utils.showShare(this,MApplication.getInstance().platformInf.getShareTitle(),MApplication.getInstance().platformInf.getShare(),
					shareUrl,null,false);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void initGetStatus_query(){
		String aId = MApplication.getInstance().platformInf.getClientId();
		// An empty client id is sent as "0".
		if(aId.length() == 0){
			aId="0";
		}
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("aId", aId);
		MyHttpClient.post(this, "AG0012.json", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					// On a non-success reply nothing is filled, and the rate views keep their
					// layout text.
					if(rsp.isSuccess()){
						setRateAndUpgrads(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * 设置汇率和升级条件
	 */
	private void setRateAndUpgrads( JSONObject json){
		try {
			JSONArray array = json.getJSONArray("LIST");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// The rate is divided by 100 before the percent sign is added, so "60" displays as
				// "0.6%".
				double rate = Double.valueOf(obj.optString("rate").toString())/100;
				String custUpValue = obj.optString("custUpValue").toString();
				// The literal text "null" from the reply becomes "0" before it is stored or shown.
				if(custUpValue==null || custUpValue.equals("null")){
					custUpValue="0";
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("custUpValue",custUpValue );
				// custUpValues keeps each row's custUpValue in server order; the merclass checks below
				// read entries 1 and 2 by index.
				custUpValues.add(map);
				// In app model "1" the rates are not shown; each pass writes the same fixed
				// explanation texts from resources.
				if(!MApplication.getInstance().platformInf.getAppModel().equals("1")){
					// Entries map to rows by index: 0 to level 1, 1 to level 2, and every later
					// entry overwrites level 3.
					if(i==0){
						level1_rate.setText(rate + "%");
					}else if(i==1){
						level2_rate.setText(rate + "%");
						level2_upgrads.setText("累计推荐"+custUpValue+"人");
					}else{
						level3_rate.setText(rate + "%");
						level3_upgrads.setText("累计推荐"+custUpValue+"人");
					}
				}else{
					TextView instructions = (TextView)this. findViewById(R.id.instructions);
				    TextView l_1_upgrads = (TextView) findViewById(R.id.level1_upgrads);
				    instructions.setText("说明");
				    l_1_upgrads.setText(getResources().getString(R.string.level1_upgrads));
				    level2_upgrads.setText(getResources().getString(R.string.level2_upgrads));
					level3_upgrads.setText(getResources().getString(R.string.level3_upgrads));
				}
			}
			
			// Example: merclass "00", an entry-1 threshold of 10 and dirMerCount "3" show that 7
			// more direct referrals are needed to reach level 2.
			if(User.merclass.equals("00")){
				int custUpValue = Integer.valueOf(custUpValues.get(1).get("custUpValue").toString());
				int number = custUpValue - Integer.valueOf(dirMerCount);
				identity_text.setText("还需直推"+number+"人,升级为"+ MApplication.getInstance().platformInf.getLevel2());
			}else if(User.merclass.equals("01")){
				int custUpValue = Integer.valueOf(custUpValues.get(2).get("custUpValue").toString());
				int number = custUpValue - Integer.valueOf(dirMerCount);
				identity_text.setText("还需直推"+number+"人,升级为"+MApplication.getInstance().platformInf.getLevel3());
			}else if(User.merclass.equals("02")){
				identity_text.setText("申请为代理商，享受更多收益");
			}else{
				// Any other merclass just reports how many users were referred directly.
				identity_text.setText("已经直推"+dirMerCount+"人");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps merclass "00" to getLevel3, "01" to getLevel2, "02" to getLevel1 and "03" to the user's
	 * agentClass; any other code is returned unchanged.
	 */
	private static  String getMerclass(){
		return User.merclass.equals("00")?MApplication.getInstance().platformInf.getLevel3():User.merclass.equals("01")?MApplication.getInstance().platformInf.getLevel2():
				User.merclass.equals("02")?MApplication.getInstance().platformInf.getLevel1():
				User.merclass.equals("03")?User.agentClass:User.merclass;
	}
}

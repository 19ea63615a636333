/*
 * Opens an account for an agent found by mobile number, using the activation code, the mode flag
 * and the level, template and area lists handed in by the launching Intent. Querying posts AG0004,
 * and setData copies the reply into fields and labels. The pickers answer through
 * onActivityResult: request code 1 for level or template, 2 for cities. Submitting runs isInfo,
 * which checks everything in a fixed order and then lets openCount post AG0006 in level mode or
 * AG0005 in template mode. A success reply shows a dialog whose button closes the screen.
 */
package com.zalvidex.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentOpenCountActivity extends BaseActivity implements View.OnClickListener{
	private String code;
	private EditText et_phone;
	private TextView tv_code, tv_phone,tv_pwd,tv_agent_name,tv_bank_name,
	                        tv_name,tv_bankNo,tv_agnet_level,tv_template,tv_area;
	private View  agent_level_line,template_line,area_line;
	private RelativeLayout agent_level_rl,template_rl,area_rl;
	/**
	 * Read once in onCreate, defaulting to true when the extra is absent, and fixed for the
	 * screen's life; it picks the visible row, the endpoint and the parameter names.
	 */
	private boolean flag ;// true 选择代理商等级   false 选择结算模板
    /**
     * Filled only by setData from the last query reply and sent unchanged by openCount; they stay
     * null until a query succeeds.
     */
    private  String logonName,logonPwd,openCustId,
           moblieNo,agentName,legalIdentityNo,address,issnam,issno,bankpayusernm,bankpayacno,email;
	List<Map<String,Object>> level_list = new ArrayList<Map<String,Object>>();
	List<Map<String,Object>> dstAndstList = new ArrayList<Map<String,Object>>();
	/**
	 * Set from the level picker's "Id"; template_id is set by either picker, and areas by the city
	 * picker as comma-terminated ids.
	 */
	private String agent_level_id=null;
	private String template_id=null;
	private String areas=null;
	/**
	 * Replaced on every level or template pick, and compared with "2" in isInfo, openCount and
	 * onActivityResult.
	 */
	String orderId;// 为 "2" 时需选择开户城市
	List<Map<String,Object>> area_List = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_open_count);
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		flag = intent.getBooleanExtra("flag", true);
		// The three lists are only passed on to the pickers; an empty area_List turns off the city
		// step entirely.
		level_list = (List<Map<String, Object>>) intent.getSerializableExtra("level_list");
		dstAndstList = (List<Map<String, Object>>) intent.getSerializableExtra("dstAndstList");
		area_List = (List<Map<String, Object>>) intent.getSerializableExtra("area_List");
		initView();
	}
	private void initView() {
		
	    et_phone = (EditText) findViewById(R.id.et_phone);
	    
		tv_code = (TextView) findViewById(R.id.tv_code);
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);   //登录账号
		tv_pwd = (TextView) findViewById(R.id.tv_pwd);   //登录密码
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name); //代理商名称
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name); //开户行
		tv_name = (TextView) findViewById(R.id.tv_name);   //持卡人姓名
		tv_bankNo = (TextView) findViewById(R.id.tv_bankNo);  //银行账号
		
		tv_agnet_level = (TextView) findViewById(R.id.tv_agnet_level);
		tv_template =  (TextView) findViewById(R.id.tv_template);
		tv_area =  (TextView) findViewById(R.id.tv_area);
		
		agent_level_line = findViewById(R.id.agent_level_line);
		template_line = findViewById(R.id.template_line);
		area_line = findViewById(R.id.area_line);
		
		agent_level_rl = (RelativeLayout) findViewById(R.id.agent_level_rl);
		agent_level_rl.setOnClickListener(this);
		
		template_rl = (RelativeLayout) findViewById(R.id.template_rl);
		template_rl.setOnClickListener(this);
		
		area_rl = (RelativeLayout) findViewById(R.id.area_rl);
		area_rl.setOnClickListener(this);
		
		// Only one of the two rows is made visible here; the city row appears later, in
		// onActivityResult, depending on the chosen level.
		if(flag){
			agent_level_line.setVisibility(View.VISIBLE);
			agent_level_rl.setVisibility(View.VISIBLE);
		}else{
			template_line.setVisibility(View.VISIBLE);
			template_rl.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.agent_query).setOnClickListener(this);
		findViewById(R.id.btn_open_count).setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(this);
		tv_code.setText(code);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agent_query:   //查询
			// Only emptiness is checked; any non-empty text is sent as the mobile.
			if(TextUtils.isEmpty(et_phone.getText().toString())){
				T.ss(AgentOpenCountActivity.this, "请输入正确手机号码");
				return;
			}    
 
			getInfo();
		
		break;

		case R.id.agent_level_rl: // 代理商等级选择
			
		      toLevelAndTemplate(true);
			
			
			break;
		case R.id.template_rl: // 模板选择
				
			  toLevelAndTemplate(false);
			     
			break;
			
		case R.id.btn_open_count:  //开户
			
			isInfo();
			
			break;
		case R.id.ivLeft:   
			
			finish();
			
			break;
		case R.id.area_rl:    //区域
			Intent intent = new Intent(getApplicationContext(), AgentProvinceAndCityActivity.class); 
			intent.putExtra("area_List", (Serializable) area_List);
		    startActivityForResult(intent,2);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Runs the checks in order, and the first one that fails calls T.ss with its message and
	 * stops; the label checks pass only after a successful query filled them through setData.
	 */
	private void isInfo(){//判斷
		
		 if(TextUtils.isEmpty(et_phone.getText().toString())){
				T.ss(AgentOpenCountActivity.this, "请输入正确手机号码");
		 }else if(TextUtils.isEmpty(tv_phone.getText().toString())){
			 T.ss(AgentOpenCountActivity.this, "登录账户不能为空，请点击查询获取");
		 }else if(TextUtils.isEmpty(tv_pwd.getText().toString())){
			 T.ss(AgentOpenCountActivity.this, "登录密码不能为空，请点击查询获取");
		 }else if(TextUtils.isEmpty(tv_agent_name.getText().toString())){
			 T.ss(AgentOpenCountActivity.this, "代理商不能为空，请点击查询获取");
		 }else if(TextUtils.isEmpty(tv_bank_name.getText().toString())){
			 T.ss(AgentOpenCountActivity.this, "开户行不能为空，请点击查询获取");
		 }else if(TextUtils.isEmpty(tv_name.getText().toString())){
			 T.ss(AgentOpenCountActivity.this, "持卡人姓名不能为空，请点击查询获取");
		 }else if(TextUtils.isEmpty(tv_bankNo.getText().toString())){
			 T.ss(AgentOpenCountActivity.this, "银行账号不能为空，请点击查询获取");
		 }else if(flag){   //代理商等级
			 if(TextUtils.isEmpty(agent_level_id)){
				 T.ss(AgentOpenCountActivity.this, "代理商等级不能为空");
			 }else{
				 // A city is required only when the area list is not empty and the chosen level's
				 // orderId is "2"; every other case posts AG0006 directly.
				 if(area_List.size()!= 0){
					 if(orderId.equals("2")){
						 if(TextUtils.isEmpty(areas)){
							 T.ss(AgentOpenCountActivity.this, "开户城市不能为空");
						 }else{
							 openCount("AG0006.json");
						 }
					 }else{
						 openCount("AG0006.json");
					 }
				 }else{
					 openCount("AG0006.json");
				 }
				
			 }
			 
		 }else{                        //修改模板
			 if(TextUtils.isEmpty(template_id)){
				 T.ss(AgentOpenCountActivity.this, "结算模板不能为空");
			 }else{
				 openCount("AG0005.json");
			 }
		 }
		
		
	}
	
	
	
	@SuppressLint("SimpleDateFormat") private void openCount(String urlCode) {
		
		// Contract start is today and end is the same month and day a year on, both as yyyyMMdd in
		// the default time zone; Calendar.add moves a leap day back to the 28th.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		String todayString = formatter.format(curDate);
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date()); 
		ca.add(Calendar.YEAR, 1);
		Date nextYear = ca.getTime(); 
		String nextYearString = formatter.format(nextYear);
		
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("agentId",User.agentId);
		params.put("activeCode", code);
		// In level mode the level pick's template id goes as lowerSharTemplateId, and areas only
		// when orderId is "2". In template mode it goes as sharTemplateId, with level and areas
		// sent empty so the keys still exist.
		if(flag){
			//lowerSharTemplateId 模板  agentLevel 代理商等级
			params.put("lowerSharTemplateId", template_id);
			params.put("agentLevel", agent_level_id);
			
			if(orderId.equals("2")){
				params.put("areas", areas);
			}else{
				params.put("areas", "");
			}
		}else{
			params.put("sharTemplateId", template_id);
			params.put("agentLevel", "");
			params.put("areas", "");
		}
		
		// These come from the last query, not from the labels, so a number typed after querying is
		// not used until the query runs again.
		params.put("logonName", logonName);
		params.put("agentName", agentName);
		params.put("logonPwd", logonPwd);
		params.put("legalIdentityNo", legalIdentityNo);
		params.put("moblieNo", moblieNo);
		params.put("address", address);
		params.put("issnam", issnam);
		params.put("issno", issno);
		params.put("bankpayusernm", bankpayusernm);
		params.put("bankpayacno", bankpayacno);
		params.put("email", email);
		params.put("openCustId", openCustId);
		params.put("contractStrDate", todayString);
		params.put("contractEndDate", nextYearString);
	
		MyHttpClient.post(AgentOpenCountActivity.this, urlCode, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					
					// A failed business reply shows RSPMSG; a JSONException is only printed, and
					// the loading dialog still closes in onFinish.
					if(rsp.isSuccess()){
						openCountSuccess() ;
					}else{
						T.ss(json.optString("RSPMSG"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onStart() {
				showLoadingDialog();
			}
			
			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		
	}
	
	/**
	 * The parameter hides the field and picks which list to send; both picks use request code 1,
	 * so onActivityResult tells them apart by the flag extra that comes back.
	 */
	private void toLevelAndTemplate(boolean flag) {
		Intent levelIntent = new Intent(this,	AgentLevelAndTemplateActivity.class);
		if(flag){
			levelIntent.putExtra("list",(Serializable) level_list);
		}else{
			levelIntent.putExtra("list",(Serializable) dstAndstList);
		}
		
		levelIntent.putExtra("flag", flag);
		startActivityForResult(levelIntent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode , Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1:
			// data is null when the picker finishes without setting a result, and earlier choices
			// are then kept.
			if(data != null){
				String name = data.getStringExtra("name");  //传递过来的值
				orderId = data.getStringExtra("orderId");
				// This local hides the field and defaults to true when the picker sends no flag.
				boolean flag = data.getBooleanExtra("flag", true);
				if(flag){
					tv_agnet_level.setText(name);
					agent_level_id = data.getStringExtra("Id");
					// A level pick supplies both the level id and the template id that openCount
					// sends with it.
					template_id =data.getStringExtra("templateId");
					
					// The city row shows only when the area list is not empty, the picked name is
					// not empty and orderId is "2"; otherwise it is hidden, and openCount sends
					// empty areas.
					if(area_List.size() != 0){
						 if(name.length() != 0 && !name.equals("")){
							 if(orderId.equals("2")){
								 area_line.setVisibility(View.VISIBLE);
								 area_rl.setVisibility(View.VISIBLE);
							 }else{
								 area_line.setVisibility(View.GONE);
								 area_rl.setVisibility(View.GONE);
							 }
						 }
					}
					
				}else{
					tv_template.setText(name);
					// A template pick replaces template_id only.
					template_id =data.getStringExtra("Id");
				}
				
			}
			break; 
			
          case 2: 
        	  if(data != null){
        		    String cityName =  data.getStringExtra("cityName");
        		    // The picker's back button returns empty strings, which clears the label and
        		    // makes isInfo refuse when a city is required.
        		    areas =  data.getStringExtra("areas");
        		    tv_area.setText(cityName);
        	  }
			break;
		default:
			break;
		}
		
	}
	
		
	private void getInfo() {
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("agentId",User.agentId);
		params.put("mobile",et_phone.getText().toString());  //手机
	
		MyHttpClient.post(AgentOpenCountActivity.this, "AG0004.json", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					
					if(rsp.isSuccess()){
						setData(json);
					}else{
						T.ss(json.optString("RSPMSG"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onStart() {
				showLoadingDialog();
			}
			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
		
	}
	
	private void setData(JSONObject json) {
		// The reply keys differ from the field names here ("logonName1", and "custId" for
		// openCustId); optString gives "" for absent keys, which leaves labels empty so isInfo
		// blocks submission.
		logonName = json.optString("logonName1");
		agentName=json.optString("agentName");
		logonPwd=json.optString("logonPwd");
		legalIdentityNo=json.optString("legalIdentityNo");
		moblieNo=json.optString("moblieNo");
		address= json.optString("address");
		issnam =json.optString("issnam");
		issno = json.optString("issno");
		bankpayusernm = json.optString("bankpayusernm");
		bankpayacno = json.optString("bankpayacno");
		email = json.optString("email");
		openCustId = json.optString("custId");
		
		
		
		tv_phone.setText(logonName);
		// The label shows a fixed mask; the fetched value is kept only in logonPwd for openCount.
		tv_pwd.setText("******");
		tv_agent_name.setText(agentName);
		tv_bank_name.setText(issnam);
		tv_name.setText(bankpayusernm);
		tv_bankNo.setText(bankpayacno);
		
	}
	
	private void openCountSuccess(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(null) ;
		builder.setMessage("开户成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
}

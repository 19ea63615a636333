/*
 * Shows a merchant's account screen with two tabs: a statistics tab with the balance and per-level
 * merchant counts and amounts, and a withdrawal history tab with a paged pull-to-refresh list.
 * onCreate looks up the views, fills the text that comes from User and the brand settings, then
 * sends the balance and statistics requests. Each request posts through MyHttpClient, shows the
 * loading dialog on start, parses a BasicResponse and either fills views or toasts the RSPMSG
 * text. Switching tabs refetches the statistics or reloads the list from offset 0. The withdraw
 * button reads the balance back from the displayed text, requires at least 100, asks for
 * confirmation, posts the amount, and on success shows a notice whose OK sets the shown balance to
 * zero.
 */
package com.zalvidex.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.MyWithdrawalAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.MyWithdrawalBean;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick handles each view id that initView
 * registers.
 */
public class MyMerchantsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout withdrawal_details_ll;
	private Button withdrawal_btn;
	private TextView myRate;
	private LinearLayout detail_ll;
	private ScrollView scrollView;
	/**
	 * Paged withdrawal history list with a header refresh indicator and a footer load-more
	 * indicator, both of which getWithdrawalData completes.
	 */
	private CustomListView lv;

	private ImageView iv_merchants, iv_details, iv_merchants_line,
			iv_details_line, iv_identity;
	/**
	 * The levelN views hold the level titles and the level_N_count and level_N_amt views hold the
	 * numbers. For one brand, slot 1 is filled from level 3 and slot 3 from level 1 in both setNum
	 * and initData, so each title stays over its own numbers.
	 */
	private TextView tv_merchants, tv_details, merchants_money, level_1_count,
			level_1_amt, level_2_count, level_2_amt, level_3_count, level_3_amt,
			all_amt, all_count, level1, level2, level3;

	/**
	 * True while the statistics tab is shown. It is only written in onClick; switchTab
	 * receives the value as an argument.
	 */
	private boolean is_merchants = true;

	private MyWithdrawalAdapter adapter;

	/**
	 * Rows shown in the history list. A refresh clears it and a load-more appends to it, and the
	 * same list object goes to the adapter on every success.
	 */
	ArrayList<MyWithdrawalBean> adaVal = new ArrayList<MyWithdrawalBean>();
	/**
	 * Number of pages already loaded. It is reset to 1 when a refresh is sent and rises by one
	 * only when a load-more succeeds, so a failed load-more sends the same start again.
	 */
	private int currentPage = 1;
	/**
	 * Rows requested per page. A reply with fewer rows than this is taken as the last page and
	 * hides the footer.
	 */
	private int pageSize = 10;

	/**
	 * Passed to getWithdrawalData so the shared reply handler knows whether to replace the rows
	 * and finish the header, or to append rows and finish the footer.
	 */
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;

	CustomListView.OnRefreshListener onRefrsh = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pull-to-refresh always asks for the first page at offset 0.
			currentPage = 1;
			getWithdrawalData(ACTION_REFRESH, 0);
		}
	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// The page counts once it arrives, so after two pages the next sends start 2 * 10 = 20.
			getWithdrawalData(ACTION_LOADMORE, currentPage * pageSize);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_merchants);
        // initView must run first, because initData and the request callbacks write to the fields
        // it looks up.
        initView();
		initData();
		initLoadData();
	}

    private void  initLoadData(){
        // The two requests are sent together and fill separate views, so the order in which they
        // finish does not matter.
        initGetMyMerChant();
        initMerChantsCount();
    }

    /**
     * Posts an empty parameter map to MER_STAT and passes a successful body to setNum. It runs at
     * start and again each time the statistics tab is selected.
     */
    private void initMerChantsCount(){
        HashMap<String, String> params = new HashMap<String, String>();
        MyHttpClient.post(this, Urls.MER_STAT, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Logger.json(responseBody);

                        try {
                            BasicResponse rsp = new BasicResponse(responseBody).getResult();
                            JSONObject json = rsp.getJsonBody();
                            if (rsp.isSuccess()) {
                                setNum(json);
                            } else {
                                // getString throws JSONException if RSPMSG is absent; that
                                // exception is only printed, so no message appears.
                                T.ss(json.getString("RSPMSG"));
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
	 * Copies counts and amounts as raw strings. optString gives an empty string for a missing key,
	 * so an absent field blanks its view instead of throwing.
	 */
	private void setNum(JSONObject json){
		// this brand shows the levels in reverse order
		if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
			level_1_count.setText(json.optString("level3Count").toString());
			level_3_count.setText(json.optString("level1Count").toString());
			level_1_amt.setText(json.optString("level3Amt").toString());
			level_3_amt.setText(json.optString("level1Amt").toString());
		}else{
			level_1_count.setText(json.optString("level1Count").toString());
			level_3_count.setText(json.optString("level3Count").toString());
			level_1_amt.setText(json.optString("level1Amt").toString());
			level_3_amt.setText(json.optString("level3Amt").toString());
		}
		level_2_count.setText(json.optString("level2Count").toString());
		level_2_amt.setText(json.optString("level2Amt").toString());
		all_count.setText(json.optString("allCount").toString());
		all_amt.setText(json.optString("allAmt").toString());
	}

    /**
     * Fetches the account balance from the SY0022.json endpoint with no parameters and passes a
     * successful body to setData.
     */
    private void initGetMyMerChant(){
        HashMap<String, String> params = new HashMap<String, String>();
        MyHttpClient.post(this, "SY0022.json", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Logger.json(responseBody);

                        try {
                            BasicResponse rsp = new BasicResponse(responseBody).getResult();
                            JSONObject json = rsp.getJsonBody();
                            if (rsp.isSuccess()) {
                                setData(json);
                            } else {
                                T.ss(json.getString("RSPMSG"));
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
	 * Shows acBal after a yen sign and styles only that first character (span 0 to 1). For
	 * example, acBal "256.30" shows "￥256.30". getWithdrawal parses this text back, so the sign
	 * must remain exactly one leading character.
	 */
	private void setData(JSONObject json){
		SpannableString styledText = new SpannableString("￥"+json.optString("acBal").toString());
		styledText.setSpan(new TextAppearanceSpan(this, R.style.textViewStyle_s), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		merchants_money.setText(styledText, TextView.BufferType.SPANNABLE);
	}
	
    /**
     * Requests pageSize withdrawal records starting at row offset start. The action decides
     * whether the reply replaces adaVal or extends it.
     */
    private void getWithdrawalData(final int action, int start){
        if (action == ACTION_REFRESH) currentPage = 1; // a tab change reloads from page 1, so load-more continues from there
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageSize", ""+pageSize);
        params.put("start", ""+start);
        MyHttpClient.post(this, Urls.BILL_LIST,params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Logger.json(responseBody);
                        
                        try {
                            BasicResponse rsp = new BasicResponse(responseBody).getResult();
                            JSONObject json = rsp.getJsonBody();
                            if (rsp.isSuccess()) {
                            	// If LIST is absent, getJSONArray throws and every list update
                            	// below is skipped. onFinish still stops the indicators.
                            	JSONArray array = json.getJSONArray("LIST");
                            	// Only a successful load-more advances currentPage; a refresh
                            	// keeps the 1 that was set before the request.
                            	if(action == ACTION_REFRESH)
                            		adaVal.clear();
                            	else
                            		currentPage += 1;
                            	for(int i=0;i<array.length();i++){
        		    	    		JSONObject temp = array.getJSONObject(i);
        		    	    		MyWithdrawalBean bean = new MyWithdrawalBean();
        		    	    		bean.setCasDate(temp.optString("casDate"));
        		    	    		bean.setTxamt(temp.optString("txamt"));
        		    	    		bean.setOrdstatus(temp.optString("ordstatus"));
        		    	    		adaVal.add(bean);
        		    	    	}
        						// The adapter is created on the first successful page and reused
        						// afterwards, always with the same adaVal list.
        						if (adapter == null) {
        							adapter = new MyWithdrawalAdapter(MyMerchantsActivity.this,adaVal);
        							lv.setAdapter(adapter);
        						} else {
        							adapter.refreshValues(adaVal);
        							adapter.notifyDataSetChanged();
        						}
        						if (action == ACTION_REFRESH) {
        							lv.onRefreshComplete();
        						} else {
        							lv.onLoadMoreComplete();
        						}
        						// An empty list, or a page shorter than pageSize, hides the
        						// footer, while a full page re-enables load-more. For example,
        						// pages of 10 and then 4 rows stop paging after the second page.
        						if (adaVal.size() == 0) {
        							lv.hideFooterView();
        						} else {
        							if (array.length() < pageSize) {
        								lv.hideFooterView();
        							} else {
        								lv.setCanLoadMore(true);
        							}
        						}
                            } else {
                                T.ss(json.getString("RSPMSG"));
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
                        showLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                        // also after a failure, an error reply or bad JSON
                        if (action == ACTION_REFRESH) lv.onRefreshComplete(); else lv.onLoadMoreComplete();
                    }
                });
    }

	/**
	 * Fills the header from User and the brand settings: the rate line, an identity image chosen
	 * by merclass and brand, and the three level titles.
	 */
	private void initData() {
		myRate.setText("我的刷卡费率: " + User.rate + "%");
		// Codes 00 to 03 each pick an image per brand. One brand gets the same image for every
		// code, and any unlisted code falls back to the same choice as 00.
		if (User.merclass.equals("00")) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝"))
			iv_identity.setImageDrawable(getResources().getDrawable(
					R.drawable.common));
			else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包"))
			iv_identity.setImageDrawable(getResources().getDrawable(
					R.drawable.headportrait));
			else
				iv_identity.setImageDrawable(getResources().getDrawable(
						R.drawable.xiaoer));
		} else if (User.merclass.equals("01")) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝"))
			iv_identity.setImageDrawable(getResources().getDrawable(
					R.drawable.one_star));
			else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包"))
    			iv_identity.setImageDrawable(getResources().getDrawable(
    					R.drawable.headportrait));
			else
				iv_identity.setImageDrawable(getResources().getDrawable(
						R.drawable.zhanggui));
		} else if (User.merclass.equals("02")) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝"))
			iv_identity.setImageDrawable(getResources().getDrawable(
					R.drawable.two_star));
			else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包"))
    			iv_identity.setImageDrawable(getResources().getDrawable(
    					R.drawable.headportrait));
			else
				iv_identity.setImageDrawable(getResources().getDrawable(
						R.drawable.shangren));
		}else if(User.merclass.equals("03")){
			if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包"))
    			iv_identity.setImageDrawable(getResources().getDrawable(
    					R.drawable.headportrait));
			else
				iv_identity.setImageDrawable(getResources().getDrawable(
						R.drawable.dailishang)); 
		}else {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝"))
			iv_identity.setImageDrawable(getResources().getDrawable(
					R.drawable.common));
			else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包"))
			iv_identity.setImageDrawable(getResources().getDrawable(
					R.drawable.headportrait));
			else
				iv_identity.setImageDrawable(getResources().getDrawable(
					R.drawable.xiaoer));
		}
		// Same swap of levels 1 and 3 as in setNum, so the titles match the numbers under them.
		if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
			level1.setText(MApplication.getInstance().platformInf.getLevel3());
			level3.setText(MApplication.getInstance().platformInf.getLevel1());
		}else{
			level1.setText(MApplication.getInstance().platformInf.getLevel1());
			level3.setText(MApplication.getInstance().platformInf.getLevel3());
		}
		
		level2.setText(MApplication.getInstance().platformInf.getLevel2());
	}

	private void initView() {
		findViewById(R.id.tv1).setOnClickListener(this);
		findViewById(R.id.tv2).setOnClickListener(this);
		findViewById(R.id.tv3).setOnClickListener(this);
		findViewById(R.id.development_merchants_ll).setOnClickListener(this);
		findViewById(R.id.earnings_ll).setOnClickListener(this);
		findViewById(R.id.call_ll).setOnClickListener(this);
		withdrawal_btn = (Button) findViewById(R.id.withdrawal_btn);
		withdrawal_btn.setOnClickListener(this);
		withdrawal_details_ll = (LinearLayout) findViewById(R.id.withdrawal_details_ll);
		withdrawal_details_ll.setOnClickListener(this);

		// The withdraw button and the history tab are made visible only when agentId is empty;
		// otherwise they keep the visibility set by the layout.
		if (User.agentId.length() == 0) {
			withdrawal_btn.setVisibility(View.VISIBLE);
			withdrawal_details_ll.setVisibility(View.VISIBLE);
		}
		
		myRate = (TextView) findViewById(R.id.my_rate);
		merchants_money = (TextView) findViewById(R.id.merchants_money);

		tv_merchants = (TextView) findViewById(R.id.tv_merchants);
		tv_details = (TextView) findViewById(R.id.tv_details);
		iv_identity = (ImageView) findViewById(R.id.iv_identity);
		iv_merchants = (ImageView) findViewById(R.id.iv_merchants);
		iv_details = (ImageView) findViewById(R.id.iv_details);
		iv_merchants_line = (ImageView) findViewById(R.id.iv_merchants_line);
		iv_details_line = (ImageView) findViewById(R.id.iv_details_line);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		lv = (CustomListView) findViewById(R.id.lv);
		// Load-more starts enabled. The list reply handler re-enables it after each full page.
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setOnRefreshListener(onRefrsh);
		lv.setOnLoadListener(onloadmore);
		
		level_1_count = (TextView) findViewById(R.id.level_1_count);
		level_1_amt = (TextView) findViewById(R.id.level_1_amt);
		level_2_count = (TextView) findViewById(R.id.level_2_count);
		level_2_amt = (TextView) findViewById(R.id.level_2_amt);
		level_3_count = (TextView) findViewById(R.id.level_3_count);
		level_3_amt = (TextView) findViewById(R.id.level_3_amt);
		all_amt = (TextView) findViewById(R.id.all_amt);
		all_count = (TextView) findViewById(R.id.all_count);
		detail_ll = (LinearLayout) findViewById(R.id.detail_ll);
		level1 = (TextView) findViewById(R.id.level1);
		level2 = (TextView) findViewById(R.id.level2);
		level3 = (TextView) findViewById(R.id.level3);
	}

	/**
	 * tv1 to tv3 open DetailActivity for levels 1 to 3. The two tab rows record the chosen tab in
	 * is_merchants and switch to it, which also refetches that tab's data.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			setDetail(1);
			break;
		case R.id.tv2:
			setDetail(2);
			break;
		case R.id.tv3:
			setDetail(3);
			break;
		case R.id.withdrawal_btn:
			// Both User status checks must return true for a withdrawal to start.
			if (User.chechStatus() && User.chechBankStatus())
				getWithdrawal();
			break;
		case R.id.development_merchants_ll:
			is_merchants = true;
			switchTab(is_merchants);
			break;
		case R.id.withdrawal_details_ll:
			is_merchants = false;
			switchTab(is_merchants);
			break;
		case R.id.call_ll:
			dialTelephone();
			break;
		case R.id.earnings_ll:
			startActivity(new Intent(getApplicationContext(), BenefitActivity.class));
			break;
		}
	}
	
	/**
	 * Uses the brand name as the title and shows the hotline. The dial button closes the dialog
	 * and opens the dialer only when a hotline is set.
	 */
	private void dialTelephone() {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle(MApplication.getInstance().platformInf.getBrand());  
        builder.setMessage("招商热线："+User.hotline);  
        builder.setPositiveButton("拨打电话",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.cancel();  
                        if(User.hotline.length()==0)
                        	return;
                        call();
                    }  
                });  
        builder.setNegativeButton("取消",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.cancel();  
                    }  
                });  
        AlertDialog dialog = builder.create();  
        dialog.show(); 
	}
	
	/**
	 * ACTION_DIAL only puts the number into the dialer and the user places the call, so no call
	 * permission is involved.
	 */
	private void call(){
		Intent it = new Intent();
        it.setAction(Intent.ACTION_DIAL);
        it.setData(Uri.parse("tel:" + User.hotline));
        startActivity(it);
	}

	/**
	 * merchants true selects the statistics tab and false selects the withdrawal history tab. Colours,
	 * icons, underline and the visible content are switched together.
	 */
	@SuppressLint("ResourceAsColor")
	private void switchTab(boolean merchants) {
		if (merchants) {
			tv_merchants.setTextColor(getResources().getColor(
					R.color.main_color));
			iv_merchants.setImageDrawable(getResources().getDrawable(
					R.drawable.identity_select));
			iv_merchants_line.setVisibility(View.VISIBLE);
			tv_details.setTextColor(getResources()
					.getColor(R.color.font_main));
			iv_details.setImageDrawable(getResources().getDrawable(
					R.drawable.details));
			iv_details_line.setVisibility(View.INVISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			detail_ll.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			// Every switch to the statistics tab sends the counts request again.
			initMerChantsCount();
		} else {
			tv_merchants.setTextColor(getResources()
					.getColor(R.color.font_main));
			iv_merchants.setImageDrawable(getResources().getDrawable(
					R.drawable.identity));
			iv_merchants_line.setVisibility(View.INVISIBLE);
			tv_details.setTextColor(getResources().getColor(
					R.color.main_color));
			iv_details.setImageDrawable(getResources().getDrawable(
					R.drawable.details_select));
			iv_details_line.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			detail_ll.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
			// Every switch to the history tab reloads from offset 0 and drops any pages appended
			// earlier.
			getWithdrawalData(ACTION_REFRESH,0);
		}
	}

	/**
	 * Takes the amount from the displayed balance text, not from a stored value. For example,
	 * "￥256.30" gives amtStr "256.30", txamt 256.3 and amt "25630".
	 */
	private void getWithdrawal() {
		// drop the currency sign, then the decimal point, to send the amount as digits only
		String amtStr = merchants_money.getText().toString().substring(1, merchants_money.getText().toString().length());
		double txamt = Double.valueOf(amtStr);
		final String amt = amtStr.substring(0, amtStr.indexOf("."))+amtStr.substring(amtStr.indexOf(".")+1);
		// The minimum is checked on the parsed double, so "￥100.00" passes and "￥99.50" stops with
		// a toast.
		if(txamt<100){
			T.ss("提现金额必需大于100");
			return;
		}
		// Nothing is sent here; the OK button of the confirm dialog calls getWithdrawal(amt).
		showDialog(true, "是否发起提现", amt);
	}
	
	/**
	 * confirm true asks to confirm a withdrawal of amt and offers a cancel button. confirm false is the
	 * success notice, which has only OK; its OK sets the shown balance to "￥0.00" locally without
	 * refetching. message is the dialog text.
	 */
	private  void showDialog(final boolean confirm,String message,final String amt){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle(null);  
        builder.setMessage(message);  
        builder.setPositiveButton("确定",  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.cancel();  
                        try {
                        	if(confirm){
        	                	getWithdrawal(amt);
                        	}else{
                        		// Reuses setData with a one-field object, so the zero balance gets
                        		// the same styled sign. JSONObject.put declares JSONException,
                        		// which is why the branch sits in the try.
                        		JSONObject obj = new JSONObject();
        						obj.put("acBal", "0.00");
        						setData(obj);
                        	}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }  
                });  
        if(confirm){
	        builder.setNegativeButton("取消",  
	                new DialogInterface.OnClickListener() {  
	                    public void onClick(DialogInterface dialog, int which) {  
	                        dialog.cancel();  
	                    }  
	                });  
        }
        AlertDialog dialog = builder.create();  
        dialog.show(); 
	} 

    /**
     * Posts the amount with the point removed as txamt to WITHDRAW. A success reply opens the
     * notice dialog with confirm false, and any other reply toasts RSPMSG.
     */
    private void getWithdrawal(String amt){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txamt", amt);
        MyHttpClient.post(this, Urls.WITHDRAW, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        Logger.json(responseBody);
                        
                        try {
                            BasicResponse rsp = new BasicResponse(responseBody).getResult();
                            JSONObject json = rsp.getJsonBody();
                            if (rsp.isSuccess()) {
                            	showDialog(false, "提现成功", "");
                            } else {
                                T.ss(json.getString("RSPMSG"));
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
	 * Starts DetailActivity with the level number 1 to 3 as the int extra "id".
	 */
	private void setDetail(int level) {
		Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
		intent.putExtra("id", level);
		startActivity(intent);
	}
}

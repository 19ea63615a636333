/*
 * Lists the payment channels the server offers for the withdrawal type passed by the launching
 * Intent, and creates an order when the user taps an enabled one. onCreate runs initView, which
 * reads withdrawType and sets the header texts, then initData, which loads the channels into
 * paylist and the list adapter. A tap goes through the item listener to goBrush, which checks the
 * typed amount; goStepTwo and createOrder then post the order with the channel id. A returned url
 * opens ReceivablesActivity with a title chosen by channel, and this screen stays open underneath.
 */
package com.zalvidex.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.CollectionAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.CollectionBean;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements
		View.OnClickListener{
	
	private EditText amt;
	/**
	 * Empty until initView copies the Intent extra into it; initData then sends that value.
	 */
	private String withdrawType = "";
	private ListView listView;
	/**
	 * Holds the channels in server order; the adapter shows this list and the item listener reads
	 * it by tapped position.
	 */
	private List<CollectionBean> paylist = new ArrayList<>();
	private TextView tongdaotxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		// initView must run first: it assigns withdrawType, listView and tongdaotxt, which
		// initData and its callback use.
		initView();
		initData(withdrawType);
	
	}


	private void initData( String withdrawType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("withdrawType",withdrawType);
		MyHttpClient.post(this, "SY0036.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse rsp = new BasicResponse(responseBody)
									.getResult();
							// The body is read before the success check so the failure branch can
							// take RSPMSG from it; a missing RSPMSG throws and ends in the catch's
							// generic message.
							JSONObject json = rsp.getJsonBody();

							if (rsp.isSuccess()) {
								JSONArray array = json.getJSONArray("list");
								String tongdaotxtStr = json.optString("tongdaotxt");
								// The notice row appears only for a non-empty value other than the
								// text "null"; otherwise it keeps its layout visibility.
								if(tongdaotxtStr!=null&&tongdaotxtStr.length()!=0&&!tongdaotxtStr.equals("null")){
									RelativeLayout remark_ll = (RelativeLayout)findViewById(R.id.remark_ll);
									remark_ll.setVisibility(View.VISIBLE);
									tongdaotxt.setText(tongdaotxtStr);
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject temp = array.getJSONObject(i);
									CollectionBean bean = new CollectionBean();
									bean.setChannelType(temp.optString("channelType"));
									bean.setEnble(temp.optString("enable"));
									bean.setRemark(temp.optString("remark"));
									bean.set_id(temp.optString("id"));
									// channelType "0", "1" and "2" get an icon and a title; beans
									// of other types are still added, without them.
									if(temp.optString("channelType").equals("0")){
										bean.setImageId(R.drawable.unionpay);
										bean.setTitle("银联支付");
									}else if(temp.optString("channelType").equals("1")){
										bean.setImageId(R.drawable.weixin);
										bean.setTitle("微信支付");
									}else if(temp.optString("channelType").equals("2")){
										bean.setImageId(R.drawable.ali_pay);
										bean.setTitle("支付宝");
									}
									paylist.add(bean);
								}

								// The adapter is built once, after all beans are added.
								CollectionAdapter adapter =  new CollectionAdapter(CollectionActivity.this, paylist);
								listView.setAdapter(adapter);
							} else {

								T.ss(json.getString("RSPMSG"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							T.ss("收款通道加载失败");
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

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		findViewById(R.id.ivLeft).setOnClickListener(this);
		amt = (EditText) findViewById(R.id.amt);
		TextView title = (TextView) findViewById(R.id.title);
		TextView text = (TextView) findViewById(R.id.text);
		withdrawType = getIntent().getStringExtra("withdrawType");
		// Any value other than "00" selects the first pair of texts; a missing extra makes
		// withdrawType null, and this call then throws.
		if (!withdrawType.equals("00")){
			title.setText("普通收款");
			text.setText("第二个工作日到账");
		}else {
			title.setText("快速收款");
			text.setText("15分钟-2小时到账");
		}
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(listener);

		tongdaotxt = (TextView) findViewById(R.id.tongdaotxt);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		default:
			break;
		}
	}

	AdapterView.OnItemClickListener listener= new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only channels with enable "1" react. For types 0, 1 and 2 the channel type goes
				// on as payType and the bean id as chlId, and any other type or enable value
				// ignores the tap.
				String enble = paylist.get(position).getEnble();
				String ChannelType = paylist.get(position).getChannelType();
				String _id = paylist.get(position).get_id();
				//银联支付
				if(ChannelType.equals("0")){
					if(enble.equals("1")){
						goBrush("0", _id);
					}
				}
				//微信支付
				else if(ChannelType.equals("1")){
					if(enble.equals("1")){
						goBrush("1", _id);
					}
				}
				//支付宝支付
				else if(ChannelType.equals("2")){
					if(enble.equals("1")){
						goBrush("2", _id);
					}
				}
			}
	};

	protected void goBrush(String chl,String _id) {
		// The typed text is sent as it is, unformatted: "10.5" goes to the server as "10.5".
		String amount = amt.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			// 刷卡金额有问题
			T.ss("金额格式不正确");
			return;
		}
		double money;
		try {
			money = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			// a lone "." passes numberDecimal input but is no number
			T.ss("金额格式不正确");
			return;
		}
		// Below 10 is rejected: "9.99" stops here, "10" passes.
		if (money <= 0) {
			T.ss("请输入交易金额");
			return;
		} else if (money < 10.0) {
			// 刷卡金额小于10元
			T.ss("为了保证正常出款到账\n单笔交易金额不低于10元");
			return;
		}
		goStepTwo(amount,chl,_id);
	}

	private void goStepTwo(String amount,String chl,String _id) {

		createOrder(amount, chl,_id);
	}

	private void createOrder(final String amount, final String chl,String _id) {
		HashMap<String, String> params = new HashMap<String, String>();
		String withdrawType = getIntent().getStringExtra("withdrawType");
		params.put("prdordType","00");//商品类型，固定为00
		params.put("prdordAmt", amount);
		params.put("payType", chl);
		params.put("dataType", "1");
		params.put("withdrawType", withdrawType);
		// chlId ties the order to the tapped channel's server id.
		params.put("chlId", _id);
		MyHttpClient.post(this, Urls.CREATE_ORDER,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						Logger.json("[CreateOrder]", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								// Amount and url go into the shared PosData holder before the next
								// screen starts.
								PosData.getPosData().setPayAmt(amount);

								String url = r.getJsonBody().getString("url");
								if (TextUtils.isEmpty(url)) {
									T.ss("交易收款失败！");
								} else {
									PosData.getPosData().setUrl(url);
									// This activity is not finished, so going back from the
									// payment screen returns here with the amount still typed.
									toWebViewActivity(chl, url);
								}
							} else {
								T.ss(r.getRSPMSG());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							T.ss("交易收款失败！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						// 无响应内容（如网络不通）时按网络错误处理
						if (responseBody == null) {
							networkError(statusCode, error);
							return;
						}
						T.ss(new String(responseBody));
					}

					@Override
					public void onStart() {
						super.onStart();
						// Only order creation shows the loading dialog; channel loading in
						// initData shows none.
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
					}
				});
	}
	protected void toWebViewActivity(String chl, String url) {
		// An unknown chl leaves the title empty.
		String title = "";
		if(chl.equals("1")){
			title = "微信收款";
		}else if(chl.equals("0")){
			title = "银联收款";
		}else if(chl.equals("2")){
			title = "支付宝收款";
		}

		Intent intent = new Intent(CollectionActivity.this, ReceivablesActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("url",url);
		startActivity(intent);
	}

}

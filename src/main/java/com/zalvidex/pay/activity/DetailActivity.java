/*
 * Lists referred merchants, filtered by one of four class tabs, from Urls.REFMERCHANT. onCreate
 * reads the int extra "id" to pick the first tab and load it. A tab click, pull-to-refresh and
 * load-more all go through initData, which posts merClass with a row offset and hands the response
 * to one handler. That handler clears Merchants_list on a refresh, appends the rows, counts a
 * load-more page only once it arrives, and decides whether more pages may follow. merClass,
 * currentPage and Merchants_list are shared by the tabs, the list listeners and the row click
 * callback, which opens a dial prompt for the merchant's phone number.
 */
package com.zalvidex.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.MerchantsAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.MerchantsBean;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AdapterOncilckListener;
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

public class DetailActivity extends BaseActivity implements View.OnClickListener{
	private CustomListView lv;
	private View wrz_view;
	private View xe_view;
	private View dz_view;
	private View zg_view;
	private TextView level;
	private TextView level1;
	private TextView level2;
	private TextView level3;
	/**
	 * Tab chosen by the caller: 1 to 3 select a tab in onCreate; any other value leaves merClass
	 * empty and highlights no tab.
	 */
	private int levelType;
	/**
	 * Current filter code, kept here so refresh and load-more reuse the code of the tab last
	 * chosen.
	 */
	private String merClass="";
	private MerchantsAdapter adapter;
	/**
	 * Both the adapter's data and the list the row click callback indexes into, so its order must
	 * match the rows shown.
	 */
	private ArrayList<MerchantsBean> Merchants_list=new ArrayList<MerchantsBean>();
	
	//  上拉刷新
	private int currentPage =1;
	/**
	 * This is also the step for the page offset, and a page shorter than this is the last.
	 */
	private int pageSize=10;
	
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		Intent intent=getIntent();
		// Bundle.getInt gives 0 when "id" is absent, which falls through all three branches below.
		levelType = intent.getExtras().getInt("id");
		initView();
		if (levelType==1) {
			// For one brand the codes of tabs 1 and 3 are swapped; initView swaps those tabs'
			// labels under the same check, so each label keeps the code it names.
			merClass=MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")?"02":"00";
			// Only the chosen tab's indicator is shown here; the others keep whatever visibility
			// the layout gives them.
			xe_view.setVisibility(View.VISIBLE);
			level1.setTextColor(getResources().getColor(R.color.main_color));
		}else if (levelType==2) {
			merClass="01";
			dz_view.setVisibility(View.VISIBLE);
			level2.setTextColor(getResources().getColor(R.color.main_color));
		}else if (levelType==3) {
			merClass=MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")?"00":"02";
			zg_view.setVisibility(View.VISIBLE);
			level3.setTextColor(getResources().getColor(R.color.main_color));
		}
		initData(0,ACTION_REFRESH,merClass);
	}
	
	/**
	 * merClass here is the parameter, which each caller fills from the field, so the request uses
	 * the tab chosen at call time.
	 */
	private void initData(int start, final int action,String merClass){
		if (action == ACTION_REFRESH) currentPage = 1; // a tab change reloads from page 1, so load-more continues from there
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("pageSize", pageSize+"");
		params.put("start", start+"");
		params.put("merclass", merClass);
		MyHttpClient.post(this, Urls.REFMERCHANT, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse rsp=new BasicResponse(responseBody).getResult();
					JSONObject json=rsp.getJsonBody();
					if (rsp.isSuccess()) {
						JSONArray jsonarray=json.getJSONArray("list");
						//  刷新, 清空数据
						if (action==ACTION_REFRESH) {
							Merchants_list.clear();
						}else {
							// A load-more page counts only here, so a failed or rejected load-more
							// leaves currentPage alone and the next attempt asks for the same
							// offset.
							currentPage=currentPage+1;
						}
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject temp=jsonarray.getJSONObject(i);
							MerchantsBean bean=new MerchantsBean();
							bean.setName(temp.optString("custName"));
							bean.setPhone(temp.optString("custLogin"));
							bean.setState(temp.optString("yeepayAuth"));
							Merchants_list.add(bean);
						}
						
						if (adapter==null) {
							adapter=new MerchantsAdapter(DetailActivity.this, Merchants_list,adapterOncilckListener);
							lv.setAdapter(adapter);
							
						}else {
							// refreshValues is given the same list before notifying, so the
							// adapter sees the cleared or appended rows.
							adapter.refreshValues(Merchants_list);
							adapter.notifyDataSetChanged();
						}
						if (action==ACTION_REFRESH) {
							lv.onRefreshComplete();
						}else {
							lv.onLoadMoreComplete();
						}
						// 如果超过一页, 才加载分页
						if (Merchants_list.size()==0) {
							lv.hideFooterView();;
						}else {
							// With pageSize 10, a response of 10 rows keeps load-more on and one
							// of 4 rows hides the footer as the last page.
							if (jsonarray.length() < pageSize) {
								lv.hideFooterView();
							} else {
								lv.setCanLoadMore(true);
							}
						}
					}else {
						// getString throws if RSPMSG is absent, which the catch below absorbs.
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
				if (action==ACTION_REFRESH) lv.onRefreshComplete(); else lv.onLoadMoreComplete();
			}
			
		});
	}
	
	private void initView() {
		findViewById(R.id.wrz_layout).setOnClickListener(this);	
		findViewById(R.id.xe_layout).setOnClickListener(this);	
		findViewById(R.id.dz_layout).setOnClickListener(this);	
		findViewById(R.id.zg_layout).setOnClickListener(this);	
		findViewById(R.id.ivLeft).setOnClickListener(this);	
		wrz_view = findViewById(R.id.wrz_view);
		xe_view = findViewById(R.id.xe_view);
		dz_view = findViewById(R.id.dz_view);
		zg_view = findViewById(R.id.zg_view);
		level = (TextView) findViewById(R.id.level);
		level1 = (TextView) findViewById(R.id.level1);
		level2 = (TextView) findViewById(R.id.level2);
		level3 = (TextView) findViewById(R.id.level3);
		// For one brand the labels of tabs 1 and 3 trade places, matching the swapped codes in
		// onCreate and onClick.
		if (MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
			level1.setText(MApplication.getInstance().platformInf.getLevel3());
			level3.setText(MApplication.getInstance().platformInf.getLevel1());
		}else {
			level1.setText(MApplication.getInstance().platformInf.getLevel1());
			level3.setText(MApplication.getInstance().platformInf.getLevel3());
		}
		
		level2.setText(MApplication.getInstance().platformInf.getLevel2());
		lv = (CustomListView) findViewById(R.id.lv);
		// Load-more is on before any data arrives; each response then hides the footer or turns it
		// on again.
		lv.setCanLoadMore(true);
		lv.setCanRefresh(true);
		lv.setOnRefreshListener(onRefrsh);
		lv.setOnLoadListener(onloadmore);
	}
	
	CustomListView.OnRefreshListener onRefrsh=new CustomListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			currentPage=1;
			initData(0, ACTION_REFRESH,merClass);
		}
	};
	
	CustomListView.OnLoadMoreListener onloadmore=new CustomListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
			// The second page gives start 1 * 10 = 10; the page counts once it arrives.
			initData(currentPage*pageSize, ACTION_LOADMORE,merClass);
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab case sets merClass, shows one indicator, highlights one label, resets the other
		// three, and reloads from offset 0, which also puts currentPage back to 1.
		case R.id.wrz_layout:
			merClass="";
			wrz_view.setVisibility(View.VISIBLE);
			xe_view.setVisibility(View.GONE);
			dz_view.setVisibility(View.GONE);
			zg_view.setVisibility(View.GONE);
			level.setTextColor(getResources().getColor(R.color.main_color));
			level1.setTextColor(getResources().getColor(R.color.font_main));
			level2.setTextColor(getResources().getColor(R.color.font_main));
			level3.setTextColor(getResources().getColor(R.color.font_main));
			initData(0, ACTION_REFRESH,merClass);
			break;
		case R.id.xe_layout:
			merClass=MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")?"02":"00";
			wrz_view.setVisibility(View.GONE);
			xe_view.setVisibility(View.VISIBLE);
			dz_view.setVisibility(View.GONE);
			zg_view.setVisibility(View.GONE);
			level1.setTextColor(getResources().getColor(R.color.main_color));
			level.setTextColor(getResources().getColor(R.color.font_main));
			level2.setTextColor(getResources().getColor(R.color.font_main));
			level3.setTextColor(getResources().getColor(R.color.font_main));
			initData(0, ACTION_REFRESH,merClass);
			break;
		case R.id.dz_layout:
			merClass="01";
			wrz_view.setVisibility(View.GONE);
			xe_view.setVisibility(View.GONE);
			dz_view.setVisibility(View.VISIBLE);
			zg_view.setVisibility(View.GONE);
			level2.setTextColor(getResources().getColor(R.color.main_color));
			level1.setTextColor(getResources().getColor(R.color.font_main));
			level.setTextColor(getResources().getColor(R.color.font_main));
			level3.setTextColor(getResources().getColor(R.color.font_main));
			initData(0, ACTION_REFRESH,merClass);
			break;
		case R.id.zg_layout:
			merClass=MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")?"00":"02";
			wrz_view.setVisibility(View.GONE);
			xe_view.setVisibility(View.GONE);
			dz_view.setVisibility(View.GONE);
			zg_view.setVisibility(View.VISIBLE);
			level3.setTextColor(getResources().getColor(R.color.main_color));
			level1.setTextColor(getResources().getColor(R.color.font_main));
			level2.setTextColor(getResources().getColor(R.color.font_main));
			level.setTextColor(getResources().getColor(R.color.font_main));
			initData(0, ACTION_REFRESH,merClass);
			break;
		case R.id.ivLeft:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * operCode 1 means dial; nomAttach is used as an index into Merchants_list, so it must be the
	 * clicked row's position. Other codes are ignored.
	 */
	AdapterOncilckListener adapterOncilckListener = new AdapterOncilckListener() {

		@Override
		public void OnClicked(int nomAttach, int operCode, JSONObject result) {
			if (operCode == 1) {
				MerchantsBean bean = Merchants_list.get(nomAttach);
				String phone = bean.getPhone();
				dialTelephone(phone);
			}
		}
	};
	
	/**
	 * Asks for confirmation with the number as the message; only the positive button goes on to
	 * call.
	 */
	private void dialTelephone(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage(phone);
		builder.setPositiveButton("拨打电话",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						call(phone);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void call(String phone) {

		Intent it = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		it.setAction(Intent.ACTION_DIAL);
		it.setData(Uri.parse("tel:" + phone));
		startActivity(it);
	}
}

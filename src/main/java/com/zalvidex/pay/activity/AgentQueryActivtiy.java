/*
 * Lists the agents under User.agentId fifteen at a time, with pull-to-refresh and load-more on a
 * CustomListView. Both gestures call initData with an action and a row offset. initData posts
 * AG0009, and its handler turns each LIST entry into an AgentQueryBean, replacing the rows on
 * refresh and appending them on load more. currentPage counts the loaded pages and so sets the
 * next offset, and the size of the last page decides whether the footer hides. onCreate starts
 * with a refresh at offset 0.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.AgentQueryAdapter;
import com.zalvidex.pay.beans.AgentQueryBean;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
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

public class AgentQueryActivtiy  extends BaseActivity {


	private CustomListView listview;
	
	ArrayList<AgentQueryBean> adaValues = new ArrayList<AgentQueryBean>();
	
	/**
	 * Pages loaded so far: reset to 1 by refresh and raised only after a load more succeeds.
	 */
	private int currentPage = 1;
	private final int ACTION_REFRESH = 1;
	private final int ACTION_LOADMORE = 2;
	
	/**
	 * Rows asked for per request; the offset steps by it and a shorter page is the last.
	 */
	private final int pageSize = 15;

	private Context ctx;
	private AgentQueryAdapter adapetr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_query);
		ctx = this;
		initView();
		initData(ACTION_REFRESH, 0);
	}

	CustomListView.OnRefreshListener onrefresh = new CustomListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Reset before the request, so the next load more after this refresh asks for offset
			// 15.
			currentPage = 1;
			initData(ACTION_REFRESH, 0);
		}
	};

	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			// Offset of the next page's first row: page 2 starts at 15, page 3 at 30. The page
			// counts as loaded only once it arrives.
			initData(ACTION_LOADMORE, currentPage * pageSize);
		}
	};
	/**
	 * action chooses between clearing and appending and which completion to call; start is the row
	 * offset sent to the server.
	 */
	private void initData(final int action, int start) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agentId", User.agentId);
		params.put("pageSize", pageSize+"");
		params.put("start",start+"");
		
		MyHttpClient.post(ctx,
				"AG0009.json", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					
						Logger.json("[代理商查询]", responseBody);
						
						try {
							BasicResponse r = new BasicResponse(responseBody).getResult();
							if (r.isSuccess()) {
								JSONObject json = r.getJsonBody();
								 JSONArray array = json.getJSONArray("LIST");
						    
								 // Cleared only once a successful reply arrives, so a failed
								 // refresh keeps the old rows.
								 if (action == ACTION_REFRESH) {
                                     adaValues.clear();
		
								 }
						       for(int i = 0 , m = array.length() ; i < m ; i++){
						    	   JSONObject obj = array.getJSONObject(i);
						    	   AgentQueryBean Abean = new AgentQueryBean();
						    	   
						    	   Abean.setAgentName(obj.optString("agentName"));
						    	   
						    	   if(obj.has("LEVEL")){     //代理商等级
						    		   
						    		   // A missing or empty LEVEL, whitespace, or the literal text
						    		   // "null" all become "".
						    		   if(obj.optString("LEVEL") == null || obj.optString("LEVEL").equals("")||obj.optString("LEVEL").equals("null")|| obj.optString("LEVEL").trim().length() == 0){
						    			   Abean.setAgentLevel("");
						    		   }else{
						    			   Abean.setAgentLevel(obj.optString("LEVEL"));
						    		   }
						    		   
						    	   }else{
						    		   Abean.setAgentLevel("");
						    	   }
						    	   
						    	   int authCount = 0,noauthCount = 0;    //授权商户，未授权商户
						    	   
						    	   if(obj.has("authCount")){
						    		   // Counts are expected as integer text; empty, null or
						    		   // non-numeric text counts as 0.
						    		   authCount= obj.optInt("authCount");
						    	   }else {
									authCount =0;
								   }
						    	   
						    	   if(obj.has("noauthCount")){
						    		   
						    		   noauthCount= obj.optInt("noauthCount");	   
						    	   }else{
						    		   noauthCount =0;
						    	   }
						    	   
						    	   // Example: authCount 3 and noauthCount 4 show as "7".
						    	   Abean.setAgentNumber(authCount+noauthCount+ "");    //商户总数
						    	   
						    	   adaValues.add(Abean);
						       }
						       // A refresh leaves currentPage at 1; only a successful load more
						       // counts a new page.
						       if (action == ACTION_LOADMORE) currentPage += 1;
						       // The adapter is built over adaValues on the first successful
						       // reply; later replies only notify it.
						       if (adapetr == null) {
						    	   adapetr = new AgentQueryAdapter(ctx, adaValues);
						    	   listview.setAdapter(adapetr);
						
								} else {
									adapetr.notifyDataSetChanged();
								}
						       if (action == ACTION_REFRESH) {
								listview.onRefreshComplete();
							    } else {
								listview.onLoadMoreComplete();
							    }
						       // The footer hides when there are no rows or the last page came
						       // back short, such as 9 rows; a full page of 15 turns load more
						       // back on.
						       if (adaValues.size() == 0) {
								listview.hideFooterView();
							    } else {
								if (array.length()  < pageSize) {
									listview.hideFooterView();
								} else {
								
									listview.setCanLoadMore(true);
								}
						      }
						}else {
								// An error reply shows its RSPMSG through T.ss and leaves the rows
								// as they were.
								T.ss(r.getRSPMSG());
							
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
						// also after a failure, an error reply or bad JSON
						if (action == ACTION_REFRESH) listview.onRefreshComplete(); else listview.onLoadMoreComplete();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						// Transport failures go to networkError, and the rows stay unchanged.
						networkError(statusCode, error);
					}
				});

	}

	private void initView() {
		listview = (CustomListView) findViewById(R.id.lv);
		listview.setCanRefresh(true);
		listview.setCanLoadMore(true);
		listview.setOnRefreshListener(onrefresh);
		listview.setOnLoadListener(onloadmore);
		findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}

}

/*
 * Agent dashboard screen: it shows the agent's total amount and merchant count, an ad banner, and
 * rows for querying and opening agent accounts. onCreate binds the views and requests the ad list
 * once, while onResume asks for the totals again each time the screen returns. Ads are gathered
 * into infos, which the cycling banner listener and the single-image click both read by index.
 * Opening an account first posts AG0003.json. Its lists are packed into a map and sent through
 * handler, whose handleMessage unpacks them into the Intent that starts AgentOpenCountActivity.
 */
package com.zalvidex.pay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.viewpager.ADInfo;
import com.zalvidex.pay.viewpager.ImageCycleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cycling banner used when two or more ads arrive. When exactly one arrives it is hidden and
	 * banner_image is shown instead.
	 */
	private ImageCycleView mAdView;
	/**
	 * Ads parsed from the banner response, kept in response order, so a position reported by the
	 * banner indexes straight into this list.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private TextView agent_all_mat;
	private TextView agent_all_merchant;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_agents);

		initView();

		initAdView();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	/**
	 * Requests the totals for the static User.agentId. Because it runs from onResume, the figures
	 * refresh whenever the screen comes back to the front.
	 */
	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agentId", User.agentId);
		MyHttpClient.post(AgentActivity.this, "AG0002.json", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						JSONObject json = null;
						BasicResponse rsp;
						try {
							// A JSONException while parsing is only printed and leaves the
							// previous totals on screen. onFailure is empty, so network errors
							// show nothing.
							rsp = new BasicResponse(responseBody).getResult();
							json = rsp.getJsonBody();
							if (rsp.isSuccess()) {
								setData(json);
							} else {
								// A reply that is not a success passes the server's RSPMSG text to
								// T.ss and leaves the totals unchanged.
								T.ss(json.optString("RSPMSG"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	/**
	 * Each figure is written only when its text is non-empty, not blank and not the literal
	 * "null", so a missing value keeps whatever text was shown before. Example: ALLAMT "1200.50"
	 * becomes 1200.50元 and ALLCOUNT "8" becomes 8人.
	 */
	private void setData(JSONObject json) {
		if (json.optString("ALLAMT") != null && !json.optString("ALLAMT").equals("")
				&& !json.optString("ALLAMT").equals("null")
				&& json.optString("ALLAMT").trim().length() != 0) {
			agent_all_mat.setText(json.optString("ALLAMT").toString()
					+ "元");
		}
		if (json.optString("ALLCOUNT") != null && !json.optString("ALLCOUNT").equals("")
				&& !json.optString("ALLCOUNT").equals("null")
				&& json.optString("ALLCOUNT").trim().length() != 0) {
			agent_all_merchant.setText(json.optString("ALLCOUNT").toString()
					+ "人");
		}
		if (json.optString("LEVEL") != null && !json.optString("LEVEL").equals("")
				&& !json.optString("LEVEL").equals("null")
				&& json.optString("LEVEL").trim().length() != 0) {
		}
	}

	/**
	 * Fetches the ads for banner position "2" and appends them to infos. It is called only from
	 * onCreate, so infos is never cleared before entries are added.
	 */
	private void initAdView() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pos", "2");
		MyHttpClient.post(this, Urls.MAIN_AD_IMG, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						JSONObject json;
						try {
							BasicResponse rsp = new BasicResponse(responseBody).getResult();
							json = rsp.getJsonBody();

							if (rsp.isSuccess()) {
								JSONArray array = json.getJSONArray("imgList");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);

									ADInfo info = new ADInfo();

									// appimgPath is relative and is appended to the platform API
									// base to form the image URL. appimgUrl is the link opened
									// when the ad is tapped, kept as content.
									info.setUrl(MApplication.getInstance().platformInf
											.getApi()
											+ obj.optString("appimgPath"));
									info.setContent(obj.optString("appimgUrl"));

									info.setId(obj.optString("appimgId"));
									info.setDesc(obj.optString("appimgDesc"));
									info.setHeaderBanner("1");
									infos.add(info);
								}

								// With no ads, neither banner is touched and the layout stays as
								// it was defined.
								if (infos.size() == 0) {
									return;
								}

								// A single ad is shown as a static ImageView rather than a
								// one-item cycle. Two or more go to mAdView together with the
								// click listener below.
								if (infos.size() == 1) {
									setImageView();
								} else {
									mAdView.setImageResources(infos,
											mAdCycleViewListener);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}

	/**
	 * Connects the cycling banner to infos and ImageLoader. The clicked position is used directly
	 * as an index into infos.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			String url = infos.get(position).getContent();
			// An empty link makes the ad inert, so nothing opens.
			if (url.length() != 0) {
				toWebView("媒体报道", url);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	/**
	 * Opens BrandDetailActivity with the URL in the "id" extra and flag set to false.
	 */
	protected void toWebView(String title, String url) {
		Intent intent = new Intent(this, BrandDetailActivity.class);
		intent.putExtra("id", url);
		intent.putExtra("flag", false);
		startActivity(intent);
	}

	/**
	 * Switches to the single-ad layout: hides the cycling banner, shows banner_image, makes it
	 * clickable and loads the first ad's image URL into it.
	 */
	protected void setImageView() {

		mAdView.setVisibility(View.GONE);
		ImageView imageView = (ImageView) findViewById(R.id.banner_image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);

		ImageLoader.getInstance().displayImage(infos.get(0).getUrl(),
				imageView);
	}

	private void initView() {

		mAdView = (ImageCycleView) findViewById(R.id.ad_view);

		agent_all_mat = (TextView)findViewById(R.id.agent_all_amt);
		agent_all_merchant = (TextView)findViewById(R.id.agent_all_merchant);
		
		ImageView backImg = (ImageView) findViewById(R.id.back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(this);

		// All rows and the single banner image send their clicks to onClick below.
		findViewById(R.id.apply_credit_card_ll).setOnClickListener(this);
		findViewById(R.id.loan_ll).setOnClickListener(this);
		findViewById(R.id.lottery_ll).setOnClickListener(this);
		findViewById(R.id.banner_image).setOnClickListener(this);

		findViewById(R.id.agent_query_ll).setOnClickListener(this);
		findViewById(R.id.agent_open_ll).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These three rows share one fixed message passed to T.ss and open nothing.
		case R.id.apply_credit_card_ll:
		case R.id.loan_ll:
		case R.id.lottery_ll:
			T.ss("稍后上线...");
			break;

		case R.id.banner_image:
			// The single banner uses the first ad's link, checked for emptiness the same way the
			// cycling banner checks its link.
			String url = infos.get(0).getContent();
			if (url.length() != 0) {
				toWebView("媒体报道", url);
			}
			break;
		
			
		case R.id.agent_query_ll:
			startActivity(new Intent(this, AgentQueryActivtiy.class));
			break;
		// Opening an account needs the server's code and option lists first. The click therefore
		// only starts the AG0003.json request, and the next screen is opened from handler.
		case R.id.agent_open_ll:
			getCode();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;

		}
	}

	/**
	 * Posts AG0003.json for the agent and turns the reply into plain lists of string maps: levels,
	 * areas, and either dstList or stList entries. It adds the code and flag, then hands
	 * everything to handler.
	 */
	private void getCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agentId", User.agentId);
		MyHttpClient.post(AgentActivity.this, "AG0003.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						JSONObject json = null;
						BasicResponse rsp = null;
						try {
							rsp = new BasicResponse(responseBody).getResult();
							json = rsp.getJsonBody();

							// The lists start empty so that a missing levelList or areaList still
							// reaches the next screen as an empty list instead of a missing extra.
							List<Map<String, Object>> level_list = new ArrayList<Map<String, Object>>();
							List<Map<String, Object>> dstAndstList = new ArrayList<Map<String, Object>>();
							List<Map<String, Object>> area_List = new ArrayList<Map<String, Object>>();
							if (rsp.isSuccess()) {
								String code = json.optString("code");

								if (json.has("levelList")) {
									JSONArray levelList = json
											.getJSONArray("levelList");
									for (int i = 0; i < levelList.length(); i++) {
										JSONObject obj = levelList
												.getJSONObject(i);

										Map<String, Object> map = new HashMap<String, Object>();
										map.put("name", obj.optString("name"));
										// Each level map holds name, levelId, templateId and
										// orderId, all as strings.
										map.put("levelId", obj
												.optString("levelId")
												.toString());
										map.put("templateId", obj
												.optString("templateId")
												.toString());
										map.put("orderId", obj
												.optString("orderId")
												.toString());
										level_list.add(map);

									}
								}
								if (json.has("areaList")) {
									JSONArray areaList = json
											.getJSONArray("areaList");
									for (int i = 0; i < areaList.length(); i++) {
										JSONObject obj = areaList
												.getJSONObject(i);

										Map<String, Object> map = new HashMap<String, Object>();
										// Each area map holds cityName and cityId.
										map.put("cityName",
												obj.optString("cityName"));
										map.put("cityId",
												obj.optString("cityId"));
										area_List.add(map);
									}
								}
								
								// true when the response carries "dstList", false when it carries "stList"
								boolean flag;
								// dstList wins when both lists are present. Both kinds use the
								// same name/id map shape and share one list, and flag records
								// which kind filled it.
								if (json.has("dstList")) {
									JSONArray dstList = json
											.getJSONArray("dstList");
									for (int i = 0; i < dstList.length(); i++) {
										JSONObject obj = dstList
												.getJSONObject(i);

										Map<String, Object> map = new HashMap<String, Object>();
										map.put("name", obj.optString("name"));
										map.put("id", obj
												.optString("id").toString());
										dstAndstList.add(map);
									}
									flag = true;
								} else {
									// Without dstList, stList is required: getJSONArray throws
									// when it is absent, the JSONException is caught below, and no
									// screen opens.
									JSONArray stList = json
											.getJSONArray("stList");
									for (int i = 0; i < stList.length(); i++) {
										JSONObject obj = stList
												.getJSONObject(i);

										Map<String, Object> map = new HashMap<String, Object>();
										map.put("name", obj.optString("name"));
										map.put("id", obj.optString("id"));
										dstAndstList.add(map);
									}
									flag = false;
								}
								
								// These keys must match the ones handleMessage reads back.
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("level_list", level_list);
								map.put("dstAndstList", dstAndstList);
								map.put("area_List", area_List);
								map.put("code", code);
								map.put("flag", flag);
								
								// The bundle goes to handler instead of starting the activity
								// here, and handleMessage builds the Intent from it.
								Message msg = new Message();
								msg.obj = map;
								handler.sendMessage(msg);
							} else {
								// A reply that is not a success passes the server's RSPMSG text to
								// T.ss and opens nothing.
								T.ss(json.optString("RSPMSG"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	// 定义一个Handler
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Unpacks the map built in getCode into Intent extras for AgentOpenCountActivity, under
		// the same key names.
		@Override
		public void handleMessage(Message msg) {

			Intent intent = new Intent(AgentActivity.this,
					AgentOpenCountActivity.class);
			
			Map<String, Object> map = (Map<String, Object>)msg.obj;
		
			intent.putExtra("code", map.get("code").toString());
			// flag travels as a boolean, as AgentOpenCountActivity reads it.
			intent.putExtra("flag", Boolean.TRUE.equals(map.get("flag")));
			// The three lists are passed on through raw ArrayList casts, each under the key it had
			// in the map.
			intent.putParcelableArrayListExtra("level_list",
					(ArrayList) map.get("level_list"));
			intent.putParcelableArrayListExtra("dstAndstList",
					(ArrayList) map.get("dstAndstList"));
			intent.putParcelableArrayListExtra("area_List",
					(ArrayList) map.get("area_List"));

			startActivity(intent);

		}
	};

}

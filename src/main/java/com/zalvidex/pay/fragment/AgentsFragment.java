/*
 * Shows an agent's home screen with a totals panel, an ad banner and a row of actions. Each new
 * view fetches the ad list once, and every resume posts AG0002.json with User.agentId to refresh
 * the total amount and merchant count. Ads are held in infos, which both the cycling banner
 * listener and the single-image click read by index. Tapping the open-account row posts
 * AG0003.json and turns the level, area and district-or-station arrays into lists of maps. Those
 * lists go to handler, which starts AgentOpenCountActivity.
 */
package com.zalvidex.pay.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.AgentOpenCountActivity;
import com.zalvidex.pay.activity.AgentQueryActivtiy;
import com.zalvidex.pay.activity.BrandDetailActivity;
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

/**
 * 代理商首页
 */
public class AgentsFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout; initView and setImageView search it with findViewById, so they
	 * must not run before onCreateView assigns it.
	 */
	private View layoutView;
	private TextView agent_all_mat;
	private TextView agent_all_merchant;
	/**
	 * Ad entries in server order; the cycle view's click position and the single banner's index 0
	 * both point into this list, so its order must match what is displayed.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleView mAdView;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_agents, container,
				false);
		// Must run before initAdView, because the ad callback uses mAdView and layoutView, which
		// are assigned here.
		initView();
		initAdView();

		return layoutView;
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The message can arrive after the fragment has been detached, when getActivity() is
			// null and startActivity would fail, so it is dropped.
			if (!isAdded()) return;
			Intent intent = new Intent(getActivity(),
					AgentOpenCountActivity.class);
			// The map is built in getCode's success branch; the keys read here must match the keys
			// written there.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			intent.putExtra("code", map.get("code").toString());
			// flag is stored as an autoboxed Boolean; comparing with Boolean.TRUE turns a missing
			// value into false instead of throwing on unboxing.
			intent.putExtra("flag", Boolean.TRUE.equals(map.get("flag")));
			intent.putParcelableArrayListExtra("level_list",
					(ArrayList<? extends Parcelable>) map.get("level_list"));
			intent.putParcelableArrayListExtra("dstAndstList",
					(ArrayList<? extends Parcelable>) map.get("dstAndstList"));
			intent.putParcelableArrayListExtra("area_List",
					(ArrayList<? extends Parcelable>) map.get("area_List"));
			startActivity(intent);
		};
	};

	@Override
	public void onResume() {
		super.onResume();

		// Called on every resume rather than once, so the totals refresh each time the user
		// returns to this screen.
		initData();
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agentId", User.agentId);
		MyHttpClient.post(getActivity(), "AG0002.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse response = new BasicResponse(
									responseBody);
							BasicResponse rsponse = response.getResult();
							JSONObject json = rsponse.getJsonBody();
							// A failed business result shows the server's RSPMSG text as a toast,
							// and the panel keeps its previous values.
							if (rsponse.isSuccess()) {
								setData(json);
							} else {
								T.ss(json.optString("RSPMSG"));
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
				});

	}

	/**
	 * optString returns an empty string for a missing key, so each field is written only when the
	 * server sends a non-blank value other than the literal text "null"; otherwise the old text
	 * stays. For example, ALLAMT "1200.50" is shown as "1200.50元", and ALLCOUNT "35" as "35人".
	 */
	private void setData(JSONObject json) {

		if (json.optString("ALLAMT") != null
				&& !json.optString("ALLAMT").equals("")
				&& !json.optString("ALLAMT").equals("null")
				&& json.optString("ALLAMT").trim().length() != 0) {

			agent_all_mat.setText(json.optString("ALLAMT").toString() + "元");
		}
		if (json.optString("ALLCOUNT") != null
				&& !json.optString("ALLCOUNT").equals("")
				&& !json.optString("ALLCOUNT").equals("null")
				&& json.optString("ALLCOUNT").trim().length() != 0) {
			agent_all_merchant.setText(json.optString("ALLCOUNT").toString()
					+ "人");
		}
		if (json.optString("LEVEL") != null
				&& !json.optString("LEVEL").equals("")
				&& !json.optString("LEVEL").equals("null")
				&& json.optString("LEVEL").trim().length() != 0) {
		}

	}

	private void initAdView() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pos", "2");
		MyHttpClient.post(getActivity(), Urls.MAIN_AD_IMG, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse response = new BasicResponse(
									responseBody);
							BasicResponse rsponse = response.getResult();
							JSONObject json = rsponse.getJsonBody();
							if (rsponse.isSuccess()) {
								infos.clear(); // a new view asks again
								JSONArray array = json.getJSONArray("imgList");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									ADInfo info = new ADInfo();

									// The image address is the platform API base joined directly
									// to appimgPath, with no separator added, so the path must fit
									// the base as it is.
									info.setUrl(MApplication.getInstance().platformInf
											.getApi() + obj.optString("appimgPath"));
									info.setContent(obj.optString("appimgUrl"));
									info.setId(obj.optString("appimgId"));
									info.setDesc(obj.optString("appimgDesc"));
									// Every entry is marked with header banner "1" before it is
									// added to the list.
									info.setHeaderBanner("1");
									infos.add(info);
								}
								// With exactly one ad, a static image is shown instead of the
								// cycle view; two or more go to the cycling banner.
								if (infos.size() == 0) {

								} else if (infos.size() == 1) {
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						networkError(statusCode, error);
					}
				});
	}

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(ADInfo info, int position, View imageView) {
			// The position is used directly as an index into infos, which relies on the cycle view
			// receiving this same list in setImageResources.
			String url = infos.get(position).getContent();
			// 跳转
			if (url.length() != 0) {
				toWebView("媒体报道", url);
			}
		}

		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
		}
	};

	protected void toWebView(String title, String url) {
		// The target URL travels in the "id" extra, and flag is always false from this screen.
		Intent intent = new Intent(getActivity(), BrandDetailActivity.class);
		intent.putExtra("id", url);
		intent.putExtra("flag", false);
		startActivity(intent);
	}

	protected void setImageView() {
		// The cycling view is hidden and the standalone banner_image is shown, so only one of the
		// two is visible at a time.
		mAdView.setVisibility(View.GONE);
		ImageView imageView = (ImageView) layoutView
				.findViewById(R.id.banner_image);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(infos.get(0).getUrl(),
				imageView);// 使用ImageLoader加载图片
	}

	private void initView() {
		mAdView = (ImageCycleView) layoutView.findViewById(R.id.ad_view);

		agent_all_mat = (TextView) layoutView.findViewById(R.id.agent_all_amt);
		agent_all_merchant = (TextView) layoutView
				.findViewById(R.id.agent_all_merchant);

		layoutView.findViewById(R.id.apply_credit_card_ll)
				.setOnClickListener(this);
		layoutView.findViewById(R.id.loan_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.lottery_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.banner_image).setOnClickListener(this);
		layoutView.findViewById(R.id.agent_query_ll).setOnClickListener(this);
		layoutView.findViewById(R.id.agent_open_ll).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These three rows share one branch and only show the coming-soon toast.
		case R.id.apply_credit_card_ll:
		case R.id.loan_ll:
		case R.id.lottery_ll:
			T.ss("稍后上线...");
			break;
		case R.id.banner_image:// 点击跳转
			// banner_image is only made visible by setImageView when exactly one ad was loaded, so
			// index 0 is that sole ad's link.
			String url = infos.get(0).getContent();
			if (url.length() != 0) {
				toWebView("媒体报道", url);
			}
			break;
		case R.id.agent_query_ll:
			startActivity(new Intent(this.getActivity(),AgentQueryActivtiy.class));
			break;
		case R.id.agent_open_ll:
			// The open-account screen needs server data first, so it starts only after getCode's
			// request succeeds.
			getCode();
			break;
		default:
			break;
		}

	}

	private void getCode() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("agentId", User.agentId);
			MyHttpClient.post(getActivity(), "AG0003.json",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							Logger.json(responseBody);
							try {
								BasicResponse response = new BasicResponse(
										responseBody);
								BasicResponse rsponse = response.getResult();
								JSONObject json = rsponse.getJsonBody();
								List<Map<String, Object>> level_list = new ArrayList<Map<String, Object>>();
								List<Map<String, Object>> dstAndstList = new ArrayList<Map<String, Object>>();
								List<Map<String, Object>> area_List = new ArrayList<Map<String, Object>>();

								if (rsponse.isSuccess()) {
									String code = json.optString("code");
									boolean flag;
									// levelList and areaList are optional; when a key is missing,
									// its list stays empty and is still passed on.
									if (json.has("levelList")) {
										JSONArray levelList = json
												.getJSONArray("levelList");
										for (int i = 0; i < levelList.length(); i++) {
											JSONObject obj = levelList
													.getJSONObject(i);
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("name",
													obj.optString("name"));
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
											map.put("cityName",
													obj.optString("cityName"));
											map.put("cityId",
													obj.optString("cityId"));
											area_List.add(map);
										}
									}
									// A response with dstList fills dstAndstList from it and sets
									// flag to true; otherwise stList fills it and flag is false,
									// so the next screen knows which kind of entries it got.
									if (json.has("dstList")) {
										JSONArray dstList = json
												.getJSONArray("dstList");
										for (int i = 0; i < dstList.length(); i++) {
											JSONObject obj = dstList
													.getJSONObject(i);
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("name",
													obj.optString("name"));
											map.put("id", obj.optString("id")
													.toString());
											dstAndstList.add(map);
										}
										flag = true;
										
									}else {
										// stList is read with getJSONArray, so a response with
										// neither array throws JSONException into the catch below;
										// nothing opens and no toast is shown.
										JSONArray stList = json
												.getJSONArray("stList");
										for (int i = 0; i < stList.length(); i++) {
											JSONObject obj = stList
													.getJSONObject(i);
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("name",
													obj.optString("name"));
											map.put("id",
													obj.optString("id"));
											dstAndstList.add(map);
										}
										flag = false;
									}
									
									// The keys here are the ones handleMessage reads back when it
									// builds the intent extras.
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("level_list", level_list);
									map.put("dstAndstList", dstAndstList);
									map.put("area_List", area_List);
									map.put("code", code);
									map.put("flag", flag);
									Message msg = new Message();
									msg.obj = map;
									// The activity launch happens in handleMessage, which checks
									// isAdded first, instead of directly inside this network
									// callback.
									handler.sendMessage(msg);
								} else {

									T.ss(json.optString("RSPMSG"));
								}
							} catch (JSONException e) {

								e.printStackTrace();

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Transport failures for all three requests go to BaseFragment's
							// networkError with the status code and cause.
							networkError(statusCode, error);
						}
					});
	}
}

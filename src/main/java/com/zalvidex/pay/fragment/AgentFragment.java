/*
 * Agent home screen that shows the agent's card rate, total earnings, agent count and level in a
 * header, plus a grid of agent functions. onCreateView fixes the order: loadData fills the two
 * lists behind the grid, initView builds the adapter from them and binds the views, then initData
 * asks the AG0002.json endpoint for figures that setData writes into those views. The first grid
 * cell calls getCode, which posts to AG0003.json, turns the level, area and manager arrays into
 * lists of maps and sends them to the handler, which starts AgentOpenCountActivity. The header
 * buttons open sharing, user authentication or a collection screen.
 */
package com.zalvidex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.AgentManagementActivity;
import com.zalvidex.pay.activity.AgentMarketingSupportActivtiy;
import com.zalvidex.pay.activity.AgentOpenCountActivity;
import com.zalvidex.pay.activity.AgentQueryActivtiy;
import com.zalvidex.pay.activity.CollectionActivity;
import com.zalvidex.pay.activity.UserAuthenticationActivity;
import com.zalvidex.pay.adapter.AgentAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.Enumerates;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.CustomGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for ivRight and btn_open_count, and for ivLeft only when the user
 * is not yet authenticated.
 */
public class AgentFragment extends BaseFragment implements View.OnClickListener {
	private View layoutView;
	private ImageView ivLeft;
	private TextView agent_rate, tv_level;// 百分率
	private TextView agent_all_merchants;// 代理商数
	private TextView agent_all_earnings;// 收益
	private CustomGridView gridView;

	// 对应图标
	private int[] images = { R.drawable.agent_open_account,
			R.drawable.agent_management, R.drawable.agent_query };
	// 文字部分
	private String[] texts = { "开户", "收益管理", "代理商查询" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the container adds it
		// itself.
		layoutView = inflater.inflate(R.layout.fragment_agent, container, false);
		// loadData must run before initView, since the AgentAdapter is built from titles and image
		// and shows only what they hold at that moment.
		loadData();
		initView();
		// Runs after initView because its success callback writes into agent_rate,
		// agent_all_merchants, agent_all_earnings and tv_level.
		initData();
		return layoutView;
	}

	/**
	 * titles and image are parallel lists: index i of each describes grid cell i, and that index
	 * is the position onItemClick switches on.
	 */
	private List<Map<String, String>> titles = new ArrayList<Map<String, String>>();
	private List<Map<String, Object>> image = new ArrayList<Map<String, Object>>();

	private void loadData() {
		// the fragment outlives its view, so a new view starts from empty lists
		titles.clear();
		image.clear();
		for (int i = 0; i < texts.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", texts[i]);
			titles.add(map);
		}

		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			image.add(map);
		}

		// 特定品牌会有营销支持
		if (MApplication.getInstance().platformInf.getBrand().equals("吉米钱包")) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", "营销支持");
			titles.add(map);

			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("image", R.drawable.agent_material);
			image.add(maps);
		}
	}

	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The request carries only the static User.agentId.
		params.put("agentId", User.agentId);
		MyHttpClient.post(getActivity(), "AG0002.json", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						// The response can arrive after the fragment has left its activity.
						// setData calls getResources, which needs an attached fragment, so the
						// callback stops early in that case.
						if (!isAdded()) return;
						Logger.json(arg2);

						try {
							BasicResponse rsp = new BasicResponse(arg2)
									.getResult();

							JSONObject result = rsp.getJsonBody();

							// On success the whole body goes to setData. Otherwise the server's
							// RSPMSG is shown through T.ss. A JSONException is only printed, so
							// the header keeps its layout defaults.
							if (rsp.isSuccess()) {
								// RATE(费率) ALLAMT(总的收益) ALLCOUNT(所有代理商) LEVEL(等级)
								setData(result);
							} else {
								T.ss(result.optString("RSPMSG"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});

	}

	private void initView() {
		ivLeft = (ImageView) layoutView.findViewById(R.id.ivLeft);
		layoutView.findViewById(R.id.ivRight).setOnClickListener(this);
		layoutView.findViewById(R.id.btn_open_count).setOnClickListener(this);
		// 等级
		tv_level = (TextView) layoutView.findViewById(R.id.tv_level);

		// User.uStatus is compared as text with the AuthOk value. An authenticated user gets the
		// selected icon and no click listener, so tapping ivLeft opens authentication only for
		// users who are not authenticated.
		if (Enumerates.CustStatusOption.AuthOk.Value().equals(
				"" + User.uStatus)) {
			ivLeft.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.person_selected));
		} else {
			ivLeft.setImageDrawable(getActivity().getResources().getDrawable(
					R.drawable.person));
			ivLeft.setOnClickListener(this);
		}
		// 当前费率、代理商数、收益
		agent_rate = (TextView) layoutView.findViewById(R.id.agent_rate);
		agent_all_merchants = (TextView) layoutView
				.findViewById(R.id.agent_all_merchants);

		agent_all_earnings = (TextView) layoutView
				.findViewById(R.id.agent_all_earnings);

		// gridview
		gridView = (CustomGridView) layoutView.findViewById(R.id.gridView);
		// The adapter keeps the fragment's own lists, so loadData's clear-and-refill on a later
		// onCreateView changes what a new adapter shows.
		AgentAdapter adapter = new AgentAdapter(getActivity(), titles, image);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
	}

	private void setData(JSONObject result) {
		// -------渲染代理费率-------
		String text = "当前刷卡费率:" + result.optString("RATE") + "%";
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		ForegroundColorSpan labelSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.font_main));
		// Characters 0 to 7 are exactly the seven-character label before the number. For RATE
		// "0.6" the text is the label followed by "0.6%", and only the label takes font_main.
		style.setSpan(labelSpan, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agent_rate.setText(style);

		// 总的收益
		if (result.optString("ALLAMT") == null
				|| result.optString("ALLAMT").equals("")
				|| result.optString("ALLAMT").equals("null")
				|| result.optString("ALLAMT").trim().length() == 0) {
			// A missing key gives optString an empty string, and a JSON null comes back as the
			// text "null". Both, like a blank value, display as "0.00元".
			setTextViewFont("0.00", false);
		} else {
			setTextViewFont(result.optString("ALLAMT").toString(), false);
		}

		// 所有代理商
		if (result.optString("ALLCOUNT") == null
				|| result.optString("ALLCOUNT").equals("")
				|| result.optString("ALLCOUNT").equals("null")
				|| result.optString("ALLCOUNT").trim().length() == 0) {
			// The same empty, blank or "null" cases for ALLCOUNT display as "0人".
			setTextViewFont("0", true);
		} else {
			setTextViewFont(result.optString("ALLCOUNT").toString(), true);
		}

		// 等级
		if (result.optString("LEVEL") == null
				|| result.optString("LEVEL").equals("")
				|| result.optString("LEVEL").equals("null")
				|| result.optString("LEVEL").trim().length() == 0) {
			// A missing or blank LEVEL falls back to the generic label "代理商".
			tv_level.setText("代理商");
		} else {
			tv_level.setText(result.optString("LEVEL"));
		}
	}

	/**
	 * 设置组合型字体
	 */
	private void setTextViewFont(String value, boolean isCount) {
		// Adds a unit suffix: "人" for the agent count (isCount true) and "元" for earnings (isCount false). The
		// flag also picks which TextView receives the text.
		String text = null;
		if (isCount) {
			text = value + "人";
		} else {
			text = value + "元";
		}
		SpannableString spStr = new SpannableString(text);
		// The span covers only the last character, the unit. For "12.50元" (length 6) it runs from
		// 5 to 6, so only "元" gets textViewStyle_s.
		spStr.setSpan(
				new TextAppearanceSpan(getActivity(), R.style.textViewStyle_s),
				text.length() - 1, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (isCount) {
			agent_all_merchants.setText(spStr, TextView.BufferType.SPANNABLE);
		} else {
			agent_all_earnings.setText(spStr, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Positions follow the order of texts, with position 3 being the optional fourth cell. Any
	 * other position does nothing.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:// 开户
				// Opening an account does not start the activity directly. It first fetches the
				// code and lists, and the handler starts AgentOpenCountActivity once they arrive.
				getCode();
				break;
			case 1:// 收益管理
				startActivity(new Intent(getActivity(),
						AgentManagementActivity.class));
				break;
			case 2:// 代理商查询
				startActivity(new Intent(getActivity(),
						AgentQueryActivtiy.class));
				break;
			case 3:// 营销支持
				startActivity(new Intent(getActivity(),
						AgentMarketingSupportActivtiy.class));
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 获取开户码
	 */
	private void getCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("agentId", User.agentId);

		MyHttpClient.post(getActivity(), "AG0003.json", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// This callback does not check isAdded. The handler does that before it
						// touches the fragment.
						Logger.json(arg2);
						try {
							BasicResponse rsp = new BasicResponse(arg2)
									.getResult();
							JSONObject result = rsp.getJsonBody();

							List<Map<String, Object>> level_list = new ArrayList<Map<String, Object>>();
							List<Map<String, Object>> dstAndstList = new ArrayList<Map<String, Object>>();
							List<Map<String, Object>> area_List = new ArrayList<Map<String, Object>>();

							if (rsp.isSuccess()) {
								String code = result.optString("code");
								// flag stays true when the body has dstList and becomes false when
								// stList is read instead. The handler passes it on as the "flag"
								// extra.
								boolean flag = true;// 是否是区域经理
								// 代理商等级
								if (result.has("levelList")) {
									// Each level entry keeps name, levelId, templateId and orderId
									// as strings. A missing field becomes an empty string.
									JSONArray levelList = result
											.getJSONArray("levelList");

									for (int i = 0; i < levelList.length(); i++) {
										JSONObject obj = levelList
												.getJSONObject(i);
										Map<String, Object> level_map = new HashMap<String, Object>();
										level_map.put("name",
												obj.optString("name"));
										level_map.put("levelId", obj
												.optString("levelId")
												.toString());
										level_map.put("templateId",
												obj.optString("templateId")
														.toString());
										level_map.put("orderId",
												obj.optString("orderId")
														.toString());
										level_list.add(level_map);
									}
								}
								// 城市
								if (result.has("areaList")) {
									JSONArray areaList = result
											.getJSONArray("areaList");
									for (int i = 0; i < areaList.length(); i++) {
										JSONObject obj = areaList
												.getJSONObject(i);
										Map<String, Object> area_map = new HashMap<String, Object>();

										area_map.put("cityName",
												obj.optString("cityName"));
										area_map.put("cityId",
												obj.optString("cityId"));
										area_List.add(area_map);
									}
								}
								// 区域经理DST 、店销经理ST
								if (result.has("dstList")) {
									JSONArray dstList = result
											.getJSONArray("dstList");

									for (int i = 0; i < dstList.length(); i++) {
										JSONObject obj = dstList
												.getJSONObject(i);
										Map<String, Object> dst_map = new HashMap<String, Object>();

										dst_map.put("name",
												obj.optString("name"));
										dst_map.put("id", obj.optString("id")
												.toString());

										dstAndstList.add(dst_map);
									}
								} else {
									// With neither dstList nor stList present, getJSONArray throws
									// JSONException. The catch below prints it, no message is
									// sent, and nothing opens.
									JSONArray stList = result
											.getJSONArray("stList");
									for (int i = 0; i < stList.length(); i++) {
										JSONObject obj = stList
												.getJSONObject(i);
										Map<String, Object> st_map = new HashMap<String, Object>();

										st_map.put("name",
												obj.optString("name"));
										st_map.put("id", obj.optString("id"));
										dstAndstList.add(st_map);
									}
									flag = false;
								}

								Map<String, Object> map = new HashMap<String, Object>();
								map.put("level_list", level_list);
								map.put("dstAndstList", dstAndstList);
								map.put("area_List", area_List);
								map.put("code", code);
								map.put("flag", flag);

								// The lists go to the handler inside one map under the keys
								// level_list, dstAndstList, area_List, code and flag.
								// handleMessage reads those exact keys.
								Message msg = new Message();
								msg.obj = map;
								handler.sendMessage(msg);
							} else {
								T.ss(result.optString("RSPMSG"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});

	}

	/*
	 * 解析json
	 */
	private void setJsonData(JSONObject result) {
		List<Map<String, Object>> level_list = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> dstAndstList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> area_List = new ArrayList<Map<String, Object>>();
		boolean flag = true;// 是否是区域经理

		String code = result.optString("code");

		try {
			// 代理商等级
			if (result.has("levelList")) {
				JSONArray levelList = result.getJSONArray("levelList");

				for (int i = 0; i < levelList.length(); i++) {
					JSONObject obj = levelList.getJSONObject(i);
					Map<String, Object> level_map = new HashMap<String, Object>();
					level_map.put("name", obj.optString("name"));
					level_map.put("levelId", obj.optString("levelId").toString());
					level_map.put("templateId", obj.optString("templateId")
							.toString());
					level_list.add(level_map);
				}
			}

			// 城市
			if (result.has("areaList")) {
				JSONArray areaList = result.getJSONArray("areaList");
				for (int i = 0; i < areaList.length(); i++) {
					JSONObject obj = areaList.getJSONObject(i);
					Map<String, Object> area_map = new HashMap<String, Object>();

					area_map.put("cityName", obj.optString("cityName"));
					area_map.put("cityId", obj.optString("cityId"));
					area_List.add(area_map);
				}
			}

			// 区域经理DST 、店销经理ST
			if (result.has("dstList")) {
				JSONArray dstList = result.getJSONArray("dstList");

				for (int i = 0; i < dstList.length(); i++) {
					JSONObject obj = dstList.getJSONObject(i);
					Map<String, Object> dst_map = new HashMap<String, Object>();

					dst_map.put("name", obj.optString("name"));
					dst_map.put("id", obj.optString("id").toString());
					dstAndstList.add(dst_map);
				}
			} else {
				JSONArray stList = result.getJSONArray("stList");
				for (int i = 0; i < stList.length(); i++) {
					JSONObject obj = stList.getJSONObject(i);
					Map<String, Object> st_map = new HashMap<String, Object>();

					st_map.put("name", obj.optString("name"));
					st_map.put("id", obj.optString("id"));
					dstAndstList.add(st_map);
				}
				flag = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setClass(getActivity(), AgentOpenCountActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("flag", flag);
		intent.putExtra("level_list",
				(Serializable) level_list);
		intent.putExtra("dstAndstList",
				(Serializable) dstAndstList);
		intent.putExtra("area_List",
				(Serializable) area_List);

		startActivity(intent);
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that created the fragment, so
	 * handleMessage runs there rather than in the HTTP callback.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// If the fragment has been detached by the time the message arrives, getActivity and
			// startActivity cannot be used, so the message is dropped.
			if (!isAdded()) return;
			Intent intent = new Intent();
			intent.setClass(getActivity(), AgentOpenCountActivity.class);

			// Only getCode sends messages here, so obj is always the map built there.
			Map<String, Object> map = (Map<String, Object>) msg.obj;

			// code is always present in that map, because optString never stores null.
			intent.putExtra("code", map.get("code").toString());
			// flag travels as a boolean: true with dstList, false with stList.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRight:
			String shareUrl = MApplication.getInstance().platformInf
					.getShareUrl();
			// A share URL ending in "tId=" gets User.uId appended so the link carries the sharer's
			// id. Any other share URL is used as it stands.
			if (MApplication.getInstance().platformInf.getShareUrl().endsWith(
					"tId=")) {
				shareUrl += User.uId;
			} else {
				shareUrl = MApplication.getInstance().platformInf.getShareUrl();
			}
			Utils.showShare(getActivity(),
					MApplication.getInstance().platformInf.getShareTitle(),
					MApplication.getInstance().platformInf.getShare(), shareUrl,
					null, false);
			break;
		// Reached only when the user is not authenticated, because initView registers ivLeft only
		// in that case.
		case R.id.ivLeft:
			startActivity(new Intent(getActivity(),
					UserAuthenticationActivity.class));
			break;
		case R.id.btn_open_count: {
			Intent intent = new Intent();
			intent.setClass(getActivity(), CollectionActivity.class);
			// CollectionActivity receives withdrawType "00" from this button.
			intent.putExtra("withdrawType", "00");
			startActivity(intent);
			Utils.InAnim(getActivity());
			break;
		}
		}
	}

}

/*
 * Shows the account screen. It fills the profile header and the status rows from the static fields
 * of User, asks the server for the bound bank cards each time the view is created, and sends each
 * row tap to an activity or an action. The view holds two alternative layouts, one shown for
 * referrers and one for other users, so several actions are wired to a pair of ids and the card
 * number is written to both. onCreateView must run first, because it inflates layoutView and looks
 * up the TextView fields that onResume, onHiddenChanged and the network callback later write to.
 * Logging out posts to the exit endpoint and closes the app once the request finishes, whatever
 * its outcome.
 */
package com.zalvidex.pay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.AccountInfoActivity;
import com.zalvidex.pay.activity.BindBankCardActivity;
import com.zalvidex.pay.activity.BrandActivity;
import com.zalvidex.pay.activity.ContactActivity;
import com.zalvidex.pay.activity.ContributionDetailActivity;
import com.zalvidex.pay.activity.IDCardAuthenticationActivity;
import com.zalvidex.pay.activity.IntegralActivity;
import com.zalvidex.pay.activity.NoticeActivity;
import com.zalvidex.pay.activity.ProblemActivity;
import com.zalvidex.pay.activity.PwdReviseActivity;
import com.zalvidex.pay.activity.ShareSettingActivity;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.activity.UserAuthenticationActivity;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.Enumerates;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.DialogOnCilckListener;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Each of the two layouts has its own card number view, and both get the same masked value
	 * from the bank card callback.
	 */
	private TextView bank_no, bank_no_;
	private View layoutView;
	/**
	 * Identity and bank card status labels, rewritten by initStatus each time the fragment resumes
	 * or is shown again.
	 */
	private TextView tvBankStatus,tvIDCardStatus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_personal, container,
				false);
		// initView has to run before getBankCardStatus, because the response callback writes to
		// bank_no and bank_no_, which initView looks up.
		initView();
		getBankCardStatus();
		Utils.getUserInfo(getActivity());
		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageView certification_iv = (ImageView) layoutView.findViewById(R.id.certification_image);
		 // The portrait drawable is shown when either the identity status or the card binding
		 // status equals 2, and the uncertified image otherwise. The same check runs again here
		 // after initView, so the icon follows values of User that changed while the fragment was
		 // away.
		 if(User.uStatus==2 || User.cardBundingStatus==2 ){
			 certification_iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.head_portrait));
		 }else{
			 certification_iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.uncertification_image));
		 }
		 
		 initStatus();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Acts only when the fragment becomes visible. initStatus then relabels at once from
		// whatever values User holds at that moment.
		if(!hidden){
			Utils.getUserInfo(getActivity());
			initStatus();
		}
	}


	/**
	 * Maps the status codes 0 to 3 of User.uStatus and User.cardBundingStatus to one label each. A
	 * value outside 0 to 3 matches no branch and leaves the previous text in place.
	 */
	private void initStatus() {
		if(User.uStatus==0){
			tvIDCardStatus.setText("未认证");
		}
		else if(User.uStatus==1){
			tvIDCardStatus.setText("审核中");
		}
		else if(User.uStatus==2){
			tvIDCardStatus.setText("已通过");
		}
		else if(User.uStatus==3){
			tvIDCardStatus.setText("审核未通过");
		}
		if(User.cardBundingStatus==2){
			tvBankStatus.setText("已绑定");
		}
		else if(User.cardBundingStatus==0){
			tvBankStatus.setText("未绑定");
		}
		else if(User.cardBundingStatus==1){
			tvBankStatus.setText("审核中");
		}
		else if(User.cardBundingStatus==3){
			tvBankStatus.setText("审核未通过");
		}
		
	}

	private void initView() {

		// the referrer and ordinary user are two different views
		LinearLayout person_layout = (LinearLayout) layoutView
				.findViewById(R.id.person_layout);
		LinearLayout personal_layout = (LinearLayout) layoutView
				.findViewById(R.id.personal_layout);

		// judged whether is a referee
		if (Utils.isRefer()) {
			person_layout.setVisibility(View.VISIBLE);
			personal_layout.setVisibility(View.GONE);
		} else {
			person_layout.setVisibility(View.GONE);
			personal_layout.setVisibility(View.VISIBLE);
		}

		// each click event binding
		layoutView.findViewById(R.id.trading_query_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.trading_query_rl_)
				.setOnClickListener(this);
		layoutView.findViewById(R.id.withdrawa_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.qrcode_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.share_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.sys_message_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.sys_message_rl_)
				.setOnClickListener(this);
		layoutView.findViewById(R.id.news_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.news_rl_).setOnClickListener(this);
		layoutView.findViewById(R.id.integral_description_rl)
				.setOnClickListener(this);
		layoutView.findViewById(R.id.change_bank_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.change_bank_rl_).setOnClickListener(this);
		layoutView.findViewById(R.id.safety_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.safety_rl_).setOnClickListener(this);
		layoutView.findViewById(R.id.referees_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.problem_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.contact_rl).setOnClickListener(this);
		layoutView.findViewById(R.id.contact_rl_).setOnClickListener(this);

		layoutView.findViewById(R.id.exit_tv).setOnClickListener(this);
		layoutView.findViewById(R.id.rlIDCard).setOnClickListener(this);
		layoutView.findViewById(R.id.rlBank).setOnClickListener(this);


		TextView version = (TextView) layoutView.findViewById(R.id.version_tv);
		version.setText("当前版本:" + Utils.getVersion(getActivity()));

		TextView name = (TextView) layoutView.findViewById(R.id.name);
		// An empty or null name or account shows a row of asterisks instead.
		name.setText(TextUtils.isEmpty(User.uName) ? "***" : User.uName);
		TextView agentLevel = (TextView) layoutView
				.findViewById(R.id.agentLevel);
		agentLevel.setText(Utils.getMerclass());
		TextView phone = (TextView) layoutView.findViewById(R.id.phone);
		phone.setText(TextUtils.isEmpty(User.uAccount) ? "***********"
				: User.uAccount);
		bank_no = (TextView) layoutView.findViewById(R.id.bank_no);
		bank_no_ = (TextView) layoutView.findViewById(R.id.bank_no_);
		tvBankStatus = (TextView)layoutView.findViewById(R.id.tvBankStatus);
		tvIDCardStatus = (TextView)layoutView.findViewById(R.id.tvIDCardStatus);
		TextView referrerName = (TextView) layoutView.findViewById(R.id.referrerName);
		// With no referrer name, the platform brand from MApplication is shown in its place.
		String refName = TextUtils.isEmpty(User.refName) ? MApplication
				.getInstance().platformInf.getBrand() : User.refName;
		String str = "我的推荐人:" + refName;
		SpannableStringBuilder builder=new SpannableStringBuilder(str);
		ForegroundColorSpan labelSpan=new ForegroundColorSpan(getActivity().getResources().getColor(R.color.font_sub));
		// The prefix "我的推荐人:" is six characters long, so the span over 0 to 6 colours only the
		// label with font_sub. The name, which starts at index 6, keeps the default colour, and
		// SPAN_EXCLUSIVE_EXCLUSIVE stops the span from spreading to text later inserted at its
		// edges.
		builder.setSpan(labelSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		referrerName.setText(builder);
		 ImageView certification_iv = (ImageView) layoutView.findViewById(R.id.certification_image);
		 if(User.uStatus==2 || User.cardBundingStatus==2 ){
			 certification_iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.head_portrait));
		 }else{
			 certification_iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.uncertification_image));
		 }
		
	}

	/**
	 * 获取绑定的卡信息
	 */
	private void getBankCardStatus() {
		// The card list request sends no parameters.
		HashMap<String, String> requestMap = new HashMap<>();

		MyHttpClient.post(getActivity(), Urls.GET_BANKCARD_LIST, requestMap,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json("[BankCardList]", responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							if (r.isSuccess()) {
								JSONArray array = r.getJsonBody().optJSONArray(
										"bankCardList");
								if (array == null) return; // no card bound: the reply has no list
								// Only the first card is shown. With three cards in the array,
								// just index 0 is masked through Utils.hiddenCardNo and written;
								// an empty array leaves both views unchanged.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									if (i == 0) {
										bank_no.setText(Utils
												.hiddenCardNo(obj
														.optString("cardNo")));
										bank_no_.setText(Utils
												.hiddenCardNo(obj
														.optString("cardNo")));
									}
								}
							}
						} catch (JSONException e) {
							// If a JSON error comes up, the trace is printed and the card views
							// keep their earlier text.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Failures go to networkError, inherited from BaseFragment.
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
		// 交易查询
		switch (v.getId()) {
		case R.id.trading_query_rl:
		case R.id.trading_query_rl_:
			// The && short-circuits, so chechBankStatus runs only after chechStatus returns true,
			// and the trade list opens only when both return true.
			if (User.chechStatus() && User.chechBankStatus())
				startActivity(new Intent(getActivity(), TradeListActivity.class));
			break;
		// 收入明细
		case R.id.withdrawa_rl:
			startActivity(new Intent(getActivity(),
					ContributionDetailActivity.class));
			break;
		// 联系客服
		case R.id.qrcode_rl:
			contact(false);
			break;
		// 分享新用户
		case R.id.share_rl:
			share();
			break;
		// 系统消息
		case R.id.sys_message_rl:
		case R.id.sys_message_rl_:
			// 系统消息推送
			startActivity(new Intent(getActivity(), NoticeActivity.class));
			break;

		case R.id.news_rl:
		case R.id.news_rl_:
			// 最新资讯推送
			startActivity(new Intent(getActivity(), BrandActivity.class));
			break;

		// 功能说明
		case R.id.integral_description_rl:
			startActivity(new Intent(getActivity(), IntegralActivity.class));
			break;
		// 更换银行卡
		case R.id.change_bank_rl:
		case R.id.change_bank_rl_:
			if (User.chechStatus() && User.chechBankStatus()) {
				Intent intent = new Intent(getActivity(),
						BindBankCardActivity.class);
				// operType "2" sets this path apart from the rlBank branch, which opens
				// BindBankCardActivity with no extra.
				intent.putExtra("operType", "2");
				startActivity(intent);
			}
			break;

		// 安全管理
		case R.id.safety_rl:
		case R.id.safety_rl_:
			Intent intent = new Intent(getActivity(), PwdReviseActivity.class);
			// The action string "1" is the only input handed to PwdReviseActivity.
			intent.setAction("1");
			startActivity(intent);
			break;
		// 推荐人设置
		case R.id.referees_rl:
			startActivity(new Intent(getActivity(), ShareSettingActivity.class));
			break;
		// 常见问题
		case R.id.problem_rl:
			startActivity(new Intent(getActivity(), ProblemActivity.class));
			break;
		// 在线客服
		case R.id.contact_rl:
		case R.id.contact_rl_:
			contact(true);
			break;

		// 退出登录
		case R.id.exit_tv:
			// Confirming the dialog goes through clickListener, which runs logout.
			Utils.showAlertDialog(getActivity(), "是否注销登录", "退出登录数据不会清空", "取消",
					"退出", true, clickListener);

			break;
		case R.id.rlIDCard:
			// The int status fields are turned into strings to compare with the Value strings of
			// the enums. Branch order matters: the two combined checks, where both statuses are
			// NoAuth or both are AuthCancle, send the user to the full UserAuthenticationActivity
			// before the identity-only check can pick IDCardAuthenticationActivity.
			if(Enumerates.CustStatusOption.NoAuth.Value().equals(
					User.uStatus + "")
					&& Enumerates.BanktatusOption.NoAuth.Value().equals(
							User.cardBundingStatus + "")) {
				startActivity(new Intent(getActivity(),
						UserAuthenticationActivity.class));
			}else if(Enumerates.CustStatusOption.AuthCancle.Value().equals(
					User.uStatus + "")
					&& Enumerates.BanktatusOption.AuthCancle.Value().equals(
							User.cardBundingStatus + "")){
				startActivity(new Intent(getActivity(),
						UserAuthenticationActivity.class));
			} else if (Enumerates.CustStatusOption.NoAuth.Value().equals(
					User.uStatus + "")
					|| Enumerates.CustStatusOption.AuthCancle.Value().equals(
							User.uStatus + "")) {
				startActivity(new Intent(getActivity(),
						IDCardAuthenticationActivity.class));
			} else if(Enumerates.CustStatusOption.Authing.Value().equals(
					User.uStatus + "")){
				 // The result of chechStatus is ignored here, and the else branch below makes the
				 // same call.
				 User.chechStatus();
			}else {
				 User.chechStatus();// 检测审核状态
			}
			break;
		case R.id.rlBank:
			// The first two branches match rlIDCard. After them, a card status of AuthCancle or
			// NoAuth opens BindBankCardActivity, and AccountInfoActivity opens only when both
			// statuses are AuthOk.
			if(Enumerates.CustStatusOption.NoAuth.Value().equals(
					User.uStatus + "")
					&& Enumerates.BanktatusOption.NoAuth.Value().equals(
							User.cardBundingStatus + "")) {
				startActivity(new Intent(getActivity(),
						UserAuthenticationActivity.class));
			}else if(Enumerates.CustStatusOption.AuthCancle.Value().equals(
					User.uStatus + "")
					&& Enumerates.BanktatusOption.AuthCancle.Value().equals(
							User.cardBundingStatus + "")){
				startActivity(new Intent(getActivity(),
						UserAuthenticationActivity.class));
			}else if(Enumerates.BanktatusOption.AuthCancle.Value().equals(
					User.cardBundingStatus + "")
					|| Enumerates.BanktatusOption.NoAuth.Value().equals(
							User.cardBundingStatus + "")) {
				startActivity(new Intent(getActivity(),
						BindBankCardActivity.class));
			}else if(Enumerates.CustStatusOption.AuthOk.Value().equals(
					User.uStatus + "")
					&& Enumerates.BanktatusOption.AuthOk.Value().equals(
							User.cardBundingStatus + "")){
				 startActivity(new Intent(getActivity(),AccountInfoActivity.class));
			}else{
				 // Any other mix of statuses falls through to chechBankStatus, and its result is
				 // ignored.
				 User.chechBankStatus();
			 }
			break;
		}
	}

	/**
	 * Built with the fragment, so it is ready before the exit dialog can be shown.
	 */
	DialogOnCilckListener clickListener = new DialogOnCilckListener() {

		@Override
		public void OnClicked() {
			logout();
		}
	};

	/**
	 * 在线客服
	 */
	private void contact(boolean flag) {
		// flag is false from the qrcode_rl row and true from the contact_rl rows.
		Intent intent = new Intent(getActivity(), ContactActivity.class);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}

	/**
	 * 分享新用户
	 */
	private void share() {
		String url = "";
		// When the configured share URL ends with "tId=", the user id is appended to it. For
		// example, "…?tId=" with uId 42 gives "…?tId=42". Any other URL is shared unchanged.
		if (MApplication.getInstance().platformInf.getShareUrl()
				.endsWith("tId=")) {
			url = MApplication.getInstance().platformInf.getShareUrl()
					+ User.uId;
		} else {
			url = MApplication.getInstance().platformInf.getShareUrl();
		}
		Utils.showShare(getActivity(), MApplication.getInstance().platformInf
				.getShareTitle(), MApplication.getInstance().platformInf
				.getShare(), url, null,false);
	}

	/**
	 * 退出登录
	 * 
	 */
	private void logout() {
		// The request sends no parameters, and both result callbacks ignore the reply.
		MyHttpClient.post(getActivity(), Urls.EXIT,
				new HashMap<String, String>(), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
						// dialog is set up by showLoadingDialog, so the text is set only after
						// that call.
						dialog.setText("正在退出...");
						dialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissLoadingDialog();
						// AsyncHttpResponseHandler calls onFinish after either success or failure,
						// so the app exits even when the exit request fails.
						AppManager.getAppManager().AppExit(getActivity());

					}
				});
	}
}

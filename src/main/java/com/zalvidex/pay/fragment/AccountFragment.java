/*
 * Builds the account page, showing the user's name, phone, rate and identity and bank-card
 * verification status, all read from static fields on User. Taps on the page open other screens,
 * chosen by the current pair of verification statuses. Each time the fragment resumes or becomes
 * visible, getUserInfo asks the server for fresh status and stores it back into User. It then
 * posts message 10 to handler, which redraws the status labels through initStatus. onCreateView
 * must run first, because initView and initStatus write into views found under layoutView. It also
 * loads one notice and handles sharing, logout and update checks.
 */
package com.zalvidex.pay.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.AboutActivity;
import com.zalvidex.pay.activity.AccountInfoActivity;
import com.zalvidex.pay.activity.AccountInstructionsActivity;
import com.zalvidex.pay.activity.BindBankCardActivity;
import com.zalvidex.pay.activity.BrandActivity;
import com.zalvidex.pay.activity.ContactActivity;
import com.zalvidex.pay.activity.IDCardAuthenticationActivity;
import com.zalvidex.pay.activity.NoticeActivity;
import com.zalvidex.pay.activity.ProblemActivity;
import com.zalvidex.pay.activity.PwdReviseActivity;
import com.zalvidex.pay.activity.RapidWithdrawalsActivity;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.activity.UserAuthenticationActivity;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.Enumerates.BanktatusOption;
import com.zalvidex.pay.beans.Enumerates.CustStatusOption;
import com.zalvidex.pay.beans.NoticeBean;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.AppUpdateUtil;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AccountFragment extends BaseFragment implements OnClickListener {
	/**
	 * Root view inflated in onCreateView; every findViewById in this class searches under it, so
	 * it must be set before initView or initStatus runs.
	 */
	private View layoutView;
	private ImageView ivLeft;
	private TextView tvIDCardStatus;
	private TextView tvBankStatus;
	private RelativeLayout rlIDCard;
	private RelativeLayout rlBank;
	private TextView tvName;
	private TextView tvPhone;
	private TextView tvRate;
	private TextView tvNotice;
	private RelativeLayout rlNotice;
	
	/**
	 * The five rows are hidden together with btnExit in initView unless the refer or brand check
	 * passes.
	 */
	private LinearLayout tvProblem,tvVersion,tvShare,tvContact_us,tvQrCode;
	private TextView btnExit;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_account, container,
				false);
		initView();
		initNotice();
		return layoutView;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rlIDCard:
			// Statuses are ints, so each is turned into a string to compare with the option's
			// Value(). If both identity and card are not yet verified, the combined verification
			// screen opens.
			if(CustStatusOption.NoAuth.Value().equals(""+User.uStatus)&&BanktatusOption.NoAuth.Value().equals(""+User.cardBundingStatus)){
				intent.setClass(getActivity(), UserAuthenticationActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			}else if(CustStatusOption.AuthCancle.Value().equals(""+User.uStatus)&&BanktatusOption.AuthCancle.Value().equals(""+User.cardBundingStatus)){//撤销认证
				intent.setClass(getActivity(), UserAuthenticationActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			}else if(CustStatusOption.NoAuth.Value().equals(""+User.uStatus)||CustStatusOption.AuthCancle.Value().equals(""+User.uStatus)){
			    intent.setClass(getActivity(), IDCardAuthenticationActivity.class);
			    startActivity(intent);
			    Utils.InAnim(getActivity());
			}else if(CustStatusOption.Authing.Value().equals(""+User.uStatus)){
			   User.chechStatus();
			}else{
			   User.chechStatus();
			}
			break;
		case R.id.rlBank:
			// The order matters: the combined checks come before the card-only check. For example,
			// identity NoAuth with card NoAuth opens UserAuthenticationActivity, while identity
			// AuthOk with card NoAuth reaches the next branch and opens BindBankCardActivity.
			if (CustStatusOption.NoAuth.Value().equals("" + User.uStatus) && BanktatusOption.NoAuth.Value().equals("" + User.cardBundingStatus)) {
				intent.setClass(getActivity(), UserAuthenticationActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			} else if (CustStatusOption.AuthCancle.Value().equals("" + User.uStatus)
					&& BanktatusOption.AuthCancle.Value().equals("" + User.cardBundingStatus)) {// 撤销认证
				intent.setClass(getActivity(), UserAuthenticationActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			} else if (BanktatusOption.AuthCancle.Value().equals("" + User.cardBundingStatus) || BanktatusOption.NoAuth.Value().equals("" + User.cardBundingStatus)) {
                intent.setClass(getActivity(), BindBankCardActivity.class);
                startActivity(intent);
                Utils.InAnim(getActivity());
			}else if(CustStatusOption.AuthOk.Value().equals(""+User.uStatus)&&BanktatusOption.AuthOk.Value().equals(""+User.cardBundingStatus)){//已认证
				intent.setClass(getActivity(), AccountInfoActivity.class);
				startActivity(intent);
				Utils.InAnim(getActivity());
			}else{
				User.chechBankStatus();
			}
			break;
		case R.id.tvEditBank:
			// && short-circuits, so chechBankStatus runs only when chechStatus returned true, and
			// the screen opens only when both are true. Opens the binding screen with operType
			// "2".
			if(User.chechStatus()&&User.chechBankStatus()){
				intent.setClass(getActivity(), BindBankCardActivity.class).putExtra("operType", "2");
				startActivity(intent);
				Utils.InAnim(getActivity());
			}
			break;
		case R.id.tvRevisePwd:
			// The password screen is told which mode to use through the intent action "1" rather
			// than an extra.
			intent.setClass(getActivity(), PwdReviseActivity.class).setAction("1");
			startActivity(intent);
			Utils.InAnim(getActivity());
			break;
		case R.id.tvTradingQuery:
			if(User.chechStatus()&&User.chechBankStatus()){
				intent = new Intent(getActivity(),TradeListActivity.class); 
				startActivity(intent);
				Utils.InAnim(getActivity());
			}
			
			break;
		case R.id.tvProblem:
			intent = new Intent(getActivity(),ProblemActivity.class); 
			startActivity(intent);
			Utils.InAnim(getActivity());
			break;
		case R.id.btnExit:
			exit();
			break;
		case R.id.tvContact_us:
			contact(true);
			break;
		case R.id.tvQrCode:
			contact(false);
			break;
		case R.id.tvSys_ad:
			notice();
			break;
		case R.id.tvRapidWithdrawals:
			if(User.chechStatus()&&User.chechBankStatus()){
				intent = new Intent(getActivity(),RapidWithdrawalsActivity.class); 
				startActivity(intent);
			}
			break;
		case R.id.tvBrand:
			intent = new Intent(getActivity(),BrandActivity.class); 
			startActivity(intent);
		break;
		// The header's right icon and the share row share one path by falling through.
		case R.id.ivRight:
		case R.id.tvShare:
			share();
			break;
		case R.id.ivLeft:
			 // ivLeft has a listener only when the user is not yet verified (see initView), so
			 // this case is reached only then.
			 startActivity(new Intent(getActivity(),UserAuthenticationActivity.class));
			break;
		case R.id.tvVersion:
			checkUpdate();
			
			break;
		case R.id.tvAccount:
			startActivity(new Intent(getActivity(),AccountInstructionsActivity.class));
			break;
		default:
			break;
		}
	}


	private void notice() {
		Intent intent = new Intent(getActivity(), NoticeActivity.class);  
		startActivity(intent);
	}

	/**
	 * A hidden fragment gets no onResume when it is shown again, so the status is also reloaded
	 * here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			getUserInfo();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the status shown is refreshed after returning from the
		// verification or binding screens.
		getUserInfo();
	}
	private void initView() {
		ivLeft = (ImageView) layoutView.findViewById(R.id.ivLeft);
		layoutView.findViewById(R.id.ivRight).setOnClickListener(this);
		tvIDCardStatus = (TextView) layoutView.findViewById(R.id.tvIDCardStatus);
		 tvBankStatus = (TextView) layoutView.findViewById(R.id.tvBankStatus);
		 // First fills the status labels from the cached User values, before any server reply
		 // arrives.
		 initStatus();
		 // Verified users get the selected icon and no click listener, so the icon does nothing
		 // for them.
		 if(CustStatusOption.AuthOk.Value().equals(""+User.uStatus)){//已认证
			 ivLeft.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.person_selected));
		 }else{
			 ivLeft.setImageDrawable(this.getActivity().getResources().getDrawable(R.drawable.person));
			 ivLeft.setOnClickListener(this);
		 }
		
		rlIDCard = (RelativeLayout) layoutView.findViewById(R.id.rlIDCard);
		 rlBank = (RelativeLayout) layoutView.findViewById(R.id.rlBank);
		 rlIDCard.setOnClickListener(this);
		 rlBank.setOnClickListener(this);
		rlNotice = (RelativeLayout) layoutView.findViewById(R.id.rlNotice);
		 tvNotice = (TextView) layoutView.findViewById(R.id.tvNotice);
		 tvName = (TextView) layoutView.findViewById(R.id.tvName);
		 tvPhone = (TextView) layoutView.findViewById(R.id.tvPhone);
		 // Empty name or account shows a run of asterisks instead of a blank field.
		 tvName.setText(TextUtils.isEmpty(User.uName)?"***":User.uName);
		 tvPhone.setText(TextUtils.isEmpty(User.uAccount)?"***********":User.uAccount);
		 layoutView.findViewById(R.id.tvEditBank).setOnClickListener(this);
		  layoutView.findViewById(R.id.tvTradingQuery).setOnClickListener(this);
		  layoutView.findViewById(R.id.tvRapidWithdrawals).setOnClickListener(this);
		  layoutView.findViewById(R.id.tvSys_ad).setOnClickListener(this);
		  layoutView.findViewById(R.id.tvBrand).setOnClickListener(this);
		 layoutView.findViewById(R.id.tvRevisePwd).setOnClickListener(this);
		 layoutView.findViewById(R.id.tvAccount).setOnClickListener(this);
		 tvProblem = (LinearLayout) layoutView.findViewById(R.id.tvProblem);
		 tvVersion = (LinearLayout) layoutView.findViewById(R.id.tvVersion);
		 tvShare = (LinearLayout) layoutView.findViewById(R.id.tvShare);
		 tvContact_us = (LinearLayout) layoutView.findViewById(R.id.tvContact_us);
		 tvQrCode = (LinearLayout) layoutView.findViewById(R.id.tvQrCode);
		 btnExit = (TextView) layoutView.findViewById(R.id.btnExit);
		 
		 tvProblem.setOnClickListener(this);
		 tvShare.setOnClickListener(this);
		 tvContact_us.setOnClickListener(this);
		 tvQrCode.setOnClickListener(this);
		 tvVersion.setOnClickListener(this);
		 btnExit.setOnClickListener(this);
		 tvRate = (TextView) layoutView.findViewById(R.id.tvRate);
		 // The rate is shown as stored, with a percent sign added; 0.38 becomes "0.38%".
		 tvRate.setText(User.rate+"%");
		 // The help, version, share, contact, QR and exit rows and their divider lines stay
		 // visible only when Utils.isRefer() is true or the platform brand equals one specific
		 // name; otherwise all are hidden.
		 if(!Utils.isRefer()&&!MApplication.getInstance().platformInf.getBrand().equals("东方通")){
			 tvQrCode.setVisibility(View.GONE);
			 tvVersion.setVisibility(View.GONE);
			 tvProblem.setVisibility(View.GONE);
			 tvContact_us.setVisibility(View.GONE);
			 tvShare.setVisibility(View.GONE);
			 btnExit.setVisibility(View.GONE);
			 layoutView.findViewById(R.id.qr_code_line).setVisibility(View.GONE);
			 layoutView.findViewById(R.id.version_line).setVisibility(View.GONE);
			 layoutView.findViewById(R.id.problem_line).setVisibility(View.GONE);
			 layoutView.findViewById(R.id.contact_line).setVisibility(View.GONE);
		 }
		
	}
	/**
	 * Asks for one notice starting at offset 0, that is, the first entry of the list.
	 */
	private void initNotice(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "1");
		params.put("start", "0");
		MyHttpClient.post(getActivity(), Urls.SYSTEM_MESSAGE, params, new AsyncHttpResponseHandler() {
			@Override 
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
			
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					JSONObject json = rsp.getJsonBody();
					if(rsp.isSuccess()){
						JSONArray array = json.getJSONArray("noticeList");
						// An empty list or a failed result hides the notice row; a network failure
						// or a JSONException leaves the row showing whatever the layout holds.
						if(array.length() > 0){
							JSONObject obj = array.getJSONObject(0);
							NoticeBean notice = new NoticeBean(
									obj.optString("noticeTitle"),
									obj.optString("noticeBody"),
									obj.optString("noticeId"), 
									obj.optString("createDate"));
							// Only the notice's content is shown; the title, id and date are read
							// but not displayed.
							tvNotice.setText(notice.getContent());
						}else{
							rlNotice.setVisibility(View.GONE);
						}
					}else{
						rlNotice.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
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
	 * Created when the fragment is built and bound to that thread's looper; only what == 10 is
	 * handled, and it redraws the status labels.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				initStatus();
			}
		}

	};
	/**
	 * Codes outside 0–3 leave the label's earlier text unchanged, since no branch matches.
	 */
	private void initStatus() {
		if (User.uStatus == 0) {
			tvIDCardStatus.setText("未认证");
		} else if (User.uStatus == 1) {
			tvIDCardStatus.setText("审核中");
		} else if (User.uStatus == 2) {
			tvIDCardStatus.setText("已通过");
		} else if (User.uStatus == 3) {
			tvIDCardStatus.setText("未通过");
		}
		if (User.cardBundingStatus == 2) {
			tvBankStatus.setText("已绑定");
		} else if (User.cardBundingStatus == 0) {
			tvBankStatus.setText("未绑定");
		} else if (User.cardBundingStatus == 1) {
			tvBankStatus.setText("审核中");
		}else if (User.cardBundingStatus == 3) {
			tvBankStatus.setText("审核不通过");
		}
		// tvName is looked up again so that a refreshed name from getUserInfo reaches the screen.
		tvName = (TextView) layoutView.findViewById(R.id.tvName);
		tvName.setText(TextUtils.isEmpty(User.uName)?"***":User.uName);
	}
	private void share() {
		String shareUrl = "";
		// A share URL ending in "tId=" gets the user id appended as its value; any other URL is
		// shared unchanged.
		if(MApplication.getInstance().platformInf.getShareUrl().endsWith("tId="))
			shareUrl = MApplication.getInstance().platformInf.getShareUrl() + User.uId;
		else
			shareUrl = MApplication.getInstance().platformInf.getShareUrl();
		Utils.showShare(
				getActivity(), 
				MApplication.getInstance().platformInf.getShareTitle(), 
				MApplication.getInstance().platformInf.getShare(), 
				shareUrl , 
				null,false);
	}
	/**
	 * Identifies the user by the stored mobile account.
	 */
	private void getUserInfo(){
		HashMap<String, String>  map = new HashMap<String, String>();
		 map.put("custMobile", User.uAccount);
		 MyHttpClient.post(getActivity(), Urls.GET_USER_INFO, map, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						if (responseBody != null) {
							Logger.json("[商户信息查询]",responseBody);
							try {
								BasicResponse rsp = new BasicResponse(responseBody).getResult();
								JSONObject json = rsp.getJsonBody();
								if(rsp.isSuccess()){
									// optInt returns 0 when a key is missing, which initStatus
									// shows as the first state, not verified or not bound.
									User.uStatus = json.optInt("custStatus");//0未认证；1审核中；2已通过；3未通过
									User.cardBundingStatus = json.optInt("cardBundingStatus");//0未绑定；1审核中；2已绑定；3审核不通过
									User.uName = json.optString("custName");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after any non-null reply, even a failed result or a parse
							// error, so the labels are redrawn from whatever User holds; a null
							// body or a network failure skips the redraw.
							reFreshStatus();
						}
					}
					@Override
					public void onFinish() {
						
					}
	 				@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
					}
				});
	}
	/**
	 * Public and goes through handler, so callers on other threads get the label update on the
	 * handler's thread.
	 */
	public void reFreshStatus() {
		handler.sendEmptyMessage(10);
	}
	
	/**
	 * flag is true from the contact row and false from the QR code row; ContactActivity reads it
	 * under the key "flag".
	 */
	private void contact(boolean flag){
		Intent intent = new Intent(getActivity(), ContactActivity.class);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}


	@SuppressWarnings("unused")
	private void abount(){
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	private void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The platform brand is put into the confirmation text; cancel just closes the dialog, and
		// confirm starts logout.
		builder.setTitle("操作提示").setMessage("确定要退出"+MApplication.getInstance().platformInf.getBrand()+"么？")
		.setNegativeButton("取消", null).setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				logout();
			}
		});
		builder.show();
	}
	private void logout() {
		MyHttpClient.post(getActivity(), Urls.EXIT, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				// showLoadingDialog is called before the inherited dialog field has its text set
				// and is shown.
				showLoadingDialog();
				dialog.setText("正在退出...");
				dialog.show();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
			}
			
			// The exit happens in onFinish, which runs after either success or failure, so the app
			// closes whatever the server replies.
			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
				AppManager.getAppManager().AppExit(getActivity());
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
	private void checkUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the installed version, the value Utils.getAppInfo returns and a fixed platform
		// code "2".
		params.put("appVersion", Utils.getVersion(getActivity()));
		params.put("appPlatform", "2");
		params.put("appPageName", Utils.getAppInfo(getActivity()));
		// This local named handler hides the handler field for the rest of the method.
		@SuppressWarnings("deprecation")
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				T.ss("网络错误:" + error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(new String(responseBody));
				try {
					BasicResponse response = new BasicResponse(responseBody).getResult();
					if (response.isSuccess()) {
						// checkState: -1 已是最新版本，1 可选更新，2 强制更新
						String status = response.getJsonBody().optString("checkState");
						// "-1" shows the server's fileDesc, or a default message when it is empty.
						if(status.equals("-1")){
							String note = response.getJsonBody().optString("fileDesc");
							note = TextUtils.isEmpty(note)?"已经是最新版本":note;
							T.ss(note);
						}else if(status.equals("1")){
							String note = response.getJsonBody().optString("fileDesc");
							String url = response.getJsonBody().optString("fileUrl");
							// The dialog gets true for checkState "1" and false for "2"; any other
							// value does nothing.
							new AppUpdateUtil(getActivity(), url).showUpdateNoticeDialog(note, true);
						}else if(status.equals("2")){
							String note = response.getJsonBody().optString("fileDesc");
							String url = response.getJsonBody().optString("fileUrl");
							new AppUpdateUtil(getActivity(), url).showUpdateNoticeDialog(note, false);
						}
					} else {
						// A failed result shows the server's message text as a toast.
						T.ss(response.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		MyHttpClient.post(getActivity(), Urls.CHECK_UPDATE, params, handler);
	}
}

/*
 * Shows the earning guide page: three tabs, each selecting one of three panels, plus a share
 * button. initViews builds one rate line from User.rateT0 and User.rateT0Base and sets the same
 * text in all three panels. It also fills the join phone from the platform info returned by
 * Utils.LoadPlatform. Tab clicks go through switchStatus, which highlights the chosen tab and
 * shows only its panel. The share button builds its URL from the platform info held by
 * MApplication.
 */
package com.zalvidex.pay.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.PlatformBean;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Utils;

/**
 * 赚钱主页
 */
public class MoneyMainFragment extends BaseFragment implements View.OnClickListener{
	private View layoutView;
	private Button btnShare;
	private TextView tvLevel1Rate,tvLevel2Rate,tvLevel3Rate,tv_guid1,tv_guid2,tv_guid3;
	private TextView tvPhone;//加盟电话
	private LinearLayout ll1,ll2,ll3;
	
	public static BaseFragment newInstance() {
		return new MoneyMainFragment();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each tab id maps to its panel number, 1 to 3, for switchStatus.
		if (id == R.id.tv_guid1) {
			switchStatus(1);
		} else if (id == R.id.tv_guid2) {
			switchStatus(2);
		} else if (id == R.id.tv_guid3) {
			switchStatus(3);
		} else if (id == R.id.btnShare) {
	        //1、分享标题
	        //2、分享内容描述
	        //3、分享跳转路径
	        String shareUrl;
	        // A URL ending in "tId=" gets User.uId appended as its value, e.g. uId 42 ends it with
	        // "tId=42"; any other URL is shared as is.
	        if(MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")){
	          shareUrl= MApplication.getInstance().platformInf.getShareUrl()+User.uId;
	        }else{
	        	shareUrl=MApplication.getInstance().platformInf.getShareUrl();
	        }
	        //4、分享图片，一般为空，直接分享logo
	        //5、是否是商户用户获取SDK功能
	        Utils.showShare(getActivity(),MApplication.getInstance().platformInf.getShareTitle(),
	        		MApplication.getInstance().platformInf.getShare(),shareUrl,null,false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.fragment_money_main,
				container, false);
		// initViews never calls switchStatus, so the tab colours and visible panel start as the
		// layout defines them.
		initViews();
		return layoutView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		btnShare = (Button) layoutView.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		tv_guid1 = (TextView) layoutView.findViewById(R.id.tv_guid1);
		tv_guid2 = (TextView) layoutView.findViewById(R.id.tv_guid2);
		tv_guid3 = (TextView) layoutView.findViewById(R.id.tv_guid3);
		tv_guid1.setOnClickListener(this);
		tv_guid2.setOnClickListener(this);
		tv_guid3.setOnClickListener(this);
		tvLevel1Rate = (TextView) layoutView.findViewById(R.id.tvLevel1Rate);
		tvLevel2Rate = (TextView) layoutView.findViewById(R.id.tvLevel2Rate);
		tvLevel3Rate = (TextView) layoutView.findViewById(R.id.tvLevel3Rate);
		// For example, a rateT0 of "0.6" starts the text as "享受费率：（T+0：0.6%".
		String rate = "享受费率：（T+0："+User.rateT0+"%";
		// The per-transaction surcharge is added only when rateT0Base is non-empty and parses
		// above zero. A base of "2" ends the line "；每笔加收2）", while "0" or unparseable text just
		// closes the bracket.
		if(!TextUtils.isEmpty(User.rateT0Base)&&parseDouble(User.rateT0Base)>0){
			rate+="；每笔加收"+User.rateT0Base+"）";
		}else {
			rate+="）";
		}
		tvLevel1Rate.setText(rate);
		tvLevel2Rate.setText(rate);
		tvLevel3Rate.setText(rate);
	    ll1 = (LinearLayout) layoutView.findViewById(R.id.ll1);
	    ll2 = (LinearLayout) layoutView.findViewById(R.id.ll2);
	    ll3 = (LinearLayout) layoutView.findViewById(R.id.ll3);
		tvPhone = (TextView) layoutView.findViewById(R.id.tvPhone);
		// The phone number comes from Utils.LoadPlatform, whereas the share handler reads the
		// platform info from MApplication.
		PlatformBean platformInf = Utils.LoadPlatform(getActivity());
		tvPhone.setText("加盟电话："+platformInf.getMobile());
	}
	/**
	 * Any parse failure, including a null string, returns 0.00, so an invalid surcharge counts as
	 * none.
	 */
	private double parseDouble(String val) {
		double value = 0.00;
		try {
			value = Double.valueOf(val);
		} catch (Exception e) {
		}
		return value;
	}
	/**
	 * Gives the chosen tab yellow text on white and the other two white text on transparent, and
	 * shows the chosen panel while hiding the others. A value outside 1 to 3 changes nothing.
	 */
	private void switchStatus(int which) {
		switch (which) {
		case 1:
			tv_guid1.setTextColor(getResources().getColor(R.color.yellow));
			tv_guid1.setBackgroundResource(android.R.color.white);
			tv_guid2.setTextColor(getResources().getColor(android.R.color.white));
			tv_guid2.setBackgroundResource(android.R.color.transparent);
			tv_guid3.setTextColor(getResources().getColor(android.R.color.white));
			tv_guid3.setBackgroundResource(android.R.color.transparent);
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.GONE);
			break;
		case 2:
			tv_guid1.setTextColor(getResources().getColor(android.R.color.white));
			tv_guid1.setBackgroundResource(android.R.color.transparent);
			tv_guid2.setTextColor(getResources().getColor(R.color.yellow));
			tv_guid2.setBackgroundResource(android.R.color.white);
			tv_guid3.setTextColor(getResources().getColor(android.R.color.white));
			tv_guid3.setBackgroundResource(android.R.color.transparent);
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.GONE);
			break;
		case 3:
			tv_guid1.setTextColor(getResources().getColor(android.R.color.white));
			tv_guid1.setBackgroundResource(android.R.color.transparent);
			tv_guid2.setTextColor(getResources().getColor(android.R.color.white));
			tv_guid2.setBackgroundResource(android.R.color.transparent);
			tv_guid3.setTextColor(getResources().getColor(R.color.yellow));
			tv_guid3.setBackgroundResource(android.R.color.white);
			ll1.setVisibility(View.GONE);
			ll2.setVisibility(View.GONE);
			ll3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a member's earnings screen for one of three levels, chosen by the int "id" extra, with
 * three swipeable pages: earnings, subordinate merchants and subordinate withdrawals. onCreate
 * binds the views, builds the pages and writes level labels from platformInf and User. It then
 * posts SY0018 and AG0012, whose replies setNumAndMoney writes into the amount, head-count and
 * rate views. Choosing the merchant or withdrawal page, by swipe or tab click, posts a paged
 * request that fills a CustomListView. The two lists share one refresh listener, one load-more
 * listener and the fields withdrawalShown, merClassType, currentPage and is_showLoding, which each
 * tab change sets. The share buttons share an invite link, except that the earnings-page button at
 * level 2 offers to dial the hotline instead.
 */
package com.zalvidex.pay.activity;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.adapter.MerchantsAdapter;
import com.zalvidex.pay.adapter.PagerAdapter;
import com.zalvidex.pay.adapter.WithdrawalAdapter;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.MerchantsBean;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.beans.WithdrawalBean;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AdapterOncilckListener;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header figures come from two requests fired once at creation, while the merchant and
 * withdrawal lists reload each time their tab or page is chosen and page further on demand.
 */
public class MicroEarnActivity extends BaseActivity implements View.OnClickListener {

	// 页卡内容
	private ViewPager mViewPager;
	// Tab页面列表
	private ArrayList<View> mViews;
	private ImageView my_withdrawal_iv; // 我的提现
	private ImageView my_merchants_iv; // 我的商户
	private ImageView my_earnings_iv; // 我的收益
	private LinearLayout my_withdrawal; // 我的提现布局
	private LinearLayout my_merchants; // 我的商户布局
	private LinearLayout my_earnings; // 我的收益布局

	private TextView person_num;
	private TextView money;

	/**
	 * Both adapters stay null until their list's first successful reply.
	 */
	private WithdrawalAdapter Withdrawal_adapter;
	private MerchantsAdapter merchants_adapter;
	/**
	 * Passed to both list loaders: ACTION_REFRESH replaces the list from offset 0, and
	 * ACTION_LOADMORE appends and advances currentPage.
	 */
	private final int ACTION_REFRESH = 1;// 刷新
	private final int ACTION_LOADMORE = 2;// 加载更多
	private LocalActivityManager manager = null;
	/**
	 * Row lists owned by the activity and handed to the adapters; a refresh clears them and a
	 * load-more appends to them.
	 */
	private ArrayList<MerchantsBean> Merchants_list = new ArrayList<MerchantsBean>();
	private ArrayList<WithdrawalBean> Withdrawal_list = new ArrayList<WithdrawalBean>();
	private CustomListView merchants_listView;
	private CustomListView withdrawal_listView;
	/**
	 * currentPage counts the pages already loaded into the list on screen, and load-more asks for
	 * rows from currentPage * pageSize; both lists share this one counter, which is reset to 1
	 * whenever either list refreshes.
	 */
	private int pageSize = 10;
	private int currentPage = 1;
	/**
	 * True while the withdrawal list is the active one; the shared refresh and load-more listeners
	 * read it to choose which request to repeat.
	 */
	private boolean withdrawalShown = false;
	/**
	 * Controls whether list requests show the loading dialog: tab clicks set it true, a page swipe
	 * sets it false, and later pull-to-refresh or load-more calls keep whichever value was set
	 * last.
	 */
	private boolean is_showLoding = true;

	private TextView rate;
	private TextView merClass;
	private TextView level_num;
	private TextView my_rate;
	private TextView my_refName;

	private TextView level_rate;
	private TextView level;
	private TextView tv_case;
	private TextView tv_income;
	private TextView tv_level_contribution;
	private TextView tv_level;
	private TextView tv_rate;
	private Button shareBtn;
	private Intent intent;
	private ImageView iv_identity;

	private int levelType;
	private String merClassType = "";// 00:普通;01:一星;02:二星
	/**
	 * Display names for the three levels, filled in initData from platformInf; for one brand value
	 * level1 and level3 take each other's source, so the labels stay in step with the swapped keys
	 * read in setNumAndMoney.
	 */
	private String level1 = "", level2 = "", level3 = "";

	private static final int TYPE_ZERO = 0;// 普通
	private static final int TYPE_ONE = 1;// 一星
	private static final int TYPE_TWO = 2;// 二星

	private static final String ENJOY_RATE_1 = "(T+0:0.68%;每笔加收2元结算手续费)";
	private static final String ENJOY_RATE_2 = "(T+0:0.65%;每笔加收2元结算手续费)";
	private static final String ENJOY_RATE_3 = "(T+0:0.62%;每笔加收2元结算手续费)";

	private float mCurrentCheckedRadioLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_earn);
		// The manager hosts embedded activities for getView; dispatchCreate hands it the saved
		// state and must run before any startActivity call on it.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// levelType is the level this screen shows: 0, 1 or 2 (TYPE_ZERO to TYPE_TWO). If the intent
		// carries no extras, getExtras returns null.
		levelType = b.getInt("id");
		// initView binds the activity-level views, and initPagerViews inflates the pages and binds
		// the views inside the earnings page; only then can initData write labels into both sets.
		// The requests go last because their replies write into views found by the first two
		// steps.
		initView();
		initPagerViews();
		initData();
		initLoadData();

	}

	// 初始化加载
	private void initLoadData() {
		initGetMyMerChant();
		initGetStatus_query();
	}

	// 查询各级刷卡费率
	private void initGetStatus_query() {
		// Sent as the aId parameter; an empty client id is replaced by "0" so the parameter is
		// never empty.
		String aId = MApplication.getInstance().platformInf.getClientId();
		if (aId.length() == 0) {
			aId = "0";
		}
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("aId", aId);
		// On success the body goes to setNumAndMoney with isMerchant false, which updates only the
		// rate labels; a failed result shows the RSPMSG text as a toast. Any JSONException, from
		// parsing or a missing key, is printed and leaves the labels as initData set them.
		MyHttpClient.post(this, "AG0012.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				JSONObject jsonObject = null;
				try {
					BasicResponse br = new BasicResponse(responseBody);
					br = br.getResult();
					jsonObject = br.getJsonBody();
					if (br.isSuccess()) {
						setNumAndMoney(jsonObject, false);
					} else {
						T.ss(jsonObject.getString("RSPMSG"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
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

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	// 查询收益金额和人数
	private void initGetMyMerChant() {
		final HashMap<String, String> params = new HashMap<String, String>();
		// Posts with no parameters; a successful body reaches setNumAndMoney with isMerchant true,
		// which fills the amount and head-count views for the viewed level.
		MyHttpClient.post(this, "SY0018.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				JSONObject jsonObject = null;
				try {
					BasicResponse br = new BasicResponse(responseBody);
					br = br.getResult();
					jsonObject = br.getJsonBody();
					if (br.isSuccess()) {
						setNumAndMoney(jsonObject, true);
					} else {
						T.ss(jsonObject.getString("RSPMSG"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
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

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	// 商户----> 人数 金额
	private void setNumAndMoney(JSONObject jsonObject, boolean isMerchant) {
		// isMerchant is true for the SY0018 response (amount and head count) and false for the
		// AG0012 response (the rate list). levelType selects which level's fields are shown.
		if (levelType == TYPE_ZERO) {
			// Each level branch reads its own keys: level 0 reads level1Amt and level1Count, level
			// 1 reads level2Amt and level2Count, and level 2 reads level3Amt and level3Count. For
			// one brand value, levels 0 and 2 read each other's keys. A levelType outside 0 to 2
			// changes nothing.
			try {
				if (isMerchant) {// 商户
					String amt = "";
					if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
						amt = jsonObject.getString("level3Amt");
					}else{
						amt = jsonObject.getString("level1Amt");
					}
					// The span covers index 0 to 1, the currency sign alone; with amt "12.50" the
					// text is "￥12.50" and only "￥" gets textViewStyle_s.
					SpannableString styledAmt = new SpannableString("￥" + amt);
					styledAmt.setSpan(new TextAppearanceSpan(this, R.style.textViewStyle_s), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String count = "";
					if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
						count = jsonObject.getString("level3Count") + "人";
					}else{
						count = jsonObject.getString("level1Count") + "人";
					}
					SpannableString styledCount = new SpannableString(count);
					// The span covers the last character, the 人 unit; a count of "3" gives "3人",
					// of length 2, so the span runs from 1 to 2.
					styledCount.setSpan(new TextAppearanceSpan(this, R.style.textViewStyle_s), count.length() - 1, count.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					money.setText(styledAmt, TextView.BufferType.SPANNABLE);
					person_num.setText(styledCount, TextView.BufferType.SPANNABLE);
				} else {// 批量查询
					// Scans every LIST entry and keeps the one whose cust code matches the level
					// (00, 01 or 02 for levels 0, 1 and 2). If several entries match, the last
					// one's rate stays on screen; if none match, the labels keep initData's text.
					JSONArray jsonArray = jsonObject.getJSONArray("LIST");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject info = jsonArray.getJSONObject(i);
						if ((info.optString("cust")).equals("00")) {
							// The server rate is divided by 100 before display: a rate of "68"
							// becomes 0.68 and is shown as "0.68%".
							double rate_double = Double.valueOf(info.optString("rate").toString()) / 100.0;
							// 准备根据品牌区分会员
							if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
								// This replaces the colon-ended label initData wrote, now with the
								// rate appended; one brand value uses fixed wording, while others
								// use the level name from initData.
								rate.setText("普通刷卡费率: " + rate_double + "%");
							}else{
								rate.setText(level1+"刷卡费率: " + rate_double + "%");
							}
							
							level_rate.setText(rate_double + "%");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (levelType == TYPE_ONE) {
			try {
				if (isMerchant) {// 商户
					SpannableString styledAmt = new SpannableString("￥" + jsonObject.getString("level2Amt"));
					styledAmt.setSpan(new TextAppearanceSpan(this, R.style.textViewStyle_s), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String count = jsonObject.getString("level2Count") + "人";
					SpannableString styledCount = new SpannableString(count);
					styledCount.setSpan(new TextAppearanceSpan(this, R.style.textViewStyle_s), count.length() - 1, count.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					money.setText(styledAmt, TextView.BufferType.SPANNABLE);
					person_num.setText(styledCount, TextView.BufferType.SPANNABLE);
				} else {// 批量查询
					JSONArray jsonArray = jsonObject.getJSONArray("LIST");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);
						if ((temp.optString("cust")).equals("01")) {
							double rate_double = Double.valueOf(temp.optString("rate").toString()) / 100.0;
							// 准备根据品牌区分会员
							if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
								rate.setText("一星刷卡费率: " + rate_double + "%");
							}else{
								rate.setText(level2+"刷卡费率: " + rate_double + "%");
							}
							
							level_rate.setText(rate_double + "%");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (levelType == TYPE_TWO) {
			try {
				if (isMerchant) {// 商户
					String amt = "";
					if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
						amt = jsonObject.getString("level1Amt");
					}else{
						amt = jsonObject.getString("level3Amt");
					}
					SpannableString styledAmt = new SpannableString("￥" + amt);
					styledAmt.setSpan(new TextAppearanceSpan(this, R.style.textViewStyle_s), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					String count = "";
					if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
						count = jsonObject.getString("level1Count") + "人";
					}else{
						count = jsonObject.getString("level3Count") + "人";
					}
					SpannableString styledCount = new SpannableString(count);
					styledCount.setSpan(new TextAppearanceSpan(this, R.style.textViewStyle_s), count.length() - 1, count.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					money.setText(styledAmt, TextView.BufferType.SPANNABLE);
					person_num.setText(styledCount, TextView.BufferType.SPANNABLE);
				} else {// 批量查询
					JSONArray jsonArray = jsonObject.getJSONArray("LIST");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);
						if ((temp.optString("cust")).equals("02")) {
							double rate_double = Double.valueOf(temp.optString("rate").toString()) / 100.0;
							// 准备根据品牌区分会员
							if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
								rate.setText("二星刷卡费率: " + rate_double + "%");
							}else{
								rate.setText(level3+"刷卡费率: " + rate_double + "%");
							}
							level_rate.setText(rate_double + "%");
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initData() {
		
		// For one brand value, the first and third level names come from getLevel3 and getLevel1
		// respectively, mirroring the key swap in setNumAndMoney; level2 is never swapped.
		level1 = MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")?MApplication.getInstance().platformInf.getLevel3():MApplication.getInstance().platformInf.getLevel1();
		level2 = MApplication.getInstance().platformInf.getLevel2();
		level3 = MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")?MApplication.getInstance().platformInf.getLevel1():MApplication.getInstance().platformInf.getLevel3();

		// Picks the identity image from the user's class code, 00 to 03, and any other code gets
		// the same images as 00. For one brand value, every code shows the same headportrait
		// image.
		if (User.merclass.equals("00")) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.common));
			} else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.headportrait));
			}else{
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.xiaoer));
			}
		} else if (User.merclass.equals("01")) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.one_star));
			} else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.headportrait));
			}else{
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.zhanggui));
			}
		} else if (User.merclass.equals("02")) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.two_star));
			} else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.headportrait));
			}else{
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.shangren));
			}
		} else if (User.merclass.equals("03")) {
			if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.headportrait));
			}else{
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.dailishang));
			}
		} else {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.common));
			} else if(MApplication.getInstance().platformInf.getBrand().equals("喜刷刷钱包")){
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.headportrait));
			}else{
				iv_identity.setImageDrawable(this.getResources().getDrawable(R.drawable.xiaoer));
			}
			
		}

		// Writes the static labels for the viewed level. The rate label set here is later replaced
		// by setNumAndMoney once AG0012 answers. For one brand value, three labels use fixed
		// wording instead of the level name.
		if (levelType == TYPE_ZERO) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
				rate.setText("普通刷卡费率:");
				merClass.setText("普通累积贡献");
				level_num.setText("普通数量:");
			}else{
				rate.setText(level1+"刷卡费率:");
				merClass.setText(level1+"累积贡献");
				level_num.setText(level1+"数量:");
			}
			
			tv_rate.setText(MApplication.getInstance().platformInf.getEnjoyRate1());
			// The share button names the next level up; level 2 has no higher level, so its button
			// asks to become a partner, and onClick dials the hotline instead of sharing.
			shareBtn.setText("推荐分享-立即升级为"+level2);
			level.setText(level1);
			tv_case.setText(getResources().getString(R.string.level1_case));
			tv_income.setText(getResources().getString(R.string.level1_income));
			tv_level_contribution.setText("旗下"+level1+"贡献");
			tv_level.setText("旗下"+level1);

		} else if (levelType == TYPE_ONE) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
				rate.setText("一星刷卡费率:");
				merClass.setText("一星累积贡献");
				level_num.setText("一星数量:");
			}else{
				rate.setText(level2+"刷卡费率:");
				merClass.setText(level2+"累积贡献");
				level_num.setText(level2+"数量:");
			}
			
			tv_rate.setText(MApplication.getInstance().platformInf.getEnjoyRate2());
			shareBtn.setText("推荐分享-立即升级为"+level3);
			level.setText(level2);
			tv_case.setText(getResources().getString(R.string.level2_case));
			tv_income.setText(getResources().getString(R.string.level2_income));
			tv_level_contribution.setText("旗下"+level2+"贡献");
			tv_level.setText("旗下"+level2);
		} else if (levelType == TYPE_TWO) {
			if(MApplication.getInstance().platformInf.getBrand().equals("余财宝")){
				rate.setText("二星刷卡费率:");
				merClass.setText("二星累积贡献");
				level_num.setText("二星数量:");
			}else{
				rate.setText(level3+"刷卡费率:");
				merClass.setText(level3+"累积贡献");
				level_num.setText(level3+"数量:");
			}
			
			tv_rate.setText(MApplication.getInstance().platformInf.getEnjoyRate3());
			shareBtn.setText("享受更高收益 申请为合伙人");
			level.setText(level3);
			tv_case.setText(getResources().getString(R.string.level3_case));
			tv_income.setText(getResources().getString(R.string.level3_income));
			tv_level_contribution.setText("旗下"+level3+"贡献");
			tv_level.setText("旗下"+level3);
		}

		// User.rate is shown as stored, with no division by 100, unlike the rates from AG0012.
		my_rate.setText("我的刷卡费率: " + User.rate + "%");
		
		
			String refName = "";
			// TextUtils.isEmpty is true for null as well as "", so a missing referrer name falls
			// back to the brand name.
			if(TextUtils.isEmpty(User.refName)){
				refName = MApplication.getInstance().platformInf.getBrand();
			}else{
				refName = User.refName;
			}
			
			my_refName.setText("我的推荐人:" + refName);
			Log.i("--------------------------------", refName+"---------------"+User.refName);
	}

	private void initPagerViews() {

		// The page order, 0 earnings, 1 merchants and 2 withdrawals, is relied on by setLint,
		// onPageSelected and onClick.
		mViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		View my_earnings = mInflater.inflate(R.layout.my_earnings, null);
		View my_merchants = mInflater.inflate(R.layout.my_merchants, null);
		View my_withdrawal = mInflater.inflate(R.layout.my_withdrawal, null);
		mViews.add(my_earnings);
		mViews.add(my_merchants);
		mViews.add(my_withdrawal);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		mViewPager.setAdapter(new PagerAdapter(mViews));
		mViewPager.setCurrentItem(0);

		// Both list views get the same refresh and load-more listener objects, which is why those
		// listeners consult withdrawalShown rather than the view that fired.
		merchants_listView = (CustomListView) my_merchants.findViewById(R.id.list);
		merchants_listView.setCanLoadMore(true);
		merchants_listView.setCanRefresh(true);
		merchants_listView.setOnRefreshListener(onRefrsh);
		merchants_listView.setOnLoadListener(onloadmore);

		withdrawal_listView = (CustomListView) my_withdrawal.findViewById(R.id.list);
		withdrawal_listView.setCanLoadMore(true);
		withdrawal_listView.setCanRefresh(true);
		withdrawal_listView.setOnRefreshListener(onRefrsh);
		withdrawal_listView.setOnLoadListener(onloadmore);

		// These views live inside the earnings page, not the activity layout, so they are found on
		// the inflated page; initData needs them, which fixes the call order in onCreate.
		tv_rate = (TextView) my_earnings.findViewById(R.id.tv_rate);
		level_rate = (TextView) my_earnings.findViewById(R.id.level_rate);
		level = (TextView) my_earnings.findViewById(R.id.level);
		tv_case = (TextView) my_earnings.findViewById(R.id.tv_case);
		tv_income = (TextView) my_earnings.findViewById(R.id.tv_income);
		shareBtn = (Button) my_earnings.findViewById(R.id.btn_share);
		shareBtn.setOnClickListener(this);
		TextView appName = (TextView)my_earnings.findViewById(R.id.appName);
		appName.setText(MApplication.getInstance().platformInf.getBrand());
	}

	/**
	 * 根据ID获取view
	 */
	private View getView(String id, Intent intent) {
		// Starts the activity under the given id inside manager and returns its window's decor
		// view for embedding; manager must already have been created in onCreate.
		return manager.startActivity(id, intent).getDecorView();
	}

	private void initView() {
		// Binds views from the activity layout; the three tab areas and share_btn all route their
		// clicks to onClick.
		my_withdrawal_iv = (ImageView) findViewById(R.id.my_withdrawal_iv);
		my_merchants_iv = (ImageView) findViewById(R.id.my_merchants_iv);
		my_earnings_iv = (ImageView) findViewById(R.id.my_earnings_iv);
		iv_identity = (ImageView) findViewById(R.id.iv_identity);
		my_rate = (TextView) findViewById(R.id.my_rate);
		rate = (TextView) findViewById(R.id.rate);
		my_refName = (TextView) findViewById(R.id.my_refName);
		person_num = (TextView) findViewById(R.id.tv_person_num);
		money = (TextView) findViewById(R.id.tv_money);
		merClass = (TextView) findViewById(R.id.tv_merClass);
		level_num = (TextView) findViewById(R.id.level_num);
		tv_level_contribution = (TextView) findViewById(R.id.tv_level_contribution);
		tv_level = (TextView) findViewById(R.id.tv_level);
		findViewById(R.id.my_earnings).setOnClickListener(this);
		findViewById(R.id.my_merchants).setOnClickListener(this);
		findViewById(R.id.my_withdrawal).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
	}

	// 滑动监听器
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the level passed in the "id" extra to the class code the server expects. If
			// levelType is not 0, 1 or 2, merClassType keeps its previous value, which starts as "".
			if (levelType == TYPE_ZERO) {
				merClassType = "00";
			} else if (levelType == TYPE_ONE) {
				merClassType = "01";
			} else if (levelType == TYPE_TWO) {
				merClassType = "02";
			}

			// Page 0 loads nothing. Pages 1 and 2 reload their list from offset 0 and set
			// withdrawalShown, so later pulls and load-mores reach the same list.
			if (position == 1) {
				withdrawalShown = false;
				getMerclassNum(0, ACTION_REFRESH, merClassType);
			} else if (position == 2) {
				withdrawalShown = true;
				getMerClassWithdrawal(0, ACTION_REFRESH, merClassType);
			}
			// Swipe-triggered loads run without the loading dialog; setLint then moves the
			// indicator image to the selected tab.
			is_showLoding = false;
			setLint(position);
		}

	}

	@Override
	public void onClick(View v) {
		// Tab clicks mirror onPageSelected but set is_showLoding to true, so their reload shows
		// the loading dialog. share_btn sits in the activity layout, and btn_share on the earnings
		// page.
		switch (v.getId()) {
		case R.id.my_earnings:
			setLint(0);
			break;
		case R.id.my_merchants:
			setLint(1);
			withdrawalShown = false;
			is_showLoding = true;
			// The same level-to-code mapping as onPageSelected, repeated here because a tab click
			// can arrive before any page swipe has set merClassType.
			if (levelType == TYPE_ZERO) {
				merClassType = "00";
			} else if (levelType == TYPE_ONE) {
				merClassType = "01";
			} else if (levelType == TYPE_TWO) {
				merClassType = "02";
			}
			getMerclassNum(0, ACTION_REFRESH, merClassType);
			break;
		case R.id.my_withdrawal:
			setLint(2);
			withdrawalShown = true;
			is_showLoding = true;
			if (levelType == TYPE_ZERO) {
				merClassType = "00";
			} else if (levelType == TYPE_ONE) {
				merClassType = "01";
			} else if (levelType == TYPE_TWO) {
				merClassType = "02";
			}
			getMerClassWithdrawal(0, ACTION_REFRESH, merClassType);
			break;
		case R.id.share_btn:
			share();
			break;
		case R.id.btn_share:
			// Level 2's button offers the hotline; every other level shares the invite link.
			if(levelType == TYPE_TWO){
				dialTelephone();
			}else{
				share();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog titled with the brand and showing User.hotline. Both buttons close the
	 * dialog, and confirming opens the dialer only when the hotline is not empty.
	 */
	private void dialTelephone(){
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle(MApplication
				.getInstance().platformInf.getBrand());
		builder.setMessage("招商热线："+ User.hotline);
		builder.setPositiveButton(
				"拨打电话",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						dialog.cancel();
						if (!(User.hotline.length() == 0)) {
							call();
						}
					}

				});
		builder.setNegativeButton(
				"取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * 拨打电话
	 */
	private void call() {
		Intent it = new Intent();
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
		// no call permission is needed.
		it.setAction(Intent.ACTION_DIAL);
		it.setData(Uri.parse("tel:" + User.hotline));
		startActivity(it);
	}
	
	private void share() {
		String url = "";
		// When the configured share URL ends with "tId=", the user's uId is appended as its value,
		// so with uId 123 the link ends in "tId=123"; any other URL is shared unchanged.
		if (MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")) {

			url = MApplication.getInstance().platformInf.getShareUrl() + User.uId;
		} else {
			url = MApplication.getInstance().platformInf.getShareUrl();
		}
		// Title, body text and link all come from platformInf, apart from the appended uId.
		Utils.showShare(this.getApplicationContext(), MApplication.getInstance().platformInf.getShareTitle(), MApplication.getInstance().platformInf.getShare(), url, null, false);
	}

	/**
	 * 功能描述 : 下属提现
	 * 
	 * @param start
	 * @param action
	 *            刷新或加载更多
	 */
	private void getMerClassWithdrawal(int start, final int action, String merClassType) {
		if (action == ACTION_REFRESH) currentPage = 1; // a tab change reloads from page 1, so load-more continues from there
		// Sends the page size, the row offset, the level code as refrenceMerClass and the platform
		// mode; the reply's rows are read from the uppercase LIST key.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("start", "" + start);
		params.put("refrenceMerClass", merClassType);
		/* 平台模式 */
		String platmMode = MApplication.getInstance().platformInf.getPlatFormMode();
		params.put("platformMode", platmMode);
		MyHttpClient.post(this, "PR0001.json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				JSONObject jsonObject = null;
				try {
					BasicResponse br = new BasicResponse(responseBody);
					br = br.getResult();
					jsonObject = br.getJsonBody();
					if (br.isSuccess()) {
						JSONArray jsonArray = jsonObject.getJSONArray("LIST");
						// A refresh empties the list before adding rows, so it replaces the
						// content; a load-more keeps the list and counts one more loaded page.
						// currentPage moves only on a successful reply, so a failed load-more
						// retries the same offset.
						if (action == ACTION_REFRESH) {
							Withdrawal_list.clear();
						} else {
							currentPage++;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);

							// Each row keeps only the customer name, profit date and transaction
							// amount; optString yields an empty string for any missing key.
							WithdrawalBean bean = new WithdrawalBean();
							bean.setName(temp.optString("custName"));
							bean.setDate(temp.optString("profitDate"));
							bean.setMoney(temp.optString("txnAmt"));
							Withdrawal_list.add(bean);
						}
						// The adapter is built on the first successful reply and bound once; later
						// replies hand it the same list and notify it to redraw.
						if (Withdrawal_adapter == null) {
							Withdrawal_adapter = new WithdrawalAdapter(MicroEarnActivity.this, Withdrawal_list);
							withdrawal_listView.setAdapter(Withdrawal_adapter);
						} else {
							Withdrawal_adapter.refreshValues(Withdrawal_list);
							Withdrawal_adapter.notifyDataSetChanged();
						}
						if (action == ACTION_REFRESH) {
							withdrawal_listView.onRefreshComplete();
						} else {
							withdrawal_listView.onLoadMoreComplete();
						}
						// An empty list also hides the footer, the same as a short last page.
						if (Withdrawal_list.size() == 0) {
							withdrawal_listView.hideFooterView();
						} else {
							// A page shorter than pageSize rows is taken as the last page, so the
							// footer is hidden.
							if (jsonArray.length() < pageSize) {
								withdrawal_listView.hideFooterView();
							} else {
								withdrawal_listView.setCanLoadMore(true);
							}
						}
					} else {
						T.ss(jsonObject.getString("RSPMSG"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if (is_showLoding) {
					showLoadingDialog();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (is_showLoding) {
					dismissLoadingDialog();
				}
				// also after a failure, an error reply or bad JSON
				if (action == ACTION_REFRESH) withdrawal_listView.onRefreshComplete(); else withdrawal_listView.onLoadMoreComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	/**
	 * 功能描述 : 下属商户
	 * 
	 * @param start
	 * @param action
	 *            刷新或加载更多
	 */
	private void getMerclassNum(int start, final int action, String merClassType) {
		if (action == ACTION_REFRESH) currentPage = 1; // a tab change reloads from page 1, so load-more continues from there
		// Uses the same paging scheme as the withdrawal loader, but sends the level code as
		// merclass and reads the rows from a lowercase list key.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "" + pageSize);
		params.put("start", "" + start);
		params.put("merclass", merClassType);

		MyHttpClient.post(this, Urls.REFMERCHANT, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				JSONObject jsonObject = null;
				try {
					BasicResponse br = new BasicResponse(responseBody);
					br = br.getResult();
					jsonObject = br.getJsonBody();
					if (br.isSuccess()) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						if (action == ACTION_REFRESH) {
							Merchants_list.clear();
						} else {
							currentPage++;
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject temp = jsonArray.getJSONObject(i);
							// Each row stores the customer name, the login as the phone, and an
							// authorisation flag as the state.
							MerchantsBean bean = new MerchantsBean();
							bean.setName(temp.optString("custName"));
							bean.setPhone(temp.optString("custLogin"));
							bean.setState(temp.optString("yeepayAuth"));
							Merchants_list.add(bean);
						}
						// The same build-once, then refresh-and-notify pattern as the withdrawal
						// adapter.
						if (merchants_adapter == null) {
							merchants_adapter = new MerchantsAdapter(MicroEarnActivity.this, Merchants_list, adapterOncilckListener);
							merchants_listView.setAdapter(merchants_adapter);
						} else {
							merchants_adapter.refreshValues(Merchants_list);
							merchants_adapter.notifyDataSetChanged();
						}
						if (action == ACTION_REFRESH) {
							merchants_listView.onRefreshComplete();
						} else {
							merchants_listView.onLoadMoreComplete();
						}
						if (Merchants_list.size() == 0) {
							merchants_listView.hideFooterView();
						} else {
							// Same rule as the withdrawal list: fewer than pageSize rows hides the
							// footer.
							if (jsonArray.length() < pageSize) {
								merchants_listView.hideFooterView();
							} else {
								merchants_listView.setCanLoadMore(true);
							}
						}
					} else {
						T.ss(jsonObject.getString("RSPMSG"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				if (is_showLoding) {
					showLoadingDialog();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (is_showLoding) {
					dismissLoadingDialog();
				}
				// also after a failure, an error reply or bad JSON
				if (action == ACTION_REFRESH) merchants_listView.onRefreshComplete(); else merchants_listView.onLoadMoreComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	/**
	 * 设置图标
	 */
	private void setLint(int pos_int) {
		// Shows only the indicator image of the chosen tab and moves the pager to the same
		// position; values other than 0, 1 and 2 change nothing.
		switch (pos_int) {
		case 0:
			my_earnings_iv.setVisibility(View.VISIBLE);
			my_merchants_iv.setVisibility(View.GONE);
			my_withdrawal_iv.setVisibility(View.GONE);
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			my_earnings_iv.setVisibility(View.GONE);
			my_merchants_iv.setVisibility(View.VISIBLE);
			my_withdrawal_iv.setVisibility(View.GONE);
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			my_earnings_iv.setVisibility(View.GONE);
			my_merchants_iv.setVisibility(View.GONE);
			my_withdrawal_iv.setVisibility(View.VISIBLE);
			mViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by both list views; it resets currentPage and reloads offset 0 of the active list
	 * with the stored merClassType.
	 */
	CustomListView.OnRefreshListener onRefrsh = new CustomListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			currentPage = 1;

			// Both list views share this listener, so withdrawalShown decides which list reloads: true for
			// the withdrawal list, false for the merchant list. Every path that switches tabs must
			// set withdrawalShown before the user can pull to refresh.
			if (withdrawalShown) {
				getMerClassWithdrawal(0, ACTION_REFRESH, merClassType);
			} else {
				getMerclassNum(0, ACTION_REFRESH, merClassType);
			}

		}
	};

	/**
	 * Shared by both list views; it asks the active list for the rows after those already loaded.
	 */
	CustomListView.OnLoadMoreListener onloadmore = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The page advances when it arrives, so the first load-more asks for start = 1 * 10
			// = 10 and the next for 20. A pull-to-refresh resets currentPage to 1 and asks for
			// start 0.
			// Uses the same withdrawalShown as refresh, so load-more always continues whichever list was last
			// selected.
			if (withdrawalShown) {
				getMerClassWithdrawal(currentPage * pageSize, ACTION_LOADMORE, merClassType);
			} else {
				getMerclassNum(currentPage * pageSize, ACTION_LOADMORE, merClassType);
			}
		}
	};

	/**
	 * Handed to MerchantsAdapter when the merchant adapter is first built.
	 */
	AdapterOncilckListener adapterOncilckListener = new AdapterOncilckListener() {

		@Override
		public void OnClicked(final int index, int type, JSONObject obj) {
		}
	};

}

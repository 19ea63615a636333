/*
 * Runs the main screen's bottom tab bar. initView wires the tab buttons, hides some of them by
 * referral state, brand and agent id, and adds or restores the home fragment. onClick then swaps
 * fragments inside R.id.frame_content by hiding the current one and showing the chosen one, adding
 * it first if needed. The fragments map, keyed by the same strings used as fragment tags, and
 * currentFName together track the fragment on screen, and switchStatus repaints the bar. On start
 * it asks the server about updates; back presses step back in a browser tab or need a second quick
 * press to exit.
 */
package com.zalvidex.pay.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.fragment.AgentsFragment;
import com.zalvidex.pay.fragment.BaseFragment;
import com.zalvidex.pay.fragment.BrowserFragment;
import com.zalvidex.pay.fragment.HomeFragment;
import com.zalvidex.pay.fragment.MicroEarnsFragment;
import com.zalvidex.pay.fragment.PersonFragment;
import com.zalvidex.pay.fragment.ServiceFragment;
import com.zalvidex.pay.fragment.YYJFragment;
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
import org.json.JSONException;

/**
 * 主页面
 *
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity; onDestroy passes it to cancel the HTTP requests started with it.
	 */
	private Context mContext;
	// 页面对应的fragment Fragment
	private BaseFragment functionFragment, yyjFragment, weizhuanFragment, cydFragment, accountFragment, angetFragment, serviceFragment;
	/**
	 * Clickable tab views. This order puts the agent tab at index 4 and account at 5, the reverse
	 * of the indexes onClick passes to switchStatus for those two tabs, so initView's visibility
	 * indexes follow this array, not switchStatus.
	 */
	private int[] ids = { R.id.main_tab_yyj,
			R.id.main_tab_function,
			R.id.main_tab_nav4, R.id.main_tab_cyd, R.id.main_tab_agent,
			R.id.main_tab_account, R.id.main_tab_service};
	/**
	 * idsIv, idsTv, idsDrawable and idsDrawableOn are parallel and indexed like switchStatus: 0
	 * yyj, 1 app, 2 money, 3 cyd, 4 account, 5 agent, 6 service.
	 */
	private int[] idsIv = {
			R.id.main_tab_yyj_iv,
			R.id.main_tab_iv1,
			R.id.main_tab_iv2, R.id.main_tab_iv6, R.id.main_tab_iv3,
			R.id.main_tab_iv4, R.id.main_tab_iv5 };
	private int[] idsTv = {
			R.id.main_tab_yyj_tv,
			R.id.main_tab_tv1,
			R.id.main_tab_tv2, R.id.main_tab_tv6, R.id.main_tab_tv3,
			R.id.main_tab_tv4, R.id.main_tab_tv5 };
	private int[] idsDrawable = { R.drawable.yyj, R.drawable.appcenter, R.drawable.weizhuan,
			R.drawable.cyd, R.drawable.personal_center, R.drawable.agent, R.drawable.service};
	private int[] idsDrawableOn = { R.drawable.yyj_selected,R.drawable.appcenter_seletor,
			R.drawable.weizhuan_seletor, R.drawable.cyd_selected, R.drawable.personal_center_seletor,
			R.drawable.agent_selected, R.drawable.service_selected};

	/**
	 * Set in initView, which onCreate runs before any tab can be clicked, so onClick can rely on
	 * it.
	 */
	private FragmentManager fm;// 获取fragmentManager
	private FragmentTransaction fragmentTransation;
	// 键值对：key 为 页面标识，value为对应的fragment
	private HashMap<String, Fragment> fragments;
	/**
	 * Must always be a key in fragments, because every switch hides fragments.get(currentFName)
	 * before showing the next one.
	 */
	private String currentFName;// 当前的fragment名;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main_bottom);
		mContext = this;
		ShareSDK.initSDK(this);// ShareSDK初始化
		// Has to follow setContentView, since initView looks up the tab views with findViewById.
		initView();
		MApplication.getInstance().setMainHomeContext(this);

		checkUpdate();// 检测更新
	}

	/**
	 * Start of the current two-press window, not the time of the last press.
	 */
	long lastBackpressTime = 0;
	int backpressCount = 0;
	@Override
	public void onBackPressed() {
		// 浏览器页面先回退网页，否则连按两次退出
		if (fragments.get(currentFName) instanceof BrowserFragment){
			// While a browser tab is shown, back presses go to its own history and never count
			// toward exiting.
			BrowserFragment browserFragment = ((BrowserFragment)fragments.get(currentFName));
			browserFragment.goBack();
		}else{
			long currentTime = System.currentTimeMillis();
			// A press more than 1500 ms after the window start opens a new window. Press at 0 ms
			// gives count 1 and a toast; a press at 1000 ms gives count 2 and exits; a press at
			// 2000 ms instead restarts at count 1.
			if ((currentTime - lastBackpressTime) > 1500){
				lastBackpressTime = currentTime;
				backpressCount = 0;
			}
			backpressCount++;
			if (backpressCount >= 2){
				// Sends the exit call with no parameters. Its callbacks do nothing, so the app
				// closes without waiting for the reply.
				MyHttpClient.post(this, Urls.EXIT, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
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

				// 退出应用
				super.onBackPressed();
				// Runs right after the default back handling, so the whole app closes, not just
				// this screen.
				AppManager.getAppManager().AppExit(this);
			}else {
				// The first press of a window only warns; the text includes the platform's brand
				// name.
				T.ss("再按一次退出“" + MApplication.getInstance().platformInf.getBrand() + "”");
			}
		}
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate(){
		// Sends the installed version, a fixed platform code and the value from Utils.getAppInfo
		// so the server can decide whether an update applies.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appVersion", Utils.getVersion(this));//应用版本
		params.put("appPlatform", "2");//应用平台
		params.put("appPageName", Utils.getAppInfo(this));
		MyHttpClient.post(this, Urls.CHECK_UPDATE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					// A body that fails to parse throws JSONException, which is caught below, so
					// no dialog appears.
					BasicResponse reesult = new BasicResponse(bytes).getResult();
					Logger.json(new String(bytes));
					if (reesult.isSuccess()){
						String checkState = reesult.getJsonBody().optString("checkState");
						String fileDesc = reesult.getJsonBody().optString("fileDesc");
						String fileUrl = reesult.getJsonBody().optString("fileUrl");//下载链接地址

						// checkState "1" shows the update dialog as forced and "2" as optional;
						// any other value shows nothing. fileUrl is handed to AppUpdateUtil as the
						// download source.
						AppUpdateUtil appUpdateUtil = new AppUpdateUtil(MainTabActivity.this, fileUrl);
						/**
						 * 1:强制更新 2:一般更新
						 */
						if (checkState.equals("1")) {
							// 根据更新描述是否强制更新
							appUpdateUtil.showUpdateNoticeDialog(fileDesc, true);
						} else if (checkState.equals("2")) {
							// 根据更新描述是否强制更新
							appUpdateUtil.showUpdateNoticeDialog(fileDesc, false);
						}
					}
				} catch (JSONException e) {
				}
			}

			// A failed check is ignored: no dialog and no retry until the activity is created
			// again.
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		boolean reuseFragment = false;

		int id = v.getId();
		if (  MApplication.getInstance().platformInf.getBrand().equals("又一街") ){
			reuseFragment = false;
		}
		//功能
		if (id == R.id.main_tab_function) {
			if (reuseFragment){
				if (!currentFName.equals("app")) {
					fragmentTransation = fm.beginTransaction();

					if (functionFragment == null){
						fragmentTransation.hide(fragments.get(currentFName));
						functionFragment = new HomeFragment();
						fragmentTransation.add(R.id.frame_content,
								functionFragment, "app");
						fragments.put("app", functionFragment);
						fragmentTransation.commit();
					}else{
						fragmentTransation.hide(fragments.get(currentFName));
						fragmentTransation.show(functionFragment);
						fragmentTransation.commit();
					}
					currentFName = "app";
					switchStatus(1);
				}
			}else{
				// Only hides and shows, because initView always creates or restores
				// functionFragment.
				if (!currentFName.equals("app")) {
					fragmentTransation = fm.beginTransaction();
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(functionFragment);
					fragmentTransation.commit();
					currentFName = "app";
					switchStatus(1);
				}
			}
			//我的
		} else if (id == R.id.main_tab_account) {
			// Clicking the tab already on screen does nothing. The other tabs follow the same
			// pattern.
			if (!currentFName.equals("account")) {
				fragmentTransation = fm.beginTransaction();
				// First visit: the fragment is created, added under its key as tag and recorded in
				// fragments. Later visits only show it, so its state survives tab switches.
				if (accountFragment == null){
					fragmentTransation.hide(fragments.get(currentFName));
					accountFragment = new PersonFragment();
					fragmentTransation.add(R.id.frame_content, accountFragment, "account");
					fragments.put("account", accountFragment);
					fragmentTransation.commit();
				}else{
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(accountFragment);
					fragmentTransation.commit();
				}

				currentFName = "account";
				// The account tab uses index 4 in switchStatus even though its view sits at index
				// 5 in ids.
				switchStatus(4);
			}
			//在线客服
		} else if (id == R.id.main_tab_service) {
			if (!currentFName.equals("service")) {
				fragmentTransation = fm.beginTransaction();
				// The service tab is created on first use and painted at index 6.
				if (serviceFragment == null){
					fragmentTransation.hide(fragments.get(currentFName));

					serviceFragment = new ServiceFragment();

					fragmentTransation.add(R.id.frame_content, serviceFragment, "service");
					fragments.put("service", serviceFragment);
					fragmentTransation.commit();

				}else{
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(serviceFragment);
					fragmentTransation.commit();
				}

				currentFName = "service";
				switchStatus(6);
			}
			//微赚/优惠
		} else if (id == R.id.main_tab_nav4) {
			// The money tab is created on first use and painted at index 2.
			if (!currentFName.equals("money")) {
				fragmentTransation = fm.beginTransaction();
				if (weizhuanFragment == null ){
					fragmentTransation.hide(fragments.get(currentFName));

					weizhuanFragment = new MicroEarnsFragment();

					fragmentTransation.add(R.id.frame_content, weizhuanFragment, "money");
					fragments.put("money", weizhuanFragment);
					fragmentTransation.commit();
				}else{
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(weizhuanFragment);
					fragmentTransation.commit();
				}

				currentFName = "money";
				switchStatus(2);
			}
			//代理
		}else if (id == R.id.main_tab_agent) {
			// The agent tab is created on first use and painted at index 5.
			if (!currentFName.equals("agent")) {
				fragmentTransation = fm.beginTransaction();
				if (angetFragment == null ){
					fragmentTransation.hide(fragments.get(currentFName));

					angetFragment = new AgentsFragment();

					fragmentTransation.add(R.id.frame_content, angetFragment, "agent");
					fragments.put("agent", angetFragment);
					fragmentTransation.commit();
				}else{
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(angetFragment);
					fragmentTransation.commit();
				}

				currentFName = "agent";
				switchStatus(5);
			}
			//畅易达
		} else if (id == R.id.main_tab_cyd) {
			if (!currentFName.equals("cyd")) {
				fragmentTransation = fm.beginTransaction();

				// The cyd tab holds a BrowserFragment, so while it is current, onBackPressed sends
				// back presses to the page history.
				if (cydFragment == null) {
					fragmentTransation.hide(fragments.get(currentFName));
					cydFragment = new BrowserFragment();
					fragmentTransation.add(R.id.frame_content, cydFragment, "cyd");
					fragments.put("cyd", cydFragment);
					fragmentTransation.commit();
				}else{
					fragmentTransation.hide(fragments.get(currentFName));
					fragmentTransation.show(cydFragment);
					fragmentTransation.commit();
				}
				currentFName = "cyd";
				switchStatus(3);
			}
			//y y j
		} else if (id == R.id.main_tab_yyj) {
			if (!currentFName.equals("yyj")) {
				fragmentTransation = fm.beginTransaction();
				fragmentTransation.hide(fragments.get(currentFName));
				fragmentTransation.show(yyjFragment);
				fragmentTransation.commit();
				currentFName = "yyj";
				switchStatus(0);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels outstanding requests started with this context, such as the update check or the
		// exit call.
		MyHttpClient.cancleRequest(mContext);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//初始化渠道选项
		for (int i = 0; i< ids.length; i++) {
			// Every tab gets the listener, including those hidden below.
			findViewById(ids[i]).setOnClickListener(this);
			// Referred users keep the service tab hidden. Under one brand, the agent tab is also
			// hidden when User.agentId is empty. Under any other brand, the cyd tab is also
			// hidden, and the agent tab too when agentId is empty. Index 0 (yyj) is hidden in
			// every case; the function and account tabs never are.
			if (Utils.isRefer()){
				if ( MApplication.getInstance().platformInf.getBrand().equals("财有道") ){
					//邀请进入
					if (User.agentId.length() == 0){
						// Indexes here follow ids: 0 yyj, 4 agent, 6 service.
						if (i == 4 || i == 6 || i == 0){
							findViewById(ids[i]).setVisibility(View.GONE);
						}
					}else {
						if (i == 0 || i == 6) findViewById(ids[i]).setVisibility(View.GONE);
					}
				}else{
					//邀请进入
					if (User.agentId.length() == 0){
						if (i == 3|| i == 4 || i == 6 || i == 0)
							findViewById(ids[i]).setVisibility(View.GONE);
					}else {
						if (i == 3|| i == 6 || i == 0) findViewById(ids[i]).setVisibility(View.GONE);
					}
				}
			} else{
				// Users who were not referred lose yyj, money, cyd and agent but keep the service
				// tab.
				if (i == 2 || i == 3 || i == 4 || i == 0) findViewById(ids[i]).setVisibility(View.GONE);
			}
		}

		//启动首页
		boolean isYyj = false;
		if (  MApplication.getInstance().platformInf.getBrand().equals("又一街") ){
			isYyj = false;
		}

		if (isYyj) {
			fm = getSupportFragmentManager();
			fragments = new HashMap<String, Fragment>();
			yyjFragment = new YYJFragment();
			fragments.put("yyj", yyjFragment);
			FragmentTransaction transation = fm.beginTransaction();
			transation.add(R.id.frame_content, yyjFragment, "yyj");
			transation.commit();
			currentFName = "yyj";
		}else{
			fm = getSupportFragmentManager();
			fragments = new HashMap<String, Fragment>();
			// After a recreation the fragment manager has brought back the tabs added before, by
			// their keys as tags and hidden or shown as they were: they are tracked again, the shown
			// one is the current tab, and no second home is added. keys is in switchStatus order.
			String[] keys = {"yyj", "app", "money", "cyd", "account", "agent", "service"};
			// A restored fragment that is not hidden becomes current, and its position in keys
			// doubles as its switchStatus index; for example, a shown "account" at i = 4
			// highlights the account tab.
			for (int i = 0; i < keys.length; i++) {
				Fragment f = fm.findFragmentByTag(keys[i]);
				if (f != null) {
					fragments.put(keys[i], f);
					if (!f.isHidden()) {
						currentFName = keys[i];
						switchStatus(i);
					}
				}
			}
			// If the home fragment was restored, the tab fields are refilled from the map; tabs
			// never opened stay null, so onClick will create them. Returning here avoids adding a
			// second home fragment.
			if (fragments.containsKey("app")) {
				functionFragment = (BaseFragment) fragments.get("app");
				weizhuanFragment = (BaseFragment) fragments.get("money");
				cydFragment = (BaseFragment) fragments.get("cyd");
				accountFragment = (BaseFragment) fragments.get("account");
				angetFragment = (BaseFragment) fragments.get("agent");
				serviceFragment = (BaseFragment) fragments.get("service");
				return;
			}
			// Fresh start: only the home fragment exists, and switchStatus is not called, so no
			// tab icon is switched to its selected drawable here.
			functionFragment = new HomeFragment();
			fragments.put("app", functionFragment);
			FragmentTransaction transation = fm.beginTransaction();
			transation.add(R.id.frame_content, functionFragment, "app");
			transation.commit();
			currentFName = "app";
		}
	}

	/**
	 * 切换颜色
	 *
	 */
	private void switchStatus(int index) {
		// Repaints every position: the chosen index gets its selected drawable and main_color
		// text, all others the normal drawable and font_sub text. switchStatus(2) highlights only
		// the money tab's icon and label.
		for (int i = 0; i < idsIv.length; i++) {
			int idDrawable = idsDrawable[i];
			if (index == i) {
				idDrawable = idsDrawableOn[i];
			}
			// 设置底部图片
			((ImageView) findViewById(idsIv[i])).setImageDrawable(
					getResources().getDrawable(idDrawable));

			int idColor = R.color.font_sub;//字体未选中状态颜色
			if (index == i) {
				idColor = R.color.main_color;//字体选中状态颜色
			}

			//设置底部文字
			((TextView) findViewById(idsTv[i]))
					.setTextColor(getResources().getColor(idColor));
		}
	}
}

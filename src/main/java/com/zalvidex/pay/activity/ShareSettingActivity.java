/*
 * Lets the user choose whether their own name or the app name appears as the referrer name, saving
 * the choice on the server and locally. initView reads the cached User.refNameShow code and sets
 * the switch inverted, so on means hidden. Moving the switch sends "00" or "01" through
 * setShareName. A successful reply updates User.refNameShow and the default SharedPreferences,
 * while a network failure moves the switch back.
 */
package com.zalvidex.pay.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.widgets.CustomSwithButton;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSettingActivity extends BaseActivity implements
		View.OnClickListener {

	CustomSwithButton sb;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_setting);

		initView();
	}

	private void initView() {
		findViewById(R.id.ivLeft).setOnClickListener(this);
		TextView show = (TextView) findViewById(R.id.show_name);
		TextView unShow = (TextView) findViewById(R.id.un_show_name);
		String name = "";
		// An empty cached user name falls back to the app name in the "show" caption.
		if (User.uName.length() == 0)
			name = getResources().getString(R.string.app_name);
		else
			name = User.uName;
		show.setText("显示: 推荐人名称为《" + name + "》");
		unShow.setText("不显示： 推荐人名称为《" + getResources().getString(R.string.app_name) + "》");

		// An empty code counts as show, the same as "00"; any other value counts as hidden.
		if (User.refNameShow.equals("00") || User.refNameShow.length() == 0)
			isShow = true;
		else
			isShow = false;
		sb = (CustomSwithButton) findViewById(R.id.swith_button);
		// Inverted: isShow true leaves the switch off.
		sb.setSwitchOn(isShow == true ? false : true);
		sb.setOnChangeListener(new CustomSwithButton.OnChangeListener() {

			@Override
			public void onChange(CustomSwithButton sb, boolean state) {
				Log.d("switchButton", state ? "开" : "关");
				// state true (switch on) requests "01", hidden; off requests "00", shown.
				setShareName(state == false ? "00" : "01");
			}
		});
	}

	boolean isShow;

	/**
	 * Sends the chosen code after the switch has already moved. The cached code and the preference
	 * change only on a successful reply.
	 */
	protected void setShareName(final String refNameShow) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("refNameShow", refNameShow);
		MyHttpClient.post(this, "SY0030.json", map,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Logger.json(new String(responseBody));
						try {
							BasicResponse response = new BasicResponse(
									responseBody).getResult();
							JSONObject json = response.getJsonBody();
							if (response.isSuccess()) {
								SharedPreferences settings = PreferenceManager
										.getDefaultSharedPreferences(ShareSettingActivity.this);
								User.refNameShow = refNameShow;
								// commit writes the preference synchronously before returning,
								// under the same key name as the field.
								settings.edit()
										.putString("refNameShow",
												User.refNameShow).commit();
							} else {
								// A missing RSPMSG makes getString throw JSONException, which is
								// caught and only printed.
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
						// Not saved: the switch goes back to where it was (on means hidden).
						sb.setSwitchOn(refNameShow.equals("00"));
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
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		}
	}

}

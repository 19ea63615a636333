/*
 * Collects four inputs into fields as the user supplies them and posts them only once all are
 * present. The card photo comes back from the camera into bitmapBankFront, the bank is held as a
 * tag on tvBankType after a drop-down pick, the region ids arrive through the
 * ShowProvinceListDialog callback, and the card number is read at submit time. The bank list is
 * fetched once in onCreate and the region tree on the first region tap, and both are then reused.
 * A successful upload updates User.cardBundingStatus and closes the screen.
 */
package com.zalvidex.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.PopupDataInfo;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.BitmapUtil;
import com.zalvidex.pay.utils.FileUtil;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.ShowProvinceListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定提现银行卡: photo of the card's front, issuing bank (dictionary YBBANKTYPE), card number and
 * the region of the account (province → city → area). Extra operType "2" changes the bound card
 * (BANKCARD_REBIND), otherwise a card is bound (BANKCARD_EDIT). Either way the card goes to review.
 */
public class BindBankCardActivity extends BaseActivity implements View.OnClickListener,
		ShowProvinceListDialog.IGetProvinceIdAndCityId, PopupWindow.OnDismissListener {

	/**
	 * Request code matched in onActivityResult; results for any other code are ignored there.
	 */
	private static final int TAKE_PHOTO = 103;
	/**
	 * Read once in onCreate; it selects both the title and the endpoint that upload posts to.
	 */
	private String operType;
	private ImageView btn_bca_front, ivExample;
	private RelativeLayout rlBankType, llExample;
	private TextView tvBankType, txt_province, txt_city, txt_area;
	private EditText et_cradNo;
	private ShowProvinceListDialog showProvinceListDialog;
	private ArrayList<HashMap<String, Object>> provinces;
	/**
	 * Filled asynchronously by initBanks, so the drop-down has no rows until that response
	 * arrives.
	 */
	private List<PopupDataInfo> lstBanks = new ArrayList<PopupDataInfo>();
	private PopupWindow pw;
	/**
	 * Set just before the camera starts and read when it returns; the camera app writes the photo
	 * to this path through EXTRA_OUTPUT.
	 */
	private String photoPath;
	/**
	 * Non-null only after a capture that decoded; submit treats it as proof that a photo exists.
	 */
	private Bitmap bitmapBankFront;
	/**
	 * All four come from one region pick; submit checks only provId and sends the others as that
	 * pick set them.
	 */
	private String provId, cityId, areaId, bankcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard);
		operType = getIntent().getStringExtra("operType");
		// Any value other than "2", including a missing extra, means binding a new card.
		if ("2".equals(operType)) {
			((TextView) findViewById(R.id.header)).setText("更换银行卡");
		}
		btn_bca_front = (ImageView) findViewById(R.id.btn_bca_front);
		ivExample = (ImageView) findViewById(R.id.ivExample);
		llExample = (RelativeLayout) findViewById(R.id.llExample);
		rlBankType = (RelativeLayout) findViewById(R.id.rlBankType);
		tvBankType = (TextView) findViewById(R.id.tvBankType);
		et_cradNo = (EditText) findViewById(R.id.et_cradNo);
		txt_province = (TextView) findViewById(R.id.txt_province);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_area = (TextView) findViewById(R.id.txt_area);
		btn_bca_front.setOnClickListener(this);
		rlBankType.setOnClickListener(this);
		findViewById(R.id.recruitmentReLayout).setOnClickListener(this);
		findViewById(R.id.btn_example).setOnClickListener(this);
		findViewById(R.id.btn_bca_next).setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(this);
		showProvinceListDialog = new ShowProvinceListDialog(this);
		initBanks();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the photo slot only shows the example overlay; the camera starts from the
		// overlay's own button.
		if (id == R.id.btn_bca_front) {// 银行卡正面照示例
			ivExample.setImageResource(R.drawable.example_bank_front);
			llExample.setVisibility(View.VISIBLE);
		} else if (id == R.id.btn_example) {// 拍照
			llExample.setVisibility(View.GONE);
			takePicture();
		} else if (id == R.id.rlBankType) {// 开户银行
			selectBankType();
		} else if (id == R.id.recruitmentReLayout) {// 省市区
			showProvinces();
		} else if (id == R.id.btn_bca_next) {
			submit();
		} else if (id == R.id.ivLeft) {
			finish();
		}
	}

	/** 开户银行列表 */
	private void initBanks() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", "YBBANKTYPE");
		MyHttpClient.post(this, Urls.GET_DICT_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						// getJSONArray throws when dictList is missing, which lands in the catch
						// and leaves the bank list empty.
						JSONArray array = rsp.getJsonBody().getJSONArray("dictList");
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							// Each option keeps dictId as its id and dictName as its display text.
							lstBanks.add(new PopupDataInfo(temp.optString("dictId"), temp.optString("dictName")));
						}
					} else {
						T.ss(rsp.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}
		});
	}

	private void selectBankType() {
		Utils.hideSoftInput(this);
		// pw is kept in a field so the row listener can dismiss the same popup; the activity is
		// also passed as its dismiss listener, whose onDismiss does nothing.
		pw = Utils.showDropDown(this, rlBankType, lstBanks, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tvBankType.setText(lstBanks.get(position).getText());
				// submit sends the text as bankType; the id tag is only checked for null there, as
				// the sign that a bank was chosen.
				tvBankType.setTag(R.id.id, lstBanks.get(position).getId());
				pw.dismiss();
			}
		}, this, 0, 8);
	}

	@Override
	public void onDismiss() {
	}

	private void takePicture() {
		// Each capture gets a new timestamped name, so an earlier photo file is not overwritten.
		photoPath = FileUtil.TD_PRJECT_PATH + "BankCardFront" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		// The result arrives in onActivityResult under TAKE_PHOTO, and photoPath must still hold
		// this path then.
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PHOTO) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			T.ss(this, "操作取消");
			return;
		}
		// Decodes the saved file scaled toward the slot's current size; a null result keeps the
		// previous photo and bitmapBankFront unchanged.
		Bitmap bitmap = BitmapUtil.resizeImageSecondMethod(photoPath, btn_bca_front.getWidth(), btn_bca_front.getHeight());
		if (bitmap != null) {
			bitmapBankFront = bitmap;
			btn_bca_front.setImageBitmap(bitmap);
		}
	}

	/** The provinces are fetched once; the dialog opens when they are there. */
	private void showProvinces() {
		// Later taps reuse the tree built from the first successful response; after a failed fetch
		// it stays null, so the next tap fetches again.
		if (provinces != null) {
			openProvinceDialog();
			return;
		}
		MyHttpClient.post(this, Urls.PROVINCE, new HashMap<String, String>(), new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						provinces = tree(rsp.getJsonBody().getJSONArray("province"), 0);
						openProvinceDialog();
					} else {
						T.ss(rsp.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * One row per depth, giving the id key, the name key, and the key of the next level's array;
	 * at the area depth the third key names a plain string instead.
	 */
	private static final String[][] LEVEL_KEYS = {{"provId", "provName", "cityList"},
			{"cityId", "cityName", "areaList"}, {"areaId", "areaName", "bankcode"}};

	/** provinces → cities → areas as the maps ShowProvinceListDialog reads. */
	private static ArrayList<HashMap<String, Object>> tree(JSONArray array, int level) throws JSONException {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		String[] keys = LEVEL_KEYS[level];
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put(keys[0], obj.optString(keys[0]));
			map.put(keys[1], obj.optString(keys[1]));
			// Example: a province gives {provId, provName, cityList: [cities]}, each city {cityId,
			// cityName, areaList: [areas]}, and each area {areaId, areaName, bankcode} with
			// bankcode as a string. A missing child array becomes an empty list, and the recursion
			// stops at level 2.
			if (level < 2) {
				JSONArray children = obj.optJSONArray(keys[2]);
				map.put(keys[2], tree(children == null ? new JSONArray() : children, level + 1));
			} else {
				map.put(keys[2], obj.optString(keys[2]));
			}
			list.add(map);
		}
		return list;
	}

	private void openProvinceDialog() {
		// The title and province list are set again before every show.
		showProvinceListDialog.setContent("请选择省份", provinces);
		// Skips show while the fragment is already added, because a DialogFragment cannot be added
		// twice.
		if (!showProvinceListDialog.isAdded()) {
			showProvinceListDialog.show(getSupportFragmentManager(), "PROVINCE_DIALOG");
		}
	}

	@Override
	public void getProvinceIdAndCityId(String provName, String provId, String cityName, String cityId,
			String areaName, String areaId, String bankcode) {
		// Called by the dialog once an area is chosen: it closes the dialog and keeps the names
		// for display and the ids for submit.
		showProvinceListDialog.dismiss();
		txt_province.setText(provName);
		txt_city.setText(cityName);
		txt_area.setText(areaName);
		this.provId = provId;
		this.cityId = cityId;
		this.areaId = areaId;
		this.bankcode = bankcode;
	}

	private void submit() {
		String cardNo = et_cradNo.getText().toString().trim();
		// Checks run in this order and stop at the first failure, so each tap gives one message.
		if (bitmapBankFront == null) {
			T.ss(this, "请上传银行卡正面照片");
		} else if (tvBankType.getTag(R.id.id) == null) {
			T.ss(this, "请选择开户银行!");
		} else if (TextUtils.isEmpty(cardNo)) {
			et_cradNo.requestFocus();
			T.ss(this, "请输入银行卡号!");
		} else if (!TextUtils.isDigitsOnly(cardNo)) {
			et_cradNo.requestFocus();
			T.ss(this, "银行卡号只能输入数字!");
		} else if (TextUtils.isEmpty(provId)) {
			T.ss(this, "请选择省市区!");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cardNo", cardNo);
			// The bank's display name is sent here, not the dictId held in the tag.
			params.put("bankType", tvBankType.getText().toString());
			params.put("bankcode", bankcode);
			params.put("provinceId", provId);
			params.put("cityId", cityId);
			params.put("regionId", areaId);
			// The photo goes in the same form as the text fields, as a string made by
			// BitmapUtil.Bitmap2String.
			params.put("bankFront", BitmapUtil.Bitmap2String(bitmapBankFront, 200));
			upload("2".equals(operType) ? Urls.BANKCARD_REBIND : Urls.BANKCARD_EDIT, params);
		}
	}

	private void upload(String url, HashMap<String, String> params) {
		MyHttpClient.post(this, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Logger.json(responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						T.showCustomeOk(BindBankCardActivity.this, "提交审核成功");
						// Updates the shared User state before the screen closes.
						User.cardBundingStatus = 1;
						finish();
					} else {
						T.ss(r.getRSPMSG());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				networkError(statusCode, error);
			}

			@Override
			public void onFinish() {
				// Runs after either outcome, closing the dialog opened in onStart.
				dismissLoadingDialog();
			}
		});
	}
}

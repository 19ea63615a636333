/*
 * Collects a person's name, ID number, optional activation code, region and three ID-card photos,
 * then posts them all to the identity-check endpoint. Each photo tile first shows a sample image,
 * and confirming it opens the camera with a file path; onActivityResult scales that file into the
 * tile and sets the matching selected flag. The region picker loads a province, city and area
 * tree, caches it in firstArrayList until an upload starts, and writes the chosen ids into the
 * hints of the three region TextViews. submit() validates the inputs, encodes the photos on a
 * worker thread, then the handler calls upload(), which closes the screen when the server accepts.
 */
package com.zalvidex.pay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.BitmapUtil;
import com.zalvidex.pay.utils.ExpresssoinValidateUtil;
import com.zalvidex.pay.utils.FileUtil;
import com.zalvidex.pay.utils.IDCardValidator;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;
import com.zalvidex.pay.widgets.ShowProvinceListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 * 
 */
public class IDCardAuthenticationActivity extends BaseActivity implements
		View.OnClickListener, ShowProvinceListDialog.IGetProvinceIdAndCityId,
		PopupWindow.OnDismissListener {

	private EditText et_name, editTxtID;
	private ImageView btn_bca_front, btn_bca_back, btn_hold_bca_front;
	private Button btnUpload;
	/**
	 * Photo-type codes: showExample stores one in photoCode, takePicture uses it as the camera
	 * request code, and onActivityResult branches on it.
	 */
	private final int ADD_ID_CARD_HOLD = 100, ADD_ID_CARD_FRONT = 101,
			ADD_ID_CARD_SIDE = 102;
	/**
	 * Only RequestCode_CAMERA is read in this class, by showImageDialog.
	 */
	private final int RequestCode_SelectLogo = 1, RequestCode_CutLogo = 2,
			RequestCode_CAMERA = 3;
	/**
	 * provId, cityId and areaId are read from the region TextViews' hints, where
	 * getProvinceIdAndCityId stores the ids while the texts show the names.
	 */
	private String custName, txtID, provId, cityId,areaId, idFront, idHold,
			idSide;
	/**
	 * Filled by setBitmapToImageView after each shot; the worker thread in submit encodes these
	 * three.
	 */
	Bitmap bitmapIdCardFront, bitmapIdCardSide, bitmapIdCardHold;
	private RelativeLayout recruitmentReLayout;
	private TextView txt_province, txt_city, txt_area;
	private ShowProvinceListDialog showProvinceListDialog;
	AlertDialog imgDialog;
	private Button btn_example;
	private RelativeLayout llExample;
	private ImageView ivExample;
	/**
	 * selected1, selected2 and selected3 become true once the front, back and hand-held photos
	 * decode to a non-null bitmap; submit checks them in that order.
	 */
	private boolean selected1, selected2, selected3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idcard_authentication);
		// Recreated while the camera app was in front: its shot is in the file named before.
		if (savedInstanceState != null)
			photoPath = savedInstanceState.getString("photoPath");
		
		et_name = (EditText) findViewById(R.id.et_name);
		editTxtID = (EditText) findViewById(R.id.editTxtID);
		txt_province = (TextView) findViewById(R.id.txt_province);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_area= (TextView) findViewById(R.id.txt_area);
		ll_activecode=(RelativeLayout) findViewById(R.id.ll_activecode);
		et_activecode=(EditText) findViewById(R.id.et_activecode);

		btn_bca_front = (ImageView) findViewById(R.id.btn_bca_front);
		btn_bca_back = (ImageView) findViewById(R.id.btn_bca_back);
		btn_hold_bca_front = (ImageView) findViewById(R.id.btn_hold_bca_front);
		btn_bca_front.setOnClickListener(this);
		btn_bca_back.setOnClickListener(this);
		btn_hold_bca_front.setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(this);

		btnUpload = (Button) findViewById(R.id.btn_bca_next);
		btnUpload.setOnClickListener(this);

		recruitmentReLayout = (RelativeLayout) findViewById(R.id.recruitmentReLayout);
		recruitmentReLayout.setOnClickListener(this);
		showProvinceListDialog = new ShowProvinceListDialog(this);
		

		btn_example = (Button) findViewById(R.id.btn_example);
		btn_example.setOnClickListener(this);
		llExample = (RelativeLayout) findViewById(R.id.llExample);
		ivExample = (ImageView) findViewById(R.id.ivExample);
		
		// 根据配置决定是否显示激活码输入框
		isrefer = Utils.isRefer();
		// When isrefer is false the code field is always shown; when true it is shown only in the
		// jimiModel case. submit applies the same condition to decide whether the code is
		// required.
		if(isrefer){
			if(Utils.jimiModel()){
				ll_activecode.setVisibility(View.VISIBLE);
			}else{
				ll_activecode.setVisibility(View.GONE);
			}
		}else{
			ll_activecode.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Photo tiles do not open the camera directly: they show the sample and remember which
		// tile was tapped, and btn_example then starts the shot.
		switch (v.getId()) {
		case R.id.btn_bca_front:
			showExample(ADD_ID_CARD_FRONT);
			break;
		case R.id.btn_bca_back:
			showExample(ADD_ID_CARD_SIDE);
			break;
		case R.id.btn_hold_bca_front:
			showExample(ADD_ID_CARD_HOLD);
			break;
		case R.id.btn_bca_next:
			submit();
			break;
		case R.id.recruitmentReLayout:
			getProvincesAndCity();
			break;
		case R.id.btn_example:
			// isPhoto is set only by showExample, so before any tile is tapped this button just
			// hides the sample panel; afterwards it shoots for the last tile tapped.
			if (isPhoto) {
				llExample.setVisibility(View.GONE);
				takePicture(photoCode);
			} else {
				hideExample();
			}
			break;
		case R.id.ivLeft:
			finish();
			break;

		}
	}

	/**
	 * 隐藏范例样片
	 */
	private void hideExample() {
		llExample.setVisibility(View.GONE);
	}

	/**
	 * Created by the worker thread in submit and completed by upload on the handler's thread.
	 */
	private HashMap<String, String> params;
	private ArrayList<HashMap<String, Object>> firstArrayList = null;
	/**
	 * Stays empty when isrefer is true and jimiModel is false, and is still sent in that case.
	 */
	private String activeCode ="";
	private void submit() {
		// Checks run in a fixed order (photos, activation code, name, ID number, region); the
		// first failure shows its toast and returns, so only one message appears per tap.
		if (!selected1) {
			T.ss(IDCardAuthenticationActivity.this, "请上传身份证正面照片");
			return;
		}
		if (!selected2) {
			T.ss(IDCardAuthenticationActivity.this, "请上传身份证反面照片");
			return;
		}
		if (!selected3) {
			T.ss(IDCardAuthenticationActivity.this, "请上传手持身份证照片");
			return;
		}
		// Both branches reject an empty code before the digits check.
		if(isrefer){
			if(Utils.jimiModel()){
				activeCode=et_activecode.getText().toString();
				if (TextUtils.isEmpty(activeCode)) {
					et_activecode.requestFocus();
					T.ss(this, "请输入激活码!");
					return;
				}

				if (!TextUtils.isDigitsOnly(activeCode)) {
					et_activecode.requestFocus();
					T.ss(this, "激活码只能输入数字!");
					return;
				}
			}
		}else{
			activeCode=et_activecode.getText().toString();
			if (TextUtils.isEmpty(activeCode)) {
				et_activecode.requestFocus();
				T.ss(this, "请输入激活码!");
				return;
			}

			if (!TextUtils.isDigitsOnly(activeCode)) {
				et_activecode.requestFocus();
				T.ss(this, "激活码只能输入数字!");
				return;
			}
		}
		custName = et_name.getText().toString();
		if (TextUtils.isEmpty(custName)) {
			T.ss(this, "请输入身份证上的姓名!");
			et_name.requestFocus();
			return;
		} else if (!ExpresssoinValidateUtil.isChineseString(custName)) {
			T.ss(this, "请输入身份证上的姓名!");
			et_name.requestFocus();
			return;
		}

		txtID = editTxtID.getText().toString();
		if (TextUtils.isEmpty(txtID)) {
			T.ss(this, "请输入身份证号!");
			editTxtID.requestFocus();
			return;
		}
		IDCardValidator iDCardValidator = new IDCardValidator();
		if(!iDCardValidator.isValidatedAllIdcard(txtID))
		{
			editTxtID.requestFocus();
			T.ss(this, "请输入正确的身份证号!");
			return;
		}

		try {
			// Only an empty province together with an empty city stops the submit; an empty area
			// alone passes.
			provId = txt_province.getHint().toString();
			cityId = txt_city.getHint().toString();
			areaId = txt_area.getHint().toString();
			if (TextUtils.isEmpty(provId) && TextUtils.isEmpty(cityId)) {
				T.ss(IDCardAuthenticationActivity.this, "请选择省市区!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This dialog covers the image encoding; upload's onStart shows it again and its onFinish
		// dismisses it.
		showLoadingDialog();

		// Bitmap2String runs on a worker thread. Message 22 then hands off to handler, so upload() and
		// the HTTP call run on the thread that created handler. params is created here, so upload() must
		// only run after this message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 在子线程中转换图片，完成后通知主线程上传
				params = new HashMap<String, String>();
				// Each bitmap is encoded with the same argument; note that idSide is sent under
				// the key cardBack.
				idHold = BitmapUtil.Bitmap2String(bitmapIdCardHold, 200);
				idFront = BitmapUtil.Bitmap2String(bitmapIdCardFront, 200);
				idSide = BitmapUtil.Bitmap2String(bitmapIdCardSide, 200);

				params.put("cardHandheld", idHold);
				params.put("cardFront", idFront);
				params.put("cardBack", idSide);
				// Sent only after all three images are in params, so upload always sees them.
				handler.sendEmptyMessage(22);

			}
		}).start();
	}

	private void upload() {
		// Adds the text fields to the map that already holds the encoded images.
		params.put("activeCode", activeCode);
		params.put("custName", custName);
		params.put("certificateType", "01");
		params.put("certificateNo", txtID);
		params.put("provinceId", provId);
		params.put("cityId", cityId);
		params.put("regionId", areaId);
		MyHttpClient.post(this, Urls.IDENTITY_CHECH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showLoadingDialog();
						// Clears the cached region tree, so the next picker open fetches it again.
						firstArrayList = null;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						Logger.json(responseBody);
						try {
							BasicResponse r = new BasicResponse(responseBody)
									.getResult();
							// On success marks User.uStatus as 1 and closes the screen with the
							// exit animation; otherwise the server message is shown and the form
							// stays for another try. A JSONException is only printed, with no
							// toast.
							if (r.isSuccess()) {
								T.showCustomeOk(IDCardAuthenticationActivity.this, "已提交审核");
								User.uStatus = 1;
								IDCardAuthenticationActivity.this.finish();
								Utils.OutAnim(IDCardAuthenticationActivity.this);
							} else {
								T.ss(r.getRSPMSG());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable throwable) {
						T.sl("网络错误:" + throwable.getMessage());
					}

					@Override
					public void onFinish() {
						// onFinish follows both success and failure, so the dialog is always
						// dismissed.
						dismissLoadingDialog();
					}
				});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 22) {
				upload();
			}

		};
	};

	public static final int ACTION_UPLOAD_IMG = 0;
	public static final int ACTION_UPLOAD_INFO = 1;

	File tempFile;
	private int photoCode = -1;
	private boolean isPhoto = false;

	/**
	 * Used until takePicture sets a path; onSaveInstanceState and onCreate carry it across
	 * recreation.
	 */
	private String photoPath = FileUtil.TD_PRJECT_PATH + "pic.jpg";

	private void showExample(int code) {
		// The remembered code decides both the sample image below and which tile the next shot
		// fills.
		photoCode = code;
		isPhoto = true;
		llExample.setVisibility(View.VISIBLE);
		switch (code) {
		case ADD_ID_CARD_FRONT:
			ivExample.setImageResource(R.drawable.example_idcard_front);
			break;
		case ADD_ID_CARD_SIDE:
			ivExample.setImageResource(R.drawable.example_idcard_side);
			break;
		case ADD_ID_CARD_HOLD:
			ivExample.setImageResource(R.drawable.example_idcard_bank_hold);
			break;
		}
	}

	private void takePicture(int code) {
		// Each shot gets a new file, type prefix plus current milliseconds, such as "IDCardBack" +
		// time + ".jpg", so a retake never overwrites an earlier file; an unknown code keeps the
		// previous path.
		if (code == ADD_ID_CARD_FRONT) {
			photoPath = FileUtil.TD_PRJECT_PATH + "IDCardFront"
					+ System.currentTimeMillis() + ".jpg";
		} else if (code == ADD_ID_CARD_SIDE) {
			photoPath = FileUtil.TD_PRJECT_PATH + "IDCardBack"
					+ System.currentTimeMillis() + ".jpg";
		} else if (code == ADD_ID_CARD_HOLD) {
			photoPath = FileUtil.TD_PRJECT_PATH + "IDCardHand"
					+ System.currentTimeMillis() + ".jpg";
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(photoPath);
		Uri u = Uri.fromFile(f);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		// The request code is the photo code itself, so onActivityResult dispatches on the same
		// ADD_ID_CARD_* constants. photoPath must still hold this shot's path when the result
		// arrives, so onSaveInstanceState keeps it for a recreated screen.
		startActivityForResult(intent, code);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancel, only shows the toast and leaves
		// tiles and flags as they were.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_ID_CARD_FRONT) {
				setBitmapToImageView(photoPath, btn_bca_front, 1);
				// The flag is set only when decoding produced a bitmap; a failed decode leaves it
				// unchanged.
				if (bitmapIdCardFront != null) {
					selected1 = true;
				}
			} else if (requestCode == ADD_ID_CARD_SIDE) {
				setBitmapToImageView(photoPath, btn_bca_back, 2);
				if (bitmapIdCardSide != null) {
					selected2 = true;
				}
			} else if (requestCode == ADD_ID_CARD_HOLD) {
				setBitmapToImageView(photoPath, btn_hold_bca_front, 3);
				if (bitmapIdCardHold != null) {
					selected3 = true;
				}
			}

		} else {
			T.ss(this, "操作取消");
		}
	}

	/**
	 * 将压缩后的图片显示到 ImageView 上，并保存为对应的身份证 Bitmap
	 */
	private void setBitmapToImageView(String imagePath, ImageView iamgeView,
			int whitch) {
		// Scales to the tile's current pixel size, then fixes the layout params to that same size
		// so the new bitmap does not resize the tile.
		Bitmap bitmap = BitmapUtil.resizeImageSecondMethod(imagePath,
				iamgeView.getWidth(), iamgeView.getHeight());
		iamgeView.setImageBitmap(bitmap);
		iamgeView.setLayoutParams(new LinearLayout.LayoutParams(iamgeView.getWidth(),
				iamgeView.getHeight()));

		// whitch 1, 2 and 3 map to front, back and hand-held, matching what onActivityResult
		// passes.
		if (whitch == 1) {
			bitmapIdCardFront = bitmap;
		} else if (whitch == 2) {
			bitmapIdCardSide = bitmap;
		} else if (whitch == 3) {
			bitmapIdCardHold = bitmap;
		}
	}

	// 获取省份和城市列表
	private void getProvincesAndCity() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The province endpoint is posted with no fields.
		postFromDing(Urls.PROVINCE, params);
	}

	private void postFromDing(String url, HashMap<String, String> parms) {
		// With a cached tree the picker opens at once with no request; the isVisible check avoids
		// showing the dialog twice.
		if (firstArrayList != null) {
			dismissLoadingDialog();
			this.showProvinceListDialog.setContent("请选择省份", firstArrayList);
			if (!this.showProvinceListDialog.isVisible()) {
				this.showProvinceListDialog.show(getSupportFragmentManager(),
						"PROVINCE_DIALOG");
			}
		} else {
			// Without a cache the tree is fetched; onFinish opens the picker even after a failure,
			// when firstArrayList is null.
			MyHttpClient.post(this, url, parms,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							showLoadingDialog();
						}

						@Override
						public void onFinish() {
							dismissLoadingDialog();
							showProvinceListDialog.setContent("请选择省份",
									firstArrayList);
							if (!showProvinceListDialog.isVisible()) {
								showProvinceListDialog.show(
										getSupportFragmentManager(),
										"PROVINCE_DIALOG");
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							ArrayList<HashMap<String, Object>> secondArrayList = null;
							ArrayList<HashMap<String, Object>> thirdArrayList = null;

							try {
								BasicResponse result = new BasicResponse(responseBody)
										.getResult();

								// Builds a three-level tree: provinces with provName, provId and
								// cityList; cities with cityId, cityName, provId and areaList;
								// areas with areaId, areaName and bankcode. One province with two
								// cities of three areas each gives firstArrayList size 1, cityList
								// size 2 and each areaList size 3.
								if (result.isSuccess()) {
									// Assigned before parsing, so if a JSONException stops the
									// loop the provinces parsed so far stay cached.
									firstArrayList = new ArrayList<HashMap<String, Object>>();
									JSONObject jsonOneBody = result
											.getJsonBody();
									JSONArray jsonOneArray = jsonOneBody
											.getJSONArray("province");
									for (int i = 0; i < jsonOneArray.length(); i++) {
										HashMap<String, Object> firstHashMap = new HashMap<String, Object>();
										JSONObject jsonTwoBody = jsonOneArray
												.getJSONObject(i);

										JSONArray jsonSecondArray = jsonTwoBody
												.getJSONArray("cityList");
										if (null != jsonSecondArray) {
											secondArrayList = new ArrayList<HashMap<String, Object>>();

											for (int j = 0; j < jsonSecondArray
													.length(); j++) {
												HashMap<String, Object> secondHashMap = new HashMap<String, Object>();
												JSONObject jsonThirdBody = jsonSecondArray
														.getJSONObject(j);
												JSONArray jsonThirdArray = jsonThirdBody
														.getJSONArray("areaList");
												if (null != jsonThirdArray) {
													// A new list for each city, so cities do not share
													// area lists.
													thirdArrayList = new ArrayList<HashMap<String, Object>>();

													for (int k = 0; k < jsonThirdArray
															.length(); k++) {
														HashMap<String, Object> thirdHashMap = new HashMap<String, Object>();
														thirdHashMap
																.put("areaId",
																		jsonThirdArray
																				.getJSONObject(
																						k)
																				.get("areaId"));
														thirdHashMap
																.put("areaName",
																		jsonThirdArray
																				.getJSONObject(
																						k)
																				.get("areaName"));
														thirdHashMap
																.put("bankcode",
																		jsonThirdArray
																				.getJSONObject(
																						k)
																				.get("bankcode"));

														thirdArrayList
																.add(thirdHashMap);
													}
												}
												secondHashMap
														.put("cityId",
																jsonSecondArray
																		.getJSONObject(
																				j)
																		.get("cityId"));
												secondHashMap
														.put("cityName",
																jsonSecondArray
																		.getJSONObject(
																				j)
																		.get("cityName"));
												secondHashMap
														.put("provId",
																jsonSecondArray
																		.getJSONObject(
																				j)
																		.get("provId"));
												secondHashMap.put("areaList",
														thirdArrayList);
												secondArrayList
														.add(secondHashMap);
											}
										}
										firstHashMap.put("cityList",
												secondArrayList);
										firstHashMap.put("provName",
												jsonTwoBody.get("provName"));
										firstHashMap.put("provId",
												jsonTwoBody.get("provId"));
										firstArrayList.add(firstHashMap);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Clears the cache so the next tap on the region row retries the
							// request.
							firstArrayList = null;
							Toast.makeText(IDCardAuthenticationActivity.this,
									"网络连接超时", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
	private boolean isrefer = false;
	private EditText et_activecode;
	private RelativeLayout ll_activecode;

	@Override
	public void onBackPressed() {
		// Dismisses the picker, if shown, before the normal back handling closes the screen.
		onDestoryDialog();
		super.onBackPressed();
	}

	@Override
	public void getProvinceIdAndCityId(String provName, String provId,
									   String cityName, String cityId, String areaName,
									   String areaId,String bankcode) {
		// Called by the picker; names go into the texts and ids into the hints, where submit reads
		// them.
		showProvinceListDialog.dismiss();
		txt_province.setText(provName);
		txt_province.setHint(provId);
		txt_city.setText(cityName);
		txt_city.setHint(cityId);
		txt_area.setText(areaName);
		txt_area.setHint(areaId);
	}

	private void onDestoryDialog() {
		// The dialog reference is dropped only when it was visible at that moment.
		if (showProvinceListDialog != null && showProvinceListDialog.isVisible()) {
			this.showProvinceListDialog.dismiss();
			this.showProvinceListDialog = null;
		}
	}

	@Override
	public void onDismiss() {

	}

	/**
	 * Requires usable external storage, else shows a toast; the camera writes to whatever
	 * photoPath currently holds.
	 */
	private void showImageDialog() {
		if (FileUtil.isExernalStorageUseable()) {
			File f = new File(photoPath);
			Uri u = Uri.fromFile(f);
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, u);
			startActivityForResult(intentFromCapture, RequestCode_CAMERA);
		} else {
			T.ss(IDCardAuthenticationActivity.this, "存储卡不可用");
		}
	}
}

/*
 * Runs the identity verification screen: it collects four photos, the cardholder's name, ID
 * number, bank, card number and region, plus an activation code in some modes, and submits them in
 * one request. Tapping a photo slot records its request code and shows an example image; the
 * example button then opens the camera, and onActivityResult loads the captured file into that
 * slot and sets its flag. On submit, generateImg checks the inputs in a fixed order and compresses
 * the four bitmaps on a worker thread into the shared params map, then sends message 22. The
 * handler then runs upload on the main thread. The bank list is loaded once at startup; the
 * province, city and area tree is fetched on first use, cached, and its chosen ids are stored in
 * the hints of the three region text views.
 */
package com.zalvidex.pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalvidex.pay.beans.PopupDataInfo;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户认证
 */
public class UserAuthenticationActivity extends BaseActivity implements View.OnClickListener, ShowProvinceListDialog.IGetProvinceIdAndCityId, PopupWindow.OnDismissListener {
    private EditText et_name, editTxtID;//姓名 身份证号码
    private EditText et_cradNo;//银行卡号
    private TextView txt_province, txt_city, txt_area;//所在省市区
    private RelativeLayout ll_activecode;//激活码
    private EditText et_activecode;
    private ImageView btn_bca_front, btn_bca_back, btn_hold_bca_front, btn_bank_front;
    /**
     * These request codes do two jobs: they are the keys showExample uses to pick an example
     * image, and the codes takePicture passes to the camera, so onActivityResult can route each
     * photo to its slot.
     */
    private final int ADD_ID_CARD_HOLD = 100,//手持证件+银行卡照片
            ADD_ID_CARD_FRONT = 101,//身份证正面照
            ADD_ID_CARD_SIDE = 102,//身份证背面照片
            ADD_ID_BANK_FRONT = 103;//银行卡正面照片
    private String custName;//姓名
    private String txtID;//身份证号码
    private String provId;//省id
    private String cityId;//市id
    private String areaId;//区县id
    private String et_cradNoStr;//银行卡
    /**
     * In order, these flags mean front of the ID, back of the ID, front of the bank card, and ID
     * plus card held in hand. Only onActivityResult sets them, and only when the decoded bitmap is
     * non-null; generateImg checks them in that same order.
     */
    private boolean selected1, selected2, selected3, selected4;//上传照片
    private RelativeLayout recruitmentReLayout;//省市对话框
    private ShowProvinceListDialog showProvinceListDialog;
    /**
     * This caches the parsed region tree; null means it is not loaded. upload's onStart sets it
     * back to null, so the next region tap fetches the tree again.
     */
    private ArrayList<HashMap<String, Object>> firstArrayList = null;//省市列表
    /**
     * This starts empty. When isrefer is true and jimiModel is false, generateImg never reads the
     * field, so upload sends an empty activationCode.
     */
    private String activeCode = "";//激活码
    private Button btnUpload;
    /**
     * takePicture overwrites this before each capture, and onActivityResult reads it back. Only
     * the most recent capture's file can be loaded, so two captures must not overlap.
     */
    private String photoPath = FileUtil.TD_PRJECT_PATH + "pic.jpg";//照片路径
    private RelativeLayout rlBankType;//开户银行
    private TextView tvBankType;
    private Button btn_example;//示例按钮
    private RelativeLayout llExample;//示例布局
    private ImageView ivExample;
    /**
     * initData fills this list, and the dropdown positions index straight into it. If the
     * dictionary request has not returned yet, the dropdown has no entries.
     */
    List<PopupDataInfo> lstBanks = new ArrayList<PopupDataInfo>();
    /**
     * selectBankType assigns this, and the item listener uses it to close the dropdown after a
     * choice.
     */
    PopupWindow pw;
    private final int RequestCode_SelectLogo = 1;
    private final int RequestCode_CutLogo = 2;
    private final int RequestCode_CAMERA = 3;
    /**
     * This value is read once in onCreate. It controls both whether the activation-code row is
     * shown and whether generateImg validates that code, so the two always follow the same rule.
     */
    private boolean isrefer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_authentication);
        et_name = (EditText) findViewById(R.id.et_name);
        editTxtID = (EditText) findViewById(R.id.editTxtID);
        txt_province = (TextView) findViewById(R.id.txt_province);
        txt_city = (TextView) findViewById(R.id.txt_city);
        txt_area = (TextView) findViewById(R.id.txt_area);
        et_cradNo = (EditText) findViewById(R.id.et_cradNo);
        ll_activecode = (RelativeLayout) findViewById(R.id.ll_activecode);
        et_activecode = (EditText) findViewById(R.id.et_activecode);
        btn_bca_front = (ImageView) findViewById(R.id.btn_bca_front);
        btn_bca_back = (ImageView) findViewById(R.id.btn_bca_back);
        btn_hold_bca_front = (ImageView) findViewById(R.id.btn_hold_bca_front);
        btn_bank_front = (ImageView) findViewById(R.id.btn_bank_front);

        btn_bca_front.setOnClickListener(this);
        btn_bca_back.setOnClickListener(this);
        btn_hold_bca_front.setOnClickListener(this);
        btn_bank_front.setOnClickListener(this);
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
        rlBankType = (RelativeLayout) findViewById(R.id.rlBankType);
        rlBankType.setOnClickListener(this);
        tvBankType = (TextView) findViewById(R.id.tvBankType);

        // The activation-code row is hidden only when isrefer is true and jimiModel is false.
        // generateImg repeats the same matrix, so a hidden field is never validated.
        isrefer = Utils.isRefer();
        if (isrefer) {
            if (Utils.jimiModel()) {
                ll_activecode.setVisibility(View.VISIBLE);
            } else {
                ll_activecode.setVisibility(View.GONE);
            }
        } else {
            ll_activecode.setVisibility(View.VISIBLE);
        }
        // initData starts the bank dictionary request as soon as the views are bound.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Each photo slot only opens the example panel here; the camera starts later, from the
        // example button.
        int viewId = v.getId();
        if (viewId == R.id.btn_bca_front) {// 选择身份证正面照
            showExample(ADD_ID_CARD_FRONT);
        } else if (viewId == R.id.btn_bca_back) {// 选择身份证背面照
            showExample(ADD_ID_CARD_SIDE);
        } else if (viewId == R.id.btn_bank_front) {// 银行卡正面照
            showExample(ADD_ID_BANK_FRONT);
        } else if (viewId == R.id.btn_hold_bca_front) {//手持证件+银行卡照片
            showExample(ADD_ID_CARD_HOLD);
        } else if (viewId == R.id.btn_bca_next) {// 用户认证
            generateImg();
        } else if (viewId == R.id.rlBankType) {// 选择开户银行
            selectBankType();
        } else if (viewId == R.id.recruitmentReLayout) {// 省市区
            getProvincesAndCity();
        } else if (viewId == R.id.btn_example) {// 示例
            // The example button serves two purposes. Once a slot has been tapped, isPhoto is
            // true, and this branch hides the panel and opens the camera for the stored photoCode.
            // Nothing in this class sets isPhoto back to false, so from then on the button always
            // opens the camera.
            if (isPhoto) {
                llExample.setVisibility(View.GONE);
                takePicture(photoCode);
            } else {
                hideExample();
            }
        } else if (viewId == R.id.ivLeft) {// 返回
            finish();
        }
    }

    /**
     * This requests dictionary code YBBANKTYPE and appends one PopupDataInfo(dictId, dictName) per
     * dictList entry. It appends without clearing lstBanks, which is safe because onCreate is the
     * only caller. Network failures are ignored, which leaves the list empty.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", "YBBANKTYPE");
        MyHttpClient.post(this, Urls.GET_DICT_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    // A response the server marks as failed shows its RSPMSG through T.ss. A body
                    // that cannot be parsed only prints the JSONException.
                    BasicResponse rsp = new BasicResponse(responseBody).getResult();
                    if (rsp.isSuccess()) {
                        JSONArray array = rsp.getJsonBody().getJSONArray("dictList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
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
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
            }

        });
    }

    /**
     * This hides the keyboard, then shows lstBanks as a dropdown anchored to rlBankType.
     */
    private void selectBankType() {
        Utils.hideSoftInput(this);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The bank name goes into the text and its id into tag R.id.id. generateImg treats
                // a null tag as "no bank chosen", so both values must be set together.
                tvBankType.setText(lstBanks.get(position).getText());
                tvBankType.setTag(R.id.id, lstBanks.get(position).getId());
                pw.dismiss();
            }
        };
        pw = Utils.showDropDown(this, rlBankType, lstBanks, itemClickListener, this, 0, 8);
    }

    private void hideExample() {
        llExample.setVisibility(View.GONE);
    }

    /**
     * This checks the form in a fixed order and stops at the first failure with a message. The
     * order is: the four photo flags, the activation code, the name, the ID number, the bank, the
     * card number, then the region. For example, if every photo is taken but the name is empty,
     * only the name message appears and focus moves to the name field. If every check passes, it
     * shows the loading dialog and starts compressing the photos.
     */
    private void generateImg() {
        if (!selected1) {// 判断用户是否选择身份证正面照
            T.ss(this, "请上传身份证正面照片");
        } else if (!selected2) {// 判断是否选择背面图
            T.ss(this, "请上传身份证反面照片");
        } else if (!selected3) {// 判断用户是否选择银行卡正面照
            T.ss(this, "请上传银行卡正面照片");
        } else if (!selected4) {// 判断用户是否选择手持证件+银行卡
            T.ss(this, "请上传手持身份证+银行卡照片");
        } else {
            // This mirrors the visibility rule from onCreate: the code is required and must be all
            // digits unless isrefer is true and jimiModel is false. TextUtils.isDigitsOnly accepts
            // only digit characters, so "12a4" is rejected.
            if (isrefer) {
                if (Utils.jimiModel()) {
                    activeCode = et_activecode.getText().toString();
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
            } else {
                activeCode = et_activecode.getText().toString();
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
            } else if (!ExpresssoinValidateUtil.isChineseString(custName)) {
                T.ss(this, "请输入身份证上的姓名!");
                et_name.requestFocus();
            } else {
                txtID = editTxtID.getText().toString();
                if (TextUtils.isEmpty(txtID)) {
                    T.ss(this, "请输入身份证号!");
                    editTxtID.requestFocus();
                } else if (!new IDCardValidator().isValidatedAllIdcard(txtID)) {
                    T.ss(this, "请输入正确的身份证号!");
                    editTxtID.requestFocus();
                } else if (tvBankType.getTag(R.id.id) == null) {
                    T.ss(this, "请选择开户银行!");
                }
                else if (!TextUtils.isEmpty(tvBankType.getText().toString()) && !"请选择开户银行".equals(tvBankType.getText().toString())) {
                    et_cradNoStr = et_cradNo.getText().toString();
                    if (TextUtils.isEmpty(et_cradNoStr)) {
                        et_cradNo.requestFocus();
                        T.ss(this, "请输入银行卡号!");
                    } else if (!TextUtils.isDigitsOnly(et_cradNoStr)) {
                        et_cradNo.requestFocus();
                        T.ss(this, "银行卡号只能输入数字!");
                    } else {
                        try {
                            // The region ids are read from the hints that getProvinceIdAndCityId
                            // writes. Any exception in this block, such as a null hint, is only
                            // printed, and submission continues with whatever ids were assigned
                            // before it was thrown.
                            provId = txt_province.getHint().toString();//省
                            cityId = txt_city.getHint().toString();//城市
                            areaId = txt_area.getHint().toString();//区县
                            // This stops only when both the province id and the city id are empty;
                            // if either one is present, the flow continues.
                            if (TextUtils.isEmpty(provId)
                                    && TextUtils.isEmpty(cityId)) {
                                T.ss(this, "请选择省市区!");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // upload's onStart shows the loading dialog again and its onFinish
                        // dismisses it. Once the request is posted, the dialog therefore closes
                        // when the request completes.
                        showLoadingDialog();
                        // 在后台线程压缩照片，完成后交给主线程上传
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Each submission replaces params with a new map, so photos from
                                // an earlier attempt never carry over. The four photo fields are
                                // written on this worker thread and read on the main thread after
                                // the handler message arrives.
                                params = new HashMap<String, String>();
                                // The four bitmaps come from setBitmapToImageView, and the
                                // selected flags checked above ensure each one was set at least
                                // once.
                                idFront = BitmapUtil.Bitmap2String(bitmapFront, 200);
                                idSide = BitmapUtil.Bitmap2String(bitmapBack, 200);
                                idBankFront = BitmapUtil.Bitmap2String(bitmapBankFront, 200);
                                idHold = BitmapUtil.Bitmap2String(bitmapHold, 200);

                                params.put("cardHandheld", idHold);
                                params.put("cardFront", idFront);
                                params.put("cardBack", idSide);
                                params.put("bankFront", idBankFront);
                                // Message 22 is the only signal the handler acts on, and it moves
                                // the network call back to the main thread.
                                handler.sendEmptyMessage(22);
                            }
                        }).start();
                    }
                } else {
                    T.ss(this, "请选择开户银行!");
                }
            }
        }
    }

    /**
     * The Handler is created when the activity is constructed, so handleMessage runs on the main
     * thread. Any message other than 22 is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 22) {
                upload();
            }
        }
    };

    /**
     * This map is shared between the worker thread in generateImg and upload. It stays null until
     * the first submission, so upload must only run after message 22.
     */
    HashMap<String, String> params = null;

    /**
     * This adds the text fields to the map that already holds the four photos and posts the result
     * to AUTH_INFO. certificateType "01" and operType "1" are fixed. bankcode comes from the
     * region callback, while bankType is the visible bank name, not the id stored in the tag.
     */
    private void upload() {
        String bankType = tvBankType.getText().toString();
        params.put("activeCode", activeCode);
        params.put("custName", custName);
        params.put("certificateType", "01");
        params.put("certificateNo", txtID);
        params.put("provinceId", provId);
        params.put("cityId", cityId);
        params.put("regionId", areaId);
        params.put("cardNo", et_cradNoStr);
        params.put("bankcode", bankcode);
        params.put("bankType", bankType);
        params.put("operType", "1");
        MyHttpClient.post(this, Urls.AUTH_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                Logger.json(responseBody);
                try {
                    BasicResponse r = new BasicResponse(responseBody).getResult();
                    // On success this sets the static User.uStatus and User.cardBundingStatus to
                    // 1, so other screens can see the new state, then closes with the exit
                    // animation.
                    if (r.isSuccess()) {
                        T.showCustomeOk(UserAuthenticationActivity.this, "提交审核成功");
                        User.uStatus = 1;
                        User.cardBundingStatus = 1;
                        finish();
                        Utils.OutAnim(UserAuthenticationActivity.this);
                    } else {
                        T.ss(r.getRSPMSG());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                // The network error text is taken from error.getMessage() and appended to the
                // prefix.
                T.sl("网络错误:" + error.getMessage());
            }

            @Override
            public void onStart() {
                showLoadingDialog();
                // Clearing the cached region tree here means the next region tap fetches it again
                // from the server.
                firstArrayList = null;
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

        });
    }

    /**
     * photoCode holds the slot last tapped, and the example button passes it to takePicture; -1
     * means none yet.
     */
    private int photoCode = -1;
    private boolean isPhoto = false;

    /**
     * 显示示例布局
     *
     * @param code 100：手持证件+银行卡照片 101:身份证正面照 102:身份证反面照片 103:银行卡正面照片
     */
    private void showExample(int code) {
        // The code is stored before the switch, so the next camera launch targets this slot. A
        // code not listed in the switch shows the panel with the previous example image.
        photoCode = code;
        isPhoto = true;
        llExample.setVisibility(View.VISIBLE);
        switch (code) {
            case ADD_ID_CARD_HOLD:
                ivExample.setImageResource(R.drawable.example_idcard_bank_hold);
                break;
            case ADD_ID_CARD_FRONT:
                ivExample.setImageResource(R.drawable.example_idcard_front);
                break;
            case ADD_ID_CARD_SIDE:
                ivExample.setImageResource(R.drawable.example_idcard_side);
                break;
            case ADD_ID_BANK_FRONT:
                ivExample.setImageResource(R.drawable.example_bank_front);
                break;
        }
    }

    /**
     * Each capture gets a new file name made of a prefix and the current millisecond time, so a
     * retake writes a new file rather than replacing the old one. The slot code is also the
     * request code, which is how onActivityResult finds the slot.
     */
    private void takePicture(int code) {
        if (code == ADD_ID_CARD_FRONT) {//身份证正面照
            photoPath = FileUtil.TD_PRJECT_PATH + "IDCardFront"
                    + System.currentTimeMillis() + ".jpg";
        } else if (code == ADD_ID_CARD_SIDE) {//身份证反面照片
            photoPath = FileUtil.TD_PRJECT_PATH + "IDCardBack"
                    + System.currentTimeMillis() + ".jpg";
        } else if (code == ADD_ID_BANK_FRONT) {//银行卡正面照
            photoPath = FileUtil.TD_PRJECT_PATH + "BankCardFront"
                    + System.currentTimeMillis() + ".jpg";
        } else if (code == ADD_ID_CARD_HOLD) {//手持证件银行卡
            photoPath = FileUtil.TD_PRJECT_PATH + "BankCardFront"
                    + System.currentTimeMillis() + ".jpg";
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(photoPath);
        Uri u = Uri.fromFile(f);
        intent.putExtra("orientation", 0);
        // EXTRA_OUTPUT asks the camera app to write the full image to photoPath. The result
        // Intent's data is never read; the photo is loaded from that path instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(intent, code);
    }

    /**
     * These hold the scaled bitmaps shown in each slot until the worker thread in generateImg
     * compresses them at submit.
     */
    Bitmap bitmapFront;
    Bitmap bitmapBack;
    Bitmap bitmapBankFront;
    Bitmap bitmapHold;
    private String idFront, idSide, idBankFront, idHold;

    /**
     * Any result other than RESULT_OK shows the cancel message, whatever the request code. An OK
     * result loads photoPath into the matching slot, and that slot's flag is set only when the
     * bitmap is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult:", resultCode + "");
        if (resultCode != Activity.RESULT_OK) {// 取消或发生错误
            T.ss(this, "操作取消");
        } else {
            if (requestCode == ADD_ID_CARD_FRONT) {
                setBitmapToImageView(photoPath, btn_bca_front, 1);
                if (bitmapFront != null) {
                    selected1 = true;
                }
            } else if (requestCode == ADD_ID_CARD_SIDE) {
                setBitmapToImageView(photoPath, btn_bca_back, 2);
                if (bitmapBack != null) {
                    selected2 = true;
                }
            } else if (requestCode == ADD_ID_BANK_FRONT) {
                setBitmapToImageView(photoPath, btn_bank_front, 3);
                if (bitmapBankFront != null) {
                    selected3 = true;
                }
            } else if (requestCode == ADD_ID_CARD_HOLD) {
                setBitmapToImageView(photoPath, btn_hold_bca_front, 4);
                if (bitmapHold != null) {
                    selected4 = true;
                }
            }
            Log.e("onActivityResult:", "end");
        }
    }

    /**
     * This scales the image to the view's current width and height, then fixes the view's layout
     * params to those same sizes, so the slot does not resize to fit the bitmap. whitch values 1
     * to 4 store the bitmap as front, back, bank-card front and hand-held, matching selected1 to
     * selected4.
     */
    private void setBitmapToImageView(String imagePath, ImageView iamgeView, int whitch) {
        Bitmap bitmap = BitmapUtil.resizeImageSecondMethod(imagePath,
                iamgeView.getWidth(), iamgeView.getHeight());
        iamgeView.setImageBitmap(bitmap);
        iamgeView.setLayoutParams(new LinearLayout.LayoutParams(iamgeView.getWidth(), iamgeView.getHeight()));
        if (whitch == 1) {
            bitmapFront = bitmap;
        } else if (whitch == 2) {
            bitmapBack = bitmap;
        } else if (whitch == 3) {
            bitmapBankFront = bitmap;
        } else if (whitch == 4) {
            bitmapHold = bitmap;
        }
    }

    /**
     * The region request carries no parameters.
     */
    private void getProvincesAndCity() {// 获得城市和省份
        HashMap<String, String> params = new HashMap<String, String>();
        postFromDing(Urls.PROVINCE, params);
    }

    private String bankcode;

    /**
     * If the tree is cached, this shows the dialog at once with no request. Otherwise it fetches
     * the tree, and onFinish shows the dialog whether the request succeeded or failed.
     */
    private void postFromDing(String url, HashMap<String, String> params) {
        if (firstArrayList != null) {
            dismissLoadingDialog();
            showProvinceListDialog.setContent("请选择省份", firstArrayList);
            if (!showProvinceListDialog.isVisible()) {
                showProvinceListDialog.show(getSupportFragmentManager(), "PROVINCE_DIALOG");
            }
        } else {
            MyHttpClient.post(this, url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // Each province becomes a map with provName, provId and cityList. Each city
                    // carries cityId, cityName, provId and areaList, and each area carries areaId,
                    // areaName and bankcode, which the dialog later returns.
                    ArrayList<HashMap<String, Object>> secondArrayList = null;
                    ArrayList<HashMap<String, Object>> thirdArrayList = null;
                    // getJSONArray and get throw JSONException for a missing key. That ends
                    // parsing through the catch, and firstArrayList keeps the provinces added so
                    // far.
                    try {
                        BasicResponse result = new BasicResponse(responseBody).getResult();
                        if (result.isSuccess()) {
                            // A new list is created only for a successful response. On a
                            // server-side failure it stays null, and the dialog is given null.
                            firstArrayList = new ArrayList<HashMap<String, Object>>();
                            JSONObject jsonOneBody = result.getJsonBody();
                            JSONArray jsonOneArray = jsonOneBody
                                    .getJSONArray("province");
                            for (int i = 0; i < jsonOneArray.length(); i++) {
                                HashMap<String, Object> firstHashMap = new HashMap<String, Object>();// 添加多层hsahMap
                                JSONObject jsonTwoBody = jsonOneArray
                                        .getJSONObject(i);
                                JSONArray jsonSecondArray = jsonTwoBody
                                        .getJSONArray("cityList");
                                if (jsonSecondArray != null) {
                                    secondArrayList = new ArrayList<HashMap<String, Object>>();
                                    for (int j = 0; j < jsonSecondArray
                                            .length(); j++) {
                                        HashMap<String, Object> secondHashMap = new HashMap<String, Object>();
                                        JSONObject jsonThirdBody = jsonSecondArray
                                                .getJSONObject(j);
                                        JSONArray jsonThirdArray = jsonThirdBody
                                                .getJSONArray("areaList");
                                        if (jsonThirdArray != null) {
                                            thirdArrayList = new ArrayList<HashMap<String, Object>>();
                                            for (int k = 0; k < jsonThirdArray
                                                    .length(); k++) {
                                                HashMap<String, Object> thirdHashMap = new HashMap<String, Object>();
                                                thirdHashMap.put("areaId",
                                                        jsonThirdArray
                                                                .getJSONObject(k)
                                                                .get("areaId"));
                                                thirdHashMap.put("areaName",
                                                        jsonThirdArray
                                                                .getJSONObject(k)
                                                                .get("areaName"));
                                                thirdHashMap.put("bankcode",
                                                        jsonThirdArray
                                                                .getJSONObject(k)
                                                                .get("bankcode"));
                                                thirdArrayList
                                                        .add(thirdHashMap);
                                            }

                                        }
                                        secondHashMap.put("cityId",
                                                jsonSecondArray
                                                        .getJSONObject(j).get(
                                                                "cityId"));
                                        secondHashMap.put(
                                                "cityName",
                                                jsonSecondArray
                                                        .getJSONObject(j).get(
                                                                "cityName"));
                                        secondHashMap.put("provId",
                                                jsonSecondArray
                                                        .getJSONObject(j).get(
                                                                "provId"));
                                        secondHashMap.put("areaList",
                                                thirdArrayList);

                                        secondArrayList.add(secondHashMap);
                                    }
                                }
                                firstHashMap.put("cityList", secondArrayList);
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
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // After a failure the cache is cleared, so the next tap tries the request
                    // again.
                    firstArrayList = null;
                    Toast.makeText(UserAuthenticationActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    dismissLoadingDialog();
                    // onFinish runs after both success and failure, so the dialog always opens.
                    // The isVisible check stops it from being shown twice.
                    showProvinceListDialog.setContent("请选择省份", firstArrayList);
                    if (!showProvinceListDialog.isVisible()) {
                        showProvinceListDialog.show(getSupportFragmentManager(), "PROVINCE_DIALOG");
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {// 释放ShowProvinceListDialog资源
        // The dialog is released before the default back handling closes the activity.
        onDestoryDialog();
        super.onBackPressed();
    }

    @Override
    public void getProvinceIdAndCityId(String provName, String provId, String cityName, String cityId, String areaName, String areaId, String bankcode) {// 省市区回调
        showProvinceListDialog.dismiss();
        txt_province.setText(provName);// 获取省市区数据
        txt_province.setHint(provId);
        txt_city.setText(cityName);
        txt_city.setHint(cityId);
        txt_area.setText(areaName);
        txt_area.setHint(areaId);
        this.bankcode = bankcode;
    }

    @Override
    public void onDismiss() {
    }

    private void onDestoryDialog() {// 释放ShowProvinceListDialog资源
        // The dialog is dismissed and the reference cleared only while it is visible; otherwise
        // the dialog object is kept.
        if (showProvinceListDialog != null && showProvinceListDialog.isVisible()) {
            showProvinceListDialog.dismiss();
            showProvinceListDialog = null;
        }
    }

    AlertDialog imgDialog;
    File tempFile;

    /**
     * 拍照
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
            T.ss(this, "存储卡不可用");
        }
    }
}

/*
 * Shows either a customer-service contact screen or, when the "flag" extra is false, a personal QR
 * code screen. initView picks which panel is visible and fills in the hotline and QQ text from
 * User. In QR mode, initData asks the server for an image address, shows the image and reveals the
 * save button. Saving runs loadImage on a worker thread, which calls download to write the image
 * under DCIM and then posts a result toast back through mHandler. The call button opens a
 * confirmation dialog that hands the hotline to the dialer.
 */
package com.zalvidex.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.utils.Logger;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.T;
import com.zalvidex.pay.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我们界面
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {

	private TextView kefu_phone, kefu_qq, header;
	private LinearLayout contact_ll;
	private ScrollView qr_code_ll;
	private ImageView qr_iv;
	private Button btn;
	/**
	 * Image address from the last successful getShareImg.json reply, which loadImage downloads; it
	 * stays null until that reply arrives.
	 */
	private String url;
	/**
	 * Created while the activity is built on the main thread, so runnables posted to it from the
	 * save thread run where toasts may be shown.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// A missing extra counts as true, so the contact panel is the default; only an explicit
		// false shows the QR panel and starts the request.
		boolean flag = this.getIntent().getBooleanExtra("flag", true);
		initView(flag);

		if (!flag) {
			initData();
		}

	}

	private void initView(boolean flag) {
		header = (TextView) findViewById(R.id.header);
		kefu_phone = (TextView) findViewById(R.id.kefu_phone);
		kefu_qq = (TextView) findViewById(R.id.kefu_qq);
		contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
		qr_code_ll = (ScrollView) findViewById(R.id.qr_code_ll);
		qr_iv = (ImageView) findViewById(R.id.qr_code);
		btn = (Button) findViewById(R.id.save_qr_code);
		btn.setOnClickListener(this);
		findViewById(R.id.call).setOnClickListener(this);
		findViewById(R.id.ivLeft).setOnClickListener(this);
		if (flag) {
			contact_ll.setVisibility(View.VISIBLE);
			qr_code_ll.setVisibility(View.GONE);
			btn.setVisibility(View.GONE);
			header.setText("联系我们");
		} else {
			contact_ll.setVisibility(View.GONE);
			qr_code_ll.setVisibility(View.VISIBLE);
			header.setText("我的二维码");
		}

		// Filled in both modes, although only the contact panel shows these fields.
		kefu_phone.setText("客服电话：" + User.hotline);
		kefu_qq.setText("客服QQ：" + User.qq);
	}

	private void initData() {
		String aid = MApplication.getInstance().platformInf.getClientId();
		// Null, empty, the literal text "null" and all-blank ids are all sent as "0"; for example
		// "   " trims to length 0 and becomes "0".
		if (aid == null || aid.equals("") || aid.equals("null")
				|| aid.trim().length() == 0) {
			aid = "0";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tId", User.uId);
		params.put("aId", aid);
		MyHttpClient.post(this, "getShareImg.json", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A null body ends the handler with no message and leaves the save button
						// as it was.
						if (responseBody != null) {
							Logger.json(new String(responseBody));
							BasicResponse response;
							try {
								response = new BasicResponse(responseBody)
										.getResult();

								if (response.isSuccess()) {
									JSONObject obj = response.getJsonBody();
									// optString gives an empty string rather than throwing when
									// the reply has no url key.
									url = obj.optString("url");
									ImageLoader.getInstance().displayImage(url,
											qr_iv);
									// The save button is shown only once an address is stored,
									// since loadImage reads url.
									btn.setVisibility(View.VISIBLE);
								}else{
									T.ss(response.getRSPMSG());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						networkError(statusCode, error);
					}

					@Override
					public void onStart() {
						super.onStart();
						// onStart and onFinish bracket every request, so the loading dialog closes
						// after success and failure alike.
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
		int id = v.getId();
		if (id == R.id.call) {
			dialTelephone();
		} else if (id == R.id.save_qr_code) {

			loadImage();

		} else if (id == R.id.ivLeft) {
			finish();
		}
	}

	private void loadImage() {
		// The download and file writes run off the main thread; only the toast goes back to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("url:", url);
				// The pattern gives a 14-digit timestamp down to the second, for example qrCode_
				// followed by those digits and .jpg.
				String filename = "qrCode_"
						+ Utils.getCurrentDate("yyyyMMddHHmmss") + ".jpg";
				boolean suc = download(url, filename);
				Log.e("保存状态", "" + suc);
				// Toasts need the main thread, so the result is posted through mHandler instead of
				// being shown here.
				mHandler.post(new Runnable() {
					public void run() {
						Log.i("--------------下载成功-----------", "www");
						T.ss(suc ? "保存成功" : "保存失败");
					}
				});
			}
		}).start();
	}

	private void dialTelephone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(MApplication.getInstance().platformInf.getBrand());

		builder.setMessage("客服电话：" + User.hotline);
		builder.setPositiveButton("拨打客服电话",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.cancel();
						// With an empty hotline the dialog just closes and no dialer is opened.
						if (User.hotline.length() != 0) {
							call();
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.cancel();
					}
				});

		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void call() {
		Intent it = new Intent();
		it.setAction(Intent.ACTION_DIAL);
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		it.setData(Uri.parse("tel:" + User.hotline));
		startActivity(it);
	}

	// 下载图片到DCIM目录，返回是否保存成功
	private boolean download(String path, String fileName) {
		long length;
		FileOutputStream fileOutputStream = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(path);
		boolean suc = false;
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = null;
			// Length the server declared for the body, compared with the saved file's size below.
			length = entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				// Saved under the external storage root's DCIM folder with the name built in
				// loadImage.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/DCIM/" + fileName);
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				// read returns how many bytes it filled, up to 1024, and -1 at the end, so only
				// the filled part of buf is written each pass.
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
				}
			}
			// Flushed and closed before the size check so that every copied byte is counted in
			// file.length().
			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
			// Rebuilt from the same path so the checks also run when the body stream was null and
			// nothing was written.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/DCIM/" + fileName);
			// An error reply (not 200) is no image even when its body was copied whole.
			// getContentLength is negative when the length is unknown, and a file length never
			// matches that.
			if (response.getStatusLine().getStatusCode() == 200 && file.length() == length) {
				suc = true;
			} else {
				suc = false;
			}
			// The image is inserted into the gallery and the scan is broadcast whether or not the
			// status and length checks passed.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), fileName, null);

			// 最后通知图库更新
			this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ file.getAbsolutePath())));

		} catch (ClientProtocolException e) {
			// Any network or file error skips the checks, so suc stays false.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the reply's stream and connection, and the file when the copy broke off.
			client.getConnectionManager().shutdown();
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i("保存状态", suc + "");
		return suc;
	}

	public void fileScan(String filePath) {
		// Asks the media scanner to index the file at filePath, the same broadcast download sends
		// at its end.
		Uri data = Uri.parse("file://" + filePath);
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				data));
	}
}

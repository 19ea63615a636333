/*
 * Static helpers for activities: screen-transition animations, date and money formatting,
 * merchant-class labels built from the platform config in MApplication and the static User fields,
 * a user-info refresh over MyHttpClient, card masking, dialogs, a drop-down popup and a share
 * chooser. The label helpers, isRefer and jimiModel read MApplication.getInstance().platformInf,
 * so it must be set before they run. getUserInfo writes back into User asynchronously.
 */
package com.zalvidex.pay.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.beans.BasicResponse;
import com.zalvidex.pay.beans.PlatformBean;
import com.zalvidex.pay.beans.PopupDataInfo;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Utils {

	/** 进入新界面：新界面从右边进入 */
	public static void InAnim(Activity activity) {
		// Call right after startActivity so this pair replaces the default transition.
		activity.overridePendingTransition(R.anim.dt_in_from_right, R.anim.dt_out_to_left);
	}

	/** 返回：上一界面从左边回来 */
	public static void OutAnim(Activity activity) {
		// Call right after finish(), mirroring InAnim.
		activity.overridePendingTransition(R.anim.dt_in_from_left, R.anim.dt_out_to_right);
	}

	/**
	 * Reads res/xml/platform.xml into a PlatformBean (null when a tag has no setter).
	 */
	public static PlatformBean LoadPlatform(Context context) {
		return XmlParser.parser(context, R.xml.platform, PlatformBean.class, "platform");
	}

	/**
	 * "yyyyMMddHHmmss" becomes "yyyy-MM-dd HH:mm:ss"; any other text is returned as it is.
	 */
	public static String datePaser(String date) {
		if (date == null || date.length() != 14) {
			return date;
		}
		// Formats are built per call because SimpleDateFormat is not safe to share between
		// threads.
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		// Non-lenient, so a 14-digit string with month 13 or minute 61 is returned unchanged
		// instead of being rolled over.
		in.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(in.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** The same as datePaser. */
	public static String dateToString(String date) {
		return datePaser(date);
	}

	/** Money with two decimals, e.g. "0.5" gives "0.50". */
	public static String format(String money) {
		// Rounds half up, so 2.345 gives 2.35; toPlainString avoids exponents, so 1E+3 gives
		// 1000.00. Null throws NullPointerException and non-numeric text throws
		// NumberFormatException.
		return new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 包名 */
	public static String getAppInfo(Context context) {
		return context.getPackageName();
	}

	/** 版本名 (versionName), "" when it cannot be read */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getCurrentDate(String pattern) {
		// pattern is a SimpleDateFormat pattern applied to the current time in the default time
		// zone; an invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** The text of an asset file read as UTF-8, "" when it cannot be read. */
	public static String getFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// Reads in 4 KB chunks into memory and decodes the whole at the end as UTF-8, so a
			// multi-byte character split across two chunks stays intact.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closed in finally so the asset stream is released on both the success and the
			// failure path.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The label of User.merclass: 00, 01, 02 are the platform's level1, level2, level3, 03 is the
	 * agent class; any other code is shown as it is.
	 */
	public static String getMerclass() {
		// Codes are compared with equals on the constant, so a null User.merclass falls through
		// and null is returned.
		PlatformBean p = MApplication.getInstance().platformInf;
		if ("00".equals(User.merclass)) {
			return p.getLevel1();
		} else if ("01".equals(User.merclass)) {
			return p.getLevel2();
		} else if ("02".equals(User.merclass)) {
			return p.getLevel3();
		} else if ("03".equals(User.merclass)) {
			return User.agentClass;
		}
		return User.merclass;
	}

	/**
	 * The contribution label of a merchant class, named as on the contribution screen
	 * (MerChantActivity): "{level}贡献", 03 "代理商贡献".
	 */
	public static String getMerclassContribution(String merClass) {
		PlatformBean p = MApplication.getInstance().platformInf;
		// Keyed by the merClass argument, not by User.merclass; unknown codes give the bare 贡献.
		if ("00".equals(merClass)) {
			return p.getLevel1() + "贡献";
		} else if ("01".equals(merClass)) {
			return p.getLevel2() + "贡献";
		} else if ("02".equals(merClass)) {
			return p.getLevel3() + "贡献";
		} else if ("03".equals(merClass)) {
			return "代理商贡献";
		}
		return "贡献";
	}

	/**
	 * The contribution label of a reference type: 00 direct, 01 indirect.
	 */
	public static String getRefrenceType(String type) {
		if ("00".equals(type)) {
			return "直接贡献";
		} else if ("01".equals(type)) {
			return "间接贡献";
		}
		return "贡献";
	}

	/**
	 * Asks the server for the user (SY0004) and refreshes the authentication and card-binding
	 * statuses in User. Failures leave User as it is.
	 */
	public static void getUserInfo(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The phone number is the lookup key; MyHttpClient adds the token when logged in.
		params.put("custMobile", User.uAccount);
		MyHttpClient.post(context, Urls.GET_USER_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody == null) {
					return;
				}
				Logger.json("[用户信息]", responseBody);
				try {
					BasicResponse rsp = new BasicResponse(responseBody).getResult();
					if (rsp.isSuccess()) {
						JSONObject json = rsp.getJsonBody();
						// optInt yields 0 for a missing or non-numeric field, so an incomplete
						// reply sets both statuses to 0.
						User.uStatus = json.optInt("custStatus");
						User.cardBundingStatus = json.optInt("cardBundingStatus");
					}
				} catch (JSONException e) {
					// A reply that fails to parse is only printed; User keeps its old values.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/** 6222021234567890123 → 6222***********0123 */
	public static String hiddenCardNo(String cardNo) {
		// Eight or fewer characters would leave nothing to hide, so they come back unmasked.
		if (cardNo == null || cardNo.length() <= 8) {
			return cardNo;
		}
		StringBuilder sb = new StringBuilder(cardNo.substring(0, 4));
		// One star for each of positions 4 to length-5, that is length-8 stars, so the result is
		// as long as the input: 19 digits give 4 + 11 + 4.
		for (int i = 8; i < cardNo.length(); i++) {
			sb.append('*');
		}
		return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 是否开启推荐 (platform isrefer "1") */
	public static boolean isRefer() {
		return "1".equals(MApplication.getInstance().platformInf.getIsrefer());
	}

	/** platform jimiModel "1" */
	public static boolean jimiModel() {
		return "1".equals(MApplication.getInstance().platformInf.getJimiModel());
	}

	/**
	 * A dialog with title, message (none when null), a left button that only closes it and a
	 * right button that closes it and calls listener.
	 */
	public static void showAlertDialog(Context context, String title, String msg, String leftBtn,
			String rightBtn, boolean cancelable, final DialogOnCilckListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		if (msg != null) {
			builder.setMessage(msg);
		}
		// A null listener makes the left button just dismiss the dialog.
		builder.setNegativeButton(leftBtn, null);
		builder.setPositiveButton(rightBtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismissed first, so the dialog is already closed when the listener runs.
				if (listener != null) {
					listener.OnClicked();
				}
			}
		});
		// When false, back and outside taps cannot close it; only the buttons can.
		builder.setCancelable(cancelable);
		builder.show();
	}

	/**
	 * Shows the texts of list in a PopupWindow as wide as anchor, under it (offset xoff, yoff). A
	 * click gives the position in list; a touch outside closes it.
	 */
	public static PopupWindow showDropDown(Context context, View anchor, List<PopupDataInfo> list,
			AdapterView.OnItemClickListener itemClickListener, PopupWindow.OnDismissListener dismissListener,
			int xoff, int yoff) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_list, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		List<String> texts = new ArrayList<String>();
		// Only each entry's text is shown; the click listener gets the position and must map it
		// back into list.
		for (PopupDataInfo info : list) {
			texts.add(info.getText());
		}
		lv.setAdapter(new ArrayAdapter<String>(context, R.layout.item_textview, texts));
		lv.setOnItemClickListener(itemClickListener);

		// Width is read from anchor now, so anchor must already be laid out, or the popup gets
		// width 0; focusable true lets it take back presses.
		PopupWindow pw = new PopupWindow(view, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for outside touches to dismiss the popup on older
		// platform versions; this one is fully transparent.
		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.popupAnimation);
		pw.setOnDismissListener(dismissListener);
		pw.showAsDropDown(anchor, xoff, yoff);
		return pw;
	}

	/**
	 * Shares title, text and url through Android's share chooser. platform and silent keep the
	 * place of the ShareSDK helper's arguments (every caller passes null and false): the user
	 * picks the target in the chooser.
	 */
	public static void showShare(Context context, String title, String text, String url,
			String platform, boolean silent) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TITLE, title);
		// A null text sends only the url; otherwise text and url are joined by a newline.
		send.putExtra(Intent.EXTRA_TEXT, (text == null ? "" : text + "\n") + url);
		Intent chooser = Intent.createChooser(send, title);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}

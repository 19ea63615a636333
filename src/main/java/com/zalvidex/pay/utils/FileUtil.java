/*
 * Picks the photo directory once, when the class loads, so MApplication.getInstance() must already
 * be set by then; also reports whether external storage is mounted.
 */
package com.zalvidex.pay.utils;

import android.os.Environment;

import com.zalvidex.pay.golbal.MApplication;

import java.io.File;

public class FileUtil {

	/** 拍照存放目录 (the app's external pictures dir, created here), ends with a separator */
	public static String TD_PRJECT_PATH = projectPath();

	private static String projectPath() {
		File dir = MApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Null when external storage is unavailable; photos then go into a pic folder under the
		// cache dir.
		if (dir == null) {
			dir = new File(MApplication.getInstance().getCacheDir(), "pic");
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** 存储卡是否可用 */
	public static boolean isExernalStorageUseable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

/*
 * onCreate runs before any activity, so instance, platformInf and the image loader are ready for
 * every screen. The optional server override is applied after the platform settings load, since it
 * edits them.
 */
package com.zalvidex.pay.golbal;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvidex.pay.beans.PlatformBean;
import com.zalvidex.pay.utils.Utils;

/**
 * The application: keeps the platform settings read from res/xml/platform.xml, points Urls at the
 * server named by the system property "pay.root.url" when it is set, and starts the image loader.
 */
public class MApplication extends Application {

	/**
	 * Null until onCreate runs, and then this application for the rest of the process.
	 */
	private static MApplication instance;

	public PlatformBean platformInf;

	private Activity mainHomeContext;

	public static MApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of the setup, so getInstance already returns this application from
		// here on.
		instance = this;
		platformInf = Utils.LoadPlatform(this);
		// When the property is unset or empty, the built-in Urls.ROOT_URL and the platform's api
		// are left as they are.
		String rootUrl = System.getProperty("pay.root.url");
		if (!TextUtils.isEmpty(rootUrl)) {
			// Banner images are fetched from the platform's api base, so it follows the server too.
			Urls.ROOT_URL = rootUrl;
			platformInf.setApi(rootUrl);
		}
		// Uses the default configuration. The image loader must be initialised before any image
		// display call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The main tab screen registers itself here once it is created.
	 */
	public void setMainHomeContext(Activity mainHomeContext) {
		this.mainHomeContext = mainHomeContext;
	}
}

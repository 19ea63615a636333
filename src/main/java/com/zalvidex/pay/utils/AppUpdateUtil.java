/*
 * Runs the update in three steps. The notice dialog, once confirmed, opens a progress dialog and
 * starts a worker thread. The thread streams fileUrl into the file chosen by apkFile() and posts
 * progress to the main thread through handler. On success the main thread closes the dialog and
 * opens the apk with ACTION_VIEW; on an IOException it closes the dialog and toasts.
 * showDownloadDialog sets downloadDialog and progressBar before the thread starts, which is why
 * the worker's posts can use them.
 */
package com.zalvidex.pay.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zalvidex.pay.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: asks the user, downloads the new apk with a progress dialog and hands it to the
 * installer.
 */
public class AppUpdateUtil {

	private Context context;
	private String fileUrl;
	private AlertDialog downloadDialog;
	private ProgressBar progressBar;
	/**
	 * Bound to the main looper, so posted updates run on the UI thread whichever thread posts
	 * them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AppUpdateUtil(Context context, String fileUrl) {
		this.context = context;
		this.fileUrl = fileUrl;
	}

	/**
	 * force: no "以后再说" and the dialog cannot be cancelled.
	 */
	public void showUpdateNoticeDialog(String desc, final boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发现新版本");
		builder.setMessage(desc);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closed before the download dialog opens, so only one dialog is on screen.
				dialog.dismiss();
				showDownloadDialog(force);
			}
		});
		// With no negative button and setCancelable(false), the only way out of a forced notice is
		// to update.
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.setCancelable(!force);
		builder.show();
	}

	private void showDownloadDialog(boolean force) {
		// Inflated with a null parent because the AlertDialog supplies the container.
		View view = LayoutInflater.from(context).inflate(R.layout.progress_version_update, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_version_update_pb);
		downloadDialog = new AlertDialog.Builder(context)
				.setTitle("正在下载新版本")
				.setView(view)
				.setCancelable(!force)
				.create();
		// Shown before the thread starts, so the dialog and progressBar exist by the time progress
		// is posted.
		downloadDialog.show();
		// Network and file I/O run off the main thread, where Android forbids network calls.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Final so the success runnable can pass the same file to installApk.
			final File apk = apkFile();
			conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			// Allows 15 s to connect and 30 s between reads. A timeout raises an IOException and
			// takes the failure path.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 becomes an IOException, so it shares the failure path of a
			// network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// -1 when the server sends no length. Then no progress is posted and the bar stays at
			// its start.
			final int length = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			// Progress is reported at most once per chunk of up to 8192 bytes.
			byte[] buffer = new byte[8192];
			int read;
			long count = 0;
			// read returns -1 only at the end of the stream, and a short read writes only the
			// bytes actually read.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				if (length > 0) {
					// count is a long, so count * 100 cannot overflow on large files. For example,
					// 3,000,000 of 12,000,000 bytes gives 25.
					final int progress = (int) (count * 100 / length);
					// One post per chunk, each capturing its own final progress value.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
						}
					});
				}
			}
			// Pushes any buffered bytes to the file before the install is posted.
			out.flush();
			// Installs from the main thread after the dialog closes; the file path was fixed
			// before the download began.
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					installApk(apk);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			// The dialog is closed on this path too, so a forced update does not leave an
			// uncancellable dialog on screen.
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadDialog.dismiss();
					T.ss("下载失败，请稍后再试");
				}
			});
		} finally {
			// Close errors are only logged and do not change the outcome already posted.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The app's external files dir, or its cache dir when there is none. */
	private File apkFile() {
		// getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
		// to the cache dir.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// Does nothing when the folder already exists; its result is not checked.
		dir.mkdirs();
		// Example: a last path segment of app-release.apk keeps that name, while one ending in
		// download, or no segment at all, becomes update.apk.
		String name = Uri.parse(fileUrl).getLastPathSegment();
		if (name == null || !name.endsWith(".apk")) {
			name = "update.apk";
		}
		return new File(dir, name);
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type directs the view intent to the system installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed when context is not an Activity, since starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

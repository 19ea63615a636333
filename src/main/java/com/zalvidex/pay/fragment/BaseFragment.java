/*
 * Gives every fragment one lazily created loading dialog and a shared way to report request
 * failures. Calls to show and dismiss may repeat, because each checks the dialog's current state
 * first.
 */
package com.zalvidex.pay.fragment;

import android.support.v4.app.Fragment;

import com.zalvidex.pay.activity.BaseActivity.LoadingDialog;
import com.zalvidex.pay.utils.T;

/**
 * Base of every tab and page fragment: the loading dialog (field dialog, set by
 * showLoadingDialog) and the network error toast.
 */
public class BaseFragment extends Fragment {

	protected LoadingDialog dialog;

	/**
	 * Shows the loading dialog, created on first use. A call while it is showing does nothing.
	 */
	public void showLoadingDialog() {
		if (dialog == null) {
			// Created with getActivity(), so the first call must come while the fragment is
			// attached.
			dialog = new LoadingDialog(getActivity());
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissLoadingDialog() {
		// Safe to call before any show, since a null dialog is simply skipped.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Toasts a failed request. error may be null; the status code is shown then.
	 */
	public void networkError(int statusCode, Throwable error) {
		// Example: status 500 with no error shows 网络错误:500. With an error, its message replaces
		// the code, and a null message shows as "null".
		T.ss("网络错误:" + (error != null ? error.getMessage() : statusCode));
	}
}

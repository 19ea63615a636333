/*
 * Gives subclasses shared lifecycle bookkeeping and UI helpers. onCreate and onDestroy keep
 * AppManager's list of live activities in step, one LoadingDialog per activity is created lazily
 * and then reused, and findView saves a cast at each call site.
 */
package com.zalvidex.pay.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zalvidex.pay.R;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.T;

/**
 * Base of every activity: registers itself with AppManager while it lives, and offers the loading
 * dialog and the network error toast.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Null until the first showLoadingDialog; dismissLoadingDialog checks for that, so it may be
     * called before any dialog exists.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate so the activity is registered; onDestroy removes it
        // again.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * Shows the loading dialog, created on first use. A call while it is showing does nothing.
     */
    public void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Calling this when no dialog exists or it is already hidden does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Toasts a failed request. error may be null; the status code is shown then.
     */
    public void networkError(int statusCode, Throwable error) {
        T.ss("网络错误:" + (error != null ? error.getMessage() : statusCode));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * The loading dialog: layout dialog_common_loading, a spinner and a line of text.
     */
    public static class LoadingDialog extends Dialog {

        public LoadingDialog(Context context) {
            super(context, R.style.Dialog);
            setContentView(R.layout.dialog_common_loading);
        }

        /**
         * Looks the text view up inside the dialog's own layout, which the constructor sets.
         */
        public void setText(String text) {
            ((TextView) findViewById(R.id.tv_common_dialog_loading)).setText(text);
        }
    }
}

/*
 * Shows the service screen with contact, common problems, share and exit rows plus the app
 * version, and handles taps on them. Exiting first asks for confirmation in an AlertDialog that
 * names the platform brand. It then posts to the exit endpoint and closes the app once the request
 * finishes, ignoring the server's reply. The share row builds its link the same way
 * PersonFragment.share does.
 */
package com.zalvidex.pay.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zalvidex.pay.R;
import com.zalvidex.pay.activity.ContactActivity;
import com.zalvidex.pay.activity.ProblemActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.utils.AppManager;
import com.zalvidex.pay.utils.MyHttpClient;
import com.zalvidex.pay.utils.Utils;

import java.util.HashMap;

import org.apache.http.Header;

public class ServiceFragment extends BaseFragment implements View.OnClickListener {

    private View layoutView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_service, container, false);
        // initView needs layoutView to be inflated first, since it looks up every view inside it.
        initView();
        return layoutView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 在线客服
            case R.id.QrCode_rl:
                // This passes flag false, the same value the qrcode_rl row passes in
                // PersonFragment.
                contact(false);
                break;

            // 常见问题
            case R.id.problem_rl:
                startActivity(new Intent(getActivity(), ProblemActivity.class));
                break;

            // 退出登录
            case R.id.exit_tv:
                exit();
                break;
            // 分享新用户
            case R.id.share_rl:
                String url = "";
                // The user id is appended only when the share URL ends with "tId=". For example,
                // "…?tId=" with uId 7 becomes "…?tId=7".
                if (MApplication.getInstance().platformInf.getShareUrl().endsWith("tId=")) {
                    url = MApplication.getInstance().platformInf.getShareUrl() + User.uId;
                } else {
                    url = MApplication.getInstance().platformInf.getShareUrl();
                }
                Utils.showShare(getActivity(),
                        MApplication.getInstance().platformInf.getShareTitle(),
                        MApplication.getInstance().platformInf.getShare(), url, null,false);

                break;
        }
    }

    /**
     * 在线客服
     */
    private void contact(boolean flag) {
        Intent intent = new Intent(getActivity(), ContactActivity.class);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    /**
     * 退出
     */
    private void exit() {
        AlertDialog.Builder al = new AlertDialog.Builder(getActivity());
        // The negative button has a null listener, so tapping it only closes the dialog. Only the
        // positive button reaches logout.
        al.setTitle("操作提示")
                .setMessage("确定要退出" + MApplication.getInstance().platformInf.getBrand() + "么？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
        al.show();
    }

    private void initView() {
        // Each of the four row ids here matches a case in onClick.
        layoutView.findViewById(R.id.QrCode_rl).setOnClickListener(this);
        layoutView.findViewById(R.id.problem_rl).setOnClickListener(this);
        layoutView.findViewById(R.id.share_rl).setOnClickListener(this);
        layoutView.findViewById(R.id.exit_tv).setOnClickListener(this);

        TextView version = (TextView) layoutView.findViewById(R.id.version_tv);
        version.setText("当前版本:" + Utils.getVersion(getActivity()));
    }

    private void logout() {
        // No parameters are sent, and the success and failure callbacks are left empty, so the
        // server's answer is never read.
        MyHttpClient.post(getActivity(), Urls.EXIT, new HashMap<String, String>(),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                        // dialog is used only after showLoadingDialog has run.
                        dialog.setText("正在退出...");
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                        // onFinish follows both success and failure, so the app exits even when
                        // the exit request fails.
                        AppManager.getAppManager().AppExit(getActivity());
                    }
                });
    }

}

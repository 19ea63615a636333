/*
 * Robolectric tests for the mine and service tabs: the user card, the rows and the activities they
 * start, card binding, integral and rate pages, the FAQ lists, the QR and contact page, the
 * share-name switch, logout, rapid withdrawal and the account fragment. mineTab sets the
 * platform's isrefer before logging in and then opens the mine tab; opens, next and assertOpens
 * tap a view and check the intent it started. Most tests change server.state or read it back after
 * acting, so each assertion ties what the UI shows to what the server stores. Helpers such as
 * fillCard and dialogButton bundle the steps of a multi-step flow.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvidex.pay.activity.AccountInfoActivity;
import com.zalvidex.pay.activity.AccountInstructionsActivity;
import com.zalvidex.pay.activity.BindBankCardActivity;
import com.zalvidex.pay.activity.BrandActivity;
import com.zalvidex.pay.activity.ContactActivity;
import com.zalvidex.pay.activity.ContributionDetailActivity;
import com.zalvidex.pay.activity.DetailProblemActivity;
import com.zalvidex.pay.activity.IntegralActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.NoticeActivity;
import com.zalvidex.pay.activity.ProblemActivity;
import com.zalvidex.pay.activity.PwdReviseActivity;
import com.zalvidex.pay.activity.QuestionListActivity;
import com.zalvidex.pay.activity.RapidWithdrawalsActivity;
import com.zalvidex.pay.activity.RateActivity;
import com.zalvidex.pay.activity.ShareSettingActivity;
import com.zalvidex.pay.activity.SupportBank;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.beans.User;
import com.zalvidex.pay.fragment.AccountFragment;
import com.zalvidex.pay.golbal.MApplication;
import com.zalvidex.pay.widgets.CustomSwithButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class MineTest extends AppTestBase {

    /** Logs in and opens the mine tab; "0" gives the service tab and personal_layout. */
    private static MainTabActivity mineTab(String phone, String isrefer) {
        // isrefer is set before login so the main screen that login builds already uses it.
        MApplication.getInstance().platformInf.setIsrefer(isrefer);
        MainTabActivity main = login(phone, PWD);
        tap(main, R.id.main_tab_account);
        return main;
    }

    /** Taps the view and returns the intent it started. */
    private static Intent opens(MainTabActivity main, int id) {
        // getNextStartedActivity consumes the intent, so each call checks only what this tap
        // started; the failure message names the view by its resource entry name.
        main.findViewById(id).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertTrue("nothing started by " + main.getResources().getResourceEntryName(id), i != null);
        return i;
    }

    /** Taps the view with id in a and builds the activity it started. */
    private static <A extends Activity> A next(Activity a, Class<A> type, int id) {
        // Overloads the base next so a test can tap a view and build the activity it started in
        // one call.
        a.findViewById(id).performClick();
        return next(a, type);
    }

    private static void assertOpens(MainTabActivity main, int id, Class<?> type) {
        assertEquals(type.getName(), opens(main, id).getComponent().getClassName());
    }

    @Test
    public void mineTabShowsUserAndOpensRows() {
        MainTabActivity main = mineTab(PHONE, "1");
        View v = main.findViewById(R.id.frame_content);
        // The masked card number marks that the user data has arrived, so the remaining fields are
        // filled too.
        waitFor(() -> text(v, R.id.bank_no).equals("6222***********0123"));
        assertEquals("张三", text(v, R.id.name));
        assertEquals(PHONE, text(v, R.id.phone));
        assertEquals("普通会员", text(v, R.id.agentLevel));
        assertEquals("我的推荐人:示例推荐人", text(v, R.id.referrerName));
        assertEquals("已通过", text(v, R.id.tvIDCardStatus));
        assertEquals("已绑定", text(v, R.id.tvBankStatus));
        assertEquals(View.VISIBLE, v.findViewById(R.id.person_layout).getVisibility());

        assertOpens(main, R.id.trading_query_rl, TradeListActivity.class);
        assertOpens(main, R.id.withdrawa_rl, ContributionDetailActivity.class);
        // Both rows open the contact screen and only the flag tells them apart; the default passed
        // to getBooleanExtra is the opposite of the expected value, so a missing extra fails the
        // check.
        assertFalse(opens(main, R.id.qrcode_rl).getBooleanExtra("flag", true));
        assertTrue(opens(main, R.id.contact_rl).getBooleanExtra("flag", false));
        assertOpens(main, R.id.sys_message_rl, NoticeActivity.class);
        assertOpens(main, R.id.news_rl, BrandActivity.class);
        assertOpens(main, R.id.integral_description_rl, IntegralActivity.class);
        // Changing the card sends operType "2", and the safety row sends the action "1".
        assertEquals("2", opens(main, R.id.change_bank_rl).getStringExtra("operType"));
        Intent safety = opens(main, R.id.safety_rl);
        assertEquals(PwdReviseActivity.class.getName(), safety.getComponent().getClassName());
        assertEquals("1", safety.getAction());
        assertOpens(main, R.id.referees_rl, ShareSettingActivity.class);
        assertOpens(main, R.id.problem_rl, ProblemActivity.class);
        assertEquals(Intent.ACTION_CHOOSER, opens(main, R.id.share_rl).getAction());

        AccountInfoActivity info = next(main, AccountInfoActivity.class, R.id.rlBank);
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.tv_info_bcno).equals("6222***********0123")
                && text(info.getWindow().getDecorView(), R.id.tv_info_name).equals("张三"));
        assertEquals("中国工商银行", text(info.getWindow().getDecorView(), R.id.tv_info_bank_name));
    }

    @Test
    public void ordinaryLayoutShowsCardAndOpensRows() {
        MainTabActivity main = mineTab("13800000002", "0");
        View v = main.findViewById(R.id.frame_content);
        assertEquals(View.VISIBLE, v.findViewById(R.id.personal_layout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.person_layout).getVisibility());
        // With isrefer "0" the other layout is shown, and its views carry the ids ending in an
        // underscore.
        waitFor(() -> text(v, R.id.bank_no_).equals("6217***********0456"));
        assertEquals("李四", text(v, R.id.name));
        assertOpens(main, R.id.trading_query_rl_, TradeListActivity.class);
        assertOpens(main, R.id.sys_message_rl_, NoticeActivity.class);
        assertOpens(main, R.id.news_rl_, BrandActivity.class);
        assertEquals("2", opens(main, R.id.change_bank_rl_).getStringExtra("operType"));
        assertOpens(main, R.id.safety_rl_, PwdReviseActivity.class);
        assertTrue(opens(main, R.id.contact_rl_).getBooleanExtra("flag", false));
    }

    @Test
    public void newUserIsSentToAuthentication() {
        MainTabActivity main = mineTab("13800000003", "1");
        View v = main.findViewById(R.id.frame_content);
        assertEquals("未认证", text(v, R.id.tvIDCardStatus));
        assertEquals("未绑定", text(v, R.id.tvBankStatus));
        // A user without verification is sent to authentication from the card row, and the
        // change-card row starts nothing.
        assertEquals("com.zalvidex.pay.activity.UserAuthenticationActivity",
                opens(main, R.id.rlBank).getComponent().getClassName());
        main.findViewById(R.id.change_bank_rl).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userWithoutACardListKeepsTheMineTab() throws Exception {
        // With bankCardList removed the tab must still load and show the card as unbound; the idle
        // gives the answer time to arrive.
        server.state.users.getJSONObject("13800000003").remove("bankCardList");
        MainTabActivity main = mineTab("13800000003", "1");
        idle(500);
        assertEquals("未绑定", text(main.findViewById(R.id.frame_content), R.id.tvBankStatus));
    }

    /** Takes the card photo, picks the first bank and 广东省/深圳市/南山区, types cardNo and submits. */
    private static void fillCard(BindBankCardActivity a, String cardNo) throws Exception {
        // The four banks must have loaded before the bank popup is opened.
        waitFor(() -> ReflectionHelpers.<List<?>>getField(a, "lstBanks").size() == 4);
        tap(a, R.id.btn_bca_front);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llExample).getVisibility());
        tap(a, R.id.btn_example);
        // The camera intent's EXTRA_OUTPUT path is where the photo is expected, so a 40 by 25 PNG
        // is written there before RESULT_OK is delivered.
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap bmp = Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        tap(a, R.id.rlBankType);
        PopupWindow pw = ReflectionHelpers.getField(a, "pw");
        ListView banks = (ListView) pw.getContentView().findViewById(R.id.lv);
        // Picks the first bank in the popup's list.
        banks.performItemClick(null, 0, 0);
        assertEquals("工商银行", text(a.getWindow().getDecorView(), R.id.tvBankType));

        tap(a, R.id.recruitmentReLayout);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("PROVINCE_DIALOG") != null);
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PROVINCE_DIALOG");
        waitFor(() -> d.getView() != null);
        ListView list = (ListView) d.getView().findViewById(R.id.provinceListView);
        // Each tap on position 1 moves the same dialog list one step deeper: province, then city,
        // then district.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        assertEquals("南山区", text(a.getWindow().getDecorView(), R.id.txt_area));

        type(a, R.id.et_cradNo, cardNo);
        tap(a, R.id.btn_bca_next);
    }

    @Test
    public void bindThenChangeCardShowsNewNumber() throws Exception {
        JSONObject u = server.state.users.getJSONObject(PHONE);
        // The user is reset to unbound with an empty card list, so the rows lead to binding a
        // card.
        u.put("cardBundingStatus", 0).put("bankCardList", new JSONArray());
        MainTabActivity main = mineTab(PHONE, "1");
        assertEquals("未绑定", text(main.findViewById(R.id.frame_content), R.id.tvBankStatus));
        main.findViewById(R.id.rlBank).performClick();
        BindBankCardActivity bind = next(main, BindBankCardActivity.class);
        // Submitting before the photo is taken is refused with the upload-photo toast.
        tap(bind, R.id.btn_bca_next);
        assertEquals("请上传银行卡正面照片", toast());
        fillCard(bind, "6222000011112222");
        waitFor(bind::isFinishing);
        assertEquals("提交审核成功", toast());
        assertEquals("6222000011112222", u.getJSONArray("bankCardList").getJSONObject(0).getString("cardNo"));
        assertEquals("工商银行", u.getJSONArray("bankCardList").getJSONObject(0).getString("bankName"));

        // The review result is set on the server, and a new login shows the bound 16-digit card
        // masked.
        u.put("cardBundingStatus", 2); // the review passes
        main = mineTab(PHONE, "1");
        View v = main.findViewById(R.id.frame_content);
        waitFor(() -> text(v, R.id.bank_no).equals("6222********2222"));
        Intent change = opens(main, R.id.change_bank_rl);
        BindBankCardActivity rebind = Robolectric.buildActivity(BindBankCardActivity.class, change).setup().get();
        assertEquals("更换银行卡", text(rebind.getWindow().getDecorView(), R.id.header));
        // A 19-digit card replaces the first card; after the next login its masked number is shown
        // and the status reads under review again.
        fillCard(rebind, "6217003333444455556");
        waitFor(rebind::isFinishing);

        main = mineTab(PHONE, "1");
        View v2 = main.findViewById(R.id.frame_content);
        waitFor(() -> text(v2, R.id.bank_no).equals("6217***********5556"));
        assertEquals("审核中", text(v2, R.id.tvBankStatus));
    }

    @Test
    public void integralAndRateListTheUsersData() {
        MainTabActivity main = mineTab(PHONE, "1");
        ProblemActivity problems = next(main, ProblemActivity.class, R.id.problem_rl);
        tap(problems, R.id.tvIntegral);
        IntegralActivity integral = next(problems, IntegralActivity.class);
        ListView lv = (ListView) integral.findViewById(R.id.lv);
        // The integral list has three rows; row 1 shows a bank with different answers in its two
        // columns.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("中国建设银行", text(row, R.id.bankName));
        assertEquals("无积分", text(row, R.id.supermarket));
        assertEquals("有积分", text(row, R.id.ticket));

        tap(problems, R.id.tvRate);
        RateActivity rate = next(problems, RateActivity.class);
        View r = rate.getWindow().getDecorView();
        // The limits are shown at once, while the rates fill in only after their answer arrives.
        assertEquals("20000元", text(r, R.id.single_limit));
        assertEquals("500000元", text(r, R.id.month_limit));
        waitFor(() -> text(r, R.id.unionpay_rate_t1).equals("0.58%"));
        assertEquals("0.68%", text(r, R.id.unionpay_rate_t0));
        assertEquals("0.38%", text(r, R.id.wx_rate_t1));
        assertEquals("0.47%", text(r, R.id.alipay_rate_t0));
    }

    @Test
    public void problemTopicListsItsAnswersAndSupportBankOpens() {
        MApplication.getInstance().platformInf.setIsrefer("0");
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.main_tab_service);
        ProblemActivity problems = next(main, ProblemActivity.class, R.id.problem_rl);
        tap(problems, R.id.tvCertification);
        DetailProblemActivity detail = next(problems, DetailProblemActivity.class);
        assertEquals("认证", text(detail.getWindow().getDecorView(), R.id.header));
        ListView lv = (ListView) detail.findViewById(R.id.lv_detailProblem);
        // Two answers plus the header and the footer make 4.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4); // 2 rows + head + foot
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("实名认证需要哪些资料？", text(row, R.id.title));
        assertTrue(text(row, R.id.content).startsWith("身份证正反面照片"));

        tap(problems, R.id.tvSupportBank);
        assertEquals(SupportBank.class.getName(),
                shadowOf(problems).getNextStartedActivity().getComponent().getClassName());
    }

    @Test

    public void contactFetchesAndSavesQrImage() throws Exception {
        MainTabActivity main = mineTab(PHONE, "1");
        ContactActivity contact = next(main, ContactActivity.class, R.id.qrcode_rl);
        View save = contact.findViewById(R.id.save_qr_code);
        waitFor(() -> save.getVisibility() == View.VISIBLE);
        assertEquals("我的二维码", text(contact.getWindow().getDecorView(), R.id.header));
        // DCIM is created first so the save has a folder to write to; exactly one qrCode_*.jpg
        // must appear, with the same bytes as the file the server sent.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        tap(contact, R.id.save_qr_code);
        waitFor(() -> "保存成功".equals(toast()));
        File[] saved = dcim.listFiles((d, n) -> n.startsWith("qrCode_") && n.endsWith(".jpg"));
        assertEquals(1, saved.length);
        byte[] expected = Files.readAllBytes(Paths.get("stubs/data/files/qr_code.png"));
        assertTrue(Arrays.equals(expected, Files.readAllBytes(saved[0].toPath())));
        // failNext makes the next fetch of that file fail, so the second save must show the
        // failure toast.
        server.failNext.add("files/qr_code.png");
        tap(contact, R.id.save_qr_code);
        waitFor(() -> "保存失败".equals(toast()));

        ContactActivity us = next(main, ContactActivity.class, R.id.contact_rl);
        assertEquals("客服电话：400-800-1234", text(us.getWindow().getDecorView(), R.id.kefu_phone));
        tap(us, R.id.call);
        // Confirming the call dialog starts a dial intent with the service number.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(us).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void questionListShowsAllQuestions() {
        QuestionListActivity a = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 7); // 5 rows + head + foot
        assertEquals("如何联系客服？", text(lv.getAdapter().getView(5, null, lv), R.id.title));
    }

    @Test
    public void shareNameSwitchIsSentAndKept() throws Exception {
        MainTabActivity main = mineTab(PHONE, "1");
        ShareSettingActivity share = next(main, ShareSettingActivity.class, R.id.referees_rl);
        assertEquals("显示: 推荐人名称为《张三》", text(share.getWindow().getDecorView(), R.id.show_name));
        CustomSwithButton sb = (CustomSwithButton) share.findViewById(R.id.swith_button);
        // The switch starts off; a tap sends "01" to the server and also sets the static
        // User.refNameShow.
        assertFalse(ReflectionHelpers.<Boolean>getField(sb, "switchOn"));
        sb.performClick();
        waitFor(() -> "01".equals(server.state.users.optJSONObject(PHONE).optString("refNameShow")));
        waitFor(() -> "01".equals(User.refNameShow));

        // After a new login a fresh screen shows the switch on, and tapping it again sends "00".
        login(PHONE, PWD);
        ShareSettingActivity again = Robolectric.buildActivity(ShareSettingActivity.class).setup().get();
        CustomSwithButton sb2 = (CustomSwithButton) again.findViewById(R.id.swith_button);
        assertTrue(ReflectionHelpers.<Boolean>getField(sb2, "switchOn"));
        sb2.performClick();
        waitFor(() -> "00".equals(server.state.users.optJSONObject(PHONE).optString("refNameShow")));
    }

    /** Taps the button of the alert dialog that is showing. */
    private static void dialogButton(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(which).performClick();
        // The idle lets the button's handler finish before the caller checks its effects.
        idle(100);
    }

    @Test
    public void exitFromMineTabAsksThenLogsOut() {
        MainTabActivity main = mineTab(PHONE, "1");
        // Cancelling keeps the session token; confirming finishes the screen and removes the
        // token.
        tap(main, R.id.exit_tv);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertEquals(1, server.state.tokens.size());

        tap(main, R.id.exit_tv);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(main::isFinishing);
        assertTrue(server.state.tokens.isEmpty());
    }

    @Test
    public void exitFromServiceTabAsksThenLogsOut() {
        MApplication.getInstance().platformInf.setIsrefer("0");
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.main_tab_service);
        tap(main, R.id.exit_tv);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertEquals(1, server.state.tokens.size());

        tap(main, R.id.exit_tv);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(main::isFinishing);
        assertTrue(server.state.tokens.isEmpty());
    }

    @Test
    public void rapidWithdrawalPaysOutOnce() throws Exception {
        login(PHONE, PWD);
        RapidWithdrawalsActivity a = Robolectric.buildActivity(RapidWithdrawalsActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.Withdrawal_amount).equals("1000.00元"));
        // 1000.00 × 0.49% = 4.90, plus 2 gives 6.90, so 1000.00 − 6.90 = 993.10 reaches the card.
        assertEquals("6.90元", text(v, R.id.poundage)); // 0.49% + 2
        assertEquals("993.10元", text(v, R.id.settlement_fee));
        assertEquals("6222***********0123", text(v, R.id.bankNo));
        tap(a, R.id.withdrawal);
        waitFor(() -> "提现成功，到账993.10元".equals(toast()));
        waitFor(() -> text(v, R.id.Withdrawal_amount).equals("0.00元"));
        // The balance is now 0.00, so the second tap is refused and only one rapid withdrawal is
        // stored.
        tap(a, R.id.withdrawal);
        waitFor(() -> "可提现金额不足".equals(toast()));
        assertEquals(1, server.state.users.getJSONObject(PHONE).getJSONArray("rapidWithdrawals").length());
    }

    @Test
    public void accountFragmentShowsNoticeRefreshesAndOpensRows() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        // The name is changed on the server after login, so the fragment only shows it if it
        // fetches fresh user data.
        server.state.users.getJSONObject(PHONE).put("custName", "张三丰");
        AccountFragment f = new AccountFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.frame_content, f).commit();
        // The idle lets the commit run so the fragment's view exists before it is read.
        idle(50);
        View v = f.getView();
        waitFor(() -> text(v, R.id.tvNotice).equals("自下月起T+1费率下调至0.35%。"));
        waitFor(() -> text(v, R.id.tvName).equals("张三丰"));
        assertEquals("已通过", text(v, R.id.tvIDCardStatus));
        assertEquals("0.38%", text(v, R.id.tvRate));

        // The version row checks for updates and reports that the installed version is the latest.
        v.findViewById(R.id.tvVersion).performClick();
        waitFor(() -> "已经是最新版本".equals(toast()));
        v.findViewById(R.id.tvRapidWithdrawals).performClick();
        RapidWithdrawalsActivity rapid = next(main, RapidWithdrawalsActivity.class);
        waitFor(() -> text(rapid.getWindow().getDecorView(), R.id.Withdrawal_amount).equals("1000.00元"));
        v.findViewById(R.id.tvAccount).performClick();
        next(main, AccountInstructionsActivity.class);
        v.findViewById(R.id.tvEditBank).performClick();
        // The edit-bank row starts the card change with operType "2".
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("operType"));
    }

    @Test
    public void accountInstructionsShowsItsText() {
        AccountInstructionsActivity a = Robolectric.buildActivity(AccountInstructionsActivity.class).setup().get();
        assertEquals("账户说明", text(a.getWindow().getDecorView(), R.id.header));
        // The back arrow finishes the screen.
        tap(a, R.id.ivLeft);
        assertTrue(a.isFinishing());
    }
}

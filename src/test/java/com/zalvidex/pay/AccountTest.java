/*
 * Runs registration, password recovery, password change and the about screens end to end against
 * StubServer. openFromLogin reaches MobileVerifyActivity, getCode asks for a code and reads it
 * back from the server state, and submit fills and sends the form. login or loginRefused then
 * prove which password the server accepts. The tests depend on AppTestBase reseeding the server,
 * so a phone registered or a password changed in one test is gone in the next.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.zalvidex.pay.activity.AboutActivity;
import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.MobileVerifyActivity;
import com.zalvidex.pay.activity.ProtocolActivity;
import com.zalvidex.pay.activity.PwdReviseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {
    private static final String NEW_PHONE = "13900000123";

    /** Opens MobileVerifyActivity from LoginActivity's link (tvReg or tvForgetPwd). */
    private static MobileVerifyActivity openFromLogin(int link) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, link);
        return next(login, MobileVerifyActivity.class);
    }

    /** Types the phone and asks for a code; returns the code the stand-in logged for it. */
    private static String getCode(Activity a, String phone) {
        type(a, R.id.et_mobile_verify_phone, phone);
        tap(a, R.id.btn_mobile_verify_getverify);
        // The toast confirms the request was handled, so the code is already in verifyCodes when
        // it is read.
        waitFor(() -> "验证码已发送".equals(toast()));
        return server.state.verifyCodes.get(phone);
    }

    private static void submit(Activity a, String code, String pwd, String confirm) {
        type(a, R.id.et_mobile_verify_phoneverify, code);
        type(a, R.id.et_pwd, pwd);
        type(a, R.id.et_confirm_pwd, confirm);
        tap(a, R.id.btn_mobile_verify_next_step);
    }

    /** A login that the server refuses: the toast shows its message and nothing starts. */
    private static void loginRefused(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPassword, pwd);
        tap(login, R.id.btnLogin);
        waitFor(() -> "用户名或密码错误".equals(toast()));
        // peek leaves the started-activity queue untouched, and null means the refused login
        // opened no screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerThenLogIn() {
        MobileVerifyActivity reg = openFromLogin(R.id.tvReg);
        assertEquals("注册", text(reg.getWindow().getDecorView(), R.id.header));
        String code = getCode(reg, NEW_PHONE);
        submit(reg, code, "new123", "new123");
        // Finishing marks the success path, and the toast shown at that point is checked next.
        waitFor(reg::isFinishing);
        assertEquals("注册成功，请登录", toast());

        // Logging in with the new phone proves the account now exists on the server.
        MainTabActivity main = login(NEW_PHONE, "new123");
        assertFalse(main.isFinishing());
    }

    @Test
    public void forgottenPasswordSetsNewOne() {
        MobileVerifyActivity forget = openFromLogin(R.id.tvForgetPwd);
        assertEquals("找回密码", text(forget.getWindow().getDecorView(), R.id.header));
        // In recovery mode the ll block stays hidden.
        assertEquals(View.GONE, forget.findViewById(R.id.ll).getVisibility());
        String code = getCode(forget, PHONE);
        submit(forget, code, "fresh456", "fresh456");
        waitFor(forget::isFinishing);

        // The old password must now fail, which proves the reset replaced it.
        loginRefused(PHONE, PWD);
        login(PHONE, "fresh456");
    }

    @Test
    public void changePasswordFromMineTab() {
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.main_tab_account);
        tap(main, R.id.safety_rl);
        PwdReviseActivity revise = next(main, PwdReviseActivity.class);
        assertEquals("1", revise.getIntent().getAction());

        type(revise, R.id.old_pwd_edit, "wrong99");
        type(revise, R.id.new_pwd_edit, "next789");
        type(revise, R.id.new_pwda_edit, "next789");
        tap(revise, R.id.revise_pwd_btn);
        waitFor(() -> "原密码错误".equals(toast()));
        // A wrong old password keeps the screen open. The retry below retypes only the old
        // password and relies on the new-password fields keeping their text.
        assertFalse(revise.isFinishing());

        type(revise, R.id.old_pwd_edit, PWD);
        tap(revise, R.id.revise_pwd_btn);
        waitFor(revise::isFinishing);
        assertEquals("密码修改成功", toast());
        loginRefused(PHONE, PWD);
        login(PHONE, "next789");
    }

    @Test
    public void wrongCodeIsRefused() {
        MobileVerifyActivity reg = openFromLogin(R.id.tvReg);
        String code = getCode(reg, NEW_PHONE);
        // Picks a code that is sure to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        submit(reg, code.equals("000000") ? "111111" : "000000", "new123", "new123");
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing());
        assertFalse(server.state.users.has(NEW_PHONE));
        // A dialog here means a request did go out, unlike in the mismatch case below.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void differentPasswordsSendNothing() {
        MobileVerifyActivity reg = openFromLogin(R.id.tvReg);
        type(reg, R.id.et_mobile_verify_phone, NEW_PHONE);
        // The code is never checked here, because the password mismatch stops the submit before
        // any request.
        submit(reg, "123456", "new123", "new124");
        assertEquals("两次输入的密码不一致", toast());
        // Gives any request time to start; the absence of a dialog afterwards then proves none
        // did.
        idle(300);
        // every request shows the loading dialog when it starts
        assertNull(ShadowDialog.getLatestDialog());
        // The server state confirms that no registration reached it.
        assertFalse(server.state.users.has(NEW_PHONE));
    }

    @Test
    public void aboutShowsVersionAndOpensFilledProtocol() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = about.getWindow().getDecorView();
        assertEquals("版本：v1.0", text(root, R.id.tvVersion));
        assertEquals("财有道", text(root, R.id.tvAppName));
        assertTrue(text(root, R.id.tvAppCompany).contains("财有道\n财有道网络科技有限公司"));

        tap(about, R.id.btnAbout);
        ProtocolActivity protocol = next(about, ProtocolActivity.class);
        View p = protocol.getWindow().getDecorView();
        assertEquals("财有道", text(p, R.id.header));
        String content = text(p, R.id.protocol_content_text);
        assertTrue(content.contains("您与财有道网络科技有限公司"));
        assertTrue(content.contains("“财有道”客户端"));
        // Both format placeholders must have been replaced.
        assertFalse(content.contains("{0}") || content.contains("{1}"));
    }
}

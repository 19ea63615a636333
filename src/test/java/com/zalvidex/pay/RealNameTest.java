/*
 * Drives the two real-name screens opened from the mine tab's ID row. IDCardAuthenticationActivity
 * asks for three photos, a name, an ID number and a region; UserAuthenticationActivity also asks
 * for a bank card photo, a bank and a card number. The tests pair cardBundingStatus 2 with the
 * first screen and 0 with the second, writing it to the new user's server record before login.
 * photo and answer play the camera app, and region picks names level by level in the province
 * dialog fragment. Results are read back from the user's record and the mine tab's ID row.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvidex.pay.activity.IDCardAuthenticationActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.UserAuthenticationActivity;
import com.zalvidex.pay.beans.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Real-name authentication reached from the mine tab's ID row by the new user 13800000003. */
public class RealNameTest extends AppTestBase {
    static final String NEW_USER = "13800000003";
    /**
     * Accepted by the screen; the copy in the refusal test that differs only in its last character
     * is refused.
     */
    static final String ID_NO = "11010519491231002X";

    @Test
    public void identityCheckGoesUnderReview() throws Exception {
        MainTabActivity main = openMine(2);
        IDCardAuthenticationActivity a = openIdRow(main, IDCardAuthenticationActivity.class);
        photo(a, R.id.btn_bca_front);
        photo(a, R.id.btn_bca_back);
        photo(a, R.id.btn_hold_bca_front);
        region(a, "广东省", "深圳市", "南山区");
        assertEquals("广东省", text(a.getWindow().getDecorView(), R.id.txt_province));
        type(a, R.id.et_name, "王小明");
        type(a, R.id.editTxtID, ID_NO);
        tap(a, R.id.btn_bca_next);
        // Submission is asynchronous; the screen finishes itself once the server accepts it.
        waitFor(a::isFinishing);

        JSONObject u = user();
        assertEquals(1, u.getInt("custStatus"));
        JSONObject sub = u.getJSONObject("identityCheck");
        assertEquals("王小明", sub.getString("custName"));
        assertEquals(ID_NO, sub.getString("certificateNo"));
        // The three ids are joined so one assertion checks them; they are the ones the region data
        // holds for the picked names.
        assertEquals("44/4403/440305", sub.getString("provinceId") + "/" + sub.getString("cityId") + "/" + sub.getString("regionId"));
        assertMineShowsUnderReview(main);
    }

    @Test
    public void fullAuthenticationWithPhotosBankAndRegion() throws Exception {
        MainTabActivity main = openMine(0);
        UserAuthenticationActivity a = openIdRow(main, UserAuthenticationActivity.class);
        fillUserAuth(a);
        tap(a, R.id.btn_bca_next);
        waitFor(a::isFinishing);

        JSONObject u = user();
        assertEquals(1, u.getInt("custStatus"));
        assertEquals(1, u.getInt("cardBundingStatus"));
        JSONObject sub = u.getJSONObject("authInfo");
        assertEquals("建设银行", sub.getString("bankType"));
        assertEquals("6217001234567890123", sub.getString("cardNo"));
        assertEquals("5810", sub.getString("bankcode"));
        assertEquals("440106", sub.getString("regionId"));
        // Each photo field must be base64 of a JPEG. FF D8 is the JPEG start marker, so a path or
        // an empty field fails this check; length > 2 guards the indexing.
        for (String f : new String[] {"cardFront", "cardBack", "bankFront", "cardHandheld"}) {
            byte[] jpeg = android.util.Base64.decode(sub.getString(f), android.util.Base64.NO_WRAP);
            assertTrue(f, jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
        }
        assertMineShowsUnderReview(main);
    }

    /**
     * The screen checks name, then ID number, then region, and stops at the first failure; an
     * empty name and a Latin one get the same message. Nothing reaches the server, so after a
     * pause there is no identityCheck and custStatus is still 0.
     */
    @Test
    public void badIdNumberAndEmptyNameAreRefusedOnScreen() throws Exception {
        MainTabActivity main = openMine(2);
        IDCardAuthenticationActivity a = openIdRow(main, IDCardAuthenticationActivity.class);
        photo(a, R.id.btn_bca_front);
        photo(a, R.id.btn_bca_back);
        photo(a, R.id.btn_hold_bca_front);
        type(a, R.id.editTxtID, ID_NO);

        tap(a, R.id.btn_bca_next);
        assertEquals("请输入身份证上的姓名!", toast());
        type(a, R.id.et_name, "Wang");
        tap(a, R.id.btn_bca_next);
        assertEquals("请输入身份证上的姓名!", toast());

        type(a, R.id.et_name, "王小明");
        type(a, R.id.editTxtID, "110105194912310021");
        tap(a, R.id.btn_bca_next);
        assertEquals("请输入正确的身份证号!", toast());

        // valid fields but no region picked yet: the empty hints stop it
        type(a, R.id.editTxtID, ID_NO);
        tap(a, R.id.btn_bca_next);
        assertEquals("请选择省市区!", toast());

        idle(300);
        assertFalse(a.isFinishing());
        assertFalse(user().has("identityCheck"));
        assertEquals(0, user().getInt("custStatus"));
    }

    @Test
    public void serverRefusalIsShownAndScreenStays() throws Exception {
        MainTabActivity main = openMine(0);
        UserAuthenticationActivity a = openIdRow(main, UserAuthenticationActivity.class);
        fillUserAuth(a);
        // Emptying the server's tokens voids the session, so the server refuses an otherwise valid
        // submission; the screen must show its message and stay open.
        server.state.tokens.clear();
        tap(a, R.id.btn_bca_next);
        waitFor(() -> "请先登录".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(0, user().getInt("custStatus"));
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedCounts() throws Exception {
        openMine(2);
        ActivityController<IDCardAuthenticationActivity> c =
                Robolectric.buildActivity(IDCardAuthenticationActivity.class).setup();
        tap(c.get(), R.id.btn_bca_front);
        tap(c.get(), R.id.btn_example);
        // Taken from the instance about to be destroyed, so its output path is the one chosen
        // before recreation and must still be known to the new instance.
        Intent shot = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        IDCardAuthenticationActivity a = c.recreate().get(); // destroyed while the camera app is in front
        answer(a, shot);
        tap(a, R.id.btn_bca_next);
        assertEquals("请上传身份证反面照片", toast()); // the front photo counts
    }

    // ---- helpers ----

    /** Logs the new user in (with the given card status on the server) and opens the mine tab. */
    static MainTabActivity openMine(int cardStatus) throws Exception {
        // Written before login so that login sees this status; waiting for 未认证 shows the mine tab
        // has loaded.
        user().put("cardBundingStatus", cardStatus);
        MainTabActivity main = login(NEW_USER, PWD);
        tap(main, R.id.main_tab_account);
        waitFor(() -> "未认证".equals(text(main.getWindow().getDecorView(), R.id.tvIDCardStatus)));
        return main;
    }

    static <A extends Activity> A openIdRow(MainTabActivity main, Class<A> type) {
        tap(main, R.id.rlIDCard);
        return next(main, type);
    }

    static JSONObject user() throws Exception {
        return server.state.users.getJSONObject(NEW_USER);
    }

    static void fillUserAuth(UserAuthenticationActivity a) {
        photo(a, R.id.btn_bca_front);
        photo(a, R.id.btn_bca_back);
        photo(a, R.id.btn_bank_front);
        photo(a, R.id.btn_hold_bca_front);
        type(a, R.id.et_name, "王小明");
        type(a, R.id.editTxtID, ID_NO);
        // Read once by reflection. The wait sees entries only if the activity fills this same list
        // object rather than assigning a new one, and it makes sure the bank popup has rows.
        List<?> banks = ReflectionHelpers.getField(a, "lstBanks");
        waitFor(() -> banks.size() == 4);
        tap(a, R.id.rlBankType);
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        clickRow((ListView) pw.getContentView().findViewById(R.id.lv), "建设银行");
        assertFalse(pw.isShowing());
        assertEquals("建设银行", text(a.getWindow().getDecorView(), R.id.tvBankType));
        type(a, R.id.et_cradNo, "6217001234567890123");
        region(a, "广东省", "广州市", "天河区");
    }

    /** Taps the photo slot, the sample's button, and answers the camera with a real JPEG at the path asked for. */
    static void photo(Activity a, int slot) {
        tap(a, slot);
        tap(a, R.id.btn_example);
        answer(a, shadowOf(a).getNextStartedActivityForResult().intent);
    }

    /** The camera writes a real JPEG at the path that shot asked for and returns to a. */
    static void answer(Activity a, Intent shot) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // A capture without EXTRA_OUTPUT leaves out null, and the next line throws.
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File f = new File(out.getPath());
        // Creates the parent folders, which may not yet exist in Robolectric's file system.
        f.getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // With EXTRA_OUTPUT the result carries no image, so an empty Intent is returned and the
        // screen must read the file.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent());
    }

    /** Opens the region dialog and picks province, city and area. */
    static void region(FragmentActivity a, String... names) {
        tap(a, R.id.recruitmentReLayout);
        // Waits until the fragment is added, its view exists and its list has rows.
        waitFor(() -> dialog(a) != null && dialog(a).getView() != null && list(a).getCount() > 0);
        // Each pick moves the dialog to the next level, so names go in order: province, city,
        // area.
        for (String name : names) {
            clickRow(list(a), name);
        }
        waitFor(() -> dialog(a) == null || !dialog(a).isVisible());
    }

    static DialogFragment dialog(FragmentActivity a) {
        // Runs pending main-looper work first so a just-shown dialog is found; null when no
        // fragment has that tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PROVINCE_DIALOG");
    }

    static ListView list(FragmentActivity a) {
        return (ListView) dialog(a).getView().findViewById(R.id.provinceListView);
    }

    static void clickRow(ListView lv, String text) {
        for (int i = 0; i < lv.getCount(); i++) {
            // Rows are matched on String.valueOf of the item, so its toString must be the shown
            // name.
            if (text.equals(String.valueOf(lv.getItemAtPosition(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getItemIdAtPosition(i));
                // Lets the click's effects, such as closing the popup or moving a level, run
                // before the caller checks.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Back on the mine tab: once SY0004 is read again (local status forgotten) the ID row says 审核中. */
    static void assertMineShowsUnderReview(MainTabActivity main) {
        // uStatus is static and reset to 0, so waiting for 1 proves the status was read again; the
        // second switch redraws the ID row from it.
        User.uStatus = 0;
        tap(main, R.id.main_tab_function);
        tap(main, R.id.main_tab_account);
        waitFor(() -> User.uStatus == 1);
        tap(main, R.id.main_tab_function);
        tap(main, R.id.main_tab_account);
        assertEquals("审核中", text(main.getWindow().getDecorView(), R.id.tvIDCardStatus));
    }
}

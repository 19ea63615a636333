/*
 * Checks start-up and the main tab screen. The launcher is the login screen, failed logins stay on
 * it, and after login the home tab loads its notice and banners. Other tests map tabs to
 * fragments, keep fragments across recreation, hide tabs per user, show the update dialog and exit
 * on a second back press. current reads MainTabActivity's private fragments map and currentFName
 * by reflection, so those field names must stay. Server state such as tokens and appVersion is
 * read or set directly.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidex.pay.activity.BrandDetailActivity;
import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.fragment.AgentsFragment;
import com.zalvidex.pay.fragment.BrowserFragment;
import com.zalvidex.pay.fragment.HomeFragment;
import com.zalvidex.pay.fragment.MicroEarnsFragment;
import com.zalvidex.pay.fragment.PersonFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class StartTest extends AppTestBase {

    @Test
    public void launcherLogsInAndHomeShowsBannersAndNotice() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalvidex.pay");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Waits for the contact number before anything is typed.
        waitFor(() -> text(login.getWindow().getDecorView(), R.id.call_phone).contains("400-800-1234"));

        type(login, R.id.etAccount, "");
        tap(login, R.id.btnLogin);
        // An empty account is refused on screen with the app's username_null string.
        assertEquals(login.getString(R.string.username_null), toast());

        type(login, R.id.etAccount, PHONE);
        type(login, R.id.etPassword, "wrong99");
        tap(login, R.id.btnLogin);
        waitFor(() -> "用户名或密码错误".equals(toast()));
        // The server's error is shown and no screen starts.
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.etPassword, PWD);
        tap(login, R.id.btnLogin);
        MainTabActivity main = next(login, MainTabActivity.class);
        View home = main.findViewById(R.id.frame_content);
        waitFor(() -> text(home, R.id.message_title_tv).equals("费率调整公告"));
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.ad_view).findViewById(R.id.viewGroup);
        // Two dots mean two banners; the first banner's image must then load a drawable.
        waitFor(() -> dots.getChildCount() == 2);
        ImageView first = (ImageView) ((ViewGroup) home.findViewById(R.id.ad_view)
                .findViewById(R.id.pager_banner)).getChildAt(0);
        waitFor(() -> first.getDrawable() != null);
    }

    @Test
    public void tabsShowTheirFragments() {
        MainTabActivity main = login("13800000002", PWD);
        assertTrue(current(main) instanceof HomeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_service).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_yyj).getVisibility());
        // tabs[i] must show shown[i]; this user sees the agent tab, which the PHONE user does not.
        int[] tabs = {R.id.main_tab_nav4, R.id.main_tab_cyd, R.id.main_tab_agent, R.id.main_tab_account};
        Class<?>[] shown = {MicroEarnsFragment.class, BrowserFragment.class, AgentsFragment.class, PersonFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(tabs[i]).getVisibility());
            tap(main, tabs[i]);
            assertTrue(shown[i].isInstance(current(main)));
        }
        tap(main, R.id.main_tab_function);
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void recreatedTabsKeepTheirFragments() {
        login(PHONE, PWD);
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        tap(c.get(), R.id.main_tab_account);
        MainTabActivity main = c.recreate().get(); // as after a rotation
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.frame_content);
        // Only home and mine: a home fragment added again on recreation would make three children.
        assertEquals(2, frame.getChildCount()); // home and mine, no second home
        Fragment mine = current(main);
        assertTrue(mine instanceof PersonFragment);
        tap(main, R.id.main_tab_function);
        assertTrue(current(main) instanceof HomeFragment);
        assertFalse(mine.isVisible());
    }

    @Test
    public void agentTabHiddenForUserWithoutAgent() {
        MainTabActivity main = login(PHONE, PWD);
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_agent).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tab_cyd).getVisibility());
    }

    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        login(PHONE, PWD);
        // One token shows the login finished before checking that no dialog appears with the
        // starting appVersion.
        waitFor(() -> server.state.tokens.size() == 1);
        idle(500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        server.state.appVersion = "1.1";
        login(PHONE, PWD);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertEquals(server.state.core.getJSONObject("update").getString("fileDesc"),
                shadowOf(update).getMessage().toString());
    }

    @Test
    public void twoBackPressesExit() {
        MainTabActivity main = login(PHONE, PWD);
        main.onBackPressed();
        // The first press only warns and leaves the screen open.
        assertTrue(toast().contains("再按一次退出“财有道”"));
        assertFalse(main.isFinishing());
        // Counted between the presses so the second press's logout shows as one token fewer.
        int before = server.state.tokens.size();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        waitFor(() -> server.state.tokens.size() == before - 1);
    }

    /** The fragment of the current tab, when it is shown. */
    static Fragment current(MainTabActivity main) {
        Map<String, Fragment> fragments = ReflectionHelpers.getField(main, "fragments");
        Fragment f = fragments.get(ReflectionHelpers.<String>getField(main, "currentFName"));
        return f.isVisible() ? f : null;
    }
}

/*
 * Robolectric tests that drive the app from a logged-in main screen into the browser tab and,
 * through the page's JavaScript bridge, into the money screen and its profit, merchant and bill
 * lists. Each test logs in, opens the money screen with openMoney, taps buttons and waits for
 * answers from the test server whose JSON state it reads or edits in place. The helpers rows and
 * row read list contents past the pull head and load-more footer. shown finds the list page
 * currently visible. bridge calls the page's bridge object the way a script would.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.RefMerchantListActivity;
import com.zalvidex.pay.activity.ShowFragmentActivity;
import com.zalvidex.pay.activity.TradeDetailActivity;
import com.zalvidex.pay.fragment.BrowserFragment;
import com.zalvidex.pay.fragment.TabMoneyFragment;
import com.zalvidex.pay.golbal.Urls;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Browser tab, its cyd bridge and the money screens it opens (ShowFragmentActivity / TabMoneyFragment). */
public class MoneyTest extends AppTestBase {

    @Test
    public void browserTabLoadsPageAndHomeOpensMoneyScreen() throws Exception {
        // The browser tab is reached by tapping its tab button; StartTest.current then returns the
        // fragment that tab now shows.
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.main_tab_cyd);
        BrowserFragment browser = (BrowserFragment) StartTest.current(main);
        WebView web = (WebView) browser.getView().findViewById(R.id.browser);
        assertEquals("http://mall.example/", shadowOf(web).getLastLoadedUrl());
        assertEquals("财有道", text(browser.getView(), R.id.header));

        // The toast call goes through the same reflection path a page script would use, so this
        // checks that the bridge object is registered under "cyd".
        bridge(web, "toast", "来自网页");
        assertEquals("来自网页", toast());

        ShowFragmentActivity show = openMoney(main);
        View tab = show.findViewById(R.id.frame_content);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.header).getVisibility());
        assertEquals("微赚", text(tab, R.id.header));
        assertEquals("加盟电话：4008008000", text(tab, R.id.tvPhone));
        assertEquals("享受费率：（T+0：0.49%；每笔加收2）", text(tab, R.id.tvLevel1Rate));
    }

    @Test
    public void withdrawingTheBalanceLowersItAndUnder100IsRefused() throws Exception {
        ShowFragmentActivity show = openMoney(login(PHONE, PWD));
        View tab = show.findViewById(R.id.frame_content);
        // The balance arrives asynchronously, so the test waits for it before tapping withdraw;
        // tapping earlier would act on the old amount.
        waitFor(() -> text(tab, R.id.tvMoney).equals("350.00"));

        tap(show, R.id.tvWithDraw);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the raw double (350.0) while the screen shows two decimals (350.00).
        assertEquals("确定要提现350.0？", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "提现成功".equals(toast()));
        waitFor(() -> text(tab, R.id.tvMoney).equals("0.00"));
        // Index 2 is the new record, which implies the user's fixture already held two
        // withdrawals; the count of 3 checked below relies on the same fixture.
        assertEquals("350.00", withdrawals(PHONE).getJSONObject(2).getString("txamt"));

        tap(show, R.id.tvWithDraw);
        assertEquals("可提现金额要大于100", toast());
        // With a balance of 0.00, the tap is refused by a toast before any dialog opens, so the
        // latest dialog is still the earlier confirmation.
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        // Waiting 300 ms gives any stray withdraw request time to reach the server; the count
        // stays 3 only if none was sent.
        idle(300);
        assertEquals(3, withdrawals(PHONE).length());
    }

    @Test
    public void buttonsShowProfitsMerchantsAndBillsAndOpenTheirDetails() throws Exception {
        ShowFragmentActivity show = openMoney(login(PHONE, PWD));

        tap(show, R.id.tv_guid11);
        ListView profits = (ListView) shown(show).findViewById(R.id.lv);
        waitFor(() -> rows(profits) == 2);
        assertEquals("订单号:P0002", text(row(profits, 0), R.id.tvOrderId));
        assertEquals("+0.50元", text(row(profits, 0), R.id.tvProfitAmt));
        // Adapter position 1 counts the pull head, so it opens the first data row, P0002, which is
        // what the detail screen then shows.
        profits.performItemClick(null, 1, 0);
        TradeDetailActivity detail = next(show, TradeDetailActivity.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tvPayNo).equals("P0002"));
        assertEquals("500.00", text(detail.getWindow().getDecorView(), R.id.tvAmount));

        tap(show, R.id.tv_guid22);
        View merchants = shown(show);
        waitFor(() -> text(merchants, R.id.tvCount1).equals("22人"));
        assertEquals("贡献收入\n1.50", text(merchants, R.id.tvAmt1));
        assertEquals("18人", text(merchants, R.id.tvCount2));
        assertEquals("3人", text(merchants, R.id.tvCount3));
        // The total is the sum of the three level counts: 22 + 18 + 3 = 43.
        assertEquals("总下级商户数量\n43", text(merchants, R.id.tvCount4));
        tap(show, R.id.tvView3);
        RefMerchantListActivity level3 = next(show, RefMerchantListActivity.class);
        ListView lv = (ListView) level3.findViewById(R.id.lv);
        // The level-3 list has 3 rows, matching the "3人" count on the merchant page.
        waitFor(() -> rows(lv) == 3);
        assertEquals("苏秀", text(row(lv, 1), R.id.tvName));

        tap(show, R.id.tv_guid33);
        ListView bills = (ListView) shown(show).findViewById(R.id.lv);
        waitFor(() -> rows(bills) == 2);
        assertEquals("120.00元", text(row(bills, 0), R.id.tvWithdrawAmt));
        assertEquals("提现失败", text(row(bills, 0), R.id.tvState));
        assertEquals(View.GONE, shown(show).findViewById(R.id.empty_notice).getVisibility());
    }

    @Test
    public void emptyBillListShowsNoticeUntilAWithdrawalIsListed() throws Exception {
        ShowFragmentActivity show = openMoney(login("13800000002", PWD));
        tap(show, R.id.tv_guid33);
        View bills = shown(show);
        // This user's fixture has no withdrawals, so the notice shows and rows is 0 rather than
        // -1, meaning an adapter was set.
        waitFor(() -> bills.findViewById(R.id.empty_notice).getVisibility() == View.VISIBLE);
        ListView lv = (ListView) bills.findViewById(R.id.lv);
        assertEquals(0, rows(lv));

        // The new record goes into the server's live state, so the bill list reloads it only when
        // it is shown again after another button.
        withdrawals("13800000002").put(new JSONObject().put("casDate", "20240601120000")
                .put("txamt", "120.00").put("netrecamt", "118.00").put("ordstatus", "04"));
        tap(show, R.id.tv_guid11);
        tap(show, R.id.tv_guid33);
        waitFor(() -> rows(lv) == 1);
        assertEquals(View.GONE, bills.findViewById(R.id.empty_notice).getVisibility());
    }

    @Test
    public void billLoadMoreAfterAFailureOrAReshowGetsTheNextPage() throws Exception {
        // A fresh copy of the earn fixture is extended and then stored on the user, so the server
        // pages through 45 withdrawals instead of two.
        JSONObject earn = server.state.load("earn").getJSONObject("users").getJSONObject(PHONE);
        for (int i = 0; i < 43; i++) {
            // Each added row carries amount i, which keeps amounts distinct; a repeated or skipped
            // page would therefore put a different amount at index 20.
            earn.getJSONArray("withdrawals").put(new JSONObject().put("casDate", String.format("2024050110%02d00", i))
                    .put("txamt", i + ".00").put("netrecamt", i + ".00").put("ordstatus", "01"));
        }
        server.state.users.getJSONObject(PHONE).put("earn", earn);
        // Bills is the list under test and profits is the other button used to hide and reshow it.
        secondPageAfterAFailureAndAReshow(R.id.tv_guid33, R.id.tv_guid11, "PR0003.json", R.id.tvWithdrawAmt, "22.00元");
    }

    /** Opens tab's list, fails one load-more of path, then shows otherTab and tab again;
     *  both times the second page (row 21 in cell) follows the first. */
    private void secondPageAfterAFailureAndAReshow(int tab, int otherTab, String path, int cell, String row21) throws Exception {
        // Pages hold 20 rows, so 40 rows after one load-more means exactly two pages are shown.
        ShowFragmentActivity show = openMoney(login(PHONE, PWD));
        tap(show, tab);
        ListView lv = (ListView) shown(show).findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 20);
        // The helper makes one load-more request for path fail and then retries it; the list must
        // still ask for page two afterwards.
        loadMoreAfterAFailure(lv, path);
        waitFor(() -> rows(lv) == 40);
        assertEquals(row21, text(row(lv, 20), cell));
        // shown again after another button, the list reloads its first page and load-more goes on from there
        tap(show, otherTab);
        tap(show, tab);
        waitFor(() -> rows(lv) == 20);
        loadMore(lv);
        waitFor(() -> rows(lv) == 40);
        // After the reshow, the first page is reloaded, so the next load-more must again fetch
        // page two rather than continue from the page count before the reshow.
        assertEquals(row21, text(row(lv, 20), cell));
    }

    @Test
    public void profitLoadMoreAfterAFailureOrAReshowGetsTheNextPage() throws Exception {
        JSONObject earn = server.state.load("earn").getJSONObject("users").getJSONObject(PHONE);
        for (int i = 0; i < 43; i++) {
            // Order numbers Q00 to Q42 are distinct, so the expected "Q22" at index 20 pins down
            // which page was loaded.
            earn.getJSONArray("profits").put(new JSONObject().put("payNo", String.format("Q%02d", i))
                    .put("custLogin", "13800000003").put("amt", "100.00").put("txnAmt", "0.10").put("profitRate", "0.0010")
                    .put("createTime", String.format("2024050110%02d00", i)).put("profitType", "00").put("balanceState", "00"));
        }
        server.state.users.getJSONObject(PHONE).put("earn", earn);
        secondPageAfterAFailureAndAReshow(R.id.tv_guid11, R.id.tv_guid33, "PR0001.json", R.id.tvOrderId, "订单号:Q22");
    }

    @Test
    public void noAuthTabListsUnauthenticatedAndRowDialsThem() throws Exception {
        ShowFragmentActivity show = openMoney(login(PHONE, PWD));
        tap(show, R.id.tv_guid22);
        waitFor(() -> text(shown(show), R.id.tvCount1).equals("22人"));
        tap(show, R.id.tvView1);
        RefMerchantListActivity list = next(show, RefMerchantListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // Level one has 22 merchants, so the first page shows only 20 of them.
        waitFor(() -> rows(lv) == 20);

        tap(list, R.id.tvNoAuth);
        // The unauthenticated filter replaces the list with 9 rows, and their names are shown
        // masked.
        waitFor(() -> rows(lv) == 9);
        assertEquals("***", text(row(lv, 0), R.id.tvName));
        lv.performItemClick(null, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下线电话：13800000003", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the dial activity, and the short idle lets that start be
        // recorded before it is read.
        idle(50);
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000003", dial.getDataString());
    }

    @Test
    public void merchantFiguresArrivingAfterTheUserLeftAreIgnored() throws Exception {
        ShowFragmentActivity show = openMoney(login(PHONE, PWD));
        show.findViewById(R.id.tv_guid22).performClick();
        FragmentManager fm = show.getSupportFragmentManager();
        // Running pending transactions attaches the merchant fragment right away so
        // findFragmentById can return it.
        fm.executePendingTransactions();
        Fragment merchant = fm.findFragmentById(R.id.frame_contentMoney);
        // run the main thread's tasks one by one up to the request's start (its loading dialog), before its answer
        while (ReflectionHelpers.getField(merchant, "dialog") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Removing the fragment at this point makes the answer arrive for a fragment that is no
        // longer attached.
        fm.beginTransaction().remove(merchant).commit();
        fm.executePendingTransactions();
        Dialog loading = ReflectionHelpers.getField(merchant, "dialog");
        // The test passes only if that late answer causes no crash and the loading dialog still
        // ends up closed.
        waitFor(() -> !loading.isShowing());
    }

    /** The child of the money screen that shows now. */
    static View shown(ShowFragmentActivity show) {
        ViewGroup frame = (ViewGroup) show.findViewById(R.id.frame_contentMoney);
        // The money frame keeps several pages as children and shows one of them; this returns the
        // first visible child, or null when none is visible.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return frame.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void loadMoreAfterLevelChangeStartsAtTheSecondPage() throws Exception {
        ShowFragmentActivity show = openMoney(login(PHONE, PWD));
        tap(show, R.id.tv_guid22);
        waitFor(() -> text(shown(show), R.id.tvCount1).equals("22人"));
        // failNext makes the server fail the next merchant-list request, so the list opens with a
        // failed first load and a network error toast.
        server.failNext.add(Urls.REFMERCHANT);
        tap(show, R.id.tvView1);
        RefMerchantListActivity list = next(show, RefMerchantListActivity.class);
        waitFor(() -> String.valueOf(toast()).startsWith("网络错误"));
        // Choosing level one again after the failed load has to load the first page from scratch.
        tap(list, R.id.tvMerclass1); // after a failed first load
        ListView lv = (ListView) list.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 20);
        loadMoreAfterAFailure(lv, Urls.REFMERCHANT);
        // 22 rows: page one of 20 plus the 2 remaining level-one merchants.
        waitFor(() -> rows(lv) == 22);
        tap(list, R.id.tvMerclass2);
        // Level two has 18 merchants, which fit on a single page.
        waitFor(() -> rows(lv) == 18);
        tap(list, R.id.tvMerclass1);
        waitFor(() -> rows(lv) == 20);
        // After switching back to level one, load-more must ask for page two, giving 22 rows again
        // rather than an empty or duplicate page.
        loadMore(lv);
        waitFor(() -> rows(lv) == 22);
    }

    /** Data rows in a list with a pull head and a load-more footer; -1 before its first answer. */
    static int rows(ListView lv) {
        // The adapter count includes the header and footer views, so they are subtracted. For
        // example, 22 entries with one head and one footer give 20 data rows.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static View row(ListView lv, int i) {
        // getView is called with no view to reuse, so each call builds a fresh row view from the
        // adapter.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static JSONArray withdrawals(String phone) throws Exception {
        // This returns the server's live array, so adding to it changes what later requests
        // return.
        return server.state.users.getJSONObject(phone).getJSONObject("earn").getJSONArray("withdrawals");
    }

    /** Calls the page's JavaScript bridge "cyd" the way the page's script would. */
    static void bridge(WebView web, String method, Object... args) throws Exception {
        Object cyd = shadowOf(web).getJavascriptInterface("cyd");
        // Every declared method with the given name is invoked with the same arguments, so an
        // overload whose parameters do not fit them would make invoke throw.
        for (Method m : cyd.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                // setAccessible lets reflection call the method even when the bridge class or
                // method is not public.
                m.setAccessible(true);
                m.invoke(cyd, args);
            }
        }
        // The idle gives work that the bridge method posts to the main thread time to run before
        // the caller asserts.
        idle(50);
    }

    /** From the browser tab of main, the page's cyd.home() opens the money screen. */
    static ShowFragmentActivity openMoney(MainTabActivity main) throws Exception {
        tap(main, R.id.main_tab_cyd);
        BrowserFragment browser = (BrowserFragment) StartTest.current(main);
        // The home call on the bridge is what opens the money screen; next then picks up the
        // activity it started.
        bridge((WebView) browser.getView().findViewById(R.id.browser), "home");
        ShowFragmentActivity show = next(main, ShowFragmentActivity.class);
        // The assertion makes every test that uses this helper fail early if the money screen does
        // not host TabMoneyFragment.
        assertTrue(show.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof TabMoneyFragment);
        return show;
    }
}

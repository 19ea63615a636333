/*
 * Robolectric tests that log a user in, walk the micro-earn tab and the screens it opens, and
 * check each screen's text, started intents and list paging against the JSON held in server.state.
 * Each test drives the UI through the base helpers and then polls with waitFor until the
 * asynchronous answers have filled the views, so the assertions never race the network. The
 * private helpers read the lists through their wrapped adapters and read the expected merchants
 * and balance straight from the server data. That lets the assertions compare what is shown with
 * what is stored. The last test swaps a static platform flag and restores it in finally, so later
 * tests run with the flag as before.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.zalvidex.pay.activity.BenefitActivity;
import com.zalvidex.pay.activity.ContributionActivity;
import com.zalvidex.pay.activity.ContributionDetailActivity;
import com.zalvidex.pay.activity.DetailActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.MerChantActivity;
import com.zalvidex.pay.activity.MicroEarnActivity;
import com.zalvidex.pay.activity.MicroEarnManagerActivity;
import com.zalvidex.pay.activity.MicroEarnRateActivity;
import com.zalvidex.pay.activity.MyMerchantsActivity;
import com.zalvidex.pay.activity.UpgradeActivity;
import com.zalvidex.pay.activity.WithdrawaActivity;
import com.zalvidex.pay.activity.WithdrawaRecordActivtiy;
import com.zalvidex.pay.beans.MerchantsBean;
import com.zalvidex.pay.beans.ProfitBean;
import com.zalvidex.pay.beans.WithdrawaBean;
import com.zalvidex.pay.fragment.MicroEarnFragment;
import com.zalvidex.pay.fragment.MicroEarnsFragment;
import com.zalvidex.pay.golbal.Urls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The micro-earn tab (MicroEarnsFragment), the screens it opens and the MicroEarnFragment pages. */
public class EarnTest extends AppTestBase {

    /** Logs in and opens the micro-earn tab once its two answers have arrived. */
    private static MicroEarnsFragment openTab(MainTabActivity main) {
        // Tapping the fourth nav item shows the micro-earn fragment, which StartTest.current then
        // returns. The wait covers both answers, the balance and the merchant count, because they
        // arrive separately; waiting on only one would let later assertions read the other's zero
        // placeholder.
        tap(main, R.id.main_tab_nav4);
        MicroEarnsFragment tab = (MicroEarnsFragment) StartTest.current(main);
        waitFor(() -> !text(tab.getView(), R.id.earningAmt).equals("￥0.00")
                && !text(tab.getView(), R.id.all_merchant_text).equals("0"));
        return tab;
    }

    /**
     * The fragment's view must already exist, so call this only after the fragment has been
     * created and attached.
     */
    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /**
     * The lists may carry a refresh header and a load-more footer, so the wrapped adapter is used;
     * positions and getItem then index data rows only, with position 0 the first record rather
     * than the header.
     */
    private static Adapter rows(ListView lv) {
        Adapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * Returns -1 while no adapter is set, so a poll such as count(lv) == 15 stays false instead of
     * throwing before the first answer arrives.
     */
    private static int count(ListView lv) {
        return rows(lv) == null ? -1 : rows(lv).getCount();
    }

    /** The stand-in's referred merchants of the user in class cls. */
    private static Set<String> merchants(String phone, String cls) throws Exception {
        // Reads the stored merchants of this user, keeps those whose merclass matches and collects
        // their custLogin values. Using a set makes the later comparisons check which merchants
        // were shown, regardless of order or of a login appearing twice.
        JSONArray all = server.state.load("earn").getJSONObject("users").getJSONObject(phone).getJSONArray("merchants");
        Set<String> out = new HashSet<String>();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("merclass").equals(cls)) {
                out.add(all.getJSONObject(i).getString("custLogin"));
            }
        }
        return out;
    }

    /**
     * The stored balance string after any withdrawals, for example "350.00" falling to "200.00"
     * after a 150 withdrawal.
     */
    private static String balance(String phone) throws Exception {
        return server.state.users.getJSONObject(phone).getJSONObject("earn").getString("acBal");
    }

    @Test
    public void tabShowsBalanceAndCountsAndOpensItsScreens() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        MicroEarnsFragment tab = openTab(main);
        View v = tab.getView();
        // The total of 43 is the certified 34 plus the uncertified 9.
        assertEquals("￥350.00", text(v, R.id.earningAmt));
        assertEquals("1.50", text(v, R.id.all_amt_text));
        assertEquals("34", text(v, R.id.certification_text));
        assertEquals("9", text(v, R.id.un_certification_text));
        assertEquals("43", text(v, R.id.all_merchant_text));

        // Each row pairs a clickable view with the activity it must start.
        Object[][] rows = {
                {R.id.trading_recrods, WithdrawaRecordActivtiy.class},
                {R.id.revenue_detail, ContributionDetailActivity.class},
                {R.id.un_certification_ll, ContributionActivity.class},
                {R.id.withdrawa_text, WithdrawaActivity.class},
                {R.id.rate_ll, MicroEarnRateActivity.class},
                {R.id.upgrade_ll, UpgradeActivity.class},
                {R.id.merchant_ll, MerChantActivity.class}};
        for (Object[] row : rows) {
            click(tab, (Integer) row[0]);
            // getNextStartedActivity consumes the queued intent, so every row checks only the
            // intent its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // The extras carry the state each screen needs: type 0 for the contribution list, the
            // balance without its currency sign for the withdrawal, the show flag for the rates,
            // and the direct-merchant count for the upgrade.
            if (row[1] == ContributionActivity.class) {
                assertEquals(0, started.getIntExtra("type", -1));
            } else if (row[1] == WithdrawaActivity.class) {
                assertEquals("350.00", started.getStringExtra("amt"));
            } else if (row[1] == MicroEarnRateActivity.class) {
                assertTrue(started.getBooleanExtra("show", false));
            } else if (row[1] == UpgradeActivity.class) {
                assertEquals("8", started.getStringExtra("dirMerCount"));
            }
        }
    }

    @Test
    public void withdrawLowersTheBalanceAndListsTheRecordUnder100IsRefused() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        MicroEarnsFragment tab = openTab(main);
        click(tab, R.id.withdrawa_text);
        WithdrawaActivity w = next(main, WithdrawaActivity.class);
        assertEquals("350.00", text(w.getWindow().getDecorView(), R.id.amtEd));

        // 99.99 is just below the 100 minimum; after a short idle the stored balance is still
        // 350.00, so the refusal happened before any withdrawal took effect.
        type(w, R.id.amtEd, "99.99");
        tap(w, R.id.withdrawa_btn);
        assertEquals("提现金额不能少于100元", toast());
        idle(200);
        assertEquals("350.00", balance(PHONE));

        // 150 is accepted and the stored balance becomes 350.00 - 150 = 200.00.
        type(w, R.id.amtEd, "150");
        tap(w, R.id.withdrawa_btn);
        waitFor(w::isFinishing);
        assertEquals("提现成功", toast());
        assertEquals("200.00", balance(PHONE));

        // back on the tab: it reloads on resume
        Instrumentation ins = new Instrumentation();
        // Pausing and resuming the main activity triggers the tab's reload, which then shows the
        // new balance.
        ins.callActivityOnPause(main);
        ins.callActivityOnResume(main);
        waitFor(() -> text(tab.getView(), R.id.earningAmt).equals("￥200.00"));

        click(tab, R.id.trading_recrods);
        WithdrawaRecordActivtiy records = next(main, WithdrawaRecordActivtiy.class);
        ListView lv = (ListView) records.findViewById(R.id.lv);
        // The list now holds three records, the newest first.
        waitFor(() -> count(lv) == 3);
        View newest = rows(lv).getView(0, null, lv);
        assertEquals("150.00", text(newest, R.id.date));
        assertEquals("处理中", text(newest, R.id.money));
    }

    @Test
    public void withdrawMoreThanTheBalanceShowsTheServerRefusal() throws Exception {
        login(PHONE, PWD);
        // The activity is built directly with the balance as its amt extra, so this test does not
        // depend on the tab.
        WithdrawaActivity w = Robolectric.buildActivity(WithdrawaActivity.class,
                new Intent().putExtra("amt", "350.00")).setup().get();
        // 350.01 passes the 100 minimum but is 0.01 over the balance, so the refusal text comes
        // back from the server and the screen stays open.
        type(w, R.id.amtEd, "350.01");
        tap(w, R.id.withdrawa_btn);
        waitFor(() -> "余额不足".equals(toast()));
        assertFalse(w.isFinishing());
    }

    @Test
    public void merchantLevelListsItsMerchantsAndLoadMoreAfterTabChangeContinuesThatTab() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        click(openTab(main), R.id.merchant_ll);
        MerChantActivity m = next(main, MerChantActivity.class);
        ListView levels = (ListView) m.findViewById(R.id.listview);
        // The level list has three rows; the first row opens the contribution list for merclass
        // "00".
        waitFor(() -> count(levels) == 3);
        shadowOf(levels).performItemClick(0);
        ContributionActivity c = next(m, ContributionActivity.class);
        ListView lv = (ListView) c.findViewById(R.id.listView);
        // The first page holds 15 merchants. The helper makes one load-more request fail and then
        // load again; afterwards all 22 merchants of that class are shown.
        waitFor(() -> count(lv) == 15);
        loadMoreAfterAFailure(lv, Urls.REFMERCHANT);
        waitFor(() -> count(lv) == 22);
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < 22; i++) {
            // In these rows getMoney holds the merchant's login, which is compared with the stored
            // custLogin values.
            seen.add(((WithdrawaBean) rows(lv).getItem(i)).getMoney());
        }
        assertEquals(merchants(PHONE, "00"), seen);

        // Switching to level two restarts at a first page of 15. The load-more that follows must
        // page through that level, so the set has to equal the "01" merchants exactly; a page
        // taken from the previous level would add "00" logins.
        tap(c, R.id.level_two_ll);
        waitFor(() -> count(lv) == 15);
        loadMore(lv);
        waitFor(() -> count(lv) > 15);
        seen.clear();
        for (int i = 0; i < count(lv); i++) {
            seen.add(((WithdrawaBean) rows(lv).getItem(i)).getMoney());
        }
        assertEquals(merchants(PHONE, "01"), seen);
    }

    @Test
    public void agentsMerchantLevelRowKeepsItsOwnAmountsInTheAgentRowsReusedView() throws Exception {
        // Under the agent login the level list has four rows, the agent row first.
        login(AgentTest.AGENT, PWD);
        MerChantActivity m = Robolectric.buildActivity(MerChantActivity.class).setup().get();
        ListView levels = (ListView) m.findViewById(R.id.listview);
        waitFor(() -> count(levels) == 4);
        // the agent row's view (total in place of the amounts) reused for the first level row
        View reused = rows(levels).getView(1, rows(levels).getView(0, null, levels), levels);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.ll).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.agent_amt).getVisibility());
    }

    @Test
    public void myMerchantsOpensLevelDetailWithCertifiedMaskedAndBenefits() throws Exception {
        login(PHONE, PWD);
        // With id 3 the screen shows the user's own figures; the level-one count of 22 matches the
        // 22 "00" merchants.
        MyMerchantsActivity my = Robolectric.buildActivity(MyMerchantsActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        View root = my.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.merchants_money).equals("￥350.00") && text(root, R.id.all_count).equals("43"));
        assertEquals("22", text(root, R.id.level_1_count));
        assertEquals("1.50", text(root, R.id.level_1_amt));

        tap(my, R.id.tv1);
        DetailActivity d = next(my, DetailActivity.class);
        ListView lv = (ListView) d.findViewById(R.id.lv);
        waitFor(() -> count(lv) == 10);
        // The list field is read by reflection so each row can be compared with the bean behind
        // it, in the same order.
        ArrayList<MerchantsBean> list = ReflectionHelpers.getField(d, "Merchants_list");
        int certified = 0;
        for (int i = 0; i < 10; i++) {
            MerchantsBean b = list.get(i);
            assertTrue(merchants(PHONE, "00").contains(b.getPhone()));
            View row = rows(lv).getView(i, null, lv);
            // For a certified merchant, only the first character of the name is kept and the phone
            // keeps three leading digits and everything from index 9; an 11-digit 13812345678
            // becomes 138******78. An uncertified merchant has the name fully hidden and the full
            // phone shown in the call view.
            if (b.getState().equals("已认证")) {
                certified++;
                assertEquals(b.getName().substring(0, 1) + "**", text(row, R.id.name));
                assertEquals(b.getPhone().substring(0, 3) + "******" + b.getPhone().substring(9), text(row, R.id.phone));
                assertEquals(View.GONE, row.findViewById(R.id.call_phone).getVisibility());
            } else {
                assertEquals("***", text(row, R.id.name));
                assertEquals(b.getPhone(), text(row, R.id.call_phone));
            }
        }
        // A page holding both certified and uncertified merchants makes sure both masking branches
        // are checked.
        assertTrue(certified > 0 && certified < 10);

        tap(my, R.id.earnings_ll);
        BenefitActivity benefits = next(my, BenefitActivity.class);
        ListView blv = (ListView) benefits.findViewById(R.id.lv);
        // Two profits, newest first, so P0002 comes before P0001.
        waitFor(() -> count(blv) == 2);
        assertEquals("P0002", ((ProfitBean) rows(blv).getItem(0)).getOrderId());
        assertEquals("0.50", ((ProfitBean) rows(blv).getItem(0)).getProfitAmt());
        assertEquals("P0001", ((ProfitBean) rows(blv).getItem(1)).getOrderId());
    }

    @Test
    public void detailLoadMoreAfterTabChangeContinuesThatTab() throws Exception {
        login(PHONE, PWD);
        // With id 1 the detail list pages ten merchants at a time: 10, then 20 after the retried
        // load.
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("id", 1)).setup().get();
        ListView lv = (ListView) d.findViewById(R.id.lv);
        waitFor(() -> count(lv) == 10);
        loadMoreAfterAFailure(lv, Urls.REFMERCHANT);
        waitFor(() -> count(lv) == 20);
        // Changing the tab restarts at 10, and the load-more that follows must stay in that tab,
        // so the phones shown equal exactly the "01" merchants.
        tap(d, R.id.dz_layout);
        waitFor(() -> count(lv) == 10);
        loadMore(lv);
        waitFor(() -> count(lv) > 10);
        ArrayList<MerchantsBean> list = ReflectionHelpers.getField(d, "Merchants_list");
        Set<String> seen = new HashSet<String>();
        for (MerchantsBean b : list) {
            seen.add(b.getPhone());
        }
        assertEquals(merchants(PHONE, "01"), seen);
    }

    @Test
    public void myMerchantsWithdrawsTheWholeBalance() throws Exception {
        login(PHONE, PWD);
        MyMerchantsActivity my = Robolectric.buildActivity(MyMerchantsActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        View root = my.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.merchants_money).equals("￥350.00"));
        tap(my, R.id.withdrawal_btn);
        // Confirming starts the withdrawal; the result arrives as a new dialog, so the wait ends
        // when the latest dialog is no longer the confirmation.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("提现成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The whole 350.00 is withdrawn, leaving 0.00, and the newest record shows 350.00.
        assertEquals("0.00", balance(PHONE));

        tap(my, R.id.withdrawal_details_ll);
        ListView lv = (ListView) my.findViewById(R.id.lv);
        waitFor(() -> count(lv) == 3);
        assertEquals("350.00", text(rows(lv).getView(0, null, lv), R.id.date));
    }

    @Test
    public void myMerchantsHistoryLoadsAFailedPageAgainAndRestartsAfterATabChange() throws Exception {
        login(PHONE, PWD);
        MyMerchantsActivity my = Robolectric.buildActivity(MyMerchantsActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        waitFor(() -> text(my.getWindow().getDecorView(), R.id.merchants_money).equals("￥350.00"));
        // The loop adds 13 records, dated from "20240510100000" to "20240522100000", to the
        // existing ones for 15 in all: a first page of 10 and a second of 5.
        JSONArray bills = server.state.users.getJSONObject(PHONE).getJSONObject("earn").getJSONArray("withdrawals");
        for (int i = 10; i < 23; i++) { // 15 records in all
            bills.put(new JSONObject().put("casDate", "202405" + i + "100000").put("txamt", "1.00").put("ordstatus", "01"));
        }
        ListView lv = (ListView) my.findViewById(R.id.lv);
        tap(my, R.id.withdrawal_details_ll);
        waitFor(() -> count(lv) == 10);
        // The failed second page is loaded again and brings the total to 15, not more.
        loadMoreAfterAFailure(lv, Urls.BILL_LIST);
        waitFor(() -> count(lv) == 15);
        // Leaving the history and coming back restarts it at page one; the next load-more must
        // fetch page two again and end at 15, without repeating or skipping records.
        tap(my, R.id.development_merchants_ll);
        tap(my, R.id.withdrawal_details_ll);
        waitFor(() -> count(lv) == 10);
        loadMore(lv);
        waitFor(() -> count(lv) == 15);
    }

    @Test
    public void upgradeShowsLevelsAndWhatTheNextNeeds() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        click(openTab(main), R.id.upgrade_ll);
        UpgradeActivity u = next(main, UpgradeActivity.class);
        View root = u.getWindow().getDecorView();
        // The level-three requirement is filled in with the rest of the level data, so a non-empty
        // text means the screen is complete.
        waitFor(() -> text(root, R.id.level3_upgrads).length() > 0);
        assertEquals("我的身份:普通会员", text(root, R.id.identity));
        assertEquals("0.6%", text(root, R.id.level1_rate));
        assertEquals("0.55%", text(root, R.id.level2_rate));
        assertEquals("累计推荐10人", text(root, R.id.level2_upgrads));
        assertEquals("累计推荐30人", text(root, R.id.level3_upgrads));
        assertEquals("还需直推2人,升级为黄金会员", text(root, R.id.identity_text));
    }

    @Test
    public void microEarnLoadMoreAfterSwitchingListsStartsAtTheSecondPage() throws Exception {
        login(PHONE, PWD);
        // With id 0 the header shows 22 people and the first level's rate. The pager's pages are
        // taken from the mViews field: page 1 holds the merchant list and page 2 the profits.
        MicroEarnActivity a = Robolectric.buildActivity(MicroEarnActivity.class,
                new Intent().putExtra("id", 0)).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_person_num).equals("22人") && text(root, R.id.level_rate).equals("0.6%"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        ArrayList<View> pages = ReflectionHelpers.getField(a, "mViews");
        ListView merchants = (ListView) pages.get(1).findViewById(R.id.list);
        ListView profits = (ListView) pages.get(2).findViewById(R.id.list);

        // Selecting a page starts its load: 10 merchants, then 20 after the retried load-more.
        pager.setCurrentItem(1);
        waitFor(() -> count(merchants) == 10);
        loadMoreAfterAFailure(merchants, Urls.REFMERCHANT);
        waitFor(() -> count(merchants) == 20);
        pager.setCurrentItem(2);
        waitFor(() -> count(profits) == 2);
        // Going back to the merchants page after the profits page reloads its first page of 10.
        pager.setCurrentItem(1);
        waitFor(() -> count(merchants) == 10);
        loadMore(merchants);
        waitFor(() -> count(merchants) > 10);
        ArrayList<MerchantsBean> list = ReflectionHelpers.getField(a, "Merchants_list");
        Set<String> seen = new HashSet<String>();
        for (MerchantsBean b : list) {
            seen.add(b.getPhone());
        }
        // Twenty distinct phones mean the load-more after the switch fetched page two; fetching
        // page one again would leave only 10 distinct phones.
        assertEquals(20, seen.size());
    }

    /**
     * The fragment's pages are activities started through LocalActivityManager. Robolectric's
     * ActivityThread cannot answer the SDK-sandbox check that ActivityThread.startActivityNow makes
     * when that platform flag is on, so the flag is turned off while the fragment runs.
     */
    @Test
    public void microEarnFragmentShowsItsFourEmbeddedPages() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        // The current flags object is saved so the finally block can put it back for the tests
        // that follow.
        FeatureFlags before = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(before);
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        try {
            MicroEarnFragment f = new MicroEarnFragment();
            // Running the pending transactions right away creates the fragment's view before it is
            // read.
            main.getSupportFragmentManager().beginTransaction().add(R.id.frame_content, f).commit();
            main.getSupportFragmentManager().executePendingTransactions();
            ViewPager pager = (ViewPager) f.getView().findViewById(R.id.pager);
            assertEquals(4, pager.getAdapter().getCount());
            ArrayList<View> pages = ReflectionHelpers.getField(f, "mViews");
            View level2 = pages.get(1);
            View mine = pages.get(3);
            // Page 1 shows the second level with 18 people, and page 3 shows the user's own
            // balance.
            waitFor(() -> text(level2, R.id.tv_person_num).equals("18人")
                    && text(mine, R.id.merchants_money).equals("￥350.00"));
            assertEquals("0.55%", text(level2, R.id.level_rate));

            // The withdrawal tab moves the pager to its last page (index 3) and shows that tab's
            // marker.
            click(f, R.id.my_withdrawal_layout);
            assertEquals(3, pager.getCurrentItem());
            assertEquals(View.VISIBLE, f.getView().findViewById(R.id.my_withdrawal_view).getVisibility());

            // the hosted pages follow the fragment: resumed with it, destroyed when it goes
            Activity last = ReflectionHelpers.<LocalActivityManager>getField(f, "manager").getActivity("View3");
            assertTrue(ReflectionHelpers.<Boolean>callInstanceMethod(last, "isResumed"));
            main.getSupportFragmentManager().beginTransaction().remove(f).commit();
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(last.isDestroyed());
        } finally {
            ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", before);
        }
    }

    @Test
    public void managerShowsItsLayout() {
        // The manager screen needs no login; only its title is checked.
        MicroEarnManagerActivity m = Robolectric.buildActivity(MicroEarnManagerActivity.class).setup().get();
        assertEquals("微赚管理", text(m.getWindow().getDecorView(), R.id.tvTitle));
    }
}

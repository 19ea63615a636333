/*
 * Exercises the agent features end to end against StubServer: the agent tab's totals and banner,
 * opening a merchant account with its level, city and template pickers, the older AgentFragment,
 * sub-agent paging and settlement records. A picker is driven by clicking one of its list rows,
 * and handBack then delivers the picker's result to the opener as the framework would after
 * finish. Stored results are checked in server.state, so the assertions cover what the app sent
 * and not only what it displays. storeManager clones the agent under another phone with agentId
 * A0002 to reach the template path instead of the level path.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.pay.activity.AgentActivity;
import com.zalvidex.pay.activity.AgentLevelAndTemplateActivity;
import com.zalvidex.pay.activity.AgentManagementActivity;
import com.zalvidex.pay.activity.AgentOpenCountActivity;
import com.zalvidex.pay.activity.AgentProvinceAndCityActivity;
import com.zalvidex.pay.activity.AgentQueryActivtiy;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.fragment.AgentFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class AgentTest extends AppTestBase {
    static final String AGENT = "13800000002";
    static final String STORE = "13800000004";

    /** Logs in as the agent and opens the agent tab. */
    static MainTabActivity agentTab(String phone) {
        MainTabActivity main = login(phone, PWD);
        tap(main, R.id.main_tab_agent);
        return main;
    }

    /** The agent tab's view (the hidden home tab has its own ad_view). */
    static View tab(MainTabActivity main) {
        return StartTest.current(main).getView();
    }

    /** Taps "代理开户" and opens the account screen AG0003 leads to. */
    static AgentOpenCountActivity openAccount(MainTabActivity main) {
        // Clicks through the tab's own view, because tap looks ids up on the activity.
        tab(main).findViewById(R.id.agent_open_ll).performClick();
        return next(main, AgentOpenCountActivity.class);
    }

    static void query(AgentOpenCountActivity open, String mobile) {
        type(open, R.id.et_phone, mobile);
        tap(open, R.id.agent_query);
        // tv_phone showing the queried number means the query answer has been applied.
        waitFor(() -> text(open.getWindow().getDecorView(), R.id.tv_phone).equals(mobile));
    }

    /** Taps row `position` of the list the picker shows and hands its result back to `from`. */
    static void pick(Activity from, Activity picker, ListView list, int position) {
        Adapter a = list.getAdapter();
        // getView builds a fresh row to pass as the clicked view, and the position doubles as the
        // id.
        list.performItemClick(a.getView(position, null, list), position, position);
        handBack(from, picker);
    }

    static void handBack(Activity from, Activity picker) {
        // The picker must have called finish; otherwise it has set no result to hand back.
        assertTrue(picker.isFinishing());
        // receiveResult matches the picker's intent to the opener's pending startActivityForResult
        // and calls onActivityResult with the picker's result code and data.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    static JSONObject agentData(String phone) throws Exception {
        // Reads the agent's stored data straight from server state, to check what the app sent.
        return server.state.users.getJSONObject(phone).getJSONObject("agent");
    }

    @Test
    public void agentTabShowsTotalsAndBanner() {
        MainTabActivity main = agentTab(AGENT);
        View tab = tab(main);
        // The totals come from a server answer, so the wait covers its arrival.
        waitFor(() -> text(tab, R.id.agent_all_amt).equals("150.50元"));
        assertEquals("2人", text(tab, R.id.agent_all_merchant));
        // pos 2 has one banner: the single image is shown instead of the carousel
        waitFor(() -> tab.findViewById(R.id.banner_image).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.ad_view).getVisibility());
        tab.findViewById(R.id.loan_ll).performClick();
        assertEquals("稍后上线...", toast());
    }

    @Test
    public void openAccountWithLevelAndCitiesCountsInTotals() throws Exception {
        MainTabActivity main = agentTab(AGENT);
        // Waiting for the first totals pins the count of 2 that must later become 3.
        waitFor(() -> text(tab(main), R.id.agent_all_merchant).equals("2人"));
        AgentOpenCountActivity open = openAccount(main);
        assertEquals("TG8A0001", text(open.getWindow().getDecorView(), R.id.tv_code));
        // This agent gets the level picker and not the template picker; the store manager below
        // gets the reverse.
        assertEquals(View.VISIBLE, open.findViewById(R.id.agent_level_rl).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.template_rl).getVisibility());
        query(open, "13900000001");
        assertEquals("中国农业银行", text(open.getWindow().getDecorView(), R.id.tv_bank_name));

        tap(open, R.id.agent_level_rl);
        AgentLevelAndTemplateActivity levels = next(open, AgentLevelAndTemplateActivity.class);
        ListView list = levels.findViewById(R.id.lv);
        assertEquals("二级代理商", row(list, 0, R.id.name));
        pick(open, levels, list, 1); // 城市合伙人, orderId "2": needs cities
        assertEquals("城市合伙人", text(open.getWindow().getDecorView(), R.id.tv_agnet_level));
        // Choosing the level that needs cities makes the area row appear.
        assertEquals(View.VISIBLE, open.findViewById(R.id.area_rl).getVisibility());

        tap(open, R.id.area_rl);
        AgentProvinceAndCityActivity cities = next(open, AgentProvinceAndCityActivity.class);
        ListView cityList = cities.findViewById(R.id.list);
        // Picks rows 0 and 2. tv_area shows only the first city's name, while the saved merchant
        // below records both area codes.
        for (int i : new int[] {0, 2}) {
            cityList.performItemClick(cityList.getAdapter().getView(i, null, cityList), i, i);
        }
        tap(cities, R.id.save);
        handBack(open, cities);
        assertEquals("北京市", text(open.getWindow().getDecorView(), R.id.tv_area));

        tap(open, R.id.btn_open_count);
        // Success appears as an alert dialog whose positive button finishes the screen.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开户成功", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(open::isFinishing);
        // Index 2, because the seed holds two merchants and the new one is appended after them.
        JSONObject m = agentData(AGENT).getJSONArray("merchants").getJSONObject(2);
        assertEquals("30001", m.getString("custId"));
        assertEquals("[\"1101\",\"4401\"]", m.getJSONArray("areas").toString());

        // back on the tab: the totals are fetched again and count the new merchant
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        // Reflection drives the hidden pause and resume steps so MainTabActivity resumes as it
        // would after another screen closes. The argument types must match the
        // performResume(boolean, String) signature, or the call fails.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        waitFor(() -> text(tab(main), R.id.agent_all_merchant).equals("3人"));
    }

    /** Adds a store manager (agent A0002, whose AG0003 answer carries stList) and logs it in. */
    static MainTabActivity storeManager() throws Exception {
        // Round-tripping through a string gives a separate copy, so editing u leaves the agent's
        // own record unchanged.
        JSONObject u = new JSONObject(server.state.users.getJSONObject(AGENT).toString());
        u.put("custMobile", STORE).put("agentId", "A0002");
        server.state.users.put(STORE, u);
        return login(STORE, PWD);
    }

    @Test
    public void storeManagerPicksATemplateAndOpensAStore() throws Exception {
        MainTabActivity main = storeManager();
        tap(main, R.id.main_tab_agent);
        waitFor(() -> text(tab(main), R.id.agent_all_merchant).equals("0人"));
        AgentOpenCountActivity open = openAccount(main);
        assertEquals(View.VISIBLE, open.findViewById(R.id.template_rl).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.agent_level_rl).getVisibility());
        query(open, "13900000001");

        tap(open, R.id.btn_open_count);
        // Without a template, the submit stops at the template check.
        assertEquals("结算模板不能为空", toast());
        tap(open, R.id.template_rl);
        AgentLevelAndTemplateActivity templates = next(open, AgentLevelAndTemplateActivity.class);
        ListView list = templates.findViewById(R.id.lv);
        assertEquals("门店优惠模板", row(list, 1, R.id.name));
        pick(open, templates, list, 1);
        assertEquals("门店优惠模板", text(open.getWindow().getDecorView(), R.id.tv_template));

        tap(open, R.id.btn_open_count);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("开户成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONArray merchants = agentData(STORE).getJSONArray("merchants");
        // The template at row 1 is stored on the new merchant as S002.
        assertEquals("S002", merchants.getJSONObject(0).getString("sharTemplateId"));
    }

    @Test
    public void agentActivityReachesTheStorePath() throws Exception {
        storeManager();
        // AgentActivity, as MerChantActivity starts it, repeats the agent tab
        AgentActivity home = Robolectric.buildActivity(AgentActivity.class).setup().get();
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.agent_all_merchant).equals("0人"));
        tap(home, R.id.agent_open_ll);
        AgentOpenCountActivity open = next(home, AgentOpenCountActivity.class);
        assertEquals(View.VISIBLE, open.findViewById(R.id.template_rl).getVisibility());
    }

    @Test
    public void olderAgentFragmentShowsRateAndLevelAndOpensTheStorePath() throws Exception {
        storeManager();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Hosting AgentFragment in a bare FragmentActivity tests it outside MainTabActivity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AgentFragment()).commit();
        idle(100);
        // getRootView lets text() search the whole window, not just the grid.
        View v = host.findViewById(R.id.gridView).getRootView();
        waitFor(() -> text(v, R.id.tv_level).equals("店销经理"));
        assertEquals("当前刷卡费率:0.35%", text(v, R.id.agent_rate));
        assertEquals("0.00元", text(v, R.id.agent_all_earnings));
        GridView grid = host.findViewById(R.id.gridView);
        grid.performItemClick(null, 1, 1);
        assertEquals(AgentManagementActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(null, 0, 0);
        AgentOpenCountActivity open = next(host, AgentOpenCountActivity.class);
        assertEquals(View.VISIBLE, open.findViewById(R.id.template_rl).getVisibility());
    }

    @Test
    public void olderAgentFragmentKeepsItsGridOnANewViewAndIgnoresAHeaderAfterLeaving() {
        login(AGENT, PWD);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        AgentFragment f = new AgentFragment();
        fm.beginTransaction().add(android.R.id.content, f).commit();
        // Each executePendingTransactions applies its step at once. Detach and then attach
        // destroys and rebuilds the fragment's view, and the new grid must still have its three
        // items.
        fm.executePendingTransactions();
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        assertEquals(3, ((GridView) host.findViewById(R.id.gridView)).getAdapter().getCount());
        // the headers asked for above arrive after the user has left
        fm.beginTransaction().remove(f).commit();
        fm.executePendingTransactions();
        // The test passes if the answers arriving after removal throw nothing.
        idle(500);
    }

    @Test
    public void leavingTheAgentTabBeforeTheCodeArrivesOpensNothing() {
        MainTabActivity main = agentTab(AGENT);
        Fragment agents = StartTest.current(main);
        // The click waits on an answer; removing the fragment before that answer arrives must
        // leave nothing started.
        tab(main).findViewById(R.id.agent_open_ll).performClick();
        main.getSupportFragmentManager().beginTransaction().remove(agents).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        idle(500);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void missingFieldsStopTheSubmitInOrder() throws Exception {
        MainTabActivity main = agentTab(AGENT);
        AgentOpenCountActivity open = openAccount(main);
        // Each tap stops at the next empty or invalid field, in this order: phone, login account,
        // bank account, level, cities.
        tap(open, R.id.btn_open_count);
        assertEquals("请输入正确手机号码", toast());
        type(open, R.id.et_phone, "13900000002");
        tap(open, R.id.btn_open_count);
        assertEquals("登录账户不能为空，请点击查询获取", toast());

        query(open, "13900000002"); // this applicant has no bank account number
        tap(open, R.id.btn_open_count);
        assertEquals("银行账号不能为空，请点击查询获取", toast());

        query(open, "13900000001");
        tap(open, R.id.btn_open_count);
        assertEquals("代理商等级不能为空", toast());
        tap(open, R.id.agent_level_rl);
        AgentLevelAndTemplateActivity levels = next(open, AgentLevelAndTemplateActivity.class);
        pick(open, levels, levels.findViewById(R.id.lv), 1);
        tap(open, R.id.btn_open_count);
        assertEquals("开户城市不能为空", toast());
        // Gives any wrongly sent request time to answer. No dialog and still two merchants then
        // prove nothing was submitted.
        idle(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, agentData(AGENT).getJSONArray("merchants").length());
    }

    @Test
    public void agentQueryListsSubAgentsWithMerchantCounts() {
        MainTabActivity main = agentTab(AGENT);
        tab(main).findViewById(R.id.agent_query_ll).performClick();
        AgentQueryActivtiy q = next(main, AgentQueryActivtiy.class);
        ListView lv = q.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4); // head + 2 + footer
        // row 0 is the pull-to-refresh head
        assertEquals("赵六", row(lv, 1, R.id.agent_name));
        assertEquals("二级代理商", row(lv, 1, R.id.agent_level));
        // agnet_number counts each sub-agent's merchants.
        assertEquals("3", row(lv, 1, R.id.agnet_number));
        assertEquals("孙七", row(lv, 2, R.id.agent_name));
        assertEquals("0", row(lv, 2, R.id.agnet_number));
    }

    @Test
    public void agentQueryLoadsAFailedPageAgain() throws Exception {
        MainTabActivity main = agentTab(AGENT);
        waitFor(() -> text(tab(main), R.id.agent_all_merchant).equals("2人"));
        // This list is edited in server state after the tab's totals have loaded; the query screen
        // then reads the longer list.
        JSONArray subs = agentData(AGENT).getJSONArray("subAgents");
        // Adds 15 sub-agents named with i from 3 to 17, 17 in all. The first page holds 15 of
        // them, so the adapter counts 17 with head and footer.
        for (int i = 3; i <= 17; i++) {
            subs.put(new JSONObject().put("agentName", "代理" + i).put("LEVEL", "").put("merchants", new JSONArray()));
        }
        tab(main).findViewById(R.id.agent_query_ll).performClick();
        ListView lv = next(main, AgentQueryActivtiy.class).findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 17); // head + 15 + footer
        // The first load-more fails on AG0009, and the retry must fetch that same page. The count
        // then reaches exactly 19, and rows 16 and 17 are the last two sub-agents added.
        loadMoreAfterAFailure(lv, "AG0009.json");
        waitFor(() -> lv.getAdapter().getCount() == 19);
        assertEquals("代理16", row(lv, 16, R.id.agent_name));
        assertEquals("代理17", row(lv, 17, R.id.agent_name));
    }

    @Test
    public void managementListsSettlementRecordsWithStateLabels() throws Exception {
        // the agent's settlement records, in EarnApis' per-user data (PR0003 serves them newest first)
        JSONObject earn = server.state.load("earn").getJSONObject("users").getJSONObject(AGENT);
        // The status codes in list order are 00, 04, 01, 05. Served newest first, they show as 05,
        // 01, 04, 00, which is the label order checked below.
        String[][] rows = {{"20240501100000", "50.00", "00"}, {"20240502100000", "60.00", "04"},
                {"20240503100000", "70.00", "01"}, {"20240504100000", "80.00", "05"}};
        for (String[] r : rows) {
            earn.getJSONArray("withdrawals").put(new JSONObject().put("casDate", r[0]).put("txamt", r[1])
                    .put("netrecamt", r[1]).put("ordstatus", r[2]));
        }
        server.state.users.getJSONObject(AGENT).put("earn", earn);
        login(AGENT, PWD);
        AgentManagementActivity m = Robolectric.buildActivity(AgentManagementActivity.class).setup().get();
        ListView lv = m.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6); // head + 4 + footer
        String[] labels = {"结算取消", "已结算", "结算中", "未结算"};
        // Row i + 1 skips the pull-to-refresh head.
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], row(lv, i + 1, R.id.state));
        }
        // casDate is shown split into yyyy-MM-dd HH:mm:ss, and row 1 is the last record added.
        assertEquals("2024-05-04 10:00:00", row(lv, 1, R.id.time));
        assertEquals("80.00", row(lv, 1, R.id.money));
        // the settled row's view, reused for the pending row while scrolling, loses the settled green
        View reused = lv.getAdapter().getView(3, lv.getAdapter().getView(2, null, lv), lv);
        assertEquals(m.getResources().getColor(R.color.red), ((TextView) reused.findViewById(R.id.state)).getCurrentTextColor());
    }
}

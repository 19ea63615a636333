/*
 * Exercises the payment screens under Robolectric against the inherited server, whose per-user
 * JSON in server.state.users is read back to see what each screen sent. Tests log in, tap views,
 * wait for lists to load and follow each started activity with next, then compare screen text with
 * the stored orders. orders, rows and count read that order array and the list's data adapter.
 * collect walks from the home tab to a new order's pay page. That order is then followed into the
 * trade list, its settled tab and its detail screen.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvidex.pay.activity.CashInActivity;
import com.zalvidex.pay.activity.CashInYeepayActivity;
import com.zalvidex.pay.activity.CashInYeepayWeixinActivity;
import com.zalvidex.pay.activity.CollectionActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.ProblemActivity;
import com.zalvidex.pay.activity.QueryTransactionsActivity;
import com.zalvidex.pay.activity.ReceivablesActivity;
import com.zalvidex.pay.activity.SupportBank;
import com.zalvidex.pay.activity.TradeDetailActivity;
import com.zalvidex.pay.activity.TradeListActivity;
import com.zalvidex.pay.beans.PosData;
import com.zalvidex.pay.beans.SupportBankBean;
import com.zalvidex.pay.beans.TradingQueryBean;
import com.zalvidex.pay.golbal.Urls;
import com.zalvidex.pay.widgets.HeaderView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PayTest extends AppTestBase {

    /** The user's orders in the stand-in. */
    private static JSONArray orders(String phone) throws Exception {
        // optJSONArray gives null, not an empty array, while the user has no orders, which the
        // first test asserts before any order exists; an unknown phone makes getJSONObject throw.
        return server.state.users.getJSONObject(phone).optJSONArray("orders");
    }

    /** The data adapter under CustomListView's head and footer. */
    private static Adapter rows(ListView lv) {
        Adapter a = lv.getAdapter();
        // Unwrapping makes getItem(0) the first data row; on the ListView itself the header holds
        // position 0, which is why the detail test clicks position 1 for the first order.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView lv) {
        // -1 before any adapter is set, so a wait for zero rows passes only once the list has
        // loaded and come back empty.
        return rows(lv) == null ? -1 : rows(lv).getCount();
    }

    /** From the home tab's 普通收款 tile, creates an order of amount on the UnionPay row. */
    private static ReceivablesActivity collect(MainTabActivity main, String amount) {
        tap(main, R.id.ordinary_ll);
        CollectionActivity c = next(main, CollectionActivity.class);
        assertEquals("普通收款", text(c.getWindow().getDecorView(), R.id.title));
        ListView lv = (ListView) c.findViewById(R.id.listView);
        // Waits for the three channel rows; a click before they exist would start nothing.
        waitFor(() -> count(lv) == 3);
        type(c, R.id.amt, amount);
        shadowOf(lv).performItemClick(0);
        return next(c, ReceivablesActivity.class);
    }

    /**
     * The amount is checked when a row is clicked, format first and then the minimum of 10: "."
     * fails the format, while "9.99" passes it but is under 10. Row 1 then makes one order and
     * opens its pay page, leaving the collection screen open.
     */
    @Test
    public void collectionRefusesSmallAmountsAndOpensThePayPage() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.fast_ll);
        CollectionActivity c = next(main, CollectionActivity.class);
        assertEquals("快速收款", text(c.getWindow().getDecorView(), R.id.title));
        ListView lv = (ListView) c.findViewById(R.id.listView);
        waitFor(() -> count(lv) == 3);
        waitFor(() -> text(c.getWindow().getDecorView(), R.id.tongdaotxt).contains("单笔限额20000元"));
        type(c, R.id.amt, ".");
        shadowOf(lv).performItemClick(0);
        assertEquals("金额格式不正确", toast());
        type(c, R.id.amt, "9.99");
        shadowOf(lv).performItemClick(0);
        assertEquals("为了保证正常出款到账\n单笔交易金额不低于10元", toast());
        // the disabled Alipay row does nothing
        type(c, R.id.amt, "100");
        shadowOf(lv).performItemClick(2);
        // Gives a late start or request time to appear before asserting that nothing happened.
        idle(300);
        assertNull(shadowOf(c).peekNextStartedActivity());
        assertNull(orders(PHONE));

        shadowOf(lv).performItemClick(1);
        ReceivablesActivity pay = next(c, ReceivablesActivity.class);
        JSONObject order = orders(PHONE).getJSONObject(0);
        assertEquals("100.00", order.getString("txamt"));
        assertEquals("00", order.getString("withdrawType"));
        assertEquals("微信收款", ((HeaderView) pay.findViewById(R.id.header)).getTvTitle().getText().toString());
        // The pay page loads the server's pay path with the new order's payordno, tying the screen
        // to the stored order.
        assertEquals(server.rootUrl() + "pay?payNo=" + order.getString("payordno"),
                shadowOf((WebView) pay.findViewById(R.id.browser)).getLastLoadedUrl());
        assertTrue(!c.isFinishing());
    }

    /**
     * The new order is listed as unpaid under the transactions tab and is absent from the settled
     * tab until its pay page is fetched. After that, the settled tab shows it as settled and its
     * detail shows the order's number, type, channel and fee.
     */
    @Test
    public void orderShowsUnderItsTabAndOpensItsDetail() throws Exception {
        MainTabActivity main = login(PHONE, PWD);
        ReceivablesActivity pay = collect(main, "100");
        String url = shadowOf((WebView) pay.findViewById(R.id.browser)).getLastLoadedUrl();
        String payNo = orders(PHONE).getJSONObject(0).getString("payordno");

        tap(main, R.id.order_query_ll);
        TradeListActivity list = next(main, TradeListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.listview_reade_records);
        waitFor(() -> count(lv) == 1);
        TradingQueryBean row = (TradingQueryBean) rows(lv).getItem(0);
        assertEquals(payNo, row.getOrderNo());
        assertEquals("未支付", row.getTransferStatus());
        tap(list, R.id.accounting_records_ll);
        assertEquals("到账记录", text(list.getWindow().getDecorView(), R.id.state));
        // Both the zero count and the visible notice are required, since count is -1 until an
        // adapter exists.
        waitFor(() -> count(lv) == 0 && list.findViewById(R.id.empty_notice).getVisibility() == View.VISIBLE);

        // the payer opens the pay page: the order is paid and settled
        try (InputStream in = new URL(url).openStream()) {
            // Reading the whole body makes the request complete before the list is queried again.
            in.readAllBytes();
        }
        // Leaving the settled tab and returning makes it query again after the payment.
        tap(list, R.id.transaction_records_ll);
        tap(list, R.id.accounting_records_ll);
        waitFor(() -> count(lv) == 1 && "已到账".equals(((TradingQueryBean) rows(lv).getItem(0)).getTransferStatus()));
        assertEquals(View.GONE, list.findViewById(R.id.empty_notice).getVisibility());

        lv.performItemClick(null, 1, 0);
        TradeDetailActivity detail = next(list, TradeDetailActivity.class);
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tvAmount).equals("100.00"));
        assertEquals(payNo, text(detail.getWindow().getDecorView(), R.id.tvPayNo));
        assertEquals("普通收款", text(detail.getWindow().getDecorView(), R.id.tvWithdrawType));
        assertEquals("银联支付", text(detail.getWindow().getDecorView(), R.id.tvBankName));
        // 0.38 is 100.00 × 0.0038, the rate the paging test writes into its orders (50.00 × 0.0038
        // = 0.19 there).
        assertEquals("0.38", text(detail.getWindow().getDecorView(), R.id.tvFree));
    }

    /**
     * A page holds 15 rows. Under the transactions tab, 15 + 5 gives all 20. After switching to
     * the settled tab, 15 + 3 gives the 18 settled orders. The load after the switch must fetch
     * the settled list's second page: a repeated first page would add duplicate order numbers and
     * shrink seen below 18.
     */
    @Test
    public void loadMoreAfterTabSwitchStartsAtTheSecondPage() throws Exception {
        // 20 orders, 18 of them settled
        JSONArray all = new JSONArray();
        for (int i = 0; i < 20; i++) {
            // Each order gets its own number and an ordtime whose last two digits are its index.
            // Orders 0 to 17 carry ordstatus "01" and transferStatus SUCCESSED, which the settled
            // tab must show as 已到账; 18 and 19 stay unpaid.
            all.put(new JSONObject().put("payordno", "Q" + i).put("txamt", "50.00").put("payType", "0")
                    .put("payTypeName", "银联支付").put("prdordType", "00").put("withdrawType", "01")
                    .put("rate", "0.0038").put("fee", "0.19").put("t0Fee", "").put("netrecamt", "49.81")
                    .put("ordtime", String.format("202405011200%02d", i)).put("payordtime", "")
                    .put("ordstatus", i < 18 ? "01" : "00").put("transferStatus", i < 18 ? "SUCCESSED" : ""));
        }
        // Replaced before login so the list's first query sees all 20.
        server.state.users.getJSONObject(PHONE).put("orders", all);
        login(PHONE, PWD);
        TradeListActivity list = Robolectric.buildActivity(TradeListActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.listview_reade_records);
        waitFor(() -> count(lv) == 15);
        loadMoreAfterAFailure(lv, Urls.TRADE_RECORDS);
        waitFor(() -> count(lv) == 20);

        tap(list, R.id.accounting_records_ll);
        waitFor(() -> count(lv) == 15);
        loadMore(lv);
        waitFor(() -> count(lv) == 18);
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < 18; i++) {
            assertEquals("已到账", ((TradingQueryBean) rows(lv).getItem(i)).getTransferStatus());
            seen.add(((TradingQueryBean) rows(lv).getItem(i)).getOrderNo());
        }
        assertEquals(18, seen.size());
    }

    /**
     * Amounts are typed on the screen's keypad. A lone 5 is refused by the minimum check. Then
     * delete, 1, 2, point, a trip through pause/stop/restart and 5 must read 12.50, so typed
     * digits survive the background. The card row then makes an order of 12.50 with prdordType
     * "01", opens CashInYeepayActivity on its pay page and finishes the cash-in screen.
     */
    @Test
    public void cashInListsGoodsAndHandsTheOrderToCardPayment() throws Exception {
        login(PHONE, PWD);
        Intent intent = new Intent().putExtra("withdrawType", "01");
        ActivityController<CashInActivity> ctl = Robolectric.buildActivity(CashInActivity.class, intent).setup();
        CashInActivity cash = ctl.get();
        // Waits for the goods name before any key is tapped.
        waitFor(() -> text(cash.getWindow().getDecorView(), R.id.tvGoods).equals("日用百货"));
        tap(cash, R.id.five);
        tap(cash, R.id.rlUnionpay);
        assertEquals("为了保证正常出款到账\n单笔交易金额不低于10元", toast());
        tap(cash, R.id.delete);
        tap(cash, R.id.one);
        tap(cash, R.id.two);
        tap(cash, R.id.point);
        ctl.pause().stop().restart().start().resume(); // to the background and back
        tap(cash, R.id.five);
        assertEquals("12.50", text(cash.getWindow().getDecorView(), R.id.cashin_amount_edit));
        tap(cash, R.id.rlUnionpay);
        CashInYeepayActivity card = next(cash, CashInYeepayActivity.class);
        assertTrue(cash.isFinishing());
        JSONObject order = orders(PHONE).getJSONObject(0);
        assertEquals("12.50", order.getString("txamt"));
        assertEquals("01", order.getString("prdordType"));
        assertEquals(server.rootUrl() + "pay?payNo=" + order.getString("payordno"),
                shadowOf((WebView) card.findViewById(R.id.browser)).getLastLoadedUrl());
    }

    /**
     * The bank tab shows 4 rows, the other tab 2, and the bank tab 4 again. The pauses give late
     * responses time to land, so a list filled twice would show more than 4 rows or repeated
     * names. Row 0's view shows its single and daily limits.
     */
    @Test
    public void supportBankListsEachBankOnce() {
        login(PHONE, PWD);
        ProblemActivity problems = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        tap(problems, R.id.tvSupportBank);
        SupportBank banks = next(problems, SupportBank.class);
        ListView lv = (ListView) banks.findViewById(R.id.lv);
        waitFor(() -> count(lv) == 4);
        tap(banks, R.id.weChat_ll);
        waitFor(() -> count(lv) == 2);
        idle(500);
        tap(banks, R.id.bank_ll);
        waitFor(() -> count(lv) == 4);
        idle(500);
        assertEquals(4, count(lv));
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < 4; i++) {
            names.add(((SupportBankBean) rows(lv).getItem(i)).getBankName());
        }
        assertEquals(4, names.size());
        assertEquals("单笔:5万", text(rows(lv).getView(0, null, lv), R.id.single_limit));
        assertEquals("单日:5万", text(rows(lv).getView(0, null, lv), R.id.day_limit));
    }

    /**
     * A base64 PNG is put in PosData before the screen is built; the screen must show it in iv and
     * prefix the amount extra with ￥.
     */
    @Test
    public void weixinScreenShowsTheQrImageAndAmount() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 bitmap compressed to PNG gives real image bytes; NO_WRAP keeps the base64 on one
        // line.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PosData.getPosData().setUrl(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        CashInYeepayWeixinActivity qr = Robolectric.buildActivity(CashInYeepayWeixinActivity.class,
                new Intent().putExtra("amt", "12.50")).setup().get();
        assertEquals("￥12.50", text(qr.getWindow().getDecorView(), R.id.tvAmt));
        assertTrue(((ImageView) qr.findViewById(R.id.iv)).getDrawable() != null);
    }

    /**
     * Needs no login: checking either box unchecks the other, and the state label follows the
     * checked one.
     */
    @Test
    public void queryTransactionsBoxesActAsAPair() {
        QueryTransactionsActivity q = Robolectric.buildActivity(QueryTransactionsActivity.class).setup().get();
        tap(q, R.id.accounting_records);
        assertEquals("到账记录", text(q.getWindow().getDecorView(), R.id.state));
        assertTrue(!((CheckBox) q.findViewById(R.id.transaction_records)).isChecked());
        tap(q, R.id.transaction_records);
        assertEquals("交易类别", text(q.getWindow().getDecorView(), R.id.state));
        assertTrue(!((CheckBox) q.findViewById(R.id.accounting_records)).isChecked());
    }
}

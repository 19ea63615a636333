/*
 * Robolectric tests for the home tab and the pages it opens: banners, the paged notice list, brand
 * news, the web tiles, the rate screen and the contribution list. Each test logs in, taps a view,
 * builds the started activity with next and polls with waitFor until asynchronous answers fill the
 * views. Web pages are checked through the last URL loaded into their WebView, read from its
 * shadow. Lists are read through ListView.getCount or their adapter, so header and footer rows
 * count towards the numbers and positions used in the assertions.
 */
package com.zalvidex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zalvidex.pay.activity.BrandActivity;
import com.zalvidex.pay.activity.BrandDetailActivity;
import com.zalvidex.pay.activity.BrowserActivity;
import com.zalvidex.pay.activity.ContributionDetailActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.activity.MicroEarnRateActivity;
import com.zalvidex.pay.activity.NoticeActivity;
import com.zalvidex.pay.activity.NoticeDetailActivity;
import com.zalvidex.pay.activity.TestWebActivity;
import com.zalvidex.pay.activity.WebViewActivity;
import com.zalvidex.pay.fragment.HomeFragment;
import com.zalvidex.pay.golbal.Urls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The home tab: banners, notices, brand news, web tiles, rates and contributions. */
public class HomeTest extends AppTestBase {

    @Test
    public void bannerTapOpensBrandDetailOnItsUrl() {
        // The notice title is filled from the home data, so it marks that the home screen has
        // loaded before the banners are read.
        MainTabActivity main = login(PHONE, PWD);
        View home = main.findViewById(R.id.frame_content);
        waitFor(() -> text(home, R.id.message_title_tv).equals("费率调整公告"));
        ViewGroup pages = (ViewGroup) home.findViewById(R.id.ad_view).findViewById(R.id.pager_banner);
        waitFor(() -> pages.getChildCount() == 2);
        // the second banner has no link: a tap opens nothing
        pages.getChildAt(1).performClick();
        // peekNextStartedActivity leaves the queue unchanged, so the first banner's intent is read
        // next on its own.
        assertNull(shadowOf(main).peekNextStartedActivity());
        pages.getChildAt(0).performClick();
        assertEquals("http://example.com/news/1", loadedUrl(next(main, BrandDetailActivity.class), R.id.webView));
        // a single bottom banner shows as a plain image, tapped the same way
        View bottom = home.findViewById(R.id.bottom_banner);
        waitFor(() -> bottom.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ad_bottom_view).getVisibility());
        bottom.performClick();
        assertEquals("http://example.com/news/3", loadedUrl(next(main, BrandDetailActivity.class), R.id.webView));
    }

    @Test
    public void messagesListNoticesLoadMoreAndOpenOne() throws Exception {
        // Nine older notices are added before login, dated 20230111 to 20230119; for i = 1 the
        // date is "202301" + 11.
        JSONArray notices = server.state.core.getJSONArray("notices");
        for (int i = 1; i <= 9; i++) {
            notices.put(new JSONObject().put("noticeId", "9" + i).put("noticeTitle", "旧通知" + i)
                    .put("noticeBody", "内容" + i).put("createDate", "202301" + (10 + i) + "080000"));
        }
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.message_ll);
        NoticeActivity notice = next(main, NoticeActivity.class);
        ListView lv = notice.findViewById(R.id.lv_notice);
        // data rows sit between the pull-to-refresh head and the load-more footer
        waitFor(() -> lv.getCount() == 2 + 10);
        assertEquals(View.VISIBLE, lv.findViewById(R.id.load_more).getVisibility());
        // the user scrolls to the end; the list comes to rest there
        for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
            lv.scrollListBy(lv.getHeight() / 2);
        }
        ((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Twelve notices in all: the second page held the last two, so the footer is hidden once
        // there is nothing more to load.
        waitFor(() -> lv.getCount() == 2 + 12);
        assertEquals(View.GONE, lv.findViewById(R.id.load_more).getVisibility());
        // Position 12 is the last data row, since position 0 is the header; it is the oldest
        // notice, and "20230111080000" is shown as 2023-01-11.
        View row = lv.getAdapter().getView(12, null, lv);
        assertEquals("旧通知1", text(row, R.id.item_tv_notice_title));
        assertEquals("2023-01-11", text(row, R.id.item_tv_notice_date));

        // Position 1 is the first data row, the newest notice, whose detail is then checked.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        NoticeDetailActivity detail = next(notice, NoticeDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        assertEquals("费率调整公告", text(d, R.id.tv_msg_title));
        assertEquals("2024-04-15 10:00:00", text(d, R.id.tv_msg_time));
        assertEquals("自下月起T+1费率下调至0.35%。", text(d, R.id.tv_msg_content).trim());
    }

    @Test
    public void creditLoanAndShopTilesOpenTheirPages() {
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.credit_card_ll);
        BrowserActivity browser = next(main, BrowserActivity.class);
        assertEquals("信用卡申请", text(browser.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("http://credit.example/Credit/", loadedUrl(browser, R.id.browser));

        tap(main, R.id.loan_ll);
        TestWebActivity loan = next(main, TestWebActivity.class);
        assertEquals("贷款申请", text(loan.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(Urls.LOANAPPLY, loadedUrl(loan, R.id.webView));

        // the shop tiles are shown only in the "示例商城" build; their handler is driven directly
        assertEquals(View.GONE, main.findViewById(R.id.jie_ll).getVisibility());
        HomeFragment home = (HomeFragment) StartTest.current(main);
        home.onClick(main.findViewById(R.id.shop_ll));
        WebViewActivity shop = next(main, WebViewActivity.class);
        assertEquals("示例商城", text(shop.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("http://shop.example/vshop/dist/index.html?code=YOUR_AUTH_CODE&state=STATE", loadedUrl(shop, R.id.webView));
        home.onClick(main.findViewById(R.id.jiezg_ll));
        WebViewActivity counter = next(main, WebViewActivity.class);
        assertEquals("样例店铺", text(counter.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("http://counter.example", loadedUrl(counter, R.id.webView));
    }

    @Test
    public void loanNeedsRealName() {
        // 13800000003 is not yet verified, so the loan tile only shows the toast and starts
        // nothing.
        MainTabActivity main = login("13800000003", PWD);
        tap(main, R.id.loan_ll);
        assertEquals("您尚未实名认证，请先完善资料！", toast());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void rateShowsTheUsersOwnRatesThenALevelsRates() {
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.rate_ll);
        MicroEarnRateActivity rate = next(main, MicroEarnRateActivity.class);
        View v = rate.getWindow().getDecorView();
        // The user's own rates are shown first; tapping the second level replaces them with that
        // level's rates.
        waitFor(() -> text(v, R.id.wx_rate_t1).equals("0.38%"));
        assertEquals("0.49%", text(v, R.id.wx_rate_t0));
        assertEquals("0.58%", text(v, R.id.unionpay_rate_t1));
        assertEquals("0.68%", text(v, R.id.unionpay_rate_t0));
        assertEquals("0.36%", text(v, R.id.alipay_rate_t1));
        assertEquals("0.47%", text(v, R.id.alipay_rate_t0));
        assertEquals("黄金会员", text(v, R.id.level2));
        tap(rate, R.id.level2_ll);
        waitFor(() -> text(v, R.id.unionpay_rate_t1).equals("0.55%"));
        assertEquals("0.65%", text(v, R.id.unionpay_rate_t0));
        assertEquals("0.35%", text(v, R.id.wx_rate_t1));
        assertEquals("0.45%", text(v, R.id.alipay_rate_t0));
    }

    @Test
    public void rateOfAnUnverifiedUserIsTheFirstLevels() {
        MainTabActivity main = login("13800000003", PWD);
        tap(main, R.id.rate_ll);
        MicroEarnRateActivity rate = next(main, MicroEarnRateActivity.class);
        View v = rate.getWindow().getDecorView();
        // An unverified user is shown the first level's rates instead of rates of their own.
        waitFor(() -> text(v, R.id.unionpay_rate_t1).equals("0.60%"));
        assertEquals("0.70%", text(v, R.id.unionpay_rate_t0));
        assertEquals("0.38%", text(v, R.id.wx_rate_t1));
        assertEquals("0.48%", text(v, R.id.alipay_rate_t0));
    }

    @Test
    public void contributionListsTheUsersProfits() {
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.constribution_ll);
        ContributionDetailActivity contribution = next(main, ContributionDetailActivity.class);
        ListView lv = contribution.findViewById(R.id.listView);
        // Two profits plus the header and the footer; position 1 is the newest profit.
        waitFor(() -> lv.getCount() == 2 + 2);
        View newest = lv.getAdapter().getView(1, null, lv);
        assertEquals("普通会员贡献", text(newest, R.id.contribution));
        assertEquals("交易金额:500.00", text(newest, R.id.amt));
        assertEquals("+0.50元", text(newest, R.id.txnAmt));
        assertEquals("2024-04-12", text(newest, R.id.date));
        assertEquals("+1.00元", text(lv.getAdapter().getView(2, null, lv), R.id.txnAmt));
    }

    @Test
    public void mineNewsListsAnnouncementsAndOpensOne() {
        MainTabActivity main = login(PHONE, PWD);
        tap(main, R.id.main_tab_account);
        tap(main, R.id.news_rl);
        BrandActivity brand = next(main, BrandActivity.class);
        ListView lv = brand.findViewById(R.id.lv);
        // This list has no header, so its count of 3 is the data rows, and position 1 opens the
        // second item's URL.
        waitFor(() -> lv.getCount() == 3);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("财有道与多家银行达成战略合作", text(first, R.id.title));
        assertEquals("2024-05-01 10:00:00", text(first, R.id.date));
        assertEquals("财有道荣获年度最佳支付服务奖", text(lv.getAdapter().getView(2, null, lv), R.id.title));
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("http://example.com/brand/202", loadedUrl(next(brand, BrandDetailActivity.class), R.id.webView));
    }

    /**
     * The URL most recently loaded into the WebView with that id, read from its Robolectric
     * shadow.
     */
    private static String loadedUrl(Activity a, int webViewId) {
        return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
    }
}

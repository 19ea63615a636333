/*
 * Shares one StubServer across all test classes through a static field, reseeds it before each
 * test, and offers static helpers that drive views and pump the main looper. Server answers arrive
 * on other threads, so the waiting helpers poll the looper in real time instead of advancing a
 * clock. next and login chain these helpers to move between screens.
 */
package com.zalvidex.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.pay.activity.LoginActivity;
import com.zalvidex.pay.activity.MainTabActivity;
import com.zalvidex.pay.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in server once, points the app at it through the "pay.root.url" setting, and
 * reseeds its state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String PHONE = "13800000001";
    public static final String PWD = "abc123";
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The null check starts the server only once per JVM, even though @BeforeClass runs again
        // for each subclass.
        if (server == null) {
            server = new StubServer().start(0);
            System.setProperty("pay.root.url", server.rootUrl());
        }
    }

    @Before
    public void resetServer() {
        // Runs before every test, so each test starts from the same seeded data.
        server.reset();
    }

    /** Runs the main looper until cond holds (answers arrive on other threads), at most 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        // Polls every 20 ms until a 10 s deadline. Sleeping leaves time for answers from other
        // threads to be posted, and fail ends the test once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idle, so callbacks that were just posted have already run.
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Runs the main looper for about ms milliseconds of real time. */
    public static void idle(long ms) {
        // Unlike waitFor, there is no condition: it gives something time to happen before a test
        // asserts that it did not.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String toast() {
        // Returns null when no toast has been shown, which is why loadMoreAfterAFailure wraps it
        // in String.valueOf.
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // One idle runs what the click posted on the main thread; server answers still need
        // waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's load-more footer. */
    public static void loadMore(ListView lv) {
        // The cast assumes a list with header or footer views, and the last position is the
        // footer.
        HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
        a.getView(a.getCount() - 1, null, lv).performClick();
    }

    /** Lets the list's next load-more on path fail as a broken connection would, then loads more again. */
    public static void loadMoreAfterAFailure(ListView lv, String path) {
        server.failNext.add(path);
        // Clears earlier toasts so an old error cannot satisfy the wait.
        ShadowToast.reset();
        loadMore(lv);
        waitFor(() -> String.valueOf(toast()).startsWith("网络错误"));
        loadMore(lv);
    }

    /** Waits for the activity that a started and builds it. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity a, Class<A> type) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent, so a later call sees the next start.
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName());
        }
        // Built from the started intent, so its extras and action reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through LoginActivity as a user would and opens the main tabs. */
    public static MainTabActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etAccount, phone);
        type(login, R.id.etPassword, pwd);
        tap(login, R.id.btnLogin);
        return next(login, MainTabActivity.class);
    }
}

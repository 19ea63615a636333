/*
 * Launches the activity that the package's launcher intent names, logs in when pay.phone is set,
 * and prints each screen's visible non-empty texts by walking its view tree depth first.
 */
package com.zalvidex.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app by hand (README): its launcher activity under Robolectric, against the server that
 * -Dpay.root.url names; with -Dpay.phone and -Dpay.pwd it also logs in. Prints what each screen shows.
 * Not one of the tests: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalvidex.pay");
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(type, launch).setup().get();
        AppTestBase.idle(1000);
        print(start);
        String phone = System.getProperty("pay.phone");
        // pay.pwd defaults to an empty password.
        if (phone != null) {
            print(AppTestBase.login(phone, System.getProperty("pay.pwd", "")));
        }
    }

    private static void print(Activity a) {
        AppTestBase.idle(1500);
        System.out.println("== " + a.getClass().getSimpleName());
        print(a.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A hidden view ends its whole branch; isShown is also false for any view under a hidden
        // parent.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}

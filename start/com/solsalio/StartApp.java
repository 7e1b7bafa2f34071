// The start command's runner (see README): starts the stub API server, signs in as its demo
// user (the sign-in stand-in) and launches MainActivity under Robolectric, then prints what each
// screen that opens shows.
package com.solsalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solsalio.apps.MainActivity;
import com.solsalio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefManager;
import unnamed.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // start() reuses one server per process and reloads its seed, so each run begins from the
        // data file.
        StubServer server = StubServer.start();
        // Saves the server's demo user in preferences as the app's signed-in user before any
        // screen opens.
        new PrefManager(RuntimeEnvironment.getApplication()).saveUser(new Gson().fromJson(server.demoUserJson(), UserInfo.class));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Follows at most three screens, printing each one and then moving to the activity it
        // started.
        for (int screen = 0; screen < 3; screen++) {
            settle();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            // Robolectric hands out each started intent once; when there is none, the walk ends
            // early.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built with the started intent itself, so it sees that intent's
            // extras.
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /** Lets the server's replies arrive. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 25 ms give about one second, draining the main looper each round so that
        // replies posted from other threads get handled.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons print in brackets, e.g. "  [Continue]", while other text is indented
            // plainly; empty text prints nothing.
            System.out.println((view instanceof Button ? "  [" : "  ") + ((TextView) view).getText() + (view instanceof Button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

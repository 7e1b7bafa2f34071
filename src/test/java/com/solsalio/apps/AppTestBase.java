package com.solsalio.apps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.solsalio.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.PrefManager;
import unnamed.UserInfo;

/** Starts the stub server with its seed state; each test signs in as one of its users. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /** The sign-in stand-in: saves the stub server's user where the app reads the signed-in user. */
    protected UserInfo signIn(String userId) {
        UserInfo user = new Gson().fromJson(server.userJson(userId), UserInfo.class);
        new PrefManager(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    protected static PrefManager prefs() {
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}

package com.solsalio.apps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.solsalio.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import unnamed.PrefManager;
import unnamed.UserInfo;

/** Starts the stub server with its seed state; each test signs in as one of its users. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Started again before every test, so each test begins from the seed state.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // A device starts Picasso's provider from the merged manifest; Robolectric starts none
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The sign-in stand-in: saves the stub server's user where the app reads the signed-in user. */
    protected UserInfo signIn(String userId) {
        // Taken from the server's own record, so the saved coins and auth match what the server
        // checks.
        UserInfo user = new Gson().fromJson(server.userJson(userId), UserInfo.class);
        new PrefManager(RuntimeEnvironment.getApplication()).saveUser(user);
        return user;
    }

    /** Observes the value for the whole test and returns the latest value once it satisfies the check. */
    protected static <T> T awaitValue(LiveData<T> data, Predicate<T> check) {
        // Every value since observing is kept, but only the latest one is tested.
        List<T> seen = new ArrayList<>();
        data.observeForever(seen::add);
        // A value that passed and was replaced before this poll is missed; the wait goes on until
        // the latest one passes.
        waitFor("a value", () -> !seen.isEmpty() && check.test(seen.get(seen.size() - 1)));
        return seen.get(seen.size() - 1);
    }

    /** Keeps the signed-in user, with an auth that the server refuses ("Invalid user"). */
    protected static void expireAuth() {
        UserInfo user = prefs().getUser();
        user.user_auth = "expired";
        prefs().saveUser(user);
    }

    protected static PrefManager prefs() {
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, its clock moving on, until the condition holds (replies arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds of wall time, not looper time, because replies come from real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Moving the looper clock 50 ms lets posted and delayed main-thread work run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                // A short real pause gives the network threads time between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // The activity is created, started, resumed and made visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next intent off the queue, so repeated calls see later starts; null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Saves two channel videos as the picker's list, so it shows them without loading the page. */
    protected static void cacheVideos() {
        // The picker reads these keys; a current timestamp makes the cached list count as fresh.
        prefs().putString("_channel_video_lists", "[{\"videoId\":\"vid00000001\",\"channelId\":\"UCdemoCreatorChannel01\",\"title\":\"First\"},"
                + "{\"videoId\":\"vid00000002\",\"channelId\":\"UCdemoCreatorChannel01\",\"title\":\"Second\"}]");
        prefs().putLong("_channel_video_last_updated", System.currentTimeMillis());
    }

    /** Waits for a fragment of the type to be showing in the activity. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // A one-element array so the lambda can write to it; the last match added wins.
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded()) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    protected static void clickRow(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        // Clicks the row's item view, so its own click listener runs.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * which is an AlertDialog button constant such as BUTTON_POSITIVE; the dialog must already be
     * shown.
     */
    protected static void clickButton(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
    }
}

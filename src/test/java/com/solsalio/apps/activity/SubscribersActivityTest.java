/*
 * Drives SubscribersActivity against the StubServer through AppTestBase's helpers, covering
 * paging, an empty list and sending a task that costs coins. Each test signs in as a seeded user,
 * and that user's data decides which path the activity takes.
 */
package com.solsalio.apps.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.solsalio.app.R;
import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.helper.ChannelVideoPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.FreeCoinOfferDialog;
import unnamed.SubscriberDialog;
import unnamed.UserInfo;

public class SubscribersActivityTest extends AppTestBase {

    @Test
    public void loadsPagesOfHundred() {
        signIn("1");
        SubscribersActivity activity = start(SubscribersActivity.class);
        TextView title = activity.findViewById(R.id.titleView);
        waitFor("the first page", () -> title.getText().toString().equals("Total 100 subscribers"));
        assertEquals("Loaded subscribers successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardView).getVisibility());

        activity.findViewById(R.id.btnLoadMore).performClick();
        // 130 = 100 + 30: the server cuts pages at PAGE_SIZE = 100, so the second page holds 30
        // rows, and after it the load-more card is expected to hide.
        waitFor("the second page", () -> title.getText().toString().equals("Total 130 subscribers"));
        assertEquals(View.GONE, activity.findViewById(R.id.cardView).getVisibility());
    }

    @Test
    public void userWithoutSubscribersSeesNotFound() {
        signIn("4");
        SubscribersActivity activity = start(SubscribersActivity.class);
        waitFor("the reply", () -> activity.findViewById(R.id.notFoundLayout).getVisibility() == View.VISIBLE);
        assertEquals("No subscribers found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsTaskWithPickedVideo() {
        signIn("1");
        cacheVideos();
        SubscribersActivity activity = start(SubscribersActivity.class);
        clickRow(activity.recyclerView, 0);
        SubscriberDialog dialog = shown(activity, SubscriberDialog.class);
        clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
        ChannelVideoPicker picker = shown(activity, ChannelVideoPicker.class);
        clickRow(picker.recyclerView, 1);
        // The send handler takes SEND_COST = 20 once, so user 1's 200 coins become 180, first on
        // the server and then in the saved user.
        waitFor("the send", () -> server.coins("1") == 180);
        waitFor("the saved coins", () -> prefs().getUser().user_coin == 180);
        assertEquals("Success! Request sent to Subscriber 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortOfCoinsOffersFreeCoins() {
        signIn("3");
        cacheVideos();
        SubscribersActivity activity = start(SubscribersActivity.class);
        clickRow(activity.recyclerView, 0);
        clickButton(shown(activity, SubscriberDialog.class), AlertDialog.BUTTON_POSITIVE);
        // User 3's saved balance is already too low, so the offer opens without the video picker.
        shown(activity, FreeCoinOfferDialog.class).dismiss();
        // Runs the dismissal's fragment transaction now, so the offer dialog has left the fragment
        // manager before the same dialog types are looked up again.
        activity.getSupportFragmentManager().executePendingTransactions();

        // A stale saved balance opens the picker; the server's refusal brings the offer back
        UserInfo stale = prefs().getUser();
        stale.user_coin = 100;
        prefs().saveUser(stale);
        clickRow(activity.recyclerView, 0);
        clickButton(shown(activity, SubscriberDialog.class), AlertDialog.BUTTON_POSITIVE);
        clickRow(shown(activity, ChannelVideoPicker.class).recyclerView, 0);
        shown(activity, FreeCoinOfferDialog.class);
        // The refusal carries the server's real balance, which replaces the stale 100; 10 is below
        // SEND_COST, which is why the server refused.
        assertEquals(10, prefs().getUser().user_coin);
    }
}

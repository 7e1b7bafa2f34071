/*
 * Drives the audience screen as different seeded users: paging in hundreds, the empty state,
 * sending to one row through the confirm dialog and video picker, and removing a row after
 * confirming. It also covers the send-to-all button, which sends everything for an autoplay user
 * and otherwise opens the upgrade screen. openAs caches two videos, so the picker needs no page
 * load.
 */
package com.solsalio.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solsalio.app.R;
import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.helper.ChannelVideoPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.SearchDialog;

public class AudienceActivityTest extends AppTestBase {

    private AudienceActivity openAs(String userId) {
        signIn(userId);
        cacheVideos();
        AudienceActivity activity = start(AudienceActivity.class);
        // The title reads Loading until the first page's reply is handled, so each test starts
        // from a settled list.
        waitFor("the list", () -> !activity.titleView.getText().toString().startsWith("Loading"));
        return activity;
    }

    @Test
    public void loadsPagesOfHundred() {
        AudienceActivity activity = openAs("1");
        TextView title = activity.titleView;
        assertEquals("Total 100 audiences", title.getText().toString());
        assertEquals(View.VISIBLE, activity.btnSendToAll.getVisibility());
        activity.btnLoadMore.performClick();
        // The total counts rows across pages, 100 and then 120, and the cardView is hidden
        // afterwards.
        waitFor("the second page", () -> title.getText().toString().equals("Total 120 audiences"));
        assertEquals(View.GONE, activity.findViewById(R.id.cardView).getVisibility());
    }

    @Test
    public void userWithoutAudienceSeesNotFound() {
        // User 4 has no audience: the not-found layout shows, send-to-all is hidden and a toast
        // explains why.
        AudienceActivity activity = openAs("4");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notFoundLayout).getVisibility());
        assertEquals(View.GONE, activity.btnSendToAll.getVisibility());
        assertEquals("No audiences found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsToARowWithPickedVideo() {
        AudienceActivity activity = openAs("1");
        // Row 2 is the third audience, named Viewer 3 in the final toast.
        clickRow(activity.recyclerView, 2);
        clickButton(shown(activity, SearchDialog.class), AlertDialog.BUTTON_POSITIVE);
        clickRow(shown(activity, ChannelVideoPicker.class).recyclerView, 0);
        // Sending to the row takes user 1 from 200 to 180 coins, and the saved user and the server
        // must agree.
        waitFor("the saved coins", () -> prefs().getUser().user_coin == 180);
        assertEquals(180, server.coins("1"));
        assertEquals("Success! Request sent to Viewer 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removesARowAfterConfirming() {
        AudienceActivity activity = openAs("1");
        waitFor("row 0", () -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View remove = activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRemove);

        remove.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowMessage(confirm).contains("You send request 4 days ago"));
        // The negative button sends no request, so all 100 rows stay.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(100, activity.adapter.getItemCount());

        remove.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row goes only after the server's reply, hence the wait for 99.
        waitFor("the removal", () -> activity.adapter.getItemCount() == 99);
        assertEquals("Request removed successfully", ShadowToast.getTextOfLatestToast());

        // Removing the same row again is refused by the server: nothing more is dropped
        boolean[] dropped = {false};
        // The callback sets a flag instead of dropping a row, so the test checks only whether it
        // runs.
        activity.removeAudience(new HashMap<>(Map.of(AppConstants.Params.ID, "1")), () -> dropped[0] = true);
        waitFor("the refusal", () -> "Request not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dropped[0]);
    }

    @Test
    public void autoplaySendsToEveryRow() {
        AudienceActivity activity = openAs("2");
        activity.btnSendToAll.performClick();
        waitFor("every send", () -> "Completed".equals(ShadowToast.getTextOfLatestToast()));
        // Once every row is sent, both the server's and the saved coin count are 0.
        assertEquals(0, server.coins("2"));
        assertEquals(0, prefs().getUser().user_coin);
    }

    @Test
    public void sendToAllWithoutAutoplayOffersUpgrade() {
        AudienceActivity activity = openAs("1");
        // User 1 lacks autoplay, so no request goes out; the upgrade screen opens with a warning
        // flag and the Upgrade title.
        activity.btnSendToAll.performClick();
        Intent upgrade = nextStarted(activity);
        assertEquals(RemoveAdsActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(upgrade.getBooleanExtra("showWarning", false));
        assertEquals("Upgrade", upgrade.getStringExtra("title"));
    }

    private static String shadowMessage(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
    }
}

/*
 * Covers the organic menu screen for three seeded users: one still locked, one with autoplay and
 * one unlocked without a linked channel. Each test checks which screen, sheet or toast a card tap
 * produces; the first also checks the banner ad and the profile header.
 */
package com.solsalio.apps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsalio.app.R;
import com.solsalio.apps.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrganicSubscriberActivityTest extends AppTestBase {

    @Test
    public void lockedCardOpensTheLockSheet() {
        signIn("1");
        ActivityController<OrganicSubscriberActivity> screen = Robolectric.buildActivity(OrganicSubscriberActivity.class).setup();
        OrganicSubscriberActivity activity = screen.get();
        // The banner outlives a trip to another screen
        screen.pause().resume();
        // Exactly one child after pause and resume means the banner was neither removed nor added
        // a second time.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount());
        assertEquals("Demo Creator", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("creator@example.com", ((TextView) activity.findViewById(R.id.user_email)).getText().toString());
        assertEquals("200", ((TextView) activity.findViewById(R.id.user_coin)).getText().toString());
        // Taps come only after the loading dialog closes, once the usage status has loaded.
        waitFor("the usage status", () -> !activity.loadingDialog.isShowing());

        activity.findViewById(R.id.card_subscribers).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // User 1 has used 1 of the 3 days needed, so the subscribers card stays locked and opens a
        // sheet instead of a screen.
        assertTrue(((TextView) sheet.findViewById(R.id.lockStatus)).getText().toString().contains("( 1 / 3 days )"));
        sheet.findViewById(R.id.btn_upgrade).performClick();
        Intent upgrade = nextStarted(activity);
        assertEquals(RemoveAdsActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("Upgrade", upgrade.getStringExtra("title"));
    }

    @Test
    public void autoplayUserOpensScreensAndChannel() {
        signIn("2");
        OrganicSubscriberActivity activity = start(OrganicSubscriberActivity.class);
        // No wait is made here: for this autoplay user, the taps open their screens at once.
        activity.findViewById(R.id.card_subscribers).performClick();
        assertEquals(SubscribersActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.card_campaign).performClick();
        Intent campaign = nextStarted(activity);
        assertEquals(CreateCampaignActivity.class.getName(), campaign.getComponent().getClassName());
        // An extra tells the campaign screen that it creates an organic campaign.
        assertTrue(campaign.getBooleanExtra("_isOrganicCampaign", false));
        activity.findViewById(R.id.user_channel).performClick();
        // The channel tap opens the user's mobile YouTube channel address as the intent's data.
        assertEquals("https://m.youtube.com/@autoplayer", nextStarted(activity).getDataString());
    }

    @Test
    public void unlockedUserWithoutChannelIsAskedToLinkOne() {
        signIn("3");
        OrganicSubscriberActivity activity = start(OrganicSubscriberActivity.class);
        waitFor("the usage status", () -> !activity.loadingDialog.isShowing());
        activity.findViewById(R.id.card_audience).performClick();
        assertEquals(AudienceActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.findViewById(R.id.card_campaign).performClick();
        // Without a channel, the campaign card starts nothing and only shows a toast.
        assertNull(nextStarted(activity));
        assertEquals("Please link your YouTube channel first", ShadowToast.getTextOfLatestToast());
    }
}

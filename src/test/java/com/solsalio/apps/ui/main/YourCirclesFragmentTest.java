/*
 * Tests YourCirclesFragment, the first tab of CirclesActivity. It shows the user's own circle with
 * its members and share and delete actions, or a create layout when there is no circle. The seeded
 * user picks the branch: user 1 has running member tasks, user 2 has only finished ones, and users
 * 3 and 4 have no circle.
 */
package com.solsalio.apps.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.solsalio.app.R;
import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.CirclesActivity;
import com.solsalio.apps.activity.CreateCircleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class YourCirclesFragmentTest extends AppTestBase {

    /**
     * Kept so that tests can read the activities the fragment starts.
     */
    private CirclesActivity activity;

    private YourCirclesFragment open(String userId) {
        signIn(userId);
        activity = start(CirclesActivity.class);
        YourCirclesFragment fragment = shown(activity, YourCirclesFragment.class);
        waitFor("the circles", () -> fragment.loadingWindow.getVisibility() == View.GONE);
        return fragment;
    }

    @Test
    public void showsFirstCircleWithMembersAndKeepsItWhileTasksRun() {
        YourCirclesFragment fragment = open("1");
        assertEquals("Morning vlog circle", fragment.campaignTitleText.getText().toString());
        // member_count is counted on the server from its members list each time circles are
        // listed: 3 out of a limit of 10.
        assertEquals("#member: 3 / 10", fragment.memberCountText.getText().toString());
        // Members arrive after the circle, so the test waits again until they are listed and
        // delete is enabled.
        waitFor("the members", () -> fragment.recyclerView.getAdapter() != null && fragment.deleteButton.isEnabled());
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());

        fragment.swipeRefresh.setRefreshing(true);
        fragment.loadCampaign();
        // loadCampaign() with the spinner on must turn it off when the reply lands.
        waitFor("the refresh", () -> !fragment.swipeRefresh.isRefreshing());

        fragment.shareButton.performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("join-cmp-1"));

        fragment.deleteButton.performClick();
        // User 1's circle has a running task, so the warning opens instead of a confirmation.
        assertEquals("You have running task.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void deletesCircleWhoseTasksAreDone() {
        YourCirclesFragment fragment = open("2");
        waitFor("the members", () -> fragment.deleteButton.isEnabled());
        fragment.deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", shadowOf(confirm).getTitle().toString());
        // The server deletes a circle only when every member's task_status is between 2 and 4;
        // user 2's circle passes, and the create layout takes its place.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> "Circle Deleted!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, fragment.createLayout.getVisibility());
    }

    @Test
    public void refusedDeletionKeepsTheCircleAndItsUnknownMembersBlockIt() {
        YourCirclesFragment fragment = open("2");
        waitFor("the members", () -> fragment.deleteButton.isEnabled());
        // Auth is spoiled after the members have loaded, so both the deletion and the member
        // reload that follows are refused.
        expireAuth();
        fragment.deleteButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> "Deletion failed".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the members", () -> fragment.loadingWindow.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, fragment.mainWindow.getVisibility());
        // The member request was refused too, so deleting waits for a reload
        assertFalse(fragment.deleteButton.isEnabled());
    }

    @Test
    public void withoutCircleCreatingOneNeedsAChannel() {
        YourCirclesFragment fragment = open("3");
        // User 3 has no circle and no linked channel, so creating stops at a toast.
        assertEquals(View.VISIBLE, fragment.createLayout.getVisibility());
        fragment.getView().findViewById(R.id.btn_create_channel).performClick();
        assertEquals("Please link your YouTube channel first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdCircleReloadsTheList() {
        YourCirclesFragment fragment = open("4");
        fragment.getView().findViewById(R.id.btn_create_channel).performClick();
        Intent create = nextStarted(activity);
        assertEquals(CreateCircleActivity.class.getName(), create.getComponent().getClassName());

        // An OK result makes the fragment reload: the create layout hides, then comes back,
        // because user 4 still owns no circle on the server.
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, null);
        assertEquals(View.GONE, fragment.createLayout.getVisibility());
        waitFor("the reload", () -> fragment.createLayout.getVisibility() == View.VISIBLE);
    }
}

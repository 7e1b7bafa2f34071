/*
 * Tests PendingCirclesFragment, the second tab of CirclesActivity, where a circle's owner reviews
 * members' submitted tasks. The server lists members with task_status 1 in the user's own circles.
 * Approving sets 3 and rejecting sets 4, and server.taskStatus() reads them back.
 */
package com.solsalio.apps.ui.main;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.google.android.material.tabs.TabLayout;
import com.solsalio.app.R;
import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.CirclesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PendingCirclesFragmentTest extends AppTestBase {

    private PendingCirclesFragment open(String userId) {
        signIn(userId);
        return open();
    }

    private PendingCirclesFragment open() {
        CirclesActivity activity = start(CirclesActivity.class);
        ((TabLayout) activity.findViewById(R.id.circleTabs)).getTabAt(1).select();
        PendingCirclesFragment fragment = shown(activity, PendingCirclesFragment.class);
        // The list has loaded, with or without rows, once the loading window is gone.
        waitFor("the pending tasks", () -> fragment.loadingWindow.getVisibility() == View.GONE);
        return fragment;
    }

    private static Button reviewRow(PendingCirclesFragment fragment, int position) {
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnReview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button approve = dialog.findViewById(R.id.btn_confirm);
        // For a screenshot the server doesn't list, it answers 404 and StorageReference fails its
        // task; the approve button must turn on in that case as well.
        waitFor("the screenshot", approve::isEnabled);
        return approve;
    }

    @Test
    public void reviewsScreenshotsAndApprovesOrRejects() {
        PendingCirclesFragment fragment = open("1");
        waitFor("the rows", () -> fragment.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());

        reviewRow(fragment, 0).performClick();
        // Row 0 is member 11; 3 is the approved status in the server's updateCircleTask.
        waitFor("the approval", () -> server.taskStatus(11) == 3);
        waitFor("the toast", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));

        // No screenshot stored for this one: approving is still possible, and "try again" rejects
        reviewRow(fragment, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_try_again).performClick();
        waitFor("the rejection", () -> server.taskStatus(12) == 4);
    }

    @Test
    public void rejectsFromTheRow() {
        PendingCirclesFragment fragment = open("1");
        waitFor("the rows", () -> fragment.recyclerView.findViewHolderForAdapterPosition(1) != null);
        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnReject).performClick();
        waitFor("the rejection", () -> server.taskStatus(12) == 4);
    }

    @Test
    public void noPendingTaskShowsNotFoundWithReload() {
        PendingCirclesFragment fragment = open("2");
        assertEquals(View.VISIBLE, fragment.notFoundLayout.getVisibility());
        fragment.reloadButton.performClick();
        // Reload hides the not-found layout at once, and the same empty reply shows it again.
        assertEquals(View.GONE, fragment.notFoundLayout.getVisibility());
        waitFor("the reload", () -> fragment.notFoundLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedListOffersReload() {
        signIn("1");
        expireAuth();
        PendingCirclesFragment fragment = open();
        // After a refused request, the not-found layout with its reload button takes the list's
        // place.
        assertEquals(View.VISIBLE, fragment.notFoundLayout.getVisibility());
    }
}

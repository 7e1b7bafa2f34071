package com.solsalio.apps.ui.main;

import com.solsalio.apps.Model.PendingCircleItem;

import unnamed.PendingCircleAdapter;

public class PendingCirclesFragment$CircleActionListener implements PendingCircleAdapter.Listener {

    public final PendingCirclesFragment fragment;

    public PendingCirclesFragment$CircleActionListener(PendingCirclesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rejects straight from the list with status 4, without opening the screenshot dialog.
     */
    @Override
    public void onReject(PendingCircleItem pendingCircleItem) {
        fragment.updateStatus(pendingCircleItem.id, 4);
    }

    /**
     * Opens the screenshot dialog, where approval happens.
     */
    @Override
    public void onReview(PendingCircleItem pendingCircleItem) {
        PendingCirclesFragment.showTaskDialogFor(fragment, pendingCircleItem.id);
    }
}

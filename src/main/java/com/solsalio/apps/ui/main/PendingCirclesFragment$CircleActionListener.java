package com.solsalio.apps.ui.main;

import com.solsalio.apps.Model.PendingCircleItem;

import unnamed.w71;

public class PendingCirclesFragment$CircleActionListener implements w71.c {

    public final PendingCirclesFragment fragment;

    public PendingCirclesFragment$CircleActionListener(PendingCirclesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rejects straight from the list with status 4, without opening the screenshot dialog.
     */
    @Override
    public void a(PendingCircleItem pendingCircleItem) {
        fragment.updateStatus(pendingCircleItem.id, 4);
    }

    /**
     * Opens the screenshot dialog, where approval happens.
     */
    @Override
    public void b(PendingCircleItem pendingCircleItem) {
        PendingCirclesFragment.showTaskDialogFor(fragment, pendingCircleItem.id);
    }
}

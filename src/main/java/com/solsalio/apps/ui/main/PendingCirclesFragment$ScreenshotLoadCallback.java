package com.solsalio.apps.ui.main;

import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solsalio.app.R;

import com.squareup.picasso.Callback;

/**
 * Both outcomes run the same steps: hide the progress bar, show the image, enable Approve and
 * slide the buttons in. 8 is View.GONE and 0 is View.VISIBLE.
 */
public class PendingCirclesFragment$ScreenshotLoadCallback implements Callback {

    public final PendingCirclesFragment fragment;
    public final ProgressBar bar;
    public final ImageView view;
    public final Button button;
    public final LinearLayout layout;

    public PendingCirclesFragment$ScreenshotLoadCallback(PendingCirclesFragment fragment, ProgressBar bar, ImageView view, Button button, LinearLayout layout) {
        this.fragment = fragment;
        this.bar = bar;
        this.view = view;
        this.button = button;
        this.layout = layout;
    }

    @Override
    public void onSuccess() {
        bar.setVisibility(8);
        view.setVisibility(0);
        button.setEnabled(true);
        layout.setVisibility(0);
        layout.startAnimation(AnimationUtils.loadAnimation(PendingCirclesFragment.getHostActivity(fragment), R.anim.slide_up_zoom_in));
    }

    /**
     * A failed image load still enables Approve, so review is never blocked.
     */
    @Override
    public void onError(Exception e) {
        bar.setVisibility(8);
        view.setVisibility(0);
        button.setEnabled(true);
        layout.setVisibility(0);
        layout.startAnimation(AnimationUtils.loadAnimation(PendingCirclesFragment.getHostActivity(fragment), R.anim.slide_up_zoom_in));
    }
}

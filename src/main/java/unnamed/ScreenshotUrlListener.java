/*
 * Receives the screenshot's download Uri once a Play services task completes and passes it to
 * PendingCirclesFragment.loadImageFor. That call also gets the fragment and the four views, which
 * were captured at construction, and it does the actual loading.
 */
package unnamed;

import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnSuccessListener;
import com.solsalio.apps.ui.main.PendingCirclesFragment;

/** Loads the screenshot once its download address is known. */
public class ScreenshotUrlListener implements OnSuccessListener<Uri> {

    private final PendingCirclesFragment fragment;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Button button;
    private final LinearLayout layout;

    public ScreenshotUrlListener(PendingCirclesFragment fragment, ImageView imageView, ProgressBar progressBar, Button button, LinearLayout layout) {
        this.fragment = fragment;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.button = button;
        this.layout = layout;
    }

    /**
     * Called only when the task succeeds, so this listener handles no failure.
     */
    @Override
    public void onSuccess(Uri uri) {
        PendingCirclesFragment.loadImageFor(fragment, imageView, progressBar, button, layout, uri);
    }
}

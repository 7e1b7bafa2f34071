/*
 * Shows the user's pending circle tasks and lets them approve or reject each one. onViewCreated
 * fetches the list through loadCircles, which switches between the loading, main and not-found
 * views; a successful response fills a RecyclerView whose adapter reports reject and review
 * actions through CircleActionListener. Reviewing opens a dialog that resolves the task's
 * screenshot URL from Firebase Storage and loads it with Picasso, and Approve is enabled only
 * after that step reports back. Approve and reject both go through updateStatus, which posts
 * status 3 or 4 for the task id behind a progress dialog. onCreate must run before any request,
 * since it sets the activity and userRepository that requests and dialogs use.
 */
package com.solsalio.apps.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.solsalio.app.R;
import com.solsalio.apps.Model.PendingCircleItem;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ScreenshotUrlListener;
import unnamed.PrefManager;
import unnamed.UserInfo;
import unnamed.ApiConstants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.AppConstants;
import unnamed.ApiResponse;
import unnamed.ApiClient;
import unnamed.AppUtils;
import com.leo.simplearcloader.SimpleArcDialog;
import unnamed.PendingCircleAdapter;

public class PendingCirclesFragment extends Fragment {

    public View rootView;
    public LinearLayoutManager layoutManager;
    public RelativeLayout mainWindow, loadingWindow;
    public LinearLayout notFoundLayout;
    public Button reloadButton;
    public RecyclerView recyclerView;
    public SimpleArcDialog progressDialog;
    public FirebaseStorage storage;
    public PrefManager userRepository;
    public Activity activity;

    /**
     * Resizes to 360x640 and center-crops; the callback unlocks the dialog's buttons whether the
     * load succeeds or fails.
     */
    private void loadImage(final ImageView imageView, final ProgressBar progressBar, final Button mConfirmButton, final LinearLayout btn_layout, Uri uri) {
        Picasso.get().load(uri).resize(360, 640).centerCrop().placeholder(R.drawable.placeholder_image).into(imageView, new ScreenshotLoadCallback(this, progressBar, imageView, mConfirmButton, btn_layout));
    }

    /**
     * Without the ApiConstants.Keys.DATA key the not-found layout is shown, so its reload button
     * lets the user retry.
     */
    private void onCirclesLoaded(ApiResponse ph) {
        if (ph.containsKey(ApiConstants.Keys.DATA)) {
            List<PendingCircleItem> items = new Gson().fromJson(ApiClient.toJson(ph.get(ApiConstants.Keys.DATA)), new TypeToken<List<PendingCircleItem>>(){}.getType());
            showMainWindow();
            // An empty list gets the not-found layout instead of an adapter; the layout manager
            // and adapter are rebuilt on every successful load.
            if (items.size() > 0) {
                layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                PendingCircleAdapter adapter = new PendingCircleAdapter(items, activity);
                adapter.setListener(new CircleActionListener(this));
                recyclerView.setAdapter(adapter);
            } else {
                showNotFound();
            }
        } else {
            showNotFound();
        }
        String.valueOf(ph.get(ApiConstants.Keys.MESSAGE));
    }

    /**
     * Records the error to Crashlytics, then leaves the screen in the not-found state so the
     * reload button can retry.
     */
    private void onLoadFailed(VolleyError error) {
        FirebaseCrashlytics.getInstance().recordException(error);
        showMainWindow();
        showNotFound();
    }

    private void onReloadClick(View v) {
        loadCircles();
    }

    /**
     * Runs for every updateStatus call, reject as well as approve; the list is not reloaded, so a
     * handled item stays visible until the next loadCircles.
     */
    private void onApproveSucceeded(ApiResponse rh) {
        dismissProgressDialog();
        AppUtils.showToast(activity, "Success");
    }

    private void onApproveFailed(VolleyError error) {
        dismissProgressDialog();
        FirebaseCrashlytics.getInstance().recordException(error);
        AppUtils.showToast(activity, "Failed!");
    }

    private void onImageLoadFailed(ProgressBar progressBar, ImageView imageView, Button mConfirmButton, LinearLayout btn_layout, Exception e) {
        // Same steps as ScreenshotLoadCallback, so a missing download URL never blocks approving
        // or rejecting.
        Log.d("checkResult", "showUserTask: " + e.getMessage());
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        mConfirmButton.setEnabled(true);
        btn_layout.setVisibility(View.VISIBLE);
        btn_layout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_up_zoom_in));
    }

    /**
     * Sends status 4, the same code CircleActionListener.onReject uses, so rejecting from the
     * dialog and from the list send the same request.
     */
    private void onRejectClick(AlertDialog dialog, int id, View v) {
        dialog.dismiss();
        updateStatus(id, 4);
    }

    /**
     * Status 3 is sent only from this dialog button, which stays disabled until the screenshot
     * step finishes.
     */
    private void onApproveClick(AlertDialog dialog, int id, View v) {
        dialog.dismiss();
        updateStatus(id, 3);
    }

    /**
     * Needs userRepository from onCreate; the page parameter is always sent as 0.
     */
    public final void loadCircles() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        UserInfo user = userRepository.getUser();
        params.put(AppConstants.Params.USER_ID, user.user_id);
        params.put(ApiConstants.Keys.AUTH, user.user_auth);
        params.put(ApiConstants.Keys.METHOD, AppConstants.Methods.PENDING_CIRCLES);
        params.put(AppConstants.Params.PAGE, String.valueOf(0));
        ApiClient.post(params, ph -> {
            onCirclesLoaded((ApiResponse)ph);
        }, error -> {
            onLoadFailed((VolleyError)error);
        });
    }

    public final void showNotFound() {
        // Hides the loading window as well, so callers can switch straight from loading to
        // not-found.
        showMainWindow();
        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void showLoading() {
        // Null checks let this run before onCreateView has bound the views.
        if (mainWindow != null) {
            mainWindow.setVisibility(View.GONE);
        }
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.VISIBLE);
        }
        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInst) {
        super.onCreate(savedInst);
        // Cached once here; the rest of the fragment reads this field rather than calling
        // getActivity again.
        activity = getActivity();
        userRepository = new PrefManager(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInst) {
        rootView = inflater.inflate(R.layout.fragment_circles, container, false);

        mainWindow = rootView.findViewById(R.id.mainWindow);
        loadingWindow = rootView.findViewById(R.id.loadingWindow);
        notFoundLayout = rootView.findViewById(R.id.notFoundLayout);
        reloadButton = rootView.findViewById(R.id.btn_reload_page);
        // Reload repeats the whole request, starting again from the loading view.
        reloadButton.setOnClickListener(this::onReloadClick);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInst) {
        super.onViewCreated(v, savedInst);
        Log.d("checkResult", "onViewCreated: PendingCircles");
        // Storage must be set before showTaskDialog runs, which only reviewing a loaded item can
        // trigger.
        storage = FirebaseStorage.getInstance();
        loadCircles();
    }

    private void showTaskDialog(int id) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.show_member_task_layout, null);
        dialog.setView(dialogView);

        final LinearLayout btn_layout = dialogView.findViewById(R.id.btn_layout);
        final ImageView myImageView = dialogView.findViewById(R.id.myImageView);
        final ProgressBar progressBar = dialogView.findViewById(R.id.progress_bar);
        final Button btnClose = dialogView.findViewById(R.id.btn_close);
        final Button mTryAgainButton = dialogView.findViewById(R.id.btn_try_again);
        final Button mConfirmButton = dialogView.findViewById(R.id.btn_confirm);

        // Approve stays disabled until the screenshot load reports back, through
        // ScreenshotLoadCallback or onImageLoadFailed.
        mConfirmButton.setEnabled(false);
        mConfirmButton.setText("Approve");

        // The path is built from the task id, e.g. id 42 reads screenshots/img_42_1.jpg; success
        // hands the URL to ScreenshotUrlListener, while failure skips the image and unlocks the
        // buttons.
        storage.getReference("screenshots/img_" + id + "_1.jpg").getDownloadUrl().addOnSuccessListener(new ScreenshotUrlListener(this, myImageView, progressBar, mConfirmButton, btn_layout)).addOnFailureListener(e -> onImageLoadFailed(progressBar, myImageView, mConfirmButton, btn_layout, e));

        btnClose.setOnClickListener(e -> PendingCirclesFragment.dismissDialog(dialog, e));

        // The try-again button acts as Reject here: it dismisses the dialog and sends status 4.
        mTryAgainButton.setOnClickListener(e -> onRejectClick(dialog, id, e));
        mConfirmButton.setOnClickListener(e -> onApproveClick(dialog, id, e));

        dialog.show();
    }

    public static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Shows a progress dialog that either result handler dismisses; the id is sent as a decimal
     * string, e.g. 42 becomes "42".
     */
    public final void updateStatus(int id, int status) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        UserInfo user = userRepository.getUser();
        params.put(AppConstants.Params.USER_ID, user.user_id);
        params.put(ApiConstants.Keys.AUTH, user.user_auth);
        params.put(ApiConstants.Keys.METHOD, AppConstants.Methods.UPDATE_CIRCLE_TASK);
        params.put(AppConstants.Params.ID, id + "");
        params.put(AppConstants.Params.STATUS, String.valueOf(status));
        ApiClient.post(params, ph -> {
            onApproveSucceeded((ApiResponse)ph);
        }, error -> {
            onApproveFailed((VolleyError)error);
        });
    }

    public final void showMainWindow() {
        if (mainWindow != null) {
            mainWindow.setVisibility(View.VISIBLE);
        }
        if (loadingWindow != null) {
            loadingWindow.setVisibility(View.GONE);
        }
    }

    public void showProgressDialog() {
        // Does nothing while the activity is finishing, and reuses a single dialog instance so
        // repeated calls never stack dialogs.
        if (!activity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new SimpleArcDialog(activity);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Called with the screenshot's download URL once it is resolved.
    public static void loadImageFor(PendingCirclesFragment fragment, ImageView imageView, ProgressBar progressBar,
            Button button, LinearLayout layout, Uri uri) {
        fragment.loadImage(imageView, progressBar, button, layout, uri);
    }

    /**
     * Lets the nested static classes reach the cached activity, which they use to load the
     * slide-in animation.
     */
    public static Activity getHostActivity(PendingCirclesFragment fragment) {
        return fragment.activity;
    }

    /**
     * Static entry point so code outside the fragment can open the private task dialog.
     */
    public static void showTaskDialogFor(PendingCirclesFragment fragment, int id) {
        fragment.showTaskDialog(id);
    }

    public static void updateStatusFor(PendingCirclesFragment fragment, int id, int status) {
        fragment.updateStatus(id, status);
    }

    /**
     * Passes adapter row actions back to the fragment: reject posts status 4 at once without a
     * dialog, while review opens the screenshot dialog where approval happens.
     */
    public static class CircleActionListener implements PendingCircleAdapter.Listener {

        public final PendingCirclesFragment fragment;

        public CircleActionListener(PendingCirclesFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReject(PendingCircleItem pendingCircleItem) {
            fragment.updateStatus(pendingCircleItem.id, 4);
        }

        @Override
        public void onReview(PendingCircleItem pendingCircleItem) {
            PendingCirclesFragment.showTaskDialogFor(fragment, pendingCircleItem.id);
        }
    }

    /**
     * Both outcomes run the same steps: hide the progress bar, show the image, enable Approve and
     * slide the buttons in.
     */
    public static class ScreenshotLoadCallback implements Callback {

        public final PendingCirclesFragment fragment;
        public final ProgressBar bar;
        public final ImageView view;
        public final Button button;
        public final LinearLayout layout;

        public ScreenshotLoadCallback(PendingCirclesFragment fragment, ProgressBar bar, ImageView view, Button button, LinearLayout layout) {
            this.fragment = fragment;
            this.bar = bar;
            this.view = view;
            this.button = button;
            this.layout = layout;
        }

        @Override
        public void onSuccess() {
            bar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            layout.setVisibility(View.VISIBLE);
            layout.startAnimation(AnimationUtils.loadAnimation(PendingCirclesFragment.getHostActivity(fragment), R.anim.slide_up_zoom_in));
        }

        @Override
        public void onError(Exception e) {
            bar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            layout.setVisibility(View.VISIBLE);
            layout.startAnimation(AnimationUtils.loadAnimation(PendingCirclesFragment.getHostActivity(fragment), R.anim.slide_up_zoom_in));
        }
    }
}

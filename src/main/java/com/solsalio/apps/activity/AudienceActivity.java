/*
 * Lists the user's audience and lets them send or withdraw requests for each entry. onStart
 * rebuilds the adapter and asks AudienceViewModel for the first page, and each page that arrives
 * is appended in onAudienceLoaded; Load more asks for the page starting at the current item count.
 * Tapping a row opens a search dialog, then a video picker if the stored user has at least 20
 * coins, and the chosen video is posted with the user's id, auth and a method name from the saved
 * config. With autoplay on, a successful send presses Send to all again, which clicks the first
 * enabled row.
 */
package com.solsalio.apps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.solsalio.app.R;
import com.solsalio.apps.Bean.MyVideo;
import com.solsalio.apps.ViewModel.AudienceViewModel;
import com.solsalio.apps.helper.ChannelVideoPicker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.Audience;
import unnamed.AudienceAdapter;
import unnamed.AudienceMapper;
import unnamed.ConfirmDialog;
import unnamed.DateHelper;
import unnamed.FreeCoinOfferDialog;
import com.leo.simplearcloader.SimpleArcDialog;
import unnamed.PrefManager;
import unnamed.SearchDialog;
import unnamed.ApiConstants;
import unnamed.UserInfo;

public class AudienceActivity extends AppCompatActivity {



    public PrefManager prefManager;
    public TextView titleView;
    public Button btnLoadMore;
    public Button btnSendToAll;
    public LottieAnimationView animationView;
    public SimpleArcDialog loadingDialog;
    public RecyclerView recyclerView;
    /**
     * Read in onCreate and again before each video pick; onSendResult changes its coin count in
     * place and then saves it.
     */
    public UserInfo userInfo;



    /**
     * Recreated on every onStart, so rows appended before a restart are dropped.
     */
    public AudienceAdapter adapter;
    /**
     * Only startAutoSend sets this, from userInfo.autoplay, so it stays false until Send to all is
     * first pressed; dialogs receive its value at the moment they are created.
     */
    public boolean autoplayEnabled = false;
    public AudienceViewModel viewModel;


    /**
     * The map built by the search dialog is completed with the picked video's id and channel, then
     * sent.
     */
    private void sendWithVideo(Map<String, String> request, MyVideo video) {
        request.put(AppConstants.Params.VIDEO_ID, video.videoId);
        request.put(AppConstants.Params.CHANNEL_ID, video.channelId);

        sendEngageRequest(request);
    }

    private void onRemoveResult(AudienceAdapter.RemoveCallback callback, ApiResponse result) {
        dismissLoading();

        String message = String.valueOf(result.get(ApiConstants.Keys.MESSAGE));

        // Success is judged by the server message containing lowercase "success"; only then is the
        // row's callback told it was removed, and the message is toasted either way.
        if (message.contains("success")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            callback.onRemoved();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void onRemoveError(VolleyError error) {
        dismissLoading();
        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void onLoadMoreClick(View v) {
        showLoadingAnimation();
        // The adapter's item count is the offset, so with 100 rows shown the next request starts
        // at 100.
        viewModel.loadAudience(adapter.getItemCount());
    }

    private void onAudienceLoaded(Pair<String, List<Audience>> result) {
        // Load more comes back and the animation hides even for a failed or empty page, and every
        // result's message is toasted.
        showLoadingView();
        if (result.second != null) {
            showAudiences(result.second);
        }
        // Counts every row in the adapter, not just the page that arrived.
        titleView.setText(String.format(Locale.getDefault(), "Total %d audiences", adapter.getItemCount()));
        Toast.makeText(this, result.first, Toast.LENGTH_SHORT).show();
    }

    private void onSendResult(ApiResponse result) {
        dismissLoading();

        if (result.containsKey(ApiConstants.Keys.COIN)) {
            userInfo.user_coin = AppUtils.parseInt(String.valueOf(result.get(ApiConstants.Keys.COIN)));
            prefManager.saveUser(userInfo);
        }

        String message = String.valueOf(result.get(ApiConstants.Keys.MESSAGE));
        // The low-coin case is spotted by message text and opens the free coin offer instead of a
        // toast.
        if (message.contains("have enough coins")) {
            showFreeCoinOffer();
        } else {
            // Matched with a capital S here; in autoplay the next row is sent without a toast,
            // otherwise the message is shown.
            if (autoplayEnabled && message.contains("Success")) {
                btnSendToAll.performClick();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onSendError(VolleyError error) {
        dismissLoading();
        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        FirebaseCrashlytics.getInstance().recordException(error);
    }


    public final void showAudiences(List<Audience> audiences) {
        adapter.addItems(audiences);

        // A page of fewer than 100 entries is treated as the last one and hides cardView; a page
        // of exactly 100 leaves it visible even if nothing more exists.
        if (audiences.size() < 100) {
            findViewById(R.id.cardView).setVisibility(View.GONE);
        }

        // The empty layout appears only when the whole list, not just this page, has no rows.
        if (adapter.getItemCount() == 0) {
            findViewById(R.id.notFoundLayout).setVisibility(View.VISIBLE);
        } else {
            btnSendToAll.setVisibility(View.VISIBLE);
        }
    }

    public final void confirmRemove(Audience audience, AudienceAdapter.RemoveCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(AudienceActivity.this);
        dialog.setTitleText("Remove request?");
        // The day count comes from DateHelper applied to the entry's updated_at.
        dialog.setMessage(String.format(Locale.getDefault(), "You send request %d days ago but user didn't complete the request yet. Do you want to remove this request?", new DateHelper().daysSince(audience.updated_at)));
        dialog.setPositiveText("Remove");
        dialog.setNegativeText("Cancel");
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                // AudienceMapper builds the base request from the entry, and removeAudience adds
                // credentials and the method.
                removeAudience(AudienceMapper.toRequestMap(audience), callback);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public final void pickVideoAndSend(Map<String, String> request) {
        userInfo = prefManager.getUser();
        // Uses the freshly reloaded user: with 19 coins the offer opens and no picker is shown,
        // while 20 is enough.
        if (userInfo.user_coin < 20) {
            showFreeCoinOffer();
        } else {
            ChannelVideoPicker picker = new ChannelVideoPicker(AudienceActivity.this, autoplayEnabled);
            // The search map is captured here and completed with the picked video in
            // sendWithVideo.
            picker.setOnVideoSelectedListener(video -> sendWithVideo(request, video));
            picker.show(getSupportFragmentManager(), "ChooseVideo");
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void removeAudience(Map<String, String> request, AudienceAdapter.RemoveCallback callback) {
        showLoading();

        request.put(AppConstants.Params.USER_ID, userInfo.user_id);
        request.put(ApiConstants.Keys.AUTH, userInfo.user_auth);
        // The method name comes from the saved config, not from a constant.
        request.put(ApiConstants.Keys.METHOD, prefManager.getConfig().remove_audience);

        ApiClient.post(request,
                response -> onRemoveResult(callback, (ApiResponse) response),
                error -> onRemoveError((VolleyError) error));
    }

    public final void showLoadingView() {
        btnLoadMore.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
    }

    public final void createLoadingDialog() {
        ArcConfiguration arcloader = new ArcConfiguration(this);
        arcloader.setLoaderStyle(SimpleArcLoader.STYLE.SIMPLE_ARC);
        arcloader.setText(getResources().getString(R.string.com_facebook_loading));
        loadingDialog = new SimpleArcDialog(this);
        loadingDialog.setConfiguration(arcloader);
        // It cannot be cancelled by the user, so it stays until a result or error handler calls
        // dismissLoading.
        loadingDialog.setCancelable(false);
    }

    public final void initViews() {
        titleView = findViewById(R.id.titleView);
        btnLoadMore = findViewById(R.id.btnLoadMore);
        btnSendToAll = findViewById(R.id.btnSendToAll);
        animationView = findViewById(R.id.animation_view);
        findViewById(R.id.imgBack).setOnClickListener(this::onBackClick);
        recyclerView = findViewById(R.id.recyclerView);

        btnLoadMore.setOnClickListener(this::onLoadMoreClick);
        btnSendToAll.setOnClickListener(this::onSendAllClick);

        createLoadingDialog();
    }

    public final void showFreeCoinOffer() {
        FreeCoinOfferDialog offerDialog = new FreeCoinOfferDialog(AudienceActivity.this);
        offerDialog.show(getSupportFragmentManager(), "free coin offer");
    }

    /**
     * Falls back to an unconfigured dialog only when createLoadingDialog never ran, and never
     * shows a second time while already showing.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SimpleArcDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public final void showLoadingAnimation() {
        btnLoadMore.setVisibility(View.GONE);
        btnSendToAll.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
    }

    public final void startAutoSend() {
        // Re-read from the stored user on every press; with autoplay off, or no list view, the
        // upgrade screen opens with a warning.
        autoplayEnabled = userInfo.autoplay == 1;
        if (recyclerView != null && autoplayEnabled) {
            // clicks the first enabled row; the list is exhausted when no holder is found
            for (int i = 0; i <= adapter.getItemCount(); i++) {
                Log.d("checkResult", "startToSendAll: current Pos: " + i);
                // Null is returned for rows that are not laid out as well as for the position one
                // past the end, so the scan also stops at the first row off screen.
                RecyclerView.ViewHolder holders = recyclerView.findViewHolderForAdapterPosition(i);

                if (holders == null) {
                    Toast.makeText(this, "Completed", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (holders.itemView.isEnabled()) {
                    // Simulates a tap on the row's item view, then stops; only one row is started
                    // per press.
                    holders.itemView.performClick();
                    break;
                }
            }
        } else {
            Intent intent = new Intent(this, RemoveAdsActivity.class);
            intent.putExtra("showWarning", true);
            intent.putExtra("title", "Upgrade");
            startActivity(intent);
        }
    }

    /**
     * The field userInfo supplies the credentials, and the method name comes from the saved
     * config.
     */
    public final void sendEngageRequest(Map<String, String> request) {
        showLoading();
        request.put(AppConstants.Params.USER_ID, userInfo.user_id);
        request.put(ApiConstants.Keys.AUTH, userInfo.user_auth);
        request.put(ApiConstants.Keys.METHOD, prefManager.getConfig().engage_request);

        ApiClient.post(request,
                response -> onSendResult((ApiResponse) response),
                error -> onSendError((VolleyError) error));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribers);
        prefManager = new PrefManager(this);
        userInfo = prefManager.getUser();
        initViews();

        viewModel = new AudienceViewModel(getApplication());
        // Registered once; each posted page reaches onAudienceLoaded while the activity is
        // started.
        viewModel.getResultData().observe(this, result -> onAudienceLoaded(result));
    }

    @Override
    public void onStart() {
        super.onStart();
        titleView.setText("Loading...");
        showLoadingAnimation();
        // The first page is requested before the adapter is built; its result arrives later
        // through the observer.
        viewModel.loadAudience(0);

        adapter = new AudienceAdapter(this,new ArrayList());
        adapter.setListener(new AudienceAdapter.Listener() {
            @Override
            public void onItemClick(Audience audience) {
                SearchDialog dialog = new SearchDialog(AudienceActivity.this, audience, (search) -> {
                    AudienceActivity.this.pickVideoAndSend(search);
                }, autoplayEnabled);
                // The audience id serves as the fragment tag.
                dialog.show(getSupportFragmentManager(),String.valueOf(audience.id));
            }

            @Override
            public void onRemoveClick(Audience audience, AudienceAdapter.RemoveCallback callback) {
                confirmRemove(audience, callback);
            }
        });

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSendAllClick(View v) {
        startAutoSend();
    }
}

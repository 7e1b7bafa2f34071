/*
 * Shows a paged list of subscribers from SubscriberViewModel and lets the user pick one of their
 * own channel videos to post together with a chosen subscriber's data. onCreate binds views and
 * connects showResult to the view model's LiveData, and onStart shows the progress animation,
 * requests the page at offset 0 and installs a fresh empty adapter. The load-more button asks for
 * the next page, using the current item count as the offset. Tapping a subscriber opens
 * SubscriberDialog, whose map goes through pickVideo (coin check, then video picker) into draw,
 * which posts it; showDrawResult saves any returned coin balance.
 */
package com.solsalio.apps.activity;

import android.os.Bundle;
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
import com.solsalio.apps.ViewModel.SubscriberViewModel;
import com.solsalio.apps.helper.ChannelVideoPicker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ApiConstants;
import unnamed.ApiResponse;
import unnamed.AppConstants;
import unnamed.FreeCoinOfferDialog;
import com.leo.simplearcloader.SimpleArcDialog;
import unnamed.AppUtils;
import unnamed.PrefManager;
import unnamed.Subscriber;
import unnamed.SubscriberAdapter;
import unnamed.SubscriberDialog;
import unnamed.UserInfo;

public class SubscribersActivity extends AppCompatActivity {
    public TextView titleView;
    public Button btnLoadMore;
    public LottieAnimationView loadingView;
    public SubscriberAdapter subscriberAdapter;
    public RecyclerView recyclerView;
    public SimpleArcDialog mLoader;
    public PrefManager sharedPrefManager;
    /**
     * Cached copy of the stored user; pickVideo reloads it and showDrawResult writes coin changes
     * back through sharedPrefManager.
     */
    public UserInfo user;
    public SubscriberViewModel subscriberViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribers);
        sharedPrefManager = new PrefManager(this);
        user = sharedPrefManager.getUser();
        bindView();
        subscriberViewModel = new SubscriberViewModel (this.getApplication());
        // The observer is tied to this activity's lifecycle; showResult runs for each emitted pair
        // of message and subscriber page.
        subscriberViewModel.getResultData().observe(this, this::showResult);
    }

    @Override
    public void onStart() {
        super.onStart();
        titleView.setText("Loading...");
        showProgress();
        // onStart runs every time the screen becomes visible, so the list restarts from offset 0
        // with the new empty adapter below. showResult reads subscriberAdapter, which is assigned
        // right after this request is made.
        subscriberViewModel.loadSubscribers(0);
        subscriberAdapter = new SubscriberAdapter(this, new ArrayList<>());
        subscriberAdapter.setOnItemClickListener(this::showChooseVideoDialog);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(subscriberAdapter);
    }

    /**
     * Restores the load-more button, appends the page if there is one, and titles the screen with
     * the adapter's running total. For example, a second page of 100 after a first page of 100
     * shows "Total 200 subscribers".
     */
    private void showResult(Pair<String, List<Subscriber>> result) {
        showLodeMore();
        if (result.second != null) addSubscribers(result.second);
        titleView.setText(String.format(Locale.getDefault(),"Total %d subscribers", subscriberAdapter.getItemCount()));
        Toast.makeText(this, result.first, Toast.LENGTH_SHORT).show();
    }

    private void showChooseVideoDialog(Subscriber subscriber) {
        // The subscriber id is used as the dialog's fragment tag, and the dialog hands its data
        // map to pickVideo.
        new SubscriberDialog(this, subscriber, this::pickVideo).show(getSupportFragmentManager(), String.valueOf(subscriber.id));
    }

    public final void pickVideo(Map<String, String> data) {
        // Reloaded from preferences so that a balance saved by an earlier showDrawResult is what
        // gets checked.
        user = sharedPrefManager.getUser();
        // Not enough coins: offer free coins instead of opening the picker
        if (user.user_coin < 20) {
            promotionOffer();
            return;
        }

        ChannelVideoPicker picker = new ChannelVideoPicker(this, 0X41);
        // The callback adds the chosen video and channel ids to the same map that SubscriberDialog
        // produced, then posts it.
        picker.setOnVideoSelectedListener((MyVideo video) -> {
            data.put(AppConstants.Params.VIDEO_ID, video.videoId);
            data.put(AppConstants.Params.CHANNEL_ID, video.channelId);
            draw(data);
        });
        picker.show(getSupportFragmentManager(), "ChooseVideo");
    }

    /**
     * Adds the user id, auth token and configured request method to the map. The blocking loader
     * stays open until showDrawResult or showError dismisses it.
     */
    public final void draw(Map<String, String> data) {
        showLoader();
        data.put(AppConstants.Params.USER_ID, user.user_id);
        data.put(ApiConstants.Keys.AUTH, user.user_auth);
        data.put(ApiConstants.Keys.METHOD, sharedPrefManager.getConfig().task_request);

        ApiClient.post(data, this::showDrawResult, this::showError);
    }

    private void showDrawResult(ApiResponse response) {
        dismissLoader();
        // The stored coin balance changes only when the response carries a coin value.
        if (response.containsKey(ApiConstants.Keys.COIN)) {
            user.user_coin = AppUtils.parseInt(String.valueOf(response.get(ApiConstants.Keys.COIN)));
            sharedPrefManager.saveUser(user);
        }

        String message = String.valueOf(response.get(ApiConstants.Keys.MESSAGE));
        // A reply saying the user lacks coins opens the free-coin offer instead of a toast.
        if (message.contains("have enough coins")) {
            promotionOffer();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showError(VolleyError error) {
        dismissLoader();
        Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
        // The Volley error goes to Crashlytics, while the user sees only a generic message.
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    private void onLoadMoreClick(View v) {
        showProgress();
        // The current item count is the offset, so with 100 items loaded this requests
        // loadSubscribers(100).
        subscriberViewModel.loadSubscribers(subscriberAdapter.getItemCount());
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    public final void promotionOffer() {
        new FreeCoinOfferDialog(this).show(getSupportFragmentManager(), "free coin offer");
    }

    /**
     * This method and showProgress toggle between the load-more button and the loading animation,
     * so only one of them is visible.
     */
    public final void showLodeMore() {
        btnLoadMore.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public final void showProgress() {
        btnLoadMore.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void addSubscribers(List<Subscriber> subscribers) {
        subscriberAdapter.addItems(subscribers);
        // A page with fewer than 100 entries means there is nothing more to load
        if (subscribers.size() < 100) {
            findViewById(R.id.cardView).setVisibility(View.GONE);
        }

        // The empty-state layout is only shown when no subscribers have arrived at all, and
        // nothing in this class hides it again.
        if (subscriberAdapter.getItemCount() == 0) {
            findViewById(R.id.notFoundLayout).setVisibility(View.VISIBLE);
        }
    }

    public void showLoader() {
        // Creates a plain dialog only if createLoader has not run; the isShowing check prevents
        // showing it twice.
        if (mLoader == null) {
            mLoader = new SimpleArcDialog(this);
        }
        if (!mLoader.isShowing())
            mLoader.show();
    }

    public void dismissLoader() {
        if (mLoader != null && mLoader.isShowing())
            mLoader.dismiss();
    }

    /**
     * Builds the configured loader that bindView installs. Because it is not cancelable, back
     * cannot close it and only dismissLoader does.
     */
    public final void createLoader() {
        final ArcConfiguration arcConfiguration = new ArcConfiguration(this);
        arcConfiguration.setLoaderStyle(SimpleArcLoader.STYLE.SIMPLE_ARC);

        String message = getResources().getString(R.string.com_facebook_loading);
        arcConfiguration.setText(message);

        mLoader = new SimpleArcDialog(this);
        mLoader.setConfiguration(arcConfiguration);
        mLoader.setCancelable(false);
    }

    /**
     * Must run after setContentView, because every lookup here uses the inflated layout.
     */
    public final void bindView() {
        titleView = findViewById(R.id.titleView);
        btnLoadMore = findViewById(R.id.btnLoadMore);
        loadingView = findViewById(R.id.animation_view);

        findViewById(R.id.imgBack).setOnClickListener(this::onBackClick);
        recyclerView = findViewById(R.id.recyclerView);
        btnLoadMore.setOnClickListener(this::onLoadMoreClick);
        createLoader();
    }
}

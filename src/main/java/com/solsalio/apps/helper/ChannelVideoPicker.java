/*
 * Shows a bottom sheet that lists the user's channel videos and hands the one the user picks to a
 * listener. The list comes either from a JSON copy saved in preferences, used while it is no more
 * than 168 whole hours old, or from a live scrape. For a scrape, a hidden WebView loads the
 * channel's mobile page. Each finished page gets an injected script and a delayed call to the
 * page's loadMoreVideos, and the page answers through onVideosList. That JSON is parsed, saved
 * with a timestamp and shown through setVideoItems. The loading flag and the adapter are shared
 * between the scroll, tab, sync and JavaScript paths.
 */
package com.solsalio.apps.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsalio.app.R;
import com.solsalio.apps.Bean.MyVideo;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.UserInfo;
import unnamed.ChannelVideoAdapter;
import unnamed.Constants;
import unnamed.EndlessScrollListener;
import unnamed.PrefManager;

public class ChannelVideoPicker extends BottomSheetDialogFragment {
    /**
     * Null means the next non-empty list builds a fresh adapter. setVideoItems also reads its item
     * count to decide whether a delivery adds anything.
     */
    public ChannelVideoAdapter adapter = null;
    public Activity hostActivity;
    public int itemLayoutId;
    public WebView webView;
    public RecyclerView recyclerView;
    public VideoSelectListener onVideoSelectedListener;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    public PrefManager preferences;
    public ImageView syncButton;
    public ImageView closeButton;
    /**
     * True from loadMoreVideos until setVideoItems runs. While it is set, scrolling does not start
     * another fetch.
     */
    public boolean loading = false;
    /**
     * Last URL requested or navigated to. onPageFinished checks this field, not the page's own
     * URL, before injecting the script.
     */
    public String url = null;
    public TabLayout tabLayout;
    /**
     * 0 loads the channel's videos tab and 1 its shorts tab; loadMoreVideos also passes it to the
     * page.
     */
    public int tabPosition = 0;
    /**
     * Stays true for a fragment built by the no-argument constructor, so a recreated sheet always
     * scrapes.
     */
    public boolean shouldUpdate = true;
    public boolean autoPlay = false;
    public final Map headers = new HashMap<String, String>();

    /**
     * The framework uses this to recreate the fragment. onCreateView takes the host and
     * preferences from the attached activity; the other fields keep their defaults.
     */
    public ChannelVideoPicker() {

    }

    /**
     * toHours truncates. A list saved 200 hours ago gives 200 > 168, so it is stale. One saved
     * 168h59m ago gives 168, so the copy is reused. With no saved time the default 0 makes the age
     * run from the epoch, so it is always stale.
     */
    public ChannelVideoPicker(Activity hostActivity, int itemLayoutId) {
        this.hostActivity = hostActivity;
        this.itemLayoutId = itemLayoutId;

        preferences = new PrefManager(hostActivity);
        long milliSeconds = preferences.getLong("_channel_video_last_updated", 0L);
        long diff = System.currentTimeMillis() - milliSeconds;
        long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
        shouldUpdate = diffHours > 24 * 7;
        autoPlay = false;


        Log.d("checkResult", "ChannelVideoPicker: shouldUpdateVideoList: " + shouldUpdate);
    }


    /**
     * Same staleness rule as the other constructor. autoPlay makes setVideoItems pick a random
     * video by itself.
     */
    public ChannelVideoPicker(Activity hostActivity, boolean autoPlay) {
        this.hostActivity = hostActivity;
        this.itemLayoutId = 65;

        preferences = new PrefManager(hostActivity);
        long milliSeconds = preferences.getLong("_channel_video_last_updated", 0L);
        long diff = System.currentTimeMillis() - milliSeconds;
        long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
        shouldUpdate = diffHours > 24 * 7;
        this.autoPlay = autoPlay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the framework has used the no-argument constructor, so the host and
        // preferences come from the attached activity here.
        if (hostActivity == null) {
            hostActivity = requireActivity();
            preferences = new PrefManager(hostActivity);
        }
        // Inflate the layout containing the WebView
        View view = inflater.inflate(R.layout.channel_video_picker, container, false);
        webView = view.findViewById(R.id.webView);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d("checkResult", "onTabSelected: " + tabLayout.getSelectedTabPosition());
                // A tab selection that matches the current position does nothing. Only a real
                // change clears the list and reloads the page for the new tab.
                if (tabPosition != tabLayout.getSelectedTabPosition()) {
                    tabPosition = tabLayout.getSelectedTabPosition();
                    if (adapter != null) {
                        adapter.clearItems();
                    }
                    loadChannelUrl();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initWebView();

        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);
        syncButton = view.findViewById(R.id.sync_videos);
        closeButton = view.findViewById(R.id.btn_close);

        syncButton.setOnClickListener(this::onSyncClicked);
        closeButton.setOnClickListener(this::onCloseClicked);


        layoutManager = new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Scroll paging runs only in scrape mode. A list shown from the saved copy is
                // never extended by scrolling.
                if (!shouldUpdate) return;
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // With 20 rows and row 18 as the last one visible, 20 <= 18 + 2 holds and a fetch
                // starts. The loading flag blocks a second one until results arrive.
                if (!loading && totalItemCount <= lastVisibleItem + 2) {
                    loadMoreVideos();
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scrape mode reloads the page. Otherwise the saved JSON is used, and a saved "[]" parses
        // to an empty list, which falls back to a reload.
        if (shouldUpdate) loadChannelUrl();
        else {
            String data = preferences.getString("_channel_video_lists", "[]");
            Type listType = new TypeToken<List<MyVideo>>() {
            }.getType();
            List<MyVideo> arrayList = new Gson().fromJson(data, listType);
            if (arrayList.size() > 0) {
                setVideoItems(arrayList);
            } else {
                loadChannelUrl();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The page and its timers stop with the sheet.
        webView.destroy();
        super.onDestroyView();
    }

    private void onSyncClicked(View view) {
        syncButton.setVisibility(View.GONE);
        adapter.clearItems();
        loadChannelUrl();
    }

    private void onCloseClicked(View view) {
        // Drops the adapter so a late delivery from the page cannot pass the already-loaded check
        // against it.
        adapter = null;
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        adapter = null;
    }

    public final void loadChannelUrl() {
        UserInfo channelInfo = preferences.getUser();
        url = String.format("https://m.youtube.com/channel/%s/videos", channelInfo.channel_id);
        if (channelInfo.channel_id.contains("@")) {
            url = url.replace("/channel", "");
        }
        if (tabPosition == 1) {
            url = url.replace("videos", "shorts");
        }
        // Only starts the navigation; results arrive later via onPageFinished and onVideosList.
        webView.loadUrl(url);
    }

    public final void initWebView() {
        // The String overload of shouldOverrideUrlLoading sends this header with every navigation
        // it takes over.
        headers.put("X-Requested-With", "ExchangeApp");

        WebView.setWebContentsDebuggingEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Page scripts reach onVideosList and sendData through this name.
        webView.addJavascriptInterface(new JavaScriptInterface(), "JSInterface");

        webView.setWebViewClient(new PickerWebViewClient());
        webView.setWebChromeClient(new PickerWebChromeClient());
    }

    public final void loadMoreVideos() {
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        syncButton.setVisibility(View.GONE);
        // Called with tabPosition 1, this runs "loadMoreVideos(1)" in the page after 1500 ms. The
        // page function is expected to report back through JSInterface.onVideosList.
        webView.loadUrl("javascript:setTimeout(function(){loadMoreVideos(" + tabPosition + ");}, 1500);");
    }

    private void onVideoItemClicked(MyVideo video, View view) {
        if (video == null) return;
        if (onVideoSelectedListener != null) {
            onVideoSelectedListener.onVideoSelected(video);
        }
        // Cleared before dismissing, so no later delivery reuses the old adapter.
        adapter = null;
        dismissAllowingStateLoss();
    }

    public final void setVideoItems(List<MyVideo> arrayList) {
        loading = false;
        progressBar.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        syncButton.setVisibility(View.VISIBLE);
        // already loaded! An empty list only ends the fetch and keeps what is shown.
        if (adapter != null && (arrayList.isEmpty() || adapter.getItemCount() == arrayList.size())) {
            Log.d("checkResult", "setVideoItems: all video is loaded!");
            return;
        }

        adapter = new ChannelVideoAdapter(hostActivity, arrayList, itemLayoutId);
        adapter.setOnItemClickListener(this::onVideoItemClicked);
        recyclerView.setAdapter(adapter);
        if (autoPlay && arrayList.size() > 0) {
            // Every caller runs on the main thread, so the Handler posts there. The 800 ms delay
            // lets the new adapter bind rows first.
            Handler handler = new Handler();
            handler.postDelayed(() -> clickRandomVideo(arrayList), 800L);
        }
    }

    private boolean isChannelPage(String pageUrl) {
        if (pageUrl == null) return false;
        Uri uri = Uri.parse(pageUrl);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("youtube.com") || host.endsWith(".youtube.com");
    }

    private void clickRandomVideo(List<MyVideo> arrayList) {
        Random rand = new Random();
        // nextInt needs a positive bound; setVideoItems schedules this only for a non-empty list.
        int randomIndex = rand.nextInt(arrayList.size());
        // Only bound rows have a holder. An off-screen index picks its video without a click.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(randomIndex);
        if (viewHolder != null) {
            viewHolder.itemView.performClick();
        } else {
            onVideoItemClicked(arrayList.get(randomIndex), null);
        }
    }


    public class PickerWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The extraction script is injected only for URLs containing "youtube".
            // loadMoreVideos still runs after every finished page.
            if (ChannelVideoPicker.this.url.contains("youtube")) {
                ChannelVideoPicker.this.webView.loadUrl(String.format(Constants.VIDEO_SCRIPT_FORMAT, preferences.getConfig().yt_video));
            }
            loadMoreVideos();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the target and reloads it with the extra header. Returning true stops the
            // WebView's own load, so the page is not fetched twice.
            ChannelVideoPicker.this.url = url;
            Log.d("checkResult", "shouldOverrideUrlLoading: " + ChannelVideoPicker.this.url);

            view.loadUrl(ChannelVideoPicker.this.url, headers);

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            ChannelVideoPicker.this.url = request.getUrl().toString();
            Log.d("checkResult", "shouldOverrideUrlLoading: " + ChannelVideoPicker.this.url);

            // The base version forwards to the String overload above, so these navigations also
            // get the header.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    public class PickerWebChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                // Falls back to the bundled poster both when the platform has none and when asking
                // for one throws.
                if (super.getDefaultVideoPoster() == null) {
                    return BitmapFactory.decodeResource(ChannelVideoPicker.this.hostActivity.getResources(), R.drawable.default_video_poster);
                }
                return super.getDefaultVideoPoster();
            } catch (Exception e) {
                return BitmapFactory.decodeResource(ChannelVideoPicker.this.hostActivity.getResources(), R.drawable.default_video_poster);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Only warnings and errors from the injected script are reported, each as an exception
            // carrying the script line number and message. Plain log output is ignored.
            if (consoleMessage.sourceId().contains(Constants.SCRIPT_SOURCE_NAME) && !consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.LOG)) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(consoleMessage.lineNumber() + " => " + consoleMessage.message()));
                Log.d("checkResult", "onConsoleMessage: " + consoleMessage.lineNumber() + " => " + consoleMessage.message());
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

    public class JavaScriptInterface {
        private void saveAndShowVideos(String json) {
            try {
                Type listType = new TypeToken<List<MyVideo>>() {
                }.getType();
                List<MyVideo> arrayList = new Gson().fromJson(json, listType);
                // Saved only once it parses to a list, so the saved copy always reads back.
                if (arrayList == null) return;
                // An empty but valid list is saved too, with a fresh timestamp. The next open then
                // falls back to a reload through the empty-cache branch of onViewCreated.
                preferences.putString("_channel_video_lists", json);
                preferences.putLong("_channel_video_last_updated", System.currentTimeMillis());
                // A non-empty list clears loading inside setVideoItems, so the empty-list call
                // after this does not run.
                if (arrayList.size() > 0) {
                    setVideoItems(arrayList);
                }
            } catch (Exception e) {
                Log.d("checkResult", "onVideosList: " + e.getMessage());
            }
        }

        @JavascriptInterface
        public void onVideosList(String json) {
            Log.d("checkResult", "onVideosList: done!");
            // JavascriptInterface methods run on a WebView background thread, so views and fields
            // are touched only after this hop to the UI thread.
            ChannelVideoPicker.this.hostActivity.runOnUiThread(() -> {
                // JSON is accepted only while the WebView itself sits on an https YouTube host,
                // whatever url the fragment last recorded.
                if (webView != null && isChannelPage(webView.getUrl())) {
                    saveAndShowVideos(json);
                }
                // A delivery that shows nothing (empty, unreadable or refused) still ends the fetch.
                if (loading) setVideoItems(new ArrayList<>());
            });

        }

        @JavascriptInterface
        public void sendData(String json) {
            // Only logs what the page sends; it drives no state.
            Log.d("checkResult", "sendData: " + json);
        }

    }

    /**
     * The listener is called at most once per pick, just before the sheet dismisses itself.
     */
    public void setOnVideoSelectedListener(VideoSelectListener eventListener) {
        this.onVideoSelectedListener = eventListener;
    }


    public interface VideoSelectListener {
        void onVideoSelected(MyVideo item);
    }
}

/*
 * Exercises ChannelVideoPicker, a dialog that loads a channel's video page in a WebView and gets
 * the list back through a JavaScript bridge named JSInterface. Robolectric runs no page script, so
 * finishPage() and deliver() play the WebView's and the page's parts by hand. The saved
 * _channel_video_lists preference, the adapter count and the progress bar then show what the
 * picker did with each delivery.
 */
package com.solsalio.apps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.Bean.MyVideo;
import com.solsalio.apps.activity.FreeCoinsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoPickerTest extends AppTestBase {

    private static final String TWO_VIDEOS = "[{\"videoId\":\"abcdefghijk\",\"channelId\":\"UCdemoCreatorChannel01\",\"title\":\"One\"},"
            + "{\"videoId\":\"bcdefghijkl\",\"channelId\":\"UCdemoCreatorChannel01\",\"title\":\"Two\"}]";

    /**
     * The picker's host activity; open() builds a fresh one for each test.
     */
    private ActivityController<FreeCoinsActivity> host;

    private ChannelVideoPicker open(ChannelVideoPicker picker) {
        picker.show(host.get().getSupportFragmentManager(), "ChooseVideo");
        return shown(host.get(), ChannelVideoPicker.class);
    }

    private ChannelVideoPicker open() {
        host = Robolectric.buildActivity(FreeCoinsActivity.class).setup();
        return open(new ChannelVideoPicker(host.get(), 0x41));
    }

    /** What the WebView does when the page has loaded: the picker asks its script for the videos. */
    private static void finishPage(ChannelVideoPicker picker) {
        shadowOf(picker.webView).getWebViewClient().onPageFinished(picker.webView, picker.url);
        assertEquals(View.VISIBLE, picker.progressBar.getVisibility());
    }

    /** What the page does: its script hands the list to the bridge while the WebView shows the page. */
    private static void deliver(ChannelVideoPicker picker, String page, String json) {
        // Robolectric's WebView reports the last javascript: address as its page; a device keeps the page's
        picker.webView.loadUrl(page);
        ((ChannelVideoPicker.JavaScriptInterface) shadowOf(picker.webView).getJavascriptInterface("JSInterface")).onVideosList(json);
        waitFor("the bridge", () -> true);
    }

    @Test
    public void loadsTheChannelPageAndTakesItsVideos() {
        signIn("1");
        ChannelVideoPicker picker = open();
        // User 1's channel id builds the mobile channel videos address.
        assertEquals("https://m.youtube.com/channel/UCdemoCreatorChannel01/videos", picker.url);

        deliver(picker, picker.url, TWO_VIDEOS);
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());
        assertEquals(TWO_VIDEOS, prefs().getString("_channel_video_lists", null));
        // After a non-empty list the picker asks the page's script for more with
        // loadMoreVideos(0).
        assertTrue(shadowOf(picker.webView).getLastLoadedUrl().contains("loadMoreVideos(0)"));

        // An empty list is saved and ends the fetch, but the shown list stays
        finishPage(picker);
        deliver(picker, picker.url, "[]");
        assertEquals("[]", prefs().getString("_channel_video_lists", null));
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.progressBar.getVisibility());

        List<MyVideo> picked = new ArrayList<>();
        picker.setOnVideoSelectedListener(picked::add);
        clickRow(picker.recyclerView, 1);
        assertEquals("bcdefghijkl", picked.get(0).videoId);
        // Picking dismisses the dialog; isAdded() turns false once the fragment manager has
        // removed it.
        waitFor("the dismissal", () -> !picker.isAdded());
    }

    @Test
    public void shortsTabOfAHandleLoadsTheShortsPage() {
        signIn("2");
        ChannelVideoPicker picker = open();
        // User 2 has a handle, so the addresses use @handle instead of /channel/id.
        assertEquals("https://m.youtube.com/@autoplayer/videos", picker.url);
        picker.tabLayout.getTabAt(1).select();
        assertEquals("https://m.youtube.com/@autoplayer/shorts", shadowOf(picker.webView).getLastLoadedUrl());
    }

    @Test
    public void refusedOrUnreadableListsAreNotSavedAndEndTheFetch() {
        signIn("1");
        ChannelVideoPicker picker = open();
        finishPage(picker);
        // Only the scheme differs from picker.url, and the list is still dropped, while the fetch
        // still ends.
        deliver(picker, "http://m.youtube.com/channel/UCdemoCreatorChannel01/videos", TWO_VIDEOS);
        assertFalse(prefs().getString("_channel_video_lists", "").contains("abcdefghijk"));
        assertEquals(View.GONE, picker.progressBar.getVisibility());

        finishPage(picker);
        // "null" gives no list: nothing is saved, and the close button is offered.
        deliver(picker, picker.url, "null");
        assertNull(prefs().getString("_channel_video_lists", null));
        assertEquals(View.VISIBLE, picker.closeButton.getVisibility());
    }

    @Test
    public void autoPlayPicksFromAnywhereInALongList() {
        signIn("1");
        host = Robolectric.buildActivity(FreeCoinsActivity.class).setup();
        ChannelVideoPicker picker = new ChannelVideoPicker(host.get(), true);
        List<MyVideo> picked = new ArrayList<>();
        // The listener is set before open(), so a pick made as the list arrives is caught.
        picker.setOnVideoSelectedListener(picked::add);
        open(picker);
        StringBuilder videos = new StringBuilder("[");
        for (int i = 0; i < 200; i++) {
            // Ids run from video1000 to video1199 and titles from V0 to V199; only the first entry
            // has no leading comma, which keeps the JSON array valid.
            videos.append(i == 0 ? "" : ",").append("{\"videoId\":\"video").append(1000 + i).append("\",\"title\":\"V").append(i).append("\"}");
        }
        deliver(picker, picker.url, videos.append("]").toString());
        waitFor("the pick", () -> !picked.isEmpty());
    }

    @Test
    public void recreatedPickerLoadsTheChannel() {
        signIn("1");
        open();
        host.recreate();
        ChannelVideoPicker picker = shown(host.get(), ChannelVideoPicker.class);
        // After recreation, the restored picker is expected to have rebuilt the same channel
        // address.
        assertEquals("https://m.youtube.com/channel/UCdemoCreatorChannel01/videos", picker.url);
    }

    @Test
    public void freshSavedListIsShownWithoutThePage() {
        signIn("1");
        cacheVideos();
        ChannelVideoPicker picker = open();
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());
        // With a fresh cached list no page is loaded, so no address is ever set.
        assertTrue(picker.url == null);
    }
}

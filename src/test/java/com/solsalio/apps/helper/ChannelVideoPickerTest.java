package com.solsalio.apps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solsalio.apps.AppTestBase;
import com.solsalio.apps.Bean.MyVideo;
import com.solsalio.apps.activity.FreeCoinsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoPickerTest extends AppTestBase {

    private static final String TWO_VIDEOS = "[{\"videoId\":\"abcdefghijk\",\"channelId\":\"UCdemoCreatorChannel01\",\"title\":\"One\"},"
            + "{\"videoId\":\"bcdefghijkl\",\"channelId\":\"UCdemoCreatorChannel01\",\"title\":\"Two\"}]";

    private FreeCoinsActivity host;

    private ChannelVideoPicker open() {
        host = start(FreeCoinsActivity.class);
        ChannelVideoPicker picker = new ChannelVideoPicker(host, 0x41);
        picker.show(host.getSupportFragmentManager(), "ChooseVideo");
        return shown(host, ChannelVideoPicker.class);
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
        assertEquals("https://m.youtube.com/channel/UCdemoCreatorChannel01/videos", picker.url);

        deliver(picker, picker.url, TWO_VIDEOS);
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());
        assertEquals(TWO_VIDEOS, prefs().getString("_channel_video_lists", null));
        assertTrue(shadowOf(picker.webView).getLastLoadedUrl().contains("loadMoreVideos(0)"));

        // An empty list is saved, but the shown list stays
        deliver(picker, picker.url, "[]");
        assertEquals("[]", prefs().getString("_channel_video_lists", null));
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());

        List<MyVideo> picked = new ArrayList<>();
        picker.setOnVideoSelectedListener(picked::add);
        clickRow(picker.recyclerView, 1);
        assertEquals("bcdefghijkl", picked.get(0).videoId);
        waitFor("the dismissal", () -> !picker.isAdded());
    }

    @Test
    public void shortsTabOfAHandleLoadsTheShortsPage() {
        signIn("2");
        ChannelVideoPicker picker = open();
        assertEquals("https://m.youtube.com/@autoplayer/videos", picker.url);
        picker.tabLayout.getTabAt(1).select();
        assertEquals("https://m.youtube.com/@autoplayer/shorts", shadowOf(picker.webView).getLastLoadedUrl());
    }

    @Test
    public void ignoresListsFromOtherPages() {
        signIn("1");
        ChannelVideoPicker picker = open();
        deliver(picker, "http://m.youtube.com/channel/UCdemoCreatorChannel01/videos", TWO_VIDEOS);
        assertFalse(prefs().getString("_channel_video_lists", "").contains("abcdefghijk"));
    }

    @Test
    public void freshSavedListIsShownWithoutThePage() {
        signIn("1");
        cacheVideos();
        ChannelVideoPicker picker = open();
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());
        assertTrue(picker.url == null);
    }
}

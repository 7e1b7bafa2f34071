package com.solsalio.apps.Bean;

/** One video of the user's channel, as the channel page's script reports it. */
public class MyVideo {
    /**
     * The 11-character id that the page script matched in a link.
     */
    public String videoId;
    public String channelId;
    public String title;
}

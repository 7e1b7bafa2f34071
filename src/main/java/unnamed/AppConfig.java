package unnamed;

/**
 * Settings the screens read: the method names the server serves for lists and sends, and the
 * script that reads a channel's video page.
 */
public class AppConfig {
    /**
     * PrefManager.getConfig returns a new instance each call, so screens always see these
     * defaults.
     */
    public String list_audience = "list_audience";
    public String list_subscriber = "list_subscriber";
    public String remove_audience = "remove_audience";
    public String engage_request = "engage_request";
    public String request_complete = "request_complete";
    /**
     * The yt_video script below only defines loadMoreVideos. Each call scrolls to the end and
     * lists each id once. The channel is the path part after /channel/, or else the first part.
     */
    public String task_request = "task_request";
    /**
     * Hands the page's video links, as JSON of MyVideo, to JSInterface.onVideosList; tab 1 reads
     * shorts links.
     */
    public String yt_video = "window.loadMoreVideos = function(tab) {"
            + " window.scrollTo(0, document.body.scrollHeight);"
            + " var channel = (location.pathname.split('/')[1] === 'channel') ? location.pathname.split('/')[2] : location.pathname.split('/')[1];"
            + " var pattern = tab == 1 ? /\\/shorts\\/([\\w-]{11})/ : /[?&]v=([\\w-]{11})/;"
            + " var seen = {}, list = [];"
            + " document.querySelectorAll('a[href]').forEach(function(a) {"
            + "  var m = a.href.match(pattern);"
            + "  if (m && !seen[m[1]]) { seen[m[1]] = true;"
            + "   list.push({videoId: m[1], channelId: channel, title: (a.title || a.textContent || '').trim()}); }"
            + " });"
            + " JSInterface.onVideosList(JSON.stringify(list));"
            + "};";
}

package unnamed;

/**
 * The script fills VIDEO_SCRIPT_FORMAT's %s as an argument, so % signs inside it need no escaping.
 */
public final class Constants {
    /** Tags the injected page script, so its console messages can be told from the page's. */
    public static final String SCRIPT_SOURCE_NAME = "channel_videos.js";
    /** A javascript: address that runs the script given as its one argument, under that name. */
    public static final String VIDEO_SCRIPT_FORMAT = "javascript:%s\n//# sourceURL=" + SCRIPT_SOURCE_NAME;

    private Constants() {
    }
}

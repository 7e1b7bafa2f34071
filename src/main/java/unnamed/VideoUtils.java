/*
 * Builds the medium-quality YouTube thumbnail address for a video id.
 */
package unnamed;

public final class VideoUtils {

    private VideoUtils() {
    }

    public static String thumbnailUrl(String videoId) {
        return "https://img.youtube.com/vi/" + videoId + "/mqdefault.jpg";
    }
}

// Stand-in for the IronSource ads SDK, which is not served here: ads are not rebuilt. Banners
// are plain views; every load reports "no fill" to the banner's listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;

public final class IronSource {

    public enum AD_UNIT { BANNER }

    private static String userId;

    private IronSource() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Only logs here; the real SDK initializes itself for the given ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d("IronSource", "init " + appKey + " for user " + userId);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.getLevelPlayBannerListener() != null) {
            banner.getLevelPlayBannerListener().onAdLoadFailed(new IronSourceError("No fill"));
        }
    }

    /** A destroyed banner no longer shows: it leaves the layout that held it. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}

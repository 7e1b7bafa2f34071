// Stand-in for the IronSource ads SDK (see IronSource.java): an empty banner view.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    private LevelPlayBannerListener listener;

    /**
     * Ignores size, unlike the SDK's banner, which keeps it.
     */
    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    public LevelPlayBannerListener getLevelPlayBannerListener() {
        return listener;
    }
}

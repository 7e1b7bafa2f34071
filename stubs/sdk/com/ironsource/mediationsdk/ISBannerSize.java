// Stand-in for the IronSource ads SDK (see IronSource.java): banner sizes.
package com.ironsource.mediationsdk;

public final class ISBannerSize {

    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}

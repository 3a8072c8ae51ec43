// Stand-in for the ads library: shows no ads and keeps the banner presenter that init was handed.
package com.staticads.lib;

import android.content.Context;

import java.util.List;

public class StaticAds {
    private static BuyProBannerPresenter buyProBannerPresenter;

    public static void init(List<String> bannerPlaces, List<String> interstitialPlaces,
                            BuyProBannerPresenter presenter, Context context) {
        buyProBannerPresenter = presenter;
    }

    public static BuyProBannerPresenter getBuyProBannerPresenter() {
        return buyProBannerPresenter;
    }
}

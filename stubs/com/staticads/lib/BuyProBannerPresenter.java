// Stand-in for the ads library's presenter of the app's own "Buy Pro" banner.
package com.staticads.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface BuyProBannerPresenter {
    View createBannerView(ViewGroup parent);

    void onBannerClick(Activity activity);

    boolean canShowBanner();
}

// Stand-in for the Google Mobile Ads SDK's banner: an empty view that never fills an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Requests no ad here, unlike the SDK, so the view stays empty.
     */
    public void loadAd(AdRequest adRequest) {
    }
}

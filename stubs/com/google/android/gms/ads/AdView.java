/*
 * Stand-in for AdMob's banner view, an ad service that is not rebuilt here: it takes the unit id,
 * size and request that the app gives it and shows no ad, so it takes no room on the screen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves. It fetches
 * nothing: once loaded it shows a plain grey box of its AdSize.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // Ignores the request and loads nothing, where the SDK's AdView fetches an ad.
        setBackgroundColor(Color.LTGRAY);
        requestLayout();
    }

    /** The placeholder runs no web content or background work, so pausing has nothing to stop. */
    public void pause() {
    }

    public void resume() {
    }

    /** Nothing to release: the placeholder holds only its colour and size. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density));
    }
}

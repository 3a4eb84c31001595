// Stand-in for the ad service's banner AdView: once loaded it shows a plain grey bar of its size.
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

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * When the ad unit id or the size is missing, this stub silently skips the load, unlike the
     * real AdView, which throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId != null && adSize != null) {
            setBackgroundColor(Color.LTGRAY);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                    resolveSize((int) (adSize.height * density), heightMeasureSpec));
        }
    }
}

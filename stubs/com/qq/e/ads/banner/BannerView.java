// Stand-in for the ad SDK's banner, an ad service that is not rebuilt here: no network, no refresh;
// a received banner is a plain yellow bar with a word on it.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends TextView {
    private final String appId;
    private final String posId;
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main looper; a destroyed banner does not answer. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = AdError.check(appId, posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            setText("Banner ad");
            setTextColor(Color.BLACK);
            setBackgroundColor(Color.YELLOW);
            listener.onADReceiv();
        });
    }

    public void destroy() {
        listener = null;
    }
}

// Stand-in for the ad SDK's interstitial, an ad service that is not rebuilt here: no network;
// show() puts up a plain dialog with a word on it.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Activity activity;
    private final String appId;
    private final String posId;
    private AbstractInterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    /** Answers the listener on the main looper; a destroyed interstitial does not answer. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = AdError.check(appId, posId);
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
            }
        });
    }

    public void show() {
        TextView text = new TextView(activity);
        text.setText("Interstitial ad");
        dialog = new Dialog(activity);
        dialog.setContentView(text);
        dialog.show();
        Log.i("InterstitialAD", "shown");
    }

    public void closePopupWindow() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        closePopupWindow();
        listener = null;
    }
}

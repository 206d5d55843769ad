// Stand-in for the ad SDK's error, an ad service that is not rebuilt here: a code and a message.
package com.qq.e.comm.util;

import android.text.TextUtils;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Why a request with these ids gets no ad, or null when both are given. */
    public static AdError check(String appId, String posId) {
        if (TextUtils.isEmpty(appId)) {
            return new AdError(4001, "appId is empty");
        }
        return TextUtils.isEmpty(posId) ? new AdError(4002, "posId is empty") : null;
    }
}

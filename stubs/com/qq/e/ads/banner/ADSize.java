// Stand-in for the ad SDK's banner size, an ad service that is not rebuilt here.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}

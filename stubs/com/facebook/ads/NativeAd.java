package com.facebook.ads;

/**
 * Stand-in for the Audience Network native ad: never filled, so there is only destroy.
 */
public class NativeAd {

    public void destroy() {
    }
}

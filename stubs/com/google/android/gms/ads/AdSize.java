/*
 * Stand-in for AdMob's banner sizes (see AdView in this folder).
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}

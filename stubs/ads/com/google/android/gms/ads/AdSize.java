// Stand-in for the ads SDK's AdSize (no ad service exists here).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}

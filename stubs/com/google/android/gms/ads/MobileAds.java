// Stand-in for the ad service's MobileAds (Google Mobile Ads is not rebuilt here): it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

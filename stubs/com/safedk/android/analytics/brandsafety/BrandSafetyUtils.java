// Stand-in for SafeDK's brand-safety reporting (an ad service): no ad network runs here, so a click is not reported.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
    }
}

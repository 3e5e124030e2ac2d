// Stand-in for AnyThink's interstitial ad (an ad service): no ad network runs here, so a placement's
// valid caches are what the host put into validCaches.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ATInterstitial {
    public static final Map<String, List<ATAdInfo>> validCaches = new ConcurrentHashMap<>();

    private final String placementId;

    /**
     * This stub ignores the context; AnyThink's class loads its ads with it.
     */
    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** The placement's cached ads, or null where it has none. */
    public List<ATAdInfo> checkValidAdCaches() {
        return validCaches.get(placementId);
    }
}

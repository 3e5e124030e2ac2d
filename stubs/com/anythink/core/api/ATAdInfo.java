// Stand-in for AnyThink's description of a cached ad (an ad service): the host fills the fields.
package com.anythink.core.api;

public class ATAdInfo {
    public String topOnPlacementId;
    public String country;
    public String currency;
    public String topOnAdFormat;
    public String showId;
    public int isHeaderBiddingAdsource;
    public double publisherRevenue;
    public int networkFirmId;
    public String networkPlacementId;
    public String adNetworkType;
    public String adsourceId;
    public int adsourceIndex;
    public double ecpm;
    public String ecpmPrecision;
    public int ecpmLevel;
    public int segmentId;
    public String scenarioId;
    public String scenarioRewardName;
    public int scenarioRewardNumber;
    public String channel;
    public String subChannel;
    public String customRule;

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTopOnAdFormat() {
        return topOnAdFormat;
    }

    public String getShowId() {
        return showId;
    }

    public int isHeaderBiddingAdsource() {
        return isHeaderBiddingAdsource;
    }

    public double getPublisherRevenue() {
        return publisherRevenue;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String getAdNetworkType() {
        return adNetworkType;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public int getAdsourceIndex() {
        return adsourceIndex;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getEcpmPrecision() {
        return ecpmPrecision;
    }

    public int getEcpmLevel() {
        return ecpmLevel;
    }

    public int getSegmentId() {
        return segmentId;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getScenarioRewardName() {
        return scenarioRewardName;
    }

    public int getScenarioRewardNumber() {
        return scenarioRewardNumber;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getCustomRule() {
        return customRule;
    }
}

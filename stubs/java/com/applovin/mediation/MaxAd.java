/*
 * Stand-in for AppLovin MAX (an ad service, not served by the registry): a shown ad. It carries
 * the ad unit id and the format; the network fields name the stand-in.
 */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String format;

    public MaxAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getPlacement() { return null; }
    /**
     * Always zero, unlike AppLovin's real impression revenue.
     */
    public double getRevenue() { return 0.0; }
    public String getCreativeId() { return null; }
    public String getNetworkName() { return "AppLovin stand-in"; }
    public String getNetworkPlacement() { return adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public String getFormat() { return format; }
    public String getWaterfall() { return null; }
    public String getRevenuePrecision() { return "undefined"; }
}

/* Stand-in for AppLovin MAX (an ad service): hears the revenue of a shown ad. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}

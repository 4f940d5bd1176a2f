/* Stand-in for AppLovin MAX (an ad service): why an ad failed to load or show. */
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    @Override
    public String toString() { return "MaxError: " + message; }
}

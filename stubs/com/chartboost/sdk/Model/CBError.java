package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's CBError: only the two nested error types the delegate
 * signatures name. They have no values, since the stand-in never reports an error.
 */
public final class CBError {

    private CBError() {
    }

    public enum CBImpressionError {
    }

    public enum CBClickError {
    }
}

package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's AdColonyReward: never created, since no ad is ever shown. */
public final class AdColonyReward {

    AdColonyReward() {
    }
}

package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's AdColonyRewardListener (never called by the stand-in). */
public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}

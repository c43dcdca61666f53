package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's AdColonyZone: never created, since nothing calls back. */
public final class AdColonyZone {

    AdColonyZone() {
    }
}

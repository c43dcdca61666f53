package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api: a plain marker naming an API a client can add. */
public class Api {
}

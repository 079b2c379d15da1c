package com.amap.api.services.geocoder;

/** Stand-in for AMap's GeocodeResult (written from the app's calls): the app only receives it in a listener it leaves empty. */
public class GeocodeResult {
}

package com.amap.api.maps;

/** Stand-in for AMap's MapsInitializer (written from the app's calls): where offline map data is kept. */
public class MapsInitializer {
    public static String sdcardDir = "";
}

package com.amap.api.services.core;

/**
 * Part of the AMap stand-in (not an AMap class): the small city table that the stand-in geocoder and
 * offline-map manager share in place of AMap's servers.
 */
public final class StandInCities {
    /** name, province, city code, centre latitude, centre longitude, offline map size in bytes */
    public static final Object[][] CITIES = {
            {"北京市", "北京市", "010", 39.9042, 116.4074, 96_400_000L},
            {"上海市", "上海市", "021", 31.2304, 121.4737, 88_100_000L},
            {"广州市", "广东省", "020", 23.1291, 113.2644, 71_300_000L},
            {"深圳市", "广东省", "0755", 22.5431, 114.0579, 64_800_000L},
            {"杭州市", "浙江省", "0571", 30.2741, 120.1551, 59_200_000L},
            {"大连市", "辽宁省", "0411", 38.9140, 121.6147, 42_500_000L},
            {"成都市", "四川省", "028", 30.5728, 104.0668, 57_900_000L},
            {"武汉市", "湖北省", "027", 30.5928, 114.3055, 55_600_000L},
    };
    /** A point farther than this from every centre lies in no listed city. */
    private static final double MAX_KM = 120;

    /** The row of the listed city nearest to the point, or null when none is within MAX_KM. */
    public static Object[] nearest(double lat, double lng) {
        Object[] best = null;
        double bestKm = MAX_KM;
        for (Object[] c : CITIES) {
            double km = distanceKm(lat, lng, (Double) c[3], (Double) c[4]);
            if (km <= bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private StandInCities() {
    }
}

/*
 * Computes the straight-line distance in metres between two longitude/latitude pairs given in
 * degrees. It maps each point onto the unit sphere and measures the chord between them. It then
 * turns that chord into a great-circle arc length.
 */
package com.solderia.newfresh.utils;

public class AMapLngLatUtils {
    /**
     * @Description:计算两点直线距离
     * @Params:* @param p1
     * @Params:* @param p2
     * @Return:double 距离：米
     */
    public static double calculateLineDistance(LngLat p1, LngLat p2) {
        // Null points are rejected with an IllegalArgumentException instead of failing later with
        // a NullPointerException.
        if (p1 == null || p2 == null) {
            throw new IllegalArgumentException("非法坐标值，不能为null");
        }
        double radLng1 = p1.longitude;
        double radLat1 = p1.latitude;
        double radLng2 = p2.longitude;
        double radLat2 = p2.latitude;
        // Multiplying by π/180 converts degrees to radians before the sine and cosine calls.
        radLng1 *= 0.01745329251994329D;
        radLat1 *= 0.01745329251994329D;
        radLng2 *= 0.01745329251994329D;
        radLat2 *= 0.01745329251994329D;
        double sinLng1 = Math.sin(radLng1);
        double sinLat1 = Math.sin(radLat1);
        double cosLng1 = Math.cos(radLng1);
        double cosLat1 = Math.cos(radLat1);
        double sinLng2 = Math.sin(radLng2);
        double sinLat2 = Math.sin(radLat2);
        double cosLng2 = Math.cos(radLng2);
        double cosLat2 = Math.cos(radLat2);
        // Points on the unit sphere; the chord between them gives the arc, scaled by the earth's diameter in metres
        double[] point2 = new double[3];
        double[] point1 = new double[3];
        point2[0] = (cosLat2 * cosLng2);
        point2[1] = (cosLat2 * sinLng2);
        point2[2] = sinLat2;
        point1[0] = (cosLat1 * cosLng1);
        point1[1] = (cosLat1 * sinLng1);
        point1[2] = sinLat1;
        // asin(chord/2) is half the central angle, so scaling by the diameter gives the arc;
        // antipodal points give chord 2, asin(1)=π/2, about 20,015 km.
        return Math.asin(Math.sqrt((point2[0] - point1[0]) * (point2[0] - point1[0]) + (point2[1] - point1[1]) * (point2[1] - point1[1]) + (point2[2] - point1[2]) * (point2[2] - point1[2])) / 2.0D) * 12742001.5798544D;

    }
}

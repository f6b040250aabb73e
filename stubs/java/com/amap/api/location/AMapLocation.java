/* Stand-in for the AMap location SDK 5.x (com.amap.api:location): only the members this app calls. */
package com.amap.api.location;

import android.location.Location;

/** A fix (error code 0) or a failure (its error code and info); address fields are "" when unknown. */
public class AMapLocation extends Location {
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;
    public static final int LOCATION_TYPE_GPS = 1;

    private int errorCode;
    private String errorInfo = "success";
    private String locationDetail = "";
    private int locationType;
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String aoiName = "";
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    static AMapLocation failure(int code, String info) {
        AMapLocation failure = new AMapLocation("lbs");
        failure.errorCode = code;
        failure.errorInfo = info;
        failure.locationDetail = info + " #" + code;
        return failure;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorInfo() { return errorInfo; }

    public String getLocationDetail() { return locationDetail; }

    public int getLocationType() { return locationType; }

    void setLocationType(int type) { locationType = type; }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }

    public String getStreetNum() { return streetNum; }

    public String getAoiName() { return aoiName; }

    public String getAddress() { return address; }

    /**
     * City code, ad code, building id and floor are always empty in this stub, even for a fix that
     * has an address, while the SDK fills them in.
     */
    public String getCityCode() { return ""; }

    public String getAdCode() { return ""; }

    public String getBuildingId() { return ""; }

    public String getFloor() { return ""; }

    /**
     * Always 1 in this stub, whatever the fix, while the SDK reports the actual state of the GPS
     * signal.
     */
    public int getGpsAccuracyStatus() { return 1; }
}

// Stand-in for Baidu Location SDK's com.baidu.location.BDLocation: one fix made by the stand-in
// LocationClient, or a failed one (TypeServerError) when no location is set.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final Address mAddress;

    BDLocation(int locType, double latitude, double longitude, Address address) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = address;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Never null; its fields are null when unknown or when no address was asked for. */
    public Address getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mAddress.city;
    }
}

/*
 * Plain mutable holder for one position reading; LocationHelper.requestLocation fills it and sets
 * accuracyEstimate to the same value as accuracy.
 */
package com.norvarel.framework.core.location;

public class LocationFix {
    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 海拔高度
     */
    public double altitude;
    /**
     * accuracy
     */
    public double accuracy;
    /**
     * accuracy 估计
     */
    public double accuracyEstimate;


}

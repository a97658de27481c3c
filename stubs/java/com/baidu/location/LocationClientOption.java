// Stand-in for the Baidu Location SDK's LocationClientOption (device: plain stand-in). LocationClient reads
// scanSpan (repeat interval, used from 1000 ms up) and isNeedAddress (whether a fix carries the city).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    boolean openGps, isNeedAddress;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        isNeedAddress = needAddress;
    }

    public void setScanSpan(int ms) {
        scanSpan = ms;
    }
}

/*
 * Describes one device on the map: its address, name, position, status and whether it has a
 * camera. It is Serializable so that NEWMapFragment can put it into each marker's Bundle. The
 * setters for position and status are overwritten with values from each real-time refresh.
 */
package dornera.com.environmentcloudcontrol.newbean;

import java.io.Serializable;

/**
 * 新版平台设备。status：0 离线，1 在线，2 报警。
 */
public class NewDeviceBean implements Serializable {
    /**
     * Used as the key for real-time data and for finding a device's marker, and matched as text by
     * the search box.
     */
    private int deviceAddr;
    private String deviceName;
    private double lat;
    private double lng;
    /**
     * Changed by each real-time refresh; 2 and 1 pick the alarm and online icons, and any other
     * value draws the offline icon.
     */
    private int status;
    private boolean hasCamera;

    public int getDeviceAddr() {
        return deviceAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHasCamera() {
        return hasCamera;
    }
}

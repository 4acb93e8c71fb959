package dornera.com.environmentcloudcontrol.newbean;

import java.io.Serializable;

/**
 * 新版平台设备。status：0 离线，1 在线，2 报警。
 */
public class NewDeviceBean implements Serializable {
    private int deviceAddr;
    private String deviceName;
    private double lat;
    private double lng;
    private String groupId;
    private String groupName;
    private int status;
    private int savedatainterval;
    private int offlineinterval;
    private int alarmSwitch;
    private byte alarmRecord;
    private boolean useMarkLocation;
    private boolean hasCamera;

    public int getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(int deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSavedatainterval() {
        return savedatainterval;
    }

    public void setSavedatainterval(int savedatainterval) {
        this.savedatainterval = savedatainterval;
    }

    public int getOfflineinterval() {
        return offlineinterval;
    }

    public void setOfflineinterval(int offlineinterval) {
        this.offlineinterval = offlineinterval;
    }

    public int getAlarmSwitch() {
        return alarmSwitch;
    }

    public void setAlarmSwitch(int alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public byte getAlarmRecord() {
        return alarmRecord;
    }

    public void setAlarmRecord(byte alarmRecord) {
        this.alarmRecord = alarmRecord;
    }

    public boolean isUseMarkLocation() {
        return useMarkLocation;
    }

    public void setUseMarkLocation(boolean useMarkLocation) {
        this.useMarkLocation = useMarkLocation;
    }

    public boolean isHasCamera() {
        return hasCamera;
    }

    public void setHasCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

}

/*
 * Carries one device's identity, position, status, timing and alarm settings, with its node
 * configuration in terms and its live node readings in termBeans. Most fields have only getters;
 * status, coordinates and the camera flag can be changed after construction.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备。deviceStatus：0 离线，1 在线，2 报警。terms 为节点配置，termBeans 为节点实时数据。
 */
public class Device implements Serializable {
    private int id;
    private String devaddr;
    private String devname;
    /**
     * Holds one of the status codes listed above and has a setter, so code outside the class can
     * change it after the device is built.
     */
    private int deviceStatus;
    private double latitude;
    private double longitude;
    private int savedateinterval;
    private int smsinterval;
    private int emailinterval;
    private int offlineinterval;
    private int smsalertmax;
    /**
     * Both lists start empty rather than null, so a newly constructed Device can be iterated
     * without a null check; the getters return these same list objects, so changes made through
     * them change this device.
     */
    private List<DeviceNode> terms = new ArrayList<>();
    private List<TermBean> termBeans = new ArrayList<>();
    private boolean hasCamera;

    public int getId() {
        return id;
    }

    public String getDevaddr() {
        return devaddr;
    }

    public String getDevname() {
        return devname;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getSavedateinterval() {
        return savedateinterval;
    }

    public int getSmsinterval() {
        return smsinterval;
    }

    public int getEmailinterval() {
        return emailinterval;
    }

    public int getOfflineinterval() {
        return offlineinterval;
    }

    public int getSmsalertmax() {
        return smsalertmax;
    }

    public List<DeviceNode> getTerms() {
        return terms;
    }

    public List<TermBean> getTermBeans() {
        return termBeans;
    }

    public boolean isHasCamera() {
        return hasCamera;
    }

    public void setHasCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

}

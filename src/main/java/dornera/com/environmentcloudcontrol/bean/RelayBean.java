/*
 * One relay of a device, identified by deviceId and relayNo; only openStatus can be changed after
 * construction, as the other fields have getters only.
 */
package dornera.com.environmentcloudcontrol.bean;

/**
 * 继电器。openStatus：1 打开，0 关闭；enabled：1 可用。
 */
public class RelayBean {
    private int deviceId;
    private int relayNo;
    private String relayName;
    private int enabled;
    private int openStatus;

    public int getDeviceId() {
        return deviceId;
    }

    public int getRelayNo() {
        return relayNo;
    }

    public String getRelayName() {
        return relayName;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

}

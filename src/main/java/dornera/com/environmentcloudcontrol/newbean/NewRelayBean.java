package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台继电器。relayStatus：1 吸合（开），0 断开（关）。
 */
public class NewRelayBean {
    private int deviceAddr;
    private int relayNo;
    private String relayName;
    private int relayStatus;
    private boolean enabled;

    public int getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(int deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public int getRelayNo() {
        return relayNo;
    }

    public void setRelayNo(int relayNo) {
        this.relayNo = relayNo;
    }

    public String getRelayName() {
        return relayName;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public int getRelayStatus() {
        return relayStatus;
    }

    public void setRelayStatus(int relayStatus) {
        this.relayStatus = relayStatus;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}

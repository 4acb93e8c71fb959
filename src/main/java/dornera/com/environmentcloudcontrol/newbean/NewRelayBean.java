/*
 * Holds one relay's number, name, on or off status and whether it may be used.
 * NEWDeviceRelayAdapter flips relayStatus in place when its switch is tapped.
 */
package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台继电器。relayStatus：1 吸合（开），0 断开（关）。
 */
public class NewRelayBean {
    private int relayNo;
    private String relayName;
    /**
     * The only field with a setter, written by the relay adapter on each tap.
     */
    private int relayStatus;
    private boolean enabled;

    public int getRelayNo() {
        return relayNo;
    }

    public String getRelayName() {
        return relayName;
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
}

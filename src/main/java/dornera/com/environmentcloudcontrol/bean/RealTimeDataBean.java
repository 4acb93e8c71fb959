/*
 * Holds a device's latest status, position and node readings, and turns the server's
 * comma-separated relay string into a relay-number map on request.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备最新数据。status：0 离线，1 在线，2 报警。
 * relays 是服务器给的继电器状态，逗号分隔，第 n 项（从 1 数）是 n 号继电器（1 打开，0 关闭）；
 * setRelayStatus() 把它拆成按继电器号取值的表。
 */
public class RealTimeDataBean {
    private int deviceId;
    private String devname;
    private int status;
    private double lat;
    private double lng;
    private List<TermBean> terms;
    private String relays;
    /**
     * Transient, so serializers that honour the modifier skip it; it stays an empty map until
     * setRelayStatus() fills it from relays.
     */
    private transient Map<Integer, Integer> relayStatus = new HashMap<>();

    public int getDeviceId() {
        return deviceId;
    }

    public String getDevname() {
        return devname;
    }

    public int getStatus() {
        return status;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<TermBean> getTerms() {
        return terms;
    }

    public Map<Integer, Integer> getRelayStatus() {
        return relayStatus;
    }

    public void setRelayStatus() {
        // A fresh map is made on every call, so a map obtained earlier from getRelayStatus() keeps
        // its old contents.
        relayStatus = new HashMap<>();
        if (relays == null || relays.trim().isEmpty()) {
            return;
        }
        String[] items = relays.split(",");
        for (int i = 0; i < items.length; i++) {
            // Example: "1, 0,1" gives {1=1, 2=0, 3=1}; an item that is not an integer, such as the
            // empty one in "1,,0", makes parseInt throw NumberFormatException.
            relayStatus.put(i + 1, Integer.parseInt(items[i].trim()));
        }
    }
}

/*
 * Holds the latest reading for one device: its address, status, position and a list of factor
 * values. NEWMapFragment matches each record to a NewDeviceBean by deviceAddr and copies the
 * status and position across. It then stores the record in a map by address for the marker popup.
 */
package dornera.com.environmentcloudcontrol.newbean;

import java.util.List;

/**
 * 新版平台设备最新数据。deviceStatus：0 离线，1 在线，2 报警。
 */
public class NEWRealTimeDataBean {
    /**
     * Matched against NewDeviceBean.getDeviceAddr to pair readings with devices.
     */
    private int deviceAddr;
    private int deviceStatus;
    /**
     * NEWMapFragment treats lat and lng both equal to 0 as having no position.
     */
    private double lat;
    private double lng;
    /**
     * The list order decides which readings fill the popup's four slots; only the first four are
     * shown.
     */
    private List<DataItem> dataItem;

    public int getDeviceAddr() {
        return deviceAddr;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public List<DataItem> getDataItem() {
        return dataItem;
    }

    /**
     * 一个因子的最新值
     */
    public static class DataItem {
        private String name;
        /**
         * A double, so whole values print with ".0" when concatenated with the unit.
         */
        private double value;
        private String unit;
        private boolean alarm;

        public String getName() {
            return name;
        }

        public double getValue() {
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public boolean isAlarm() {
            return alarm;
        }
    }
}

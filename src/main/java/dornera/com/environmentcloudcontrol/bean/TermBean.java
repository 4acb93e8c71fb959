/*
 * Live data for one node: its id, name, online flag and type, with one NodedataBean per analog
 * value in nodedata.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 节点实时数据。nodeType：1 一个值（第一列），2 一个值（第二列），3 两个值。
 */
public class TermBean implements Serializable {
    private int id;
    private String termName;
    private boolean online;
    private int nodeType;
    private List<NodedataBean> nodedata;

    public int getId() {
        return id;
    }

    public String getTermName() {
        return termName;
    }

    public boolean isOnline() {
        return online;
    }

    public int getNodeType() {
        return nodeType;
    }

    public List<NodedataBean> getNodedata() {
        return nodedata;
    }

    /**
     * 节点的一个模拟量
     */
    public static class NodedataBean implements Serializable {
        /**
         * Kept as text, so a reading is shown as the server sent it; callers must parse it to
         * compute with it.
         */
        private String value;
        private boolean alarm;
        /**
         * Text describing the alarm; read together with alarm.
         */
        private String alarmMsg;

        public String getValue() {
            return value;
        }

        public boolean isAlarm() {
            return alarm;
        }

        public String getAlarmMsg() {
            return alarmMsg;
        }

    }

}

/*
 * Holds one alarm record: the factor it concerns, the alarm message, the alarm time as text,
 * whether it was handled and the handling message. The class has only getters, so its values are
 * set from outside.
 */
package dornera.com.environmentcloudcontrol.newbean;

/**
 * 新版平台报警记录。alarmTime 格式 yyyy-MM-dd HH:mm:ss。
 */
public class NEWAlarmInfo {
    private String id;
    private String factorName;
    private String alarmMsg;
    private String alarmTime;
    private boolean handled;
    private String handMsg;

    public String getId() {
        return id;
    }

    public String getFactorName() {
        return factorName;
    }

    public String getAlarmMsg() {
        return alarmMsg;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public boolean isHandled() {
        return handled;
    }

    public String getHandMsg() {
        return handMsg;
    }
}

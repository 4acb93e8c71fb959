/*
 * Holds one node's settings and current readings as a Serializable bean: four doubles, two boolean
 * attributes, six control ints, temperature and humidity values with min and max limits and names,
 * two value ranges, sms, email and call alarm settings, switch texts, tags and a list of
 * RegularsBean entries. Each accessor reads or writes a single field with no checks, so limits
 * such as tempMin and tempMax are never compared with each other or with temp. The nested
 * RegularsBean is Serializable too, so its instances can travel inside the regulars list when a
 * node is serialized.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 传感器实体类
 */
public class DeviceNode implements Serializable {

    private double a1;
    private double a2;
    private boolean attr1;
    private boolean attr2;
    private double b1;
    private double b2;
    private boolean callEnabled;
    /**
     * The six control ints are unrelated fields despite their similar names; control10 and
     * control11 are separate from control1, and all of them default to 0.
     */
    private int control1;
    private int control10;
    private int control11;
    private int control2;
    private int control20;
    private int control21;
    private int devId;
    private int digits;
    /**
     * Message texts and their enabled flags are independent: smsEnabled or emailEnabled can be
     * true while the matching content is still null, so senders must check the text as well.
     */
    private String emailContent;
    private boolean emailEnabled;
    private int emailType;
    private boolean enabled;
    /**
     * The float limits and readings are stored exactly as given; no setter keeps a min below its
     * max or clamps a reading into a range, so humMin 80 with humMax 20 is accepted as is.
     */
    private float humMax;
    private float humMin;
    private String humName;
    private float humidity;
    private String icon;
    private int id;
    private int level;
    private int nodeType;
    private int pos;
    private float range1Max;
    private float range1Min;
    private float range2Max;
    private float range2Min;
    /**
     * Null until setRegulars is called; the list reference is stored and handed back unchanged.
     */
    private List<RegularsBean> regulars;
    private String smsContent;
    private boolean smsEnabled;
    private int smsType;
    private int switchAlarmType;
    private String switchOffText;
    private String switchOnText;
    private String tag1;
    private String tag2;
    private float temp;
    private float tempMax;
    private float tempMin;
    private String tempName;
    private String termname;

    public double getA1() {
        return a1;
    }

    public void setA1(double a1) {
        this.a1 = a1;
    }

    public double getA2() {
        return a2;
    }

    public void setA2(double a2) {
        this.a2 = a2;
    }

    public boolean isAttr1() {
        return attr1;
    }

    public void setAttr1(boolean attr1) {
        this.attr1 = attr1;
    }

    public boolean isAttr2() {
        return attr2;
    }

    public void setAttr2(boolean attr2) {
        this.attr2 = attr2;
    }

    public double getB1() {
        return b1;
    }

    public void setB1(double b1) {
        this.b1 = b1;
    }

    public double getB2() {
        return b2;
    }

    public void setB2(double b2) {
        this.b2 = b2;
    }


    /**
     * Unlike sms and email, calls have only an enabled flag here, with no content or type field of
     * their own.
     */
    public boolean isCallEnabled() {
        return callEnabled;
    }

    public void setCallEnabled(boolean callEnabled) {
        this.callEnabled = callEnabled;
    }

    public int getControl1() {
        return control1;
    }

    public void setControl1(int control1) {
        this.control1 = control1;
    }

    public int getControl10() {
        return control10;
    }

    public void setControl10(int control10) {
        this.control10 = control10;
    }

    public int getControl11() {
        return control11;
    }

    public void setControl11(int control11) {
        this.control11 = control11;
    }

    public int getControl2() {
        return control2;
    }

    public void setControl2(int control2) {
        this.control2 = control2;
    }

    public int getControl20() {
        return control20;
    }

    public void setControl20(int control20) {
        this.control20 = control20;
    }

    public int getControl21() {
        return control21;
    }

    public void setControl21(int control21) {
        this.control21 = control21;
    }

    /**
     * devId is separate from id; both are plain ints defaulting to 0, and nothing here ties one to
     * the other.
     */
    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }


    public int getDigits() {
        return digits;
    }

    public void setDigits(int digits) {
        this.digits = digits;
    }

    public String getEmailContent() {
        return emailContent;
    }

    public void setEmailContent(String emailContent) {
        this.emailContent = emailContent;
    }

    public boolean isEmailEnabled() {
        return emailEnabled;
    }

    public void setEmailEnabled(boolean emailEnabled) {
        this.emailEnabled = emailEnabled;
    }

    public int getEmailType() {
        return emailType;
    }

    public void setEmailType(int emailType) {
        this.emailType = emailType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getHumMax() {
        return humMax;
    }

    public void setHumMax(float humMax) {
        this.humMax = humMax;
    }

    public float getHumMin() {
        return humMin;
    }

    public void setHumMin(float humMin) {
        this.humMin = humMin;
    }

    public String getHumName() {
        return humName;
    }

    public void setHumName(String humName) {
        this.humName = humName;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * range1 and range2 each have a min and a max stored independently; no setter checks that a
     * range is ordered or that the two ranges do not overlap.
     */
    public float getRange1Max() {
        return range1Max;
    }

    public void setRange1Max(float range1Max) {
        this.range1Max = range1Max;
    }

    public float getRange1Min() {
        return range1Min;
    }

    public void setRange1Min(float range1Min) {
        this.range1Min = range1Min;
    }

    public float getRange2Max() {
        return range2Max;
    }

    public void setRange2Max(float range2Max) {
        this.range2Max = range2Max;
    }

    public float getRange2Min() {
        return range2Min;
    }

    public void setRange2Min(float range2Min) {
        this.range2Min = range2Min;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public int getSwitchAlarmType() {
        return switchAlarmType;
    }

    public void setSwitchAlarmType(int switchAlarmType) {
        this.switchAlarmType = switchAlarmType;
    }

    /**
     * The on and off texts are kept apart from switchAlarmType; setting the type does not fill or
     * require either text.
     */
    public String getSwitchOffText() {
        return switchOffText;
    }

    public void setSwitchOffText(String switchOffText) {
        this.switchOffText = switchOffText;
    }

    public String getSwitchOnText() {
        return switchOnText;
    }

    public void setSwitchOnText(String switchOnText) {
        this.switchOnText = switchOnText;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public float getTempMax() {
        return tempMax;
    }

    public void setTempMax(float tempMax) {
        this.tempMax = tempMax;
    }

    public float getTempMin() {
        return tempMin;
    }

    public void setTempMin(float tempMin) {
        this.tempMin = tempMin;
    }

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getTermname() {
        return termname;
    }

    public void setTermname(String termname) {
        this.termname = termname;
    }

    /**
     * Returns the very list object that was set, not a copy, so adding to or removing from the
     * returned list changes this node's regulars directly.
     */
    public List<RegularsBean> getRegulars() {
        return regulars;
    }

    public void setRegulars(List<RegularsBean> regulars) {
        this.regulars = regulars;
    }


    /**
     * Declared static so entries can be created without a DeviceNode instance. It must stay
     * Serializable, otherwise serializing a node whose regulars list holds entries fails with
     * NotSerializableException.
     */
    public static class RegularsBean implements Serializable {


        public boolean isAlarm() {
            return alarm;
        }

        public void setAlarm(boolean alarm) {
            this.alarm = alarm;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRegularNo() {
            return regularNo;
        }

        public void setRegularNo(int regularNo) {
            this.regularNo = regularNo;
        }

        public String getRegularText() {
            return regularText;
        }

        public void setRegularText(String regularText) {
            this.regularText = regularText;
        }

        /**
         * The int value and regularText are stored side by side; nothing here keeps the text in
         * step with the value.
         */
        public int getRegularValue() {
            return regularValue;
        }

        public void setRegularValue(int regularValue) {
            this.regularValue = regularValue;
        }

        /**
         * termid is only stored; nothing checks that it matches the enclosing node's id or devId.
         */
        public int getTermid() {
            return termid;
        }

        public void setTermid(int termid) {
            this.termid = termid;
        }

        /**
         * alarm starts false and all the ints start at 0, so a freshly created entry reads as not
         * alarming with number and value 0 until its setters are called.
         */
        private boolean alarm;
        private int id;
        private int regularNo;
        private String regularText;
        private int regularValue;
        private int termid;
    }
}

/*
 * Holds one history record for a node as a Serializable bean: ids, device key and name,
 * temperature and humidity, coordinates, record time as both a string and a timestamp, an alarm
 * value, display strings, hasTem and hasHum flags and a selection flag. Each accessor reads or
 * writes one field without conversion, so the string forms and the numeric values are never kept
 * in step by this class.
 */
package dornera.com.environmentcloudcontrol.bean;

import java.io.Serializable;

public class DeviceNodeHisData implements Serializable{

	private String ID;
	private String DeviceKey;
	private int DeviceID;
	private int NodeID;
	/**
	 * The explicit 0.0 equals the default for doubles; since an unset value also reads 0.0, only
	 * hasTem and hasHum can mark whether a reading was actually set.
	 */
	private double Tem = 0.0;
	private double Hum = 0.0;
    private double Lng;
	private double Lat;

	private int CoordinateType;
	/**
	 * RecordTime and RecordTimeStamp are set independently; neither is derived from the other, so
	 * they can disagree.
	 */
	private String RecordTime;
	private int IsAlarmData;
	private long RecordTimeStamp;
	private int nodeType;
	private String text;
	private String temString;
	private String humString;
	private String DeviceName;
	private boolean hasTem;
	private boolean hasHum;
	private boolean isSelected = false;

	public boolean isHasTem() {
		return hasTem;
	}

	public void setHasTem(boolean hasTem) {
		this.hasTem = hasTem;
	}

	public boolean isHasHum() {
		return hasHum;
	}

	public void setHasHum(boolean hasHum) {
		this.hasHum = hasHum;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTemString() {
		return temString;
	}

	public void setTemString(String temString) {
		this.temString = temString;
	}

	public String getHumString() {
		return humString;
	}

	public void setHumString(String humString) {
		this.humString = humString;
	}

	/**
	 * The getter is isSelect but the setter is setSelected; both use isSelected, which starts
	 * false.
	 */
	public boolean isSelect() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDeviceKey() {
		return DeviceKey;
	}

	public void setDeviceKey(String deviceKey) {
		DeviceKey = deviceKey;
	}

	public int getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(int deviceID) {
		DeviceID = deviceID;
	}

	public int getNodeID() {
		return NodeID;
	}

	public void setNodeID(int nodeID) {
		NodeID = nodeID;
	}

	public double getTem() {
		return Tem;
	}

	public void setTem(double tem) {
		Tem = tem;
	}

	public double getHum() {
		return Hum;
	}

	public void setHum(double hum) {
		Hum = hum;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double lng) {
		Lng = lng;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public int getCoordinateType() {
		return CoordinateType;
	}

	public void setCoordinateType(int coordinateType) {
		CoordinateType = coordinateType;
	}

	public String getRecordTime() {
		return RecordTime;
	}

	public void setRecordTime(String recordTime) {
		RecordTime = recordTime;
	}

	/**
	 * Stored as an int, so any value is accepted; nothing limits it to two states.
	 */
	public int getIsAlarmData() {
		return IsAlarmData;
	}

	public void setIsAlarmData(int isAlarmData) {
		IsAlarmData = isAlarmData;
	}

	public long getRecordTimeStamp() {
		return RecordTimeStamp;
	}

	public void setRecordTimeStamp(long recordTimeStamp) {
		RecordTimeStamp = recordTimeStamp;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}
    
	
}

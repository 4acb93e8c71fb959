/*
 * Holds one historical reading with plain accessors: ids, device key and name, temperature,
 * humidity, coordinates, record time and timestamp, an alarm int and a selection flag. A clone
 * method builds a separate copy, setting each field on a new instance. A field added later keeps
 * its default in clones unless clone is extended as well.
 */
package dornera.com.environmentcloudcontrol.bean;

public class HisDevData {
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
	private String ID;
	private String DeviceKey;
	private int DeviceID;
	private int NodeID;
	private double Tem;
	private double Hum;
	private double Lng;
	private double Lat;
	private int CoordinateType;
	private String RecordTime;
	private int IsAlarmData;
	private long RecordTimeStamp;
	private String DeviceName;
	/**
	 * Builds the copy with new and setters instead of super.clone(): the class does not implement
	 * Cloneable, so Object.clone would throw CloneNotSupportedException. The override also makes
	 * clone public and returns HisDevData. Every field, including isSelect, is copied, and String
	 * fields share the same immutable objects.
	 */
	@Override
	public HisDevData clone() {
		HisDevData hisDevData=new HisDevData();
		hisDevData.setSelect(this.isSelect);
		hisDevData.setRecordTimeStamp(this.RecordTimeStamp);
		hisDevData.setRecordTime(this.RecordTime);
		hisDevData.setHum(this.Hum);
		hisDevData.setTem(this.Tem);
		hisDevData.setCoordinateType(this.CoordinateType);
		hisDevData.setDeviceID(this.DeviceID);
		hisDevData.setDeviceKey(this.DeviceKey);
		hisDevData.setDeviceName(this.DeviceName);
		hisDevData.setID(this.ID);
		hisDevData.setIsAlarmData(this.IsAlarmData);
		hisDevData.setLat(this.Lat);
		hisDevData.setLng(this.Lng);
		hisDevData.setNodeID(this.NodeID);
		return hisDevData;
	}
	/**
	 * Copied by clone, so a clone of a selected record starts out selected too; otherwise it
	 * starts false.
	 */
	private boolean isSelect=false;
	

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	
}

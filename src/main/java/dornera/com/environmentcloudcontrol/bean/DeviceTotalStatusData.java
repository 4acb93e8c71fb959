/*
 * Holds device counts as ints defaulting to 0: total, online, offline and two alarm counts, with
 * no check that they add up.
 */
package dornera.com.environmentcloudcontrol.bean;

public class DeviceTotalStatusData {
	private int total;
	private int offline;
	

	private int alarming;

	private int alarmming;

	public int getOffline() {
		return offline;
	}

	public void setOffline(int offline) {
		this.offline = offline;
	}

	/**
	 * Returns the larger of alarming and alarmming and writes it back: with alarming 3 and
	 * alarmming 1 it returns 3, and alarmming stays 3 even if alarming later drops.
	 */
	public int getAlarmming() {
		if (alarming >= alarmming) {
			alarmming = alarming;
		}
		return alarmming;
	}

	public void setAlarmming(int alarmming) {
		this.alarmming = alarmming;
	}

	public int getAlarming() {
		return alarming;
	}

	public void setAlarming(int alarming) {
		this.alarming = alarming;
	}


	private int online;

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	

}

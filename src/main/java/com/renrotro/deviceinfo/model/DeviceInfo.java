/*
 * Plain holder for a level, a status, a small-icon id and text values for health, power source,
 * temperature, voltage, technology and capacity, each kept exactly as set with no parsing or
 * checks.
 */
package com.renrotro.deviceinfo.model;

@SuppressWarnings("unused")
public class DeviceInfo {
	/**
	 * Stays 0 until setLevel is called.
	 */
	private int level;
	/**
	 * Each string field starts as null until its setter runs, and getters return the stored value
	 * unchanged.
	 */
	private String status;
	private int iconSmall;
	private String health;
	private String powerSource;
	private String temperature;
	private String voltage;
	private String technology;
	private String capacity;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * iconSmall is only written here; nothing in this class reads it back.
	 */
	public void setIconSmall(int iconSmall) {
		this.iconSmall = iconSmall;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getHealth() {
		return health;
	}

	public void setPowerSource(String powerSource) {
		this.powerSource = powerSource;
	}

	public String getPowerSource() {
		return powerSource;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public String getTechnology() {
		return technology;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}

	public String getVoltage() {
		return voltage;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getCapacity() {
		return capacity;
	}
}

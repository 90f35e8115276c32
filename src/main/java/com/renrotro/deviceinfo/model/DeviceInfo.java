package com.renrotro.deviceinfo.model;

/**
 * Mutable holder filled through setters. Nothing is validated, so any string may stay null and any
 * number 0 until it is set.
 */
@SuppressWarnings("unused")
public class DeviceInfo {
	/**
	 * Stays 0 until setApiLevel is called.
	 */
	private int apiLevel;
	private String model;
	private int processorCount;
	private String manufacturer;
	private String brand;
	private String hardware;
	private String product;
	private String board;
	private String kernelVersion;

	public int getApiLevel() {
		return apiLevel;
	}

	public void setApiLevel(int apiLevel) {
		this.apiLevel = apiLevel;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return model;
	}

	public void setProcessorCount(int processorCount) {
		this.processorCount = processorCount;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrand() {
		return brand;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public String getBoard() {
		return board;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public String getHardware() {
		return hardware;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProduct() {
		return product;
	}

	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}

	public String getKernelVersion() {
		return kernelVersion;
	}
}

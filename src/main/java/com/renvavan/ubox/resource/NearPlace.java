package com.renvavan.ubox.resource;

/**
 * A place near the user that a talk can be tagged with: its name and address.
 */
public class NearPlace {
	private String name;
	private String address;

	public NearPlace(String name, String address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Serializable place choice, passed back through an Intent extra. Name and address are read for
 * display; coordinates, uid and isdefine only have setters in this class.
 */
package com.media.superinvitation.model;

import java.io.Serializable;

public class Food implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String latitude;
	private String longitude;
	private String uid;
	private boolean isdefine;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setIsdefine(boolean isdefine) {
		this.isdefine = isdefine;
	}
}

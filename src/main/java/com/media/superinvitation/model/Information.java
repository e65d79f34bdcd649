/*
 * Plain holder for one event row. The same fields serve the owner's event list (title, times,
 * status), the sign-up rows (username, mobile) and the reminders (daydiff). Every field is a
 * String.
 */
package com.media.superinvitation.model;

public class Information {

	private String eid;
	private String title;
	private String starttime;
	private String endtime;
	private String status;
	/**
	 * Spelled templeID, unlike the templeId used by the template classes.
	 */
	private String templeID;
	private String username;
	private String mobileNum;
	private String uid;
	/**
	 * Days until the event, kept as text; RemindAdapter prints it inside its days-left label.
	 */
	private String daydiff;

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTempleID() {
		return templeID;
	}

	public void setTempleID(String templeID) {
		this.templeID = templeID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobileNum() {
		return mobileNum;
	}

	public void setMobileNum(String mobileNum) {
		this.mobileNum = mobileNum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDaydiff() {
		return daydiff;
	}

	public void setDaydiff(String daydiff) {
		this.daydiff = daydiff;
	}
}

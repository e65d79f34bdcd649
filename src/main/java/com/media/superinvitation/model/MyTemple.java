/*
 * Serializable template description. Its pictures are int values, unlike Temple's URL strings, and
 * it also holds the movie, id, name and isPics text. The name can be set but has no getter here.
 */
package com.media.superinvitation.model;

import java.io.Serializable;

public class MyTemple implements Serializable {

	private static final long serialVersionUID = 1L;
	private int bigPic;
	private int smallPic;
	private String movie;
	private String templeId;
	private String templeName;
	private String isPics;

	public int getBigPic() {
		return bigPic;
	}

	public void setBigPic(int bigPic) {
		this.bigPic = bigPic;
	}

	public int getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(int smallPic) {
		this.smallPic = smallPic;
	}

	public String getMovie() {
		return movie;
	}

	public void setMovie(String movie) {
		this.movie = movie;
	}

	public String getTempleId() {
		return templeId;
	}

	public void setTempleId(String templeId) {
		this.templeId = templeId;
	}

	public void setTempleName(String templeName) {
		this.templeName = templeName;
	}

	public String getIsPics() {
		return isPics;
	}

	public void setIsPics(String isPics) {
		this.isPics = isPics;
	}
}

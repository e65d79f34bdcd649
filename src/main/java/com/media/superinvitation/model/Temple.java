/*
 * Template as plain strings for pictures, movie and path. Only smallPic has a getter here;
 * ImageAdapter uses it as the cache key.
 */
package com.media.superinvitation.model;

public class Temple {

	private String templeId;
	private String templeName;
	private String bigPic;
	private String smallPic;
	private String movie;
	private String templatePath;

	public void setTempleId(String templeId) {
		this.templeId = templeId;
	}

	public void setTempleName(String templeName) {
		this.templeName = templeName;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public void setMovie(String movie) {
		this.movie = movie;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}
}

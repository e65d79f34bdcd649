/* Stand-in for the Baidu location SDK: the fix is the device's last known location from Android's LocationManager. */
package com.baidu.location;

/** The options are accepted and have no effect here: every start() hands on one fix. */
public class LocationClientOption {

	public enum LocationMode { Hight_Accuracy }

	public void setOpenGps(boolean open) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}

/* Stand-in for the Baidu location SDK: the fix is the device's last known location from Android's LocationManager. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

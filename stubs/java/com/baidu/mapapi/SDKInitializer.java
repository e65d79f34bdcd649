/* Stand-in for the Baidu map SDK: only what the app calls. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}

/* Stand-in for the WeChat SDK: WeChat is not installed here, so requests are logged and refused. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(SendAuth.Req req) {
				Log.i("WXAPI", "WeChat is not installed; not sent: " + req);
				return false;
			}
		};
	}
}

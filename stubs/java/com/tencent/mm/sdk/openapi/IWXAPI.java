/* Stand-in for the WeChat SDK: WeChat is not installed here, so requests are logged and refused. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendAuth.Req req);
}

/* Stand-in for the Umeng social SDK: an authorisation succeeds for a platform when the device holds an Android account of that platform's type (qq, sina, weixin). */
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {

	public RenrenSsoHandler(Context context, String appId, String apiKey, String secret) {
	}
}

/* Stand-in for the Umeng social SDK: an authorisation succeeds for a platform when the device holds an Android account of that platform's type (qq, sina, weixin). */
package com.umeng.socialize.sso;

/** A platform's sign-in handler; registering it changes nothing here. */
public class UMSsoHandler {

	public void addToSocialSDK() {
	}
}

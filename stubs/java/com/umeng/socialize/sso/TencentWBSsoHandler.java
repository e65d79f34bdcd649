/* Stand-in for the Umeng social SDK: an authorisation succeeds for a platform when the device holds an Android account of that platform's type (qq, sina, weixin). */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}

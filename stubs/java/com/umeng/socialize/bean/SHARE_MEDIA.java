/* Stand-in for the Umeng social SDK: an authorisation succeeds for a platform when the device holds an Android account of that platform's type (qq, sina, weixin). */
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
	QQ, SINA, WEIXIN;

	@Override
	public String toString() {
		return name().toLowerCase(Locale.ROOT);
	}
}

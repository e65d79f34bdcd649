/* Stand-in for the Umeng social SDK: an authorisation succeeds for a platform when the device holds an Android account of that platform's type (qq, sina, weixin). */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}

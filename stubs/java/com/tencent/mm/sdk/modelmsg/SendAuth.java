/* Stand-in for the WeChat SDK: WeChat is not installed here, so requests are logged and refused. */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;

		@Override
		public String toString() {
			return "SendAuth.Req scope=" + scope + " state=" + state;
		}
	}
}

/* Stand-in for the Umeng social SDK: an authorisation succeeds for a platform when the device holds an Android account of that platform's type (qq, sina, weixin). */
package com.umeng.socialize.controller;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	/** Reports the platform account's name as "uid", and no "uid" where the device has none. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		Account account = account(context, platform);
		if (account != null) {
			value.putString("uid", account.name);
		}
		listener.onComplete(value, platform);
	}

	/** Answers the platform account's name and uid, or null where the device has none. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Account account = account(context, platform);
		Map<String, Object> info = null;
		if (account != null) {
			info = new HashMap<String, Object>();
			info.put("screen_name", account.name);
			info.put("uid", account.name);
		}
		listener.onComplete(200, info);
	}

	private static Account account(Context context, SHARE_MEDIA platform) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(platform.toString());
		return accounts.length > 0 ? accounts[0] : null;
	}
}

/*
 * Keeps the signed-in session in static fields and a list of the screens that registered
 * themselves, so that exit() can finish them all together. instance is set in onCreate, so
 * getInstance() returns null until the application has been created.
 */
package com.media.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the session and the open screens.
 */
public class SuperApplication extends Application {

	public static boolean isLogin;
	public static String mUid, telNum, smsCode, vertifyCode;

	private static SuperApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static SuperApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	// 关闭所有打开的界面
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}

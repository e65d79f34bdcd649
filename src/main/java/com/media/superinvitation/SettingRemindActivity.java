/*
 * Shows the notification-reminder settings layout and registers itself with SuperApplication; its
 * only handled click is the back icon, which finishes the activity.
 */
package com.media.superinvitation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.media.base.SuperApplication;

public class SettingRemindActivity extends BaseActivity implements View.OnClickListener{
	private ImageView remindReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_notify);
		SuperApplication.getInstance().addActivity(this);

		//activity事件处理
		remindReturn = (ImageView) findViewById(R.id.setting_info_back);
		remindReturn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.setting_info_back:
			finish();
			break;
		default:
			break;
		}
	}
}

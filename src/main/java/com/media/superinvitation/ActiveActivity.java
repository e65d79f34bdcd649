/*
 * Shows one event. onCreate registers the screen with the application and requests the event named
 * by the "eid" extra. When the JSON answer comes back on the main thread, it fills in the title,
 * the "start - end" time, the place and the music views.
 */
package com.media.superinvitation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/**
 * 活动详情: the event "eid" as the server holds it.
 */
public class ActiveActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active);
		SuperApplication.getInstance().addActivity(this);
		findViewById(R.id.active_back).setOnClickListener(this);
		// If the extra is missing, string concatenation puts the text null into the query.
		String allUrl = "http://invite-api.example/getevent?eid=" + getIntent().getStringExtra("eid");
		// onFailure is not overridden, so a failed request only logs a warning through the base
		// handler and the views stay unchanged.
		new AsyncHttpClient().get(allUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject event = new JSONObject(response);
					show(R.id.active_title, event.getString("title"));
					show(R.id.active_time, event.getString("starttime") + " - " + event.getString("endtime"));
					show(R.id.active_place, event.getString("address"));
					show(R.id.active_music, event.getString("music"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void show(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

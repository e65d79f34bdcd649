/*
 * Edits a new event based on the template in the "templeId" extra. The place and music rows open
 * pickers whose results fill those rows. Once a title is entered, the send button sends every
 * field to the server as query parameters. A non-cancelable wait dialog shows while the request
 * runs. On success the returned id opens the event screen and this screen closes; on failure a
 * toast appears.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.model.BgMusic;
import com.media.superinvitation.model.Food;
import com.media.superinvitation.utils.UiUtil;

import org.json.JSONObject;

/**
 * 活动编辑: title, times, place and music of a new event made from the "templeId" template.
 */
public class ActiveEditeActivity extends BaseActivity implements View.OnClickListener {

	private EditText titleEdit, startEdit, endEdit;
	private TextView placeText, musicText;
	private String templeId;
	/**
	 * Null until a music result arrives. While it is null, the music parameter is sent empty;
	 * afterwards the music's URL is sent.
	 */
	private BgMusic music;
	/**
	 * Created on the first send and reused, so repeated sends share one dialog.
	 */
	private Dialog mLoginWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_edite);
		SuperApplication.getInstance().addActivity(this);
		templeId = getIntent().getStringExtra("templeId");
		titleEdit = (EditText) findViewById(R.id.active_title);
		startEdit = (EditText) findViewById(R.id.active_start);
		endEdit = (EditText) findViewById(R.id.active_end);
		placeText = (TextView) findViewById(R.id.place_text);
		musicText = (TextView) findViewById(R.id.music_text);
		findViewById(R.id.edit_back).setOnClickListener(this);
		findViewById(R.id.place_row).setOnClickListener(this);
		findViewById(R.id.music_row).setOnClickListener(this);
		findViewById(R.id.send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_back:
			finish();
			break;
		case R.id.place_row:
			startActivityForResult(new Intent(this, MyNearbyshopsActivity.class), 200);
			break;
		case R.id.music_row:
			startActivityForResult(new Intent(this, SetBgMusicActivity.class), 100);
			break;
		case R.id.send_btn:
			String title = titleEdit.getText().toString();
			// Only an exactly empty title is refused; a title of spaces alone passes.
			if (title.equals("")) {
				Toast.makeText(this, "请输入活动标题", Toast.LENGTH_SHORT).show();
			} else {
				addEvent(title);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode: a place result must come back with code 200 and
		// a music result with code 100.
		if (resultCode == 200 && data != null) {
			Food food = (Food) data.getSerializableExtra("food");
			// Shows "name address", or just the name when the place has no address.
			placeText.setText(food.getAddress() == null ? food.getName() : food.getName() + " " + food.getAddress());
		} else if (resultCode == 100 && data != null) {
			music = (BgMusic) data.getSerializableExtra("music");
			musicText.setText(music.getName());
		}
	}

	private void addEvent(String title) {
		if (mLoginWaitDialog == null) {
			mLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if (!mLoginWaitDialog.isShowing()) {
			mLoginWaitDialog.show();
		}
		// Each value is passed through Uri.encode, so spaces, & and non-ASCII text stay inside one
		// parameter. The place sent is whatever placeText currently shows.
		String allUrl = "http://invite-api.example/addevent?uid=" + Uri.encode(SuperApplication.mUid)
				+ "&templateid=" + Uri.encode(templeId) + "&title=" + Uri.encode(title)
				+ "&starttime=" + Uri.encode(startEdit.getText().toString())
				+ "&endtime=" + Uri.encode(endEdit.getText().toString())
				+ "&address=" + Uri.encode(placeText.getText().toString())
				+ "&music=" + Uri.encode(music == null ? "" : music.getUrl());
		new AsyncHttpClient().get(allUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				mLoginWaitDialog.dismiss();
				try {
					Intent intent = new Intent(ActiveEditeActivity.this, ActiveActivity.class);
					// The answer must be JSON with an "id" field. Otherwise the exception is
					// printed, the dialog is already dismissed and the screen stays open.
					intent.putExtra("eid", new JSONObject(response).getString("id"));
					intent.putExtra("templeId", templeId);
					startActivity(intent);
					// Closes the editor so that Back from the event screen does not return to it.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mLoginWaitDialog.dismiss();
				Toast.makeText(ActiveEditeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}

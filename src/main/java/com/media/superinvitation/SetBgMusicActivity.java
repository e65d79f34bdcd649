/*
 * Lets the user pick background music and hands it back to the calling activity. On creation it
 * requests the music list, parses the JSON array reply into BgMusic objects, and binds them to the
 * list. Tapping an entry returns it as the "music" extra with result code 100; the return image
 * finishes without setting a result. A wait dialog covers the request.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.media.base.SuperApplication;
import com.media.superinvitation.adapter.MusicAdapater;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.model.BgMusic;
import com.media.superinvitation.utils.UiUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//设置背景音乐
public class SetBgMusicActivity extends BaseActivity implements OnClickListener {

	private ImageView music_return_menu;
	private ListView musicLv;
	private ArrayList<BgMusic> musicList;
	private Dialog mLoginWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musiclist);
		SuperApplication.getInstance().addActivity(this);
		// Created before the request so the reply's entries have a list to go into.
		musicList = new ArrayList<BgMusic>();
		music_return_menu = (ImageView) findViewById(R.id.music_return_menu);
		music_return_menu.setOnClickListener(this);
		musicLv=(ListView)findViewById(R.id.musicLv);
		getMusicList();
	}
	private void setListAdapter() {
		MusicAdapater adapter=new MusicAdapater(SetBgMusicActivity.this, musicList);
		musicLv.setAdapter(adapter);
		// The click listener is attached together with the adapter, so taps only act once the list
		// has loaded.
		musicLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data=new Intent();
				// position matches the musicList index because the adapter was built over this
				// same list.
				BgMusic music=musicList.get(position);	
				data.putExtra("music", music);
				// The caller receives result code 100 in onActivityResult, together with the
				// chosen track.
				setResult(100, data);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_return_menu: // 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取音乐列表
	 */
	private void getMusicList() {

		if (mLoginWaitDialog == null) {
			mLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if (!mLoginWaitDialog.isShowing()) {
			mLoginWaitDialog.show();
		}
		// The query is fixed, so every opening of this screen requests the same list.
		String allUrl = "http://server.example/musiclist?eventsid=xxxxxx";
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
				try {
					JSONArray array=new JSONArray(response);
					// Each element needs "musicname" and "musicpath". A missing key throws, which
					// skips setListAdapter and leaves the screen without a list.
					for(int i=0;i<array.length();i++){
						JSONObject musicObject=array.getJSONObject(i);
						BgMusic music=new BgMusic();
						music.setName(musicObject.getString("musicname"));
						music.setUrl(musicObject.getString("musicpath"));
						musicList.add(music);
					}
					setListAdapter();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// On failure the dialog closes and the list stays unbound, so there is nothing to
				// pick.
				super.onFailure(error);
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
			}
		});
	}

}

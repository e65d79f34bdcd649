/*
 * Plays the video at the "tempurl" extra in a VideoView with media controls, starting as soon as
 * the screen is created. The screen registers itself so that SuperApplication.exit() can close it.
 */
package com.media.superinvitation;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.media.base.SuperApplication;

/**
 * Plays a template's movie, the "tempurl" extra.
 */
public class VideoPlayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay);
		SuperApplication.getInstance().addActivity(this);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("tempurl")));
		videoView.start();
	}
}

/*
 * Shows a start screen whose background is the superloading image, decoded into a bitmap at
 * runtime. Tapping login_btn opens LoginActivity and finishes this screen, so Back does not return
 * to it.
 */
package com.media.superinvitation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.media.base.SuperApplication;

import java.io.IOException;
import java.io.InputStream;

public class GuideActivity extends BaseActivity implements View.OnClickListener
{
	private Button LoadBtn;
	private ImageView bgImg;
	private RelativeLayout guide_bg;

	/**
	 * setBackground(Drawable) is newer than the oldest platform levels, and this annotation
	 * silences lint's minimum-SDK warning for it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		SuperApplication.getInstance().addActivity(this);
		
		InputStream is = this.getResources().openRawResource(R.drawable.superloading);
		Bitmap bm = BitmapFactory.decodeStream(is);  
		// The stream is no longer needed once decoded. A failed close is only logged and the
		// bitmap is still used.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable bd = new BitmapDrawable(getResources(), bm);  
		LoadBtn = (Button) findViewById(R.id.login_btn);
		LoadBtn.setOnClickListener(this);
		
		guide_bg = (RelativeLayout) findViewById(R.id.guide_bg);
		guide_bg.setBackground(bd);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.login_btn:
			Intent intent = new Intent(GuideActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}

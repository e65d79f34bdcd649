/*
 * Shows a static about screen. onCreate decodes the background image from a raw resource at
 * reduced size, wraps it in a drawable for the background view, and registers the activity with
 * the application. onClick closes the screen when the return icon is tapped.
 */
package com.media.superinvitation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.media.base.SuperApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView aboutReturn, aboutBg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		SuperApplication.getInstance().addActivity(this);
		InputStream imageStream = getResources().openRawResource(R.drawable.about);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        // A sample size of 2 decodes every second pixel in each direction, so a 1080x1920 image
        // becomes 540x960 and takes a quarter of the memory.
        option.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, option);
        try {
            imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = new BitmapDrawable(this.getResources(), bitmap);
		aboutReturn = (ImageView) findViewById(R.id.about_return_menu);
		aboutBg = (ImageView) findViewById(R.id.about_bg);
		aboutReturn.setOnClickListener(this);
		aboutBg.setImageDrawable(drawable);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.about_return_menu:
			finish();
			break;
		}
	}
}

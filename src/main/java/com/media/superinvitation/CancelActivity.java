/*
 * Shows the canclactive layout, registers itself in the application's activity list and finishes
 * when close_menu is tapped.
 */
package com.media.superinvitation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.media.base.SuperApplication;

public class CancelActivity extends BaseActivity implements View.OnClickListener
{
	private TextView close_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canclactive);
		SuperApplication.getInstance().addActivity(this);
		
		close_menu = (TextView) findViewById(R.id.close_menu);
		close_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.close_menu:
			finish();
			break;

		default:
			break;
		}
	}

}

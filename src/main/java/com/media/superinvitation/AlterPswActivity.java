/*
 * Runs the change-password flow for the phone number and uid already held in SuperApplication. On
 * creation it asks the server for a verification code and stores the returned "id" in
 * modifypwd_vertify. It also starts a one-second countdown that keeps the resend button disabled.
 * When register_two is tapped, the typed code is compared with that stored value, and only on a
 * match does Useryanzheng send the new password. The handler's runnable reposts itself every
 * second from onCreate until onDestroy removes it.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;

import org.json.JSONObject;

public class AlterPswActivity extends BaseActivity implements View.OnClickListener
{
	private Button countdown;
	private TextView remind_tv,register_two;
	private ImageView alter_back;
	private EditText smscode_edit,psw_edit;
	/**
	 * Countdown seconds. Each tick shows i and then decrements it while i > 1, so starting at 60
	 * the label reads 60 down to 2 and the following tick re-enables the button.
	 */
	private int i = 60;
	/**
	 * Filled asynchronously from the first request's "id". Until that arrives it is null, so any
	 * typed code fails the equals check.
	 */
	private String modifypwd_vertify;
	private int TIME = 1000;
	Handler handler = new Handler();
	private Dialog nLoginWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alterpsw);
		
		getyanzhengma();
		countdown = (Button) findViewById(R.id.countdown);
		countdown.setOnClickListener(this);
		
		remind_tv = (TextView) findViewById(R.id.remind_tv);
		register_two = (TextView) findViewById(R.id.register_two);
		register_two.setOnClickListener(this);
		
		alter_back = (ImageView) findViewById(R.id.alter_back);
		alter_back.setOnClickListener(this);
		
		smscode_edit = (EditText) findViewById(R.id.tel_edit);
		psw_edit = (EditText) findViewById(R.id.vertifycode_edit);
		
		String tishi = getString(R.string.text_a)+SuperApplication.telNum+getString(R.string.text_b);
		remind_tv.setText(tishi);
		// The first tick comes after one second, so the label keeps its layout text until then.
		handler.postDelayed(runnable, TIME);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Without this the runnable keeps reposting and touching the button after the activity is
		// gone.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.alter_back:
			finish();
			break;

		case R.id.countdown:
			// The plain resend label appears only once the countdown has finished. Resetting i is
			// enough to restart it, because the runnable never stops reposting itself.
			if (countdown.getText().toString().equals(getString(R.string.register2_resms))) 
			{
				i=60;
				getyanzhengma();
			}
			break;
			
		case R.id.register_two:
			String yanzhengma = smscode_edit.getText().toString();
			String mima = psw_edit.getText().toString();
			
			// Checks run in order: code present, then password present, then code equal to the
			// server's value. Each failure shows its own toast and sends nothing.
			if (!TextUtils.isEmpty(yanzhengma)&&(yanzhengma != null)) 
			{
					if (!TextUtils.isEmpty(mima)&&(mima != null)) 
					{
						if (!yanzhengma.equals(modifypwd_vertify)) 
						{
							Toast.makeText(AlterPswActivity.this, R.string.erroryanzhengma, Toast.LENGTH_SHORT).show();
						}else{
							Useryanzheng(mima);
						}
					}else{
						Toast.makeText(AlterPswActivity.this, R.string.inputmima, Toast.LENGTH_SHORT).show();
					}
			}else{
				Toast.makeText(AlterPswActivity.this, R.string.inputyanzhengma, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		
	}
	
	Runnable runnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			try 
			{
				// Reposting before the UI update keeps the one-second loop alive even if the
				// update throws.
				handler.postDelayed(this, TIME);
				// 重新发送倒计时
				if (i > 1) 
				{
					countdown.setEnabled(false);
					countdown.setText(getString(R.string.register2_resms)+"("+ Integer.toString(i--)+")");
				} else {
					countdown.setEnabled(true);
					countdown.setText(getString(R.string.register2_resms));
				}
				System.out.println("do...");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};
	
	private void getyanzhengma()
	{
		String allUrl = "http://api.invite-server.example/modfypwds1?mobilenum="+SuperApplication.telNum+"&uid="+SuperApplication.mUid;
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response) 
			{
				try 
				{
					JSONObject object = new JSONObject(response);
					modifypwd_vertify = object.getString("id");
					// A returned id of "0" sends the user back to LoginActivity and closes this
					// screen.
					if (modifypwd_vertify.equals("0")) 
					{
						Toast.makeText(AlterPswActivity.this, R.string.relogin, Toast.LENGTH_SHORT).show();
						Intent logintent = new Intent(AlterPswActivity.this, LoginActivity.class);
						startActivity(logintent);
						finish();
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			};
			
			@Override
			public void onFailure(Throwable error) 
			{
				super.onFailure(error);
			}
		});
	}
	
	public void Useryanzheng(String psw)
	{
		// The wait dialog is created once and reused on later submits.
		if(nLoginWaitDialog == null){nLoginWaitDialog = UiUtil.displayWaitDialog(this);}
		if(!nLoginWaitDialog.isShowing()){nLoginWaitDialog.show();}
		// The server-supplied code is sent; at this point it equals the typed one. Only the
		// password is URL-encoded.
		String allUrl = "http://api.invite-server.example/modfypwds2?smscode="+modifypwd_vertify+"&password="+Uri.encode(psw);
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response) 
			{
				if(nLoginWaitDialog != null){nLoginWaitDialog.dismiss();}
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					String tijiaoback = jsonObject.getString("id");
					// Success means the returned id equals the current uid. Any other id shows the
					// wrong-password toast.
					if (tijiaoback.equals(SuperApplication.mUid)) 
					{
						Intent intent = new Intent(AlterPswActivity.this, SetMdfPasswordActivity.class);
						AlterPswActivity.this.startActivity(intent);
						AlterPswActivity.this.finish();
					}else{
						Toast.makeText(AlterPswActivity.this, R.string.errormima, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			};
			
			@Override
			public void onFailure(Throwable error)
			{
				super.onFailure(error);
				// The dialog is dismissed on failure too, so the screen is not left blocked.
				if(nLoginWaitDialog != null){nLoginWaitDialog.dismiss();}
			}
		});

	}
	
}

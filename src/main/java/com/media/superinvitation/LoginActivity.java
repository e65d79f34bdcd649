/*
 * Handles phone-and-password login, plus entry to WeChat authorization, password reset and
 * registration. On creation it reads the app's versionName, asks the server for the current
 * version and offers a download page if they differ. Login validates both fields and checks the
 * number against a mobile pattern before calling veruser. A response containing "Success" stores
 * uid, phone and login flag in SuperApplication and opens WhatNews2. Each server call shows its
 * own wait dialog and dismisses it on success or failure.
 */
package com.media.superinvitation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private Button login_btn;
	private EditText telEdit;
	private EditText pswEdit;
	private TextView login_close,forget_tv,register_tv;
	private Dialog nLoginWaitDialog;
	private Dialog zLoginWaitDialog;
	/**
	 * Holds the package versionName string, not the integer version code. It is compared as text
	 * with the server's current_version.
	 */
	private String versionCode;
	
	private int TIME = 1000;
	private int i = 59;
	Button vertifyCode;
	String telNum,psw;
	/**
	 * Static, so each new LoginActivity replaces it in onCreate.
	 */
	public static IWXAPI api;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			try 
			{
				handler.postDelayed(this, TIME);
				if (i > 1) 
				{
					vertifyCode.setEnabled(false);
					vertifyCode.setText(getString(R.string.register2_resms)+"("+ Integer.toString(i--)+")");
				} else {
					vertifyCode.setEnabled(true);
					vertifyCode.setText(getString(R.string.register2_resms));
				}
				System.out.println("do...");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		versionCode = getAppVersionCode(LoginActivity.this);
		// The version check starts before the views are looked up and shows its own wait dialog,
		// separate from the login one.
		getVersionCheck(versionCode);
		
		SuperApplication.getInstance().addActivity(this);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		login_btn = (Button) findViewById(R.id.login_btn);
		telEdit = (EditText) findViewById(R.id.tel_edit);
		pswEdit = (EditText) findViewById(R.id.vertifycode_edit);
		login_close= (TextView) findViewById(R.id.login_close);
		forget_tv = (TextView) findViewById(R.id.forget_tv);
		register_tv = (TextView) findViewById(R.id.register_tv);
		
		login_btn.setOnClickListener(this);
		login_close.setOnClickListener(this);
		register_tv.setOnClickListener(this);
		forget_tv.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.login_btn:  // 登录
			telNum = telEdit.getText().toString();
			psw = pswEdit.getText().toString();
			// Phone is checked before password, so with both empty only the phone toast appears.
			if (telNum == null || telNum.equals("")) 
			{
				Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}else if (psw == null || psw.equals("")) 
			{
				Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else {
				boolean isphone = isMobileNum(telNum);
				if (isphone) {
					UserLogin(psw, telNum);
				}else {
					Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}
			}

			break;

		case R.id.login_close:
			// 微信授权登录
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state string travels with the authorization request and comes back with the
			// response, letting the reply be matched to this request.
			req.state = "carjob_wx_login";
			api.sendReq(req);
			
			break;

		case R.id.forget_tv:
			Intent forgetintent = new Intent(LoginActivity.this, ResetPswFirst_Activity.class);
			startActivity(forgetintent);
			break;
			
		case R.id.register_tv:
			
			Intent registerintent = new Intent(LoginActivity.this, Registerone.class);
			startActivity(registerintent);
			
			break;
		default:
			break;
		}
	}
	
	public static boolean isMobileNum(String mobiles) 
	{
		// Accepts 11 digits starting 13x, 15x except 154, 17x or 18x. For example, "13812345678"
		// passes, while "15412345678" and "14012345678" fail.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	
	public void UserLogin(String psw,String userName)
	{
		if(nLoginWaitDialog == null){nLoginWaitDialog = UiUtil.displayWaitDialog(this);}
		if(!nLoginWaitDialog.isShowing()){nLoginWaitDialog.show();}
		// Only the password is encoded; the phone number has already passed the digits-only
		// pattern.
		String allUrl = "http://api.invite-server.example/veruser?password="+Uri.encode(psw)+"&moblilenum="+userName;
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response) 
			{
				if(nLoginWaitDialog != null){nLoginWaitDialog.dismiss();}
				try 
				{
					if (response != null && response != "") 
					{
						// For a reply like "123#Success", "Success" appears anywhere, so it
						// matches and array[0] = "123" becomes mUid.
						String[] array = response.split("#");
						if(response.contains("Success"))
						{
							Intent LoginIntent = new Intent(LoginActivity.this,WhatNews2.class);
							LoginActivity.this.startActivity(LoginIntent);
							LoginActivity.this.finish();
							// startActivity and finish only schedule work, so these globals are
							// set before WhatNews2 is created.
							SuperApplication.isLogin = true;
							SuperApplication.mUid = array[0];
							SuperApplication.telNum = telNum;
						}else {
							Toast.makeText(LoginActivity.this, "手机号/密码输入错误,请重新输入", Toast.LENGTH_SHORT).show();
						}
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
				if(nLoginWaitDialog != null){nLoginWaitDialog.dismiss();}
			}
		});
	
	}
	public void getVersionCheck(String versionId)
	{
		if(zLoginWaitDialog == null){zLoginWaitDialog = UiUtil.displayWaitDialog(this);}
		if(!zLoginWaitDialog.isShowing()){zLoginWaitDialog.show();}
		String allUrl = "http://api.invite-server.example/getversioninfo?vid="+versionId;
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response) 
			{
				if(zLoginWaitDialog != null){zLoginWaitDialog.dismiss();}
				
				try 
				{
					// Expects a JSON array whose first object has current_version and ANDROID_URL.
					// Bad JSON is only logged and no prompt appears.
					JSONArray jsonArray = new JSONArray(response);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String Version = jsonObject.getString("current_version");
					final String url = jsonObject.getString("ANDROID_URL");
					// Any difference triggers the prompt, including a server version older than
					// the installed one.
					if (!Version.equals(versionCode)) 
					{
						AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
						dialog.setTitle(getString(R.string.app_title_Show))
						.setMessage(getString(R.string.newversion))
						.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// The download page opens inside WebViewActivity, passed through
								// the "templUrl" extra.
								Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
								intent.putExtra("templUrl", url);
								startActivity(intent);
							}
						}).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int which) 
							{
								dialog.cancel();
							}
						});
						dialog.show();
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
				if(zLoginWaitDialog != null){zLoginWaitDialog.dismiss();}
			}
		});
	}
	
	/**
	 * Returns the package versionName as a string, or "" if the package lookup throws (the error
	 * is logged).
	 */
	public static String getAppVersionCode(Context context)
	{
		String versionCode = "";
		try 
		{
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(pi.versionName);
			if (versionCode == null || versionCode.length() <= 0) 
			{
				return "";
			}
		} catch (Exception e) 
		{
			Log.e("VersionInfo", "Exception", e);
		}
		return versionCode;
	}

}

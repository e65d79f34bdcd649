/*
 * Settings menu that registers itself with SuperApplication and sends each row's click to a
 * matching screen, the app-store listing, or a logout confirmation. Confirming logout calls
 * loginOut, which starts an asynchronous logout request, and then calls SuperApplication's exit()
 * right away. If the response arrives and reports success, the handler clears the static login
 * state on SuperApplication and finishes this screen. The wait dialog is shared between calls and
 * is dismissed on both success and failure.
 */
package com.media.superinvitation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;

import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {
	private ImageView setting_btn;
	/**
	 * Created on the first logout and reused on later ones.
	 */
	private Dialog nLoginWaitDialog;
	private RelativeLayout fixlayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout give_scoreLayout;
	private RelativeLayout set_about;
	private RelativeLayout alterpsw;
	private RelativeLayout infoReminLayout;
	private RelativeLayout exit_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// This registers the screen with SuperApplication, whose exit() is later called from the
		// logout confirmation.
		SuperApplication.getInstance().addActivity(this);
		fixlayout = (RelativeLayout) findViewById(R.id.setting_fix);
		alterpsw = (RelativeLayout) findViewById(R.id.alterpsw);	
		setting_btn = (ImageView) findViewById(R.id.setting_menu);
		feedbackLayout = (RelativeLayout) findViewById(R.id.feedback);
		infoReminLayout = (RelativeLayout) findViewById(R.id.info_notify);
		give_scoreLayout = (RelativeLayout) findViewById(R.id.give_score);
		set_about = (RelativeLayout)findViewById(R.id.set_about);
		exit_rl=(RelativeLayout)findViewById(R.id.exit_rl);
		exit_rl.setOnClickListener(this);
		fixlayout.setOnClickListener(this);
		alterpsw.setOnClickListener(this);
		setting_btn.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		infoReminLayout.setOnClickListener(this);
		give_scoreLayout.setOnClickListener(this);
		set_about.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.setting_menu:
				finish();
				break;
			case R.id.setting_fix:
				Intent intent2 = new Intent(this, AccountFixActivity.class);
				startActivity(intent2);
				break;
			case R.id.alterpsw:
				Intent intent3=new Intent(this,AlterPswActivity.class);
				startActivity(intent3);
				break;
			case R.id.info_notify:
				Intent intent4 = new Intent(this, SettingRemindActivity.class); 
				startActivity(intent4);
				break;
			case R.id.set_about:
				Intent aboutIntent = new Intent(this,AboutActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.feedback:
				Intent intent5 = new Intent(this, FeedbackActivity.class);
				startActivity(intent5);
				break;
			case R.id.give_score:

				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK opens the store listing in its own task instead of this app's back
				// stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.exit_rl:
				AlertDialog.Builder dialog=new AlertDialog.Builder(this);
				// The positive button runs logout followed by exit. The negative button only
				// closes the dialog and leaves the user signed in.
				dialog.setTitle(getString(R.string.app_title_Show)).setMessage(getString(R.string.sure_exit)).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loginOut();
						// This runs as soon as loginOut() has issued the request, without waiting
						// for the server's response.
						SuperApplication.getInstance().exit();
					}
				}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
				
				break;
			default:
				break;
		}

	}
	
	private void loginOut() {

		if (nLoginWaitDialog == null) {
			nLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if (!nLoginWaitDialog.isShowing()) {
			nLoginWaitDialog.show();
		}

		// The uid is concatenated as-is. An empty mUid produces "uid=" with no value.
		String allUrl = "http://api.example/logout?uid="+ SuperApplication.mUid;
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				
				if (nLoginWaitDialog != null) {
					nLoginWaitDialog.dismiss();
				}
				try {

					JSONObject nJSONObject = new JSONObject(response);
					String nStringID = nJSONObject.getString("id");
					// Logout success is signalled by the literal id "1", unlike the password
					// screen, which compares the returned id with the uid.
					if (nStringID.equals("1")) {
						// The static login flag and uid are reset together, so code reading
						// SuperApplication sees the user as signed out.
						SuperApplication.isLogin=false;
						SuperApplication.mUid="";
						finish();
					} else {
						Toast.makeText(getApplicationContext(),"退出失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"退出失败", Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// On failure only the dialog is closed, and isLogin and mUid keep their values.
				if (nLoginWaitDialog != null) {
					nLoginWaitDialog.dismiss();
				}
			}

		});

	}
}

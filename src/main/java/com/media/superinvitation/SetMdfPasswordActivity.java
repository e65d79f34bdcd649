/*
 * Lets the signed-in user set a new password by typing it twice, checks both fields on the device,
 * and sends the result to the server with the user id held in SuperApplication. onClick runs the
 * checks in a fixed order and calls mdfpwd only when every check passes. mdfpwd shows a shared
 * wait dialog and sends a GET request. The response handler closes the dialog and judges success
 * by whether the server sends back the same user id.
 */
package com.media.superinvitation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;

import org.json.JSONObject;

public class SetMdfPasswordActivity extends Activity implements View.OnClickListener {
	private ImageView set_mdf_pwd_iv;
	private TextView complete_tv;
	private EditText newpwd_edit,renewpwd_edit;
	/**
	 * These hold the values read in the most recent onClick; mdfpwd sends renewpwd_str, which by
	 * then equals newpwd_str.
	 */
	private String newpwd_str ,renewpwd_str;
	/**
	 * Created on the first submit and reused afterwards, so repeated submits reuse one dialog
	 * instead of creating more.
	 */
	private Dialog nLoginWaitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_mdf_pwd);
		set_mdf_pwd_iv=(ImageView)findViewById(R.id.set_mdf_pwd_iv);
		complete_tv=(TextView)findViewById(R.id.complete_tv);
		newpwd_edit=(EditText)findViewById(R.id.newpwd_edit);
		renewpwd_edit=(EditText)findViewById(R.id.renewpwd_edit);
		complete_tv.setOnClickListener(this);
		set_mdf_pwd_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_mdf_pwd_iv:
			finish();
			break;
		case R.id.complete_tv:
			newpwd_str=newpwd_edit.getText().toString();
			if(TextUtils.isEmpty(newpwd_str))
			{
				Toast.makeText(SetMdfPasswordActivity.this,getString(R.string.intputnewpwd), Toast.LENGTH_SHORT).show();
			}
			else if(newpwd_str.length()<6||newpwd_str.length()>18)
			{
				Toast.makeText(SetMdfPasswordActivity.this,getString(R.string.pwdlength), Toast.LENGTH_SHORT).show();
			}
			else {
				// The confirmation field is read only after the first field has passed its checks,
				// so only one toast appears per click.
				renewpwd_str=renewpwd_edit.getText().toString();
				if(TextUtils.isEmpty(renewpwd_str))
				{
					Toast.makeText(SetMdfPasswordActivity.this,getString(R.string.reintputnewpwd), Toast.LENGTH_SHORT).show();
				}
				else if(!newpwd_str.equals(renewpwd_str)||(TextUtils.isEmpty(renewpwd_str)))
				{
					Toast.makeText(SetMdfPasswordActivity.this,getString(R.string.tishi_chongshurenewis), Toast.LENGTH_SHORT).show();
				}
				else {
					mdfpwd();
				}
			}
			
			
			break;
		default:
			break;
		}
	}
	
	private void mdfpwd() {

		if (nLoginWaitDialog == null) {
			nLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if (!nLoginWaitDialog.isShowing()) {
			nLoginWaitDialog.show();
		}

		// Uri.encode escapes reserved characters so the password cannot split the query string;
		// for example "a&b" is sent as "a%26b". The uid is appended unencoded.
		String allUrl = "http://api.example/updatepwd1?uid="
				+ SuperApplication.mUid + "&password=" + Uri.encode(renewpwd_str);
				
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {

				if (nLoginWaitDialog != null) {
					nLoginWaitDialog.dismiss();
				}
				try {

					// A body that is not JSON, or that has no "id" key, throws here and ends in
					// the same error toast as a mismatched id.
					JSONObject nJSONObject = new JSONObject(response);
					String nStringID = nJSONObject.getString("id");
					if (nStringID.equals(SuperApplication.mUid)) {
						Toast.makeText(SetMdfPasswordActivity.this, R.string.successmdf,
								Toast.LENGTH_SHORT).show();
						// On success the user is sent to LoginActivity, and finish() removes this
						// screen so Back does not return to it.
						Intent intent = new Intent(SetMdfPasswordActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(SetMdfPasswordActivity.this, R.string.errormdf,
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SetMdfPasswordActivity.this, R.string.errormdf,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// On a network failure only the dialog is closed, and both fields keep their text
				// so the user can press complete again.
				if (nLoginWaitDialog != null) {
					nLoginWaitDialog.dismiss();
				}
			}

		});

	}


}

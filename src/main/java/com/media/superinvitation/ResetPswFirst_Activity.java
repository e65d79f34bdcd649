/*
 * First step of password reset. The entered phone number is sent to the forgetpwd endpoint, and a
 * reply containing "Success" is split on "#" to store the uid and the verification code in
 * SuperApplication. The second step is then opened with the number as the "mobilenum" extra. Any
 * other reply shows a not-registered toast and closes the screen.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;

//重置密码第一页
public class ResetPswFirst_Activity extends BaseActivity implements OnClickListener{
	
	TextView reset01_next;
	private EditText register_tel;
	/**
	 * Replaced by the text field's content on each click, before any request is made.
	 */
	private String mobileNum="13800000000";
	private Dialog mLoginWaitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpsw1);
		SuperApplication.getInstance().addActivity(this);
		reset01_next = (TextView)findViewById(R.id.reset01_next);
		register_tel = (EditText)findViewById(R.id.register_tel);
		reset01_next.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset01_next: // 注册到第二个页面
			mobileNum=register_tel.getText().toString();
			forgetPsw(mobileNum);		
			break;
		
		default:
			break;
		}
	}
	
	//忘记密码
	public void forgetPsw(final String mobileNum){
		
		if (mLoginWaitDialog == null) {
			mLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if(!mLoginWaitDialog.isShowing()){
		mLoginWaitDialog.show();
		}
		String allUrl = "http://server.example/forgetpwd?mobilenum=" + mobileNum;

		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
				try {
					if(response.contains("Success")){
						// Field 0 becomes the uid and field 2 the code the second step compares
						// against; field 1 is not read. A reply with fewer than three fields
						// throws here and is only logged, so no screen opens.
						String []Array=response.split("#");
						SuperApplication.mUid = Array[0];
						SuperApplication.vertifyCode = Array[2];
						Intent intent=new Intent(ResetPswFirst_Activity.this,ResetPswTwo_Activity.class);
						intent.putExtra("mobilenum", mobileNum);
						startActivity(intent);
					}else{
						Toast.makeText(ResetPswFirst_Activity.this, "该手机号还未注册", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Only the dialog is closed; no message is shown and the user stays on this
				// screen.
				super.onFailure(error);
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
			}
		});		
	}
}

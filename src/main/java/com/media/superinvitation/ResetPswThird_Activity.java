/*
 * Last step of password reset. The two password entries are checked locally, then sent with the
 * SMS code and phone number held in SuperApplication to the reguser2 endpoint. A reply containing
 * "Success" stores its second "#" field as the uid and opens LoginActivity. Other replies show a
 * toast and keep the user here. A wait dialog covers the request.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;

//重置密码第三页
public class ResetPswThird_Activity extends BaseActivity implements OnClickListener{
	private ImageView reset03_return_menu;
	private TextView login_finish,title03;	
	private EditText first_psw,second_psw;
	private String psw_one,psw_two;
	private Dialog mLoginWaitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpsw3);
		SuperApplication.getInstance().addActivity(this);
		login_finish = (TextView)findViewById(R.id.login_finish);
		reset03_return_menu = (ImageView)findViewById(R.id.reset03_return_menu);
		first_psw = (EditText)findViewById(R.id.psw_first);
		second_psw = (EditText)findViewById(R.id.psw_second);
		reset03_return_menu.setOnClickListener(this);
		login_finish.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset03_return_menu: // 返回
			finish();
			break;
		case R.id.login_finish: 
			//检查两次密码是否一致
			psw_one = first_psw.getText().toString();
			psw_two = second_psw.getText().toString();
			// Rejected when either entry is empty, the first is shorter than 6 characters, or the
			// two differ. For example, "abc12" typed twice fails on length, and "abc123" with
			// "abc124" fails on the mismatch.
			if(psw_one==null||psw_one.equals("")||psw_two==null||psw_two.equals("")||psw_one.length()<6||!psw_one.equals(psw_two))
				Toast.makeText(ResetPswThird_Activity.this, "密码不合规范,或两次输入密码不一致", Toast.LENGTH_SHORT).show();
			else if(psw_one.equals(psw_two)){
				// The values come from SuperApplication, not from this screen; the second argument
				// becomes the mobilenum query parameter.
				UserRegister(SuperApplication.smsCode,SuperApplication.telNum,psw_one);
			}
			break;
		
		default:
			break;
		}
		
	}
	public void UserRegister(String smsCode,final String userName,final String psw){
		if (mLoginWaitDialog == null) {
			mLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if(!mLoginWaitDialog.isShowing()){
		mLoginWaitDialog.show();
		}
		// Only the password is URI-encoded; the SMS code and number go into the query as given.
		String allUrl = "http://server.example/reguser2?smscode=" + smsCode+"&mobilenum="+userName+"&password="+Uri.encode(psw);
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
				try {
					// An empty reply body is reported with the empty-password toast rather than a
					// failure message.
					if(response==null||response.equals("")){
						Toast.makeText(ResetPswThird_Activity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					}else{
					if(!response.contains("Success")){
						Toast.makeText(ResetPswThird_Activity.this, "注册失败", Toast.LENGTH_SHORT).show();
					}else{
						// Index 1 of the "#" split is taken as the uid. A reply containing
						// "Success" but no "#" throws here; the exception is only logged, and the
						// user stays on this screen.
						SuperApplication.mUid = response.split("#")[1];
						Intent LoginIntent = new Intent(ResetPswThird_Activity.this,
								LoginActivity.class);
						startActivity(LoginIntent);
						// Finishing here keeps Back from LoginActivity from returning to this
						// form.
						finish();
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
			}
		});
	}
}

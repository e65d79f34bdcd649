/*
 * Final password step: takes the password twice, checks it locally, and sends it with the uid held
 * in SuperApplication.mUid. On success it replaces mUid with the uid returned by the server and
 * moves to LoginActivity.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;

import java.net.URLEncoder;

public class RegisterThird_Activity extends BaseActivity implements View.OnClickListener {
	private TextView login_finish;
	private ImageView reset03_return_menu;
	private EditText first_psw,second_psw;
	private String psw_one,psw_two;
	private TextView title03;
	private Dialog mLoginWaitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register3);

		SuperApplication.getInstance().addActivity(this);
		login_finish=(TextView)findViewById(R.id.login_finish);
		reset03_return_menu=(ImageView)findViewById(R.id.reset03_return_menu);
		first_psw=(EditText)findViewById(R.id.psw_first);
		second_psw=(EditText)findViewById(R.id.psw_second);
		reset03_return_menu.setOnClickListener(this);
		login_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.reset03_return_menu:
				finish();
				break;
			case R.id.login_finish:
				psw_one=first_psw.getText().toString();
				psw_two=second_psw.getText().toString();
				// The password passes only if both fields are non-empty, the first has at least
				// six characters and both are equal, so "abc12" fails on length and "abc123"
				// against "abc124" fails on equality.
				if(psw_one==null||psw_one.equals("")||psw_two==null||psw_two.equals("")||psw_one.length()<6||!psw_one.equals(psw_two)){
					Toast.makeText(this,"密码不合规范,或两次输入密码不一致",Toast.LENGTH_SHORT).show();
				}else{
					UpdatePsw(SuperApplication.mUid,psw_one);
				}
				break;
		}
	}

	public void UpdatePsw(String uid,String psw){
		if(mLoginWaitDialog==null){
			mLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if (!mLoginWaitDialog.isShowing()) {
			mLoginWaitDialog.show();
		}
		// 密码中的特殊字符需要编码后才能放进查询串
		String encodedPsw=psw;
		try{
			// URL-encoding turns "a&b=1" into "a%26b%3D1", so characters such as "&" and "="
			// cannot split the query string.
			encodedPsw=URLEncoder.encode(psw,"UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		String allUrl="http://service.example//updatepwd?uid="+uid+"&password="+encodedPsw;
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl,new AsyncHttpResponseHandler(){
			public void onSuccess(String response){
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
				try{
					if(response==null||response.equals("")){
						Toast.makeText(RegisterThird_Activity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
					}else{
						// Success is detected only by the substring "Success" anywhere in the
						// body.
						if(!response.contains("Success")){
							Toast.makeText(RegisterThird_Activity.this,"修改密码失败",Toast.LENGTH_SHORT).show();
						}else{
							// Expects a body like "Success#42", which gives uid "42". Without a
							// "#", the index access throws, the catch swallows it, and the user
							// stays on this screen.
							SuperApplication.mUid=response.split("#")[1];
							Intent LoginIntent=new Intent(RegisterThird_Activity.this,LoginActivity.class);
							Toast.makeText(RegisterThird_Activity.this,"密码重置成功",Toast.LENGTH_SHORT).show();
							RegisterThird_Activity.this.startActivity(LoginIntent);
							// Finishing removes this screen, so Back from the login screen does
							// not return here.
							RegisterThird_Activity.this.finish();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			public void onFailure(Throwable error){
				super.onFailure(error);

				// A network failure only dismisses the dialog; no message is shown and the fields
				// keep their input.
				if(mLoginWaitDialog != null){
					mLoginWaitDialog.dismiss();
				}
			}
		});
	}
}

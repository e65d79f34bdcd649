/*
 * Second registration step: shows which number received the code and runs a resend countdown from
 * a Runnable that reposts itself every second. The resend button restarts the countdown and calls
 * reguser1 again. Submitting sends the code to reguser2 with a random UUID as the password, and a
 * reply containing "Success" opens ResetPswThird_Activity.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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

import java.util.UUID;

public class Registertwo extends BaseActivity implements View.OnClickListener {
	private TextView register_two;
	private ImageView register2_back;
	/**
	 * Read from the "mobilenum" extra put by Registerone.
	 */
	String mobileNum;
	private String smsCode;
	private EditText smscode_ed;
	private TextView title02;
	private Button countdown;
	private Button login_btn;
	private TextView remind_tv;
	private Dialog mLoginWaitDialog;
	/**
	 * Fragments joined around the red phone number and the red minute count in the reminder text.
	 */
	private String text_a="我们已将六位验证码发送到您的";
	private String text_b="手机上，请您注意查收。验证码";
	private String text_c="分钟后作废。";
	/**
	 * Milliseconds between countdown ticks; i is the number shown on the next tick.
	 */
	private int TIME=1000;
	private int i=60;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2);

		SuperApplication.getInstance().addActivity(this);
		mobileNum=getIntent().getStringExtra("mobilenum");
		register2_back=(ImageView)findViewById(R.id.register2_back);
		register_two=(TextView)findViewById(R.id.register_two);
		smscode_ed=(EditText)findViewById(R.id.smscode_ed);
		remind_tv=(TextView)findViewById(R.id.remind_tv);
		countdown= (Button) this.findViewById(R.id.countdown);
		// The number is placed into HTML without escaping; it holds only digits because
		// Registerone validated it.
		remind_tv.setText(Html.fromHtml(text_a+"<font color=red>"+mobileNum+"</font>"+text_b+"<font color=red>"+30+"</font>"+text_c));
		register2_back.setOnClickListener(this);
		register_two.setOnClickListener(this);
		countdown.setOnClickListener(this);
		// The first tick runs one second after creation, and each tick schedules the next.
		handler.postDelayed(runnable, TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback is the only thing that stops the self-reposting runnable once the
		// screen is gone.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.register2_back:
				//返回键
				finish();
				break;
			case R.id.register_two:
				smsCode=smscode_ed.getText().toString();
				// Both values are stored in SuperApplication before the empty check, so they are
				// overwritten even when the code field is blank.
				SuperApplication.smsCode=smsCode;
				SuperApplication.telNum=mobileNum;
				if(smsCode==null||smsCode.equals("")){
					Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
				}else{
					// 密码在下一步由用户设置，这里先用随机密码
					UserRegister(smsCode,mobileNum,UUID.randomUUID().toString());
				}
				break;
			case R.id.countdown:
				// Resetting i and removing pending callbacks before reposting leaves exactly one
				// tick chain running.
				i=60;
				// 计时任务一直在重复执行，先移除再重新开始，避免叠加
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, TIME);
				// 重新发送验证码
				new AsyncHttpClient().get("http://service.example/reguser1?mobilenum="+mobileNum,new AsyncHttpResponseHandler());
				break;
		}
	}
	Handler handler =new Handler();
	/**
	 * Trace from i=60: the first tick disables the button and shows "(60)", leaving i at 59, and
	 * so on. The tick that shows "(2)" sets i to 1. Every tick after that enables the button with
	 * plain text, and the chain keeps running until removed.
	 */
	Runnable runnable = new Runnable() {
		//重复执行的方法
		@Override
		public void run() {
			try{
				//此方法在每当时间相隔1000毫秒以后会调用一次
				handler.postDelayed(this, TIME);
				if(i>1) {
					countdown.setEnabled(false);
					countdown.setText(getString(R.string.register2_resms) + "(" + Integer.toString(i--) + ")");
				}else{
					countdown.setEnabled(true);
					countdown.setText(getString(R.string.register2_resms));
				}
				System.out.println("do...");
			}catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};
	//注册网络请求
	public void UserRegister(String smsCode,String userName,String psw){
		if(mLoginWaitDialog==null){
			mLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if (!mLoginWaitDialog.isShowing()) {
			mLoginWaitDialog.show();
		}
		// The UUID string holds only hex digits and hyphens, so it needs no encoding; the number
		// was already limited to digits.
		String allUrl="http://service.example/reguser2?mobilenum="+userName+"&smscode="+smsCode+"&password="+psw;
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl,new AsyncHttpResponseHandler(){
			public void onSuccess(String response){
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
				try{
					if(response==null||response.equals("")){
						Toast.makeText(Registertwo.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
					}else{
						if(!response.contains("Success")){
							Toast.makeText(Registertwo.this,"验证码不正确",Toast.LENGTH_SHORT).show();
						}else{
							// This screen is not finished, so Back from the next step returns
							// here.
							Intent LoginIntent=new Intent(Registertwo.this,ResetPswThird_Activity.class);
							Registertwo.this.startActivity(LoginIntent);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			public void onFailure(Throwable error){
				super.onFailure(error);

				// A network failure only dismisses the dialog, leaving the entered code in place
				// for another try.
				if(mLoginWaitDialog != null){
					mLoginWaitDialog.dismiss();
				}
			}
		});
	}

}

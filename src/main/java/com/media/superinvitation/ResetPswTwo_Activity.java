/*
 * Second step of password reset. It shows the number the code went to, runs a once-a-second
 * countdown on the resend button, and compares the typed code with SuperApplication.vertifyCode
 * before moving on. Pressing resend restarts the countdown and calls the forgetpwd endpoint again,
 * replacing the stored code on success. The runnable posted on the handler serves as the shared
 * timer; onDestroy removes it.
 */
package com.media.superinvitation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;

//重置密码第二页
public class ResetPswTwo_Activity extends BaseActivity implements OnClickListener{
	
	private ImageView reset02_return_menu;
	private EditText vertifyCode;//验证码填写控件
	private TextView reset02_next;//跳转到第三页控件
	private Button countdown;//验证码倒计时控件
	TextView remind_tv;
	String mobileNum;
	private String text_a="我们已将六位验证码发送到您的";
	private String text_b="手机上，请您注意查收。验证码";
	private String text_c="分钟后作废。";
	/**
	 * Delay in milliseconds between countdown ticks.
	 */
	private int TIME = 1000;



/**
 * Seconds left on the resend button; each tick decrements it until it reaches 1.
 */
private int i = 60;
Handler handler = new Handler();
// 每秒执行一次，刷新倒计时按钮
Runnable runnable = new Runnable() {
	public void run(){
		try {
		// The runnable reposts itself first, so ticks keep coming after the count ends or if a
		// view call throws; only removeCallbacks stops it.
		handler.postDelayed(this,TIME);
		// Trace: i starts at 60, so the first tick shows (60) and leaves 59. The tick that finds 2
		// shows (2) and leaves 1. From then on, every tick re-enables the button with its plain
		// label.
		if(i>1){
			countdown.setEnabled(false);
		countdown.setText(getString(R.string.register2_resms)+"("+Integer.toString(i--)+")");
		}else{
		     countdown.setEnabled(true);
			countdown.setText(getString(R.string.register2_resms));
		}
		System.out.println("do...");
		}catch (Exception e){
		e.printStackTrace();
		System.out.println("exception...");
		}
		}
		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpsw2);
		mobileNum=getIntent().getStringExtra("mobilenum");	
		SuperApplication.getInstance().addActivity(this);
		reset02_next = (TextView)findViewById(R.id.reset02_next);
		reset02_return_menu = (ImageView)findViewById(R.id.reset02_return_menu);
		vertifyCode=(EditText)findViewById(R.id.smscode_ed);
		countdown=(Button)findViewById(R.id.countdown);
		reset02_next.setOnClickListener(this);
		reset02_return_menu.setOnClickListener(this);
		countdown.setOnClickListener(this);
		remind_tv=(TextView)findViewById(R.id.remind_tv);
		// The 30 is written into the message as a fixed number of minutes, not read from any
		// reply.
		remind_tv.setText(Html.fromHtml(text_a+"<font color=red>"+mobileNum+"</font>"+text_b+"<font color=red>"+30+"</font>"+text_c));
		handler.postDelayed(runnable, TIME);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable stops the self-reposting ticks, so it no longer updates views of a
		// destroyed activity.
		handler.removeCallbacks(runnable);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset02_next: // 注册到第三个页面
			String vercode=vertifyCode.getText().toString();
			if(vercode==null||vercode.equals("")){
				Toast.makeText(ResetPswTwo_Activity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				
			}else if(!vercode.equals(SuperApplication.vertifyCode)){
				Toast.makeText(ResetPswTwo_Activity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
			}else{
			Intent intent = new Intent(ResetPswTwo_Activity.this, RegisterThird_Activity.class); // 注册第三步
			startActivity(intent);
			}
			break;
		case R.id.reset02_return_menu: // 点击左上方返回按钮
			finish();
			break;
		case R.id.countdown: // 点击验证码上的“重新发送”文字
			i=60;
			// Removing before posting keeps a single pending tick, so repeated taps restart the
			// countdown instead of speeding it up.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, TIME); 
			// 重新获取验证码
			new AsyncHttpClient().get("http://server.example/forgetpwd?mobilenum=" + mobileNum, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// A failed request or a reply without "Success" leaves the previously stored
					// code in place.
					if(response.contains("Success")){
						SuperApplication.vertifyCode = response.split("#")[2];
					}
				}
			});
			break;
		
		default:
			break;
		}
		
	}
	
}

/*
 * Sends user feedback with one of three categories. Tapping one of three rows swaps the dot images
 * so only that row looks selected, and sets cName to its label. Tapping send checks for non-empty
 * text and then issues a GET to addfeedback with the uid, category and content. A wait dialog
 * stays up until the response or failure arrives.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.utils.UiUtil;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView feedback_return_menu;
	private ImageView image1,image2,image3;
	private LinearLayout linear1,linear2,linear3;
	private TextView message_send;
	private Dialog mLoginWaitDialog;
	private EditText feedback_content;
	/**
	 * Starts as the first row's label, matching the first row, so sending without picking a row
	 * files under that category.
	 */
	private String cName = "反馈";
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		SuperApplication.getInstance().addActivity(this);
		
		feedback_return_menu = (ImageView) findViewById(R.id.feedback_return_menu);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		message_send = (TextView) findViewById(R.id.message_send);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		feedback_return_menu.setOnClickListener(this);
		message_send.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.feedback_return_menu:
			finish();
			break;
			
		case R.id.linear1:
			image1.setImageResource(R.drawable.pointxuan);
			image2.setImageResource(R.drawable.point);
			image3.setImageResource(R.drawable.point);
			cName= "反馈";
			break;
			
		case R.id.linear2:
			image1.setImageResource(R.drawable.point);
			image2.setImageResource(R.drawable.pointxuan);
			image3.setImageResource(R.drawable.point);
			cName= "建议";
			break;
			
		case R.id.linear3:
			image1.setImageResource(R.drawable.point);
			image2.setImageResource(R.drawable.point);
			image3.setImageResource(R.drawable.pointxuan);
			cName= "投诉";
			break;

		case R.id.message_send:
			content = feedback_content.getText().toString();
			// Only the empty string is rejected; text made of spaces is sent as is.
			if (content == null || content.equals("")) 
			{
				Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			}else {
				sendFeedBack(SuperApplication.mUid, cName, content);
			}
			
			break;

		default:
			break;
		}
	}
	
	private void sendFeedBack(String uid, String type, String mcontent)
	{
		if(mLoginWaitDialog == null){mLoginWaitDialog = UiUtil.displayWaitDialog(this);}
		if(!mLoginWaitDialog.isShowing()){mLoginWaitDialog.show();}
		// Category and content are URL-encoded because they hold free text and non-ASCII
		// characters; the uid is appended raw.
		String allUrl = "http://api.invite-server.example/addfeedback?uid="+uid+"&cname="+Uri.encode(type)+"&content="+Uri.encode(mcontent);
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response) 
			{
				if(mLoginWaitDialog != null){mLoginWaitDialog.dismiss();}
				// Any non-null body counts as success; its contents are not read. The text box is
				// not cleared, so tapping send again resubmits the same feedback.
				if (response != null) 
				{
					Toast.makeText(FeedbackActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
				}
			};
			
			@Override
			public void onFailure(Throwable error) 
			{
				super.onFailure(error);
				if(mLoginWaitDialog != null){mLoginWaitDialog.dismiss();}
			}
		});
	}

}

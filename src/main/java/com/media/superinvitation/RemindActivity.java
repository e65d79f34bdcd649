/*
 * Shows the signed-in user's reminder list. On creation it requests the list for the uid held in
 * SuperApplication, parses the JSON array reply into Information objects, and binds them to the
 * ListView through RemindAdapter. A wait dialog stays up while the request runs and is dismissed
 * on success or failure. The return image finishes the activity.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.media.base.SuperApplication;
import com.media.superinvitation.adapter.RemindAdapter;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.model.Information;
import com.media.superinvitation.ui.SlideView.OnSlideListener;
import com.media.superinvitation.utils.UiUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//消息提醒
public class RemindActivity extends BaseActivity implements OnClickListener, OnSlideListener{
	
	private ImageView remind_return;	
	private ListView lv;
	private ArrayList<Information> remindList;
	private RemindAdapter adapter;
	/**
	 * Read once, when the activity object is created, so a later change to SuperApplication.mUid
	 * does not change the uid this screen requests.
	 */
	private String uid=SuperApplication.mUid;
	private Dialog mLoginWaitDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind);
		SuperApplication.getInstance().addActivity(this);
		remind_return = (ImageView)findViewById(R.id.remind_return_menu);
		remind_return.setOnClickListener(this);
		
		getRemindList(uid);
		remindList=new ArrayList<Information>();
	}
	/**
	 * Called only after a reply has been parsed, so the adapter is built over a list that already
	 * holds every parsed entry.
	 */
	private void setListAdapter() {
		lv=(ListView)findViewById(R.id.remind_info);
		adapter = new RemindAdapter(RemindActivity.this, remindList);
		lv.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_return_menu: // 返回
			finish();
			break;
		
		default:
			break;
		}
	}
	@Override
	public void onSlide(View view, int status) {
		
	}
	
	/**
	 * 获取提醒列表
	 */
	private void getRemindList(String uid){
		// The dialog is built on first use and then reused; the isShowing check keeps a repeated
		// call from showing it twice.
		if (mLoginWaitDialog == null) {
			mLoginWaitDialog = UiUtil.displayWaitDialog(this);
		}
		if(!mLoginWaitDialog.isShowing()){
		mLoginWaitDialog.show();
		}
		String allUrl = "http://server.example/noitce_events.php?uid=" + uid;

		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
				try {
					JSONArray array=new JSONArray(response);
					// Each element must carry all eight string keys. A missing key makes getString
					// throw, which skips setListAdapter so no list is shown, though entries added
					// before the bad element stay in remindList.
					for(int i=0;i<array.length();i++){
						JSONObject remindObject=array.getJSONObject(i);
						Information info=new Information();
						// Each entry's uid comes from its own JSON object; this local hides the
						// method's uid parameter.
						String uid=remindObject.getString("uid");
						String status=remindObject.getString("status");
						String userName=remindObject.getString("username");
						String title=remindObject.getString("title");
						String startTime=remindObject.getString("starttime");
						String endTime=remindObject.getString("endtime");
						String tel=remindObject.getString("mobile");
						String daydiff=remindObject.getString("daydiff");
						info.setTitle(title);
						info.setUsername(userName);
						info.setStatus(status);
						info.setUid(uid);
						info.setStarttime(startTime);
						info.setEndtime(endTime);
						info.setMobileNum(tel);
						info.setDaydiff(daydiff);
						remindList.add(info);
					}
					setListAdapter();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// On failure only the dialog is closed; the list is never bound, so the screen
				// stays empty.
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
			}
		});
	}


	
}

/*
 * Fetches every template as a JSON array, turns each entry into a Temple, and keeps its
 * small-picture URL in urls at the same index, then binds the list to a Gallery through
 * ImageAdapter. Binding happens in init, which runs only from the request's success callback, so
 * the adapter is never built from an empty, unparsed list. When a selection stays put for one
 * second, a watcher thread queues that item's URL and its neighbours in pendingUrls and messages
 * mHandler. On the UI thread, mHandler starts a LoadImageTask per queued URL. Each task fills the
 * static imagesCache from storage or the network, then messages mHandler again to refresh the
 * adapter.
 */
package com.media.superinvitation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.media.base.SuperApplication;
import com.media.superinvitation.adapter.ImageAdapter;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.model.Temple;
import com.media.superinvitation.utils.Files;
import com.media.superinvitation.utils.Net;
import com.media.superinvitation.utils.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OriginTempleActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,ViewSwitcher.ViewFactory {

	private ImageView active_edit,edit_return;
	private Gallery images_ga;
	private Dialog mLoginWaitDialog;
	/**
	 * Static and null until init runs, so a refresh message handled before the template request
	 * succeeds finds no adapter.
	 */
	public static ImageAdapter imageAdapter;//初始化适配器
	/**
	 * Keyed by image URL, plus one fixed key for the default poster; being static, it is shared by
	 * every instance of this activity.
	 */
	public static HashMap<String, Bitmap> imagesCache=new HashMap<String, Bitmap>();
	private ImageSwitcher mSwitcher;
	/**
	 * Index of the last selected gallery item; written on the UI thread and read by the one-second
	 * watcher threads.
	 */
	private int num=0;
	/**
	 * One small-picture URL per template, appended in the same order as tempList, so num indexes
	 * both lists.
	 */
	List<String> urls = new ArrayList<String>();
	/**
	 * Synchronized because watcher threads add to it while mHandler iterates and clears it on the
	 * UI thread.
	 */
	List<String> pendingUrls = Collections.synchronizedList(new ArrayList<String>());
	private ArrayList<Temple> tempList=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_1);

		SuperApplication.getInstance().addActivity(this);
		tempList=new ArrayList<Temple>();

		active_edit=(ImageView) findViewById(R.id.active_edit);
		edit_return=(ImageView) findViewById(R.id.active_edit_return);
		active_edit.setOnClickListener(this);
		edit_return.setOnClickListener(this);
		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		//判断SD卡图片版文件是否存在
		Files.mkdir(this);
		// Only starts the asynchronous request; the gallery is set up later, from its success
		// callback.
		getTemple();
	}
	//初始化视图
	private void init(){
		//获取默认的海报图片
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.default_movie_post);
		// The default poster sits in the same cache as downloaded images, under a key that is not
		// a URL.
		imagesCache.put("background_non_load",image);

		images_ga = (Gallery) findViewById(R.id.gallery);
		//将模版列表传递过去
		imageAdapter=new ImageAdapter(tempList,this);
		//绑定适配器
		images_ga.setAdapter(imageAdapter);
		// Clicks only log; loading is driven by selection, not by clicks.
		images_ga.setOnItemClickListener(this);
		//绑定Item的选中事件
		//当选中时启动线程监听是否停止滑动
		images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Every selection starts its own watcher thread, so fast scrolling across items 3,
				// 4 and 5 starts three threads, and only the one that captured 5 still matches num
				// a second later.
				num=arg2;
				Log.i("mahua","ItemSelected=="+arg2);
				GalleryWhetherStop();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.i("GOLF","\ufffd\ufffd"+arg2+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}

	//判断画廊是否悬停
	private void  GalleryWhetherStop(){
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				try {
					//监听第几个选中
					int temp = num;
					Thread.sleep(1000);
					//一秒后再监听是不是还是之前的num
					if (temp == num) {
						//加入监测到的值
						pendingUrls.add(urls.get(num));
						//加入发现点的前后两个路径
						if (num != 0 && urls.get(num - 1) != null) {
							pendingUrls.add(urls.get(num - 1));
						}
						if (num != (urls.size() - 1) && urls.get(num + 1) != null) {
							pendingUrls.add(urls.get(num + 1));
						}
						//发送消息
						Message m = new Message();
						//通知它获取路径
						m.what = 1;
						//发送此消息
						mHandler.sendMessage(m);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}
	/**
	 * Loads one URL into imagesCache; the returned bitmap is not used, and the gallery refresh
	 * comes from message 0 instead.
	 */
	class LoadImageTask extends AsyncTask<String, Void, Bitmap>{

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap=null;
			try {
				String url=params[0];
				// When Files.compare returns false, the bytes are downloaded and then saved with
				// Files.saveImage; otherwise they are read back with Files.readImage.
				boolean isExists=Files.compare(url);
				if(isExists==false){
					Net net=new Net();
					byte[] data=net.downloadResource(OriginTempleActivity.this,url);
					bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
					// The bitmap is cached before saving, so if saveImage throws, the cache is
					// already filled but message 0 is skipped and no refresh is requested.
					imagesCache.put(url,bitmap);
					Files.saveImage(url, data);
				}else{
					byte[] data=Files.readImage(url);
					bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
					imagesCache.put(url,bitmap);
				}
				// doInBackground runs off the UI thread, so the adapter refresh is posted as
				// message 0 rather than called directly.
				Message m=new Message();
				m.what=0;
				mHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	//handler用来刷新UI
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			try {
				switch(msg.what){
					case 0:
						imageAdapter.notifyDataSetChanged();
						break;
					case 1:
						// 选中线程可能同时在添加路径，遍历和清空要一起加锁
						synchronized (pendingUrls) {
							// Each queued URL gets its own task, even when two watchers queued the
							// same URL before one drain.
							for(int i=0;i<pendingUrls.size();i++){
								LoadImageTask task=new LoadImageTask();
								task.execute(pendingUrls.get(i));
								Log.i("mahua",pendingUrls.get(i));
							}
							pendingUrls.clear();
						}
						break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back terminates the whole process, so super.onKeyDown is reached only for other
			// keys.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.active_edit_return:
				finish();
				break;
			case R.id.active_edit:
				Intent intent=new Intent(OriginTempleActivity.this,ActiveEditeActivity.class);
				startActivity(intent);
				break;
		}

	}

	@Override
	public View makeView() {
		return null;
	}
	/**
	 * 获取所有模版的信息
	 */
	public void getTemple(){
		// 显示网络上请求的对话框
		if (mLoginWaitDialog == null) {
			mLoginWaitDialog = UiUtil.displayWaitDialog(OriginTempleActivity.this);
		}
		if (!mLoginWaitDialog.isShowing()) {
			mLoginWaitDialog.show();
		}
		String allUrl="http://service.example/gettmpall";
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler(){
			public void onSuccess(String response){
				if (mLoginWaitDialog != null) {
					mLoginWaitDialog.dismiss();
				}
				Log.w("tempall===", "======"+response);
				try{
					// Expects a top-level array whose entries each hold all six keys as strings. A
					// missing key or non-string value throws, and the catch skips init. For
					// example, if the third entry lacks "movie", the first two are already added
					// but the gallery is never bound.
					JSONArray InfoArray=new JSONArray(response);
					for(int i=0;i<InfoArray.length();i++){
						JSONObject info=(JSONObject) InfoArray.get(i);
						String templeId=(String) info.get("templateid");
						String templatename=(String) info.get("templatename");
						String smallpic=(String) info.get("smallpic");
						String bigpic=(String) info.get("bigpic");
						String movie=(String) info.get("movie");
						String templatepath=(String) info.get("templatepath");
						Temple temp=new Temple();
						temp.setTempleId(templeId);
						temp.setTempleName(templatename);
						temp.setBigPic(bigpic);
						temp.setSmallPic(smallpic);
						temp.setMovie(movie);
						temp.setTemplatePath(templatepath);
						tempList.add(temp);
						urls.add(smallpic);
					}
					init();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// On failure the dialog is only dismissed; no gallery is bound and no retry is made.
			public void onFailure(Throwable error){
				super.onFailure(error);

				if(mLoginWaitDialog != null){
					mLoginWaitDialog.dismiss();
				}
			}
		});
	}

}

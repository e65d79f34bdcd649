/*
 * Shows places near the device's current position and hands the one the user taps back to the
 * activity that started this one. onCreate starts the location client. The first location fix
 * stores the coordinates in ll and runs a catering query within radius 2000. Its results fill
 * recShopList, which is then bound to the list. Tapping the search label runs a keyword place
 * search around ll with the same radius and replaces the list; when nothing matches, one
 * custom-address row is offered instead. Each request has its own wait dialog, dismissed on
 * success or failure, and tapping a row finishes with result code 200.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.media.base.SuperApplication;
import com.media.superinvitation.adapter.ShopAdapter;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.model.Food;
import com.media.superinvitation.utils.UiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNearbyshopsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView shop_info_icon;
	private TextView searth_tv, mynearby_tvup;
	private EditText searchShop;
	public LocationClient locationClient = null;// 声明LocationClient类
	/**
	 * Fixes arrive every 5000 ms, but this flag lets only the first one set ll and start the
	 * catering query; every later fix is ignored.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Latitude and longitude in the bd09ll coordinate type chosen in setLocationOption.
	 */
	public LatLng ll;
	private ShopAdapter adapter;
	/**
	 * One dialog for the catering query and one for keyword searches. Each is created on first use
	 * and reused, so a repeated request never stacks a second dialog.
	 */
	private Dialog mLoginWaitDialog, nLoginWaitDialog;
	private String searchText;
	private LinearLayout sousuokuang_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mynearbyshop);
		SuperApplication.getInstance().addActivity(this);
		searth_tv = (TextView) this.findViewById(R.id.searth_tv);
		getLocation();
		// Shared by both requests: each clears it before sending and refills it only in onSuccess.
		recShopList = new ArrayList<Food>();
		shop_info_icon = (ImageView) this.findViewById(R.id.shop_info_icon);
		searchShop = (EditText) this.findViewById(R.id.searchShop);
		sousuokuang_ll = (LinearLayout) this.findViewById(R.id.sousuokuang_ll);
		mynearby_tvup = (TextView) this.findViewById(R.id.mynearby_tvup);
		mynearby_tvup.setOnClickListener(this);
		shop_info_icon.setOnClickListener(this);
		searth_tv.setOnClickListener(this);
		sousuokuang_ll.setOnClickListener(this);
		searchShop.setOnClickListener(this);
	}

	private ListView shopList;
	private ArrayList<Food> recShopList = null;

	/**
	 * Runs after every parsed response and builds a new adapter over recShopList. Row positions
	 * therefore match list indexes, which the click handler relies on.
	 */
	private void setListAdapter() {
		shopList = (ListView) this.findViewById(R.id.shop_info_display);
		adapter = new ShopAdapter(this, recShopList);
		shopList.setAdapter(adapter);
		shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent data = new Intent();
				// The caller reads this back with the "food" key, so Food must stay Serializable.
				data.putExtra("food", recShopList.get(position));
				// The chosen Food goes back under "food" with code 200, and the activity finishes
				// at once.
				setResult(200, data);
				MyNearbyshopsActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_info_icon:
			finish();
			break;
		case R.id.searth_tv:
			// getNearByShop reads ll, which is set only once the first location fix has arrived; until
			// then it asks the user to wait.
			searchText = searchShop.getText().toString();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			getNearByShop(searchText);
			break;
		case R.id.searchShop:
			// Tapping the input reveals the search and cancel labels; the mynearby_tvup case hides
			// both again.
			searth_tv.setVisibility(View.VISIBLE);
			mynearby_tvup.setVisibility(View.VISIBLE);
			break;
		case R.id.mynearby_tvup:
			mynearby_tvup.setVisibility(View.GONE);
			searth_tv.setVisibility(View.GONE);
		default:
			break;
		}
	}

	// 初始化定位
	private void getLocation() {
		SDKInitializer.initialize(getApplicationContext());// 服务初始化百度地图
		locationClient = new LocationClient(getApplicationContext());
		// The listener and the options are installed before start(), so the client reports to
		// myListener with these settings from its very first request.
		locationClient.registerLocationListener(myListener);
		setLocationOption();// 配置定位选项
		locationClient.start();// 开启定位
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		locationClient.stop();
	}

	// 设置相关参数
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度定位模式
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。返回国测局经纬度坐标系：gcj02
										// 返回百度墨卡托坐标系 ：bd09 返回百度经纬度坐标系 ：bd09ll
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		locationClient.setLocOption(option);
	}

	// 百度定位的监听
	public BDLocationListener myListener = new BDLocationListener() {

		// 接收异步返回的定位结果，参数是BDLocation类型参数
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				 MyLocationData locData = new MyLocationData.Builder()
				 .accuracy(location.getRadius())
				 .direction(100)
				 .latitude(location.getLatitude())
				 .longitude(location.getLongitude()).build();
				 if (isFirstLoc) {
					 isFirstLoc = false;
					 ll = new LatLng(location.getLatitude(),
					 location.getLongitude());
					// Argument order is longitude, then latitude, as getCateringFood's parameters
					// expect; the radius 2000 matches the keyword search.
					getCateringFood(String.valueOf(ll.longitude),
							 String.valueOf(ll.latitude),"2000");
				}
			}
		}
	};

	private void getCateringFood(String lng, String lat, String radius) {
		// Old rows are removed now. If the request fails or is rejected, nothing is added back.
		recShopList.clear();
		if (mLoginWaitDialog == null) {
			mLoginWaitDialog = UiUtil.displayWaitDialog(MyNearbyshopsActivity.this);
		}
		if (!mLoginWaitDialog.isShowing())
			mLoginWaitDialog.show();
		// The numbers come from String.valueOf on doubles, so they need no URL encoding.
		String allUrl = "http://apis.juhe.cn/catering/query?key=YOUR_JUHE_KEY&lng="
				+ lng + "&lat=" + lat + "&radius=" + radius;
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (mLoginWaitDialog != null)
					mLoginWaitDialog.dismiss();
				try {
					JSONObject foodJson = new JSONObject(response);
					// resultcode is read as a string and parsed, e.g. "200" becomes 200 and the
					// result array is read. A missing key or non-numeric text throws into the
					// catch below, so no toast is shown.
					String resultCode = (String) foodJson.get("resultcode");
					int rcode = Integer.parseInt(resultCode);
					if (rcode == 200) {
						JSONArray foodArray = foodJson.getJSONArray("result");
						for (int i = 0; i < foodArray.length(); i++) {
							JSONObject foodObject = foodArray.getJSONObject(i);
							Food food = new Food();
							food.setName(foodObject.getString("name"));
							food.setAddress(foodObject.getString("address"));
							food.setLatitude(foodObject.getString("latitude"));
							food.setLongitude(foodObject.getString("longitude"));
							food.setIsdefine(false);
							recShopList.add(food);
						}
						setListAdapter();
					} else {
						Toast.makeText(MyNearbyshopsActivity.this, "查询失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Parse errors are only printed; the dialog was already dismissed above and
					// the list stays empty.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// On a network failure only the dialog is closed; no message is shown and the list
				// is left cleared.
				super.onFailure(error);
				if (mLoginWaitDialog != null)
					mLoginWaitDialog.dismiss();
			}
		});
	}

	// 按关键字搜索附近地点
	public void getNearByShop(String kind) {
		if (ll == null) {
			Toast.makeText(this, "还未定位成功，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		// Here the order is "lat,lng", e.g. "39.9,116.4", the reverse of the catering query's
		// parameter order.
		String latLng = ll.latitude + "," + ll.longitude;
		recShopList.clear();
		if (nLoginWaitDialog == null) {
			nLoginWaitDialog = UiUtil.displayWaitDialog(MyNearbyshopsActivity.this);
		}
		if (!nLoginWaitDialog.isShowing())
			nLoginWaitDialog.show();
		String query = kind;
		try {
			// Encodes spaces and non-ASCII keywords as UTF-8 percent escapes. Java always supports
			// UTF-8, so the raw text is kept only if encoding somehow fails.
			query = URLEncoder.encode(kind, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String allUrl = "http://api.map.baidu.com/place/v2/search?query=" + query
				+ "&location="
				+ latLng
				+ "&radius=2000&output=json&ak=YOUR_BAIDU_AK"
				+ "&mcode=YOUR_MCODE";
		AsyncHttpClient mAsyncClient = new AsyncHttpClient();
		mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				if (nLoginWaitDialog != null)
					nLoginWaitDialog.dismiss();
				try {
					// 1.得到外层JSONObject
					JSONObject jsonresult = new JSONObject(response);
					// 2.取出results对应的JSON数组
					JSONArray results = jsonresult.getJSONArray("results");
					// 3.解析JSON数组添加到集合中
					if (results.length() > 0) {
						for (int i = 0; i < results.length(); i++) {
							JSONObject mresult = results.getJSONObject(i);
							Food food = new Food();
							food.setName(mresult.getString("name"));
							food.setAddress(mresult.getString("address"));
							JSONObject location = mresult
									.getJSONObject("location");
							food.setLatitude(location.getString("lat"));
							food.setLongitude(location.getString("lng"));
							// uid is set only for keyword-search results, never for catering rows.
							food.setUid(mresult.getString("uid"));
							food.setIsdefine(false);
							recShopList.add(food);
						}
					} else {
						Food food = new Food();
						food.setName("添加自定义地址：" + kind);
						food.setIsdefine(true);
						recShopList.add(food);
					}
					// Runs for both branches, so the list always shows either the matches or the
					// single custom row.
					setListAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if (nLoginWaitDialog != null)
					nLoginWaitDialog.dismiss();
			}
		});
	}
}

/*
 * Lets the user pick a nearby catering shop and returns it to the calling activity. onCreate
 * starts the Baidu location client, and only its first location fix triggers a single search
 * within radius "2000" around that point. The search response is parsed into Food objects in
 * recShopList and shown in a list. Tapping a row returns that Food under the extra "food" with
 * result code 200 and finishes. The back icon finishes without setting a result.
 */
package com.media.superinvitation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <附近商家界面>
 * 
 */
public class NearbyshopsActivity extends BaseActivity implements View.OnClickListener {

    private ListView shopList;
    private ImageView shop_info_icon;
    private Dialog mLoginWaitDialog;
    private ArrayList<Food> recShopList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbyshop);
        SuperApplication.getInstance().addActivity(this);

        // Location is started before recShopList exists; the list is filled only by the search
        // response that the first fix triggers.
        getLocation();

        recShopList=new ArrayList<Food>();

        shop_info_icon = (ImageView) findViewById(R.id.shop_info_icon);

        shop_info_icon.setOnClickListener(this);
    }

    // 调用列表加载
    private void setListAdapter() {

        // Runs once, after a successful search, because only one search is ever started; the
        // adapter wraps recShopList, so positions match the parsed results.
        shopList = (ListView) findViewById(R.id.shop_info_display);
        ShopAdapter adapter = new ShopAdapter(this, recShopList);
        shopList.setAdapter(adapter);
        shopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("food", recShopList.get(position));
                Log.w("===============nearbyshop", "=============="+recShopList.get(position).getAddress());
                // The caller must check for result code 200, not RESULT_OK, to read the "food"
                // extra.
                setResult(200,data);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_info_icon: {
                finish();
            }
                break;
            default:
                break;
        }

    }

    public LocationClient locationClient = null;
    /**
     * The client keeps delivering fixes every 5 s, and this flag limits the shop search to the
     * first one; later fixes are ignored.
     */
    boolean isFirstLoc = true;// 是否首次定位
    public LatLng ll;

    private void getLocation() {

        SDKInitializer.initialize(getApplicationContext());
        locationClient = new LocationClient(getApplicationContext());
        // 声明LocationClient类
        locationClient.registerLocationListener(myListener);
        // 注册监听函数
        setLocationOption();
        // 设置定位参数
        locationClient.start();
        // 开始定位
    }

    /**
     * 实现定位回调
     */
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is skipped without clearing isFirstLoc, so the next non-null fix
            // still starts the search.
            if (location == null)
                return;
            new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            if (isFirstLoc) {
                isFirstLoc = false;
                ll = new LatLng(location.getLatitude(),
                        location.getLongitude());

                // Longitude comes before latitude here, matching getCateringFood's parameter order
                // and the lng and lat query fields.
                getCateringFood(String.valueOf(ll.longitude), String.valueOf(ll.latitude),"2000");
                
                Log.w("===============location", ll.latitude+"============");
            }
        }

    };

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Stops the periodic location updates; locationClient is always assigned in onCreate
        // through getLocation.
        locationClient.stop();
        if (mLoginWaitDialog != null) {
            mLoginWaitDialog.dismiss();
        }
    }

    /**
     * 设置定位参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度定位模式
        // Sets the "bd09ll" coordinate type, so the latitude and longitude sent to the search are
        // in that system.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000); // 设置定位间隔5s
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
    }

    
    
    /**
     * 查询附近餐饮商家
     * @param lng
     * @param lat
     * @param radius
     */
    private void getCateringFood(String lng, String lat, String radius) 
    {

        if (mLoginWaitDialog == null) {
            mLoginWaitDialog = UiUtil.displayWaitDialog(this);
        }

        if (!mLoginWaitDialog.isShowing()) {
            mLoginWaitDialog.show();
        }
        
        String allUrl="http://apis.juhe.cn/catering/query?key=YOUR_API_KEY&lng="+lng+"&lat="+lat+"&radius="+radius;
        
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

            public void onSuccess(String response) {
                if (mLoginWaitDialog != null) {
                    mLoginWaitDialog.dismiss();
                }
                Log.w("food===", "======" + response);
                try
                {
                    JSONObject jsonObject=new JSONObject(response);
                    // resultcode must be a JSON string holding a number, e.g. "200". A numeric
                    // JSON value fails the String cast and a non-numeric string fails parseInt,
                    // and both go to the catch and its toast.
                    String resultcode=(String) jsonObject.get("resultcode");
                    if(Integer.parseInt(resultcode)==200)
                    {
                        JSONArray jsonArray2=jsonObject.getJSONArray("result");
                        // Rows are appended without clearing first; only one search runs per
                        // activity, so the list holds a single result set.
                        for(int i=0;i<jsonArray2.length();i++)
                        {
                            JSONObject jsonObject2=jsonArray2.getJSONObject(i);
                            
                            Food food=new Food();
                            food.setName(jsonObject2.getString("name"));
                            food.setAddress(jsonObject2.getString("address"));
                            food.setLatitude(jsonObject2.getString("latitude"));
                            food.setLongitude(jsonObject2.getString("longitude"));
                            recShopList.add(food);
                        }
                        setListAdapter();
                        
                    }else
                    {
                        // A parsed response whose resultcode isn't 200 only shows a toast; no list
                        // is set up, so the screen stays empty.
                        Toast.makeText(NearbyshopsActivity.this,"查询失败",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NearbyshopsActivity.this,"查询失败",Toast.LENGTH_SHORT).show();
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

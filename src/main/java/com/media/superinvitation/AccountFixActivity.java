/*
 * Lets the user bind QQ, Sina Weibo and WeChat accounts through the social SDK. onCreate reads a
 * stored bound flag for each platform from the "setting" preferences to pick each icon, then
 * registers the SSO handlers in configPlatforms. Tapping a platform row starts login, whose
 * authorization callback calls setStatue to refresh the row and getUserInfo to fetch the profile.
 * Only a non-null profile result writes that platform's flag, which the next onCreate reads.
 */
package com.media.superinvitation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.base.SuperApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * 账号绑定界面
 */
public class AccountFixActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView setAccountBack, qq_icon, sina_icon, weixin_icon;
	private TextView qqStatu, sinaStatu, wxStatu;
	private RelativeLayout qqLayout, sinaLayout, weixinLayout;
	private SharedPreferences setting;
	private boolean qq,sina,weixin;
	Boolean qqFlag,sinaFlag,wxFlag;
	
    //UMENG
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_accountfix);
		SuperApplication.getInstance().addActivity(this);
		// This private preferences file is shared with setStatue and getUserInfo. A missing key
		// reads as false, so a platform that was never bound shows the unbound icon.
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		qqFlag = setting.getBoolean("qq", false);
		sinaFlag = setting.getBoolean("sina", false);
		wxFlag = setting.getBoolean("weixin", false);
		qq_icon = (ImageView) findViewById(R.id.qq_icon);
		sina_icon = (ImageView) findViewById(R.id.sina_icon);
		weixin_icon = (ImageView) findViewById(R.id.weixin_icon);
		qqStatu = (TextView) findViewById(R.id.qq_statu);
		sinaStatu = (TextView) findViewById(R.id.sina_statu);
		wxStatu = (TextView) findViewById(R.id.weixin_statu);
		if(qqFlag){
			qq_icon.setImageResource(R.drawable.qqfix_small);
		}else{
			qq_icon.setImageResource(R.drawable.qq_nofix_small);
		}
		if(sinaFlag){
			sina_icon.setImageResource(R.drawable.weibo_fix_small);
		}else{
			sina_icon.setImageResource(R.drawable.weibo_no_fix_small);
		}
		if(wxFlag){
			weixin_icon.setImageResource(R.drawable.weixin_fix_small);
		}else{
			weixin_icon.setImageResource(R.drawable.weixin_no_fix_small);
		}
		setAccountBack = (ImageView) findViewById(R.id.setting_fix_back);
		setAccountBack.setOnClickListener(this);
		qqLayout = (RelativeLayout) findViewById(R.id.qq_layout);
		sinaLayout = (RelativeLayout) findViewById(R.id.sina_layout);
		weixinLayout = (RelativeLayout) findViewById(R.id.weixin_layout);
		qqLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		// This runs on the main thread before onCreate returns, so the handlers are registered
		// before any tap on a row can reach login.
		configPlatforms();	
	}
	
	private void configPlatforms() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        // The Renren handler is built with the activity as context and is attached through the
        // config, like the Sina and Tencent Weibo handlers above.
        final RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(this, "YOUR_RENREN_APP_ID",
                "YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET");
        mController.getConfig().setSsoHandler(renrenSsoHandler);
        addQQQZonePlatform();
        addWXPlatform();
    }
	
	/**
     * @功能描述 : 添加微信平台分享
     */
    private void addWXPlatform() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        // Each handler joins the SDK only through addToSocialSDK. Both instances use the same
        // credentials; the second is switched to the circle target by setToCircle, so chats and
        // circle are registered separately.
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }
	
	/**
     * @功能描述 : 添加QQ和QZone平台支持
     */
    private void addQQQZonePlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.setTargetUrl("http://www.umeng.com");
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }
	
	@Override
	public void onClick(View v) {
		// Each platform row maps to one SHARE_MEDIA constant. The back icon only closes the
		// screen, and any other id is ignored.
		switch(v.getId()){
		case R.id.setting_fix_back:
			finish();
			break;
		case R.id.qq_layout:
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.sina_layout:
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.weixin_layout:
			login(SHARE_MEDIA.WEIXIN);
			break;
		}
	}
	
	/**
	 * Only the lowercase names "qq", "sina" and "weixin" match. Anything else changes nothing, and
	 * a null platform throws. A match updates the icon and text and stores "FIRST" as true; the
	 * "qq", "sina" and "weixin" keys read in onCreate are written by getUserInfo.
	 */
	public void setStatue(String platform) {
		if(platform.equals("qq")){
			qq_icon.setImageResource(R.drawable.qqfix_small);
			qqStatu.setText("已绑定");
			setting.edit().putBoolean("FIRST", true).commit();
		}else if(platform.equals("sina")){
			sina_icon.setImageResource(R.drawable.weibo_fix_small);
			sinaStatu.setText("已绑定");
			setting.edit().putBoolean("FIRST", true).commit();
		}else if(platform.equals("weixin")){
			weixin_icon.setImageResource(R.drawable.weixin_fix_small);
			wxStatu.setText("已绑定");
			setting.edit().putBoolean("FIRST", true).commit();
		}
	}
	
	 /**
     * 第三方平台登录的统一方法.
     * 
     * @param platform 点击的平台对象，是SHARE_MEDIA.SINA等等
     */
    private void login(final SHARE_MEDIA platform) {
        // Authorization runs asynchronously. Start, error and cancel are ignored, so a failed or
        // cancelled attempt leaves the row and the preferences unchanged.
        mController.doOauthVerify(AccountFixActivity.this, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // 获取uid
                String uid = value.getString("uid");
                // Only an authorization that returns a non-empty uid counts. An empty or missing
                // uid skips both the status update and the profile request.
                if (!TextUtils.isEmpty(uid)) {
                    // 用户已经授权
                	setStatue(platform.toString());
                	getUserInfo(platform);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        });
    }

    /**
     * 获取授权平台的用户信息
     */
    private void getUserInfo(final SHARE_MEDIA platform) {
        mController.getPlatformInfo(AccountFixActivity.this, platform, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // The status code is not checked; the info map alone decides. A null map writes
                // nothing, so the flag keeps its earlier value and the next onCreate picks the
                // icon from it.
                if (info != null) {
                    if (platform.equals(SHARE_MEDIA.QQ)) {
                    	setting.edit().putBoolean("qq", true).commit();
                    }else if(platform.equals(SHARE_MEDIA.SINA)){
                    	setting.edit().putBoolean("sina", true).commit();
                    }else{
                    	setting.edit().putBoolean("weixin", true).commit();
                    }
                }
            }
        });
    }
	
}

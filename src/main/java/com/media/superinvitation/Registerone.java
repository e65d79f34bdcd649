/*
 * First registration step: checks the typed phone number against a mobile-number pattern and asks
 * the server through reguser1. If the response says the number is already registered, it shows a
 * toast and closes; otherwise it opens Registertwo and passes the number along.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Registerone extends BaseActivity implements View.OnClickListener {
    private TextView register_next;//下一步
    private ImageView register1_back;//返回
    private EditText register_tel;//手机号
    private Dialog nLoginWaitDialog;
    private TextView title01;
    /**
     * Replaced by the field's text on every click before it is used.
     */
    private String mobileNum="13800000000";
    String type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register1);

        SuperApplication.getInstance().addActivity(this);
        register_next=(TextView)findViewById(R.id.register_next);
        register_tel=(EditText)findViewById(R.id.register_tel);
        register_next.setOnClickListener(this);
    }
    /**
     * Accepts exactly eleven digits that start with 13, 15, 17 or 18; after 15 the class [^4,\D]
     * allows any digit but 4, so "15912345678" passes and "15412345678" fails.
     */
    public static boolean isMobileNum(String mobiles){
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches()+"---");
        return m.matches();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_next:
                mobileNum=register_tel.getText().toString();
                // The empty case is checked first so a blank field gets its own message instead of
                // the format error.
                if(mobileNum==null||mobileNum.equals("")){
                    Toast.makeText(this, "请输入手机号码",Toast.LENGTH_SHORT).show();
                }else{
                    if(isMobileNum(mobileNum)){
                    	UserRegister(mobileNum);
                    }else{
                        Toast.makeText(this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    
    public void UserRegister(String mobileNum){
    	if(nLoginWaitDialog==null){
            nLoginWaitDialog = UiUtil.displayWaitDialog(this);
        }
        if (!nLoginWaitDialog.isShowing()) {
            nLoginWaitDialog.show();
        }
        // The number goes into the query without encoding; that is enough here only because
        // isMobileNum has already limited it to digits.
        String allUrl="http://service.example/reguser1?mobilenum="+mobileNum;
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.get(allUrl,new AsyncHttpResponseHandler(){
            public void onSuccess(String response){
                if (nLoginWaitDialog!= null) {
                    nLoginWaitDialog.dismiss();
                }
                try{
                    // The match is a substring search for the "already registered" text, so the
                    // wording of the server's reply decides the branch.
                    if(response.contains("已注册")){
                    	Toast.makeText(Registerone.this, "该手机号已经注册过",Toast.LENGTH_SHORT).show();
                        Registerone.this.finish();
                    }else{
                    	Intent intent=new Intent(Registerone.this,Registertwo.class);
                        // Passed under the key "mobilenum", which Registertwo reads back in
                        // onCreate.
                        intent.putExtra("mobilenum", mobileNum);
                        Registerone.this.startActivity(intent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            public void onFailure(Throwable error){
                super.onFailure(error);
                // On failure only the dialog closes, and the user stays on this screen.
                if(nLoginWaitDialog != null){
                	nLoginWaitDialog.dismiss();
                }
            }
        });
    }

}

/*
 * Shows two swappable tabs for the current user: messages they received, which can be deleted one
 * at a time or all together, and events they organized. onCreate requests the received messages,
 * inflates both tab layouts and attaches the received tab; onStart requests the events each time
 * the activity becomes visible. Each request is an async GET with its own lazily created wait
 * dialog. Its success callback parses a JSON array into Information objects in receiveList or
 * inforList and then builds a fresh adapter. Tab clicks swap the view held in allLayout and
 * refetch that tab, and onDestroy dismisses whichever wait dialogs exist.
 */
package com.media.superinvitation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.base.SuperApplication;
import com.media.superinvitation.adapter.InformationAdapter;
import com.media.superinvitation.adapter.SwipeAdapter;
import com.media.superinvitation.http.AsyncHttpClient;
import com.media.superinvitation.http.AsyncHttpResponseHandler;
import com.media.superinvitation.model.Information;
import com.media.superinvitation.ui.SwipeListView;
import com.media.superinvitation.utils.UiUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyinformationActivity extends BaseActivity implements View.OnClickListener  {

    private static final String TAG = "MainActivity";
    
    private ImageView receive_info;
    private LinearLayout allLayout;
    private ArrayList<Information> inforList;
    private ArrayList<Information> receiveList;
    private Dialog mLoginWaitDialog;
    private Dialog QLoginWaitDialog;
    private Dialog nLoginWaitDialog;
    /**
     * Read once when the activity object is created; the rest of the class reads
     * SuperApplication.mUid again at each call instead.
     */
    private String uid = SuperApplication.mUid;
    private InformationAdapter adapter;
    private View receive_view;
    private View ask_view;
    private ImageView receive_blue;
    private ImageView ask_blue;
    private TextView receive_tv,ask_tv,message_all_clear;
    SwipeAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
        SuperApplication.getInstance().addActivity(this);
        
        receive_info = (ImageView) findViewById(R.id.receive_info_icon);
        allLayout = (LinearLayout) findViewById(R.id.allLayout);
        inforList=new ArrayList<Information>();
        receiveList=new ArrayList<Information>();
        receive_tv=(TextView) findViewById(R.id.info_received);
        ask_tv=(TextView) findViewById(R.id.info_ask);
        message_all_clear=(TextView) findViewById(R.id.message_all_clear);
        receive_blue=(ImageView) findViewById(R.id.blue_receive);
        ask_blue=(ImageView) findViewById(R.id.blue_ask);
        receive_tv.setOnClickListener(this);
        ask_tv.setOnClickListener(this);
        receive_info.setOnClickListener(this);
        message_all_clear.setOnClickListener(this);
        // The request is only started here, and initListView, which its response runs, reads
        // receive_view, which initView below assigns in this same method.
        GetMyReceiveInfo(uid);
        initView();
        allLayout.addView(receive_view);    //默认都是我收到的消息
       
        // A row position indexes inforList directly because the ask list's adapter is built over
        // that same list, so the eid and template id sent to ActiveActivity belong to the tapped
        // event.
        askList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MyinformationActivity.this,ActiveActivity.class);
                intent.putExtra("eid", inforList.get(position).getEid());
                intent.putExtra("templeId", inforList.get(position).getTempleID());
                startActivity(intent);
            }
        });
       
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog stays null until its request first runs (zLoginWaitDialog until a single
        // delete), so each one is checked before dismissing.
        for (Dialog dialog : new Dialog[] {mLoginWaitDialog, QLoginWaitDialog, nLoginWaitDialog, zLoginWaitDialog}) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart rather than onCreate, so the event list is fetched again every time
        // the activity returns to the foreground, for example after ActiveActivity closes.
        getMyAskInfo(SuperApplication.mUid);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
    private ListView askList;
    /**
     * Both tab layouts are inflated once without a parent; tab clicks only attach and detach them,
     * so their list views and current adapters survive tab switches.
     */
    private void initView() {
        LayoutInflater inflater=LayoutInflater.from(MyinformationActivity.this);
        receive_view = inflater.inflate(R.layout.receive, null);

        ask_view=inflater.inflate(R.layout.ask, null);
        askList=(ListView) ask_view.findViewById(R.id.user_info_display);
        
    }
    
    //初始化我收到的消息(有删除功能)
    private SwipeListView mListView;
    /**
     * Runs after every successful received-message fetch, so a new SwipeAdapter replaces the old
     * one each time. The list's right view width is handed to the adapter.
     */
    private void initListView()
    {
        mListView=(SwipeListView) receive_view.findViewById(R.id.receive_list);
        mAdapter=new SwipeAdapter(MyinformationActivity.this, receiveList,mListView.getRightViewWidth());
        mAdapter.setOnRightItemClickListener(new SwipeAdapter.onRightItemClickListener()
        {
            @Override
            public void onRightItemClick(View v, int position)
            {
                    // Deletes by the uid field of the swiped row, which GetMyReceiveInfo filled
                    // from the message's "uid" key; the position matches because the adapter wraps
                    // receiveList.
                    DeleteMsg(receiveList.get(position).getUid());
            }
        });
        
       
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
            }
        });
    }
    
   
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receive_info_icon:
            {
                Intent intent=new Intent(MyinformationActivity.this,RemindActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.message_all_clear:
            {
                // Asks for confirmation only when the received list holds at least one entry; an
                // empty list shows a toast instead and sends no request.
                if(receiveList.size()>0)
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle(getString(R.string.app_title_Show)).setMessage(getString(R.string.sure_clearall)).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteAllMsg(SuperApplication.mUid);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();
                }else
                {
                    Toast.makeText(MyinformationActivity.this, "当前还没有报名别人组织的活动",Toast.LENGTH_SHORT).show();
                }
            }
                break;
            case R.id.info_received:
            {
                receive_blue.setImageResource(R.drawable.yellow_line);
                ask_blue.setImageResource(R.drawable.grayline);
                message_all_clear.setVisibility(View.VISIBLE);
                if(ask_view!=null)
                {
                    allLayout.removeView(ask_view);
                }
                // addView fails with an IllegalStateException if the view still has a parent, so
                // the container is cleared first and then holds only the chosen tab.
                allLayout.removeAllViews();
                allLayout.addView(receive_view);
                
                // Switching back to this tab always refetches, and the response rebuilds the swipe
                // adapter.
                GetMyReceiveInfo(SuperApplication.mUid);
            }
                break;
            
            case R.id.info_ask:
            {
                receive_blue.setImageResource(R.drawable.grayline);
                ask_blue.setImageResource(R.drawable.yellow_line);
                // INVISIBLE rather than GONE, so the clear-all button still takes up its space
                // while the events tab is shown.
                message_all_clear.setVisibility(View.INVISIBLE);
                if(receive_view!=null){
                    allLayout.removeView(receive_view);
                }
                allLayout.removeAllViews();
                allLayout.addView(ask_view);
                
                getMyAskInfo(SuperApplication.mUid);
            }
                break;
            default:
                break;
        }

    }

    //删除一条消息
    private Dialog zLoginWaitDialog;
    private void DeleteMsg(String uid)
    {
        // Created on first use and reused by later single deletes; each request type has its own
        // dialog, so overlapping requests dismiss only their own.
        if (zLoginWaitDialog == null) {
            zLoginWaitDialog = UiUtil.displayWaitDialog(this);
        }

        if (!zLoginWaitDialog.isShowing()) {
            zLoginWaitDialog.show();
        }
        
        // opp=one asks the server to delete a single message; DeleteAllMsg sends the same request
        // with opp=all and the user id.
        String allUrl="http://invite-api.example/delmessage?uid="+uid+"&opp=one";
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

            public void onSuccess(String response) {
                if (zLoginWaitDialog != null) {
                    zLoginWaitDialog.dismiss();
                }
                // The notify only redraws the current rows; the refetch that follows clears
                // receiveList and rebuilds the adapter from the server's remaining messages.
                mAdapter.notifyDataSetChanged();
                GetMyReceiveInfo(SuperApplication.mUid);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (zLoginWaitDialog != null) {
                    zLoginWaitDialog.dismiss();
                }
            }
        });
    }
    
    //删除所有消息
    private void DeleteAllMsg(String uid)
    {
        if (QLoginWaitDialog == null) {
            QLoginWaitDialog = UiUtil.displayWaitDialog(this);
        }

        if (!QLoginWaitDialog.isShowing()) {
            QLoginWaitDialog.show();
        }
        
        String allUrl="http://invite-api.example/delmessage?uid="+uid+"&opp=all";
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

            public void onSuccess(String response) {
                if (QLoginWaitDialog != null) {
                    QLoginWaitDialog.dismiss();
                }
                mAdapter.notifyDataSetChanged();
                GetMyReceiveInfo(SuperApplication.mUid);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (QLoginWaitDialog != null) {
                    QLoginWaitDialog.dismiss();
                }
            }
        });
    }
    
    
    
    public int choosePos;

    /**
     * 我的提问(参数)
     * 
     * @param uid
     */
    public void getMyAskInfo(String uid) {

        // This dialog is separate from the received-message one, so the fetch from onStart and the
        // one from onCreate can both show a dialog at once.
        if (mLoginWaitDialog == null) {
            mLoginWaitDialog = UiUtil.displayWaitDialog(this);
        }

        if (!mLoginWaitDialog.isShowing()) {
            mLoginWaitDialog.show();
        }
        
        String allUrl="http://invite-api.example/getmyevents?uid="+uid;
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

            public void onSuccess(String response) {
                if (mLoginWaitDialog != null) {
                    mLoginWaitDialog.dismiss();
                }
                try
                {
                    // The response must be a top-level JSON array. If parsing fails here, the
                    // exception is caught before inforList is cleared, so the old rows stay.
                    JSONArray jsonArray=new JSONArray(response);
                    
                    inforList.clear();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject askInfo=(JSONObject) jsonArray.get(i);
                        
                        Information info=new Information();
                    
                        // getString throws for any missing key, and the catch then skips the
                        // adapter rebuild, so every element needs all six keys.
                        String  title= askInfo.getString("title");
                        String  starttime = askInfo.getString("starttime");
                        String  endtime = askInfo.getString("endtime");
                        String  eventId=askInfo.getString("eid");
                        String  status=askInfo.getString("status");
                        String templeId=askInfo.getString("templateid");
                    
                        info.setEid(eventId);
                        info.setTitle(title);
                        info.setStarttime(starttime);
                        info.setEndtime(endtime);
                        info.setStatus(status);
                        info.setTempleID(templeId);
                        inforList.add(info);
                    }
                    // A new adapter is set on each response, even for an empty array, which leaves
                    // the events tab empty.
                    adapter=new InformationAdapter(MyinformationActivity.this,MyinformationActivity.this,inforList);
                    askList.setAdapter(adapter);
                    
                }catch (Exception e) {
                    e.printStackTrace();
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
    
    
    /**
     * 我收到的消息
     * @param uid
     */
    public void GetMyReceiveInfo(String  uid) {
        
        // Reused across tab clicks and refetches after deletes; it is shown only if not already
        // showing, so repeated calls don't stack dialogs.
        if (nLoginWaitDialog == null) {
            nLoginWaitDialog = UiUtil.displayWaitDialog(this);
        }

        if (!nLoginWaitDialog.isShowing()) {
            nLoginWaitDialog.show();
        }
        
        String allUrl="http://invite-api.example/getmessage?uid="+uid;
        AsyncHttpClient mAsyncClient = new AsyncHttpClient();
        mAsyncClient.get(allUrl, new AsyncHttpResponseHandler() {

            public void onSuccess(String response) {
               
                if (nLoginWaitDialog != null) {
                    nLoginWaitDialog.dismiss();
                }
                try
                {
                    JSONArray jsonArray=new JSONArray(response);
                    // Cleared only after the response parses as an array; a parse failure keeps
                    // the previous messages.
                    receiveList.clear();
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject receiveInfo=(JSONObject) jsonArray.get(i);
                        Information item=new Information();
                        
                        String  title= receiveInfo.getString("evencontent");
                        String  mobileNum = receiveInfo.getString("mobilenum");
                        String  userName = receiveInfo.getString("username");
                        // This local uid shadows the method parameter and is the id later sent by
                        // DeleteMsg for this row.
                        String  uid = receiveInfo.getString("uid");
                        item.setTitle(title);
                        item.setUsername(userName);
                        item.setMobileNum(mobileNum);
                        item.setUid(uid);
                        receiveList.add(item);
                    }
                    // Rebuilds the swipe list over the refreshed receiveList; it does not run if
                    // any element lacks one of the four keys.
                    initListView();
                    
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (nLoginWaitDialog != null) {
                    nLoginWaitDialog.dismiss();
                }
            }
        });
    }
    
    

}

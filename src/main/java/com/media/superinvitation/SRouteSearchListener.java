/*
 * Start-place input with a suggestion popup. Until an entry is picked, each edit refills the list
 * with the strings "0" through "9", rebinds it and shows a dialog that wraps the inflated list
 * view. Picking an entry writes it into the field and closes the dialog.
 */
package com.media.superinvitation;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.media.base.SuperApplication;

import java.util.ArrayList;
import java.util.List;

public class SRouteSearchListener extends Activity {

	private EditText mStartPlace = null; // 起点
	private ListView mPlaceList = null;
	/**
	 * Once a pick sets this, it is never cleared, so later edits open no popup.
	 */
	private boolean mIsStartSelected = false;

	private View mView_list;
	
	AlertDialog mAlertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routesearch);
		SuperApplication.getInstance().addActivity(this);
		// 列表选择
		initListView(); // 列表
		initStartPlaceEditText(); // 起始地EditText
	}

	private void initStartPlaceEditText() {
		mStartPlace = (EditText) findViewById(R.id.startplace);
		mStartPlace.addTextChangedListener(textWatcher_Start);
	}

	// 列表
	private void initListView() {
		mView_list = LayoutInflater.from(this).inflate(R.layout.listview, null);
		mPlaceList = (ListView) mView_list.findViewById(R.id.list);
		mPlaceList.setOnItemClickListener(itemClickListener);
	}

	// 点击 自动搜索列表
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int idx, long arg3) {
			// Set before setText because setText fires afterTextChanged, and the flag keeps that
			// call from reopening the popup.
			mIsStartSelected = true;
			// idx indexes data, the same list the current adapter was built on.
			mStartPlace.setText(data.get(idx));
			mAlertDialog.dismiss();
		}
	};

	List<String> data = new ArrayList<String>();

	private TextWatcher textWatcher_Start = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void afterTextChanged(Editable txt) {
			if (!mIsStartSelected) {
				setAdapter();
			}
		}
	};

	// 列表
	public void setAdapter() {
		// Cleared first so repeated edits always rebuild exactly ten entries instead of growing
		// the list.
		data.clear();
		for (int i = 0; i < 10; i++) {
			data.add(Integer.toString(i));
		}
		mPlaceList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data));

		// 列表视图只能属于一个对话框，所以对话框只建一次
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(this).setView(mView_list).create();
		}
		mAlertDialog.show();
	}
}

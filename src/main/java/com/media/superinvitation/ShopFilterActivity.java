/*
 * Builds a two-pane shop filter screen. onCreate fills two string lists with fixed entries and
 * gives the category list to an ItemStype1 adapter and the detail list to an ItemStype2 adapter.
 * The back icon finishes the activity.
 */
package com.media.superinvitation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.media.base.SuperApplication;
import com.media.superinvitation.adapter.ItemStype1;
import com.media.superinvitation.adapter.ItemStype2;

import java.util.ArrayList;

public class ShopFilterActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView kindList;
	private ListView detailList;
	private ImageView filter_return_menu;

	//商家筛选列表
	private ArrayList<String> kindArray  = null;
	private ArrayList<String> detailArray  = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopfilter);
		
		SuperApplication.getInstance().addActivity(this);
		kindArray = new ArrayList<String>();
		detailArray = new ArrayList<String>();

		// This must run after both lists are allocated and before the adapters receive them, so
		// the lists start with six categories and fifteen detail rows.
		initData();
		
		kindList = (ListView) findViewById(R.id.kinds);
		detailList = (ListView) findViewById(R.id.details);
		filter_return_menu = (ImageView) findViewById(R.id.filter_return_menu);
		
		// Each adapter is given the list object itself, not a copy made here.
		ItemStype1 adapter1 = new ItemStype1(this, kindArray);
		ItemStype2 adapter2 = new ItemStype2(this, detailArray);
		kindList.setAdapter(adapter1);
		detailList.setAdapter(adapter2);
		
		filter_return_menu.setOnClickListener(this);

	}
	
	private void initData() {
		kindArray.add("美食");
		kindArray.add("运动健身");
		kindArray.add("休闲娱乐");
		kindArray.add("购物");
		kindArray.add("酒店");
		kindArray.add("生活服务");

		// All fifteen detail entries are the same string, and nothing in this class changes the
		// list when a category is chosen.
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
		detailArray.add("川菜");
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.filter_return_menu:
			finish();
			break;

		default:
			break;
		}
		
	}

}

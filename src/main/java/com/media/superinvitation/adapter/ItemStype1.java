package com.media.superinvitation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.media.superinvitation.R;

import java.util.ArrayList;

/** A row of the shop filter's kinds list. */
public class ItemStype1 extends ArrayAdapter<String> {

	public ItemStype1(Context context, ArrayList<String> list) {
		super(context, R.layout.filter_item, R.id.item_text, list);
	}
}

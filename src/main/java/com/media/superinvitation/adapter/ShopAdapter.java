/*
 * Lists shops from Food objects as rows of name and address, reusing recycled views.
 */
package com.media.superinvitation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.media.superinvitation.R;
import com.media.superinvitation.model.Food;

import java.util.ArrayList;

/** A shop row: name and address. */
public class ShopAdapter extends ArrayAdapter<Food> {

	public ShopAdapter(Context context, ArrayList<Food> list) {
		super(context, R.layout.shop_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated with parent for its layout params but not attached; the list adds it
		// itself.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.shop_item, parent, false);
		// A shop without an address gets null text, which TextView shows as empty.
		Food food = getItem(position);
		((TextView) view.findViewById(R.id.shop_name)).setText(food.getName());
		((TextView) view.findViewById(R.id.shop_address)).setText(food.getAddress());
		return view;
	}
}

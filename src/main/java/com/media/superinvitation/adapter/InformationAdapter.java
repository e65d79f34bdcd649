/*
 * Lists the user's events using the information_item layout. Each row shows the title, the "start
 * - end" time and the status.
 */
package com.media.superinvitation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.media.superinvitation.R;
import com.media.superinvitation.model.Information;

import java.util.ArrayList;

/** One of my events: title, start and end, status. */
public class InformationAdapter extends ArrayAdapter<Information> {

	public InformationAdapter(Context context, Activity activity, ArrayList<Information> list) {
		super(context, R.layout.information_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when the list offers one. All three fields are set on every call, so
		// a recycled row never keeps text from its earlier item.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.information_item, parent, false);
		// A null start or end time appears as the text null inside the time range.
		Information info = getItem(position);
		((TextView) view.findViewById(R.id.info_title)).setText(info.getTitle());
		((TextView) view.findViewById(R.id.info_time)).setText(info.getStarttime() + " - " + info.getEndtime());
		((TextView) view.findViewById(R.id.info_status)).setText(info.getStatus());
		return view;
	}
}

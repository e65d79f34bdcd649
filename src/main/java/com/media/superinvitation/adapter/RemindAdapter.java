/*
 * Lists events the user signed up for, filling remind_item with the title, the inviter's name and
 * mobile, the time range and a days-left label.
 */
package com.media.superinvitation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.media.superinvitation.R;
import com.media.superinvitation.model.Information;

import java.util.ArrayList;

/** An event I signed up for: title, who asked me, start and end, days left. */
public class RemindAdapter extends ArrayAdapter<Information> {

	public RemindAdapter(Context context, ArrayList<Information> list) {
		super(context, R.layout.remind_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; all five fields are overwritten on each call.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.remind_item, parent, false);
		// daydiff is inserted into the label as given: for example, "3" becomes 还有3天, and a null
		// value prints null.
		Information info = getItem(position);
		((TextView) view.findViewById(R.id.remind_title)).setText(info.getTitle());
		((TextView) view.findViewById(R.id.remind_user)).setText(info.getUsername());
		((TextView) view.findViewById(R.id.remind_mobile)).setText(info.getMobileNum());
		((TextView) view.findViewById(R.id.remind_time)).setText(info.getStarttime() + " - " + info.getEndtime());
		((TextView) view.findViewById(R.id.remind_days)).setText("还有" + info.getDaydiff() + "天");
		return view;
	}
}

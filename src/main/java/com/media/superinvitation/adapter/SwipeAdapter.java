/*
 * Builds rows whose left part fills the list width and whose right part, rightWidth pixels wide,
 * lies past the right edge until the list scrolls the row sideways. Clicking the right part
 * reports the row's position to the listener set with setOnRightItemClickListener.
 */
package com.media.superinvitation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.superinvitation.R;
import com.media.superinvitation.model.Information;

import java.util.ArrayList;

/**
 * A sign-up to my events: title, name and mobile, with a delete view rightWidth wide beyond the
 * row's right end, shown when SwipeListView scrolls the row.
 */
public class SwipeAdapter extends ArrayAdapter<Information> {

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	/**
	 * Width of the hidden part in pixels. It should equal the distance the list scrolls a row,
	 * such as SwipeListView.getRightViewWidth(), so that one full scroll shows exactly this part.
	 */
	private final int rightWidth;
	private onRightItemClickListener listener;

	public SwipeAdapter(Context context, ArrayList<Information> list, int rightWidth) {
		super(context, R.layout.swipe_item, list);
		this.rightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.swipe_item, parent, false);
		// A recycled view may still be scrolled open from an earlier row, so each bind closes it.
		view.scrollTo(0, 0);
		view.findViewById(R.id.item_left).setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		View right = view.findViewById(R.id.item_right);
		right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		// A new listener is set on every bind and captures this call's position, so a recycled
		// view reports its current row. With no listener set, the click does nothing.
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRightItemClick(v, position);
				}
			}
		});
		Information info = getItem(position);
		((TextView) view.findViewById(R.id.msg_title)).setText(info.getTitle());
		((TextView) view.findViewById(R.id.msg_username)).setText(info.getUsername());
		((TextView) view.findViewById(R.id.msg_mobile)).setText(info.getMobileNum());
		return view;
	}
}

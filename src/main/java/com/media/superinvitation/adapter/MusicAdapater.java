/*
 * Lists background-music choices by name, inflating music_item only when the list offers no
 * recycled row to reuse.
 */
package com.media.superinvitation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.media.superinvitation.R;
import com.media.superinvitation.model.BgMusic;

import java.util.ArrayList;

/** A piece of music: its name. */
public class MusicAdapater extends ArrayAdapter<BgMusic> {

	public MusicAdapater(Context context, ArrayList<BgMusic> list) {
		super(context, R.layout.music_item, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reusing convertView is enough here, because each call rewrites the only text the row
		// shows.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.music_item, parent, false);
		((TextView) view.findViewById(R.id.music_name)).setText(getItem(position).getName());
		return view;
	}
}

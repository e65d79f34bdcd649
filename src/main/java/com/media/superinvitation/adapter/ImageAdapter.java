/*
 * Feeds a Gallery one fixed-size image per template. Each picture is looked up in
 * OriginTempleActivity's shared image cache, using the template's small-picture URL as the key.
 */
package com.media.superinvitation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.media.superinvitation.OriginTempleActivity;
import com.media.superinvitation.model.Temple;

import java.util.ArrayList;

/** A server template's picture in the gallery, the default poster until it is cached. */
public class ImageAdapter extends ArrayAdapter<Temple> {

	public ImageAdapter(ArrayList<Temple> list, Context context) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new ImageView on every call; convertView is not reused.
		ImageView imageView = new ImageView(getContext());
		Bitmap bitmap = OriginTempleActivity.imagesCache.get(getItem(position).getSmallPic());
		if (bitmap == null) {
			// Falls back to the "background_non_load" cache entry. If that is missing too, the
			// bitmap is null and the view shows nothing.
			bitmap = OriginTempleActivity.imagesCache.get("background_non_load");
		}
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Sizes are 180 by 240 raw pixels, not scaled by screen density.
		imageView.setLayoutParams(new Gallery.LayoutParams(180, 240));
		return imageView;
	}
}

/*
 * Binds each map in data to a row of layout resID by copying the value under from[i] into the
 * child view with id to[i]. from and to are parallel arrays, and the loop runs over to, so from
 * must be at least as long. Each child view's type decides how its value is applied.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ScheSimpleAdapter extends BaseAdapter {

	private List<? extends Map<String, ?>> data;
	private int resID;
	private String[] from;
	private int[] to;
	private LayoutInflater inflater;

	public ScheSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		resID = resource;
		this.data = data;
		this.from = from;
		this.to = to;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView is bound again, like a new one.
		if (convertView == null) {
			convertView = inflater.inflate(resID, parent, false);
		}
		View view;
		for (int i = 0; i < to.length; i++) {
			view = convertView.findViewById(to[i]);
			Object object = data.get(position).get(from[i]);
			// Ids missing from the row layout are skipped, so extra entries in to are harmless.
			if (view == null)
				continue;

			if (view instanceof TextView) {
				setViewText((TextView) view, object);

			}
			if (view instanceof ImageView) {
				setViewImage((ImageView) view, object);

			}
			// The progress comes from the value's string form, so a null value throws
			// NullPointerException and a non-numeric one throws NumberFormatException.
			if (view instanceof RatingBar) {
				((RatingBar) view).setProgress(Integer.parseInt(object
						.toString()));

			}
		}
		return convertView;
	}

	public void setViewText(TextView view, Object object) {
		view.setText(object == null ? "" : object.toString());
	}

	/**
	 * A String is first tried as a drawable resource id and, if it is not a number, is used as a
	 * URI, e.g. a file path string goes to setImageURI. Null takes the String path as an empty
	 * string, an Integer is a resource id, and any other type leaves the image unchanged.
	 */
	public void setViewImage(ImageView view, Object object) {
		if (object == null)
			object = "";
		if (object instanceof String) {
			try {
				view.setImageResource(Integer.parseInt(object.toString()));
			} catch (NumberFormatException e) {
				view.setImageURI(Uri.parse(object.toString()));
			}
		} else if (object instanceof Integer) {
			view.setImageResource(Integer.parseInt(object.toString()));
		}
	}
}

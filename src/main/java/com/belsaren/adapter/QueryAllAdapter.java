/*
 * Exposes a list of JSONObject items through the BaseAdapter contract: getCount, getItem and
 * getItemId read straight from the list, and each item's id is its position. The LayoutInflater is
 * passed in by the caller rather than built from the context.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsaren.android.R;

import java.util.List;

import org.json.JSONObject;

public class QueryAllAdapter extends BaseAdapter {
	private Context mcontext;
	private List<JSONObject> data;
	private LayoutInflater inflater;

	public QueryAllAdapter(Context context, List<JSONObject> data,
			LayoutInflater inflater) {
		this.mcontext = context;
		this.data = data;
		this.inflater = inflater;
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
		if (convertView == null) {
			// A row is inflated from activity_homework_detail_item only when no recycled view is
			// passed in. Inflating against parent with attachToRoot false applies the parent's
			// layout parameters without adding the row to it.
			convertView = inflater.inflate(
					R.layout.activity_homework_detail_item, parent, false);
			TextView tvHomeWorkTime = (TextView) convertView
					.findViewById(R.id.reTime);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.content);
			LinearLayout tvVoice = (LinearLayout) convertView
					.findViewById(R.id.voice_display_voice_layout);
			ImageView img1 = (ImageView) convertView.findViewById(R.id.disImg1);
			ImageView img2 = (ImageView) convertView.findViewById(R.id.disImg2);
			ImageView img3 = (ImageView) convertView.findViewById(R.id.disImg3);
			ImageView img4 = (ImageView) convertView.findViewById(R.id.disImg4);
			ImageView imgVoice = (ImageView) convertView
					.findViewById(R.id.voice_display_voice_play);
		}

		int len = data.size();

		return null;
	}
}

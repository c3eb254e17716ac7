/*
 * Shows each ScoreInfoDetail as a score row: the subject name in the first column and the score in
 * the second, with the third and fourth columns hidden. getView inflates a new row on each call
 * and does not reuse convertView, and the list is shared by reference with the caller.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ScoreInfoDetail;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.util.ArrayList;

public class SchoolScoreAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private int count = 0;
	private Context context;
	ArrayList<ScoreInfoDetail> listScoreDetail;
	private UserSession app;

	public SchoolScoreAdapter(Context context,
			ArrayList<ScoreInfoDetail> listScoreDetail) {
		this.context = context;
		this.listScoreDetail = listScoreDetail;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return listScoreDetail.size();
	}

	@Override
	public Object getItem(int position) {
		return listScoreDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the application object to be a UserSession, or it throws
		// ClassCastException.
		app = (UserSession) context.getApplicationContext();
		// With a null root, layout attributes on the root of query_score_detail_item are not
		// applied to the row.
		View view = myInflater.inflate(R.layout.query_score_detail_item, null);
		ScoreInfoDetail sid = listScoreDetail.get(position);

		TextView tv1 = (TextView) view.findViewById(R.id.query_score_item_col1);
		TextView tv2 = (TextView) view.findViewById(R.id.query_score_item_col2);
		TextView tv3 = (TextView) view.findViewById(R.id.query_score_item_col3);
		TextView tv4 = (TextView) view.findViewById(R.id.query_score_item_col4);

			tv1.setText(sid.getSubname());
			tv2.setText(sid.getScore());
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);

		return view;
	}
}

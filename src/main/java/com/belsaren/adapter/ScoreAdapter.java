/*
 * Shows each ScoreInfo as a row of up to three columns: real name, score and class ranking, with
 * the fourth column always hidden. A column is hidden only when its value is exactly the empty
 * string, so a null value still goes to setText. A new row is inflated on every getView call.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ScoreInfo;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.util.ArrayList;

public class ScoreAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	/**
	 * A running total of columns shown, added to on every getView call and never reset. For
	 * example, binding two rows that each have all three values leaves it at 6, and rebinding rows
	 * on scroll keeps adding.
	 */
	private int count = 0;
	private Context context;
	ArrayList<ScoreInfo> listScore;
	private UserSession app;

	public ScoreAdapter(Context context, ArrayList<ScoreInfo> listScore) {
		this.context = context;
		this.listScore = listScore;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return listScore.size();
	}

	@Override
	public Object getItem(int position) {
		return listScore.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		app = (UserSession) context.getApplicationContext();
		View view = myInflater.inflate(R.layout.query_score_detail_item, null);

		TextView tv1 = (TextView) view.findViewById(R.id.query_score_item_col1);
		TextView tv2 = (TextView) view.findViewById(R.id.query_score_item_col2);
		TextView tv3 = (TextView) view.findViewById(R.id.query_score_item_col3);
		TextView tv4 = (TextView) view.findViewById(R.id.query_score_item_col4);

		ScoreInfo score = listScore.get(position);
		if (!"".equals(score.getFnvrrealname())) {
			tv1.setText(score.getFnvrrealname());

			count++;
		} else {
			tv1.setVisibility(View.GONE);
		}
		if (!"".equals(score.getScoretea())) {
			tv2.setText(score.getScoretea());

			count++;
		} else {
			tv2.setVisibility(View.GONE);
		}

		if (!"".equals(score.getClassrankingtea())) {
			tv3.setText(score.getClassrankingtea());
			count++;
		} else {
			tv3.setVisibility(View.GONE);
		}
		tv4.setVisibility(View.GONE);
		Log.i("aaa", "count = " + count);

		return view;
	}
}

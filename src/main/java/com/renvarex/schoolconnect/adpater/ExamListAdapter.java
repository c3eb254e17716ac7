/*
 * Renders ExamInfo entries as score-list rows and distinguishes class exams from school exams.
 * Each getView call inflates a new scoreinfo_layout row and fills it from the entry, ignoring
 * convertView.
 */
package com.renvarex.schoolconnect.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.schoolconnect.bean.ExamInfo;
import com.belsaren.android.R;

import java.util.ArrayList;

public class ExamListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private ArrayList<ExamInfo> listExam;
	private Context context;

	public ExamListAdapter(Context context, ArrayList<ExamInfo> listExam) {
		this.context = context;
		this.listExam = listExam;
		myInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return listExam.size();
	}

	@Override
	public Object getItem(int position) {
		return listExam.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// Because a new row is inflated on every call, views not touched below keep their layout
		// defaults rather than another entry's values.
		convertView = myInflater.inflate(R.layout.scoreinfo_layout, null);
		ExamInfo exam = listExam.get(position);

		ImageView classorschool = (ImageView) convertView.findViewById(R.id.classorschool);
		FrameLayout showschool = (FrameLayout) convertView.findViewById(R.id.showschool);
		FrameLayout showclass = (FrameLayout) convertView.findViewById(R.id.showclass);
		TextView schoolexamname = (TextView) convertView.findViewById(R.id.schoolexamname);
		TextView classexamname = (TextView) convertView.findViewById(R.id.classexamname);
		TextView classexamclassname = (TextView) convertView.findViewById(R.id.classexamclassname);
		TextView showcreatetime = (TextView) convertView.findViewById(R.id.showcreatetime);

		schoolexamname.setText(exam.getStname());
		showcreatetime.setText(exam.getStdate());
		// getIsschooltest must parse as an integer; null or non-numeric text throws
		// NumberFormatException. A value of 0 selects the class layout, which shows the exam name
		// and subject name. Any other number only swaps the icon and leaves the visibility of
		// showschool and showclass as the layout defines it.
		if (Integer.parseInt(exam.getIsschooltest()) == 0) {
			classorschool.setImageResource(R.drawable.score_list_03);
			showschool.setVisibility(View.GONE);
			showclass.setVisibility(View.VISIBLE);
			classexamname.setText(exam.getStname());
			classexamclassname.setText(exam.getSubname());
		} else {
			classorschool.setImageResource(R.drawable.score_list_06);
		}
		return convertView;
	}

}

/*
 * Renders NoticeSummaryBean entries with one row layout in two styles chosen by getType: a null or
 * empty type gives a notice summary row, and "SL" gives a chat session row. Notice rows take their
 * unread badge from static flags on MyActivity, one per category, so every row of a category shows
 * the same badge. Chat rows use the bean's own read flag. Each getView call inflates a fresh row,
 * and setList swaps the list without notifying observers.
 */
package com.belsaren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.bean.NoticeSummaryBean;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

import io.rong.imkit.utils.HighLightUtils;
import io.rong.imkit.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SessionListAdapter_New extends BaseAdapter {


	private Context context;
	ArrayList<NoticeSummaryBean> list;
	

	private LayoutInflater myInflater = null;
	public void setList(ArrayList<NoticeSummaryBean> list){
		this.list = list;
	}
	public SessionListAdapter_New(Context context,ArrayList<NoticeSummaryBean> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(this.context);


	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Suppresses the lint warning for inflating with a null root, so root layout attributes of
	 * item_chat_session are not applied.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.item_chat_session, null);
		final NoticeSummaryBean ndb = list.get(position);
		if(ndb.getType() ==null|| ndb.getType().isEmpty()){
		TextView name = (TextView) view.findViewById(R.id.name);

		 TextView unReadNumberText = (TextView) view
				.findViewById(R.id.unReadNumberText);	
		ImageView ivHead = (ImageView) view.findViewById(R.id.head);
		// finttotype picks the category: "0" system notice, "1" school notice, "2" class notice.
		// Any other value keeps the layout's default name, icon and badge, and a null finttotype
		// throws NullPointerException.
		if (ndb.getFinttotype().equals("0")) {
			name.setText("系统通知");
			ivHead.setBackgroundResource(R.drawable.list_homework_yellow_ic);
			if(MyActivity.HASNEW_XT){
				unReadNumberText.setVisibility(View.VISIBLE);
			}else{
				unReadNumberText.setVisibility(View.GONE);
			}
		}
		if (ndb.getFinttotype().equals("1")) {
			name.setText("学校通知");
			ivHead.setBackgroundResource(R.drawable.message_16);
			if(MyActivity.HASNEW_XX){
				unReadNumberText.setVisibility(View.VISIBLE);
			}else{
				unReadNumberText.setVisibility(View.GONE);
			}
		}
		if (ndb.getFinttotype().equals("2")) {
			name.setText("班级通知");
			ivHead.setBackgroundResource(R.drawable.message_12);
			if(MyActivity.HASNEW_BJ){
				unReadNumberText.setVisibility(View.VISIBLE);
			}else{
				unReadNumberText.setVisibility(View.GONE);
			}
		}
		
		TextView time = (TextView) view.findViewById(R.id.time);
		time.setText(ndb.getFdtmcreatetime());
		
		TextView contant = (TextView) view.findViewById(R.id.contant);
		contant.setText(Uri.decode(ndb.getFnvrcontents()));
		}
		if("SL".equals(ndb.getType())){
			ImageView head = (ImageView) view.findViewById(R.id.head);
			BitmapUtils bu = new BitmapUtils(context);
			bu.display(head, ndb.getUserHeadImage());

			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(ndb.getUserName());

			TextView contant = (TextView) view.findViewById(R.id.contant);
			Log.i("test", "kk=" + ndb.getFnvrcontents());
			// Clearing first makes the append replace the text with the output of replaceEmoji,
			// loadHighLight and highLightLink applied to the raw contents.
			contant.setText("");
			contant.append(Util.highLightLink(HighLightUtils
					.loadHighLight(HighLightUtils.replaceEmoji(ndb
							.getFnvrcontents()))));

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy/M/d HH:mm:ss");
			// getTime is read as epoch milliseconds and formatted in the default time zone. The
			// single M and d give unpadded month and day, e.g. the fifth of March prints as 3/5.
			String date = formatter.format(Long.valueOf(ndb.getTime()));

			TextView time = (TextView) view.findViewById(R.id.time);
			time.setText(date);

			TextView unReadNumberText = (TextView) view
					.findViewById(R.id.unReadNumberText);
			if (!ndb.isRead()) {
				unReadNumberText.setVisibility(View.VISIBLE);
			} else {
				unReadNumberText.setVisibility(View.GONE);
			}
		}

		return view;
	}
}

/*
 * Builds notice rows for ReviewNoticeActivity, showing the sender name, time, decoded text and one
 * added view per attachment. The top-right icon toggles the row's edit bar, and the delete button
 * asks for confirmation before calling deleteNm with the row position. Voice attachments hand
 * playback to the activity's playSound, and picture thumbnails open showPictures at their index.
 * The activity owns all actions, so this adapter only builds views and forwards clicks.
 */
package com.belsaren.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.bean.NoticeDetailBean;
import com.belsaren.android.R;
import com.belsaren.main.ReviewNoticeActivity;

import java.util.ArrayList;

public class NoticeDetailAdapter_New extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater = null;
	private String tag = NoticeDetailAdapter_New.class.getSimpleName();
	private String userId;
	private String isadmin;
	private int width;
	ArrayList<NoticeDetailBean> list;

	/**
	 * Replaces the data without calling notifyDataSetChanged, so the caller must trigger the
	 * refresh.
	 */
	public void setList(ArrayList<NoticeDetailBean> list) {
		this.list = list;
	}

	public NoticeDetailAdapter_New(Context context,
			ArrayList<NoticeDetailBean> listdata) {
		this.context = context;
		this.list = listdata;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated with a null root on every call, so the row's root layout params are dropped and
		// convertView is never reused.
		convertView = myInflater.inflate(R.layout.item_noticedetail_bj,
				null);
		final NoticeDetailBean ndb = list.get(position);
		ImageView ivUser = (ImageView) convertView
				.findViewById(R.id.user_image);
		final FrameLayout editanddelete = (FrameLayout) convertView
				.findViewById(R.id.editanddelete);
		ImageView dopic = (ImageView) convertView.findViewById(R.id.ivtopright);
		dopic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The icon and delete listeners cast context without checking, so a context other
				// than ReviewNoticeActivity throws ClassCastException. The attachment listeners
				// check with instanceof first.
				ReviewNoticeActivity ra = (ReviewNoticeActivity) context;
				ra.toggleEditBar(editanddelete);

			}
		});
		Button btDelete = (Button) convertView.findViewById(R.id.btndel);

		btDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确认删除？");
				builder.setTitle("删除？");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ReviewNoticeActivity rna = (ReviewNoticeActivity) context;
								// The position captured when the row was built is passed on; the
								// activity is responsible for removing that item.
								rna.deleteNm(position);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}
						});
				builder.create().show();

			}
		});

		ivUser.setBackgroundResource(R.drawable.list_class_ic);
		Log.e("test", "size = " + ndb.getChildrenList().size());
		TextView cre_time = (TextView) convertView.findViewById(R.id.showtime);
		TextView txtTitle = (TextView) convertView
				.findViewById(R.id.user_name);
		txtTitle.setText(ndb.getFnvrname());
		cre_time.setText(ndb.getCtime());
		TextView content = (TextView) convertView.findViewById(R.id.content);
		content.setText(Uri.decode(ndb.getFtxtcontents()));
		LinearLayout showfile = (LinearLayout) convertView
				.findViewById(R.id.showfile);
		// The attachment area is shown once any child exists. Each child appends a new view to the
		// end of it.
		for (int i = 0; i < ndb.getChildrenList().size(); i++) {
			showfile.setVisibility(View.VISIBLE);
			final String url = Uri.decode(ndb.getChildrenList().get(i)
					.getFtxtcontents());
			Log.e("test", "url images = " + url);
			// "x.amr" gives "amr"; a URL with no dot yields the whole URL, so it is treated as a
			// picture.
			String suffix = url.substring(url.lastIndexOf(".") + 1);
			final String len = ndb.getChildrenList().get(i).getFilelen();
			if (suffix.equals("amr")) {
				View image_layout = myInflater.inflate(
						R.layout.item_sound_image, null);
				final TextView sound_time = (TextView) image_layout
						.findViewById(R.id.sound_time);
				sound_time.setText(len + "''");
				final ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);
				iv.setBackgroundResource(R.drawable.class_notice_history_01);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (context instanceof ReviewNoticeActivity) {
							ReviewNoticeActivity activity = (ReviewNoticeActivity) context;
							activity.playSound(iv, url, sound_time, len);

						}
					}
				});
				showfile.addView(image_layout);
			} else {
				// The index counts all children, amr entries included, and showPictures receives
				// it together with the full list.
				final int count = i;
				final LinearLayout image_layout = (LinearLayout) myInflater
						.inflate(R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("test", "on click");
						if (context instanceof ReviewNoticeActivity) {
							ReviewNoticeActivity activity = (ReviewNoticeActivity) context;
							activity.showPictures(ndb.getChildrenList(), count);
						}
					}
				});
				// The thumbnail loads the reduced-file URL, while the type check used
				// ftxtcontents. A new BitmapUtils is created for each picture.
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(
						iv,
						Uri.decode(ndb.getChildrenList().get(i)
								.getFnvrreducefileurl()));

				showfile.addView(image_layout);

			}
		}
		return convertView;
	}
}

/*
 * Builds each row of a notice list from a list of InfoDetailBean. The sender name picks one of
 * three header styles, and the row then shows time, decoded text and one child view per
 * attachment. Voice (amr) and picture children forward taps to the hosting InfoDetailActivity.
 * setList swaps the backing list for later getView calls.
 */
package com.belsaren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.bean.InfoDetailBean;
import com.belsaren.android.InfoDetailActivity;
import com.belsaren.android.R;

import java.util.ArrayList;

public class InfoDetailAdapter extends BaseAdapter {
	ArrayList<InfoDetailBean> list;
	private LayoutInflater myInflater = null;
	private Context context;

	public InfoDetailAdapter(Context con, ArrayList<InfoDetailBean> list) {
		this.context = con;
		this.list = list;
		myInflater = LayoutInflater.from(context);
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for a bound list view
	 * to redraw.
	 */
	public void setList(ArrayList<InfoDetailBean> list) {
		this.list = list;
	}

	// ListView 需要显示的数据数量
	@Override
	public int getCount() {
		return list.size();
	}

	// 指定的索引对应的数据项
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 指定的索引对应的数据项ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 取得将要显示的View
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row, so the attachment views added below never pile up on a
		// reused view.
		View view = myInflater.inflate(R.layout.item_infodetail_bj, null);
		final InfoDetailBean idb = list.get(position);
		ImageView ivUser = (ImageView) view.findViewById(R.id.user_image);
		TextView userTitle = (TextView) view.findViewById(R.id.user_name);

		// The first fixed name gets the school icon and the name itself. The second uses the
		// nickname with a local or remote avatar. Any other name gets the yellow icon, and a null
		// name throws.
		if (idb.getFnvrname().equals("学校通知")) {
			ivUser.setBackgroundResource(R.drawable.list_school_ic);
			userTitle.setText(idb.getFnvrname());
		} else if (idb.getFnvrname().equals("班级通知")) {
			userTitle.setText(idb.getFnvrnokename());
			String imagehead = Uri.decode(idb.getFnvrheadimg().toString());
			String localhead = Uri.decode(idb.getFinthead().toString());

			// A non-empty local head value is parsed as an index into imgs, so "3" picks icon03,
			// while a non-number or a value outside 0 to 22 throws. Otherwise a non-empty remote
			// URL is loaded, and with both empty the avatar keeps its layout default.
			if (("" != localhead) && (!localhead.equals(""))) {
				int p = Integer.parseInt(localhead);
				ivUser.setImageResource(imgs[p]);

			} else if (("" != imagehead) && (!imagehead.equals(""))) {
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(ivUser, imagehead);
			}
		} else {
			ivUser.setBackgroundResource(R.drawable.list_homework_yellow_ic);
			userTitle.setText(idb.getFnvrname());
		}
		TextView txtTime = (TextView) view.findViewById(R.id.showtime);
		txtTime.setText(idb.getCtime());

		TextView txtContent = (TextView) view.findViewById(R.id.content);
		txtContent.setText(Uri.decode(idb.getFtxtcontents()));

		LinearLayout showfile = (LinearLayout) view.findViewById(R.id.showfile);
		// The strip only becomes visible when there is at least one child.
		for (int i = 0; i < idb.getChildrenList().size(); i++) {
			showfile.setVisibility(View.VISIBLE);
			final String url = Uri.decode(idb.getChildrenList().get(i)
					.getFtxtcontents());
			// Everything after the last dot: "a/clip.amr" gives "amr", and a URL with no dot
			// yields the whole URL, which goes to the picture branch.
			String suffix = url.substring(url.lastIndexOf(".") + 1);
			final String len = idb.getChildrenList().get(i).getFilelen();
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
						// Taps act only when the context is an InfoDetailActivity; in any other
						// host they do nothing.
						if (context instanceof InfoDetailActivity) {
							InfoDetailActivity activity = (InfoDetailActivity) context;
							activity.playSound(iv, url, sound_time,len);
						}
					}
				});
				showfile.addView(image_layout);
			} else {
				// Captures the loop index so the picture viewer opens at this child within the
				// item's full child list.
				final int count = i;
				LinearLayout image_layout = (LinearLayout) myInflater
						.inflate(R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout
						.findViewById(R.id.picture);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (context instanceof InfoDetailActivity) {
							InfoDetailActivity activity = (InfoDetailActivity) context;
							activity.showPictures(idb.getChildrenList(), count);
						}
					}
				});

				// The thumbnail is loaded from the decoded reduced file URL, not from the contents
				// URL used to pick the branch.
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(
						iv,
						Uri.decode(idb.getChildrenList().get(i)
								.getFnvrreducefileurl()));
				showfile.addView(image_layout);

			}
		}
		return view;
	}

	/**
	 * Maps a parsed local head value to one of 23 built-in avatar drawables, icon00 through
	 * icon22.
	 */
	private Integer[] imgs = { R.drawable.icon00, R.drawable.icon01,
			R.drawable.icon02, R.drawable.icon03, R.drawable.icon04,
			R.drawable.icon05, R.drawable.icon06, R.drawable.icon07,
			R.drawable.icon08, R.drawable.icon09, R.drawable.icon10,
			R.drawable.icon11, R.drawable.icon12, R.drawable.icon13,
			R.drawable.icon14, R.drawable.icon15, R.drawable.icon16,
			R.drawable.icon17, R.drawable.icon18, R.drawable.icon19,
			R.drawable.icon20, R.drawable.icon21, R.drawable.icon22 };
}

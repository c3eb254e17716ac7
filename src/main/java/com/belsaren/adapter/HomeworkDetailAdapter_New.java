/*
 * Builds each row of a homework list from a list of HomeworkDetailBean, laying it out one of two
 * ways depending on the role held in the UserSession application object. Each row shows a time and
 * text body, then adds one child view per attachment: voice clips (amr) or picture thumbnails.
 * Taps on those children, and the edit and delete controls, are passed to the hosting screen by
 * casting the adapter's context to HomeworkDetail or HomeWorkHistory. The adapter keeps no per-row
 * state beyond the captured positions in its listeners.
 */
package com.belsaren.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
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
import com.renvarex.schoolconnect.bean.HomeworkDetailBean;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.parent.HomeworkDetail;
import com.belsaren.teacher.HomeWorkHistory;

import java.util.ArrayList;

public class HomeworkDetailAdapter_New extends BaseAdapter {
	ArrayList<HomeworkDetailBean> list;
	private Context context;
	/**
	 * Set again from the application context at the start of every getView and only read there.
	 */
	private UserSession app;

	private LayoutInflater myInflater = null;

	public HomeworkDetailAdapter_New(Context con, ArrayList<HomeworkDetailBean> list) {
		this.context = con;
		this.list = list;
		myInflater = LayoutInflater.from(context);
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

		// The role this session reports decides which of the two layouts below the row gets.
		app = ((UserSession) context.getApplicationContext());
		// Each call inflates a fresh row instead of reusing convertView, so attachment views added
		// to showfile below never pile up from an earlier binding.
		View view = myInflater.inflate(R.layout.item_bjkj, null);
		final HomeworkDetailBean hdb = list.get(position);
		final FrameLayout editanddelete = (FrameLayout) view.findViewById(R.id.editanddelete);
		Button btndelete = (Button) view.findViewById(R.id.btnedel);

		// Role 3 rows show the sender name and title abbreviation, hide avatar and subject, and
		// send the edit toggle and delete to the host. That host must be a HomeWorkHistory, or the
		// casts throw ClassCastException when tapped.
		if (app.getRole() == 3) {
			final FrameLayout showclassname = (FrameLayout) view.findViewById(R.id.showclassname);
			final FrameLayout dohistoryhomework = (FrameLayout) view.findViewById(R.id.dohistoryhomework);
			TextView tv_sn = (TextView) view.findViewById(R.id.sn);
			TextView user_name = (TextView) view.findViewById(R.id.user_name);
			ImageView iv_head = (ImageView) view.findViewById(R.id.user_image);
			ImageView dopic = (ImageView) view.findViewById(R.id.dopic);
			TextView subject_name = (TextView) view.findViewById(R.id.subject_name);
			user_name.setText(hdb.getFnvrname());
			// Shows only the first two characters of the title, or the whole of a shorter one.
			tv_sn.setText(hdb.getFnvrtitle().substring(0, Math.min(2, hdb.getFnvrtitle().length())));

			dopic.setImageResource(R.drawable.homework_history_05);
			showclassname.setVisibility(View.VISIBLE);
			dohistoryhomework.setVisibility(View.VISIBLE);

			iv_head.setVisibility(View.INVISIBLE);
			subject_name.setVisibility(View.INVISIBLE);

			dopic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeWorkHistory hh = (HomeWorkHistory) context;
					hh.toggleEditBar(editanddelete);
				}
			});

			btndelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Deletion waits for confirmation: only the positive button calls deleteHm
					// with this row's position, and the negative button just closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("确认删除？");
					builder.setTitle("删除？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							HomeWorkHistory hh = (HomeWorkHistory) context;
							hh.deleteHm(position);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});
		} else {
			// Every other role hides the history controls and shows an avatar, the nickname and
			// the title as the subject line.
			FrameLayout dohistoryhomework = (FrameLayout) view.findViewById(R.id.dohistoryhomework);
			dohistoryhomework.setVisibility(View.INVISIBLE);
			final FrameLayout showclassname = (FrameLayout) view.findViewById(R.id.showclassname);
			showclassname.setVisibility(View.INVISIBLE);

			TextView subject_name = (TextView) view.findViewById(R.id.subject_name);
			subject_name.setVisibility(View.VISIBLE);
			ImageView iv_head = (ImageView) view.findViewById(R.id.user_image);
			iv_head.setVisibility(View.VISIBLE);

			String imagehead = Uri.decode(hdb.getFnvrheadimg().toString());
			String localhead = Uri.decode(hdb.getFinthead().toString());

			// A non-empty local head value wins over the remote image. It is parsed as an index
			// into imgs, so "5" picks icon05, while a non-number or a value outside 0 to 22
			// throws. If both values are empty, the avatar keeps its layout default.
			if (("" != localhead) && (!localhead.equals(""))) {
				int p = Integer.parseInt(localhead);
				iv_head.setImageResource(imgs[p]);

			} else if (("" != imagehead) && (!imagehead.equals(""))) {
				// A new BitmapUtils is created on each call to load the decoded remote head URL
				// into the avatar.
				BitmapUtils bu = new BitmapUtils(context);
				bu.display(iv_head, imagehead);
			}

			TextView user_name = (TextView) view.findViewById(R.id.user_name);
			user_name.setText(hdb.getFnvrnokename());
			subject_name.setText(hdb.getFnvrtitle());

		}
		TextView cre_time = (TextView) view.findViewById(R.id.showtime);
		cre_time.setText(hdb.getCtime());

		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(Uri.decode(hdb.getFtxtcontents()));
		// The test is on the raw text, not the decoded one. GONE removes an empty body from the
		// layout so it takes no space.
		if (hdb.getFtxtcontents().equals("")) {
			content.setVisibility(View.GONE);
		}
		LinearLayout showfile = (LinearLayout) view.findViewById(R.id.showfile);
		// The strip is made visible inside the loop, so it only appears when the item has at least
		// one child.
		for (int i = 0; i < hdb.getChildrenList().size(); i++) {
			showfile.setVisibility(View.VISIBLE);
			final String url = Uri.decode(hdb.getChildrenList().get(i).getFtxtcontents());
			// The suffix is everything after the last dot, so "x/voice.amr" gives "amr". A URL
			// with no dot yields the whole URL, which then falls to the image branch.
			String suffix = url.substring(url.lastIndexOf(".") + 1);
			final String len = hdb.getChildrenList().get(i).getFilelen();
			// Voice children show the length followed by two apostrophes. A tap passes the icon,
			// URL, label and length to the host, and a context of any other type makes the tap do
			// nothing.
			if (suffix.equals("amr")) {
				View image_layout = myInflater.inflate(R.layout.item_sound_image, null);
				final TextView sound_time = (TextView) image_layout.findViewById(R.id.sound_time);
				sound_time.setText(len + "''");
				final ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				iv.setBackgroundResource(R.drawable.class_notice_history_01);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (context instanceof HomeworkDetail) {
							HomeworkDetail detail = (HomeworkDetail) context;
							detail.playSound(iv, url, sound_time, len);
						} else if (context instanceof HomeWorkHistory) {
							HomeWorkHistory hh = (HomeWorkHistory) context;
							hh.playSound(iv, url, sound_time, len);
						}
					}
				});
				showfile.addView(image_layout);
			} else {
				// Copies the loop index so the listener opens the picture viewer at this child
				// within the item's full child list.
				final int count = i;
				LinearLayout image_layout = (LinearLayout) myInflater.inflate(R.layout.item_mzsp_image, null);
				ImageView iv = (ImageView) image_layout.findViewById(R.id.picture);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (context instanceof HomeworkDetail) {
							HomeworkDetail detail = (HomeworkDetail) context;
							detail.showPictures(hdb.getChildrenList(), count);
						} else if (context instanceof HomeWorkHistory) {
							HomeWorkHistory hh = (HomeWorkHistory) context;
							hh.showPictures(hdb.getChildrenList(), count);
						}
					}
				});
				BitmapUtils bu = new BitmapUtils(context);
				// Thumbnails load from the reduced file URL, while the voice branch takes its URL
				// from the contents field.
				bu.display(iv, Uri.decode(hdb.getChildrenList().get(i).getFnvrreducefileurl()));
				showfile.addView(image_layout);

			}
		}
		return view;

	}

	/**
	 * Maps a parsed local head value to one of 23 built-in avatar drawables, icon00 through
	 * icon22.
	 */
	private Integer[] imgs = { R.drawable.icon00, R.drawable.icon01, R.drawable.icon02, R.drawable.icon03, R.drawable.icon04, R.drawable.icon05,
			R.drawable.icon06, R.drawable.icon07, R.drawable.icon08, R.drawable.icon09, R.drawable.icon10, R.drawable.icon11, R.drawable.icon12,
			R.drawable.icon13, R.drawable.icon14, R.drawable.icon15, R.drawable.icon16, R.drawable.icon17, R.drawable.icon18, R.drawable.icon19,
			R.drawable.icon20, R.drawable.icon21, R.drawable.icon22 };
}

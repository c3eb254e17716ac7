/*
 * Backs a grid of image paths in which each cell can be toggled on or off, and it reports every
 * change to the hosting PhotoFolderAndChooserActivity. statusMap keeps one selected flag per
 * position and starts with every position set to false. Existing selections can then be marked by
 * matching substrings. A tap on a cell flips its flag and then either adds the path through the
 * activity or removes it. If the activity's pick limit is already reached, the flip is undone and
 * a toast is shown.
 */
package com.king.simplephotochoose.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.BitmapUtils;
import com.belsaren.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoChooserGridViewAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private Context context;
	private ArrayList<String> list;
	/**
	 * Maps each list position to whether its cell is selected; every position gets an entry before
	 * getView reads it.
	 */
	HashMap<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();
	BitmapUtils bu;
	
	public PhotoChooserGridViewAdapter(Context context,
			ArrayList<String> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
		bu = new BitmapUtils(context);
		// Fills a false entry for each position, so toggleStatusMap and getView can unbox a value
		// for any index.
		initStatusMap(null);
	}

	/**
	 * Clears every flag, then marks positions that match the given list, which may be null.
	 */
	public void initStatusMap(ArrayList<String> addStatusList) {
		for (int i = 0; i < list.size(); i++) {
			statusMap.put(i, false);
		}
		changeStatusMap(addStatusList);
		notifyDataSetChanged();
	}

	public void changeStatusMap(String addStatusItem) {
		for (int i = 0; i < list.size(); i++) {
			// Matches by substring, so one string can mark several positions.
			if (list.get(i).contains(addStatusItem)) {
				statusMap.put(i, true);
			}
		}
		notifyDataSetChanged();
	}

	public void changeStatusMap(ArrayList<String> addStatusList) {
		if (addStatusList != null) {
			for (int j = 0; j < addStatusList.size(); j++) {
				String changeStatus = addStatusList.get(j);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).contains(changeStatus)) {
						statusMap.put(i, true);
					}
				}
			}
			notifyDataSetChanged();
		} else {
			return;
		}
	}

	/**
	 * Flips the flag and returns the new state, which tells the click handler whether this tap
	 * selected or deselected the cell.
	 */
	public boolean toggleStatusMap(int position) {
		statusMap.put(position, !statusMap.get(position));
		return statusMap.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.theme_gallery_item, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.icon);
			holder.clickedbg = (ImageView) convertView.findViewById(R.id.clickedbg);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		boolean status = statusMap.get(position);
		// Sets visibility both ways because a recycled view may still show the previous cell's
		// state.
		if (status) {
			holder.clickedbg.setVisibility(View.VISIBLE);
		}else{
			holder.clickedbg.setVisibility(View.GONE);
		}
		
		final ImageView bg=holder.clickedbg;
		holder.pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (toggleStatusMap(position)) {
					
					// The activity's list already includes earlier picks, so with count 3 and
					// three chosen a fourth tap is reverted.
					if (((PhotoFolderAndChooserActivity) context).getAllList().size()>=((PhotoFolderAndChooserActivity) context).count) {
						// 已达上限，撤销本次选中状态
						toggleStatusMap(position);
						Toast.makeText(context, "最多选取"+((PhotoFolderAndChooserActivity) context).count+"张", Toast.LENGTH_SHORT).show();
					}else{
						bg.setVisibility(View.VISIBLE);
						((PhotoFolderAndChooserActivity) context).addItemAction(list.get(position));
					}
				} else {
					bg.setVisibility(View.GONE);
					((PhotoFolderAndChooserActivity) context).removeItemAction(list.get(position));
				}
			}
		});
		
		// Loads the image at this path into the icon view.
		bu.display(holder.pic, list.get(position));

		return convertView;
	}

	static class ViewHolder {
		ImageView pic; // 显示的图标
		ImageView clickedbg;// 选中时显示的背景
	}
}

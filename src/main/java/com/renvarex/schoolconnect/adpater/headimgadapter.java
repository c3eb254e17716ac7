/*
 * Grid adapter over HeadImg entries. Each cell is a griditem view: its image button shows the
 * entry's bitmap as a background, and an overlay ImageView shows the entry's selection drawable.
 * getView inflates a new view on every call and ignores convertView, so no state carries over
 * between cells. Only position 0 keeps the overlay visible; every later position sets it to GONE.
 */
package com.renvarex.schoolconnect.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belsaren.android.R;
import com.belsaren.model.HeadImg;

import java.util.List;

public class headimgadapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HeadImg> datahead;
	private Context context;
	public static Handler myHandler;
	private int countr = 0;
	private Bitmap headimg;

	public headimgadapter(List<HeadImg> datahead, Context context) {
		this.datahead = datahead;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datahead.size();
	}

	@Override
	public Object getItem(int position) {
		return datahead.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry rather than the position.
		return datahead.get(position).getId();
	}

	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 手动创建 item 视图
		mInflater = LayoutInflater.from(context);
		convertView = mInflater.inflate(R.layout.griditem, null);
		ViewHoldel hl = new ViewHoldel();
		hl.ibtn_headimg = (ImageButton) convertView.findViewById(R.id.ibtn_headimg);
		hl.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
		hl.ibtn_headimg.setBackgroundDrawable(new BitmapDrawable(datahead.get(position).getHeadimg()));
		// The overlay's drawable is a resource id from the entry and is set even on cells where it
		// is then hidden.
		hl.iv_selected.setImageResource(datahead.get(position).getSeleceed());
		if(position>0){
			hl.iv_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHoldel {
		ImageButton ibtn_headimg;
		ImageView iv_selected;
	}
}

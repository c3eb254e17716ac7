/*
 * Supplies banner views for an endlessly scrolling list, wrapping every adapter position back onto
 * a list of image URLs. Each view is sized to the screen width with a height of 40 percent of it,
 * loaded through the shared Universal Image Loader with fixed options, and on tap reports its
 * banner index to the BannerOnClickListener given at construction.
 */
package com.belsaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.belsaren.android.R;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private List<String> urls;
	private Context mContext;
	private BannerOnClickListener listener;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private LayoutInflater mInflater;
	int index;

	public ImageAdapter(final Context context, List<String> urls,BannerOnClickListener listener) {
		this.mContext = context;
		this.urls = urls;
		this.listener=listener;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initImg();
	}
	
	public interface BannerOnClickListener{
		public void onClick(int index);
	}
	
	public void initImg(){
		// The same placeholder covers loading, empty URI and failure, and each load waits 1000 ms
		// before starting, with results cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.banner_loading_pic)
		.showImageForEmptyUri(R.drawable.banner_loading_pic)
		.showImageOnFail(R.drawable.banner_loading_pic)
		.resetViewBeforeLoading(false)
		.delayBeforeLoading(1000)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler()).build();
	}

	@Override
	public int getCount() {
		// Reports an effectively unbounded count so the list can keep scrolling; getView maps any
		// position back into range.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Wraps the position onto the URL list. With 3 URLs, position 7 gives 1. An empty list
		// throws ArithmeticException here. The shared field keeps the last index bound.
		index=(position)%urls.size();
		
		ImageView img=(ImageView) convertView.findViewById(R.id.imgView);
		
		// For example, a width of 1080 pixels gives a 1080 by 432 image.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,(int) (width*0.4));
		
		img.setLayoutParams(params);

		imageLoader.displayImage(urls.get(index), img, options);
		
		// The field is overwritten by the next getView call, so the listener keeps its own copy of
		// the index.
		final int tapped = index;
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener gets the index of the banner this view was bound to.
				Log.i("", "......MotionEvent "+tapped);
				listener.onClick(tapped);
			}
		});
		return convertView;
	}

	/**
	 * Returns the index from the most recent getView call, which need not be the banner on screen.
	 */
	public int getIndex() {
		return index;
	}
}

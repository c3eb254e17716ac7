/*
 * Builds one shared Universal Image Loader display configuration the first time it is requested
 * and hands that same instance to every later caller.
 */
package com.belsaren.config;

import android.graphics.Bitmap;

import com.belsaren.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 通知、作业里附件缩略图共用的图片显示选项（Universal Image Loader）
 */
public class ImageOptions {

	private static DisplayImageOptions options;

	/** 加载中、地址为空、加载失败都显示占位图；缓存到内存和磁盘 */
	public static DisplayImageOptions getOptions() {
		if (options == null) {
			// Power-of-two subsampling with RGB_565 decodes thumbnails at reduced size and uses
			// two bytes per pixel instead of the four that ARGB_8888 needs.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.banner_loading_pic)
					.showImageForEmptyUri(R.drawable.banner_loading_pic)
					.showImageOnFail(R.drawable.banner_loading_pic)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
}

/*
 * Builds the preview dialog from a layout and wires the image and both buttons to dismiss it. It
 * loads the image through the shared ImageLoader when an address is given, and callers adjust the
 * buttons before showing it.
 */
package com.belsaren.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belsaren.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片预览：全屏对话框显示一张图片（本地 file:// 或网络地址），底部左右两个按钮。
 * 左按钮的文字和动作由 setLeftBtn 指定（如发布作业时的"删除"），右按钮关闭预览；
 * isLeftBtn / isRightBtn 控制按钮是否显示。点击图片也关闭预览。
 */
public class ImageReView extends Dialog {

	private ImageView mImage;
	private Button mLeftBtn;
	private Button mRightBtn;

	public ImageReView(Context context, String imageUrl) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_image_review);
		mImage = (ImageView) findViewById(R.id.review_image);
		mLeftBtn = (Button) findViewById(R.id.review_left_btn);
		mRightBtn = (Button) findViewById(R.id.review_right_btn);

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		mImage.setOnClickListener(close);
		// Until setLeftBtn replaces it, the left button just closes the dialog, like the right
		// one.
		mLeftBtn.setOnClickListener(close);
		mRightBtn.setOnClickListener(close);

		// A null or empty address leaves the image view as the layout defines it.
		if (imageUrl != null && imageUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(imageUrl, mImage);
		}
	}

	/** 设置左按钮的文字和点击动作 */
	public void setLeftBtn(String text, View.OnClickListener listener) {
		mLeftBtn.setText(text);
		// This replaces the dismiss listener, so the dialog stays open after a left click unless
		// the given listener closes it.
		mLeftBtn.setOnClickListener(listener);
		mLeftBtn.setVisibility(View.VISIBLE);
	}

	/** 显示或隐藏左按钮 */
	public void isLeftBtn(boolean show) {
		mLeftBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 显示或隐藏右按钮 */
	public void isRightBtn(boolean show) {
		mRightBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}

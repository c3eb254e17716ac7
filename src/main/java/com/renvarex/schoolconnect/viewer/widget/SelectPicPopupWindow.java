/*
 * Builds a full-screen, focusable PopupWindow from R.layout.pup, with the loading progress bar
 * made visible and a translucent black background. The popup is ready to show as soon as the
 * constructor returns, and it takes focus so key events such as back go to it.
 */
package com.renvarex.schoolconnect.viewer.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.belsaren.android.R;

public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;
	private ProgressBar bar;

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pup, null);
		bar=(ProgressBar)mMenuView.findViewById(R.id.loading_progressbar);
		bar.setVisibility(View.VISIBLE);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		// The ARGB value 0xa0000000 is black with alpha 0xa0 = 160 of 255, which is about 63%
		// opaque, so the screen behind stays dimly visible.
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		this.setBackgroundDrawable(dw);
	}

}

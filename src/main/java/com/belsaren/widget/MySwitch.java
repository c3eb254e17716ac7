/*
 * Keeps a boolean state, toggles it on each click through performClick, and redraws from it in
 * onDraw. setChecked is the only place the state changes, so both programmatic and click changes
 * reach the listener.
 */
package com.belsaren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点击切换开/关，画成圆角轨道加圆形滑块（开为绿色、滑块在右，关为灰色、滑块在左）。
 * 状态改变时通知 OnCheckedChangeListener。
 */
public class MySwitch extends View {

	/** 开关状态改变的回调 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(MySwitch switchView, boolean isChecked);
	}

	private static final int COLOR_ON = Color.rgb(0x4C, 0xAF, 0x50);
	private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

	private boolean mChecked = false;
	private OnCheckedChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public MySwitch(Context context) {
		this(context, null);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	/** 设置开关状态；状态有变化时通知监听器 */
	public void setChecked(boolean checked) {
		// Setting the current value again does nothing, so the listener only hears real changes.
		if (mChecked == checked) {
			return;
		}
		mChecked = checked;
		invalidate();
		if (mListener != null) {
			mListener.onCheckedChanged(this, mChecked);
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// 点击即切换
		setChecked(!mChecked);
		// The toggle runs first, so an OnClickListener called by super already sees the new state.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Requests 52×30 dp, but resolveSize lets an exact or smaller size from the parent win.
		int w = resolveSize((int) (52 * density), widthMeasureSpec);
		int h = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A radius of half the height makes the track ends semicircles. With h = 60, r is 30 and
		// the knob radius is 27. The knob centre x is 30 when off or w − 30 when on, which leaves
		// a 3 px rim of track.
		float r = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = mChecked ? w - r : r;
		canvas.drawCircle(cx, r, r - 3, mPaint);
	}
}

/*
 * Stand-in for taptwo's ViewFlow (the auto-flow variant with setTimeSpan/startAutoFlowTimer), written
 * from what the app calls: a horizontal pager over adapter views, inflatable from XML. It shows the
 * adapter view of the current position; a horizontal swipe moves one page back or forward, and the
 * auto-flow timer moves one page forward every time span. No animations.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	private final int mTouchSlop;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Adapter mAdapter;
	private View mCurrentView;
	private int mCurrentPosition;
	private int mSideBuffer;
	private CircleFlowIndicator mIndicator;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow;

	private float mDownX;
	private boolean mSwiping;

	private final Runnable mAutoFlowStep = new Runnable() {
		@Override
		public void run() {
			if (!mAutoFlow) {
				return;
			}
			showPosition(mCurrentPosition + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Uses the adapter's views as pages and shows position 0. */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentView = null;
		removeAllViews();
		showPosition(0);
	}

	/**
	 * The number of real pages behind the adapter (the app's adapter repeats its images endlessly).
	 * The indicator draws this many dots and marks the current position modulo this number.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrentPosition);
		}
	}

	int getSideBuffer() {
		return mSideBuffer;
	}

	int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		if (indicator != null) {
			indicator.setViewFlow(this);
			indicator.onSwitched(mCurrentPosition);
		}
	}

	/** Shows the page at this adapter position. */
	public void setSelection(int position) {
		showPosition(position);
	}

	/** The adapter view shown for the current position. */
	public View getSelectedView() {
		return mCurrentView;
	}

	/** Milliseconds between two automatic page moves. */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mAutoFlowStep);
		mHandler.postDelayed(mAutoFlowStep, mTimeSpan);
	}

	private void showPosition(int position) {
		int count = getViewsCount();
		if (count == 0) {
			return;
		}
		if (position < 0) {
			position = 0;
		} else if (position >= count) {
			position = count - 1;
		}
		mCurrentPosition = position;
		View view = mAdapter.getView(position, mCurrentView, this);
		if (view != mCurrentView) {
			removeAllViews();
			addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCurrentView = view;
		} else {
			requestLayout();
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mSwiping = true;
			}
			break;
		default:
			break;
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mSwiping = true;
			return true;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				float dx = event.getX() - mDownX;
				if (dx < -mTouchSlop) {
					showPosition(mCurrentPosition + 1);
				} else if (dx > mTouchSlop) {
					showPosition(mCurrentPosition - 1);
				}
				if (mAutoFlow) {
					// A swipe restarts the wait before the next automatic move.
					startAutoFlowTimer();
				}
			}
			mSwiping = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			return true;
		default:
			return mSwiping;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Keeps the flag, so the timer resumes when the view is attached again.
		mHandler.removeCallbacks(mAutoFlowStep);
		super.onDetachedFromWindow();
	}
}

/*
 * Stand-in for handmark's Android-PullToRefresh library (PullToRefreshBase), written from what the app
 * calls: a vertical layout holding a status line above the refreshable view. Pulling down past a
 * threshold while the view is at its top (or calling setRefreshing()) calls the OnRefreshListener;
 * onRefreshComplete() ends the refresh. No animations.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout: a status line (hidden unless pulling or refreshing) above the refreshable
 * view T, which fills the rest.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when a refresh starts, by a pull or by setRefreshing(). */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called when the user has scrolled to the last item of the refreshable view. */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在刷新...";

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mTouchSlop;
	private final int mPullThreshold;

	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mBeingPulled;
	private float mDownY;
	private float mPullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int pad = mPullThreshold / 4;
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setVisibility(View.GONE);
		addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Builds the wrapped view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first content at the top, so a pull may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as a completed pull would: shows the status line and calls the listener. */
	public final void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.setText(TEXT_REFRESHING);
		mHeader.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** Ends the refresh (or a pull in progress) and hides the status line. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mBeingPulled = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mBeingPulled = true;
			}
			break;
		default:
			break;
		}
		return mBeingPulled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingPulled = isReadyForPull();
			return mBeingPulled;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingPulled) {
				return false;
			}
			mPullDistance = event.getY() - mDownY;
			mHeader.setText(mPullDistance >= mPullThreshold ? TEXT_RELEASE : TEXT_PULL);
			mHeader.setVisibility(mPullDistance > 0 ? View.VISIBLE : View.GONE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingPulled) {
				return false;
			}
			mBeingPulled = false;
			mPullDistance = event.getY() - mDownY;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mPullThreshold) {
				setRefreshing();
			} else {
				mHeader.setVisibility(View.GONE);
			}
			return true;
		default:
			return mBeingPulled;
		}
	}
}

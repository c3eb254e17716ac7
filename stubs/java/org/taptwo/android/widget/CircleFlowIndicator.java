/*
 * Stand-in for taptwo's CircleFlowIndicator, written from what the app calls: a view, inflatable from
 * XML, that draws one dot per page of the ViewFlow it is given and fills the dot of the current page.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleFlowIndicator extends View {

	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;

	private ViewFlow mViewFlow;
	private int mCurrentDot;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				context.getResources().getDisplayMetrics());
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(1);
		mInactivePaint.setColor(Color.WHITE);
	}

	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	/** Told by the ViewFlow which adapter position is now shown. */
	void onSwitched(int position) {
		int count = getDotCount();
		mCurrentDot = count > 0 ? position % count : 0;
		requestLayout();
		invalidate();
	}

	/** The number of dots: the ViewFlow's real page count, or its adapter count when that is unset. */
	public int getDotCount() {
		if (mViewFlow == null) {
			return 0;
		}
		return mViewFlow.getSideBuffer() > 0 ? mViewFlow.getSideBuffer() : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getDotCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * mRadius * 2 + Math.max(0, count - 1) * mRadius * 2) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getDotCount();
		float step = mRadius * 4;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			float cx = getPaddingLeft() + mRadius + i * step;
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentDot ? mActivePaint : mInactivePaint);
		}
	}
}

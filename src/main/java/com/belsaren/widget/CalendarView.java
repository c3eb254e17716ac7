/*
 * Shows one month as a fixed grid of 42 day cells under a row of weekday labels. mMonth holds the
 * month on display. fill rewrites every cell's text, colour and mDates entry from it, and the
 * month-stepping methods move mMonth and then call fill again.
 */
package com.belsaren.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历控件：一行星期标题加 6×7 的日期格。格子从本月 1 日所在那一周的周日排起，
 * 前后补上上月、下月的日期（灰色），今天用蓝色标出。点一个格子把那天的 Date 交给 OnItemClickListener。
 */
public class CalendarView extends LinearLayout {

	/** 日期格点击回调 */
	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	/** 当前显示的月份（该月 1 日 0 点） */
	private final Calendar mMonth = Calendar.getInstance();
	/**
	 * Parallel arrays indexed by row * 7 + column, where mDates[i] is the day shown in mCells[i].
	 */
	private final TextView[] mCells = new TextView[ROWS * 7];
	private final Date[] mDates = new Date[ROWS * 7];
	private OnItemClickListener mListener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Pinning mMonth to day 1 keeps add(MONTH) exact. From 31 January it would clamp to the
		// end of February, but from 1 January it lands on 1 February.
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mMonth.set(Calendar.HOUR_OF_DAY, 0);
		mMonth.set(Calendar.MINUTE, 0);
		mMonth.set(Calendar.SECOND, 0);
		mMonth.set(Calendar.MILLISECOND, 0);

		LinearLayout head = newRow(context);
		for (String w : WEEK) {
			TextView tv = newCell(context);
			tv.setText(w);
			tv.setTextColor(Color.DKGRAY);
			head.addView(tv);
		}
		addView(head);
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = newRow(context);
			for (int c = 0; c < 7; c++) {
				final int index = r * 7 + c;
				TextView tv = newCell(context);
				tv.setClickable(true);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the index is captured, so after a month change the same cell
						// reports its new date.
						if (mListener != null && mDates[index] != null) {
							mListener.OnItemClick(mDates[index]);
						}
					}
				});
				mCells[index] = tv;
				row.addView(tv);
			}
			addView(row);
		}
		fill();
	}

	private LinearLayout newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		// Width 0 with weight 1 splits each row into seven equal columns.
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/** 按当前月份重填格子 */
	private void fill() {
		// Works on a copy so that stepping day by day leaves mMonth untouched.
		Calendar day = (Calendar) mMonth.clone();
		// 退到 1 日所在那一周的周日
		day.add(Calendar.DAY_OF_MONTH, -(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		Calendar today = Calendar.getInstance();
		// The back-off above relies on Calendar.SUNDAY being 1. A month whose 1st is a Wednesday
		// (DAY_OF_WEEK 4) starts the grid 3 days earlier. At most 6 leading days plus 31 gives 37
		// cells, which fits within the 42.
		for (int i = 0; i < mCells.length; i++) {
			mDates[i] = day.getTime();
			TextView tv = mCells[i];
			tv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			boolean inMonth = day.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
			boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			// Today's blue is checked before the month test, so today stays blue even in a padding
			// cell from the previous or next month.
			if (isToday) {
				tv.setTextColor(Color.rgb(0x21, 0x96, 0xF3));
			} else if (inMonth) {
				tv.setTextColor(Color.BLACK);
			} else {
				tv.setTextColor(Color.LTGRAY);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** 当前显示的年月，格式 yyyy-MM */
	public String getYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM").format(mMonth.getTime());
	}

	/** 翻到上一个月，返回新的年月（yyyy-MM） */
	public String clickLeftMonth() {
		// Steps from day 1, so the result is always the 1st of the previous month; from January
		// the year rolls back.
		mMonth.add(Calendar.MONTH, -1);
		fill();
		return getYearAndmonth();
	}

	/** 翻到下一个月，返回新的年月（yyyy-MM） */
	public String clickRightMonth() {
		mMonth.add(Calendar.MONTH, 1);
		fill();
		return getYearAndmonth();
	}

	/** 当前显示的月份（副本，该月 1 日） */
	public Calendar getCalendar() {
		// Returns a clone, so moving the returned Calendar does not change the grid.
		return (Calendar) mMonth.clone();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}
}

/*
 * Lets the user pick a day from a CalendarView and returns it to StatisticsActivity as a begin or
 * end time. The "msg" extra given at start decides which extra key the date is sent under. The
 * header buttons step the view a month at a time and redraw the year-month label from the view's
 * own calendar, while the cal field is moved by the same amount alongside.
 */
package com.belsaren.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belsaren.android.R;
import com.belsaren.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @explain 日期选择
 *
 */
public class CalendarActivity extends Activity {
	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";
	private CalendarView calendar = null;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private TextView btCenter;
	private TextView mHit;
	private Handler mHandler = new Handler();
	private boolean isfirst = true;
	private Rect ecBounds;
	private String timemid = "";
	private Calendar cal = Calendar.getInstance();
	private String msg ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_calendar);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("日期选择");

		rightButton.setVisibility(View.GONE);

		btCenter = (TextView) findViewById(R.id.btCenter);
		Button btLeft = (Button) findViewById(R.id.btnLeft);
		Button btRight = (Button) findViewById(R.id.btRight);
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.clickLeftMonth();
				updateTimeText("yyyy年MM月");

				// cal is shifted after the label is drawn, and the label reads the view's calendar
				// rather than cal, so cal does not affect what is shown.
				cal.add(Calendar.MONTH, -1);

			}
		});

		btRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.clickRightMonth();
				updateTimeText("yyyy年MM月");

				cal.add(Calendar.MONTH, 1);

			}
		});

		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.getYearAndmonth().split("-");

		calendar.clickLeftMonth().split("-");
		calendar.clickRightMonth().split("-");

		calendar.setOnItemClickListener(new CalendarItemClickListener());

		updateTimeText("yyyy年MM月");
		// Read once here; every later date tap uses this value to pick the extra key.
		msg = getIntent().getStringExtra("msg");
	}

	// 更新顶部显示的年月
	private void updateTimeText(String timeformat) {

		// The pattern gives a four-digit year and a two-digit month, each followed by its Chinese
		// unit, so the seventh month shows as 07.
		Calendar d = calendar.getCalendar();

		SimpleDateFormat sf = new SimpleDateFormat(timeformat);
		String time = sf.format(d.getTime());

		btCenter.setText(time);

	}

	

	class CalendarItemClickListener implements CalendarView.OnItemClickListener {

		@Override
		public void OnItemClick(Date date) {

			// Same style as the header, with the day of month added after the month.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

			String dateText = sdf.format(date);

			// Goes back to the StatisticsActivity that opened this screen (onNewIntent), closing this one.
			Intent it = new Intent(CalendarActivity.this, StatisticsActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Only "begintime" or "endtime" adds the picked date; any other value still returns to
			// StatisticsActivity, but with no date extra.
			if(msg.equals("begintime"))
			{
				it.putExtra("begintime", dateText);
				Log.e("shen", "time=" + dateText);
			}
			if(msg.equals("endtime"))
			{
				it.putExtra("endtime",dateText);
			}
			startActivity(it);

		}

	}

	//统计系统
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

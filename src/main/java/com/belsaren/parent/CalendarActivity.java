/*
 * Shows a month calendar with a year-month header and two arrow buttons that step the shown month.
 * Tapping a day opens HomeworkDetail with that day as a yyyy-MM-dd "date" extra. It then compares
 * the day with a reference date and, when the two fall in different months, steps the calendar one
 * month toward the tapped day. The reference is cal, which the arrows move in step with the view,
 * until the first such step. After that the reference is timemid, which both the arrows and later
 * steps overwrite.
 */
package com.belsaren.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belsaren.android.R;
import com.belsaren.widget.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends Activity {
    private CalendarView calendar = null; 
    private Rect ecBounds;
    private TextView mHit;
    public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";
	private Handler mHandler = new Handler();
	/**
	 * Stays true until a tap lands outside the month in use. It is cleared in the same step that
	 * sets timemid to the tapped day; the arrows then keep timemid on the shown month.
	 */
	private boolean isfirst =true;
	private String timemid = "";
	private Button leftButton, rightButton;
	private TextView titleText;
	private Calendar cal = Calendar.getInstance();
	private TextView btCenter;
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_calendar);

        leftButton	=	(Button) findViewById(R.id.leftButton);
        rightButton = (Button)findViewById(R.id.rightButton);
		titleText	=	(TextView) findViewById(R.id.titleText);
		titleText.setText("作业通知");
		rightButton.setVisibility(View.GONE);
		btCenter = (TextView) findViewById(R.id.btCenter);
		Button btLeft = (Button) findViewById(R.id.btnLeft);
		Button btRight = (Button) findViewById(R.id.btRight);
		btLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				calendar.clickLeftMonth();
				updateTimeText("yyyy年MM月");
				// The header is read from the view's own calendar, so cal can be moved after it
				// without changing the text. timemid follows the shown month for later taps.
				cal.add(Calendar.MONTH, -1);
				timemid = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getCalendar().getTime());
			}
		});
		btRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				calendar.clickRightMonth();
				updateTimeText("yyyy年MM月");
				// cal moves in step with the view, so while isfirst holds it stays as many months
				// from now as the view has been moved.
				cal.add(Calendar.MONTH, 1);
				timemid = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getCalendar().getTime());
			}
		});
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.getYearAndmonth().split("-");
    	calendar.clickLeftMonth().split("-");
    	calendar.clickRightMonth().split("-");
        calendar.setOnItemClickListener(new CalendarItemClickListener());  
		
        updateTimeText("yyyy年MM月");//改变textview的格式
    } 
    /**
     * Reads the view's calendar at call time, so it must run after the view has been stepped, as
     * each caller does.
     */
    private void updateTimeText(String timeformat) {
		Calendar d = calendar.getCalendar();
		SimpleDateFormat format = new SimpleDateFormat(timeformat);
		String time = format.format(d.getTime());
		btCenter.setText(time);
	}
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

	class CalendarItemClickListener implements CalendarView.OnItemClickListener{

		@Override
		public void OnItemClick(Date date) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String time = format.format(date);
			String timeago = null;
			// Before the first out-of-month tap the reference is cal, formatted so the time of day
			// drops out; after it, the reference is whatever timemid last received.
			if (!isfirst) {
				timeago = timemid;	
			}else {
				timeago = format.format(cal.getTime());
			}
			// The detail screen opens for every tap, so a same-month tap still opens it and only
			// skips the stepping.
			Intent i = new Intent(CalendarActivity.this,HomeworkDetail.class);
			i.putExtra("date", time);
			startActivity(i);
			//点击的时候判断点击的日期和当前的拿去的日期
			try {
				Date d1 = format.parse(time);
				Date d2 = format.parse(timeago);
				// Same year and month means no step: a day in month 5 against a month-5 reference
				// returns here, while a month-6 day steps right.
				if (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth()) {
					return;
				}
				// One month is stepped per tap, toward the tapped day, however far apart the two
				// dates are.
				if (d1.getTime() > d2.getTime()) {
					calendar.clickRightMonth();
					updateTimeText("yyyy年MM月");
					timemid = time;
					isfirst = false;
				}else if (d1.getTime() < d2.getTime()) {
					calendar.clickLeftMonth();
					updateTimeText("yyyy年MM月");
					timemid = time;
					isfirst = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
    }
    
}

/*
 * Reuses the class statistics adapter unchanged for sign-in rows, so both lists bind name and time
 * the same way.
 */
package com.belsaren.adapter;

import android.content.Context;

import com.renvarex.schoolconnect.bean.NoticeDetailBean;

import java.util.ArrayList;

/**
 * 学生签到列表：每行显示名称和签到时间, 与班级统计列表相同。
 */
public class StudentSignInAdapter extends StatisticsClassAdapter {

	public StudentSignInAdapter(Context context, ArrayList<NoticeDetailBean> list) {
		super(context, list);
	}
}

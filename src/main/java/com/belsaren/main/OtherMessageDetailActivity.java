/*
 * Shows one locally stored message, chosen by the "mid" intent extra. onCreate reads the message
 * once from a lazily created Dao and fills the title, time and content views. onDestroy closes
 * that Dao's database.
 */
package com.belsaren.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.bean.OtherMsgEntity;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

/**
 * 此类主要用于查看单条的公共信息
 *
 */
public class OtherMessageDetailActivity extends MyActivity{

	private Button backButton; //返回消息列表
	private Button rightButton; //预留功能按钮
	private TextView titleText;
	private TextView time;
	private TextView contant;
	
	private String mid;
	private Dao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_msg_detail);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with "mid", since getExtras returns null when there are
		// none.
		mid = bundle.getString("mid");
		initView();
	}
	
	@Override
	protected void onResume() {
		// Runs on each resume before super.onResume; its body is empty.
		initData();
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// getDao creates a Dao if none exists yet, so the close always has an instance to act on.
		if (getDao() != null) {
			getDao().closeDb();
		}
	}
	
	/**
	 * 获取本地数据库对象
	 */
	public Dao getDao() {
		// Created on first use and reused until onDestroy closes it.
		if (dao == null) {
			dao = new Dao(this);
		}
		return dao;
	}
	
	/**
	 * 加载视图
	 */
	private void initView() {
		rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.titleText);
		time = (TextView) findViewById(R.id.time);
		contant = (TextView) findViewById(R.id.contant);
		// 获取内容，并配置属性
		OtherMsgEntity msg = getDao().getOtherMessage(mid);
		titleText.setText(msg.getTitle());
		time.setText(msg.getDatetime());
		contant.setText(msg.getContent());
	}
	
	private void initData() {
	}
	
	/**
	 * Its public void (View) signature is the shape a layout's android:onClick attribute requires.
	 */
	public void backOnClick(View v) {
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

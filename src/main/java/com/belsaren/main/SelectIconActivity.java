/*
 * Builds one HeadImg per avatar index, decoding each bitmap from the resource that
 * BaseUtils.getHeadResId maps the index to, and marks the avatar stored in myApp as a number. The
 * grid's item id is what gets sent back, so the result depends on the ids headimgadapter reports.
 * The back button closes with no result, and Baidu statistics are notified on resume and pause.
 */
package com.belsaren.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belsaren.android.R;
import com.belsaren.model.HeadImg;
import com.renvarex.schoolconnect.adpater.headimgadapter;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像：网格列出 23 个本地头像 icon00..icon22，点一个就把它的序号作为字符串 extra "iconid"
 * 返回给调用方（调用方负责保存）；返回键不带数据关闭。
 */
public class SelectIconActivity extends MyActivity {

	/** 本地头像个数 */
	public static final int ICON_COUNT = 23;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_icon);

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("选择头像");

		// 当前头像打勾（headimgadapter 只在第一格显示勾）
		int current = -1;
		try {
			// A missing or non-numeric stored value leaves current at -1, so no avatar is marked.
			current = Integer.parseInt(myApp.getFinthead());
		} catch (Exception e) {
		}
		List<HeadImg> heads = new ArrayList<HeadImg>();
		for (int i = 0; i < ICON_COUNT; i++) {
			// All 23 bitmaps are decoded up front, on the main thread, when the page opens.
			heads.add(new HeadImg(i, BitmapFactory.decodeResource(getResources(),
					BaseUtils.getHeadResId(i)), i == current ? R.drawable.icon_selected : 0));
		}

		GridView gv = (GridView) findViewById(R.id.gv_icon);
		gv.setAdapter(new headimgadapter(heads, this));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The long id is sent as text; for example, id 5 becomes "5".
				data.putExtra("iconid", String.valueOf(id));
				setResult(RESULT_OK, data);
				finish();
			}
		});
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
}

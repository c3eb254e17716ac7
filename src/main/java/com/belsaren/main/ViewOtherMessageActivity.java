/*
 * Lists the stored messages of one session named by the "session" intent extra, through a lazily
 * created Dao. Each resume marks the session read, reloads its messages in reversed order and sets
 * the title from one of them. A tap opens the detail screen by message id, and a confirmed long
 * press deletes the message from the database and the list.
 */
package com.belsaren.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.adpater.OtherMsgListAdapter;
import com.renvarex.schoolconnect.bean.MsgSession;
import com.renvarex.schoolconnect.bean.OtherMsgEntity;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewOtherMessageActivity extends MyActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private List<OtherMsgEntity> arraylist = new ArrayList<OtherMsgEntity>();
	private OtherMsgListAdapter adapter;
	private ListView lv;
	private Dao dao;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText; 
	private String session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_score);
		initView();

	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so the list and unread count refresh every time the screen
		// returns, for example after the detail screen.
		initData();
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getDao() != null) {
			getDao().closeDb();
		}
	}
	
	/**
	 * Creates the Dao on first use, so every caller shares one instance.
	 */
	public Dao getDao() {
		if (dao == null) {
			dao = new Dao(this);
		}
		return dao;
	}
	private void initView(){
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		rightButton.setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.query_score);
		adapter = new OtherMsgListAdapter(this, arraylist);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
	}
	private void initData(){
		session = getIntent().getExtras().getString("session");
		
		System.out.println("session:"+session);
		MsgSession msgSession = getDao().getSession(session);
		// Resets the unread count to zero and saves it, so the session reads as read once opened.
		if (msgSession != null) {
			msgSession.setUnReadMessage(0);
			getDao().saveSession(msgSession, this);
		}
		// The current date string is passed as the paging bound.
		List<OtherMsgEntity> messages = getDao().getPageOtherMessage(session, new Date().toString());
		arraylist.clear();
		// Reverses the query order. With results [a, b, c] the list becomes [c, b, a], and the
		// title comes from a, the result at index 0, which ends up last.
		for (int i = messages.size()-1; i >= 0;i--) {
			OtherMsgEntity entity = messages.get(i);
			if (i == 0) {
				titleText.setText(entity.getTitle());
			}
			arraylist.add(entity);
		}
		adapter.notifyDataSetChanged();
		// 将listview中的数据移到最后一行
		lv.setSelection(lv.getCount() - 1);
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setCancelable(false);
		dialog.setTitle(R.string.title_point)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.msg_delete_session)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Position indexes arraylist as it was at the long press, and the
								// database row and the list entry are removed together.
								OtherMsgEntity entity = arraylist.get(position);
								getDao().deleteOtherMessageDependMid(entity.getMid());
								arraylist.remove(position);
								adapter.notifyDataSetChanged();
								
							}
						}).setNegativeButton(R.string.btn_cancle, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
		// Returns false, so the long press is not reported as consumed.
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OtherMsgEntity entity = arraylist.get(position);
		Intent intent = new Intent(this, OtherMessageDetailActivity.class);
		Bundle bundle = new Bundle();
		entity.getMid();
		// The detail screen receives only the message id under "mid".
		bundle.putString("mid", entity.getMid());
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

/*
 * Shows a message list that merges notice summaries fetched from the server with private-chat
 * entries kept in shared preferences under the user's login name. A fetch comes from
 * initDataInActivity or from a broadcast. initData rebuilds the static listdata from the server
 * reply, then addChat re-adds the stored chats, merging them by userId through addToList. The
 * receiver is registered in onStart and unregistered in onDestroy. An "SL" broadcast merges the
 * chat JSON it carries, and any other broadcast triggers a refetch. Tapping a chat row opens a
 * RongIM private chat and saves its read state. Tapping another row clears a static unread flag
 * chosen by position and opens InfoDetailActivity.
 */
package com.renvarex.schoolconnect;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.adpater.SessionListAdapter;
import com.renvarex.schoolconnect.bean.MsgSession;
import com.renvarex.schoolconnect.bean.NoticeSummaryBean;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.renvarex.schoolconnect.viewer.widget.MyFragment;
import com.belsaren.adapter.SessionListAdapter_New;
import com.belsaren.android.InfoDetailActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionActivity extends MyFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private ListView listView;
	private SessionListAdapter mAdapter;

	private UserSession app;
	private Button rightButton;
	private TextView titleText;
	private Dao dao;
	/**
	 * Backs the SessionListAdapter built in initView and the long-click deletion; initView empties
	 * it.
	 */
	private List<MsgSession> mDataArrays = new ArrayList<MsgSession>();
	/**
	 * Created once, so the object registered in onStart is the same one onDestroy unregisters.
	 */
	private SessionReceiveBroadCast sessionReceiveBroadCast = new SessionReceiveBroadCast();

	/**
	 * The chat array last parsed by addChat; the chat-row click edits it and writes it back to
	 * preferences.
	 */
	private JSONArray jsonArray;
	/**
	 * NoticeInfo overwrites index 0 of this array and the next two with the first notice's
	 * content, time and type.
	 */
	private String[] noticeContent = { "444", "555" };
	private String[] noticeTime = { "03-25 17:40:55", "03-25 17:40:55" };
	private String[] noticeType = { "学校通知", "学校通知" };

	/**
	 * Static and replaced on every onActivityCreated. The adapter, the click handler, initData and
	 * addToList all work on this one list.
	 */
	public static ArrayList<NoticeSummaryBean> listdata;
	public static ArrayList<NoticeSummaryBean> listdataSL; // 私聊集合
	SessionListAdapter_New madapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (UserSession) getActivity().getApplication();
		listdata = new ArrayList<NoticeSummaryBean>();
		listdataSL = new ArrayList<NoticeSummaryBean>();
		// Bound to listdata by reference, so every change to listdata must be followed by
		// notifyDataSetChanged.
		madapter = new SessionListAdapter_New(getActivity(), listdata);
		listView = (ListView) getView().findViewById(R.id.lv_info);
		listView.setAdapter(madapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Rows typed "SL" are private chats; any other row is a notice category identified
				// only by its position.
				if ("SL".equals(listdata.get(arg2).getType())) {
					RongIM.getInstance().startPrivateChat(getActivity(),
							listdata.get(arg2).getUserId(),
							listdata.get(arg2).getUserName());
					// 清除未读标识
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = jsonArray
									.getJSONObject(i);
							// Every stored entry with this userId is marked read, in both the JSON
							// and the row bean. A JSONException skips only that entry.
							if (jsonObject.getString("userId").equals(
									listdata.get(arg2).getUserId())) {
								jsonObject.put("isRead", true);
								listdata.get(arg2).setRead(true);
							}
						} catch (JSONException e) {
						}
					}
					// Saves under the same login-name key that initData reads back, so the read
					// state survives the next rebuild.
					SharePreferenceHelper.getInstance(getActivity())
							.setNoticeSummaryBeanList(app.getFnvrloginname(),
									jsonArray.toString());
					madapter.notifyDataSetChanged();
				} else {
					// 根据条目设置清除未读标识
					switch (arg2) {
					// Positions 0, 1 and 2 each clear their own static flag; any other position
					// clears none but still opens the detail screen.
					case 0:
						MyActivity.HASNEW_XT = false;
						break;
					case 1:
						MyActivity.HASNEW_XX = false;
						break;
					case 2:
						MyActivity.HASNEW_BJ = false;
						break;
					}
					madapter.notifyDataSetChanged();

					Intent intent = new Intent(getActivity(),
							InfoDetailActivity.class);
					// The position goes out as a string, so the third row sends "2".
					intent.putExtra("infoType", arg2 + "");
					startActivity(intent);
				}
			}
		});
		// Placed after the adapter setup, because initView also needs getView() and the
		// UserSession assigned above.
		initView();
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("test","gogogogogogo");
		return inflater.inflate(R.layout.activity_session, container, false);
	}

	/**
	 * Created lazily, so initView, the long-click delete and onDestroy share one Dao.
	 */
	private Dao getDao() {
		if (dao == null)
			dao = new Dao(getActivity());
		return dao;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onStart.
		getActivity().unregisterReceiver(sessionReceiveBroadCast);
		getDao().closeDb();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		Log.e("test", "kokokokoko");
		System.out.println("SessionActivity onStart");
		IntentFilter filter = new IntentFilter();
		filter.addAction("_receiver_message_broadcast");
		getActivity().registerReceiver(sessionReceiveBroadCast, filter);

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Sets up the title bar and builds the SessionListAdapter over mDataArrays, the Dao and the
	 * login name.
	 */
	private void initView() {
		rightButton = (Button) getView().findViewById(R.id.rightButton);
		titleText = (TextView) getView().findViewById(R.id.titleText);
		rightButton.setVisibility(View.INVISIBLE);
		titleText.setText(R.string.title_message);
		mAdapter = new SessionListAdapter(getActivity(), mDataArrays,
				getDao(),app.getFnvrloginname());
		System.out.println("SessionActivity initData");
		mDataArrays.clear();
	}

	/**
	 * Role 3 or 4 uses the user's own account. Any other role uses the first child's account,
	 * which throws if the child list is empty. The date string is today in yyyy-MM-dd form.
	 */
	public void initDataInActivity() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		String accountid;
		switch (app.getRole()) {
		case 3:
		case 4:
			accountid = app.getPk_t_ac_account();
			Log.e("shen", "accountid=" + accountid);
			break;
		default:
			accountid = app.getChildList().get(0).getPk_t_ac_account();
			Log.e("shen", "accountid=" + accountid);
			break;
		}
		initData(date, accountid);
	}
	
	
	/**
	 * Shows the progress dialog and calls NoticeSummary with class, school, role as text and the
	 * account id. The dialog is dismissed on success and on failure alike.
	 */
	private void initData(String date, String accountid) {
		showProgressDialog();
		Log.e("shen", "accountid=" + accountid);
		new Api(getActivity(), new CallBack() {
			public void onSuccess(String response) {
				dismissProgressDialog();
				JSONObject jObject;
				try {
					jObject = new JSONObject(response);
					if (jObject.has("flag")&&jObject.getInt("flag") == 1) {
						// The list changes only when flag is 1. It is cleared first, so a reply
						// whose "data" is missing leaves it empty.
						listdata.clear();
						if (jObject.has("data")) {
							JSONArray data = jObject.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								data.getJSONObject(i);
								NoticeSummaryBean ndb = JSONUtils
										.fromJson(data.getString(i),
												NoticeSummaryBean.class);
								listdata.add(ndb);
							}
							// 在此恢复私聊信息
							String string = SharePreferenceHelper.getInstance(
									getActivity()).getNoticeSummaryBeanList(
									app.getFnvrloginname());
							// Stored chats are merged after the server rows, so they land below
							// them unless a server row already has the same userId.
							addChat(string);
							madapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String arg) {
				dismissProgressDialog();
			}
		}).NoticeSummary(app.getFintclassid(), app.getFintschoolid(),
				app.getRole() + "", accountid);
	}
	

	public void rightOnClick(View v) {
		BaseUtils.cancellation(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Asks for confirmation before deleting. Returning false does not consume the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setCancelable(false);
		dialog.setTitle(R.string.title_point)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.msg_delete_session)
				.setPositiveButton(R.string.btn_ok,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The position is captured at long-press time and only read once
								// the user confirms. The Dao row is removed by its session key
								// before the list entry.
								MsgSession session = mDataArrays.get(position);
								getDao().deleteSession(session.getSession());
								mDataArrays.remove(position);
								mAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(R.string.btn_cancle,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create().show();

		return false;
	}

	/**
	 * Requests notices with fixed "0", "9" and "0" arguments plus the given date, and reads only
	 * the first element of "data".
	 */
	public void NoticeInfo(String date) {
		new Api(getActivity(), new CallBack() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (jsonObject.has("flag")
							&& jsonObject.getInt("flag") == 1
							) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						JSONObject jo = jsonArray.getJSONObject(0);
						String type = jo.getString("fnvrname");
						String time = jo.getString("ctime");
						String content = jo.getString("ftxtcontents");
						// The result is discarded, but a missing "children" key throws here, which
						// skips the three assignments below.
						jo.getJSONArray("children");
						noticeContent[0] = content;
						noticeTime[0] = time;
						noticeType[0] = type;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String arg0) {
			}
		}).ShowNotice(app.getFintclassid(), app.getFintschoolid(), "0", "9",
				date, "0");
	}

	/**
	 * A null argument leaves jsonArray and the list untouched. Text that fails to parse is only
	 * logged, and jsonArray keeps its last value.
	 */
	public void addChat(String content) {
		try {
			if (content != null) {
				jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {
					NoticeSummaryBean nsb = JSONUtils.fromJson(
							jsonArray.getString(i),
							NoticeSummaryBean.class);
					addToList(nsb);
				}
				madapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			Log.i("test", "e2=" + e.getMessage());
		}
	}

	/**
	 * Looks up the first row with the same userId and updates its contents, time and read state in
	 * place; otherwise the bean is appended. For example, with users A and B listed, a bean for B
	 * leaves the size at 2, and a bean for C makes it 3.
	 */
	private void addToList(NoticeSummaryBean nsb) {
		for (int i = 0; i < listdata.size(); i++) {
			if (nsb.getUserId().equals(listdata.get(i).getUserId())) {
				// 用户存在
				Log.i("test", nsb.getFnvrcontents());

				// 得到该用户位置，修改内容
				listdata.get(i).setFnvrcontents(nsb.getFnvrcontents());
				listdata.get(i).setTime(nsb.getTime());
				listdata.get(i).setRead(nsb.isRead());
				return;
			}
		}
		listdata.add(nsb);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private class SessionReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Log.e("shen", "session");
			String msg = arg1.getStringExtra("msg");
			Log.i("test", "msg = " + msg);
			// "SL" carries the chat JSON in the "content" extra, which is merged without a server
			// call. Any other value refetches the summaries.
			if (msg.equals("SL")) {
				String str = arg1.getStringExtra("content");
				addChat(str);
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				String date = formatter.format(curDate);
				
				String accountid;
				// Picks the account the same way as initDataInActivity.
				switch (app.getRole()) {
				case 3:
				case 4:
					accountid = app.getPk_t_ac_account();
					break;
				default:
					accountid = app.getChildList().get(0).getPk_t_ac_account();
					break;
				}
				
				initData(date, accountid);
			}
		}

	}
}

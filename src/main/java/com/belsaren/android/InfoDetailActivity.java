/*
 * Shows a paged list of notices of one type, chosen by the "infoType" extra, and loads them ten at
 * a time through Api.NoticeInfo. Pulling down reloads the first page, and reaching the last item
 * appends the next page. Each response is parsed into InfoDetailBean items, with their child
 * entries attached, and added to the static listdata that the adapter shows. playSound plays a
 * voice clip with a MediaPlayer, and a once-per-second Timer posts messages to handler, which
 * cycles the speaker icon and counts down the time text. showPictures passes the non-audio
 * children to ShowPictureActivity.
 */
package com.belsaren.android;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvarex.schoolconnect.ShowPictureActivity;
import com.renvarex.schoolconnect.bean.InfoDetailBean;
import com.renvarex.schoolconnect.bean.Info_Child;
import com.renvarex.schoolconnect.bean.Photo;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.InfoDetailAdapter;
import com.belsaren.bean.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情列表界面
 *
 */
public class InfoDetailActivity extends MyActivity {
	private Button btRight;
	private PullToRefreshListView myList;
	/**
	 * Static, and replaced by a new list on every onCreate. The adapter holds this same instance,
	 * so initData's clear/add show up through notifyDataSetChanged.
	 */
	public static ArrayList<InfoDetailBean> listdata;
	private InfoDetailAdapter adapter;
	private UserSession app;
	private TextView txtTitle;
	private String infoType;
	private ImageView nullcontent;
	private ImageView play_sound_image;
	private TextView sound_time;
	private int lens;
	private int play_time;
	private MediaPlayer mPlayer;
	private boolean isPlaying = false;
	private Timer timer;
	private int pagerCount = 0;
	private String accountid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);
		app = (UserSession) getApplication();
		Intent intent = getIntent();
		nullcontent = (ImageView) findViewById(R.id.nullcontent);
		infoType = intent.getStringExtra("infoType");
		txtTitle = (TextView) findViewById(R.id.titleText);
		// Only "0", "1" and "2" set a title here; any other value leaves the title text as the
		// layout set it.
		if (infoType.equals("0")) {
			txtTitle.setText("系统通知");
		}
		if (infoType.equals("1")) {
			txtTitle.setText("学校通知");
		}
		if (infoType.equals("2")) {
			txtTitle.setText("班级通知");
		}
		initView();

		listdata = new ArrayList<InfoDetailBean>();
		adapter = new InfoDetailAdapter(this, listdata);
		// For role 5 the account id comes from the first child in the session, so that role needs
		// a non-empty child list.
		if (app.getRole() == 5) {
			accountid = app.getChildList().get(0).getPk_t_ac_account();
		} else {
			accountid = app.getPk_t_ac_account();
		}
		Log.e("shen", "accountid=" + accountid);
		myList = (PullToRefreshListView) findViewById(R.id.lv_myList);
		myList.setAdapter(adapter);
		// 下拉时刷新第一页
		myList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData(infoType, true,accountid);
			}
		});
		// 滑到底部时加载下一页
		myList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				initData(infoType, false,accountid);
			}
		});
		// 为PullRefreshListView设置数据
		initData(infoType,true,accountid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	/**
	 * The right title button has no use on this screen, so it is hidden.
	 */
	public void initView() {
		btRight = (Button) findViewById(R.id.rightButton);
		btRight.setVisibility(View.GONE);
	}

	// 更新ListView数据(通知类型，是否是刷新操作，账号id)，每页10条

	public void initData(String infoType, final boolean flag,String accountid) {

		showProgressDialog();
		// A refresh clears the list and notifies at once, so old rows vanish before the reply
		// arrives, and restarts at page 0. A load-more advances the page before the range is
		// computed.
		if (flag) {
			listdata.clear();
			adapter.notifyDataSetChanged();
			pagerCount = 0;
		} else {
			pagerCount++;
		}
		// The range is 1-based, ten items wide: page 0 asks for 1 to 10, and page 2 asks for 21 to
		// 30.
		int begin_int = pagerCount * 10 + 1;

		int end_int = pagerCount * 10 + 10;

		final String begin = begin_int + "";
		final String end = end_int + "";
		Log.e("shen","accountid="+accountid);
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				Log.e("shen", "response=" + response);
				dismissProgressDialog();
				if (flag) {
					myList.onRefreshComplete();
				}
				try {
					JSONObject jObject = new JSONObject(response);
					// Rows are appended only when flag is 1. Otherwise the empty image replaces
					// the list only if nothing is loaded yet, so a failed later page keeps the
					// rows already shown.
					if (jObject.has("flag")
							&& jObject.getInt("flag") == 1) {

						if (jObject.has("data")) {
							JSONArray data = jObject
									.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject json = data.getJSONObject(i);
								// Each element is read twice: as a JSONObject to reach its
								// "children" array, and through JSONUtils to build the bean. The
								// bean always gets a list, which is empty when "children" is
								// absent.
								InfoDetailBean idb = JSONUtils.fromJson(
										data.getString(i),
										InfoDetailBean.class);

								ArrayList<Info_Child> icList = new ArrayList<Info_Child>();
								if(json.has("children")){
									JSONArray jsonA=json.getJSONArray("children");
									for (int j = 0; j < jsonA.length(); j++) {
										Info_Child ic = JSONUtils.fromJson(
												jsonA.getString(j), Info_Child.class);
										icList.add(ic);
									}
								}

								idb.setChildrenList(icList);
								listdata.add(idb);
							}
							adapter.notifyDataSetChanged();
							// This runs for load-more too, which the flag check above skips, so
							// the footer indicator stops either way.
							myList.onRefreshComplete();
						}
					} else {
						if (listdata.size() == 0) {
							myList.setVisibility(View.GONE);
							nullcontent.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// Rows appended before the parse error stay in the list. The dialog and the
					// refresh indicator are still cleared.
					dismissProgressDialog();
					myList.onRefreshComplete();
					e.printStackTrace();
				}
			} 
			@Override public void onFailure(String message) {
				dismissProgressDialog();
				myList.onRefreshComplete();
			}
		}).NoticeInfo(app.getFintclassid(), app.getFintschoolid(),
				app.getRole() + "", infoType, begin, end,accountid);
	}

	// 播放录音
	public void playSound(ImageView play_sound_image, String soundPath,
			TextView sound_time, String len) {
		// The +1 covers the decrement made by the first tick, 50 ms in, before anything is shown.
		// For len "5", lens becomes 6 and the first display reads 5''. This runs before the
		// isPlaying check, so a call during playback resets the countdown but not the clip. len
		// must parse as an int.
		lens = Integer.parseInt(len) + 1;
		// Only one clip plays at a time. The flag is cleared on completion or on any caught
		// failure.
		if (!isPlaying) {
			isPlaying = true;
			this.play_sound_image = play_sound_image;
			this.sound_time = sound_time;
			play_time = 1;
			try {
				// The previous clip's player, finished or failed, is released before a new one.
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setDataSource(soundPath);
				// prepare is synchronous, so a bad path or source fails here and lands in the
				// catch blocks before the timer is created.
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						// On completion the timer stops, the icon returns to its first frame and
						// the full duration text is restored.
						timer.cancel();
						play_sound_image
								.setBackgroundResource(R.drawable.class_notice_history_01);
						isPlaying = false;
						sound_time.setText(len + "''");
					}
				});
				// A daemon Timer fires first at 50 ms and then every 1000 ms. Its task runs off
				// the UI thread, so view changes go through handler.
				timer = new Timer(true);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						lens--;
						// play_time cycles 1→2→3→1, so ticks at 50, 1050, 2050 and 3050 ms send 1,
						// 2, 3 and 1, which handler maps to frames 02, 03 and 01.
						switch (play_time) {
						case 1:
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							play_time++;
							break;
						case 2:
							Message message2 = new Message();
							message2.what = 2;
							handler.sendMessage(message2);
							play_time++;
							break;
						case 3:
							Message message3 = new Message();
							message3.what = 3;
							handler.sendMessage(message3);
							play_time = 1;
							break;
						default:
							break;
						}
					}
				}, 50, 1000);

			} catch (IllegalArgumentException e) {
				isPlaying = false;
			} catch (SecurityException e) {
				isPlaying = false;
			} catch (IllegalStateException e) {
				isPlaying = false;
			} catch (IOException e) {
				isPlaying = false;
			}
		}
	}

	/**
	 * Built during construction of the activity, so it binds to that thread's looper and
	 * handleMessage updates views on it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				play_sound_image
						.setBackgroundResource(R.drawable.class_notice_history_02);
				break;
			case 2:
				play_sound_image
						.setBackgroundResource(R.drawable.class_notice_history_03);
				break;
			case 3:
				play_sound_image
						.setBackgroundResource(R.drawable.class_notice_history_01);
				break;
			default:
				break;
			}
			// Every tick also writes the remaining seconds, for example lens 4 shows 4''.
			sound_time.setText(lens + "''");
			super.handleMessage(msg);
		}
	};

	// 显示图片
	public void showPictures(ArrayList<Info_Child> list, int count) {
		// count is the tapped position in the full child list. It drops by one for each .amr entry
		// before it, so it indexes into photos. With [a.jpg, b.amr, c.jpg] and count 2, count
		// becomes 1 and photos is [a, c], so c is selected.
		ArrayList<Photo> photos = new ArrayList<Photo>();
		final int tapped = count;
		for (int j = 0; j < list.size(); j++) {
			String url = Uri.decode(list.get(j).getFtxtcontents());
			// The extension is the text after the last dot. A URL with no dot yields the whole
			// string, which counts as a photo unless it is exactly "amr".
			int temp = url.lastIndexOf(".");
			String result = url.substring(temp + 1);
			if (result.equals("amr")) {
				count -= j < tapped ? 1 : 0;
			} else {
				Photo p = new Photo("", url, url, "", "");
				photos.add(p);
			}
		}

		Intent intent = new Intent();
		intent.setClass(this, ShowPictureActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}
}

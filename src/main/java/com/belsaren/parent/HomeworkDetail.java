/*
 * Lists the homework entries of the user's class for the day passed in the "date" extra, ten per
 * page, in a pull-to-refresh list whose adapter shares listdata. A pull reloads from page 0, and
 * reaching the last item appends the next page. Each reply element becomes a bean with its
 * "children" attached. playSound plays a voice clip with a cycling icon and a seconds countdown,
 * and showPictures opens the picture viewer for an entry's non-amr children. mPlayer, timer and
 * isPlaying tie playSound, its completion listener and onPause together.
 */
package com.belsaren.parent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renvarex.schoolconnect.ShowPictureActivity;
import com.renvarex.schoolconnect.bean.HomeworkDetailBean;
import com.renvarex.schoolconnect.bean.Homework_Child;
import com.renvarex.schoolconnect.bean.Photo;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.HomeworkDetailAdapter_New;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetail extends MyActivity {

	// 页面所需的组件
	@ViewInject(R.id.MainList) private PullToRefreshListView mListView;
	HomeworkDetailAdapter_New adapter;
    /**
     * Static, so the list outlives this screen; onCreate replaces it with a new list each time the
     * screen is created.
     */
    public static ArrayList<HomeworkDetailBean> listdata;
	@ViewInject(R.id.titleText) private TextView	titleText;
	
	private int lens;
	@ViewInject(R.id.rightButton) private Button rightBtn;
	private MediaPlayer mPlayer;
	private ImageView play_sound_image;
	private TextView sound_time;
	private int play_time;
	private Timer timer;
	private UserSession app;
	private int pagerCount = 0;
	private boolean isPlaying = false;
	private ImageView nullcontent;
	
	/**
	 * Created on the main thread, it applies the icon changes that the timer thread posts: 1, 2
	 * and 3 select three frames in turn, and every message also writes the remaining seconds in
	 * lens followed by two quote marks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				play_sound_image.setBackgroundResource(R.drawable.class_notice_history_02);
				break;
			case 2:
				play_sound_image.setBackgroundResource(R.drawable.class_notice_history_03);
				break;
			case 3:
				play_sound_image.setBackgroundResource(R.drawable.class_notice_history_01);
				break;
			default:
				break;
			}
			sound_time.setText(lens+"''");
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_getdetail_main);
		ViewUtils.inject(this);
		nullcontent = (ImageView) findViewById(R.id.nullcontent);
		app = (UserSession) getApplication();
		listdata = new ArrayList<>();
		adapter = new HomeworkDetailAdapter_New(this,listdata);
		titleText.setText("作业详情");
		rightBtn.setVisibility(View.GONE);
		mListView.getRefreshableView().setAdapter(adapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData(true);
			}
		});
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				initData(false);
			}
		});

		initData(true);	
	}

	/**
	 * flag true clears the list and restarts at page 0; false moves to the next page. The page
	 * fixes the requested range: page 2 asks for entries 21 to 30.
	 */
	private void initData(final boolean flag) {
		showProgressDialog();
		if (flag) {
			listdata.clear();
			adapter.notifyDataSetChanged();
			pagerCount = 0;
		}
		else
			pagerCount++;
		final int begin_int = pagerCount * 10 + 1;
		final int end_int = pagerCount * 10 + 10;
		String begin = String.valueOf(begin_int);
		String end = String.valueOf(end_int);
		Log.i("test","begin = "+begin);
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				// Only reset loads complete the pull indicator, including the first load from
				// onCreate.
				if (flag)
					mListView.onRefreshComplete();
				JSONObject jobject;
				try {
					jobject = new JSONObject(result);
					if (jobject.has("flag") && jobject.getInt("flag") == 1) {
						if (jobject.has("data")) {
							JSONArray array = jobject.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								// The bean is parsed from the element's text, and its children are
								// parsed one by one into a separate list, which is empty when the
								// element has no "children" key.
								HomeworkDetailBean hdb = JSONUtils.fromJson(array.getString(i),HomeworkDetailBean.class);
								ArrayList<Homework_Child> hcList = new ArrayList<>();
								if(jsonObject.has("children")){
									JSONArray jsonArray = jsonObject.getJSONArray("children");
									for(int j = 0;j < jsonArray.length();j++){
										hcList.add(JSONUtils.fromJson(jsonArray.getString(j),Homework_Child.class));
									}
								}
								hdb.setChildrenList(hcList);
								listdata.add(hdb);
							}
							adapter.notifyDataSetChanged();
						}
					} else {
					    // The empty-state image replaces the list only when nothing is loaded yet;
					    // a non-1 reply for a later page keeps the items already shown.
					    if (listdata.size() == 0) {
							mListView.setVisibility(View.GONE);
							nullcontent.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String t) {
				dismissProgressDialog();
				if (flag)
					mListView.onRefreshComplete();
			}
		});
		// The date is the yyyy-MM-dd string CalendarActivity sends, and begin and end are the
		// 1-based range computed above.
		api.getHomeworkDetails(app.getFintclassid(), "0", getIntent().getStringExtra("date"), begin, end);
	}
	/**
	 * Entries whose decoded URL ends in amr after the last dot are left out and lower count by one
	 * each when they come before the tapped entry. For example, 4 entries with the amr first and
	 * count 2 give 3 photos and count 1; with the amr last, count stays 2. A URL with no dot uses
	 * the whole string as the suffix.
	 */
	public void showPictures(ArrayList<Homework_Child> list, int count) {
			ArrayList<Photo> photos = new ArrayList<Photo>();
			// tapped keeps the original index, since count itself is lowered inside the loop.
			final int tapped = count;
			for (int j = 0; j < list.size(); j++) {
				String url = Uri.decode(list.get(j).getFtxtcontents());
				String suffix = url.substring(url.lastIndexOf(".") + 1);
				if(suffix.equals("amr")){
					if (j < tapped)
						count--;
				}
				else{
				Photo p = new Photo("", url, url, "", "");
				photos.add(p);
				}
			}
			Intent intent = new Intent();
			intent.setClass(HomeworkDetail.this, ShowPictureActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("photoList", photos);
			b.putInt("count", count);
			intent.putExtras(b);
			startActivity(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer != null) {
			// The clip stops with the screen; the next tap plays it again.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			timer.cancel();
			play_sound_image.setBackgroundResource(R.drawable.class_notice_history_01);
			isPlaying = false;
		}
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		super.finish();
		// Clearing the shared set makes images fade in again the next time this screen loads them.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	public void playSound(ImageView play_sound_image, final String soundPath,final TextView sound_time,final String len) {
		// lens is set on every call, before the isPlaying check; a non-numeric len throws here.
		lens = Integer.parseInt(len)+1;
		// Only one clip plays at a time; a tap during playback changes nothing else.
		if (!isPlaying) {
			isPlaying = true;
			this.play_sound_image = play_sound_image;
			this.sound_time = sound_time;
			play_time = 1;
			try {
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setDataSource(soundPath);
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Releases the player, stops the countdown, puts back the idle icon and
						// shows the full length again.
						mp.release();
						mPlayer = null;
						timer.cancel();
						play_sound_image.setBackgroundResource(R.drawable.class_notice_history_01);
						isPlaying = false;
						// The label shows len as given, not lens, which the timer has been
						// counting down.
						sound_time.setText(len+"''");	
					}
				});
				// The timer thread may not touch views, so each tick only lowers lens and posts a
				// message for the handler.
				timer = new Timer(true);
				TimerTask task = new TimerTask() {
					public void run() {
						// Lowering lens before the first message is why it starts at len plus one:
						// len "5" gives 6, and the ticks then show 5, 4, 3 and so on, once a
						// second.
						lens--;
						// play_time cycles 1, 2, 3, 1, so the icon passes through its three frames
						// once every three seconds.
						switch (play_time) {
						case 1:
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							play_time++;
							break;
						case 2:
							message = new Message();
							message.what = 2;
							handler.sendMessage(message);
							play_time++;
							break;
						case 3:
							message = new Message();
							message.what = 3;
							handler.sendMessage(message);
							play_time = 1;
							break;
						default:
							break;
						}

					}
				};
				// The first tick comes after 50 ms, then one every second.
				timer.schedule(task, 50, 1000);
			} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
				isPlaying = false;
				mPlayer.release();
				mPlayer = null;
			}	
		}
	}

	/**
	 * Fades an image in for 500 ms only the first time its URI finishes loading; the URI list is
	 * static, so all listeners share it and it lasts until onDestroy clears it.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}

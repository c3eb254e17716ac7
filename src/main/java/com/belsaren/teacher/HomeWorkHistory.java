/*
 * Shows the homework a teacher has sent, ten entries per page, in a pull-to-refresh list. A pull
 * reloads from page 0, and reaching the last item loads the next page. Each response entry becomes
 * a HomeworkDetailBean, and its "children" array becomes the bean's attachment list. The adapter
 * calls back into this activity to show pictures, play audio clips, expand one detail bar at a
 * time and delete an entry by list position. Audio playback shares one MediaPlayer, a Timer and a
 * Handler. The Timer thread posts a message each second. The Handler then cycles a three-frame
 * icon on the UI thread and counts the seconds down.
 */
package com.belsaren.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.renvarex.schoolconnect.MainTabHostActivity;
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
import com.renvarex.schoolconnect.utils.BaseUtils;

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

/**
 * @function 教师发出的作业详情
 */
public class HomeWorkHistory extends MyActivity
{
	// 刷新LsitView
	@ViewInject(R.id.MainList)
	private PullToRefreshListView mListView;

	/**
	 * Static and replaced by a new list in every onCreate. deleteHm indexes into it by adapter
	 * position.
	 */
	public static ArrayList<HomeworkDetailBean> listdata;
	HomeworkDetailAdapter_New adapter;
	private UserSession app;
	private Api api;
	@ViewInject(R.id.leftButton)
	private Button leftButton;
	@ViewInject(R.id.rightButton)
	private Button rightBtn;
	@ViewInject(R.id.titleText)
	private TextView titleText;
	private ImageView play_sound_image;
	private TextView sound_time;
	/**
	 * Frame counter for the playing-icon animation, cycling 1, 2, 3, 1.
	 */
	private int play_time;

	private MediaPlayer mPlayer;
	/**
	 * Guards playSound: a tap while a clip is playing is ignored until completion, an error or
	 * onPause resets it.
	 */
	private boolean isPlaying = false;
	/**
	 * Seconds left to show while a clip plays, decremented by the timer thread and read by the
	 * handler.
	 */
	private int lens;
	/**
	 * The detail bar last toggled, so opening another one can hide it first.
	 */
	private View oldView = null;
	private ImageView nullcontent;
	private Timer timer;
	/**
	 * Zero-based page index for the history request.
	 */
	private int pagerCount = 0;
	private String tag = "HomeWorkHistory";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_getdetail_main);
		ViewUtils.inject(this);

		nullcontent = (ImageView) findViewById(R.id.nullcontent);

		app = (UserSession) getApplication();
		listdata = new ArrayList<HomeworkDetailBean>();
		adapter = new HomeworkDetailAdapter_New(this, listdata);

		// 标题
		titleText.setText("作业历史");
		rightBtn.setText("新建");
		leftButton.setVisibility(View.VISIBLE);
		// Back goes to the main tab host and finishes this screen. The new-homework button below
		// also finishes after opening PostHomework.
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent i = new Intent(HomeWorkHistory.this,
						MainTabHostActivity.class);
				HomeWorkHistory.this.startActivity(i);
				HomeWorkHistory.this.finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(HomeWorkHistory.this, PostHomework.class);
				HomeWorkHistory.this.startActivity(i);
				HomeWorkHistory.this.finish();
			}
		});

		mListView.setAdapter(adapter);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				initData(true);

			}
		});

		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{

			@Override
			public void onLastItemVisible()
			{
				initData(false);
			}
		});

		initData(true);
	}

	private void initData(final boolean flag)
	{
		showProgressDialog();
		if (flag)
		{
			// A reload empties the list and shows it empty at once, then asks again for page 0.
			listdata.clear(); // 清空所有数据
			adapter.notifyDataSetChanged();
			pagerCount = 0;
		}
		else
		{
			pagerCount++;
		}

		// Page n asks for rows n*10+1 to n*10+10, so page 0 is 1 to 10 and page 1 is 11 to 20.
		int begin_int = pagerCount * 10 + 1;
		int end_int = pagerCount * 10 + 10;

		String begin = String.valueOf(begin_int);
		String end = String.valueOf(end_int);

		new Api(this, new CallBack()
		{
			@Override
			public void onSuccess(String response)
			{
				dismissProgressDialog();

				// Ends the pull indicator for reload calls; paging calls do not touch it.
				if (flag)
					mListView.onRefreshComplete();

				try
				{
					JSONObject jObject = new JSONObject(response);
					if (jObject.has("flag") && jObject.getInt("flag") == 1)
					{
						if (jObject.has("data"))
						{
							JSONArray data = jObject.getJSONArray("data");
							for (int i = 0; i < data.length(); i++)
							{
								JSONObject jsonObject = data.getJSONObject(i);
								// Each element is read twice: once whole into the bean, and again
								// for its "children" array, which is parsed item by item and set
								// on the bean.
								HomeworkDetailBean hdb = JSONUtils
										.fromJson(data.getString(i),
												HomeworkDetailBean.class);
								ArrayList<Homework_Child> hcList = new ArrayList<Homework_Child>();

								if (jsonObject.has("children"))
								{
									JSONArray jsonArray = jsonObject
											.getJSONArray("children");
									for (int j = 0; j < jsonArray.length(); j++)
									{
										hcList.add(JSONUtils
												.fromJson(
														jsonArray
																.getString(j),
														Homework_Child.class));
									}
								}
								hdb.setChildrenList(hcList);
								listdata.add(hdb);

							}
							adapter.notifyDataSetChanged();
						}
					}
					else if (listdata.size() == 0)
					{
						mListView.setVisibility(View.GONE);
						nullcontent.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message)
			{
				dismissProgressDialog();
				if (flag)
				{
					mListView.onRefreshComplete();
				}
			}

		}).getHomeworkHistory("0", "0", app.getPk_t_ac_account(), begin,
				end);

	}

	/**
	 * Entries ending in "amr" are audio. They are left out of the photo list, and count drops by
	 * one for each that comes before the tapped entry. The suffix is taken after the last dot, or
	 * is the whole string if there is none.
	 */
	public void showPictures(ArrayList<Homework_Child> list, int count)
	{

		// Example: attachments [a.jpg, b.amr, c.jpg] with the third tapped (count 2) give photos
		// [a.jpg, c.jpg] and count 1, still pointing at c.jpg.
		ArrayList<Photo> photos = new ArrayList<Photo>();
		final int tapped = count;
		for (int j = 0; j < list.size(); j++)
		{
			String url = Uri.decode(list.get(j).getFtxtcontents());

			String suffix = url.substring(url.lastIndexOf(".") + 1);// 截取后缀名
			if (suffix.equals("amr"))
			{
				if (j < tapped)
					count--;
			} else
			{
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

	@Override
	protected void onPause()
	{
		super.onPause();
		// The timer and icon exist only while a clip is playing, and mPlayer is non-null only
		// then, so they are reset inside this check.
		if (mPlayer != null)
		{
			// The clip stops with the screen; the next tap plays it again.
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			timer.cancel();
			play_sound_image
					.setBackgroundResource(R.drawable.class_notice_history_01);
			isPlaying = false;
		}
	    StatService.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		super.finish();
		// Clears the record of faded-in images, so a later screen fades them in again.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	Handler handler = new Handler()
	{
		// Runs on the main thread. Messages 1 to 3 pick the icon frame, and every message also
		// shows the current lens count.
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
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
			}
			sound_time.setText(String.valueOf(lens) + "''");
			super.handleMessage(msg);
		}
	};

	public void playSound(ImageView play_sound_image, String soundPath,
			final TextView sound_time, final String len)
	{

		// lens starts one above the length because the timer lowers it before its first message.
		// For len "5", the first tick 50 ms in shows 5'', then 4'', 3'' and so on each second.
		lens = Integer.parseInt(len) + 1;
		if (!isPlaying)
		{
			isPlaying = true;
			// These are stored in fields so the handler and onPause can reach the views of the
			// clip that is playing.
			this.play_sound_image = play_sound_image;
			this.sound_time = sound_time;
			play_time = 1;
			try
			{
				mPlayer = new MediaPlayer();
				mPlayer.reset();// 重置状态
				mPlayer.setDataSource(soundPath);// 设置播放路径
				mPlayer.prepare();// 准备播放
				mPlayer.start();// 开始播放
				// The listener is set after start. Each failure path below undoes the isPlaying
				// flag and releases the player.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						// When playback ends, the player is released, the animation stops, the
						// icon is reset and the full length is shown again.
						mp.release();
						mPlayer = null;
						timer.cancel();
						play_sound_image
								.setBackgroundResource(R.drawable.class_notice_history_01);
						isPlaying = false;
						sound_time.setText(String.valueOf(len) + "''");
						return;
					}
				});
				// 动画
				timer = new Timer(true);
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						lens = lens - 1;
						switch (play_time)
						{
						case 1:
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							play_time = play_time + 1;
							break;
						case 2:
							Message message1 = new Message();
							message1.what = 2;
							handler.sendMessage(message1);
							play_time = play_time + 1;
							break;
						case 3:
							Message message2 = new Message();
							message2.what = 3;
							handler.sendMessage(message2);
							play_time = 1;
							break;
						}
					}
				}, 50, 1000);
			} catch (IllegalArgumentException e)
			{
				isPlaying = false;
				mPlayer.release();
				mPlayer = null;
			} catch (SecurityException e)
			{
				isPlaying = false;
				mPlayer.release();
				mPlayer = null;
			} catch (IllegalStateException e)
			{
				isPlaying = false;
				mPlayer.release();
				mPlayer = null;
			} catch (IOException e)
			{
				isPlaying = false;
				mPlayer.release();
				mPlayer = null;
			}

		}

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
	 * the same URI show it directly.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		/**
		 * Synchronized because image loading callbacks may add to it while onDestroy clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	// 查看详情
	public void toggleEditBar(View view)
	{
		// Toggles the given bar's visibility. When a different bar was toggled before, that bar is
		// hidden first, so at most one opened bar stays visible.
		if (oldView == null)
		{
			oldView = view;
			if (view.getVisibility() == View.GONE)
			{
				view.setVisibility(View.VISIBLE);
			} else
			{
				view.setVisibility(View.GONE);
			}

		} else if (oldView != view)
		{
			oldView.setVisibility(View.GONE);
			oldView = view;
			if (view.getVisibility() == View.GONE)
			{
				view.setVisibility(View.VISIBLE);
			} else
			{
				view.setVisibility(View.GONE);
			}
		} else
		{
			if (view.getVisibility() == View.GONE)
			{
				view.setVisibility(View.VISIBLE);
			} else
			{
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * id is a position in listdata, not a homework id. The server id is read from that position
	 * when the request is built, and the same position is removed on success.
	 */
	public void deleteHm(final int id)
	{
		showProgressDialog();
		new Api(this, new CallBack()
		{
			@Override
			public void onSuccess(String response)
			{
				dismissProgressDialog();
				try
				{
					JSONObject jObject = new JSONObject(response);
					if (jObject.has("flag"))
					{
						if (jObject.getInt("flag") == 1)
						{
							listdata.remove(id);
							adapter.notifyDataSetChanged();
							// Deleting the last row swaps the list for the empty-content image.
							if (listdata.size() == 0) {
								mListView.setVisibility(View.GONE);
								nullcontent.setVisibility(View.VISIBLE);
							}
						} 
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String message)
			{
				dismissProgressDialog();
				BaseUtils.showToaskShort(HomeWorkHistory.this, "删除失败，请检查网络");
			}

		}).delete(app.getPk_t_ac_account(), listdata.get(id).getHmid());
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
	    StatService.onResume(this);
	}
	
}

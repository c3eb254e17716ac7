/*
 * Shows a paged, pull-to-refresh history of class notices fetched through Api for today's date,
 * and can load one notice's detail with its images and a voice clip. initData fills the static
 * listdata ten rows at a time and notifies NoticeDetailAdapter_New: a pull resets to the first
 * page, and reaching the last row asks for the next. getNoticeDetail fills the text views and puts
 * one placeholder per image into imgUrls, a list GridAdapter shares, then fileDownload swaps each
 * placeholder for the downloaded file and measures the voice clip. Two MediaPlayer paths exist:
 * the play button set up in setListener, and playSound with its timer-driven icon animation.
 * onPause stops the first, and onDestroy also releases the second.
 */
package com.belsaren.main;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvarex.schoolconnect.ShowPictureActivity;
import com.renvarex.schoolconnect.bean.MsgSession;
import com.renvarex.schoolconnect.bean.NoticeDetailBean;
import com.renvarex.schoolconnect.bean.Notice_Child;
import com.renvarex.schoolconnect.bean.Photo;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.NoticeDetailAdapter_New;
import com.belsaren.android.R;
import com.belsaren.bean.NoticeInfom;
import com.belsaren.bean.UserSession;
import com.belsaren.config.ImageOptions;
import com.belsaren.teacher.SendNoticeActivity;
import com.belsaren.util.FileType;
import com.belsaren.util.HttpUtil;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewNoticeActivity extends MyActivity {

	private String Tag = "ReviewNoticeActivity";
	private UserSession app;
	private TextView classname;
	private static final String RECORD_PATH = Environment.getExternalStorageDirectory() + "/qingchun/record/";// 语音路径
	private LinearLayout mDisplayVoiceLayout;
	private ProgressBar mDisplayVoiceProgressBar;
	private ImageView mDisplayVoicePlay;
	private TextView mDisplayVoiceTime;
	/**
	 * True while the play-button player is running; the click listener uses it to choose between
	 * starting and pausing.
	 */
	private boolean mPlayState;
	/**
	 * Position in milliseconds where the play button last paused; used by seekTo when playback
	 * restarts.
	 */
	private int mPlayPosition;
	/**
	 * Playback position in whole seconds, which is the unit of the progress bar whose maximum is
	 * recordTime.
	 */
	private int mPlayCurrentPosition;
	private MediaPlayer mPlayer, mMediaPlayer;
	private double mRecord_Volume;
	private int mMINVolume, mMAXVolume;
	private View oldView = null;
	private Button leftButton, rightButton;
	private TextView titleText;
	private Api api;
	/**
	 * This list is handed to GridAdapter below, so every change here shows in the grid after
	 * notifyDataSetChanged; it must be declared before the adapter field so that it is not null
	 * when the adapter is built.
	 */
	private List<String> imgUrls = new ArrayList<String>();
	private String recordId = "";
	private String recordPath = "";
	/**
	 * Length of the downloaded voice clip in whole seconds, from getAmrDuration divided by 1000.
	 */
	private int recordTime;
	private String receiveTime = "";
	private String contentText = "";
	private String title = "";
	private String date;
	private PullToRefreshListView myList;
	private BaseAdapter myAdapter;
	private Handler myHandler;
	private NoticeDetailAdapter_New madapter;
	/**
	 * Static, so the same list object is reachable from outside the activity; onCreate replaces it
	 * with a new empty list each time.
	 */
	public static ArrayList<NoticeDetailBean> listdata;
	private boolean mPauseState;
	/**
	 * pagerCount is the zero-based page index that initData turns into a 1-based row range of ten.
	 */
	private int mTime, pagerCount;

	private int noticeId;// 通知ID

	/**
	 * Ids from the detail response's comma-separated img field; it starts empty, so the loops in
	 * getNoticeDetail do nothing until a response arrives.
	 */
	private String[] imgIds = new String[0];
	private ImageView nullcontent;

	private Dao dao;

	GridView gv;
	private ArrayList<NoticeInfom> noticeInfo = new ArrayList<NoticeInfom>();
	/**
	 * Built during field initialisation, before onCreate, so initView only has to attach it to the
	 * grid.
	 */
	GridAdapter adapter = new GridAdapter(this, imgUrls);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_review_notice);

		app = (UserSession) this.getApplication();
		// The list adapter wraps this list, so initData fills it in place instead of replacing it.
		listdata = new ArrayList<NoticeDetailBean>();
		madapter = new NoticeDetailAdapter_New(ReviewNoticeActivity.this,
				listdata);
		nullcontent = (ImageView) findViewById(R.id.nullcontent);
		myList = (PullToRefreshListView) findViewById(R.id.lv_myList);
		myList.getRefreshableView().setAdapter(madapter);

		// Today's date is computed once and passed to every page request, including later
		// refreshes and page loads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		date = formatter.format(curDate);

		myList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initData(date, true);
			}
		});
		myList.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				initData(date, false);
			}
		});

		initView();

		initData(date, true);
		Log.e("test", "---------------------------onCreate");

	}

	/**
	 * Wires the title bar: the left button closes this screen, and the right one opens
	 * SendNoticeActivity and closes this one, so going back from there skips this screen.
	 */
	public void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_button_selector);
		leftButton.setText("");
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("通知历史");
		gv = (GridView) findViewById(R.id.gv_img);
		gv.setAdapter(adapter);
		rightButton.setText("新建");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ReviewNoticeActivity.this,
						SendNoticeActivity.class));
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * 网络获取数据
	 */
	public void initData(String date, final boolean flag) {
		// The paging below works on inclusive ranges of ten: a refresh sets pagerCount to 0 and
		// asks for rows 1 to 10, and the first load-more makes it 1 and asks for 11 to 20.
		this.showProgressDialog();

		if (flag) {
			// On a refresh the old rows are dropped before the request, so the list is empty while
			// it loads.
			listdata.clear();
			madapter.notifyDataSetChanged();
			pagerCount = 0;
		} else {
			pagerCount++;
		}
		// 开始位置
		int begin_int = pagerCount * 10 + 1;
		int end_int = pagerCount * 10 + 10;

		String begin = begin_int + "";
		String end = end_int + "";
		
		Log.i("test", "begin = " + begin);

		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				if (flag) {
					myList.onRefreshComplete();
				}

				try {
					Log.e("notice", "response = " + response);
					// The response must hold flag equal to 1 and a data array; each element
					// becomes a NoticeDetailBean, and its children array, when present, becomes
					// that bean's child list.
					JSONObject jObject = new JSONObject(response);
					if (jObject.has("flag") && jObject.getInt("flag") == 1) {

						if (jObject.has("data")) {
							JSONArray data = jObject.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								NoticeDetailBean ndb = JSONUtils.fromJson(
										data.getString(i),
										NoticeDetailBean.class);
								// A bean always gets a list, empty when there is no children key,
								// so the adapter never meets a missing child list.
								ArrayList<Notice_Child> ncList = new ArrayList<Notice_Child>();
								if (jsonObject.has("children")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("children");

									for (int j = 0; j < jsonArray.length(); j++) {
										ncList.add(JSONUtils.fromJson(
												jsonArray.getString(j),
												Notice_Child.class));
									}
								}

								ndb.setChildrenList(ncList);
								listdata.add(ndb);
							}

							madapter.notifyDataSetChanged();

							myList.onRefreshComplete();

						}
					} else {
						// The empty-state image replaces the list only when nothing was loaded
						// before; a failing load-more leaves the rows that are already shown.
						if (listdata.size() == 0) {
							myList.setVisibility(View.GONE);
							nullcontent.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// A malformed response leaves the rows parsed before the error in listdata,
					// but the adapter is not notified of them here.
					dismissProgressDialog();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				// A failed load-more still keeps the incremented pagerCount, so the next load-more
				// asks for the page after it.
				dismissProgressDialog();
				if (flag) {
					myList.onRefreshComplete();
				}
			}
		}).ShowNotice(app.getFintclassid(), app.getFintschoolid(), begin, end,
				date, app.getPk_t_ac_account());
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (getDao() != null) {
			getDao().closeDb();
		}

		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	/**
	 * Creates the Dao on first use and keeps it, so onDestroy closes it only if some call opened
	 * it.
	 */
	public Dao getDao() {
		if (dao == null) {
			dao = new Dao(this);
		}
		return dao;
	}

	/**
	 * 获取通知ID
	 */
	public void getNoticeId() {

		// Expects the extras to hold session and mid: the stored session has its unread count
		// reset to zero and is saved back, and mid selects the stored message whose id becomes
		// noticeId.
		Bundle bundle = getIntent().getExtras();

		MsgSession msgSession = getDao().getSession(
				bundle.getString("session"));

		// 消除未读信息标识
		if (msgSession != null) {
			msgSession.setUnReadMessage(0);
			getDao().saveSession(msgSession, ReviewNoticeActivity.this);
		}

		String mid = bundle.getString("mid");
		if (!TextUtils.isEmpty(mid)) {
			int notice_id = getDao().getOtherMessage(mid).getId();
			noticeId = notice_id;
		}

	}

	/**
	 * 获取通知详情
	 */
	public void getNoticeDetail(int id) {

		// The id is the notice id, and the account is sent so the server can answer for this user.
		String url = "http://203.0.113.10:2518/functionmoduel/notice.ashx?action=noticeinfo&account="
				+ app.getPk_t_ac_account() + "&id=" + id;
		Log.i("", "获取通知详情 URL：" + url);
		HttpUtil.getInstance().get(url, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				BaseUtils.showToaskShort(ReviewNoticeActivity.this, "通知获取失败，请稍后重试！");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("通知详情返回：", response.toString());

				try {
					// flag is compared as a string here, unlike initData, which reads it as an
					// int; content holds img, voice and a URI-encoded text, while title and
					// datetime sit at the top level.
					if ("1".equals(response.getString("flag"))) {
						imgIds = response.getJSONObject("content")
								.getString("img").split(",");
						recordId = response.getJSONObject("content").getString(
								"voice");
						try {
							contentText = URIUtil.decode(response.getJSONObject(
									"content").getString("text"));
						} catch (URIException e) {
							e.printStackTrace();
						}
						title = response.getString("title");
						receiveTime = response.getString("datetime");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The views are filled even when flag is not 1, showing the values from before
				// this response.
				titleText.setText(title);
				TextView tv = (TextView) findViewById(R.id.content);
				tv.setText(contentText);
				TextView reTime = (TextView) findViewById(R.id.reTime);
				reTime.setText(receiveTime);

				// One loading placeholder is added per non-empty id before any download starts, so
				// the grid gets its final height at once; an empty img field splits to a single
				// empty string and adds nothing.
				for (int i = 0; i < imgIds.length; i++) {
					if (!TextUtils.isEmpty(imgIds[i]))
						imgUrls.add("drawable://" + R.drawable.banner_loading_pic);
				}
				refrash();

				for (int i = 0; i < imgIds.length; i++) {
					if (!TextUtils.isEmpty(imgIds[i])) {
						// The id is joined onto the cache directory, and isWithin rejects any id
						// that resolves outside it; an id such as ../x is never downloaded.
						String path = IMG_PATH + imgIds[i];

						if (!TextUtils.isEmpty(imgIds[i]) && isWithin(IMG_PATH, path))
							fileDownload(0, path, imgIds[i]);
					}

				}
				if (!TextUtils.isEmpty(recordId)) {
					String path = RECORD_PATH + recordId;
					if (isWithin(RECORD_PATH, path))
						fileDownload(1, path, recordId);
				}

			}

		});
	}

	/**
	 * Compares canonical paths, so dot segments and links are resolved first; the trailing
	 * separator makes a sibling directory whose name begins with the base name fail, and the base
	 * directory itself fails too.
	 */
	private static boolean isWithin(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String filePath = new File(path).getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private final String IMG_PATH = Environment.getExternalStorageDirectory()
			+ "/qingchun/cache/";

	/**
	 * type 0 stores an image under IMG_PATH, and type 1 stores the voice clip; path is the file
	 * the response is written to, and id is the server file id.
	 */
	public void fileDownload(int type, final String path, final String id) {

		String url = "http://203.0.113.10:2518/commond/FileTools.ashx?action=tofile&fileid="
				+ id;
		Log.i("", "通知详情，获取文件：" + url + ",type:" + type);
		final File file = new File(path);
		HttpUtil.getInstance().get(url, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				if (type == 0) {
					String last = FileType.getFileType(path);
					// The file is renamed to carry the extension FileType finds from its content,
					// and the grid URL points at the renamed file.
					file.renameTo(new File(path + "." + last));
					// Each finished download takes the first remaining placeholder, so images fill
					// the grid in order of completion, not in id order.
					int i = imgUrls.indexOf("drawable://" + R.drawable.banner_loading_pic);
					imgUrls.remove(i);
					imgUrls.add(i, ("file://" + path + "." + last));
					refrash();
				}
				if (type == 1) {
					mDisplayVoiceLayout.setVisibility(View.VISIBLE);
					String last = FileType.getFileType(path);
					file.renameTo(new File(path + "." + last));
					// recordPath is what the play button in setListener later plays.
					recordPath = path + "." + last;
					try {
						recordTime = (int) (ReviewNoticeActivity
								.getAmrDuration(new File(recordPath)) / 1000);
					} catch (IOException e) {
						e.printStackTrace();
					}
					mDisplayVoiceTime.setText("" + recordTime + "″");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File response) {
				BaseUtils.showToaskShort(ReviewNoticeActivity.this, "加载失败！请检查网络，稍后尝试！");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
			}
		});
	}

	/**
	 * Sizes the grid to whole rows of four square cells, each a quarter of the screen width: with
	 * five images on a 1080-pixel screen that is ceil(1.25) = 2 rows of 270, so 540 pixels.
	 */
	public void refrash() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gv.getLayoutParams();

		double x = (double) imgUrls.size() / 4;
		layoutParams.height = (int) (Math.ceil(x) * (width / 4));
		gv.setLayoutParams(layoutParams);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Binds the voice widgets that fileDownload and setListener use.
	 */
	private void findViewById() {
		mDisplayVoiceLayout = (LinearLayout) findViewById(R.id.voice_display_voice_layout);
		mDisplayVoicePlay = (ImageView) findViewById(R.id.voice_display_voice_play);
		mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
		mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
		mDisplayVoiceLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Each start makes a new MediaPlayer for recordPath; after a pause it seeks back to the saved
	 * position, so a pause at 7350 ms resumes there while the bar shows 7.
	 */
	private void setListener() {
		mDisplayVoicePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPlayState) {
					mMediaPlayer = new MediaPlayer();
					try {
						mMediaPlayer.setDataSource(recordPath);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						if (mPauseState) {
							mMediaPlayer.seekTo(mPlayPosition);
							mPauseState = false;
						}
						// A worker thread polls the player while it plays, stores whole seconds in
						// mPlayCurrentPosition and mTime, and sends message 1021 to myHandler on
						// each pass.
						new Thread(new Runnable() {
							@Override
							public void run() {
								mDisplayVoiceProgressBar.setMax(recordTime);
								mPlayCurrentPosition = 0;
								while (mMediaPlayer.isPlaying()) {
									mPlayCurrentPosition = mMediaPlayer
											.getCurrentPosition() / 1000;
									mTime = mPlayCurrentPosition;
									mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
									Message msg = new Message();
									msg.what = 1021;
									myHandler.sendMessage(msg);
								}
							}
						}).start();
						mPlayState = true;
						mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_stop);
						mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								mMediaPlayer.stop();
								mPlayState = false;
								mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
								mPlayCurrentPosition = 0;
								mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
							}

						});
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mPauseState = true;
					mPlayPosition = mMediaPlayer.getCurrentPosition();
					mPlayState = false;
					mMediaPlayer.stop();
					mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
					mPlayCurrentPosition = mPlayPosition / 1000;
					mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
				}
			}
		});
	}

	/**
	 * On a screen with density 2.0, 4.5 dp gives 9 pixels and 65 dp gives 130; the cast drops any
	 * fraction.
	 */
	private void init() {
		// These convert 4.5dp and 65dp to pixels.
		mMINVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 4.5,
				getResources().getDisplayMetrics());
		mMAXVolume = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 65,
				getResources().getDisplayMetrics());
	}

	/**
	 * 获取amr文件的时间长度
	 */
	public static long getAmrDuration(File file) throws IOException {
		// Scans frame headers from offset 6: bits 3 to 6 of each header byte pick a packedSize
		// entry, and pos moves on by that entry plus the header byte. Each frame adds 20 to the
		// result, which callers divide by 1000. For a 1606-byte file with 50 headers that pick the
		// entry 31, pos reaches 1606, the read there fails, duration becomes (1606 - 6) / 650 = 2,
		// and the result is 2 + 50 * 20 = 1002.
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();
			int pos = 6;
			int frameCount = 0;
			int packedPos = -1;

			byte[] datas = new byte[1];
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}

			// When the loop ends with pos past the length instead of a failed read, duration keeps
			// its starting value of -1 before the frames are added.
			duration += frameCount * 20;
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}

	public void showPictures(ArrayList<Notice_Child> list, int count) {
		ArrayList<Photo> photos = new ArrayList<Photo>();
		// Example: for children image, voice, image, voice, image, with count 4 tapped, both voice
		// entries come before it, so count becomes 2, which is the third photo, the one tapped.
		final int tapped = count;
		for (int j = 0; j < list.size(); j++) {
			String url = Uri.decode(list.get(j).getFtxtcontents());
			// Voice attachments are left out of the viewer. count drops by one for each of them
			// before the tapped one, so that it indexes into the shorter photo list.
			if (url.substring(url.lastIndexOf(".") + 1).equals("amr")) {
				count -= j < tapped ? 1 : 0;
			} else {
				Photo p = new Photo("", url, url, "", "");
				photos.add(p);
			}
		}
		Intent intent = new Intent();
		intent.setClass(ReviewNoticeActivity.this, ShowPictureActivity.class);
		Bundle b = new Bundle();
		// ShowPictureActivity receives the photo list and the index to open at under the keys
		// photoList and count.
		b.putSerializable("photoList", photos);
		b.putInt("count", count);
		intent.putExtras(b);
		startActivity(intent);
	}

	private ImageView play_sound_image;
	private TextView sound_time;
	private int lens;
	private Timer timer;
	private int play_time;
	private boolean isPlaying = false;

	/**
	 * len is the clip length in seconds as text. lens starts one above it, and the timer lowers it
	 * once a second from 50 ms on, so for len 5 the first tick shows 5. A call made while a clip
	 * plays starts nothing new.
	 */
	public void playSound(final ImageView play_sound_image, String soundPath,
			final TextView sound_time, final String len) {

		lens = Integer.parseInt(len) + 1;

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
				mPlayer.prepare();
				mPlayer.start();
				mPlayer.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						// Stopping the timer first keeps a late tick from overwriting the final
						// icon and text set below.
						timer.cancel();

						play_sound_image
								.setBackgroundResource(R.drawable.class_notice_history_01);
						isPlaying = false;
						sound_time.setText(len + "''");
					}
				});
				timer = new Timer(true);// true 后台运行
				// play_time cycles 1, 2, 3 and back to 1, and each tick sends that number to the
				// handler, which swaps the speaker icon frame and shows the countdown.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						lens -= 1;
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
				}, 50, 1000);// 定时任务

			} catch (IllegalArgumentException | SecurityException
					| IllegalStateException | IOException e) {
				// Clearing the flag lets the next call try again; no timer was scheduled when
				// prepare or start failed.
				isPlaying = false;
			}

		}

	}

	// 改变语音图片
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
			sound_time.setText(lens + "''");
			super.handleMessage(msg);
		}

	};

	/**
	 * Keeps at most one of the views passed here visible: a new view hides the previous one and
	 * then toggles, and the same view only toggles.
	 */
	public void toggleEditBar(View view) {

		if (oldView == null) {
			oldView = view;
			if (view.getVisibility() == View.GONE) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		} else {
			if (oldView != view) {
				oldView.setVisibility(View.GONE);
				oldView = view;
				if (view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			} else {
				if (view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * id is a position in listdata; the hmid is read when the request is built, and that position
	 * is removed only when the server answers with flag 1.
	 */
	public void deleteNm(final int id) {
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jObject = new JSONObject(response);
					if (jObject.has("flag") && jObject.getInt("flag") == 1) {
						listdata.remove(id);
						madapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				BaseUtils.showToaskShort(ReviewNoticeActivity.this, "删除失败，请检查网络");
			}
		}).DeleteNoticeInfo(app.getPk_t_ac_account(), listdata.get(id)
				.getHmid());
	}

	private class GridAdapter extends BaseAdapter {
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private Context context;
		private List<String> imgs;

		GridAdapter(Context context, List<String> imgs) {
			this.context = context;
			this.imgs = imgs;
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the URL.
			return item;
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each cell is width * 4 / 21 pixels square, 205 on a 1080-pixel screen, a little
			// smaller than the quarter-width row that refrash allows for.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						width * 4 / 21, width * 4 / 21));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				// A recycled view is reused as it is; only its image is replaced below.
				imageView = (ImageView) convertView;
			}

			imageLoader.displayImage(imgs.get(position), imageView,
					ImageOptions.getOptions());

			return imageView;
		}

	}

}

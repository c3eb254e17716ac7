/*
 * Builds each notice-detail row from a NoticeDetailBean: the time, the decoded text, up to four
 * picture thumbnails and one voice button for an "amr" attachment. getView fills the row, and
 * setImageView sizes each thumbnail and opens an ImageReView preview on click, using the URL
 * stored in the view's tag. One MediaPlayer is shared by the voice button, playRecord and the
 * static audioHandler, so starting, stopping or replacing it anywhere affects every row. The
 * download methods fill per-position RecordState entries in recordItem, and playRecord refreshes
 * the list through runnableUI while it plays.
 */
package com.belsaren.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvarex.schoolconnect.bean.NoticeDetailBean;
import com.renvarex.schoolconnect.bean.Notice_Child;
import com.belsaren.android.R;
import com.belsaren.config.ImageOptions;
import com.belsaren.util.FileType;
import com.belsaren.util.HttpUtil;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.widget.ImageReView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class NoticeDetailAdapter extends BaseAdapter {
	
	private Context mcontext;
	private LayoutInflater inflater;
	//用于文件下载的进度
	private Handler myHandler;
	// 存储录音对象信息
	private Map<Integer, RecordState> recordItem = new HashMap<Integer, RecordState>();
	// 录音文件保存路径
	private static final String RECORD_PATH = Environment
	.getExternalStorageDirectory() + "/qingchun/record/";
	// 录音部分
	public MediaPlayer mMediaPlayer = new MediaPlayer();
	private boolean isdown = true;
	private int count = 0;
	private int time = 0;
	/**
	 * Created on the thread that builds the adapter; the playback thread posts runnableUI through
	 * it so notifyDataSetChanged runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Static and reassigned on every getView call, so it always holds the handler made for the
	 * most recently built row.
	 */
	public static Handler audioHandler;
	private boolean mPauseState = false;//是否处于暂停状态

	public NoticeDetailAdapter(Context context, ArrayList<NoticeDetailBean> list) {
		this.mcontext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	private ArrayList<NoticeDetailBean> list;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the recycled convertView is ignored, so views
		// and listeners are always fresh; the holder tag set below is never read back.
		convertView = inflater.inflate(R.layout.item_noticedetail_bj, parent,
				false);
		DataHolder holder = new DataHolder();
		holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
		holder.subject_name = (TextView) convertView
				.findViewById(R.id.subject_name);
		holder.cre_time = (TextView) convertView.findViewById(R.id.showtime);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.show_text = (LinearLayout) convertView
				.findViewById(R.id.showtext);
		holder.showfile = (LinearLayout) convertView
				.findViewById(R.id.showfile);
		holder.img1 = (ImageView) convertView.findViewById(R.id.disImg1);
		holder.img2 = (ImageView) convertView.findViewById(R.id.disImg2);
		holder.img3 = (ImageView) convertView.findViewById(R.id.disImg3);
		holder.img4 = (ImageView) convertView.findViewById(R.id.disImg4);
		// The row layout has no voice views, so the voice button comes from item_sound_image.
		View sound = HomeworkDetailAdapter.addSoundButton(inflater, holder.showfile);
		holder.showrecord = sound;
		holder.playmedia = (ImageView) sound.findViewById(R.id.picture);
		holder.recordtime = (TextView) sound.findViewById(R.id.sound_time);

		// Sizing and the preview click listener are attached before any URL is known; the listener
		// reads the tag only at click time.
		setImageView(holder.img1);
		setImageView(holder.img2);
		setImageView(holder.img3);
		setImageView(holder.img4);
		convertView.setTag(holder);
		// 给item设置值
		if (list.size() > 0) {
			try {
				Log.e("test", "list.get(position) = " + list.get(position));
				NoticeDetailBean itemData = list.get(position);
				holder.cre_time.setText(itemData.getCtime());
				holder.content.setText(Uri.decode(itemData.getFtxtcontents()));
				ArrayList<Notice_Child> children = itemData.getChildrenList();
				// The attachment area is shown only when the notice has at least one child.
				if (children.size() > 0) {
					holder.showfile.setVisibility(View.VISIBLE);
				}
				// Reset for each row; collects the non-amr URLs in the order they appear.
				listUrl = new ArrayList<String>();
				ImageView [] imgs = new ImageView [4];
				imgs [0] = holder.img1;
				imgs [1] = holder.img2;
				imgs [2] = holder.img3;
				imgs [3] = holder.img4;
				// All four slots start hidden, so slots with no picture stay out of the layout.
				for(int i1 = 0; i1 < imgs.length; i1 ++){
					imgs[i1].setVisibility(View.GONE);
				}
				for (int i = 0; i < children.size(); i++) {
					final String url = Uri.decode(children.get(i)
							.getFtxtcontents());
					// For ".../a/b.amr" the suffix is "amr"; with no dot, lastIndexOf gives -1 and
					// the whole URL becomes the suffix.
					String suffix = url.substring(url.lastIndexOf(".")+1);
					final String len = children.get(i).getFilelen();
					// 显示录音文件
					if (suffix.equals("amr")) {
					holder.recordtime.setText(len + "″");
					holder.showrecord.setVisibility(View.VISIBLE);
					holder.playmedia.setOnClickListener(new View.OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							Log.e("test", "被点击了");
							// Stopping and dropping the current player means only one recording
							// plays; each click builds a new player and prepare blocks until the
							// source is ready.
							if(mMediaPlayer != null) {
								mMediaPlayer.stop();
								mMediaPlayer = null;
							}
							try {
								mMediaPlayer = new MediaPlayer();
								mMediaPlayer.reset();
								mMediaPlayer.setDataSource(url);
								mMediaPlayer.prepare();
								mMediaPlayer.start();
								mMediaPlayer
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
											public void onCompletion(
													MediaPlayer mp) {
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else {
					listUrl.add(url);
					// Every URL gathered so far is redisplayed into slot k, and the i guard limits
					// pictures to children at indexes 0–3. Example: children [jpg, amr, jpg] fill
					// slot 0, then slots 0 and 1.
					for (int k = 0; k < listUrl.size(); k++) {
						if (!TextUtils.isEmpty(listUrl.get(k)) && imgs.length > i) {
							imgs [k].setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(listUrl.get(k), imgs [k], ImageOptions.getOptions());
							imgs [k].setTag(listUrl.get(k));
						}
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// A message with what 0x401 stops the shared player if it is playing; messages with other
		// what values are ignored.
		audioHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 0x401) {
					if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
						mMediaPlayer.stop();
						Log.e("mMediaPlayer", "已暂停");
					}
				}
			}
		};
		
		return convertView;
	}

	class DataHolder implements Parcelable {
		private ImageView user_image;
		private TextView user_name;
		private TextView subject_name;
		private TextView content;
		private TextView cre_time;
		private LinearLayout show_text;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private ImageView img4;
		private LinearLayout showfile;
		private ImageView playmedia;
		private View showrecord;
		private TextView recordtime;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}

	// 下载录音文件并播放
	private void fileDownload(String asset, final int position) {
		String assetUrl = "http://203.0.113.1:2518/commond/FileTools.ashx?action=tofile&fileid="
				+ asset;
		// The file is downloaded under RECORD_PATH with the asset id as its name. A non-cancelable
		// spinner stays up until success or failure.
		final String path = RECORD_PATH + asset;
		final File file = new File(path);
		HttpUtil.getInstance().get(assetUrl,
				new FileAsyncHttpResponseHandler(file) {
					// 显示下载进度
					ProgressDialog progressDialog;
					@Override
					public void onStart() {
						progressDialog = new ProgressDialog(mcontext);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.show();
						super.onStart();
					}

					@Override
					public void onSuccess(int i, Header[] headers, File response) {
						// update UI
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						Log.i("", "---path:" + path + ","
								+ FileType.getFileHeader(path));
						// The downloaded file gets the extension returned by FileType.getFileType.
						// If that is "amr", asset 42 becomes ".../record/42.amr".
						String type = FileType.getFileType(path);
						file.renameTo(new File(path + "." + type));
						String tPath = path + "." + type;
						int time = 0;
						try {
							// getAmrDuration returns milliseconds, so this gives whole seconds:
							// 5980 ms becomes 5. An IOException leaves the time at 0.
							time = (int) (getAmrDuration(new File(tPath)) / 1000);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A RecordState must already exist for this position, or this callback
						// throws when it writes the path.
						RecordState state = recordItem.get(position);
						state.path = tPath;
						state.tolTime = time;
						playRecord(position);
					}
					@Override
					public void onFailure(int i, Header[] headers,
							Throwable throwable, File response) {
						if (progressDialog != null) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
						BaseUtils.showToaskShort(mcontext, "加载失败！请检查网络，稍后尝试！");
					}
				});
	}
	
	// 下载录音文件并读取时长
		private void filedowntime(String asset, final int position) {
			String assetUrl = "http://203.0.113.1:2518/commond/FileTools.ashx?action=tofile&fileid="
					+ asset;
			// Same download, rename and duration steps as fileDownload, but no dialog is shown. On
			// success it sends what 1022 to myHandler instead of playing.
			final String path = RECORD_PATH + asset;
			final File file = new File(path);
			HttpUtil.getInstance().get(assetUrl,
					new FileAsyncHttpResponseHandler(file) {
						ProgressDialog progressDialog;
						@Override
						public void onSuccess(int i, Header[] headers, File response) {
							Log.i("", "---path:" + path + ","
									+ FileType.getFileHeader(path));
							String type = FileType.getFileType(path);
							file.renameTo(new File(path + "." + type));
							String tPath = path + "." + type;
							int time = 0;
							try {
								time = (int) (getAmrDuration(new File(tPath)) / 1000);
							} catch (IOException e) {
								e.printStackTrace();
							}
							RecordState state = recordItem.get(position);
							state.path = tPath;
							state.tolTime = time;
							Log.e("state.tolTime", state.tolTime + "");
							Message m = new Message();
							m.what = 1022;
							myHandler.sendMessage(m);
						}
						@Override
						public void onFailure(int i, Header[] headers,
								Throwable throwable, File response) {
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
							BaseUtils.showToaskShort(mcontext, "加载失败！请检查网络，稍后尝试！");
						}
					});
		}


	// 动态调整压缩图宽高
	private void setImageView(ImageView v) {

		int width = mcontext.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		// Square side is (screen width − 20) / 5; a 1080 px screen gives 212 px. The cast requires
		// the ImageView to sit in a LinearLayout.
		layoutParams.width = (width - 20) / 5;
		layoutParams.height = (width - 20) / 5;
		v.setLayoutParams(layoutParams);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The path comes from the tag set in getView when a picture was loaded; a slot
				// that never got one passes null.
				ImageReView mImageReView = new ImageReView(mcontext, (String) v.getTag());
				mImageReView.show();
				mImageReView.isLeftBtn(false);
				mImageReView.isRightBtn(false);
			}
		});
	}

	private ArrayList<String> listUrl;

	// 播放录音
	private void playRecord(int position) {
		// Acts as a toggle: a stopped entry starts playing, and a playing one is stopped.
		final RecordState state = recordItem.get(position);
		if (!state.playState) {
			try {
				Log.i("", "---state.path:" + state.path);
				mMediaPlayer.setDataSource(RECORD_PATH + state.recordId
						+ ".amr");
				System.out.println("录音文件的id" + state.recordId);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				state.playState = true;
				// Polls for as long as the player is playing, storing elapsed whole seconds in
				// state.playTime and time, and posting a list refresh on each pass.
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (mMediaPlayer.isPlaying()) {
							state.playTime = mMediaPlayer
									.getCurrentPosition() / 1000;
							time = state.playTime;
							handler.post(runnableUI);
						}
					}
				}).start();
				// On completion the shared player is replaced by a new one, and the entry returns
				// to not playing at 0 seconds before the list refreshes.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer.pause();
						mMediaPlayer.seekTo(0);
						mMediaPlayer.reset();
						try {
							mMediaPlayer.prepare();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						state.playState = false;
						state.playTime = 0;
						handler.post(runnableUI);
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// The stop branch keeps the reached position in playTime and marks the adapter paused.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					state.playState = false;
					mPauseState = true;
					mMediaPlayer.stop();
					state.playTime = mMediaPlayer.getCurrentPosition()/1000;
					handler.post(runnableUI);
				}
			}
		}
	}

	/**
	 * Per-position playback record: tolTime is total length in seconds, playTime is elapsed
	 * seconds, and playState is true while playing.
	 */
	class RecordState {
		String recordId = "";
		String path = "";
		int tolTime = 0;
		boolean playState = false;
		int playTime = 0;
	}

	/**
	 * 获取amr文件的持续时间
	 * 
	 * @param file
	 *            amr文件
	 * @return 持续时间(ms)
	 * @throws java.io.FileNotFoundException
	 * @throws java.io.IOException
	 */
	private static long getAmrDuration(File file) throws IOException {
		// Walks the file one frame header at a time, counts frames and charges 20 ms per frame.
		long duration = -1;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length(); // 文件的长度
			// Scanning starts after the first 6 bytes.
			int pos = 6; // 设置初始位置
			int frameCount = 0; // 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1]; // 初始数据值
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// Taken when the read at pos returns nothing, which happens when pos lands
					// exactly on the file length. For example, a 38-byte file with one 32-byte
					// frame gives (38−6)/650 = 0, then + 20 = 20 ms.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				// Bits 3–6 of the header byte index packedSize. Byte 0x3C gives (0x3C>>3)&0x0F = 7
				// and size 31, so pos advances by 32.
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			// If pos stepped past the length instead, duration keeps its start value of -1 before
			// the frame time is added.
			duration += frameCount * 20; // 帧数*20
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}

	/**
	 * Every visible row is rebuilt from scratch, because getView always inflates a new view.
	 */
	Runnable runnableUI = new Runnable() {
		@Override
		public void run() {
			// 更新界面
			notifyDataSetChanged();
		}
	};
}

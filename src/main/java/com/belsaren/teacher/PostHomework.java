/*
 * Lets a teacher compose and send a homework post: text with a live remaining-character count,
 * images from the camera or a chooser, and one hold-to-talk voice clip, addressed to a class and a
 * subject. The class comes back through onActivityResult. The subject comes from a popup list
 * built from the session's class list, and mapSub turns the picked name into subid. Sending first
 * posts the text with Api.postHomeworkContent; a flag of 1 yields an hmid, and each image path and
 * the recording are then uploaded under it through uploadFiles. The page moves to HomeWorkHistory
 * once uploadedCount reaches pathlist.size(). Recording and playback run on background threads
 * that post to handlers, which update the views on the main thread.
 */
package com.belsaren.teacher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.SelectClassesActivity;
import com.belsaren.util.RecordUtil;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.widget.ImageReView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the select_class and select_sub rows itself through onClick; every other view
 * gets an anonymous listener.
 */
public class PostHomework extends MyActivity implements OnClickListener {
	private Button rightButton;
	private Button leftButton;
	private TextView titleText;
	private TextView tv_count;
	private Handler myHandler;
	private ImageView iv;
	/**
	 * Static, so it always refers to the label of the most recently created instance; onCreate
	 * assigns it.
	 */
	public static TextView classname;
	private TextView subname;
	private EditText homework_content;
	private SimpleAdapter adapterSub;
	private SimpleAdapter adapterClass;
	private PopupWindow spinner;
	private UserSession app;
	/**
	 * Rows for the subject popup, each a map with the single key "item" holding a subject name;
	 * select_class and initSubs clear it.
	 */
	private List<Map<String, String>> listSub = new ArrayList<Map<String, String>>();
	/**
	 * Subject name to subject id, filled by initSubs and read by itemClick to set subid.
	 */
	private Map<String, String> mapSub = new HashMap<String, String>();
	private List<Map<String, String>> listClass = new ArrayList<Map<String, String>>();
	private Map<String, String> mapClass = new HashMap<String, String>();
	private File file;
	private Timer timer;
	/**
	 * Shared by both image-adding methods, so delectToast cancels whichever of their toasts was
	 * made last.
	 */
	private static Toast myToast;
	GridView gv;
	List<String> imgUrls = new ArrayList<String>();
	/**
	 * Receives the same list instance as imgUrls, so any change to imgUrls shows in the grid after
	 * refrash calls notifyDataSetChanged.
	 */
	GridAdapter adapter = new GridAdapter(this, imgUrls);
	private int uploadNum = 0;// 需要上传文件总数
	private List<String> imgIds = new ArrayList<String>(); // 作业ID列表
	private String recordId = "";
	private Button mRecord; // 录音按钮
	private RelativeLayout mRecordLayout; // 录音面板
	private ImageView mRecordVolume; // 录音音量
	private ImageView mRecordLight_1; // 录音灯1
	private ImageView mRecordLight_2; // 录音灯2
	private ImageView mRecordLight_3; // 录音灯3
	private TextView mRecordTime; // 录音时间
	private ProgressBar mRecordProgressBar; // 录音水平进度条
	private int mMINVolume; // 最小音量高度
	private int mMAXVolume; // 最大音量高度
	private TextView txtSoundTime;
	private LinearLayout mDisplayVoiceLayout; // 播放面板
	private ImageView mDisplayVoicePlay; // 播放按钮
	private ProgressBar mDisplayVoiceProgressBar; // 播放水平进度条
	private TextView mDisplayVoiceTime; // 播放时间
	private static final int RECORD_NO = 0; // 不在录音
	private static final int RECORD_ING = 1; // 正在录音
	private static final int RECORD_ED = 2; // 完成录音
	private static final int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
	private static final int MIN_TIME = 1; // 最短录制时间，单位秒
	/**
	 * Each recording is written here as a new file named by a random UUID with an .amr extension.
	 */
	private static final String PATH = Environment
			.getExternalStorageDirectory() + "/qingchun/record/";
	/**
	 * Written on the main thread and polled by the recording thread, whose loop ends as soon as
	 * this leaves RECORD_ING. A press starts a new recording from either RECORD_NO or RECORD_ED.
	 */
	private int mRecord_State = RECORD_NO; // 录音的状态
	/**
	 * Seconds recorded so far, raised by 0.2 on each 200 ms tick. It also becomes the upload's
	 * filelength for .amr files, truncated to whole seconds.
	 */
	private float mRecord_Time; // 录音的时间
	private double mRecord_Volume; // 麦克风获取的音量值
	private RecordUtil mRecordUtil;
	private Animation mRecordLight_1_Animation; // 录音灯1 动画
	private Animation mRecordLight_2_Animation; // 录音灯2 动画
	private Animation mRecordLight_3_Animation; // 录音灯3 动画
	private MediaPlayer mMediaPlayer;
	private RelativeLayout rlRecord;
	private String mRecordPath; // 录音路径
	private String mLastRecordPath; // 上一段录音路径，新录音过短时恢复
	/**
	 * Set inside postHomework's upload loop and read by uploadFiles when it builds the request, so
	 * each upload uses the value set just before its call: "2" for images, "3" for amr.
	 */
	String contentType = "";// 类型
	String length = "";// 录音时长
	// 待上传文件的本地路径
	private List<String> pathlist = new ArrayList<String>();
	/**
	 * classid comes from the class chooser's result and subid from itemClick. Both must be
	 * non-empty before the send button posts anything, and subid must parse as an int in
	 * postHomework.
	 */
	private String classid;
	private String subid;
	private int uploadedCount = 0; // 文件上传返回数
	/**
	 * Only used to compute the remaining-character text in tv_count.
	 */
	private int max = 400;// 最大输入字符数
	private int location = 0;// 光标位置
	private Handler handler = new Handler();
	/**
	 * Hold the decoded camera photo, its EXIF angle and its rotated copy while onActivityResult
	 * handles a camera result.
	 */
	private Bitmap bit = null;
	private int angle = 0;
	private Bitmap newbit = null;
	/**
	 * While non-empty, tapping the subject row only shows the no-teaching-task toast; choosing a
	 * class sets it back to "".
	 */
	private String error = "";
	/**
	 * The full class name from the chooser. It filters subjects in initSubs and is passed back to
	 * the chooser as "className"; the label may show it cut short.
	 */
	private String clas = "";
	/**
	 * Added to the playback position when the progress bar is set; playback completion sets it
	 * back to 0.
	 */
	private int progress=0;
	private boolean mPlayState; // 播放状态，true为正在播放
	private int count = 0;
	/**
	 * Whole seconds of the recording that is kept. A dropped short recording restores mRecord_Time
	 * from it, and playback shows totalTime minus the elapsed seconds.
	 */
	private int totalTime = 0;
	int sendTaps = 0;
	/**
	 * Builds the title bar, send button, class and subject rows, image grid and character counter,
	 * then the voice views. findViewById() must run before setListener(), because setListener
	 * attaches listeners to the mRecord and rlRecord fields it fills.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 先引用窗口特征、再引用布局文件
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除顶部标题栏
		// Called before setContentView, since the no-title feature request has to come before any
		// content is set.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_post_homework);
		app = (UserSession) getApplication();
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		tv_count = (TextView) findViewById(R.id.tv_count);
		titleText.setText("发布作业");
		leftButton = (Button) findViewById(R.id.leftButton);
		// 顶部左侧添加返回按钮
		leftButton.setVisibility(View.VISIBLE);
		// Back goes to the homework history screen instead of only closing this one.
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到作业历史并关闭当前activity
				Intent i = new Intent(PostHomework.this,HomeWorkHistory.class);
				startActivity(i);
				finish();
				
			}
		});
		rightButton.setText("发送");
		rightButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// sendTaps counts taps since the last failed check, and only the first tap sends. The
				// validation branches below and a failed send reset it to 0 so the user can
				// retry; any other tap while sendTaps is above 0 shows the "sending" toast.
				sendTaps++;
				if (sendTaps == 1) {
					// A class with a subject goes on to the content checks. A class without a
					// subject asks for the subject. Anything else, including a subject with no
					// class, asks for the class.
					if (!TextUtils.isEmpty(classid) && !TextUtils.isEmpty(subid)) {
						try {
							if (!TextUtils.isEmpty(mRecordPath)) {
								uploadNum = uploadNum + 1;
							}
							uploadNum = uploadNum + imgUrls.size();
							// A post needs at least one of text, an image or a recording.
							if (TextUtils.isEmpty(homework_content.getText()
									.toString())
									&& imgUrls.size() < 1
									&& TextUtils.isEmpty(mRecordPath)) {
								sendTaps = 0;
								BaseUtils.showToaskShort(PostHomework.this, "请填写内容！");
							} else if (subname.getText().equals("请选择科目")) {
								sendTaps = 0;
								BaseUtils.showToaskShort(PostHomework.this, "请选择科目！");
							} else {
								// sendTaps is left above 0, so later taps only show the sending
								// toast until a failure path resets it.
								postHomework(homework_content.getText()
										.toString());// 发布作业文字内容
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} else if (!TextUtils.isEmpty(classid)&&TextUtils.isEmpty(subid)) {
						sendTaps = 0;
						BaseUtils.showToaskShort(PostHomework.this, "请选择科目！");
					}else{
						sendTaps = 0;
						BaseUtils.showToaskShort(PostHomework.this, "请选择班级！");
					}
				}else{
					BaseUtils.showToaskShort(PostHomework.this, "正在发送文件，请稍后..");
				}
			}
		});
		this.classname = (TextView) findViewById(R.id.classname);
		this.subname = (TextView) findViewById(R.id.subname);
		RelativeLayout select_class = (RelativeLayout) findViewById(R.id.select_class);
		select_class.setOnClickListener(this);
		RelativeLayout select_sub = (RelativeLayout) findViewById(R.id.select_sub);
		select_sub.setOnClickListener(this);
		homework_content = (EditText) findViewById(R.id.content);

		gv = (GridView) findViewById(R.id.img);
		gv.setAdapter(adapter);
		// Tapping a thumbnail opens an ImageReView preview whose left button deletes that image.
		// The position is copied into a final so the later click can use it.
		gv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final int index = position;
				final ImageReView review = new ImageReView(PostHomework.this,
						imgUrls.get(position));
				review.show();
				review.setLeftBtn("删除", new OnClickListener() {
					public void onClick(View v) {
						// Removes by position; refrash then shrinks the grid to the new row count.
						imgUrls.remove(index);
						refrash();
						review.dismiss();
					}
				});
			}
		});
		homework_content
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// The counter becomes visible only the first time the field gains focus.
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tv_count.setVisibility(View.VISIBLE);
							tv_count.setText("您最多还可输入" + max + "个字符!");
						}
					}
				});
		homework_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				location = homework_content.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is max minus the current length; with 25 characters typed the
				// text shows 375.
				tv_count.setText("您最多还可输入"
						+ String.valueOf(max
								- homework_content.getText().toString()
										.length()) + "个字符！");
			}
		});
		findViewById();
		setListener();
		init();
		// Created on the main thread, so message 1022 from the playback thread updates the labels
		// there. It shows elapsed seconds from mTime and remaining seconds as totalTime minus
		// mPlayCurrentPosition; with totalTime 12 and position 5 it shows 7″.
		myHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 1022:
	                mDisplayVoiceTime.setText(mTime+"″");
	                txtSoundTime.setText((totalTime-mPlayCurrentPosition)+"″");
	                break;
	            }
	        }
	    };
	}

	/**
	 * Set by selectImageFromCamera before the camera starts, and read back when the camera result
	 * arrives.
	 */
	private String localCameraPath = ""; // 拍照得到的图片本地路径
	private int mTime;

	@Override
	public void onClick(View v) {
		// The class chooser uses request code 0, as the camera does; onActivityResult tells them
		// apart by the chooser's result code 1 against the camera's RESULT_OK.
		switch (v.getId()) {
		case R.id.select_class:
			error = "";
			Intent i = new Intent(PostHomework.this, SelectClassesActivity.class);
			// A new class makes the old subject list and label stale, so both are reset here.
			subname.setText("请选择科目");
			i.putExtra("className", clas);
			startActivityForResult(i, 0);
			listSub.clear();
			break;
		case R.id.select_sub:
			// Tapping the subject row shows the error toast, closes an open popup, or builds and
			// shows a fresh subject list, in that order of checks.
			if (!error.equals("")) {
				BaseUtils.showToaskShort(PostHomework.this, "您在该班暂无教学任务");
			} else if (spinner != null && spinner.isShowing()) {
				spinner.dismiss();
			} else {
				initSubs(v);
			}
			break;
		}
	}

	/**
	 * Builds a new full-width popup on every call and drops it just below the tapped row, one
	 * pixel down, listing the given adapter's rows.
	 */
	public void showSpinner(View vv, SimpleAdapter adapter) {
		spinner = null;
		View contentView = getLayoutInflater().inflate(
				R.layout.spinner_content, null, false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		spinner = new PopupWindow(contentView, dm.widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		spinner.setAnimationStyle(R.style.AnimationFade);
		ListView spinnerlist = (ListView) contentView
				.findViewById(R.id.spinnerlist);
		spinnerlist.setAdapter(adapter);
		spinner.showAsDropDown(vv, 0, 1);
	}
	/**
	 * Takes the subject name from the item view's text and looks up its id in mapSub. A name
	 * missing from the map leaves subid null, which the send check treats as empty. spinner must
	 * already exist, so showSpinner must have run first.
	 */
	public void itemClick(View v){
		TextView item=(TextView)v.findViewById(R.id.item);
		subname.setText(item.getText().toString());
		subid = mapSub.get(item.getText().toString());
		spinner.dismiss();
	}
	// 教师发布作业
	private void postHomework(String text) {
		showProgressDialog();
		new Api(PostHomework.this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.e("homework", "response=" + response);
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Checking has("flag") first sends a response without a flag to the data-error
					// branch instead of throwing.
					if (jsonObject.has("flag")
							&& jsonObject.getInt("flag") == 1) {

						// Only the first element of data is read, for its hmid.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						String id = jsonArray.getJSONObject(0).getString(
								"hmid");
						contentType = "";
						String fileType = "";
						Boolean isFinish = false;
						// pathlist and uploadedCount restart here on each successful post, so an
						// earlier failed attempt's counts do not carry over.
						pathlist.clear();
						uploadedCount = 0;
						if (imgUrls.size() > 0) {
							int j = 0;
							for (j = 0; j < imgUrls.size(); j++) {
								pathlist.add(imgUrls.get(j).substring(7,
										imgUrls.get(j).length()));
							}
						}
						// The recording is appended after the images, so the uploads go out images
						// first, audio last.
						if (!TextUtils.isEmpty(mRecordPath)) {
							pathlist.add(mRecordPath);
						}
						if (pathlist.size() > 0) {
							for (int i = 0; i < pathlist.size(); i++) {
								// The type is the text after the last dot, in any case, so
								// "photo.JPG" is a jpg. The unsupported branch returns mid-loop,
								// after the files before it in pathlist have already been handed
								// to uploadFiles; it ends the send so the user can send again.
								String str = pathlist.get(i).substring(
										pathlist.get(i).lastIndexOf(".") + 1).toLowerCase();
								if (str.equals("png")) {
									contentType = "2";
									fileType = "4";
								} else if (str.equals("jpg")) {
									contentType = "2";
									fileType = "5";
								} else if (str.equals("jpeg")) {
									contentType = "2";
									fileType = "6";
								} else if (str.equals("amr")) {
									fileType = "7";
									contentType = "3";
								} else {
									BaseUtils.showToaskShort(getApplicationContext(), "文件格式不支持！");
									dismissProgressDialog();
									sendTaps = 0;
									return;
								}
								// Each path starts its own upload right away, and uploads do not
								// wait for one another. The field contentType was set just above
								// because uploadFiles reads it rather than taking it as an
								// argument.
								uploadFiles(pathlist.get(i), fileType, id, app.getFintschoolid(), classid, "1", isFinish);
							}
						} else {
							// Nothing to upload, so the text post alone completes the send.
							dismissProgressDialog();
							BaseUtils.showToaskShort(PostHomework.this, "作业上传成功");
							Intent i = new Intent(PostHomework.this,HomeWorkHistory.class);
							startActivity(i);
							finish();
						}
					} else {
						dismissProgressDialog();
						sendTaps = 0;
						BaseUtils.showToaskShort(PostHomework.this, "数据错误！" + response);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgressDialog();
					sendTaps = 0;
				}
			}

			@Override
			public void onFailure(String message) {
				Log.e("homework", "message=" + message);
				dismissProgressDialog();
				sendTaps = 0;
				BaseUtils.showToaskShort(PostHomework.this, "网络错误！");
			}
		}).postHomeworkContent(app.getPk_t_ac_account(), classid, Integer
				.parseInt(this.subid), subname.getText().toString(), text, 1, 0);

	}

	/*
	 * 查询所教科目
	 */
	public void initSubs(View v) {
		listSub.clear();
		for (int i = 0; i < this.app.getClassList().size(); i++) {
			// Compares against the chosen class's full name, which the label may show cut
			// short. mapSub is not cleared here, so ids from earlier lookups stay in it.
			if ((app.getClassList().get(i)).getClassname().equals(
					clas)) {
				mapSub.put((app.getClassList().get(i)).getSubname(), app
						.getClassList().get(i).getFintsubid());
				Map<String, String> map = new HashMap<String, String>();
				map.put("item", (app.getClassList().get(i)).getSubname());
				listSub.add(map);
			}
		}
		adapterSub = new SimpleAdapter(this, listSub, R.layout.spinner_item,
				new String[] { "item" }, new int[] { R.id.item });
		showSpinner(v, adapterSub);
	}

	/**
	 * Shows the progress dialog once per file and sends the file with the hmid, class, business
	 * type, contentType, fileType and a length. The length is the recording's whole seconds for
	 * fileType 7 and "0" otherwise; mRecord_Time 12.6 gives "12".
	 */
	public void uploadFiles(String path, String fileType, String id,
			String schoolid, String classid, String bustype, boolean isFinish) {
		showProgressDialog();
		String filelength = "0";
		if (Integer.parseInt(fileType) == 7) {
			filelength = (int) mRecord_Time + "";
		} else {
			filelength = "0";
		}
		Log.i("aaa", "filelength = " + filelength);
		new Api(PostHomework.this, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// uploadedCount counts successful uploads of this send. The page closes only when it
				// equals pathlist.size(). A failure dismisses the dialog but leaves uploadedCount short, so
				// the page stays open for another send.
				uploadedCount = uploadedCount + 1;
				if (pathlist.size() == uploadedCount) {
					dismissProgressDialog();
					Intent i = new Intent(PostHomework.this, HomeWorkHistory.class);
					startActivity(i);
					finish();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				sendTaps = 0;
				BaseUtils.showToaskShort(PostHomework.this, "上传失败！请检查网络，稍后尝试！");
			}

		}).postHomeworkFile(id, app.getFintschoolid(), classid, bustype, path,
				contentType, fileType, filelength);
	}

	/**
	 * The class chooser's result code 1 is handled first, whatever the request code. RESULT_OK
	 * results then route by request code: 0 for a camera photo, 1 for the local chooser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择班级传回
		if (resultCode == 1) {
			clas = data.getStringExtra("classes");
			// Names of 20 or more characters are cut to their first 20 plus "......" on the label
			// only; clas keeps the full name for subject matching.
			if (clas.length() < 20) {
				classname.setText(data.getStringExtra("classes"));
			} else {
				classname.setText(clas.substring(0, 20) + "......");
			}
			this.classid = data.getStringExtra("classid");
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 0:
				// The camera wrote the full image to localCameraPath, so it is decoded from there
				// and its EXIF orientation is read.
				bit = BitmapFactory.decodeFile(localCameraPath);
				angle = getBitmapDegree(localCameraPath);// 获取图片的旋转角度；
				if (angle != 0) { // 图片带有旋转角度时需要纠正
					newbit = rotateBitmapByDegree(bit, angle);// 纠正图片的旋转角度
					// The rotated copy is saved as a new JPEG at quality 100 with a timestamp
					// name, and the grid points to the copy; the camera's original file stays
					// where it was.
					File filenew = new File(Environment
							.getExternalStorageDirectory()
							+ "/qingchun/camera/", String.valueOf(System
							.currentTimeMillis()) + ".jpg");
					try {
						FileOutputStream out = new FileOutputStream(filenew);
						newbit.compress(Bitmap.CompressFormat.JPEG, 100, out);
						imgUrls.add("file://" + filenew.getPath());
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// No rotation recorded, so the photo is used as the camera saved it.
					imgUrls.add("file://" + localCameraPath);
				}
				refrash();
				break;
		
			// 从相册选择的图片
			case 1:
				if (data != null) {
					// The chooser returns its picked paths under "addList", and they are added as
					// given.
					imgUrls.addAll(data.getStringArrayListExtra("addList"));
					refrash();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shrinks each side to a tenth and then rotates, so a 3000x4000 photo at 90 degrees becomes
	 * about 400x300. If memory runs out, the input bitmap comes back unchanged. Otherwise the
	 * input is recycled; the identity check skips that when createBitmap hands back the same
	 * bitmap.
	 */
	private Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		// 根据旋转角度，生成旋转矩阵
		Matrix matrix = new Matrix();
		matrix.postScale(0.1f, 0.1f); // 长和宽放大缩小的比例
		matrix.postRotate(degree);
		try {
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Any other tag value, including
	 * the flipped orientations, and any read failure give 0.
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Sets the grid height to the row count times a quarter of the screen width, with rows =
	 * ceil(count / 4). On a 1080-pixel-wide screen, 5 images give 2 rows of 270, so 540 px; no
	 * images give 0.
	 */
	public void refrash() {
		int height = this.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gv.getLayoutParams();

		params.height = (int) (Math.ceil(Double.valueOf(imgUrls.size()) / 4) * (height / 4));
		gv.setLayoutParams(params);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The camera writes straight to the file named in EXTRA_OUTPUT, and the result handler reads
	 * that path from localCameraPath rather than from the returned intent.
	 */
	public void selectImageFromCamera(View v) {
		if (imgUrls.size() >= 4) {
			myToast = Toast.makeText(this, "最多可上传四张图片!",
					Toast.LENGTH_LONG);
			myToast.show();
			// Cuts the long toast off after one second.
			delectToast(1000);
		} else {
			// 激活相机
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 创建路径
			File dir = new File(
					Environment.getExternalStorageDirectory()
							+ "/qingchun/camera/");
			// 判断路径是否存在
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 创建以系统当前时间为名称的文件，防止重复
			file = new File(dir, String.valueOf(System.currentTimeMillis())
					+ ".jpg");
			localCameraPath = file.getPath();
			Log.e("", "getPath:" + file.getPath());
			// 通过指定文件创建Uri对象
			Uri imageUri = Uri.fromFile(file);
			// 将拍照得到的图片所要保存的位置指向它
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(openCameraIntent, 0);
		}
	}

	// 吐丝显示时间控制器
	@SuppressLint("HandlerLeak")
	private void delectToast(final int longtime) {
		final Handler myhandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (myToast != null) {
						myToast.cancel();
						timer.cancel();
					}
					break;
				}
			}
		};
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				final Message msg = new Message();
				msg.what = 1;
				myhandler.sendMessage(msg);
			}
		}, longtime);
	}

	/**
	 * Passes the number of images already held as "count"; the picked paths return with request
	 * code 1.
	 */
	public void selectImageFromLocal(View v) {
		if (imgUrls.size() >= 4) {
			myToast = Toast.makeText(this, "最多可上传四张图片!",
					Toast.LENGTH_LONG);
			myToast.show();
			delectToast(1000);
		} else {
			Intent i = new Intent(this, PhotoFolderAndChooserActivity.class);
			Bundle b = new Bundle();
			b.putInt("count", imgUrls.size());
			i.putExtras(b);
			startActivityForResult(i, 1);
		}
	}

	/**
	 * Reads the activity's imgUrls list directly, so it reflects every add and remove once
	 * notified. getItem returns the position, not the path.
	 */
	private class GridAdapter extends BaseAdapter {
		private Context context;
		private List<String> imgs;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options;

		GridAdapter(Context c, List<String> imgs) {
			context = c;
			this.imgs = imgs;
			initImg(); // 初始化图片显示选项
		}

		/**
		 * One placeholder covers loading, empty and failed images. Loading waits one second and
		 * caches in memory and on disk, and EXIF rotation is not applied to thumbnails.
		 */
		public void initImg() {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.banner_loading_pic) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.banner_loading_pic) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.banner_loading_pic) // 设置图片加载/解码过程中错误时候显示的图片
					.resetViewBeforeLoading(false)
					.delayBeforeLoading(1000).cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(false)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer())
					.handler(new Handler())
					.build();
		}

		public int getCount() {
			return imgs.size();
		}

		public Object getItem(int item) {
			return item;
		}

		public long getItemId(int id) {
			return id;
		}

		// 创建一个View，用来显示每一项的具体内容
		public View getView(int position, View convertView, ViewGroup parent) {
			int height = PostHomework.this.getResources()
					.getDisplayMetrics().widthPixels;
			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(context);
				imageView.setLayoutParams(new GridView.LayoutParams(
						height * 4 / 23, height * 4 / 23));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (ImageView) convertView;
			}
			imageLoader.displayImage(imgs.get(position), imageView, options);
			return imageView;
		}
	}
	
	// 初始化控件
    private void findViewById(){
        mDisplayVoiceLayout = (LinearLayout) findViewById(R.id.voice_display_voice_layout); 
        rlRecord = (RelativeLayout) findViewById(R.id.record);
        txtSoundTime = (TextView) findViewById(R.id.sound_time);
        mDisplayVoicePlay = (ImageView) findViewById(R.id.voice_display_voice_play);
        mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
        mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);
        mRecord = (Button) findViewById(R.id.voice_record_btn);
        mRecordLayout = (RelativeLayout) findViewById(R.id.voice_record_layout);
        mRecordVolume = (ImageView) findViewById(R.id.voice_recording_volume);
        mRecordLight_1 = (ImageView) findViewById(R.id.voice_recordinglight_1);
        mRecordLight_2 = (ImageView) findViewById(R.id.voice_recordinglight_2);
        mRecordLight_3 = (ImageView) findViewById(R.id.voice_recordinglight_3);
        mRecordTime = (TextView) findViewById(R.id.voice_record_time);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.voice_record_progressbar);
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 退出的时候停止播放
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
        {
            mMediaPlayer.stop();
        }
    }
    
    /**
     * Elapsed playback in whole seconds, written by the playback thread and read by myHandler.
     */
    private int mPlayCurrentPosition;
    
    /**
     * Wires the hold-to-record button and the recorded-clip row, which a tap plays or stops and a
     * long press deletes.
     */
    private void setListener()
    {
        // 录音按钮监听
        mRecord.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Ignores repeat downs while a recording runs. The current path is saved
                        // before the new UUID path is made, so a too-short take can restore it.
                        if (mRecord_State != RECORD_ING)
                        {
                            mRecordLayout.setVisibility(View.VISIBLE);
                            mRecord.setText("松开  结束");
                            startRecordLightAnimation();
                            mRecord_State = RECORD_ING;
                            mLastRecordPath = mRecordPath;
                            mRecordPath = PATH + UUID.randomUUID().toString() + ".amr";
                            mRecordUtil = new RecordUtil(mRecordPath);
                            try
                            {
                                mRecordUtil.start();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            
                            // Polls every 200 ms, adding 0.2 s and sampling the amplitude for
                            // message 1, so five ticks make about one second. At MAX_TIME it posts
                            // message 0 on each pass until the handler moves the state off
                            // RECORD_ING.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mRecord_Time = 0;
                                    while (mRecord_State == RECORD_ING)
                                    {
                                        if (mRecord_Time >= MAX_TIME && MAX_TIME != 0)
                                        {
                                            mRecordHandler.sendEmptyMessage(0);// 0标识录音超时，自动停止
                                        } else
                                        {
                                            try
                                            {
                                                Thread.sleep(200);
                                                mRecord_Time += 0.2;
                                                if (mRecord_State == RECORD_ING)
                                                {
                                                    
                                                    mRecord_Volume = mRecordUtil.getAmplitude();
                                                    mRecordHandler.sendEmptyMessage(1);
                                                }
                                            } catch (InterruptedException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }).start();
                            
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    {
                        // Skipped when the timeout in mRecordHandler has already stopped the
                        // recording.
                        if (mRecord_State == RECORD_ING)
                        {
                            mRecord.setText("按下  说话");
                            stopRecordLightAnimation();
                            mRecord_State = RECORD_ED;
                            try
                            {
                                mRecordUtil.stop();
                                mRecord_Volume = 0;
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            // Recordings under one second are dropped. The path goes back to the
                            // earlier recording, if any, so sending keeps that one, and the state
                            // returns to RECORD_NO so the next press starts afresh.
                            if (mRecord_Time < 1.0)
                            {
                                mRecordPath = mLastRecordPath;
                                mRecordLayout.setVisibility(View.GONE);
                                Toast.makeText(PostHomework.this, "录音时间过短", Toast.LENGTH_SHORT).show();
                                mRecord_State = RECORD_NO;
                                if (mRecordPath == null || mRecordPath.equals(""))
                                {
                                    mRecord_Time = 0;
                                } else
                                {
                                    // An earlier recording is still kept, so its length comes back
                                    // from totalTime.
                                    mRecord_Time = totalTime;
                                }
                                mRecordTime.setText((int)mRecord_Time + "″");
                                mRecordProgressBar.setProgress(0);
                                ViewGroup.LayoutParams params = mRecordVolume.getLayoutParams();
                                params.height = 0;
                                mRecordVolume.setLayoutParams(params);
                                //这里是录音时间小于1.0时调用
                                break;
                            }
                            // A kept take hides the recording panel and shows the clip row, its
                            // length, and a progress bar whose maximum is that length in seconds.
                            mRecordLayout.setVisibility(View.GONE);
                            mDisplayVoiceLayout.setVisibility(View.GONE);
                            rlRecord.setVisibility(View.VISIBLE);
                            txtSoundTime.setText((int)mRecord_Time + "″");
                            
                            mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                            mDisplayVoiceProgressBar.setMax((int)mRecord_Time);
                            mDisplayVoiceProgressBar.setProgress(0);
                            mDisplayVoiceTime.setText((int)mRecord_Time + "″");
                            totalTime = (int)mRecord_Time;
                        }
                    }
                    break;
                    
                    default:
                    break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        // Deletes the clip from the post: hides the row and empties mRecordPath so no audio is
        // uploaded, and stops any playback.
        rlRecord.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v)
            {
                rlRecord.setVisibility(View.GONE);
                mRecordPath = "";
                if ( mMediaPlayer !=null )
                    mMediaPlayer.stop();
                return false;
            }
        });
        rlRecord.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view)
            {
            	
            	// Plays only when not already playing and a clip exists; otherwise the tap stops
            	// playback.
            	if (!mPlayState && !TextUtils.isEmpty(mRecordPath)){
            		Log.e("1", "1");
                    // A fresh player is built for each start, since stopping makes the old one
                    // unusable. prepare() runs synchronously before start, and a saved position is
                    // restored only after a stop.
                    mMediaPlayer = new MediaPlayer();
                    try {
                        mMediaPlayer.setDataSource(mRecordPath);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                        if (mPauseState) {
                            mMediaPlayer.seekTo(position);
                            mPauseState = false;
                        }
                        // Runs for as long as the player reports playing, setting the bar and
                        // posting 1022 so myHandler updates the time labels on the main thread.
                        new Thread(new Runnable() {

							@Override
							public void run() {
								mDisplayVoiceProgressBar.setMax((int)mRecord_Time);
								
                                mPlayCurrentPosition = 0;
								while (mMediaPlayer.isPlaying()) {
									mPlayCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000;
									mTime= mPlayCurrentPosition;
									mDisplayVoiceProgressBar.setProgress(progress+mMediaPlayer.getCurrentPosition()/1000);
									Message msg = new Message();
									msg.what = 1022;
                                    myHandler.sendMessage(msg); 
                                    // 更新进度条
                                }
							}

						}).start();
                        mPlayState = true;
                        mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_stop);
                        // On completion the bar, the play icon and the remaining-time label return
                        // to the full clip length.
                        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() { // 最后，添加一个监听器，当语音播放完后停止对音频文件的使用。
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                            	progress = 0;
                                mMediaPlayer.stop();
                                mPlayState = false;
                                mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                                mPlayCurrentPosition = 0;
                                mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
                                txtSoundTime.setText(totalTime + "″");
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            	}
            	else{
            		Log.e("2", "2");
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        // The position is saved before stop, so the next tap can seek back to it.
                        mPauseState = true;
                        mPlayState = false;
                        mMediaPlayer.stop();
                        mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                        position = mMediaPlayer.getCurrentPosition();
                        mPlayCurrentPosition = position / 1000;
                    }
            	}
            
            }
        });
    }
    private boolean mPauseState;
    private int position;
    
    /**
     * Turns the volume-bar steps into pixels: 4.5 dp per step and 65 dp at most. At density 2.0
     * that is 9 px per step, and the top band is 130 px.
     */
    private void init()
    {
        // 将4.5dp转换为px
        mMINVolume = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources().getDisplayMetrics()));
        mMAXVolume = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65.0f, getResources().getDisplayMetrics()));
    }

    /**
     * Messages 0 to 2 each light one lamp, but only while still recording, so one that arrives
     * after release does nothing. Message 3 turns off every lamp that was started.
     */
    Handler mRecordLightHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 0:
                if (mRecord_State == RECORD_ING)
                {
                    mRecordLight_1.setVisibility(View.VISIBLE);
                    mRecordLight_1_Animation = AnimationUtils.loadAnimation(PostHomework.this, R.anim.voice_anim);
                    mRecordLight_1.setAnimation(mRecordLight_1_Animation);
                    mRecordLight_1_Animation.startNow();
                }
                break;
            case 1:
                if (mRecord_State == RECORD_ING)
                {
                    mRecordLight_2.setVisibility(View.VISIBLE);
                    mRecordLight_2_Animation = AnimationUtils.loadAnimation(PostHomework.this, R.anim.voice_anim);
                    mRecordLight_2.setAnimation(mRecordLight_2_Animation);
                    mRecordLight_2_Animation.startNow();
                }
                break;
            case 2:
                if (mRecord_State == RECORD_ING)
                {
                    mRecordLight_3.setVisibility(View.VISIBLE);
                    mRecordLight_3_Animation = AnimationUtils.loadAnimation(PostHomework.this, R.anim.voice_anim);
                    mRecordLight_3.setAnimation(mRecordLight_3_Animation);
                    mRecordLight_3_Animation.startNow();
                }
                break;
            case 3:
                if (mRecordLight_1_Animation != null)
                {
                    mRecordLight_1.clearAnimation();
                    mRecordLight_1_Animation.cancel();
                    mRecordLight_1.setVisibility(View.GONE);
                }
                if (mRecordLight_2_Animation != null)
                {
                    mRecordLight_2.clearAnimation();
                    mRecordLight_2_Animation.cancel();
                    mRecordLight_2.setVisibility(View.GONE);
                }
                if (mRecordLight_3_Animation != null)
                {
                    mRecordLight_3.clearAnimation();
                    mRecordLight_3_Animation.cancel();
                    mRecordLight_3.setVisibility(View.GONE);
                }
                break;
            }
        }
    };

    /**
     * Lights the three lamps at 0, 1 and 2 seconds.
     */
    private void startRecordLightAnimation()
    {
        mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
        mRecordLightHandler.sendEmptyMessageDelayed(1, 1000);
        mRecordLightHandler.sendEmptyMessageDelayed(2, 2000);
    }

    private void stopRecordLightAnimation()
    {
        mRecordLightHandler.sendEmptyMessage(3);
    }
    
    /**
     * Message 0 is the timeout stop and mirrors the kept-take path of ACTION_UP. Message 1
     * refreshes the elapsed time, the progress bar and the volume-bar height.
     */
    Handler mRecordHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
            // 录音超时，自动停止
            case 0:
                if (mRecord_State == RECORD_ING)
                {
                    stopRecordLightAnimation();
                    mRecord_State = RECORD_ED;
                    try
                    {
                        mRecordUtil.stop();
                        mRecord_Volume = 0;
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    mRecordLayout.setVisibility(View.GONE);
                    rlRecord.setVisibility(View.VISIBLE);
                    mRecord.setText("按下  说话");
                    mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_play);
                    mDisplayVoiceProgressBar.setMax((int)mRecord_Time);
                    mDisplayVoiceProgressBar.setProgress(0);
                    mDisplayVoiceTime.setText((int)mRecord_Time + "″");
                    totalTime = (int)mRecord_Time;
                    txtSoundTime.setText((int)mRecord_Time + "″");
                }
                break;

            // 录音状态未改变，调整音量图
            case 1:
                mRecordProgressBar.setProgress((int)mRecord_Time);
                mRecordTime.setText((int)mRecord_Time + "″");
                ViewGroup.LayoutParams params = mRecordVolume.getLayoutParams();
                // Louder amplitude gives more steps of mMINVolume; 900 falls in the 800 to 1600
                // band and gives four steps, and anything above 28000 gives mMAXVolume.
                if (mRecord_Volume < 200)
                {
                    params.height = mMINVolume;
                } else if (mRecord_Volume > 200 && mRecord_Volume < 400)
                {
                    params.height = mMINVolume * 2;
                } else if (mRecord_Volume > 400 && mRecord_Volume < 800)
                {
                    params.height = mMINVolume * 3;
                } else if (mRecord_Volume > 800 && mRecord_Volume < 1600)
                {
                    params.height = mMINVolume * 4;
                } else if (mRecord_Volume > 1600 && mRecord_Volume < 3200)
                {
                    params.height = mMINVolume * 5;
                } else if (mRecord_Volume > 3200 && mRecord_Volume < 5000)
                {
                    params.height = mMINVolume * 6;
                } else if (mRecord_Volume > 5000 && mRecord_Volume < 7000)
                {
                    params.height = mMINVolume * 7;
                } else if (mRecord_Volume > 7000 && mRecord_Volume < 10000)
                {
                    params.height = mMINVolume * 8;
                } else if (mRecord_Volume > 10000 && mRecord_Volume < 14000)
                {
                    params.height = mMINVolume * 9;
                } else if (mRecord_Volume > 14000 && mRecord_Volume < 17000)
                {
                    params.height = mMINVolume * 10;
                } else if (mRecord_Volume > 17000 && mRecord_Volume < 20000)
                {
                    params.height = mMINVolume * 11;
                } else if (mRecord_Volume > 20000 && mRecord_Volume < 24000)
                {
                    params.height = mMINVolume * 12;
                } else if (mRecord_Volume > 24000 && mRecord_Volume < 28000)
                {
                    params.height = mMINVolume * 13;
                } else if (mRecord_Volume > 28000)
                {
                    params.height = mMAXVolume;
                }
                mRecordVolume.setLayoutParams(params);
                break;
            }
        }
    };
    /**
     * Reports this page's resume to the statistics service; onPause reports the matching pause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        StatService.onPause(this);
    }
}

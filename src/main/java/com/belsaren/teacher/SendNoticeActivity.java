/*
 * Collects a teacher's notice: target classes fetched from the server on first use, an audience
 * type, a push switch, the text, up to four picture paths and one voice clip. Sending goes in two
 * stages: sendNotice posts the text, then the returned notice id is used to start an upload for
 * every attachment, with each result counted down in uploadDone. The sending flag blocks a second
 * send until the last step reports back, and finishSend always shows a message and returns to the
 * notice history. Recording is a toggle on one button, and a non-null RecordUtil field marks a
 * recording in progress.
 */
package com.belsaren.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.king.simplephotochoose.activity.PhotoFolderAndChooserActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.ReviewNoticeActivity;
import com.belsaren.util.FileType;
import com.belsaren.util.RecordUtil;
import com.belsaren.widget.MySwitch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师发送通知：选班级（服务器 classchange 给出可选班级，可多选）、通知对象（全部/老师/家长）、
 * 是否推送、通知内容，可附图片（最多 4 张）和一段录音。先发 sendnotice，
 * 再用返回的通知 id 逐个上传附件（noticeupload）；完成后回到通知历史。
 */
public class SendNoticeActivity extends MyActivity implements OnClickListener {

	/**
	 * Recordings go under this folder on external storage, each named with a random UUID and an
	 * .amr extension.
	 */
	private static final String RECORD_PATH = Environment.getExternalStorageDirectory()
			+ "/qingchun/record/";
	/** 业务类型：通知 */
	private static final String BUSTYPE_NOTICE = "0";
	private static final int REQUEST_PICTURE = 1;
	private static final int MAX_PICTURES = 4;

	private UserSession app;
	private TextView classname;
	private EditText content;
	private RadioGroup rgType;
	private MySwitch pushSwitch;
	private TextView tvAttach;
	private Button btnRecord;
	private Button btnClear;

	/** 服务器给出的可选班级 */
	private List<String> classNames = new ArrayList<String>();
	private List<String> classIds = new ArrayList<String>();
	/**
	 * Parallel by index to classNames and classIds, and allocated each time a class list loads.
	 */
	private boolean[] checkedClasses;
	/** 已选班级 id，逗号分隔 */
	private String classids = "";

	/**
	 * Push starts on and follows the switch, and is sent as "1" or "0".
	 */
	private boolean isPush = true;
	private ArrayList<String> picturePaths = new ArrayList<String>();
	/**
	 * voicePath is set only after a recording stops cleanly and lasts at least a second;
	 * voiceSeconds is its length in whole seconds.
	 */
	private String voicePath;
	private int voiceSeconds;
	private RecordUtil recordUtil;
	/**
	 * recordingPath and recordStart describe the clip being recorded now, before it is accepted as
	 * voicePath.
	 */
	private String recordingPath;
	private long recordStart;

	/**
	 * pendingUploads counts down the attachment results and failedUploads counts the failures;
	 * both are reset before each upload batch.
	 */
	private boolean sending = false;
	private int pendingUploads;
	private int failedUploads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_send_notice);
		app = (UserSession) getApplication();

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToHistory();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("发送通知");
		Button rightButton = (Button) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("发送");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		classname = (TextView) findViewById(R.id.classname);
		content = (EditText) findViewById(R.id.content);
		rgType = (RadioGroup) findViewById(R.id.rg_type);
		pushSwitch = (MySwitch) findViewById(R.id.ispush);
		pushSwitch.setChecked(isPush);
		pushSwitch.setOnCheckedChangeListener(new MySwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MySwitch switchView, boolean isChecked) {
				isPush = isChecked;
			}
		});
		tvAttach = (TextView) findViewById(R.id.tv_attach);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnClear = (Button) findViewById(R.id.btn_clear);

		findViewById(R.id.select_class).setOnClickListener(this);
		findViewById(R.id.btn_picture).setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		showAttachments();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_class:
			// Classes are fetched only while the list is empty; later taps reopen the dialog with
			// the cached list and ticks.
			if (classNames.isEmpty()) {
				loadClasses();
			} else {
				showClassDialog();
			}
			break;
		case R.id.btn_picture:
			// For example, with four pictures already chosen the picker is not opened at all.
			if (picturePaths.size() >= MAX_PICTURES) {
				BaseUtils.showToaskShort(this, "最多可上传四张图片!");
			} else {
				Intent i = new Intent(this, PhotoFolderAndChooserActivity.class);
				Bundle b = new Bundle();
				// 选图页按 4 - count 算剩余张数
				b.putInt("count", picturePaths.size());
				i.putExtras(b);
				startActivityForResult(i, REQUEST_PICTURE);
			}
			break;
		case R.id.btn_record:
			// A live RecordUtil means a recording is in progress, so the same button stops it.
			if (recordUtil == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.btn_clear:
			picturePaths.clear();
			// Clearing deletes the voice file from disk, but picture paths are only forgotten and
			// their files stay.
			if (voicePath != null) {
				new File(voicePath).delete();
			}
			voicePath = null;
			showAttachments();
			break;
		default:
			break;
		}
	}

	/** 向服务器要老师可选的班级（notice/classchange），data 里每项 {classid, classname} */
	private void loadClasses() {
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(response);
					// Only flag 1 with a data array replaces the cached lists; any other reply
					// keeps them, and if they are still empty the no-classes message is shown.
					if (jObject.has("flag") && jObject.getInt("flag") == 1 && jObject.has("data")) {
						JSONArray data = jObject.getJSONArray("data");
						classNames.clear();
						classIds.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject item = data.getJSONObject(i);
							classIds.add(item.getString("classid"));
							classNames.add(item.getString("classname"));
						}
						// A new class list resets every tick to unchecked.
						checkedClasses = new boolean[classNames.size()];
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (classNames.isEmpty()) {
					BaseUtils.showToaskShort(SendNoticeActivity.this, "您暂时没有可通知的班级");
				} else {
					showClassDialog();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				BaseUtils.showToaskShort(SendNoticeActivity.this, "网络错误！");
			}
		}).getClasses(app.getPk_t_ac_account());
	}

	/** 多选班级对话框，确定后更新班级名和 classids */
	private void showClassDialog() {
		// The dialog edits a copy, so cancel leaves the previous selection untouched.
		final boolean[] checked = checkedClasses.clone();
		new AlertDialog.Builder(this)
				.setTitle("选择班级")
				.setMultiChoiceItems(classNames.toArray(new String[classNames.size()]), checked,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								checked[which] = isChecked;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkedClasses = checked;
						StringBuilder names = new StringBuilder();
						StringBuilder ids = new StringBuilder();
						for (int i = 0; i < checked.length; i++) {
							if (checked[i]) {
								// A separator goes before every entry after the first; for
								// example, ticking the first and third of ids 11, 12 and 13 gives
								// "11,13".
								if (ids.length() > 0) {
									names.append(",");
									ids.append(",");
								}
								names.append(classNames.get(i));
								ids.append(classIds.get(i));
							}
						}
						classids = ids.toString();
						// With nothing ticked, classids becomes empty and send refuses until a
						// class is chosen.
						classname.setText(names.length() > 0 ? names.toString() : "请选择班级");
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** 通知对象：0 全部，1 老师，2 家长 */
	private String getType() {
		int id = rgType.getCheckedRadioButtonId();
		// An unchecked group and the all button both map to "0".
		if (id == R.id.rb_teacher) {
			return "1";
		}
		if (id == R.id.rb_parent) {
			return "2";
		}
		return "0";
	}

	private void send() {
		// A recording that is still running is stopped first so it can become an attachment of
		// this send.
		if (recordUtil != null) {
			stopRecord();
		}
		String text = content.getText().toString().trim();
		// The checks run in order (a send already in flight, then classes, then text), so only the
		// first problem is shown.
		if (sending) {
			BaseUtils.showToaskShort(this, "正在发送，请稍后..");
		} else if (TextUtils.isEmpty(classids)) {
			BaseUtils.showToaskShort(this, "请选择班级！");
		} else if (TextUtils.isEmpty(text)) {
			BaseUtils.showToaskShort(this, "请输入通知内容！");
		} else {
			sending = true;
			showProgressDialog();
			new Api(this, new CallBack() {
				@Override
				public void onSuccess(String response) {
					Log.i("notice", "sendnotice response = " + response);
					try {
						JSONObject jObject = new JSONObject(response);
						if (jObject.has("flag") && jObject.getInt("flag") == 1) {
							// On success the progress dialog stays up and sending stays true;
							// finishSend clears both once the attachments are done.
							uploadAttachments(noticeIdOf(jObject));
							return;
						}
						String info = jObject.has("Info") ? jObject.getString("Info") : "";
						BaseUtils.showToaskShort(SendNoticeActivity.this, "发送失败！" + info);
					} catch (JSONException e) {
						BaseUtils.showToaskShort(SendNoticeActivity.this, "数据错误！");
					}
					// Reached on a flag other than 1 or on a JSON error, and re-enables send so
					// the user can retry.
					sending = false;
					dismissProgressDialog();
				}

				@Override
				public void onFailure(String message) {
					sending = false;
					dismissProgressDialog();
					BaseUtils.showToaskShort(SendNoticeActivity.this, "网络错误！");
				}
			}).sendNotice(app.getPk_t_ac_account(), app.getFintschoolid(), classids, text,
					getType(), isPush ? "1" : "0");
		}
	}

	/** 新通知的 id：data[0] 的 hmid（通知列表删除时用的也是它），没有时取 noticeid */
	private String noticeIdOf(JSONObject jObject) throws JSONException {
		if (!jObject.has("data")) {
			return "";
		}
		JSONArray data = jObject.getJSONArray("data");
		if (data.length() == 0) {
			return "";
		}
		JSONObject first = data.getJSONObject(0);
		// hmid is preferred; without it noticeid is used, and an empty string when neither is
		// present.
		return first.has("hmid") ? first.getString("hmid") : first.optString("noticeid", "");
	}

	/** 逐个上传附件，全部有结果后回到通知历史 */
	private void uploadAttachments(String noticeId) {
		// Copying the list fixes the batch before any upload starts; pictures go first and the
		// voice clip last.
		List<String> paths = new ArrayList<String>(picturePaths);
		if (voicePath != null) {
			paths.add(voicePath);
		}
		if (paths.isEmpty()) {
			finishSend("通知发送成功");
			return;
		}
		// Without an id the attachments cannot be linked, so the notice counts as sent with failed
		// attachments and nothing is uploaded.
		if (TextUtils.isEmpty(noticeId)) {
			finishSend("通知已发送，附件上传失败！");
			return;
		}
		// The counter is set to the full count before any request starts, so an early result
		// cannot bring it to zero too soon.
		pendingUploads = paths.size();
		failedUploads = 0;
		for (String path : paths) {
			uploadFile(noticeId, path);
		}
	}

	private void uploadFile(String noticeId, String path) {
		String type = FileType.getFileType(path);
		if (TextUtils.isEmpty(type)) {
			// When FileType gives nothing, the lowercased text after the last dot is used; for
			// example, "/a/B.JPG" gives "jpg".
			type = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
		}
		String fileType;
		String contentType;
		String len = "0";
		// Each supported type maps to a content kind code and a file type code for the server;
		// only the amr voice clip sends a length, in seconds.
		if (type.equals("png")) {
			contentType = "2";
			fileType = "4";
		} else if (type.equals("jpg")) {
			contentType = "2";
			fileType = "5";
		} else if (type.equals("jpeg")) {
			contentType = "2";
			fileType = "6";
		} else if (type.equals("amr")) {
			contentType = "3";
			fileType = "7";
			len = voiceSeconds + "";
		} else {
			// An unsupported file still counts as a finished, failed upload so the countdown can
			// reach zero.
			BaseUtils.showToaskShort(this, "文件格式不支持！");
			uploadDone(false);
			return;
		}
		new Api(this, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				uploadDone(true);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				uploadDone(false);
			}
		}).postNoticeFile(noticeId, app.getFintschoolid(), classids, BUSTYPE_NOTICE, path,
				fileType, contentType, len);
	}

	private void uploadDone(boolean ok) {
		if (!ok) {
			failedUploads++;
		}
		pendingUploads--;
		// The last result ends the send, and one or more failures select the partial-success
		// message.
		if (pendingUploads == 0) {
			finishSend(failedUploads > 0 ? "通知已发送，附件上传失败！请检查网络，稍后尝试！" : "通知发送成功");
		}
	}

	private void finishSend(String message) {
		sending = false;
		dismissProgressDialog();
		BaseUtils.showToaskShort(this, message);
		backToHistory();
	}

	/** 回到通知历史并关闭本页（历史页打开本页时已关闭自己） */
	private void backToHistory() {
		startActivity(new Intent(this, ReviewNoticeActivity.class));
		finish();
	}

	private void startRecord() {
		// The UUID name keeps each take distinct, so replacing or clearing one clip never deletes
		// another.
		recordingPath = RECORD_PATH + UUID.randomUUID().toString() + ".amr";
		recordUtil = new RecordUtil(recordingPath);
		try {
			recordUtil.start();
			// The start time is recorded only after start succeeds; on IOException the field is
			// reset so the button offers recording again.
			recordStart = System.currentTimeMillis();
			btnRecord.setText("停止录音");
		} catch (IOException e) {
			recordUtil = null;
			BaseUtils.showToaskShort(this, "录音启动失败！");
		}
	}

	private void stopRecord() {
		// The length is truncated to whole seconds; for example, 1900 ms gives 1, and 900 ms gives
		// 0, which is rejected.
		int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		boolean ok = true;
		try {
			recordUtil.stop();
		} catch (IOException e) {
			ok = false;
		}
		recordUtil = null;
		btnRecord.setText("录音");
		// A failed stop or a clip under one second is deleted and dropped, and any clip accepted
		// earlier is kept.
		if (!ok || seconds < 1) {
			new File(recordingPath).delete();
			BaseUtils.showToaskShort(this, "录音时间过短");
			return;
		}
		// 新录音替换旧的
		if (voicePath != null) {
			new File(voicePath).delete();
		}
		voicePath = recordingPath;
		voiceSeconds = seconds;
		showAttachments();
	}

	/** 附件说明，如 “图片 2 张  语音 5″” */
	private void showAttachments() {
		StringBuilder sb = new StringBuilder();
		if (!picturePaths.isEmpty()) {
			sb.append("图片 ").append(picturePaths.size()).append(" 张");
		}
		if (voicePath != null) {
			if (sb.length() > 0) {
				sb.append("  ");
			}
			sb.append("语音 ").append(voiceSeconds).append("″");
		}
		tvAttach.setText(sb.length() > 0 ? sb.toString() : "无附件");
		// The clear button is shown only while there is an attachment to clear.
		btnClear.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
			ArrayList<String> added = data.getStringArrayListExtra("addList");
			if (added != null) {
				for (String url : added) {
					// 选图页给的是 file:// 地址
					String path = url.startsWith("file://") ? url.substring(7) : url;
					// Duplicates are skipped and the cap ignores extra picks, so the list never
					// holds more than four.
					if (picturePaths.size() < MAX_PICTURES && !picturePaths.contains(path)) {
						picturePaths.add(path);
					}
				}
			}
			showAttachments();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (recordUtil != null) {
			try {
				// A recording still running when the page is destroyed is stopped, and stop errors
				// are ignored.
				recordUtil.stop();
			} catch (IOException e) {
			}
			recordUtil = null;
		}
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

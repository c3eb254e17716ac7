/*
 * Screen that either launches an already installed companion app or lets the user pick an app from
 * a server-supplied list and download its APK, then opens the system installer. onCreate calls
 * initView, which wires the buttons, starts the asynchronous getUrls request and checks whether
 * the target package is installed. getUrls fills listData, appIdMap and appUrlMap, all keyed by
 * the server's appname, and builds the adapter that select/showSpinner display. itemClick stores
 * the chosen name in watchName. The download button then reads watchAppInstalled and watchName to
 * choose between download and skipApk.
 */
package com.belsaren.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatchDownloadActivity extends Activity {
	private final static String TAG = WatchDownloadActivity.class
			.getSimpleName();
	private Button leftButton, rightButton;
	private TextView titleText;
	private TextView watchType, loading_message;
	private PopupWindow spinner;
	/**
	 * Maps each appname from the server list to its appid; a repeated appname overwrites the
	 * earlier entry.
	 */
	Map<String, String> appIdMap = new HashMap<String, String>();
	/**
	 * Maps appname to download URL; the download button looks up watchName here, so a name must
	 * come from the loaded list to have a URL.
	 */
	Map<String, String> appUrlMap = new HashMap<String, String>();
	private UserSession app;
	/**
	 * Stays null until the first getUrls response is parsed; showSpinner is handed whatever value
	 * it holds at click time.
	 */
	SimpleAdapter adapter;
	/**
	 * Decides what the download button does: false means download, true means launch via skipApk.
	 */
	boolean watchAppInstalled = false;
	/**
	 * Null until a list row is tapped; while null, the download button does nothing in the
	 * not-installed case.
	 */
	String watchName;
	List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	/**
	 * Path of the most recently requested download; onSuccess reads this field rather than the
	 * callback's file, so a later download call replaces it.
	 */
	private String savePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the call fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_download);
		app = UserSession.getInstance();
		initView();
	}

	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WatchDownloadActivity.this.finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("小警长");
		rightButton.setVisibility(View.GONE);

		watchType = (TextView) findViewById(R.id.watchType);
		loading_message = (TextView) findViewById(R.id.loading_message);
		// Asynchronous, so the list, maps and adapter may still be empty when the button handler
		// below runs.
		getUrls();
		final Button watch_download = (Button) findViewById(R.id.watch_download);
		watch_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("", watchAppInstalled + "||" + watchName);
				if (watchAppInstalled == false) {
					if (watchName != null) {
						String url = appUrlMap.get(watchName);
						// The file name is everything after the last slash, e.g. "a/b/app.apk"
						// gives "app.apk"; a URL without a slash yields the whole string because
						// lastIndexOf returns -1.
						String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
						Log.i("", url + "||" + fileName);
						download(appUrlMap.get(watchName),fileName);
					}
				} else {
					skipApk();
				}

			}
		});
		// Installation is checked once, at creation; when installed, the type selector and
		// progress text are hidden because no download is needed.
		if (isAvilible(this, "com.lt.smallpolice")) {
			watchAppInstalled = true;
			watch_download.setText("启动小警长");
			findViewById(R.id.select_type).setVisibility(View.GONE);
			loading_message.setVisibility(View.GONE);
		} else {
			watchAppInstalled = false;
			watch_download.setText("下载小警长");
		}
	}

	/**
	 * 处理点击事件
	 * 
	 * @param v
	 */
	public void select(View v) {
		switch (v.getId()) {
		case R.id.select_type:
			// 点击显示选项
			if (spinner != null && spinner.isShowing()) {
				spinner.dismiss();
			} else {
				showSpinner(v, adapter);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 显示Spinner内容
	 */
	public void showSpinner(View v, SimpleAdapter adapter) {
		// Each call builds a fresh PopupWindow; the old reference is dropped, so only the newest
		// one can be dismissed through this field.
		spinner = null;
		View spinnerView = getLayoutInflater().inflate(
				R.layout.spinner_content, null, false);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		spinner = new PopupWindow(spinnerView,
				android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		spinner.setAnimationStyle(R.style.AnimationFade);
		ListView spinnerlist = (ListView) spinnerView
				.findViewById(R.id.spinnerlist);
		spinnerlist.setAdapter(adapter);
		// Drops the list just below the spinnershow view, offset one pixel down.
		spinner.showAsDropDown(findViewById(R.id.spinnershow), 0, 1);
	}

	public void getUrls() {
		String url = "http://203.0.113.10:2518/commond/update.ashx?action=appdownload"
				+ "&account=" + app.getPk_t_ac_account();
		Log.i("", "getUrls : " + url);
		HttpUtil.getInstance().get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// 每项含 appname、appid、appurl
				try {
					// Clearing before refilling keeps a repeated response from duplicating rows;
					// the two maps are not cleared, so names from an earlier response stay as
					// keys.
					listData.clear();
					JSONArray dataArray = response.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject item = dataArray.getJSONObject(i);
						HashMap<String, String> itemMap = new HashMap<String, String>();
						itemMap.put("appname", item.getString("appname"));
						appIdMap.put(item.getString("appname"),
								item.getString("appid"));
						appUrlMap.put(item.getString("appname"),
								item.getString("appurl"));
						listData.add(itemMap);
					}
					// The adapter is built only after the whole array parses; a JSONException
					// midway leaves listData partly filled and the adapter unchanged.
					adapter = new SimpleAdapter(WatchDownloadActivity.this,
							listData, R.layout.spinner_item,
							new String[] { "appname" }, new int[] { R.id.item });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void itemClick(View v) {
		// Reads the tapped row's label and trims it so it matches the appname keys in appUrlMap.
		watchName = ((TextView) v.findViewById(R.id.item)).getText().toString()
				.trim();
		watchType.setText(watchName);
		if (spinner != null && spinner.isShowing()) {
			spinner.dismiss();
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @param fileName
	 */
	public void download(final String url,final String fileName) {
		// Files go to the Download folder of external storage; mkdir creates only that last
		// directory level.
		String path = Environment.getExternalStorageDirectory() + "/Download";
		final File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}

		savePath = path + "/" + fileName;
		HttpUtil.getInstance().get(url,
				new FileAsyncHttpResponseHandler(new File(dir, fileName)) {
					@Override
					public void onStart() {
						Log.i(TAG, "----下载开始:url" + url);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						Log.i(TAG, "----下载成功");
						// Skips UI updates when the callback arrives after the activity has begun
						// finishing.
						if (!isFinishing()) {
							loading_message.setText("下载完成");
							toInstallApp(savePath);
							// Marked installed as soon as the installer is opened; skipApk
							// re-checks the package, so pressing the button before installation
							// completes does nothing.
							watchAppInstalled = true;
							Button btn = (Button) findViewById(R.id.watch_download);
							btn.setText("启动小警长");
							findViewById(R.id.select_type).setVisibility(
									View.GONE);
							loading_message.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						Log.i(TAG, "----下载失败");
						if (!isFinishing()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									WatchDownloadActivity.this);
							builder.setTitle("提示");
							builder.setMessage("下载失败，是否重新下载？");

							builder.setPositiveButton("下载",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Retry restarts the whole request with the same URL
											// and file name.
											download(url,fileName);
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.show();
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						double doubleTotal = totalSize;
						double doubleCurrent = bytesWritten;
						// Example: 999 of 1000 bytes gives 0.999, which formats to "1" and shows
						// 100% before the download completes; 1000 of 3000 gives 0.333 → "0.33" →
						// 33%. US symbols keep a '.' decimal separator that parseDouble can read.
						double ratio = doubleCurrent / doubleTotal;
						DecimalFormat formater = new DecimalFormat("#0.##", DecimalFormatSymbols.getInstance(Locale.US));
						ratio = Double.parseDouble(formater.format(ratio));
						int loaded = (int) (ratio * 100);
						loading_message.setText("下载中" + loaded + "%");
						Log.i(TAG, "----正在下载：" + loaded + "%");
					}

				});
	}

	/**
	 * 安装指定目录的APP应用程序
	 */
	private void toInstallApp(String path) {
		Intent intent = getApkFileIntent(path);
		startActivity(intent);
	}

	/**
	 * 通过apk文件获取Intent
	 */
	private Intent getApkFileIntent(String path) {
		Intent intent = new Intent();
		// NEW_TASK lets the installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。
		Uri uri = Uri.fromFile(new File(path));
		// The APK MIME type is what makes the package installer handle this view intent.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * 判断app是否已安装
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	private boolean isAvilible(Context context, String pkgName) {
		// Collects every installed package name and searches that list; a null package list gives
		// false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(pkgName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	/**
	 * 调转至第三方应用
	 */
	public void skipApk() {
		// Launches only when the package is present, starting a fixed activity class inside it;
		// otherwise nothing happens.
		if (isAvilible(this, "com.lt.smallpolice")) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName("com.lt.smallpolice",
					"com.example.secondbracelet.activity.WelcomeActivity");
			intent.setComponent(cn);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The statistics SDK expects onResume and onPause calls in pairs for page tracking.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}

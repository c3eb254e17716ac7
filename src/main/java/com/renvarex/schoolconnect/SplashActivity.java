/*
 * Runs the startup screen: it asks the server whether a newer app version exists, then either
 * moves on to the login screen or offers to download and install an APK. onCreate builds a
 * horizontal progress dialog and calls initData. initData reads the installed version and passes
 * it to getVersion, whose Api callback picks one of three paths from the response: no update
 * (login), optional update (download or skip), or mandatory update (download or quit). Downloads
 * started from those dialogs go through Api.downLoadAPK, report progress into m_pDialog, and on
 * success launch the package installer and end the process. A second route, through handler
 * message 1 and download(), fetches a named file with HttpUtil into a Download folder, shows
 * progress in the inline loadLayout, and installs it through toInstallApp.
 */
package com.renvarex.schoolconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.client.FileCallBack;
import com.renvarex.schoolconnect.utils.DeviceInfoUtil;
import com.belsaren.android.R;
import com.belsaren.util.HttpUtil;

import java.io.File;
import java.text.DecimalFormat;

import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private ProgressBar loading_progressbar;
    private TextView loading_message;
    private LinearLayout loadLayout;
    private ProgressDialog m_pDialog;
    /**
     * Handle returned by downLoadAPK for the running Api download, kept so the progress dialog's
     * cancel button can stop it; it stays null until the first such download starts.
     */
    private HttpHandler<File> httpHandler;
    /**
     * Target path of the Api download, set just before it starts and read again in its success
     * callback to build the install intent.
     */
    private String filePath;
    /**
     * Full path of the file being fetched by download(); the success callback passes it to
     * toInstallApp.
     */
    private String savePath;
    private String requestUrl;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity. Message 1 must carry a JSONObject in obj; any other what value goes straight to
     * login.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The cast fails with ClassCastException if obj is not a JSONObject. optString
                    // returns an empty string for a missing "filename" or "url", so those reach
                    // download() unchanged.
                    final JSONObject data = (JSONObject) msg.obj;
                    final String fileName = data.optString("filename");
                    final String url = data.optString("url");

                    System.out.println("filename=" + fileName);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("有新版本，是否需要更新");
                    builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Makes the inline layout visible so the percentage text written by
                            // onProgress can be seen.
                            loadLayout.setVisibility(View.VISIBLE);
                            loading_message.setText("开始下载");

                            download(url, fileName);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goHome();
                        }
                    });
                    builder.show();
                    break;

                default:
                    goHome();
                    super.handleMessage(msg);
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loading_progressbar = (ProgressBar) findViewById(R.id.loading_progressbar);
        loading_message = (TextView) findViewById(R.id.loading_message);
        loadLayout = (LinearLayout) findViewById(R.id.loadLayout);

        // Built once and shared by both update dialogs. It is not cancelable, so its own cancel
        // button is the only way to close it by hand.
        m_pDialog = new ProgressDialog(SplashActivity.this);
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        m_pDialog.setTitle("下载进度");
        m_pDialog.setProgress(0);
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(false);
        m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (httpHandler != null) {
                    // Aborts the running Api download before the check starts again.
                    httpHandler.cancel(true);
                }
                // Re-runs the whole version check rather than going to login, so the user sees
                // whatever prompt the server's next answer selects.
                initData();
            }
        });

        // Runs last in onCreate because the version-check callbacks use the views and m_pDialog
        // set up above.
        initData();
    }

    private void initData() {
        String version = DeviceInfoUtil.getAppVersion(this);
        // The installed version string is what the server compares against.
        getVersion(version);
    }

    private void getVersion(String version) {
        new Api(this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("test", "response = " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // The response must contain flag equal to 1 for an update to be offered; any
                    // other flag goes to login. Example: {"flag":0} goes to goHome, while
                    // {"flag":1,"data":[{"fnvrneed":0,...}]} opens the optional-update dialog. A
                    // missing data array or fnvrneed field throws JSONException and also ends in
                    // goHome.
                    if (json.has("flag") && json.getInt("flag") == 1) {
                        final JSONObject jsonObject = json.getJSONArray("data").getJSONObject(0);
                        // fnvrneed 0 selects the optional dialog, whose cancel leads to login. Any
                        // other value selects the mandatory dialog, whose negative button quits
                        // the app.
                        int fnvrneed = jsonObject.getInt("fnvrneed");
                        Log.i("test", "fnvrneed = " + fnvrneed);
                        if (fnvrneed == 0) {
                            new AlertDialog.Builder(SplashActivity.this).setTitle("软件更新")
                                    .setMessage("检测到新版本，点击下载").setPositiveButton("下载新版本",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        // If fnvrversionurl is missing, getString throws and
                                                        // only the toast in the catch runs. The button click
                                                        // has already dismissed the dialog, so the screen
                                                        // stays on the splash.
                                                        String downloadUrl = jsonObject.getString("fnvrversionurl");
                                                        File file = new File(getUploadMediaPath());
                                                        if (!file.exists()) {
                                                            file.mkdirs();
                                                        }
                                                        // The file name is fixed, so both update dialogs
                                                        // write to the same path inside the folder from
                                                        // getUploadMediaPath.
                                                        filePath = file.getAbsolutePath() + "/CamLetter.apk"; //保存的地址的路径
                                                        m_pDialog.show();
                                                        // The handle returned by downLoadAPK is stored so
                                                        // the progress dialog's cancel button can abort this
                                                        // transfer.
                                                        httpHandler = new Api(SplashActivity.this, new FileCallBack() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                if (m_pDialog.isShowing()) {
                                                                    m_pDialog.dismiss();
                                                                }
                                                                // Opens the file through a file Uri with the APK
                                                                // MIME type, then finishes and ends the process. The
                                                                // old version therefore does not keep running behind
                                                                // the installer.
                                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                                                                startActivity(intent);
                                                                finish();
                                                                System.exit(0);
                                                            }

                                                            @Override
                                                            public void onLoading(long total, long current) {
                                                                // The float division keeps the fraction before
                                                                // scaling; for example, 2,500,000 of 10,000,000
                                                                // bytes gives 0.25 × 100 = 25. With total 0 the
                                                                // result is NaN, which casts to 0, or Infinity,
                                                                // which casts to Integer.MAX_VALUE.
                                                                int progress = (int) ((float) current / total * 100);
                                                                m_pDialog.setProgress(progress);
                                                            }

                                                            @Override
                                                            public void onFailure(String message) {
                                                                Toast.makeText(SplashActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                                                                if (m_pDialog.isShowing()) {
                                                                    m_pDialog.dismiss();
                                                                }
                                                                // A failed optional download does not block startup;
                                                                // the user continues to login.
                                                                goHome();
                                                            }
                                                        }).downLoadAPK(downloadUrl, filePath);
                                                    } catch (JSONException e1) {
                                                        Toast.makeText(SplashActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                    ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Skipping an optional update goes straight to login.
                                            goHome();
                                        }
                                    })
                                    .setCancelable(false).show();
                        } else {
                            // This dialog runs the same download flow as the optional branch, but
                            // a failed download re-runs the check and the only other button exits.
                            new AlertDialog.Builder(SplashActivity.this).setTitle("软件更新")
                                    .setMessage("检测到重要版本更新，请先下载更新！").setPositiveButton("下载新版本",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        String downloadUrl = jsonObject.getString("fnvrversionurl");
                                                        File file = new File(getUploadMediaPath());
                                                        if (!file.exists()) {
                                                            file.mkdirs();
                                                        }
                                                        filePath = file.getAbsolutePath() + "/CamLetter.apk"; //保存的地址的路径
                                                        m_pDialog.show();
                                                        httpHandler = new Api(SplashActivity.this, new FileCallBack() {
                                                            @Override
                                                            public void onSuccess(String response) {
                                                                if (m_pDialog.isShowing()) {
                                                                    m_pDialog.dismiss();
                                                                }
                                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                                                                startActivity(intent);
                                                                finish();
                                                                System.exit(0);
                                                            }

                                                            @Override
                                                            public void onLoading(long total, long current) {
                                                                int progress = (int) ((float) current / total * 100);
                                                                m_pDialog.setProgress(progress);
                                                            }

                                                            @Override
                                                            public void onFailure(String message) {
                                                                Toast.makeText(SplashActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                                                                if (m_pDialog.isShowing()) {
                                                                    m_pDialog.dismiss();
                                                                }
                                                                // Re-runs the version check instead of going to
                                                                // login. If the server still reports a mandatory
                                                                // update, the same prompt appears again.
                                                                initData();
                                                            }
                                                        }).downLoadAPK(downloadUrl, filePath);
                                                    } catch (JSONException e1) {
                                                        Toast.makeText(SplashActivity.this, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                    ).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // finish alone would close only this screen;
                                            // System.exit also ends the process so the app is not
                                            // left running.
                                            finish();
                                            System.exit(0);
                                        }
                                    })
                                    .setCancelable(false).show();
                        }
                    } else {
                        goHome();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or missing fields are treated like "no update" and lead to
                    // login.
                    goHome();
                }
            }

            @Override
            public void onFailure(String message) {
                Log.i("test", "message = " + message);
                // A failed check leads to login, so an unreachable server does not stop the app
                // from starting.
                goHome();
            }
        }).getVersion(version);
    }

    /**
     * Opens LoginActivity and finishes the splash screen, so Back from login does not return here.
     */
    private void goHome() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, " onBackPressed ");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, " close onDestroy ");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush and the Baidu stats service get paired resume and pause calls that follow this
        // activity's lifecycle.
        JPushInterface.onResume(getApplicationContext());
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
        StatService.onPause(this);
    }

    //download new apk
    public void download(final String url, final String fileName) {

        // getExternalFilesDir(null) gives the app-specific external folder and creates it. mkdir
        // therefore has to create only the one Download level under it.
        String path = getExternalFilesDir(null) + "/Download";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // savePath names the same file that is handed to the response handler below, so the
        // success callback installs exactly the file that was written.
        savePath = path + "/" + fileName;
        requestUrl = url;

        // FileAsyncHttpResponseHandler writes the response body into the given File and then calls
        // the callbacks below.
        HttpUtil.getInstance().get(url, new FileAsyncHttpResponseHandler(new File(dir, fileName)) {

                    @Override
                    public void onStart() {
                        Log.i(TAG, "----下载开始:" + "url" + url);

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        Log.i(TAG, "----下载成功");
                        // The callback can arrive after the activity has begun finishing. The
                        // check keeps it from updating views or opening the installer at that
                        // point.
                        if (!SplashActivity.this.isFinishing()) {
                            loading_message.setText("");
                            loading_progressbar.setVisibility(View.GONE);
                            toInstallApp(savePath);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        Log.i(TAG, "----下载失败");
                        if (!SplashActivity.this.isFinishing()) {
                            // Offers a retry, which calls download again with the same URL and
                            // file name, or a cancel that leads to login.
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("下载失败，是否重新下载？");
                            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    download(url, fileName);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    goHome();
                                }
                            });
                            builder.show();
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        // The ratio is rounded to two decimals by DecimalFormat and then scaled.
                        // For example, 1,234 of 5,000 bytes gives 0.2468, which formats to "0.25"
                        // and yields 25%.
                        double doubleTotal = totalSize;
                        double doubleCurrent = bytesWritten;
                        double dou = doubleCurrent / doubleTotal;
                        DecimalFormat formater = new DecimalFormat("#0.##");
                        double format = Double.parseDouble(formater.format(dou));
                        int loaded = (int) (format * 100);

                        // The text is visible because the download button made loadLayout visible
                        // before calling download.
                        loading_message.setText("下载中" + loaded + "%");
                        Log.i(TAG, "----正在下载：" + loaded + "%");
                    }

                }
        );

    }


    /**
     * Returns the xjz folder under the app's external files folder and creates it if needed.
     * java.io.File drops the trailing slash, which is why callers append "/CamLetter.apk".
     */
    public String getUploadMediaPath() {
        File f = new File(getExternalFilesDir(null) + "/xjz/");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * Starts the installer for the downloaded file and closes the splash screen. Unlike the Api
     * path, it does not end the process.
     */
    private void toInstallApp(String path) {
        Intent intents = getApkFileIntent(path);
        startActivity(intents);
        finish();
    }

    private Intent getApkFileIntent(String path) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task. The file Uri and APK MIME
        // type route the intent to the package installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

}

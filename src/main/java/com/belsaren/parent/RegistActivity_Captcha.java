/*
 * Collects the registration captcha for an account whose details arrive in the launching intent,
 * checks it with the server, and on success hands the account, password, phone and trimmed captcha
 * to RegistActivity_BindStu. From onStart, a content observer watches the SMS provider. On each
 * change it scans the inbox for one fixed sender, extracts a code and posts it as message 3 to the
 * handler, which fills the captcha field on the UI thread. The submit button reads that same
 * field, so a filled-in code is sent exactly like a typed one.
 */
package com.belsaren.parent;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.client.SMSReceiver;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity_Captcha extends MyActivity {

    private ImageButton back_button, submit_button;
    private EditText captcha_edit;
    /**
     * Copied from the launching intent's extras in onCreate and forwarded unchanged to the next
     * screen; any extra that is absent stays null.
     */
    private String account, password, phone;//账号、密码和手机号码

    private SMSReceiver smsReceiver;

    /**
     * Set in onStart and read again in onPause, so that the same observer instance registered
     * there is the one unregistered.
     */
    private ContentResolver resolver;//ContentResolver的实例
    private myObserver observer;//myObserver的实例

    /**
     * Built on the thread that creates the activity, so handleMessage runs there and may touch
     * views; any what value other than 3 is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Message 3 comes from myObserver, and its text goes into captcha_edit, which is
                    // the field the captcha is typed into and checked from.
                    captcha_edit.setText(msg.obj + "");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_captcha);
        Log.e("test","1111111111111111111111111");
        Bundle bundle = getIntent().getExtras();
        // Each extra is taken only when the bundle exists and holds a non-null string for that
        // key, so a missing key leaves the field null instead of throwing.
        if (bundle != null && bundle.getString("account") != null) {
            account = bundle.getString("account");
        }
        if (bundle != null && bundle.getString("password") != null) {
            password = bundle.getString("password");
        }
        if (bundle != null && bundle.getString("phone") != null) {
            phone = bundle.getString("phone");
        }

        captcha_edit = (EditText) findViewById(R.id.phone_edit);
        back_button = (ImageButton) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit_button = (ImageButton) findViewById(R.id.submit_button);
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast and sends no request.
                if (captcha_edit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(RegistActivity_Captcha.this, R.string.no_captcha, Toast.LENGTH_SHORT).show();
                } else {
                    // Both onSuccess and onFailure dismiss this dialog, so each request that opens
                    // it also closes it.
                    showProgressDialog();
                    new Api(RegistActivity_Captcha.this, new CallBack() {
                        @Override
                        public void onSuccess(String response) {
                            dismissProgressDialog();
                            Log.e("test", "response = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a flag equal to 1 advances. Any other flag, or no flag at
                                // all, shows the server's Info text if there is one, else the
                                // generic error string. A body that is not valid JSON, or whose
                                // flag is not an int, falls into the catch.
                                if (jsonObject.has("flag") && jsonObject.getInt("flag") == 1) {
                                    Intent intent = new Intent(RegistActivity_Captcha.this, RegistActivity_BindStu.class);
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("account", account);
                                    bundle1.putString("password", password);
                                    bundle1.putString("phone", phone);
                                    // The field is read again when the response arrives, so an
                                    // edit made while the request was pending is what gets
                                    // forwarded.
                                    bundle1.putString("captcha", captcha_edit.getText().toString().trim());
                                    intent.putExtras(bundle1);
                                    startActivity(intent);
                                } else {
                                    if (jsonObject.has("Info")) {
                                        Toast.makeText(RegistActivity_Captcha.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(RegistActivity_Captcha.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Toast.makeText(RegistActivity_Captcha.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            dismissProgressDialog();
                            Log.e("test", "message = " + message);
                            Toast.makeText(RegistActivity_Captcha.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
                        }
                    }).checkCaptcha(account, captcha_edit.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        Log.e("test","222222222222222222222222222222");
        super.onStart();

        resolver = getContentResolver();
        //对应SMS数据库的所有内容，只要短信的内容有改变就会进入到myObserver所在的线程
        observer = new myObserver(new Handler());
        // Passing true also delivers changes under any child of the sms URI. The new Handler binds
        // to the thread running onStart, so onChange is dispatched there.
        resolver.registerContentObserver(Uri.parse("content://sms/"), true, observer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //注销掉监听短信的内容观察者
        resolver.unregisterContentObserver(observer);

        // Pairs with StatService.onResume below, so the statistics service sees this screen's
        // visible periods.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    /**
     * An inner class, so it can reach the activity's handler and content resolver directly.
     */
    class myObserver extends ContentObserver {
        public myObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.e("test", "短信内容改变了哈。。。。。");
            Uri inboxUri = Uri.parse("content://sms/inbox");
            //查询到收件箱中的所有短信
            Cursor cursor = getContentResolver().query(inboxUri,
                    new String[]{"address", "date", "body"}, null, null, null);
            // A null or empty result skips the scan, and the field is left untouched.
            if (cursor != null && cursor.getCount() > 0) {
                // Rows are walked in the provider's default order. The first row from the matching
                // sender ends the loop whether or not it held a usable code, so later messages
                // from that sender are never looked at.
                while (cursor.moveToNext()) {
                    //发件人
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    //时间
                    cursor.getLong(cursor.getColumnIndex("date"));
                    //内容
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    Log.e("test", "号码：" + address);

                    if ("10690278073812".equals(address)) {
                        // The code is the six characters after a full-width colon. For example, a
                        // body ending in "：123456" gives "123456"; a body without them carries no
                        // code and leaves the field as it is.
                        String[] parts = body.split("：");
                        // Only the text between the first and second colon is checked, so with a
                        // body like "a：12345：6" the check fails on the five-character "12345", and
                        // anything after six characters is dropped.
                        if (parts.length < 2 || parts[1].length() < 6) {
                            break;
                        }
                        String captchaStr = parts[1].substring(0,6);
                        Message message = new Message();
                        message.what = 3;
                        message.obj = captchaStr;
                        handler.sendMessage(message);

                        break;
                    }
                }
            }
        }
    }

}

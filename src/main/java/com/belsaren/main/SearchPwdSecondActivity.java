/*
 * Runs the second step of an SMS password reset. It shows the phone number from the first step and
 * watches the SMS provider so it can fill in the verification code automatically. It checks the
 * new password fields and sends the account, new password and code to the server. On success it
 * saves the account and new password through SharePreferenceHelper and returns to LoginActivity.
 * The observer is registered in onStart and unregistered in onPause. A code found in the inbox
 * reaches the code field through a handler message with what set to 3.
 */
package com.belsaren.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.client.SMSReceiver;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.renvarex.schoolconnect.utils.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPwdSecondActivity extends MyActivity {

	private ImageView back_button;
	private TextView titleText;
	private Button rightButton;
	// 获取短信验证码
	private SMSReceiver smsReceiver;
	/**
	 * Looked up in onCreate before anything else because both the handler and repwd use it.
	 */
	private EditText resetID;
	/**
	 * Set in onStart. onPause uses it to unregister the observer, which relies on onStart having
	 * run first, as the activity lifecycle ensures.
	 */
	private ContentResolver resolver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_pwd_second);
		resetID = (EditText) findViewById(R.id.resetID);
		
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		resolver = getContentResolver();
		mo = new myObserver(new Handler());
		// notifyForDescendants is true, so a change under any SMS sub-URI, including the inbox,
		// triggers onChange. Each onStart builds and registers a new observer.
		resolver.registerContentObserver(Uri.parse("content://sms/"), true, mo);
		
	}
	private void initView() {
		rightButton = (Button) findViewById(R.id.rightButton);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("短信验证");
		
		rightButton.setVisibility(View.GONE);
		
		
		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.telnum);
		
		
		// The intent must carry extras. If it has none, getExtras returns null and this line
		// throws.
		String telnum = getIntent().getExtras().getString("telnum");
	
		
		tv.setText("+86 " + telnum);
	}
	
	/**
	 * The checks run in order, and the first one that fails shows a single toast and stops. The
	 * two passwords are compared untrimmed, but the length check trims. For example, "12345 "
	 * typed in both fields passes the match check and then fails the length check with 5
	 * characters.
	 */
	public void repwd(View v) {
		EditText newpwd = (EditText) findViewById(R.id.newpwd);//新密码
		EditText repwd = (EditText) findViewById(R.id.repwd);//重复密码
		if(TextUtils.isEmpty(resetID.getText())) {
			BaseUtils.showToaskShort(this,"请输入验证码！");
		}else if(TextUtils.isEmpty(newpwd.getText())) {
			BaseUtils.showToaskShort(this,"请输入新密码！");
		} else if(TextUtils.isEmpty(repwd.getText())) {
			BaseUtils.showToaskShort(this,"请确认新密码！");
		} else if(!newpwd.getText().toString().equals(repwd.getText().toString())) {
			BaseUtils.showToaskShort(this,"确认密码和新密码不一致！");
			// Only the repeat field is cleared when the two entries differ. The new password stays
			// as typed.
			repwd.setText("");
		} else if(newpwd.getText().toString().trim().length() < 6) {
			BaseUtils.showToaskShort(this, R.string.check_user_pw);
		}else{
			
			showProgressDialog();
			// The request sends the account from the intent extras, the trimmed new password and
			// the trimmed code.
			new Api(this, new CallBack() {
				
				@Override
				public void onSuccess(String response) {
					Log.i("test", "response = " + response);
					dismissProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.has("flag") && jsonObject.getInt("flag") == 1) {
							BaseUtils.showToaskShort(SearchPwdSecondActivity.this, "修改成功！");
							// Saves the account name and the trimmed new password through the
							// preferences helper before switching screens.
							SharePreferenceHelper.getInstance(SearchPwdSecondActivity.this).setFnvrLoginname(getIntent().getExtras().getString("account"));
							SharePreferenceHelper.getInstance(SearchPwdSecondActivity.this).setUserPass(newpwd.getText().toString().trim());
							Intent intent = new Intent(SearchPwdSecondActivity.this,LoginActivity.class);
							// If LoginActivity is already in the task, every activity above it is
							// removed and the existing instance is brought to the front.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空之前的堆栈
							startActivity(intent);
						} else if(jsonObject.has("Info")) {
							BaseUtils.showToaskShort(SearchPwdSecondActivity.this, jsonObject.getString("Info"));
						}
					} catch (JSONException ex) {
						BaseUtils.showToaskShort(SearchPwdSecondActivity.this, R.string.wrong_mes);
					}
					
					
				}
				
				@Override
				public void onFailure(String message) {
					Log.i("test", "message = " + message);
					dismissProgressDialog();
					BaseUtils.showToaskShort(SearchPwdSecondActivity.this, R.string.wrong_mes);
				}
			}).findpassword(
				getIntent().getExtras().getString("account"),
				newpwd.getText().toString().trim(),
				resetID.getText().toString().trim());
		}
		
	}
	/**
	 * Replaced by a new observer in each onStart. onPause unregisters whichever instance is
	 * current.
	 */
	private myObserver mo;
	@Override
	protected void onPause() {
		super.onPause();
		resolver.unregisterContentObserver(mo);
		StatService.onPause(this);
	}
	
	/**
	 * An inner class so that onChange can use the activity's content resolver and its handler
	 * field.
	 */
	class myObserver extends ContentObserver {
		public myObserver(Handler handler) {
			super(handler);
		}
		@Override
		//当内容改变会被调用的方法
		public void onChange(boolean selfChange) {
			Log.e("test", "短信内容改变了哈。。。。。");
			Uri uri = Uri.parse("content://sms/inbox");
			// The query has no filter, so inbox rows are walked one by one until a matching sender
			// is found.
			Cursor cursor = getContentResolver().query(uri, new String[]{"address","date","body"}, null, null, null);
			if(cursor != null && cursor.getCount()>0) {//防止本身数据库没有短信时，取短信会报错
				while(cursor.moveToNext()) {
					String number = cursor.getString(cursor.getColumnIndex("address"));//发件人的号码（属性列)
					cursor.getLong(cursor.getColumnIndex("date"));
					String body = cursor.getString(cursor.getColumnIndex("body"));//短信内容（属性列）
					Log.e("test", "号码：" +number);
					// Only messages from this exact sender address are parsed. The first matching
					// row ends the scan through return, whether or not a code was taken from it.
					if("10690000000000".equals(number)) {
						// The body is split on the full-width colon "：" and the first six
						// characters of the second piece are taken. For example, "…：654321…" gives
						// "654321". If there are fewer than two pieces, or the second piece is
						// shorter than six characters, the method returns without filling the
						// field.
						String[] parts = body.split("：");
						if (parts.length < 2 || parts[1].length() < 6) {
							return;
						}
						String msgStr = parts[1].substring(0,6);
						// The code is passed as m.obj with what = 3, the only case the handler
						// acts on.
						Message m = new Message();
						m.what = 3;
						m.obj = msgStr;
						handler.sendMessage(m);
						return;
					}
				}
			}
		}
	}
		
	/**
	 * Created when the field is initialised, on the thread that builds the activity. Messages
	 * whose what is not 3 are ignored apart from the call to super.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 3:
					// Concatenating with "" turns msg.obj into its string form before writing it
					// into the code field.
					resetID.setText(""+msg.obj);
					break;
			}
			super.handleMessage(msg);
		}
	};
}

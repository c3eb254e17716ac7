/*
 * Runs the first step of an SMS password reset. The user enters an account, and the server is
 * asked for the phone number tied to it. A dialog shows that number. Confirming the dialog asks
 * the server to send a verification code, and on a flag of 1 it opens SearchPwdSecondActivity with
 * the number and account. Both requests use the progress dialog inherited from MyActivity, and
 * each callback dismisses it first. The dialog reads the `account` field that getResetID sets, so
 * it depends on getResetID having run before it.
 */
package com.belsaren.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.renvarex.schoolconnect.utils.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPwdFirstActivity extends MyActivity {

	private ImageView back_button;
	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	/**
	 * Not set in initView but in getResetID. The dialog's confirm handler reads it again, which
	 * works only because the dialog is created after that assignment.
	 */
	private TextView account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_pwd_first);
		initView();
	}

	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("短信验证");
		
		// Only the back image acts as navigation on this screen, so the right title button is
		// hidden.
		rightButton.setVisibility(View.GONE);
		
		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * The public signature with a single View parameter matches the form Android needs for a
	 * layout onClick handler.
	 */
	public void getResetID(View v) {
		account = (TextView) findViewById(R.id.account);
		
		// Input is trimmed before the empty check, so an account of "   " counts as empty: a toast
		// is shown and no request is sent.
		if(account.getText().toString().trim().isEmpty()) {
			Toast.makeText(SearchPwdFirstActivity.this, "请先输入账号", Toast.LENGTH_SHORT).show();
		} else {

			// Both callbacks dismiss this dialog before doing anything else, so it is closed even
			// when parsing later throws.
			showProgressDialog();
			new Api(this, new CallBack() {
				
				@Override
				public void onSuccess(String response) {

					dismissProgressDialog();
					Log.i("test", "response = " + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Success needs a "flag" equal to 1. Any other flag with an "Info" key
						// shows the server text, and a response with neither shows nothing.
						if(jsonObject.has("flag") && jsonObject.getInt("flag") == 1) {
							// The phone number is the "object" string of the first element of
							// "data". If "data" is missing or empty, a JSONException is thrown and
							// caught below.
							String telnum = jsonObject.getJSONArray("data").getJSONObject(0).getString("object");
							MyDialog dialog = new MyDialog(SearchPwdFirstActivity.this, telnum);
							dialog.show();
						} else if(jsonObject.has("Info")) {
							Toast.makeText(SearchPwdFirstActivity.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException ex) {
						// A malformed response and a network failure show the same prompt to check
						// the phone number.
						BaseUtils.showToaskShort(SearchPwdFirstActivity.this, "请核实电话号码！");
					}
					
				}
				
				@Override
				public void onFailure(String message) {

					dismissProgressDialog();
					Log.i("test", "message = " + message);
					BaseUtils.showToaskShort(SearchPwdFirstActivity.this, "请核实电话号码！");
				}
			}).findtelphone(account.getText().toString().trim());
		}


	}
	
	/**
	 * Declared as an inner, non-static class so it can call the activity's progress dialog
	 * helpers, its startActivity and its account field.
	 */
	private class MyDialog extends Dialog {
		private Context context;
		private String telnum;
		public MyDialog(Context context, String telnum) {
			super(context, R.style.dialog);
			this.context = context;
			this.telnum = telnum;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_reset_pwd);
			
			TextView num = (TextView) findViewById(R.id.telnum);
			// The number is shown with a fixed "+86 " prefix. The second screen formats it the
			// same way.
			num.setText("+86 " + telnum);
			
			Button cancel = (Button) findViewById(R.id.left_btn);
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyDialog.this.cancel();
				}
			});
			
			Button commit = (Button) findViewById(R.id.right_btn);
			commit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// This progress dialog belongs to the activity and is shown while the reset
					// dialog stays open.
					showProgressDialog();
					new Api(SearchPwdFirstActivity.this, new CallBack() {
						@Override
						public void onSuccess(String response) {
							dismissProgressDialog();
							Log.i("test", "response = " + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.has("flag") && jsonObject.getInt("flag") == 1) {
									BaseUtils.showToaskShort(context, "发送成功！");
									// SearchPwdSecondActivity reads "telnum" and "account" from
									// these extras, so both keys must stay the same on both
									// screens.
									Intent i = new Intent(context, SearchPwdSecondActivity.class);
									i.putExtra("telnum", MyDialog.this.telnum);
									// The account is read from the text field when the response
									// arrives, not when the lookup was made.
									i.putExtra("account", account.getText().toString().trim());
									startActivity(i);
								} else if(jsonObject.has("Info")) {
									Toast.makeText(SearchPwdFirstActivity.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
								}
								
							} catch (JSONException ex) {
								// Unlike the lookup step, errors here show the string resource
								// wrong_mes.
								Toast.makeText(SearchPwdFirstActivity.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onFailure(String message) {
							dismissProgressDialog();
							Log.i("test", "message = " + message);
							Toast.makeText(SearchPwdFirstActivity.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
						}
					}).getverification(account.getText().toString().trim());
				}
				
			});
			
			
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume here is paired with StatService.onPause below to report how long
		// the page is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

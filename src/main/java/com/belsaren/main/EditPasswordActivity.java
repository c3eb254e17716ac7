/*
 * Lets the signed-in user change their password. A tap on the confirm button reads the current,
 * new and repeated password fields and checks them in a fixed order: none empty, no spaces, the
 * current one matches the password saved in SharePreferenceHelper, letters and digits only, length
 * 6 to 20, different from the current one, and equal to the repeat. Only then does it call
 * Api.updatePersonalPassword with the login name from the UserSession application object. The
 * fields pwd and newpwd are shared with the asynchronous callbacks, which read newpwd to save the
 * changed password.
 */
package com.belsaren.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpHandler;
import com.renvarex.schoolconnect.utils.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类主要是用于修改密码
 *
 */

public class EditPasswordActivity extends MyActivity{

	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private Button confirmbutton;
	
	private UserSession app;
	
	/**
	 * Set to true only in httpHandler's succeed. Because it is static, it outlives this activity
	 * and can be read from other classes.
	 */
	public static boolean isnpwlogin = false;
	/**
	 * Hold the trimmed field values from the last confirm tap. The network callbacks read them
	 * later, after the tap handler has returned.
	 */
	private String pwd;
	private String newpwd;
	private String renewpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_pwd);
		//设置应用程序的状态
		app = (UserSession)getApplication();
		initView();
	}

	private void initView(){
		leftButton = (Button)findViewById(R.id.leftButton);
		confirmbutton = (Button) findViewById(R.id.confirmbutton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		rightButton = (Button)findViewById(R.id.rightButton);
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("修改密码");
		rightButton.setText("完成");
		// The title-bar button stays hidden, so the confirm button is the only way to submit.
		rightButton.setVisibility(View.GONE);
		confirmbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserSession app = (UserSession) getApplication();
				EditText pwdEdit = (EditText) findViewById(R.id.pwd);
				EditText newPwdEdit = (EditText) findViewById(R.id.newpwd);
				EditText renewPwdEdit = (EditText) findViewById(R.id.renewpwd);
				// The filters are set on every tap and cap later typing at 20 characters; they do
				// not shorten text already entered.
				pwdEdit.setFilters(new InputFilter[] { new LengthFilter(20) });
				newPwdEdit.setFilters(new InputFilter[] { new LengthFilter(20) });
				renewPwdEdit.setFilters(new InputFilter[] { new LengthFilter(20) });

				// Trimming drops leading and trailing whitespace, so "  ab12  " becomes "ab12".
				// Only inner spaces are left for the checks below.
				pwd = pwdEdit.getText().toString().trim();
				newpwd = newPwdEdit.getText().toString().trim();
				renewpwd = renewPwdEdit.getText().toString().trim();
 				
				 // True when the whole string is zero or more whitespace characters; both "" and "
				 // " give true.
				 boolean retBool = newpwd.matches("^\\s*$"); //判断密码是否全部为空格
		        
		           boolean hasSymble=false;
					  
				     // True when any character falls outside 0-9, a-z and A-Z. For example,
				     // "abc_12" gives true, "abc12" gives false, and an empty string gives false.
				     hasSymble=!newpwd.matches("^[\\da-zA-Z]*$");
				
				// 判断是否为空
				if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(newpwd)
						|| TextUtils.isEmpty(renewpwd)) {
 					BaseUtils.showToaskShort(EditPasswordActivity.this, "请填写完整!");
				} else {
					if(retBool){
						BaseUtils.showToaskShort(EditPasswordActivity.this, "密码中不可有空格!");
 						pwdEdit.setText("");
 						newPwdEdit.setText("");
 						renewPwdEdit.setText("");
					}else{
						// Catches inner spaces such as "ab 12", which trim leaves in place.
						if (newpwd.indexOf(" ")!=-1) {
							BaseUtils.showToaskShort(EditPasswordActivity.this, "密码中不可有空格!");
		 						pwdEdit.setText("");
		 						newPwdEdit.setText("");
		 						renewPwdEdit.setText("");
							}else{
								
								if ("".equals(pwd) || "".equals(newpwd)
										|| "".equals(renewpwd)) {
									BaseUtils.showToaskShort(EditPasswordActivity.this, "请填写完整！");
									
								}else{
									
									// The current password is checked against the locally saved
									// copy, not the server, so no request is sent if it differs.
									if(!SharePreferenceHelper.getInstance(EditPasswordActivity.this).getUserPass().equals(pwd)){
										BaseUtils.showToaskShort(EditPasswordActivity.this,"当前密码不正确，请重新填写！");
									}else if(hasSymble){
										BaseUtils.showToaskShort(EditPasswordActivity.this,"密码中不可包含除字母,数字以外的字符！");
									}else if (newpwd.length()<6 || newpwd.length() > 20) {
										BaseUtils.showToaskShort(EditPasswordActivity.this,"新密码长度错误，请重新输入！");
										newPwdEdit.setText("");
										renewPwdEdit.setText("");
									}else{
										// The same-as-current check runs before the repeat
										// comparison, so that message wins when both apply.
										if(newpwd.equals(pwd)){
											BaseUtils.showToaskShort(EditPasswordActivity.this,"新密码不能和当前密码相同！");
										}else if (!newpwd.equals(renewpwd)) {
											BaseUtils.showToaskShort(EditPasswordActivity.this,"确认密码不一致，请重新输入！");
											renewPwdEdit.setText("");
										} else {
									
											//存储任务
											showProgressDialog();
											// The Api object carries the callback;
											// updatePersonalPassword sends login name, old and new
											// password, and the reply arrives in onSuccess or
											// onFailure.
											new Api(EditPasswordActivity.this, new CallBack() {
												
												@Override
												public void onSuccess(String response) {
													// Both callbacks dismiss the dialog first, so it
													// closes on every outcome.
													dismissProgressDialog();
													Log.e("test", "response ="+response);
													try {
														JSONObject jsonObject = new JSONObject(response);
														// Success needs an integer "flag" equal to 1. A
														// missing flag, any other value, or an unparseable
														// body shows the failure toast and keeps the screen
														// open.
														if(jsonObject.has("flag") && jsonObject.getInt("flag") == 1){
															BaseUtils.showToaskShort(EditPasswordActivity.this, "修改成功");
															// Saving the new password makes the next
															// current-password check compare against it.
															SharePreferenceHelper.getInstance(EditPasswordActivity.this).setUserPass(newpwd);
															finish();
														}else {
															BaseUtils.showToaskShort(EditPasswordActivity.this, "修改失败");
														}
													} catch (JSONException e) {
														BaseUtils.showToaskShort(EditPasswordActivity.this, "修改失败");
													}
												}
												
												@Override
												public void onFailure(String message) {
													dismissProgressDialog();
													// The failure text from the Api layer is shown
													// exactly as given.
													BaseUtils.showToaskShort(EditPasswordActivity.this, message);
												}
											}).updatePersonalPassword(app.getFnvrloginname(), pwd, newpwd);
										}
									}
								}
							}
					}
				}
			}
		});
	}
	
	/**
	 * After its base succeed runs, this handler saves the new password, sets isnpwlogin, opens
	 * LoginActivity, finishes, and posts what=0 to SettingActivity.myHandler.
	 */
	private Handler httpHandler = new HttpHandler(this) {
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			
			SharePreferenceHelper.getInstance(EditPasswordActivity.this).setUserPass(newpwd);
			
 			BaseUtils.showToaskShort(EditPasswordActivity.this, "密码修改成功！");
			isnpwlogin = true;
 			Intent intent = new Intent(EditPasswordActivity.this,LoginActivity.class);
			startActivity(intent);
 			finish();
 			// obtainMessage binds the message to myHandler, so sendToTarget delivers it there.
 			// myHandler must be non-null at this point.
 			Message msg = com.renvarex.schoolconnect.SettingActivity.myHandler.obtainMessage();
 			msg.what = 0;
			msg.sendToTarget();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired across the two lifecycle methods so each
		// visit to the page is recorded.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

/*
 * Lets the user change their phone number. The field is prefilled from the "phone" intent extra,
 * and the title-bar button submits it. A tap checks that the text is non-empty and matches
 * isMobileNum, then editTel sends it through Api.editTel with the session login name. A reply with
 * flag 1 updates the UserSession phone and closes the screen.
 */
package com.belsaren.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类主要用于修改手机号码
 *
 */

public class EditPhoneActivity extends MyActivity{

	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private UserSession app;
	private String tel;
	private EditText ed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_phone);
		//设置应用程序的状态
		app = (UserSession)getApplication();
		initView();
	}

	private void initView(){
		leftButton = (Button)findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		rightButton = (Button)findViewById(R.id.rightButton);
		titleText = (TextView)findViewById(R.id.titleText);
		ed = (EditText) findViewById(R.id.tel);
 		// Eleven characters is exactly the length isMobileNum accepts: a 3-digit prefix plus 8
 		// digits.
 		ed.setFilters(new InputFilter[] { new LengthFilter(11) });
		// The launching intent must carry a non-null "phone" extra; an empty string leaves the
		// field blank.
		String telphone = getIntent().getStringExtra("phone");
		if(!telphone.equals("")){
			ed.setText(telphone);
		}
		titleText.setText("修改号码");
		rightButton.setText("完成");
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tel = ed.getText().toString().trim();
				if("".equals(tel)){
					BaseUtils.showToaskShort(EditPhoneActivity.this, "请输入新电话号码！");
				}else if(!isMobileNum(tel)){
					BaseUtils.showToaskShort(EditPhoneActivity.this,"手机号码格式不对!");
				}else{
					editTel();
				}	
				}
		});
	}
	
	/**
	 * Accepts 11 digits starting 13x, 147, 15x (except 154), 17x or 18x. For example,
	 * "15812345678" and "14712345678" pass, while "15412345678" and the 10-digit "1381234567"
	 * fail.
	 */
	protected boolean isMobileNum(String tel) {
		// 13 15 18 17
		Pattern p = Pattern
				.compile("^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
		Matcher m = p.matcher(tel);
		return m.matches();
	}
	
	private void editTel(){
		showProgressDialog();
		new Api(this,new CallBack() {
			
			@Override
			public void onSuccess(String response) {
 				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(response);
					// A missing or non-1 flag shows the server's "Info" text, or a default
					// message, and returns before the session is touched.
					if(!jObject.has("flag") || jObject.getInt("flag") != 1){
						BaseUtils.showToaskShort(EditPhoneActivity.this, jObject.optString("Info", "修改失败！"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					BaseUtils.showToaskShort(EditPhoneActivity.this, "数据返回出错！");
					return;
				}
				// Reached only when flag is 1; it updates the in-memory session so later reads of
				// UserSession see the new number.
				app.setFnvrtelphone(tel);
				BaseUtils.showToaskShort(EditPhoneActivity.this, "修改成功！");
				finish();
 			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				// The Api message is ignored, and a fixed prompt to check the network is shown
				// instead.
				BaseUtils.showToaskShort(EditPhoneActivity.this, "请检查网络！");
 			}
		}).editTel(app.getFnvrloginname(), tel);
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

/*
 * Collects the parent's profile (nickname, real name, parent title, address and avatar) and
 * submits it as the last step before login. onClick opens the avatar picker or checks the four
 * text fields. Only when every check passes does it call submit, which sends all values as
 * URL-encoded query parameters. When the request succeeds, httpHandler sets isRegnow, forwards the
 * current intent to LoginActivity and closes this screen. When it fails, the handler shows the
 * server's msg text instead.
 */
package com.belsaren.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.LoginActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.SelectIconActivity;
import com.belsaren.util.HttpConnectionUtils;
import com.belsaren.util.HttpHandler;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistInfoActivity extends Activity implements View.OnClickListener {
	private EditText regist_name;
	private EditText regist_realName;
	private EditText regist_title;
	private EditText regist_adress;
	private ImageView regist_icon;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private UserSession app;
	/**
	 * Index into imgs of the chosen avatar, sent as headid; it stays 0 until the picker returns a
	 * choice.
	 */
	private int iconid=0;
	/**
	 * Set to true only after a successful submit; it is static, so the value outlives this
	 * activity instance for as long as the process runs.
	 */
	public static boolean isRegnow=false;
	
	/**
	 * Avatar drawables icon00 to icon22, 23 entries, so a valid picker index is 0 to 22.
	 */
	private Integer[] imgs = {
			R.drawable.icon00, R.drawable.icon01, R.drawable.icon02,
			R.drawable.icon03, R.drawable.icon04, R.drawable.icon05,
			R.drawable.icon06, R.drawable.icon07, R.drawable.icon08,
			R.drawable.icon09, R.drawable.icon10, R.drawable.icon11,
			R.drawable.icon12, R.drawable.icon13, R.drawable.icon14,
			R.drawable.icon15, R.drawable.icon16, R.drawable.icon17,
			R.drawable.icon18, R.drawable.icon19, R.drawable.icon20,
			R.drawable.icon21, R.drawable.icon22};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_regist_info);
		app=(UserSession) getApplication();
		regist_name=(EditText)findViewById(R.id.regist_name);
		regist_realName=(EditText)findViewById(R.id.regist_realName);
		regist_title=(EditText)findViewById(R.id.regist_title);
		regist_adress=(EditText)findViewById(R.id.regist_adress);
		regist_icon=(ImageView)findViewById(R.id.regist_icon);
		regist_icon.setOnClickListener(this);
		leftButton=(Button)findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		rightButton=(Button)findViewById(R.id.rightButton);
		rightButton.setText("完成");
		rightButton.setOnClickListener(this);
		titleText=(TextView)findViewById(R.id.titleText);
		titleText.setText("个人资料完善");
	}
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_icon:
			Intent i=new Intent(this,SelectIconActivity.class);
			startActivityForResult(i, 0);
			break;
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			// Checks run in a fixed order: first the emptiness checks, then the length limits,
			// then the character checks. Only the first failure is reported, because each branch
			// shows a toast and breaks out of the switch.
			if(regist_name.getText().toString().equals("")) {
				BaseUtils.showToaskShort(this, "请先填写昵称信息！");
				break;
			}
			if(regist_adress.getText().toString().equals("")) {
				BaseUtils.showToaskShort(this, "请填写地址！");
				break;
			}
			if(regist_realName.getText().toString().equals("")) {
				BaseUtils.showToaskShort(this, "请填写真实姓名！");
				break;
			}
			if(regist_title.getText().toString().equals("")) {
				BaseUtils.showToaskShort(this, "请填写家长身份！");
				break;
			}
			// Limits count UTF-16 characters, so ten Chinese characters pass and an eleventh is
			// rejected.
			if(regist_name.getText().toString().length()>10) {
				BaseUtils.showToaskShort(this, "昵称长度不能超过10位！");
				break;
			}
			if(regist_adress.getText().toString().length()>40) {
				BaseUtils.showToaskShort(this, "只能输入40字符长度的地址！");
				break;
			}
			if(regist_realName.getText().toString().length()>10) {
				BaseUtils.showToaskShort(this, "姓名长度不得超过10位！");
				break;
			}
			if(regist_title.getText().toString().length()>10) {
				BaseUtils.showToaskShort(this, "身份长度不能超过10位！");
				break;
			}
			if(!regist_realName.getText().toString().matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")) {
				BaseUtils.showToaskShort(this, "真实姓名格式输入有误！");
				break;
			}
			if(!regist_title.getText().toString().matches("[a-zA-Z0-9_\u4e00-\u9fa5]*")) {
				BaseUtils.showToaskShort(this, "身份格式输入有误！");
				break;
			}
			submit();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no result data when the icon picker is left without a choice
		if(requestCode==0 && data!=null){
			// The picker returns the index as a string extra; it is parsed and then used directly
			// as an index into imgs.
			int position = Integer.parseInt(data.getStringExtra("iconid"));
			regist_icon.setBackgroundResource(imgs[position]);
			iconid=position;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void submit(){
		String savekey=app.getSavekey();
		// Every user-supplied value goes through encodeParam, so spaces, Chinese text and & in an
		// address cannot break the query. headid is a plain int.
		String url="http://203.0.113.10:2518/commond/registration.ashx?action=perinfo" +
				"&savekey="+encodeParam(savekey)+"" +
				"&account="+encodeParam(getIntent().getStringExtra("account"))+"" +
				"&headid="+iconid+"" +
				"&nokename="+encodeParam(regist_name.getText().toString())+"" +
				"&realname="+encodeParam(regist_realName.getText().toString())+"" +
				"&appellation="+encodeParam(regist_title.getText().toString())+"" +
				"&address="+encodeParam(regist_adress.getText().toString());
		new HttpConnectionUtils(httpHandler).get(url);
	}

	private static String encodeParam(String value) {
		// String.valueOf turns a null into the text "null", so a missing account extra is sent as
		// that literal word rather than causing a crash.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding is unavailable, the raw text is returned unencoded.
			return text;
		}
	}
	
	private Handler httpHandler=new HttpHandler(this){
		@Override
		protected void succeed(JSONObject jObject){
			super.succeed(jObject);
			BaseUtils.showToaskShort(RegistInfoActivity.this, "资料完善成功！");
			isRegnow=true;
			Intent i=getIntent();
			// The current intent is reused, so LoginActivity receives every extra this screen was
			// started with.
			i.setClass(RegistInfoActivity.this,LoginActivity.class);
			startActivity(i);
			// Finishing here keeps the back button from returning to the completed form.
			RegistInfoActivity.this.finish();
		}
		@Override
		protected void failed(JSONObject jObject){
			super.failed(jObject);
			try {
				// Shows the server's msg field; if the response has no msg, nothing is shown and
				// the exception is only logged.
				BaseUtils.showToaskShort(RegistInfoActivity.this, jObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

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

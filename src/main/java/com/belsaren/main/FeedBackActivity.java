/*
 * Sends free-text feedback to the server. A tap on the title-bar "send" button reads and trims the
 * content field, and non-blank text goes to sendFeedback. sendFeedback shows a progress dialog,
 * calls Api.submitSuggestion keyed by the account primary key from UserSession, and closes the
 * screen when the reply has flag 1.
 */
package com.belsaren.main;

import android.os.Bundle;
import android.os.Handler;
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
import com.belsaren.util.HttpHandler;
import com.renvarex.schoolconnect.utils.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类主要用于问题反馈相关的操作
 *
 */
public class FeedBackActivity extends MyActivity{

	private TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private UserSession app;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		//设置应用程序的状态
		app = (UserSession)getApplication();
		initView();
	}

	private void initView(){
		rightButton = (Button)findViewById(R.id.rightButton);
		leftButton = (Button)findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("问题反馈");
		rightButton.setText("发送");
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is looked up on each tap rather than kept in a field.
				EditText ed = (EditText) findViewById(R.id.content);
				content =ed.getText().toString().trim();
				// Empty or whitespace-only text is dropped silently, with no toast and no request.
				if(!"".equals(content)){
					sendFeedback();
				}
			}
		});
		
	}
	
	/**
	 * HttpHandler subclass whose succeed runs the base handling, then shows the sent toast and
	 * finishes.
	 */
	private Handler httpHandler = new HttpHandler(this) {
		
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			
			BaseUtils.showToaskShort(FeedBackActivity.this, "发送成功！");
			finish();
		}
	};
	
	private void sendFeedback(){
		showProgressDialog();
		new Api(this,new CallBack() {
			
			@Override
			public void onSuccess(String response) {
 				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(response);
					if(jObject.has("flag") && jObject.getInt("flag") == 1){
						BaseUtils.showToaskShort(FeedBackActivity.this, "发送成功！");
						finish();
					}else{
						BaseUtils.showToaskShort(FeedBackActivity.this, "数据返回出错！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				BaseUtils.showToaskShort(FeedBackActivity.this, "请确保网络畅通！");
			}
		}).submitSuggestion(app.getPk_t_ac_account(), content);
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

/*
 * Lets the user change their nickname: the edit field is prefilled from the session, the right
 * title button checks the trimmed text, and editName sends it to the server through
 * Api.editNickName. Only a reply whose JSON holds flag 1 stores the new nickname in the session
 * and closes the screen; other replies, parse errors and network failures show a toast and keep
 * the screen open.
 */
package com.belsaren.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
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
 * @title EditNameActivity
 * @explain 修改昵称
 *
 */
public class EditNameActivity extends MyActivity {
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private String name;
	private UserSession app;
	private TextView new_name;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_name);
		app = (UserSession) getApplication();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		new_name=(TextView)findViewById(R.id.new_name);
		titleText.setText("修改昵称");
		rightButton.setText("完成");
		new_name.setText(app.getFnvrnokename());
		// Same view as new_name, so the prefilled nickname is what the user edits; the filter
		// stops input beyond 16 characters.
		final EditText ed = (EditText) findViewById(R.id.new_name);
		ed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = ed.getText().toString().trim();
				if ("".equals(name)) {
					BaseUtils.showToaskShort(EditNameActivity.this, "请输入新昵称！");
				}
				// With the filter capping input at 16, only an empty or all-space entry fails
				// here; for example "  Tom " trims to "Tom", length 3, and is sent.
				if (name.length() <= 0 || name.length() >= 17) {
					BaseUtils.showToaskShort(EditNameActivity.this, "昵称的字符长度应在1-16位！");
				} else {
					editName();
				}
			}
		});
	}

	private void editName() {
		// Both callbacks call dismissProgressDialog first, so the dialog closes whatever the
		// outcome.
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String data) {
				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(data);
					// A missing flag and any flag other than 1 are treated the same way.
					if (!jObject.has("flag") || 1 != jObject.getInt("flag")) {
						BaseUtils.showToaskShort(EditNameActivity.this, "返回数据出错");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					BaseUtils.showToaskShort(EditNameActivity.this, "返回出错");
					return;
				}
				app.setFnvrnokename(name);
				BaseUtils.showToaskShort(EditNameActivity.this, "修改成功！");
				finish();
			}

			@Override
			public void onFailure(String error) {
				dismissProgressDialog();
				BaseUtils.showToaskShort(EditNameActivity.this, "网络连接失败！！");
			}
		}).editNickName(app.getSavekey(), app.getFnvrloginname(), name);
	}

	/**
	 * Applies the same session update, toast and close as the Api success path, after the base
	 * HttpHandler handling in super.succeed.
	 */
	private Handler httpHandler = new HttpHandler(this) {
		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			app.setFnvrnokename(name);
			BaseUtils.showToaskShort(EditNameActivity.this, "修改成功！");
			finish();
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

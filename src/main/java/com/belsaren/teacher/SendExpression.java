/*
 * Lets a teacher write an evaluation and give a star rating for one student, whose name and
 * account arrive as intent extras. The rating listener keeps the latest rating in level, and a
 * text watcher keeps a remaining-character counter current. The submit button checks the input,
 * percent-encodes the text and hands it to submit. submit sends the teacher account, student
 * account, text and rating through Api.sendExperssion, and after any successful response it opens
 * ReviewExpressionActivity and closes itself.
 */
package com.belsaren.teacher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.ReviewExpressionActivity;
import com.renvarex.schoolconnect.utils.BaseUtils;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class SendExpression extends Activity implements View.OnClickListener {

	/**
	 * 评价内容
	 */
	private EditText et;

	private Button leftButton, rightButton;

	String stuName;

	String stuAccount;

	private TextView titleText, tv_count;

	private UserSession app;

	private RatingBar rb;

	/**
	 * max is the limit the counter counts down from. location holds the cursor position captured
	 * before each edit.
	 */
	private int max = 200, location = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_send_expression);
		app = (UserSession) getApplication();
		initView();
	}

	public void initView() {

		// The intent must carry extras with stuName and stuAccount. stuAccount is sent with every
		// submission.
		Intent i = getIntent();
		Bundle b = i.getExtras();
		stuName = b.getString("stuName");
		stuAccount = b.getString("stuAccount");

		tv_count = (TextView) findViewById(R.id.tv_count);

		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);

		titleText = (TextView) findViewById(R.id.titleText);

		et = (EditText) findViewById(R.id.content);

		titleText.setText(stuName);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		rightButton.setVisibility(View.GONE);

		rb = (RatingBar) findViewById(R.id.rb_stars);

		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// level holds the rating as text: 3.5 stars gives "3.5". It is truncated to an
				// integer only when submitting.
				level = String.valueOf(rating);

			}
		});

		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					tv_count.setVisibility(View.VISIBLE);

					tv_count.setText("您最多还可输入200个字符!");

				}

			}
		});

		et.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						location = et.getSelectionStart();
					}

					@Override
					public void afterTextChanged(Editable s) {

						// The remaining count is max minus the current length: 150 typed
						// characters shows 50.
						tv_count.setText("您最多还可输入"
								+ String
										.valueOf(max
												- et.getText().toString()
														.length()) + "个字符！");

					}
				});

		Button submitBTN = (Button) findViewById(R.id.submit);
		submitBTN.setOnClickListener(this);
	}

	/**
	 * Starts at "0" so that an untouched rating bar with empty text is refused by onClick.
	 */
	String level = "0";

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.submit:

			try {

				// Input is refused only when there is no text and no rating change. A rating
				// alone, or text alone, is sent.
				if (et.getText().toString().equals("") && (level.equals("0"))) {
					BaseUtils.showToaskShort(this, "请填写评价内容!");
					return;
				}

				StringBuffer uploadText = new StringBuffer();

				// Percent-encodes the whole text. A URIException here skips the submission and
				// only prints the stack trace.
				uploadText.append(URIUtil
						.encodeAll(et.getText().toString()));

				Log.i("", "不带附件上传：" + uploadText.toString());
				submit(uploadText.toString());

			} catch (URIException e) {
				e.printStackTrace();
			}

			break;

		}
	}

	/**
	 * 提交
	 */
	public void submit(String content) {

		// The rating is sent as a whole number: "3.5" parses to 3.5f, the int cast gives 3, and
		// "3" is sent.
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				Log.i("test", "abcd" + stuAccount + "cccccccc"
						+ app.getPk_t_ac_account() + "ssssssss" + response
								+ "level" + Float.parseFloat(level));
				JSONObject jObject;
				try {

					jObject = new JSONObject(response);
					// flag 1 means the server accepted it. Otherwise its Info message, if present,
					// is shown.
					if (jObject.has("flag") && (1 == jObject.getInt("flag"))) {
						BaseUtils.showToaskShort(SendExpression.this, "发布成功！");
					} else {
						if (jObject.has("Info")) {
							BaseUtils.showToaskShort(SendExpression.this,
									jObject.getString("Info"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs after every successful response, even when flag is not 1 or the JSON did
				// not parse.
				startActivity(new Intent(SendExpression.this, ReviewExpressionActivity.class));
				finish();
			}

			// A failed request does nothing, so the screen stays open with the typed text kept.
			@Override
			public void onFailure(String message) {

			}
		}).sendExperssion(app.getPk_t_ac_account(), stuAccount, content, (int)Float.parseFloat(level)+"");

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

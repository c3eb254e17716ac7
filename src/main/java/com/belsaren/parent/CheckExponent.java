/*
 * Shows the parent index screen for the first child in the session. onCreate fills in that child's
 * name and a round head picture, then starts a request for the account's index data behind a
 * progress dialog. When the reply has flag 1 and a data array, its first element is stored in
 * exponentData. initView then shows that element's nickname, star rating and scrollable content
 * text in place of the defaults.
 */
package com.belsaren.parent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.util.PhotoUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckExponent extends MyActivity {

	private Button leftButton, rightButton;
	private TextView titleText;
	private JSONObject exponentData;
	private UserSession app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_check_exponent);

		app = (UserSession) getApplication();
		getExponent();
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("家长指数");
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		ImageView info_icon = (ImageView) findViewById(R.id.head);
		TextView tv_name = (TextView) findViewById(R.id.name);
		// The first child of the session list is used; an empty list makes get(0) throw, and a
		// non-numeric head value makes parseInt throw.
		tv_name.setText(app.getChildList().get(0).getFnvrrealname());
		Bitmap photo = BitmapFactory.decodeResource(this.getResources(),
				BaseUtils.getHeadResId(Integer.parseInt(app
						.getChildList().get(0).getFinthead())));
		info_icon.setImageBitmap(PhotoUtil.toRoundBitmap(photo));
	}

	/**
	 * Needs exponentData to be set, as getExponent's callback does just before calling it.
	 */
	public void initView() {
		try {
			ImageView iv_head = (ImageView) findViewById(R.id.head);
			TextView info_name = (TextView) findViewById(R.id.name);
			info_name.setText(exponentData.getString("fnvrnokename"));
			RatingBar rb = (RatingBar) findViewById(R.id.rb_stars);
			// fintlevel arrives as a string and is parsed to a float, so "3" gives three stars; a
			// non-numeric value throws NumberFormatException, which the JSONException handler
			// below does not catch.
			rb.setRating(Float.parseFloat(exponentData.getString("fintlevel")));
			TextView content = (TextView) findViewById(R.id.content);
			// Lets a long content text scroll inside its own view.
			content.setMovementMethod(ScrollingMovementMethod.getInstance());
			Bitmap photo = BitmapFactory.decodeResource(this.getResources(),BaseUtils.getHeadResId(Integer.parseInt(app.getChildList().get(0).getFinthead())));
			iv_head.setImageBitmap(PhotoUtil.toRoundBitmap(photo));
			int length = exponentData.getString("fnvrcontent").length();
			String contentText;
			try {
				contentText = exponentData.getString("fnvrcontent");
				content.setText(contentText);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			int length2 = content.getText().toString().length();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

	public void getExponent() {
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				JSONObject jObject;
				try {
					jObject = new JSONObject(result);
					// A missing flag, a flag other than 1 or a missing data key leaves the screen
					// as onCreate set it; an empty data array throws and is caught below.
					if (jObject.has("flag")) {
						if (jObject.getInt("flag") == 1) {
							if (jObject.has("data")) {
								JSONArray data = jObject.getJSONArray("data");
								exponentData = data.getJSONObject(0);
								initView();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String t) {
				// A failed request only closes the dialog.
				dismissProgressDialog();
			}
		});
		api.getExponent(app.getPk_t_ac_account());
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

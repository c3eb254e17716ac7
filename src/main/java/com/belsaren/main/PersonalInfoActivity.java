/*
 * Shows the signed-in user's profile (round head icon, nickname, login account and phone) and lets
 * them change the head icon. The fields are re-read from the UserSession and shared preferences in
 * every onResume. The name and phone rows open editor screens. The photo row opens a dialog that
 * starts SelectIconActivity for a result. The returned icon id is kept in iconid, sent with
 * Api.updateHeadImage, and written to the session and redrawn only after the server answers with
 * flag 1.
 */
package com.belsaren.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.util.HttpHandler;
import com.belsaren.util.PhotoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends MyActivity implements OnClickListener {
	private TextView titleText, info_phone;
	private Button leftButton, rightButton;

	/**
	 * Icon id picked in SelectIconActivity. It is set in onActivityResult before submit(), so the
	 * success callbacks can copy it into the session.
	 */
	private int iconid = 0;

	private ImageView info_icon;
	private UserSession app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_personal_info);

		app = (UserSession) getApplication();

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data is loaded here rather than in onCreate, so the fields are refreshed from the
		// session each time the screen returns to the foreground, for example after an edit screen
		// closes.
		initData();
		// Pairs with StatService.onPause in onPause for page statistics.
		StatService.onResume(this);
	}

	private void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightButton = (Button) findViewById(R.id.rightButton);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("个人资料");

		rightButton.setVisibility(View.GONE);

		RelativeLayout setting_info_name = (RelativeLayout) findViewById(R.id.setting_info_name);
		RelativeLayout setting_info_phone = (RelativeLayout) findViewById(R.id.setting_info_phone);
		RelativeLayout setting_info_photo = (RelativeLayout) findViewById(R.id.setting_info_photo);

		setting_info_name.setOnClickListener(this);
		setting_info_phone.setOnClickListener(this);
		setting_info_photo.setOnClickListener(this);
	}

	private void initData() {
		info_icon = (ImageView) findViewById(R.id.info_photo);
		TextView info_name = (TextView) findViewById(R.id.info_name);
		TextView info_account = (TextView) findViewById(R.id.info_account);
		info_phone = (TextView) findViewById(R.id.info_phone);

		// The session stores the head icon as a numeric string. It is parsed to an int and mapped
		// to a drawable by BaseUtils.getHeadResId; a non-numeric value throws
		// NumberFormatException.
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				BaseUtils.getHeadResId(Integer.parseInt(app.getFinthead())));
		info_icon.setImageBitmap(PhotoUtil.toRoundBitmap(b));

		// long nicknames are cut to six characters
		String nickName = app.getFnvrnokename();
		// For example, the 8-character name "abcdefgh" becomes "abcdef..", while a name of six
		// characters or fewer is shown unchanged.
		if (nickName.length() > 6) {
			nickName = nickName.substring(0, 6);
			info_name.setText(nickName + "..");
		} else {
			info_name.setText(app.getFnvrnokename());
		}

		info_account.setText(SharePreferenceHelper.getInstance(this)
				.getFnvrLoginname());
		info_phone.setText(app.getFnvrtelphone());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_info_name:
			startActivity(new Intent(this, EditNameActivity.class));
			break;
		case R.id.setting_info_phone:
			Intent intent = new Intent(this, EditPhoneActivity.class);
			// The phone currently displayed is handed to the editor under the "phone" extra.
			intent.putExtra("phone", info_phone.getText().toString());
			startActivity(intent);
			break;
		case R.id.setting_info_photo:
			LayoutInflater inflaters = LayoutInflater.from(this);
			View views = inflaters.inflate(R.layout.alertdialog_threebutton,
					null);
			// The dialog uses the three-button layout, but only the local and cancel buttons are
			// wired here; each one dismisses the dialog.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();

			dialog.setView(views);

			Button btn_local = (Button) views.findViewById(R.id.local);
			Button btn_cancle = (Button) views.findViewById(R.id.cancle);

			btn_local.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(PersonalInfoActivity.this,
							SelectIconActivity.class);
					// Request code 0 is the value onActivityResult checks to recognise the icon
					// picker's reply.
					startActivityForResult(i, 0);
					dialog.dismiss();
				}
			});
			btn_cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			dialog.show();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not examined; any non-null intent returned for request 0 triggers an
		// upload.
		if (null != data && requestCode == 0) {
			// The "iconid" extra arrives as a string; parseInt throws if it is absent or not
			// numeric.
			iconid = Integer.parseInt(data.getStringExtra("iconid"));
			submit();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submit() {
		// The progress dialog is closed in both callbacks, so every path of the request clears it.
		showProgressDialog();
		Api api = new Api(this, new CallBack() {

			@Override
			public void onSuccess(String str_result) {
				dismissProgressDialog();
				JSONObject jObject;
				try {
					jObject = new JSONObject(str_result);
					if (jObject.has("flag")) {

						// Only flag 1 changes anything. A missing flag or any other value leaves
						// the icon and session as they were, with no message.
						if (jObject.getInt("flag") == 1) {
							// The session is updated first and the bitmap is then decoded from it,
							// so the screen and the session show the same icon.
							app.setFinthead(iconid + "");
							Bitmap b = BitmapFactory.decodeResource(
									getResources(), BaseUtils
											.getHeadResId(Integer.parseInt(app
													.getFinthead())));
							info_icon.setImageBitmap(PhotoUtil
									.toRoundBitmap(b));

							dismissProgressDialog();
							BaseUtils.showToaskShort(PersonalInfoActivity.this, "修改成功！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String reason) {
				dismissProgressDialog();
				BaseUtils.showToaskShort(PersonalInfoActivity.this, "请确保网络畅通！" + reason);
			}

		});
		// The login name comes from the session here, while initData shows the one stored in
		// shared preferences.
		api.updateHeadImage(app.getFnvrloginname(), iconid);

	}

	/**
	 * HttpHandler route for the same update. succeed repeats the session write and redraw done in
	 * submit's callback, and failed shows the server's "msg" field with "!" appended.
	 */
	private Handler httpHandler = new HttpHandler(this) {

		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			app.setFinthead(iconid + "");
			Bitmap b = BitmapFactory.decodeResource(getResources(), BaseUtils
					.getHeadResId(Integer.parseInt(app.getFinthead())));
			info_icon.setImageBitmap(PhotoUtil.toRoundBitmap(b));

			BaseUtils.showToaskShort(PersonalInfoActivity.this, "修改成功！");
		};

		protected void failed(org.json.JSONObject jObject) {

			super.failed(jObject);

			try {
				BaseUtils.showToaskShort(PersonalInfoActivity.this,
						jObject.getString("msg") + "!");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

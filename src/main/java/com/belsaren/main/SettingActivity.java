/*
 * Shows the signed-in user's profile screen inside a host activity: avatar, nickname and login
 * account, plus four rows that each open another activity. View lookups need the inflated layout,
 * so header setup waits for onActivityCreated. Row setup runs in onResume, so the avatar and text
 * are rebuilt each time the fragment returns. onResume also replaces the public static handler,
 * which lets other code post message 0 to close the host activity, and StatService calls are
 * paired between onResume and onPause.
 */
package com.belsaren.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.PersonalActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.util.PhotoUtil;

public class SettingActivity extends Fragment implements View.OnClickListener {
	private UserSession app;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application object is cast to UserSession, which holds the profile fields read in
		// initView; this runs before onResume, so app is set by the time initView uses it.
		app = (UserSession) getActivity().getApplication();
		leftButton = (Button) getView().findViewById(R.id.leftButton);
		rightButton = (Button) getView().findViewById(R.id.rightButton);
		titleText = (TextView) getView().findViewById(R.id.titleText);
		titleText.setText("个人中心");
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_setting, container, false);
	}

	@Override
	public void onResume() {
		// Message 0 finishes the host activity.
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					getActivity().finish();
				}
			}
		};
		initView();
		super.onResume();
		
        StatService.onResume(this);
	}

	RelativeLayout info;
	LoginActivity login;
	RelativeLayout pwd;
	/**
	 * Static, so code without a reference to this fragment can post to it; it stays null until the
	 * first onResume.
	 */
	public static Handler myHandler;

	private void initView() {
		ImageView info_icon = (ImageView) getView()
				.findViewById(R.id.head);
		TextView info_name = (TextView) getView()
				.findViewById(R.id.name);
		TextView extraContent = (TextView) getView()
				.findViewById(R.id.extracontent);
		TextView info_account = (TextView) getView()
				.findViewById(R.id.account);
		TextView currentIdentity = (TextView) getView()
				.findViewById(R.id.currentidentity);
		RelativeLayout extra = (RelativeLayout) getView()
				.findViewById(R.id.extra);
		RelativeLayout setting = (RelativeLayout) getView()
				.findViewById(R.id.setting);
		Bitmap photo = BitmapFactory.decodeResource(getResources(),
				BaseUtils.getHeadResId(Integer.parseInt(app.getFinthead())));
		info_icon.setImageBitmap(PhotoUtil.toRoundBitmap(photo));
		info_name.setText(app.getFnvrnokename());
		// The account text comes from the shared-preferences helper rather than the session
		// object, so it shows the stored login name.
		info_account.setText("账号：" + SharePreferenceHelper.getInstance(getActivity()).getFnvrLoginname());
		info = (RelativeLayout) getView()
				.findViewById(R.id.setting_personal_info);
		pwd = (RelativeLayout) getView()
				.findViewById(R.id.setting_pwd);
		
		info.setOnClickListener(this);
		pwd.setOnClickListener(this);
		setting.setOnClickListener(this);
		extra.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The setting and extra rows both open PersonalActivity; any other id reaches default and
		// does nothing.
		switch(v.getId()){
		case R.id.setting_personal_info:
			startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			break;
		case R.id.setting_pwd:
			startActivity(new Intent(getActivity(),
					EditPasswordActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(),PersonalActivity.class));
			break;
		case R.id.extra:
			startActivity(new Intent(getActivity(),PersonalActivity.class));
			break;
		default :
			break;
		}
		
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume so the statistics service sees when the page stops being
        // visible.
        StatService.onPause(this);
    }
}

/*
 * Shows the personal-centre page. It fills the header with the avatar, nickname and account from
 * UserSession and sends row taps to the profile, password and personal screens. Which extra row
 * and identity label show depends on the role. A static Handler rebuilt on each resume lets other
 * code finish the host activity by sending message 0.
 */
package com.renvarex.schoolconnect;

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
import com.renvarex.schoolconnect.bean.LoginReturn;
import com.belsaren.android.PersonalActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.belsaren.main.EditPasswordActivity;
import com.belsaren.main.PersonalInfoActivity;
import com.belsaren.util.PhotoUtil;

import java.util.ArrayList;

public class SettingActivity extends Fragment implements View.OnClickListener {
	private UserSession app;
	RelativeLayout info;
	 RelativeLayout pwd;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	LoginActivity loginActivity;

	private ArrayList<LoginReturn> listreturn = new ArrayList<LoginReturn>();
    /**
     * Replaced on every onResume. A message with what 0 finishes the current host activity; other
     * values do nothing.
     */
    public static Handler myHandler = null;	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (UserSession) getActivity().getApplication();

		leftButton = (Button) getView().findViewById(R.id.leftButton);
		rightButton = (Button) getView().findViewById(R.id.rightButton);
		titleText = (TextView) getView().findViewById(R.id.titleText);
		titleText.setText("个人中心");
		// Both title-bar side buttons are hidden, and only the title text stays visible.
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_setting, container, false);
	}

	@Override
	public void onResume() {
		
		myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==0){
					getActivity().finish();
				}
			}
			
		};
		// Runs on every resume, so the header is re-read from the UserSession each time the
		// fragment returns.
		initView();
		super.onResume();
		StatService.onResume(this);
	}

	private void initView() {

		ImageView info_icon = (ImageView) getView().findViewById(R.id.head);
		TextView info_name = (TextView) getView().findViewById(R.id.name);
		TextView extracontent = (TextView) getView().findViewById(R.id.extracontent);
		TextView info_account = (TextView) getView().findViewById(R.id.account);
		TextView currentidentity = (TextView)getView().findViewById(R.id.currentidentity);
		RelativeLayout extra = (RelativeLayout) getView().findViewById(R.id.extra);
		RelativeLayout setting = (RelativeLayout) getView().findViewById(R.id.setting);
		
		
		// Roles 3, 4 and 5 hide the extra row. Only 3 and 5 also set the switch text and the
		// identity label. Any other role leaves the extra row visible with its layout text.
		if(app.getRole()==3){
			extra.setVisibility(View.GONE);
			extracontent.setText("切换身份");
			currentidentity.setText("教师");
		}else if(app.getRole()==4){
			extra.setVisibility(View.GONE);
		}else if(app.getRole()==5){
			extra.setVisibility(View.GONE);
			extracontent.setText("切换身份");
			currentidentity.setText("家长");
		}
		
		// finthead must parse as an int that picks the drawable; non-numeric text throws
		// NumberFormatException.
		Bitmap photo = BitmapFactory.decodeResource(getResources(),
							BaseUtils.getHeadResId(Integer.parseInt(app.getFinthead())));
		info_icon.setImageBitmap(PhotoUtil.toRoundBitmap(photo));
		String nickname = app.getFnvrnokename();
		// Names longer than six characters are cut, so an eight-character name shows its first six
		// plus "..".
		if(nickname.length()>6){
			info_name.setText(nickname.substring(0, 6)+"..");
		}else{
			info_name.setText(app.getFnvrnokename());
		}
		info_account.setText("账号："+app.getFnvrloginname());
		info = (RelativeLayout) getView().findViewById(
				R.id.setting_personal_info);
		pwd = (RelativeLayout) getView().findViewById(R.id.setting_pwd);
		info.setOnClickListener(this);
		pwd.setOnClickListener(this);
		setting.setOnClickListener(this);
		// The extra row gets the listener even when it is hidden, and its click case does nothing.
		extra.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_personal_info:
			startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
			break;
		case R.id.setting_pwd:
			startActivity(new Intent(getActivity(), EditPasswordActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(),PersonalActivity.class));
			break;
		case R.id.extra:
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

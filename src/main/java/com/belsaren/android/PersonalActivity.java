/*
 * Settings screen. Its rows open the version, about-us and feedback pages, and its two switches
 * store sound and vibrate preferences through SharePreferenceHelper. Both switches also set the
 * single device-wide ringer mode through AudioManager, so whichever is applied last decides the
 * mode. Page visits are reported to StatService on resume and pause.
 */
package com.belsaren.android;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.main.AboutUsActivity;
import com.belsaren.main.FeedBackActivity;
import com.belsaren.main.VersionActivity;
import com.belsaren.widget.MySwitch;

/**
 * 设置界面
 *
 */
public class PersonalActivity extends MyActivity implements View.OnClickListener {

	private Button leftbutton;
	private Button rightButton;
	private TextView titleText;
	private AudioManager mAudioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);

		leftbutton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		RelativeLayout aboutus = (RelativeLayout) findViewById(R.id.aboutus);
		RelativeLayout feedback = (RelativeLayout) findViewById(R.id.feedback);
		RelativeLayout version = (RelativeLayout) findViewById(R.id.version);

		titleText.setText("设置");
		rightButton.setVisibility(View.GONE);
		leftbutton.setVisibility(View.VISIBLE);

		aboutus.setOnClickListener(this);
		feedback.setOnClickListener(this);
		version.setOnClickListener(this);

		leftbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Ringer mode is a system setting, so changes here outlast this screen and affect the
		// whole device.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 初始化AudioManager，用于控制音量等
		// 控制是否有震动声
		final MySwitch shakeSwitch = (MySwitch) findViewById(R.id.isshake);
		boolean isOpenShake = SharePreferenceHelper.getInstance(this).getIsOpenShake();
		// On open, the vibrate setting is applied first and the sound block below then overwrites
		// the mode. With vibrate on and sound on, the final mode is NORMAL. With sound off, it is
		// SILENT.
		if (isOpenShake == true) {
			shakeSwitch.setChecked(true);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else {
			shakeSwitch.setChecked(false);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		//控制是否有声音
		MySwitch voiceSwitch = (MySwitch) findViewById(R.id.isvoice);
		boolean isOpenVoice = SharePreferenceHelper.getInstance(this).getIsOpenVoice();
		if (isOpenVoice) {
			voiceSwitch.setChecked(true);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			voiceSwitch.setChecked(false);
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		
		// Toggling saves the preference and sets the ringer mode at once. It does not update the
		// other switch's checked state, even though both share the same mode.
		voiceSwitch.setOnCheckedChangeListener(new MySwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(MySwitch switchView, boolean isChecked) {
				if (isChecked) {
					SharePreferenceHelper.getInstance(PersonalActivity.this).setIsOpenVoice(true);
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				} else {
					SharePreferenceHelper.getInstance(PersonalActivity.this).setIsOpenVoice(false);
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}
			}
		});
		shakeSwitch.setOnCheckedChangeListener(new MySwitch.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(MySwitch switchView,boolean isChecked) {
						if (isChecked) {
							SharePreferenceHelper.getInstance(PersonalActivity.this).setIsOpenShake(true);
							mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						} else {
							SharePreferenceHelper.getInstance(PersonalActivity.this).setIsOpenShake(false);
							mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.personal, menu);
		return true;
	}

	/**
	 * Only the three rows registered in onCreate reach this, and each opens its own page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version:
			startActivity(new Intent(this,VersionActivity.class));
			break;
		case R.id.aboutus:
			startActivity(new Intent(this,AboutUsActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this,FeedBackActivity.class));
			break;
		default:
			break;
		}
	}

    /**
     * The resume and pause calls are paired so the statistics service can time each visit to this
     * page.
     */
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

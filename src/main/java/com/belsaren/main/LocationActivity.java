/*
 * Lets a chat user send a location by typing a place name. On create it takes the pending RongIM
 * location callback stored in SharePreferenceHelper. Confirming answers that callback with a
 * LocationMessage built from the newest last-known fix and the typed name, then clears both the
 * field and the stored callback. If the activity is destroyed while it still holds the callback,
 * the callback is failed with "cancel" instead, so each callback taken here is answered at most
 * once.
 */
package com.belsaren.main;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * @explain 聊天中发送位置: 输入地点名称, 点确定后把位置消息交回
 *          SharePreferenceHelper 中保存的 RongIM 位置回调; 未确定就离开则回调失败
 */
public class LocationActivity extends Activity {
	private EditText placeText;
	private RongIM.LocationProvider.LocationCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location);

		// No callback may have been stored, in which case pressing send shows an error and closes
		// the page.
		callback = SharePreferenceHelper.getInstance(this).getLastLocationCallback();

		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleText)).setText("发送位置");

		placeText = (EditText) findViewById(R.id.location_place);
		findViewById(R.id.location_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLocation();
			}
		});
	}

	private void sendLocation() {
		String place = placeText.getText().toString().trim();
		if (place.length() == 0) {
			Toast.makeText(this, "请输入地点", Toast.LENGTH_SHORT).show();
			return;
		}
		if (callback == null) {
			Toast.makeText(this, "无法发送位置", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Location last = lastKnownLocation();
		// With no fix available, the coordinates fall back to 0,0 and only the place name carries
		// meaning.
		double lat = last == null ? 0 : last.getLatitude();
		double lng = last == null ? 0 : last.getLongitude();
		callback.onSuccess(new LocationMessage(lat, lng, place));
		// Clearing the field before finish stops onDestroy from also reporting a failure.
		callback = null;
		SharePreferenceHelper.getInstance(this).setLastLocationCallback(null);
		finish();
	}

	/**
	 * 系统记下的最近位置 (没有或无权限时为 null)
	 */
	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			// Only enabled providers are asked, and the cached fix with the largest timestamp
			// wins; for example, a network fix at time 2000 beats a GPS fix at time 1000.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// Missing location permission is treated as no known location rather than as an error.
			return null;
		}
		return best;
	}

	@Override
	protected void onDestroy() {
		// 未选定位置就离开
		if (callback != null) {
			callback.onFailure("cancel");
			SharePreferenceHelper.getInstance(this).setLastLocationCallback(null);
		}
		super.onDestroy();
	}
}

/*
 * Runs a registration screen that collects a user name, password, password confirmation and mobile
 * number, checks each one, and on submit requests a captcha before opening the next screen. Two
 * layouts with the same fields are inflated once: a compact half layout shown while the soft
 * keyboard is up and a full layout shown while it is down. A global-layout listener swaps them
 * inside root_layout and copies the half-layout text into the full one. Only the half-layout focus
 * listeners and the server callback set the four validity flags, which the full layout mirrors as
 * right or wrong icons. nextStep reads those flags and the agreement toggle before calling
 * Api.getCaptcha.
 */
package com.belsaren.parent;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.Agreement;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity_new extends MyActivity{
	private ImageView i_agree_button;
	private ImageButton half_back_button;
	private ImageButton full_back_button;
	private EditText half_user_edit;
	private ImageView half_user_image;
	private EditText half_pw_edit;
	private ImageView half_password_image;
	private EditText half_pw_affirm_edit;
	private ImageView half_pw_affirm_image;
	private EditText half_phone_edit;
	private ImageView half_phone_image;
	private TextView titleText;
	private TextView clause_text;
	private TextView half_phone_prompt;
	private EditText full_user_edit;
	private ImageView full_user_image;
	private EditText full_pw_edit;
	private ImageView full_password_image;
	private EditText full_pw_affirm_edit;
	private ImageView full_pw_affirm_image;
	private EditText full_phone_edit;
	private ImageView full_phone_image;
	private LayoutInflater myInflater;
	private LinearLayout root_layout;
	private ImageButton full_submit_button;
	private ImageButton half_submit_button;
	/**
	 * Tracks which layout the swap listener last installed: 0 means the half layout, or nothing
	 * yet at start; 1 means the full layout. Because it starts at 0, the first layout pass with
	 * the keyboard down installs the full layout.
	 */
	private int flag = 0;
	/**
	 * While true, the half-layout phone field only scrolls into view when it gains focus and does
	 * not validate when it loses focus; the first loss of focus clears it. Each install of the
	 * full layout sets it back to true.
	 */
	private boolean isFirst = true;
	/**
	 * Cleared once the half layout has been shown; until then the full-layout icons are not set
	 * from the validity flags.
	 */
	private boolean isFullFirst = true;
	/**
	 * The four validity flags are written by the half-layout focus listeners and the account
	 * callback; nextStep requires all of them to be true.
	 */
	private boolean user_name_boolean = false;
	private boolean password_boolean = false;
	private boolean pw_affirm_boolean = false;
	private boolean phone_boolean = false;
	/**
	 * The last name that got a successful server reply, whether it was accepted or rejected;
	 * checkUserName skips the request when the name is unchanged.
	 */
	private String old_user_name;
	private boolean iagree = true;
	/**
	 * Which full-layout field last gained focus (1 user, 2 password, 3 confirmation, 4 phone), so
	 * the matching half field can take focus after the swap.
	 */
	private int click_num = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_regist_new);
    	myInflater = LayoutInflater.from(this);
    	root_layout = (LinearLayout) findViewById(R.id.root_layout);
    	// Both views are inflated without a parent and reused, so their text and listeners survive
    	// every removeAllViews and addView swap.
    	final View full_layout = myInflater.inflate(R.layout.activity_regist_full, null);
    	final View half_layout = myInflater.inflate(R.layout.activity_regist_half, null);
    	titleText = (TextView) half_layout.findViewById(R.id.titleText);
    	// titleText can take focus so that requesting focus on it pulls focus off an edit field,
    	// which fires that field's loss-of-focus check.
    	titleText.setFocusable(true);
    	titleText.setFocusableInTouchMode(true);
    	half_back_button = (ImageButton) half_layout.findViewById(R.id.back_button);
    	half_back_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
    	full_back_button = (ImageButton) full_layout.findViewById(R.id.back_button);
    	full_back_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
    	full_user_edit = (EditText) full_layout.findViewById(R.id.user_edit);
    	// The user and password fields are capped at 20 characters and the phone fields at 11.
    	full_user_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	// The full-layout fields validate nothing and only record which one was tapped; the tap
    	// raises the keyboard, which triggers the swap.
    	full_user_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					click_num = 1;
				}
			}});
    	half_user_edit = (EditText) half_layout.findViewById(R.id.user_edit);
    	half_user_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	full_user_image = (ImageView) full_layout.findViewById(R.id.user_image);
    	half_user_image = (ImageView) half_layout.findViewById(R.id.user_image);
    	full_submit_button = (ImageButton) full_layout.findViewById(R.id.submit_button);
    	half_submit_button = (ImageButton) half_layout.findViewById(R.id.submit_button);
    	full_pw_edit = (EditText) full_layout.findViewById(R.id.pw_edit);
    	full_pw_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	full_pw_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					click_num = 2;
				}
			}});
    	half_pw_edit = (EditText) half_layout.findViewById(R.id.pw_edit);
    	half_pw_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	full_password_image = (ImageView) full_layout.findViewById(R.id.password_image);
    	half_password_image = (ImageView) half_layout.findViewById(R.id.password_image);
    	full_pw_affirm_edit = (EditText) full_layout.findViewById(R.id.pw_affirm_edit);
    	full_pw_affirm_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	full_pw_affirm_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					click_num = 3;
				}
			}});
    	half_pw_affirm_edit = (EditText) half_layout.findViewById(R.id.pw_affirm_edit);
    	half_pw_affirm_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    	full_pw_affirm_image = (ImageView) full_layout.findViewById(R.id.pw_affirm_image);
    	half_pw_affirm_image = (ImageView) half_layout.findViewById(R.id.pw_affirm_image);
    	full_phone_edit = (EditText) full_layout.findViewById(R.id.phone_edit);
    	full_phone_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    	full_phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					click_num = 4;
				}
			}});
    	half_phone_edit = (EditText) half_layout.findViewById(R.id.phone_edit);
    	half_phone_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    	full_phone_image = (ImageView) full_layout.findViewById(R.id.phone_image);
    	half_phone_image = (ImageView) half_layout.findViewById(R.id.phone_image);
    	half_phone_prompt = (TextView) half_layout.findViewById(R.id.phone_prompt);
    	i_agree_button = (ImageView) full_layout.findViewById(R.id.i_agree_button);
    	i_agree_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(iagree){
					i_agree_button.setBackgroundResource(R.drawable.register_not_agree_press);
					iagree = false;
				}else {
					i_agree_button.setBackgroundResource(R.drawable.register_agree_press);
					iagree = true;
				}
			}});
    	clause_text = (TextView) full_layout.findViewById(R.id.clause_text);
    	clause_text.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity_new.this, Agreement.class);
				Bundle bundle = new Bundle();
      			bundle.putString("url", "http://www.agreement-site.example/xieyi/yonghuxieyi.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}});
    	// Leaving the half user field starts the name check; entering it hides the old result
    	// icon.
    	half_user_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(!hasFocus){
					checkUserName(half_user_edit.getText().toString().trim());
				}else {
					half_user_image.setVisibility(View.GONE);
				}
			}});
    	half_pw_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					half_password_image.setVisibility(View.GONE);
				}else {
					half_password_image.setVisibility(View.VISIBLE);
					// Any trimmed password of 6 or more characters passes, for example "abc12"
					// fails and "abc123" passes; the input filter caps it at 20.
					if(half_pw_edit.getText().toString().trim().length() >= 6){
						half_password_image.setBackgroundResource(R.drawable.register_right);
						password_boolean = true;
					}else {
						half_password_image.setBackgroundResource(R.drawable.register_wrong);
						password_boolean = false;
						Toast.makeText(RegistActivity_new.this, R.string.check_user_pw, Toast.LENGTH_SHORT).show();
					}
					// A confirmation made before the password changed no longer holds.
					if(pw_affirm_boolean && !half_pw_affirm_edit.getText().toString().trim().equals(half_pw_edit.getText().toString().trim())){
						half_pw_affirm_image.setBackgroundResource(R.drawable.register_wrong);
						pw_affirm_boolean = false;
					}
				}
			}});
    	half_pw_affirm_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					half_pw_affirm_image.setVisibility(View.GONE);
				}else {
					// An empty confirmation leaves the icon hidden and pw_affirm_boolean
					// unchanged.
					if(half_pw_affirm_edit.getText().toString().trim().length() >= 1){
						half_pw_affirm_image.setVisibility(View.VISIBLE);
						if(half_pw_affirm_edit.getText().toString().trim().equals(half_pw_edit.getText().toString().trim())){
							half_pw_affirm_image.setBackgroundResource(R.drawable.register_right);
							pw_affirm_boolean = true;
						}else {
							half_pw_affirm_image.setBackgroundResource(R.drawable.register_wrong);
							pw_affirm_boolean = false;
							Toast.makeText(RegistActivity_new.this, R.string.recheck_user_pw, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}});
    	half_phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i("test", "hasFocus = " + hasFocus);
				// In the first phase, focus on the phone field scrolls the half layout to the
				// bottom. The scroll is posted so it runs after layout, and focus is requested
				// again because fullScroll also gives focus to a view in the newly visible area.
				if(isFirst){
					if(hasFocus){
						half_layout.post(new Runnable(){
							@Override
							public void run() {
								((ScrollView)half_layout).fullScroll(ScrollView.FOCUS_DOWN);
								half_phone_edit.requestFocus();
							}});
					}else {
						isFirst = false;
						Log.i("test", "isFirst = " + isFirst);
					}
				}else {
					if(hasFocus){
						half_phone_image.setVisibility(View.GONE);
						half_phone_prompt.setVisibility(View.VISIBLE);
					}else {
						Log.i("test", "ggggggggggggggg");
						half_phone_image.setVisibility(View.VISIBLE);
						half_phone_prompt.setVisibility(View.GONE);
						// Accepts exactly 11 digits starting with 13x, 147, 15x other than 154,
						// 17x or 18x. For example "13812345678" matches and "15412345678" does
						// not; the anchors make find act as a full match.
						String mre = "^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$";
			    		Pattern p = Pattern.compile(mre);
			    		Matcher m = p.matcher(half_phone_edit.getText().toString().trim());
			    		if (m.find()) {
				    		half_phone_image.setBackgroundResource(R.drawable.register_right);
				    		phone_boolean = true;
				    		Log.i("test", "true");
				    	}else {
							half_phone_image.setBackgroundResource(R.drawable.register_wrong);
							phone_boolean = false;
							Toast.makeText(RegistActivity_new.this, R.string.check_phone, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}});
    	// Switch between the half and full layout depending on whether the soft keyboard is shown
    	root_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				// Subtracts root_layout's height from the root view's height; a difference above
				// 100 pixels is taken to mean the keyboard is showing.
				int keyboardHeight = root_layout.getRootView().getHeight() - root_layout.getHeight();
				if(keyboardHeight > 100){
					// The flag check makes each swap happen once, even though this listener runs
					// on every layout pass.
					if(flag == 1){
						isFullFirst = false;
						Log.e("test", "111111111111111111");
    					flag = 0;
    					root_layout.removeAllViews();
    					root_layout.addView(half_layout);
    					// Puts focus on the half field that matches the full field the user
    					// tapped, so the keyboard stays on that field after the swap.
    					switch (click_num) {
						case 1:
							half_user_edit.requestFocus();
							break;
						case 2:
							half_pw_edit.requestFocus();
							break;
						case 3:
							half_pw_affirm_edit.requestFocus();
							break;
						case 4:
							half_phone_edit.requestFocus();
							break;
						}
    					Log.i("test", "click_num = " + click_num);
					}
				}else {
					if(flag == 0){
						Log.e("test", "222222222222222222");
    					flag = 1;
    					// Focus moves to titleText before the half layout is removed, so the
    					// focused half field runs its loss-of-focus check and the flags are up to
    					// date before the icons are mirrored.
    					titleText.requestFocus();
    					root_layout.removeAllViews();
    					root_layout.addView(full_layout);
    					
    					full_user_edit.setText(half_user_edit.getText().toString().trim());
    					// On the first display of the full layout, before the half layout has ever
    					// appeared, the icons keep their inflated state.
    					if(!isFullFirst){
	    					if(user_name_boolean){
	    						full_user_image.setBackgroundResource(R.drawable.register_right);
	    					}else {
								full_user_image.setBackgroundResource(R.drawable.register_wrong);
							}
	    					if(password_boolean){
	    						full_password_image.setBackgroundResource(R.drawable.register_right);
	    					}else {
								full_password_image.setBackgroundResource(R.drawable.register_wrong);
							}
	    					if(pw_affirm_boolean){
	    						full_pw_affirm_image.setBackgroundResource(R.drawable.register_right);
	    					}else {
								full_pw_affirm_image.setBackgroundResource(R.drawable.register_wrong);
							}
	    					if(phone_boolean){
	    						full_phone_image.setBackgroundResource(R.drawable.register_right);
	    					}else {
								full_phone_image.setBackgroundResource(R.drawable.register_wrong);
							}
    					}
    					full_pw_edit.setText(half_pw_edit.getText().toString().trim());
    					full_pw_affirm_edit.setText(half_pw_affirm_edit.getText().toString().trim());
    					full_phone_edit.setText(half_phone_edit.getText().toString().trim());
    					// Restores the scroll-only phase, so the next time the half layout shows,
    					// focusing the phone field scrolls it into view again.
    					isFirst = true;
					}
				}
			}});
    	half_submit_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taking focus first runs the focused field's check, so nextStep reads fresh
				// flags.
				titleText.requestFocus();
				nextStep();
			}});
    	full_submit_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				titleText.requestFocus();
				nextStep();
			}});
    }
	
	/**
	 * Names must be 6 to 20 ASCII letters or digits: "ab12" fails locally without a request, while
	 * "abc123" goes to the server. A name equal to the last one answered returns early and shows
	 * the existing icon without changing user_name_boolean.
	 */
	protected void checkUserName(String string) {
		String mre = "^[a-zA-Z0-9]{6,20}$";
		Pattern p = Pattern.compile(mre);
		Matcher m = p.matcher(string);
		if(old_user_name != null && old_user_name.equals(string)){
			half_user_image.setVisibility(View.VISIBLE);
			return;
		}
		if (m.find()) {
			getAccount(string);
		}else {
			Toast.makeText(this, R.string.check_user_name, Toast.LENGTH_SHORT).show();
			half_user_image.setVisibility(View.VISIBLE);
			half_user_image.setBackgroundResource(R.drawable.register_wrong);
			user_name_boolean = false;
		}
	}

	/**
	 * Shows the progress dialog and asks the server whether the account name can be used. A JSON
	 * reply with flag equal to 1 marks it right; any other reply marks it wrong and shows a
	 * non-empty Info as a toast. On a failed request old_user_name and user_name_boolean stay
	 * unchanged, so the same name is queried again next time.
	 */
	private void getAccount(final String account) {
		this.showProgressDialog();
		new Api(this,new CallBack() {
			@Override
			public void onSuccess(String responseBody) {
				RegistActivity_new.this.dismissProgressDialog();
        		Log.i("test", "response = " + responseBody);
        		// Set before parsing, so even a rejected or unparseable reply stops the same name
        		// from being sent again.
        		old_user_name = account;
        		try {
					JSONObject jsonObject = new JSONObject(responseBody);
					if(jsonObject.has("flag") && jsonObject.getInt("flag") == 1){
						half_user_image.setVisibility(View.VISIBLE);
						half_user_image.setBackgroundResource(R.drawable.register_right);
						user_name_boolean = true;
					}else {
						if(jsonObject.has("Info") && jsonObject.getString("Info").length() > 0){
							Toast.makeText(RegistActivity_new.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
						}
						half_user_image.setVisibility(View.VISIBLE);
						half_user_image.setBackgroundResource(R.drawable.register_wrong);
						user_name_boolean = false;
					}
					// Updates the full-layout icon too, because the reply may arrive after the
					// layouts have swapped.
					full_user_image.setBackgroundResource(user_name_boolean ? R.drawable.register_right : R.drawable.register_wrong);
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(String error) {
				RegistActivity_new.this.dismissProgressDialog();
        		Log.i("test", "message = " + error);
				half_user_image.setVisibility(View.VISIBLE);
				half_user_image.setBackgroundResource(R.drawable.register_wrong);
			}
		}).getAccount(account);
	}

	/**
	 * Checks the agreement, name, password, confirmation and phone in that order; the first
	 * failure shows its own toast and stops. Only the agreement failure closes the keyboard. When
	 * every check passes, getCaptcha is sent with the trimmed half-layout name and phone.
	 */
	private void nextStep() {
		Log.i("test", "12343455344234324234324234");
		if(!iagree){
			Toast.makeText(this, R.string.iagree_wrong, Toast.LENGTH_SHORT).show();
			closeKeyboard();
		}else {
			if(!user_name_boolean){
				Toast.makeText(this, R.string.user_name_wrong, Toast.LENGTH_SHORT).show();
			}else {
				if(!password_boolean){
					Toast.makeText(this, R.string.password_wrong, Toast.LENGTH_SHORT).show();
				}else {
					if(!pw_affirm_boolean){
						Toast.makeText(this, R.string.pw_affirm_wrong, Toast.LENGTH_SHORT).show();
					}else {
						if(!phone_boolean){
							Toast.makeText(this, R.string.phone_wrong, Toast.LENGTH_SHORT).show();
						}else {
							showProgressDialog();
							new Api(this,new CallBack() {
								@Override
								public void onSuccess(String responseBody) {
									RegistActivity_new.this.dismissProgressDialog();
					        		Log.i("test", "response = " + responseBody);
					        		try {
										JSONObject jsonObject = new JSONObject(responseBody);
										// A reply with flag equal to 1 opens the captcha screen
										// with the account, password and phone from the half
										// fields. Otherwise only an Info value is shown, and a
										// reply without Info shows nothing.
										if(jsonObject.has("flag") && jsonObject.getInt("flag") == 1){
											Intent intent = new Intent(RegistActivity_new.this, RegistActivity_Captcha.class);
											Bundle bundle = new Bundle();
											bundle.putString("account", half_user_edit.getText().toString().trim());
											bundle.putString("password", half_pw_edit.getText().toString().trim());
											bundle.putString("phone", half_phone_edit.getText().toString().trim());
											intent.putExtras(bundle);
											startActivity(intent);
										}else {
											if(jsonObject.has("Info")){
												Toast.makeText(RegistActivity_new.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
											}
										}
									} catch (JSONException e) {
										// A body that is not valid JSON gets the same generic
										// message as a failed request.
										Toast.makeText(RegistActivity_new.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
									}
								}
	
								@Override
								public void onFailure(String error) {
									RegistActivity_new.this.dismissProgressDialog();
					        		Log.i("test", "message = " + error);
									Toast.makeText(RegistActivity_new.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
								}
							}).getCaptcha(half_user_edit.getText().toString().trim(), half_phone_edit.getText().toString().trim());
						}
					}
				}
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reports the page session to the statistics service, paired with the onPause call below.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}

}

/*
 * Second registration step for a parent. It takes the account, password, phone and captcha passed
 * in the launching intent and looks up a student by the typed account. The parent then picks or
 * types a relation, which the server checks, and finally submits the whole registration. Losing
 * focus on the student field runs getStuInfo, which sets isStu and pk_t_ac_account; the relation
 * dialog reads both, and the submit button will not send until pk_t_ac_account is filled. Each
 * server call goes through Api with a CallBack, showing a progress dialog before the request and
 * dismissing it in both onSuccess and onFailure.
 */
package com.belsaren.parent;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity_BindStu extends MyActivity{

	private ImageView back_button;
	private ImageView submit_button;
	private TextView titleText;
	private TextView stu_relation_edit;
	/**
	 * Relation the server accepted in the open dialog, or empty when none is chosen; it is reset
	 * each time the dialog opens and whenever a box is unchecked.
	 */
	private String relation_str;
	private EditText stu_account_edit;
	private TextView phone_prompt;
	/**
	 * Student id from the last lookup; submit is refused while it is null or empty.
	 */
	private String pk_t_ac_account;
	/**
	 * Filled from the launching intent's extras in onCreate; any missing extra stays null and is
	 * still passed to submitRegister.
	 */
	private String account,password,phone,captcha;
	/**
	 * True only after the last lookup answered with flag 1; every choice in the relation dialog is
	 * refused while it is false.
	 */
	private boolean isStu = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_bindstu);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.getString("account") != null){
			account = bundle.getString("account");
		}
		if(bundle != null && bundle.getString("password") != null){
			password = bundle.getString("password");
		}
		if(bundle != null && bundle.getString("phone") != null){
			phone = bundle.getString("phone");
		}
		if(bundle != null && bundle.getString("captcha") != null){
			captcha = bundle.getString("captcha");
		}
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		phone_prompt = (TextView) findViewById(R.id.phone_prompt);
		
		back_button = (ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    finish();
			}
		});
		
		stu_relation_edit = (TextView) findViewById(R.id.stu_relation_edit);
		stu_account_edit = (EditText) findViewById(R.id.stu_account_edit);
		// Gaining focus clears the chosen relation, so editing the account forces a new choice;
		// losing focus runs the lookup for the trimmed text.
		stu_account_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					stu_relation_edit.setText("");
				}else{
					getStuInfo(stu_account_edit.getText().toString().trim());
				}
			}
		});
		stu_relation_edit.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// The trimmed account must be longer than five characters: "12345" is refused,
				// while "123456" opens the dialog.
				if(stu_account_edit.getText().toString().trim().length() <= 5){
					Toast.makeText(RegistActivity_BindStu.this, "学生账号必须大于5位", Toast.LENGTH_SHORT).show();
				}else{
					// Moving focus to the title takes it from the account field, which fires that
					// field's lost-focus listener and so starts the lookup as the dialog opens.
					titleText.requestFocus();
					closeKeyboard();
					showAlert(stu_account_edit.getText().toString().trim());
				}
			}
		});
		
		submit_button = (ImageView) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in the order account, relation, student id, so only the first
				// missing item is reported.
				if(stu_account_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(RegistActivity_BindStu.this,"请输入学生编号",Toast.LENGTH_SHORT).show();
				}else if(stu_relation_edit.getText().toString().trim().isEmpty()){
					Toast.makeText(RegistActivity_BindStu.this,"请选择学生关系",Toast.LENGTH_SHORT).show();
				}else if(pk_t_ac_account == null || pk_t_ac_account.isEmpty()){
					Toast.makeText(RegistActivity_BindStu.this,"未获取到学生编号，请重试",Toast.LENGTH_SHORT).show();
				}else{
					submitRegister(account,password,pk_t_ac_account,stu_relation_edit.getText().toString().trim(),captcha,phone);
				}
			}
		});
	}
	
	/**
	 * An empty account does nothing, leaving isStu, pk_t_ac_account and the prompt as they were.
	 */
	private void getStuInfo(String account){
		if(!account.isEmpty()){
			// The student id of an earlier lookup goes, so only this account's answer can fill it.
			pk_t_ac_account = null;
			showProgressDialog();
			new Api(this, new CallBack() {
				@Override
				public void onSuccess(String response) {
					dismissProgressDialog();
					Log.i("test", "response = " + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// isStu becomes true before data is read; if data is an empty array,
						// getJSONObject(0) throws and the catch sets it back to false.
						if (jsonObject.has("flag") && jsonObject.getInt("flag") == 1) {
							isStu = true;
							StringBuffer sb = new StringBuffer();
							sb.append(getString(R.string.stu_info));
							if (jsonObject.has("data")) {
								JSONObject jObject = jsonObject.getJSONArray("data").getJSONObject(0);
								Log.i("test", jObject.toString());
								// The prompt text is the stu_info string, then the real name and a
								// tab, then the login name in brackets, each part only if its key
								// is present.
								if (jObject.has("fnvrrealname")) {
									sb.append(jObject.getString("fnvrrealname")).append("\t");
								}
								if (jObject.has("fnvrname")) {
									sb.append("(").append(jObject.getString("fnvrname")).append(")");
								}
								if (jObject.has("pk_t_ac_account")) {
									pk_t_ac_account = jObject.getString("pk_t_ac_account");
								}
							}
							// If the reply has flag 1 but no data key, the prompt shows only the
							// stu_info prefix and pk_t_ac_account stays null, so submit is still
							// refused.
							phone_prompt.setVisibility(View.VISIBLE);
							phone_prompt.setText(sb.toString());
						}else{
							isStu = false;
							// The prompt is hidden only when the reply carries an Info message;
							// without one it keeps its earlier text.
							if (jsonObject.has("Info")) {
								Toast.makeText(RegistActivity_BindStu.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
								phone_prompt.setVisibility(View.GONE);
								phone_prompt.setText("");
							}
						}
					} catch (JSONException e) {
						// A reply that cannot be parsed counts as no student, so the dialog will
						// refuse choices.
						isStu = false;
						Log.i("test", e.toString());
						Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
						phone_prompt.setVisibility(View.GONE);
						phone_prompt.setText("");
					}
				}

				@Override
				public void onFailure(String message) {
					dismissProgressDialog();
					Log.i("test", "message = " + message);
					isStu = false;
					Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
					phone_prompt.setVisibility(View.GONE);
					phone_prompt.setText("");
				}
			}).getStuInfo(account);
		}
	}
	
	public void showAlert(final String stuid){
		// Each dialog starts with no relation, so OK needs a fresh choice or custom text.
		relation_str = new String();
		final AlertDialog dlg = new AlertDialog.Builder(this).create();  
        // The window's content is set only after show(), so the dialog's own layout is already in
        // place and this one replaces it.
        dlg.show();  
        Window window = dlg.getWindow();  
        window.setContentView(R.layout.dialog_fenxiang);  
        final TextView title_str = (TextView)window.findViewById(R.id.title_str);
        title_str.setFocusable(true);
        title_str.setFocusableInTouchMode(true);
        title_str.requestFocus();
        final EditText diy_relation = (EditText) window.findViewById(R.id.diy_relation);
        final CheckBox btn_0 = (CheckBox) window.findViewById(R.id.btn_0);
        final CheckBox btn_1 = (CheckBox) window.findViewById(R.id.btn_1);
        final CheckBox btn_2 = (CheckBox) window.findViewById(R.id.btn_2);
        final CheckBox btn_3 = (CheckBox) window.findViewById(R.id.btn_3);
        
        // The four boxes act as one choice. Checking one unchecks the others, whose listeners set
        // relation_str to empty, and only then asks the server to accept this box's label.
        btn_0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(!isStu){
						Toast.makeText(RegistActivity_BindStu.this, "学生账号无效,请重新输入", Toast.LENGTH_SHORT).show();
						btn_0.setChecked(false);
					}else{
						title_str.requestFocus();
						btn_1.setChecked(false);
						btn_2.setChecked(false);
						btn_3.setChecked(false);
						// The check uses pk_t_ac_account from the lookup, not the stuid passed to
						// showAlert.
						getStuRelation(pk_t_ac_account, btn_0.getText().toString().trim(),btn_0,diy_relation);
					}
				}else{
					relation_str = "";
				}
			}
		});
        btn_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(!isStu){
						Toast.makeText(RegistActivity_BindStu.this, "学生账号无效,请重新输入", Toast.LENGTH_SHORT).show();
						btn_1.setChecked(false);
					}else{
						title_str.requestFocus();
						btn_0.setChecked(false);
						btn_2.setChecked(false);
						btn_3.setChecked(false);
						getStuRelation(pk_t_ac_account, btn_1.getText().toString().trim(),btn_1,diy_relation);
					}
				}else{
					relation_str = "";
				}
			}
		});
        btn_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(!isStu){
						Toast.makeText(RegistActivity_BindStu.this, "学生账号无效,请重新输入", Toast.LENGTH_SHORT).show();
						btn_2.setChecked(false);
					}else{
						title_str.requestFocus();
						btn_0.setChecked(false);
						btn_1.setChecked(false);
						btn_3.setChecked(false);
						getStuRelation(pk_t_ac_account, btn_2.getText().toString().trim(),btn_2,diy_relation);
					}
				}else{
					relation_str = "";
				}
			}
		});
        btn_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(!isStu){
						Toast.makeText(RegistActivity_BindStu.this, "学生账号无效,请重新输入", Toast.LENGTH_SHORT).show();
						btn_3.setChecked(false);
					}else{
						title_str.requestFocus();
						btn_0.setChecked(false);
						btn_1.setChecked(false);
						btn_2.setChecked(false);
						getStuRelation(pk_t_ac_account, btn_3.getText().toString().trim(),btn_3,diy_relation);
					}
				}else{
					relation_str = "";
				}
			}
		});
        
        // Focusing the custom field drops any box choice; without a valid student, focus is pulled
        // back to the title and the keyboard is closed.
        diy_relation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(!isStu){
						Toast.makeText(RegistActivity_BindStu.this, "学生账号无效,请重新输入", Toast.LENGTH_SHORT).show();
						title_str.requestFocus();
						closeKeyboard();
					}else{
						relation_str = "";
						btn_0.setChecked(false);
						btn_1.setChecked(false);
						btn_2.setChecked(false);
						btn_3.setChecked(false);
					}
				}
			}
		});
        
        TextView cancel_str = (TextView)window.findViewById(R.id.cancel_str);
        cancel_str.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
        
        TextView ok_str = (TextView)window.findViewById(R.id.ok_str);
        ok_str.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("test",relation_str.length()+"");
				// A box already accepted is used directly. Otherwise the custom text is sent for
				// checking with stuid, the trimmed account text, and the dialog closes only if the
				// server accepts it.
				if(relation_str.length() < 1){
					if(diy_relation.getText().toString().trim().length() < 1){
						Toast.makeText(RegistActivity_BindStu.this, "请先选择身份或者输入自定义关系", Toast.LENGTH_SHORT).show();
					}else{
						getStuRelation(stuid, diy_relation.getText().toString().trim(),dlg);
					}
				}else{
					dlg.cancel();
					stu_relation_edit.setText(relation_str);
				}
			}
		});
        
        // lets the EditText inside the dialog bring up the soft keyboard
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	/**
	 * Success is acted on only when flag is 1 and an Info message is present. Other flags show the
	 * server's Info message.
	 */
	private void submitRegister(final String account, String password,String childaccountid,String appellation,String vercode,String telphone){
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("test", "response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("flag") && jsonObject.getInt("flag") == 1){
						if(jsonObject.has("Info")){
							Toast.makeText(RegistActivity_BindStu.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
							// The new account is saved as the login name before LoginActivity
							// opens.
							SharePreferenceHelper.getInstance(RegistActivity_BindStu.this).setFnvrLoginname(account);
							Intent intent = new Intent(RegistActivity_BindStu.this, LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP closes this screen and any others above a
							// LoginActivity already in the task.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}else{
						if (jsonObject.has("Info")) {
							Toast.makeText(RegistActivity_BindStu.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// A malformed reply only shows a message; the user stays on this screen and
					// can submit again.
					Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Log.i("test", "message = " + message);
				Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
			}
		}).submitRegister(account, password,childaccountid,appellation,vercode,telphone);
	}
	
	/**
	 * Checks a custom relation. On flag 1 it becomes relation_str, fills the relation field and
	 * closes the dialog; any other answer leaves the dialog open for another try.
	 */
	private void getStuRelation(String stuid, final String relation, final AlertDialog dlg){
		
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("test", "response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flag") && jsonObject.getInt("flag") == 1) {
						relation_str = relation;
						dlg.cancel();
						stu_relation_edit.setText(relation_str);
					} else if (jsonObject.has("Info")) {
						Toast.makeText(RegistActivity_BindStu.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
					} 
				} catch (JSONException e) {
					Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Log.i("test", "message = " + message);
				Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
			}
		}).getStuRelation(stuid, relation);
	
	}
	
	/**
	 * Checks a box's relation. On flag 1 the custom text is cleared so the box choice wins. On
	 * rejection, parse error or failure the box is unchecked, and its listener then empties
	 * relation_str.
	 */
	private void getStuRelation(String stuid, final String relation, final CheckBox rb, final EditText et){
		
		showProgressDialog();
		new Api(this, new CallBack() {
			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.i("test", "response = " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flag") && jsonObject.getInt("flag") == 1) {
						relation_str = relation;
						// rb is the box that was checked; a rejection without Info leaves it
						// checked while relation_str stays empty, so OK then asks for a choice.
						if(rb != null){
							et.setText("");
						}
					} else if (jsonObject.has("Info")) {
						Toast.makeText(RegistActivity_BindStu.this, jsonObject.getString("Info"), Toast.LENGTH_SHORT).show();
						if(rb != null){
							rb.setChecked(false);
						}
					} 
				} catch (JSONException e) {
					Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
					if(rb != null){
						rb.setChecked(false);
					}
				}
			}
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
				Log.i("test", "message = " + message);
				Toast.makeText(RegistActivity_BindStu.this, R.string.wrong_mes, Toast.LENGTH_SHORT).show();
				if(rb != null){
					rb.setChecked(false);
				}
			}
		}).getStuRelation(stuid, relation);
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's resume to StatService; onPause reports the matching pause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}

/*
 * Lists two roles and, when one is tapped, passes its role id to newlogin2 on a LoginActivity
 * object held in a field, then opens MainTabHostActivity. The left title button closes the screen.
 */
package com.belsaren.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.schoolconnect.LoginActivity;
import com.renvarex.schoolconnect.MainTabHostActivity;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

public class ChangeRoleActivity extends MyActivity {

	private ListView lvList;

	private Button btLeft;
	private Button btRight;
	private TextView tvTitle;
	LoginActivity login = new LoginActivity();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_role);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText("切换身份");
		btLeft = (Button) findViewById(R.id.leftButton);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btRight = (Button) findViewById(R.id.rightButton);
		// INVISIBLE hides the right button but keeps its space in the layout.
		btRight.setVisibility(View.INVISIBLE);

		lvList = (ListView) findViewById(R.id.lv_list);
		// The order of these labels fixes the ids below: position 0, the first label, maps to role
		// id "3", and any other position maps to "5".
		String[] roleName ={"教师","家长"};
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(this, R.layout.item_change_role, roleName);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String roleid="";
				if (0 == position){
					roleid="3";
				} else {
					roleid="5";
				}
				
				// The role change is started before the new screen opens; this screen is not
				// finished, so it stays on the back stack.
				login.newlogin2(roleid);
				Intent intent =new Intent(ChangeRoleActivity.this,MainTabHostActivity.class);
				startActivity(intent);
			}
		});
	}

}

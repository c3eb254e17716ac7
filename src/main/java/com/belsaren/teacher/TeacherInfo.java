/*
 * Shows another user's profile, built from Intent extras, and lets the viewer message or call that
 * person. The avatar comes from a bundled drawable when finthead holds an index; otherwise it is
 * loaded from the fnvrheadimg URL through xUtils BitmapUtils. With neither extra, the layout's
 * default image stays. The message button opens a RongIM private chat that uses account as the
 * user id and name as the title, and the call button dials telephone.
 */
package com.belsaren.teacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;

import io.rong.imkit.RongIM;

public class TeacherInfo extends MyActivity{
	private TextView tvTitle;
	private Button btRight;
	private Button btLeft;
	private ImageView civHead;
	private TextView tvTelephone;
	private TextView tvName;
	private TextView tvAccount;
	private TextView tvRemark;
	private Button sendmessage_button;
	private Button takephone_button;
	/**
	 * Bundled avatar drawables, addressed by the numeric finthead extra at positions 0 to 22.
	 */
	private Integer[] imgs={                	
			R.drawable.icon00,R.drawable.icon01,R.drawable.icon02,R.drawable.icon03,R.drawable.icon04,
            R.drawable.icon05,R.drawable.icon06,R.drawable.icon07,R.drawable.icon08,R.drawable.icon09,
            R.drawable.icon10,R.drawable.icon11,R.drawable.icon12,R.drawable.icon13,R.drawable.icon14,
            R.drawable.icon15,R.drawable.icon16,R.drawable.icon17,R.drawable.icon18,R.drawable.icon19,
            R.drawable.icon20,R.drawable.icon21,R.drawable.icon22,
            };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_teacher_info);
		initView();
	}
	public void initView(){
		tvTitle=(TextView)findViewById(R.id.titleText);
		tvTitle.setText("个人资料");
		btRight=(Button)findViewById(R.id.rightButton);
		btRight.setVisibility(View.GONE);
		btLeft=(Button)findViewById(R.id.leftButton);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extras are read once here, and the click listeners capture these final copies.
		final Intent intent = getIntent();     
		final String telephone = intent.getStringExtra("telephone"); 
		Log.e("test", "telephone = "+telephone);
		final String name = intent.getStringExtra("name");    
		final String account = intent.getStringExtra("account");  
		String localhead=intent.getStringExtra("finthead");
		String imagehead=intent.getStringExtra("fnvrheadimg");
		civHead = (ImageView) findViewById(R.id.civ_head);
		if(null!=localhead&&!localhead.equals("")){	
		// finthead is expected to be a decimal index into imgs; for example, "5" selects icon05.
		int p = Integer.parseInt(localhead);				
		civHead.setImageResource(imgs[p]);
		}else{		
			// An empty URL is treated the same as a missing one, so no load is attempted.
			if(null!= imagehead&& !imagehead.equals("")){						 
				 BitmapUtils bu = new BitmapUtils(this);
				 bu.display(civHead, imagehead);
				}
		}
		
		 String  remark=intent.getStringExtra("remark");
		 tvTelephone = (TextView) findViewById(R.id.tv_telephone);
		 tvTelephone.setText(telephone);
		 tvName = (TextView) findViewById(R.id.tv_name);
		 tvName.setText(name);
		 tvAccount = (TextView) findViewById(R.id.tv_account);
		 tvAccount.setText(account);
		 tvRemark = (TextView) findViewById(R.id.tv_remark);
		 tvRemark.setText(remark);
		 //发送消息
		 sendmessage_button=(Button)findViewById(R.id.sendmessage_button);
		 sendmessage_button.setOnClickListener(new View.OnClickListener(){
			 
			 @Override
			public void onClick(View v) {
				 String userId=account;
				 String title=name;				 
				//启动一个会话，必须知道陌生人的id和名字
				RongIM.getInstance().startPrivateChat(TeacherInfo.this, userId, title);				
			}
		 });
		 //拨打电话
		 takephone_button=(Button)findViewById(R.id.takephone_button);
		 takephone_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null or empty number shows a toast instead of starting the call.
				if(telephone==null||telephone.isEmpty()){
					Toast.makeText(TeacherInfo.this, "此用户未登记电话！", Toast.LENGTH_SHORT).show();
					
				}
				else{
					// ACTION_CALL dials at once, without going through the dialer screen, and the
					// platform requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telephone));
					startActivity(intent);
				}
				
			}
			 
		 });
		
		
	}
}

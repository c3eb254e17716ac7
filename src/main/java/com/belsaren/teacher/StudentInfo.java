/*
 * Shows one student's profile: the name, account and avatar come from the launching intent, and a
 * list of the student's parents is fetched from the server. onCreate binds ParentInfoAdapter to
 * the empty listdata before initView fills the header. The network reply then only has to append
 * beans and notify the adapter. The avatar comes from a built-in icon index when one is given,
 * otherwise from a remote image.
 */
package com.belsaren.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.renvarex.schoolconnect.bean.ParentInfoBean;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.ParentInfoAdapter;
import com.belsaren.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfo extends MyActivity {

	private TextView tvName, tvAccount, tvTitle;
	private Button btLeft, btRight;
	private ParentInfoAdapter adapter;
	private ListView lvList;
	private ImageView civHead; 
	/**
	 * Built-in avatars. The finthead extra is an index into this array, valid from 0 to 22.
	 */
	private Integer[] imgs = new Integer[] { R.drawable.icon00, R.drawable.icon01,
			R.drawable.icon02, R.drawable.icon03, R.drawable.icon04,
			R.drawable.icon05, R.drawable.icon06, R.drawable.icon07,
			R.drawable.icon08, R.drawable.icon09, R.drawable.icon10,
			R.drawable.icon11, R.drawable.icon12, R.drawable.icon13,
			R.drawable.icon14, R.drawable.icon15, R.drawable.icon16,
			R.drawable.icon17, R.drawable.icon18, R.drawable.icon19,
			R.drawable.icon20, R.drawable.icon21, R.drawable.icon22 };


	/**
	 * Parent rows shown by adapter. Each successful reply appends to it, and it is never cleared.
	 */
	private ArrayList<ParentInfoBean> listdata = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_student_info);
		adapter = new ParentInfoAdapter(this, listdata);
		lvList = (ListView) findViewById(R.id.lv_list);
		lvList.setAdapter(adapter);
		initView();
	}

	public void initView() {
		btLeft = (Button) findViewById(R.id.leftButton);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btRight = (Button) findViewById(R.id.rightButton);
		btRight.setVisibility(View.GONE);

		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		String account = intent.getStringExtra("account");
		String studentID = intent.getStringExtra("studentID");

		String localhead = intent.getStringExtra("finthead");

		String imagehead = intent.getStringExtra("fnvrheadimg");


		civHead = (ImageView) findViewById(R.id.civ_head);

		// a built-in avatar index takes precedence over a remote head image
		if(localhead != null && !localhead.equals("")){

			// finthead must be a number inside the imgs range: "5" shows icon05. A non-numeric
			// value throws NumberFormatException, and 23 or more throws
			// ArrayIndexOutOfBoundsException.
			int p = Integer.parseInt(localhead);

			civHead.setImageResource(imgs[p]);
		}
		else if(imagehead != null && !imagehead.equals("")){
			// Used only when no built-in index is given; xUtils loads the image at that address
			// into civHead.
			BitmapUtils bu = new BitmapUtils(this);
			bu.display(civHead,imagehead);
		}


		tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(name);

		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvAccount.setText(account);

		tvTitle = (TextView) findViewById(R.id.titleText);
		tvTitle.setText(name);

		initData(studentID);
	}
	/**
	 * Shows the progress dialog and requests the parents of studentID. Both success and failure
	 * dismiss it.
	 */
	public void initData(String studentID) {

		showProgressDialog();
		new Api(this, new CallBack() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				Log.e("shen", "StudentInfo+response=" + response);
				JSONObject jObject;
				try {
					jObject = new JSONObject(response);
					// Only flag 1 is used, and then each data element becomes a ParentInfoBean. A
					// missing data array or a malformed element throws JSONException, which is
					// caught, so only the beans appended before it stay.
					if (jObject.has("flag") && (1 == jObject.getInt("flag"))) {
						JSONArray data = jObject.getJSONArray("data");

						for (int i = 0; i < data.length(); i++) {
							data.getJSONObject(i);
							ParentInfoBean pib = JSONUtils.fromJson(data.getString(i), ParentInfoBean.class);
							listdata.add(pib );
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		}).getParent(studentID);

	}
}

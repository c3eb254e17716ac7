/*
 * Screen where the user picks one parent from a list fetched from the server, gives a star rating
 * and optional text, and submits the evaluation. On creation, the layout is bound and getParents
 * requests the list. Its callback fills listParents for display and mapParents, which turns the
 * chosen display name into the id kept in parentid. Tapping the header or the arrow toggles the
 * list height, and picking a row stores the id and collapses the list. The submit button checks
 * that a parent is chosen and that text or a nonzero rating is given, then sends them and closes
 * the screen on success.
 */
package com.belsaren.student;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpHandler;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.URIException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExponentOfParent extends MyActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private Button arrow_parents;
	private List<Map<String, String>> listParents;
	private Map<String, String> mapParents;
	private SimpleAdapter adapter;
	private ListView lv;
	private RelativeLayout rl;
	/**
	 * Tracks whether the parent list is currently drawn at full height; only upOrDown toggles it.
	 */
	private boolean isExpend = false;
	/**
	 * Server id of the selected parent, looked up through mapParents; null until a row is picked.
	 */
	String parentid;
	/**
	 * Star count as a string; stays null until the bar is first changed, and submit then treats it
	 * as "0".
	 */
	String level;
	private TextView tv_count;
	private EditText content;
	/**
	 * Character budget used only to compute the remaining-count hint; input is not cut off here.
	 */
	private int max = 200;
	private int location=0;
	private UserSession app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 不自动弹出输入法键盘
		setContentView(R.layout.activity_exponent);
		app = (UserSession) getApplication();
		initView();
		// The list is requested only after initView, because the callback sets the adapter on lv.
		getParents();
	}

	public void initView() {
		leftButton = (Button) findViewById(R.id.leftButton);
		rightButton = (Button) findViewById(R.id.rightButton);
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("家长指数");
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);

		tv_count = (TextView) findViewById(R.id.tv_count);
		content = (EditText) findViewById(R.id.content);
		
		// //设置家长
		lv = (ListView) findViewById(R.id.list_parents);
		lv.setOnItemClickListener(this);
		// //展开
		arrow_parents = (Button) findViewById(R.id.arrow_parents);
		arrow_parents.setOnClickListener(this);

		// //展开按钮位置大小
		rl = (RelativeLayout) findViewById(R.id.parents);
		rl.setOnClickListener(this);

		RatingBar rb = (RatingBar) findViewById(R.id.rb_stars);
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// The float rating is truncated, so 3.5 stars becomes "3".
				level = String.valueOf((int) rating);

			}
		});
		
		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// The hint shows the full 200 allowance on focus until the first edit
					// recomputes it.
					tv_count.setVisibility(View.VISIBLE);
					tv_count.setText("您最多还可输入200个字符!");
				}
			}
		});
		content.addTextChangedListener(new TextWatcher() {  
            
            @Override    
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				location = content.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count is max minus the current length, e.g. 200 - 35 = 165; it goes
				// negative if more than max characters are present.
				tv_count.setText("您最多还可输入"+String.valueOf(max-content.getText().toString().length())+"个字符！");
			}    
               
        }); 
		Button submitBTN = (Button) findViewById(R.id.submit);
		submitBTN.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parents:
			upOrDown();
			break;
		case R.id.arrow_parents:
			upOrDown();
			break;
		case R.id.submit:
			try {
				EditText et = (EditText) findViewById(R.id.content);
				StringBuffer uploadText = new StringBuffer();
				uploadText.append(et.getText().toString());
				String con = et.getText().toString().trim();
				if(parentid != null)
				{
					if(level == null)
						level = "0";
					Log.i("aaa", "con = " + con + "  level = " + level);
					// Submission needs either non-blank text or a nonzero rating; a rating of 4
					// with empty text still submits, and the untrimmed text is what gets sent.
					if(!con.equals("") || !level.equals("0")){
					submit(parentid, et.getText().toString(), level);
					}
					else {
						BaseUtils.showToaskShort(this, "请填写完整！");
					}
				}
				else{
					BaseUtils.showToaskShort(this, "请选择家长！");
					}
					
			} catch (URIException e) {
				e.printStackTrace();
			}

			break;
		}

	}

	/**
	 * 上拉下拉事件
	 */
	public void upOrDown() {
		// Before a successful load, listParents is null, so tapping does nothing.
		if (listParents != null) {
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) lv
					.getLayoutParams();
			LinearLayout.LayoutParams rl_params = (android.widget.LinearLayout.LayoutParams) rl
					.getLayoutParams();
			Log.i("", "listParents.size()  " + listParents.size());

			if (!isExpend) {
				isExpend = true;
				arrow_parents.setBackgroundResource(R.drawable.up_arrow);
				// The expanded height is one header-row height per entry, e.g. 3 parents with a 60
				// px header give 180 px; collapsing sets it back to 0.
				params.height = rl_params.height * listParents.size();
			} else {
				isExpend = false;
				arrow_parents.setBackgroundResource(R.drawable.down_arrow);
				params.height = 0;
			}

			lv.setLayoutParams(params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		TextView parent = (TextView) arg1.findViewById(R.id.parent);
		String _parent = parent.getText().toString();
		TextView selected_parent = (TextView) findViewById(R.id.selected_parent);
		// The row text is the key into mapParents; if two parents share the same appellation, both
		// rows show but both resolve to the id stored last.
		parentid = mapParents.get(_parent);
		selected_parent.setText(_parent);
		upOrDown();
	}


	public void getParents() {
		showProgressDialog();
		Api api=new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				
				dismissProgressDialog();
				try {
					JSONObject jObject = new JSONObject(response);
				// Both collections are rebuilt only when flag equals 1; otherwise the previous
				// list, or null, stays in place.
				if (jObject.has("flag") && jObject.getInt("flag")==1) {

					listParents = new ArrayList<Map<String, String>>();
					mapParents = new HashMap<String, String>();
					if (jObject.has("data")) {
						JSONArray jsonArray = jObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {

							Map<String, String> map = new HashMap<String, String>();

							String role = jsonArray.getJSONObject(i)
									.getString("fnvrappellation").trim();

							// Entries whose fnvrappellation is blank after trimming are skipped,
							// so they cannot be selected.
							if (!TextUtils.isEmpty(jsonArray.getJSONObject(i)
									.getString("fnvrappellation").trim())) {
								map.put("item", role);
								mapParents.put(role,
										jsonArray.getJSONObject(i).getString(
												"pk_t_ac_parent"));
								listParents.add(map);
							}
						}

						adapter = new SimpleAdapter(ExponentOfParent.this,
								listParents, R.layout.parent_index_parents_listitem,
								new String[] { "item" }, new int[] { R.id.parent });
						lv.setAdapter(adapter);

					}
				}
				
				
				} catch (JSONException e) {
					// A missing key throws inside the loop, which skips the remaining entries and
					// leaves the adapter unset.
					e.printStackTrace();
				}
				
				
			}
			
			@Override
			public void onFailure(String message) {
				// On failure, the list is left unchanged and no message is shown.
				dismissProgressDialog();
			}
		});
		api.getParentList(app.getPk_t_ac_account());

	}

	/**
	 * Sends the account id from the application session together with the chosen parent, the text
	 * and the rating; the progress dialog is dismissed in both callbacks.
	 */
	private void submit(String _parentid, String _content, String _level) throws URIException {
		showProgressDialog();
		Api api=new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				
				Log.e("shen","response="+response);
				dismissProgressDialog();
				BaseUtils.showToaskShort(ExponentOfParent.this, "评价成功！");
				// Any successful response closes the screen; the body is only logged, not checked.
				finish();
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();
			}
		});
		
		api.ExponentOfParent(app.getPk_t_ac_account(), _parentid, _content, _level);

	}

private Handler httpHandler1 = new HttpHandler(ExponentOfParent.this) {

		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			BaseUtils.showToaskShort(ExponentOfParent.this, "提交成功！");
			finish();

		}
	};
	
	@Override
	public void onResume() {//百度统计
		super.onResume();
		// Statistics session tracking starts here and is paired with the call in onPause.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {//百度统计
		super.onPause();
		StatService.onPause(this);
	}
}

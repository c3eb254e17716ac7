/*
 * Shows one exam's scores for a student, in one of two layouts chosen by the isschooltest extra.
 * onCreate builds both adapters over the shared lists listScoreInfo and listScoreInfoDetail. It
 * then calls getScore with the account to query: the first child's account for role 5, otherwise
 * the session's own. A reply with isschooltest 0 fills listScoreInfo for ScoreAdapter. Any other
 * value fills listScoreInfoDetail for SchoolScoreAdapter and writes totals and rankings into a
 * list footer. A reply without flag 1 replaces the table with an empty-content image.
 */
package com.belsaren.parent;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.bean.ScoreInfo;
import com.renvarex.schoolconnect.bean.ScoreInfoDetail;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.adapter.SchoolScoreAdapter;
import com.belsaren.adapter.ScoreAdapter;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询分数单个考试的分数的详情
 */
public class QueryScoreDetailActivity extends MyActivity {

	private ListView lv;
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private UserSession app;
	private LinearLayout showexamnames;
	private LinearLayout headview;
	private LinearLayout footview;
	private ImageView nullcontent;
	/**
	 * Both lists are handed to the adapters in onCreate, so getScore fills them in place rather
	 * than replacing them.
	 */
	private ArrayList<ScoreInfo> listScoreInfo;
	private ArrayList<ScoreInfoDetail> listScoreInfoDetail;
	TextView totalscorekey;
	TextView totalscorevalue;
	TextView classrankingtea;
	TextView graderankingtea;
	ScoreAdapter scoreAdapter;
	SchoolScoreAdapter ssa;
	TextView tv_name;
	TextView tv_2;
	TextView tv_3;
	TextView tv_gone;
	/**
	 * Value 0 selects the ScoreAdapter layout; any other value selects SchoolScoreAdapter plus the
	 * totals footer.
	 */
	public  int isschooltest = 0;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_parent_query_score);
		app = (UserSession) getApplication();
		listScoreInfo = new ArrayList<ScoreInfo>();
		listScoreInfoDetail = new ArrayList<ScoreInfoDetail>();
		
		nullcontent = (ImageView) findViewById(R.id.nullcontent);
		lv = (ListView) findViewById(R.id.teacher_query_score_detail);
		headview = (LinearLayout) findViewById(R.id.headview);
		// Inflated with no parent; it is attached to the list only when a school-test reply
		// arrives.
		footview =(LinearLayout)LayoutInflater.from(this).inflate(R.layout.footview,null);
		totalscorekey = (TextView)footview.findViewById(R.id.totalscorekey);
		totalscorevalue = (TextView)footview.findViewById(R.id.totalscorevalue);
		classrankingtea = (TextView)footview.findViewById(R.id.classrankingtea);
		graderankingtea = (TextView)footview.findViewById(R.id.graderankingtea);
		int[] is ={R.id.tv1,R.id.tv2,R.id.tv3,R.id.tv4};
		// Parsed from a string extra, so a missing or non-numeric value throws
		// NumberFormatException and onCreate fails.
		isschooltest = Integer.parseInt(getIntent().getStringExtra("isschooltest"));
		scoreAdapter = new ScoreAdapter(this,listScoreInfo);
		ssa = new SchoolScoreAdapter(this,listScoreInfoDetail);
		initView();
		// Role 5 queries the first child's scores, which requires the session's child list to be
		// non-empty.
		if(app.getRole()==5){
			getScore(app.getChildList().get(0).getPk_t_ac_account());
		}else
			getScore(app.getPk_t_ac_account());
		
	}

	private void initView() {
		 // tv1 to tv4 are the column headers; getScore relabels or hides them depending on the
		 // layout.
		 tv_name =  (TextView)findViewById(R.id.tv1); 
		 tv_2 =  (TextView)findViewById(R.id.tv2); 
		tv_3 = (TextView)findViewById(R.id.tv3);
		tv_gone =  (TextView)findViewById(R.id.tv4);
		leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		rightButton = (Button) findViewById(R.id.rightButton);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText(getIntent().getStringExtra("testname"));
		rightButton.setVisibility(View.GONE);
	}

	//查询信息
	private void getScore(String accountid){
		showProgressDialog();
		new Api(this, new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				// Dismissed before parsing, so the dialog closes even if the JSON is malformed.
				dismissProgressDialog();
				List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
				try {
					
						JSONObject jObject = new JSONObject(response);
						Log.i("aaa", "stuquery response = " + response);
						Log.e("shen", "response="+response);
						// A flag of 1 without a data field leaves the screen unchanged.
						if (jObject.has("flag")&&jObject.getInt("flag")==1) {
							if (jObject.has("data")) {
								listdata.clear();
								JSONArray data = jObject
										.getJSONArray("data");
								// In this layout each data element becomes one ScoreInfo row. The
								// first header is relabelled and the fourth is hidden.
								if(isschooltest==0){
									for(int i=0;i<data.length();i++){
										ScoreInfo score=JSONUtils.fromJson(data.getString(i),
												ScoreInfo.class);
										listScoreInfo.add(score);
									}
									tv_name.setText("姓名");
									tv_gone.setVisibility(View.GONE);
									 lv.setDivider(null);
									 lv.setCacheColorHint(0);
									 lv.setAdapter(scoreAdapter);
									
								}else{
									
									for(int i=0;i<data.length();i++){
										
										JSONObject jsonObject = data.getJSONObject(i);
										if(data.getJSONObject(i).has("scoreinfo")){
											// The shared detail list is emptied and then refilled
											// from this element's scoreinfo entries.
											listScoreInfoDetail.clear();
											JSONArray jsonArray = jsonObject.getJSONArray("scoreinfo");
											for(int j=0;j<jsonArray.length();j++){
												ScoreInfoDetail scd =JSONUtils.fromJson(jsonArray.getString(j),
														ScoreInfoDetail.class);
												listScoreInfoDetail.add(scd);
											}
										}
										// This check keeps the footer from being added more than
										// once across elements or calls.
										if(lv.getFooterViewsCount()==0)
										lv.addFooterView(footview);
										// These fields are rewritten for each element, so the
										// footer ends up showing the last element's total and
										// rankings. With two elements, only the second one's
										// TotalScore remains.
										totalscorekey.setText("总分");
										totalscorevalue.setText(jsonObject.getString("TotalScore"));
										classrankingtea.setText("班级排名："+jsonObject.getString("ClassRanking"));
										graderankingtea.setText("年级排名："+jsonObject.getString("GradeRanking"));
										ScoreInfo score=JSONUtils.fromJson(data.getString(i),
												ScoreInfo.class);
										// A copy is stored because the shared list is cleared for
										// the next element; without it, every ScoreInfo would
										// point at the final details.
										score.setListScoreInfoDetail(new ArrayList<ScoreInfoDetail>(listScoreInfoDetail));
										listScoreInfo.add(score);
									}
									tv_3.setVisibility(View.GONE);
									tv_gone.setVisibility(View.GONE);
									lv.setCacheColorHint(0);
									// ssa was built over listScoreInfoDetail, so the rows shown
									// are the details from the last element that had scoreinfo.
									// This matches the footer when that element is also the last
									// one.
									lv.setAdapter(ssa);
									ssa.notifyDataSetChanged();
									
								}
								
								
								
							}
						} else {
							// Any reply without flag 1 hides the header row and the list, and
							// shows the empty-content image.
							headview.setVisibility(View.GONE);
							lv.setVisibility(View.GONE);
							nullcontent.setVisibility(View.VISIBLE);
							
						}
					
				} catch (JSONException e) {
					Log.e("shen", e.toString());
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String message) {
				dismissProgressDialog();

			}
		}).getScoreByStuent(getIntent().getStringExtra("examid"), app.getFintclassid(), getIntent().getStringExtra("isschooltest"),accountid,"0","100");
		
	}

	/**
	 * Converts each data element into a map with keys sub, score, classno and gradeno.
	 */
	private Handler httpHandler1 = new HttpHandler(this) {

		@Override
		protected void succeed(JSONObject jObject) {
			super.succeed(jObject);
			List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
			try {
				JSONArray data = jObject.getJSONArray("data");
				// Re-reads the extra rather than using the isschooltest field. Both branches bind
				// subname, scoretea, classrankingtea and schoolnum to the four columns of
				// query_score_detail_item.
				if(Integer.parseInt(getIntent().getStringExtra("isschooltest"))==0){
					for (int i = 0; i < data.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("sub", data.getJSONObject(i)
								.getString("subname"));
						map.put("score", data.getJSONObject(i)
								.getString("scoretea"));
						map.put("classno", data.getJSONObject(i).getString(
								"classrankingtea"));
						map.put("gradeno", data.getJSONObject(i).getString(
								"schoolnum"));
						listdata.add(map);
					}

					SimpleAdapter adapter = new SimpleAdapter(
							QueryScoreDetailActivity.this, listdata,
							R.layout.query_score_detail_item,
							new String[] { "sub", "score", "classno", "gradeno" },
							new int[] { R.id.query_score_item_col1,
									R.id.query_score_item_col2,
									R.id.query_score_item_col3,
									R.id.query_score_item_col4 });

				}else{
					for (int i = 0; i < data.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("sub", data.getJSONObject(i)
								.getString("subname"));
						map.put("score", data.getJSONObject(i)
								.getString("scoretea"));
						map.put("classno", data.getJSONObject(i).getString(
								"classrankingtea"));
						map.put("gradeno", data.getJSONObject(i).getString(
								"schoolnum"));
						listdata.add(map);
					}

					SimpleAdapter adapter = new SimpleAdapter(
							QueryScoreDetailActivity.this, listdata,
							R.layout.query_score_detail_item,
							new String[] { "sub", "score", "classno", "gradeno" },
							new int[] { R.id.query_score_item_col1,
									R.id.query_score_item_col2,
									R.id.query_score_item_col3,
									R.id.query_score_item_col4 });
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	};

	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with StatService.onPause so the analytics library can time how long this screen
	    // is visible.
	    StatService.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    StatService.onPause(this);
	}
}

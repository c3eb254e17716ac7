/*
 * Shows the user's classes as an expandable contact list, with each class's members as children.
 * Each onResume clears the list and asks the server for classes through Api, using the account and
 * role held in UserSession. The success callbacks parse the JSON "data" array into
 * ClassStudentBean entries, attach each entry's "allstu" members as Info_Stu objects, and refresh
 * the adapter. Tapping a member opens TeacherInfo or StudentInfo, chosen by that member's role.
 * initView must run (in onActivityCreated) before initData (in onResume), because the callbacks
 * notify the adapter that initView creates.
 */
package com.renvarex.schoolconnect;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.adpater.ContactGroupListAdapter;
import com.renvarex.schoolconnect.bean.ClassStudentBean;
import com.renvarex.schoolconnect.bean.ContactGroup;
import com.renvarex.schoolconnect.bean.Info_Stu;
import com.renvarex.schoolconnect.bean.Login_return_child;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.viewer.widget.MyFragment;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.teacher.StudentInfo;
import com.belsaren.teacher.TeacherInfo;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人类别列表
 */
public class ContastGroupListActivity extends MyFragment {
	private ContactGroupListAdapter adapter;
	private LinkedList<ContactGroup> groupArray = new LinkedList<ContactGroup>();
	private Dao dao;
	private UserSession app; // 缓存的用户信息
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private ExpandableListView elvList;
	private LayoutInflater inflater;
	/**
	 * One entry per class, in server order; the click handler indexes it by group and child
	 * position, so it must match what the adapter was last notified of.
	 */
	private ArrayList<ClassStudentBean> listdata = new ArrayList<ClassStudentBean>();
	private boolean isRunning = false;
	private boolean isRunningLoadDiscussGroup = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_contast_group_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The Application object is cast to UserSession; role, account and child list are all read
		// from it later.
		app = (UserSession) getActivity().getApplication();

		this.initView();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list is reloaded each time the fragment becomes visible
		// again.
		this.initData();
		StatService.onResume(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getDao() != null)
			getDao().closeDb();
	}

	/**
	 * Lazily creates the Dao with the activity context on first call; later calls return the same
	 * instance until the fragment is destroyed.
	 */
	public Dao getDao() {
		if (dao == null)
			dao = new Dao(getActivity());
		return dao;
	}

	/**
	 * 展示ui
	 */
	private void initView() {
		this.leftButton = (Button) getView().findViewById(R.id.leftButton);
		this.rightButton = (Button) getView().findViewById(R.id.rightButton);
		this.titleText = (TextView) getView().findViewById(R.id.titleText);

		// Both header buttons are hidden, though their texts are still set.
		leftButton.setVisibility(View.GONE);

		leftButton.setText(R.string.btn_manager);
		rightButton.setText(R.string.btn_add);
		rightButton.setVisibility(View.GONE);

		titleText.setText(R.string.title_frieng);

		elvList = (ExpandableListView) getView().findViewById(R.id.elv_list);

		adapter = new ContactGroupListAdapter(getActivity(), listdata);
		elvList.setAdapter(adapter);

		// Handles a tap on a member row. Role "3" sends telephone and remark; role "4" sends
		// studentID instead. Any other role opens nothing, yet the tap is still consumed by
		// returning true.
		elvList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView v, View arg1,
					int groupPosition, int childPosition, long arg4) {
				String role = listdata.get(groupPosition).getStudentList().get(childPosition).getFintroleid();
				if (role.equals("3")) {
					Intent intent = new Intent(getActivity(),
							TeacherInfo.class);
					intent.putExtra("telephone",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrtelphone());
					intent.putExtra("name",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrrealname());
					intent.putExtra("account",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrloginname());
					intent.putExtra("remark",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrnokename());
					intent.putExtra("finthead",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFinthead());
					intent.putExtra("fnvrheadimg",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrheadimg());
					startActivity(intent);
				}
				if (role.equals("4")) {
					Intent intent = new Intent(getActivity(),
							StudentInfo.class);
					intent.putExtra("name",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrrealname());
					intent.putExtra("account",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrloginname());
					intent.putExtra("studentID",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getPk_t_ac_account());
					intent.putExtra("finthead",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFinthead());
					intent.putExtra("fnvrheadimg",
							listdata.get(groupPosition).getStudentList()
									.get(childPosition).getFnvrheadimg());
					startActivity(intent);
				}
				return true;
			}
		});

	}

	private void initData() {
		// Cleared before each request so repeated resumes don't stack results: two resumes
		// returning 2 classes each would otherwise show 4 groups.
		listdata.clear();
		// The role number becomes a string to pick the request. "3" calls getStudent with the
		// user's own account. "4" calls getClassStudent with the user's own account. Any other
		// role uses the first child's account.
		String role = String.valueOf(app.getRole());

		if (role.equals("3")) {
			Api api=new Api(getActivity(),new CallBack() {
				@Override
				public void onSuccess(String result) {
					Log.e("shen", "response="+result);
					JSONObject jObject;
					try {
						jObject = new JSONObject(result);
						// Only flag == 1 fills the list. A missing or different flag leaves it
						// empty. A JSONException part-way keeps the classes already added but
						// skips notifyDataSetChanged.
						if (jObject.has("flag")) {// 成功获得我相关的班级信息
							if (jObject.getInt("flag") == 1) {
					
								JSONArray data = jObject
										.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject jsonObject = data.getJSONObject(i);
									// Each element is read twice: as a JSONObject to reach
									// "allstu", and through JSONUtils into the bean. The member
									// list is then built from "allstu" and set explicitly, and is
									// empty when that key is absent.
									ClassStudentBean csb = JSONUtils.fromJson(
											data.getString(i),
											ClassStudentBean.class);
									ArrayList<Info_Stu> isList = new ArrayList<Info_Stu>();
									if (jsonObject.has("allstu")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("allstu");
										for(int j = 0;j<jsonArray.length();j++)
										{
											Info_Stu is = JSONUtils.fromJson(
													jsonArray.getString(j),
													Info_Stu.class);
											isList.add(is);
										}
									}
									csb.setStudentList(isList);
									listdata.add(csb);
								}
								// One notification after the whole loop, so the view refreshes
								// once per response.
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Failures are ignored here, so after a failed request the list stays empty from
				// the earlier clear().
				@Override
				public void onFailure(String result) {
				}
			});
			
			// Unlike ClassStudent, this path shows no progress dialog.
			api.getStudent(app.getPk_t_ac_account());
		} else if (role.equals("4")) {
			String account = app.getPk_t_ac_account();
			this.ClassStudent(account);
		} else {
			// Assumes at least one child in the session, because get(0) is called. Only the first
			// child's classes are loaded.
			Login_return_child lrc = app.getChildList().get(0);
			String account = lrc.getPk_t_ac_account();
			this.ClassStudent(account);
			// 家长的处理
		}
	}

	private void ClassStudent(String account) {
		// The dialog is dismissed in both onSuccess and onFailure, so it closes whatever the
		// outcome.
		this.showProgressDialog();
		Api api=new Api(getActivity(),new CallBack() {
			
			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				JSONObject jObject;
				try {
					jObject = new JSONObject(result);
					if (jObject.has("flag")) {// 成功获得我相关的班级信息
						if (jObject.getInt("flag") == 1) {
				
							// Same parsing and flag rules as the getStudent callback in initData.
							JSONArray data = jObject
									.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								ClassStudentBean csb = JSONUtils.fromJson(
										data.getString(i),
										ClassStudentBean.class);
								ArrayList<Info_Stu> isList = new ArrayList<Info_Stu>();
								if (jsonObject.has("allstu")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("allstu");
									for(int j = 0;j<jsonArray.length();j++)
									{
										Info_Stu is = JSONUtils.fromJson(
												jsonArray.getString(j),
												Info_Stu.class);
										isList.add(is);
									}
								}
								csb.setStudentList(isList);
								listdata.add(csb);
							}
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String result) {
				dismissProgressDialog();
			}
		});
		
		api.getClassStudent(account);
	}

	/**
	 * 初始化讨论组列表
	 */
	private void initDiscussGroupData() {
	}


	/**
	 * 长按事件处理
	 */
	private class MyItemLongListener implements AdapterView.OnItemLongClickListener {

		/**
		 * Returns false, so a long press is not consumed. initView never attaches this listener to
		 * the list.
		 */
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			return false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume in onResume, so the time this page was visible is
		// counted.
		StatService.onPause(this);
	}

	
}

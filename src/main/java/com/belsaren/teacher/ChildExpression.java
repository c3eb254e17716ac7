/*
 * Lets a teacher pick one of their classes and then a student to evaluate. At creation the class
 * list is read from the application session into a name-to-id map and a popup-spinner adapter.
 * Tapping the class selector toggles that popup. Choosing a class row clears the student list and
 * requests that class's students. Tapping a student opens SendExpression with the student's name
 * and account, which are looked up through a name-keyed map filled by the same response that fills
 * the list.
 */
package com.belsaren.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.bean.Login_return_class;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.ReviewExpressionActivity;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildExpression extends MyActivity implements View.OnClickListener 
{
	private UserSession app;
	private Button rightButton;
	private TextView titleText;
	private RelativeLayout select_class;
	private TextView classname;
	/**
	 * Rows for the class popup, each a one-entry map under "item" so the SimpleAdapter can bind it
	 * to R.id.item.
	 */
	private List<Map<String, String>> listClass = new ArrayList<Map<String, String>>();
	private PopupWindow spinner;
	private SimpleAdapter adapterClass;
	/**
	 * Class name to class id; a row's text is the only key used to find the id again.
	 */
	private Map<String, String> mapClass = new HashMap<String, String>();
	private SimpleAdapter adapterStu ;
	private List<Map<String, String>> listStu = new ArrayList<Map<String, String>>();
	/**
	 * Student real name to account key, rebuilt on each successful student request.
	 */
	private Map<String, String> mapStu = new HashMap<String, String>();
	/**
	 * Id of the class last chosen in the popup, or null until one is chosen.
	 */
	private String classid;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_child_expression);
		app = (UserSession) getApplication();
		rightButton = (Button)findViewById(R.id.rightButton);
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("评价学生");
		// The right header button opens the evaluation history screen instead of its default
		// action.
		rightButton.setText("历史");
		rightButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ChildExpression.this,ReviewExpressionActivity.class);
				ChildExpression.this.startActivity(intent);
			}
		});
		ListView stulist = (ListView) findViewById(R.id.stulist);
		adapterStu = new SimpleAdapter(this, listStu, R.layout.base_list_item, new String[] { "item" }, new int[] { R.id.item });
		stulist.setAdapter(adapterStu);
		stulist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The account is found by the row's trimmed display text, so two students with the
				// same name both resolve to whichever account was stored last.
				TextView item = (TextView)view.findViewById(R.id.item);
				String stuName = item.getText().toString().trim();
				String stuAccount = mapStu.get(stuName);
				Intent i  = new Intent(ChildExpression.this, SendExpression.class);
				Bundle b = new Bundle();
				b.putString("stuName", stuName);
				b.putString("stuAccount", stuAccount);
				i.putExtras(b);
				ChildExpression.this.startActivity(i);
			}
			
		});
		classname = (TextView)findViewById(R.id.classname);
		select_class = (RelativeLayout)findViewById(R.id.select_class);
		select_class.setOnClickListener(this);
		// Must run after the views are bound: it only fills the class data and adapter, and shows
		// a toast when the session holds no classes.
		getClassList();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.select_class:
			// A second tap on the selector closes the open popup. Otherwise a fresh popup is built
			// each time.
			if (spinner != null && spinner.isShowing()) 
			{
				spinner.dismiss();
			}
			else
			{
				showSpinner(v, adapterClass);
			}
			break;
		default:
			break;
		}
	}
	
	public void showSpinner(View v, SimpleAdapter adapter) 
	{
		// Full screen width and content height, dropped 1 pixel below the tapped anchor view.
		spinner = null;
		View customView = getLayoutInflater().inflate(R.layout.spinner_content, null, false);
		ListView spinnerlist = (ListView) customView.findViewById(R.id.spinnerlist);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		spinner = new PopupWindow(customView, metric.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		spinner.setAnimationStyle(R.style.AnimationFade);
		spinnerlist.setAdapter(adapter);
		spinner.showAsDropDown(v, 0, 1);
	}

	public void itemClick(View v) 
	{
		// The student rows are cleared at once. The list view only shows this after the request
		// returns, because the adapter is notified only in onSuccess.
		listStu.clear();
		TextView text = (TextView) v.findViewById(R.id.item);
		classname.setText(text.getText().toString());
		// The id comes from the map by the row's visible class name.
		classid = mapClass.get(text.getText().toString());
		getStudentList(classid);
		spinner.dismiss();
	}

	public void getClassList() 
	{
		if (app.getClassList().size() > 0) 
		{
			mapClass.clear();
			listClass.clear();
			ArrayList<Login_return_class> listclass = app.getClassList();
			for (int i = 0; i < listclass.size(); i++) 
			{
				// A repeated class name overwrites the earlier id in the map. The contains check
				// compares map contents, so the popup shows that name once.
				mapClass.put(listclass.get(i).getClassname(), listclass.get(i).getClassid());
				Map<String, String> map = new HashMap<String, String>();
				map.put("item", listclass.get(i).getClassname());
				if (!listClass.contains(map)) 
				{
					listClass.add(map);
				}
			}
			adapterClass = new SimpleAdapter(this, listClass, R.layout.spinner_item, new String[] { "item" }, new int[] { R.id.item });
		} 
		else 
		{
			BaseUtils.showToaskShort(this, "您暂时没有教学任务");
		}
	}

	public void getStudentList(String classId) 
	{
		// The dialog is dismissed on both success and failure. Students are requested for the
		// logged-in account and the given class.
		showProgressDialog();
		new Api(this, new CallBack() 
		{
			@Override
			public void onSuccess(String response) 
			{
				dismissProgressDialog();
				try 
				{
					JSONObject jObject = new JSONObject(response);
					if (jObject.has("flag")) 
					{
						if (jObject.getInt("flag") == 1) 
						{
							// Both collections are replaced only when flag is 1. Any other flag,
							// or a parse error, leaves listStu as itemClick left it, which is
							// empty.
							mapStu.clear();
							listStu.clear();
							JSONArray data = jObject.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) 
							{
								mapStu.put(data.getJSONObject(i).getString("fnvrrealname"), data.getJSONObject(i).getString("pk_t_ac_account"));
								Map<String, String> map = new HashMap<String, String>();
								map.put("item", data.getJSONObject(i).getString("fnvrrealname"));
								listStu.add(map);
							}
						}
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				// Runs even when parsing fails, so the view always matches listStu after a
				// response.
				adapterStu.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String message) 
			{
				dismissProgressDialog();
			}

		}).getStudentList(app.getPk_t_ac_account(), classId);
	}
	
    @Override
    public void onResume() 
    {
        super.onResume();
        // The Baidu statistics resume and pause calls are made in pairs with the activity
        // lifecycle.
        StatService.onResume(this);
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
        StatService.onPause(this);
    }
}

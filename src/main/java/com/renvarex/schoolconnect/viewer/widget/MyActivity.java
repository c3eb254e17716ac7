/*
 * Base Activity for the app's screens. onCreate registers the activity with UserSession and caches
 * the Application as a UserSession. When the system recreates the activity, onCreate copies the
 * session fields back out of the saved Bundle, and onSaveInstanceState writes them in under the
 * same keys. The two methods must therefore be edited as a pair. The class also supplies a
 * keyboard hider, a reusable progress dialog and broadcast receivers that pass a message string to
 * the overridable receiveMessage hook.
 */
package com.renvarex.schoolconnect.viewer.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belsaren.bean.UserSession;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

/**
 * 所有页面的基类
 *
 */
public class MyActivity extends Activity{

	/**
	 * Comes from casting getApplication(), so the app's Application class must be UserSession or
	 * the cast in onCreate fails.
	 */
	protected UserSession myApp;
	protected ProgressDialog dialog;
	/**
	 * These statics are shared by every screen in the process and return to their initial values
	 * (false, and -1 for ROLE) when the process restarts.
	 */
	public static boolean HASNEW_XT=false;
	public static boolean HASNEW_XX=false;
	public static boolean HASNEW_BJ=false;
	public static int ROLE = -1;

	/**
	 * Not assigned in this class; subclasses that use it must set it themselves.
	 */
	protected RongIM.OnReceiveMessageListener receiveMessageListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSession.getInstance().addActivity(this);
		myApp=(UserSession) this.getApplication();

		// The Bundle is non-null only when the system recreates the activity. Each key read here
		// must match the key written in onSaveInstanceState, and the lists come back through
		// unchecked casts to raw ArrayList.
		if(savedInstanceState!=null){
			myApp.setPk_t_ac_account(savedInstanceState.getString("pk_t_ac_account"));
			myApp.setFnvrloginname(savedInstanceState.getString("fnvrloginname"));
			myApp.setFintroleid(savedInstanceState.getString("fintroleid"));
			myApp.setFnvrnokename(savedInstanceState.getString("fnvrnokename"));
			myApp.setFnvrtelphone(savedInstanceState.getString("fnvrtelphone"));
			myApp.setFnvraddress(savedInstanceState.getString("fnvraddress"));
			myApp.setFnvrrealname(savedInstanceState.getString("fnvrrealname"));
			myApp.setFinthead(savedInstanceState.getString("finthead"));
			myApp.setFnvrheadimg(savedInstanceState.getString("fnvrheadimg"));
			myApp.setFintclassid(savedInstanceState.getString("fintclassid"));
			myApp.setClassname(savedInstanceState.getString("classname"));
			myApp.setFintschoolid(savedInstanceState.getString("fintschoolid"));
			myApp.setSchoolname(savedInstanceState.getString("schoolname"));
			myApp.setSchoolarea(savedInstanceState.getString("schoolarea"));
			myApp.setSchoolurls(savedInstanceState.getString("schoolurls"));
			myApp.setRoleList((ArrayList)savedInstanceState.getSerializable("roleList"));
			myApp.setClassList((ArrayList)savedInstanceState.getSerializable("classList"));
			myApp.setChildList((ArrayList)savedInstanceState.getSerializable("childList"));
		}
	}

	protected void closeKeyboard() {
		// peekDecorView returns null before the window's decor view exists, in which case the
		// method does nothing.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 打开一个ProgressDialog
	 */
	public void showProgressDialog() {
		// The dialog is built once with ProgressDialog.show (indeterminate, cancelable by the back
		// key) and is then reused by calling show whenever it is hidden.
		if (dialog == null) {
			dialog = ProgressDialog.show(this, "", "数据加载中，请稍等", true, true);
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭一个ProgressDialog
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * No-op hook that subclasses override. MessageReceiveBroadCast calls it with the intent's
	 * "data" extra, which is null if the sender left that extra out.
	 */
	public void receiveMessage(String msg) {}

	/**
	 * An inner, non-static class, so onReceive reaches the enclosing activity's receiveMessage.
	 * Registering and unregistering it is up to the caller.
	 */
	public class MessageReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String data=arg1.getStringExtra("data");
			receiveMessage(data);
		}
	}

	/**
	 * onReceive has an empty body, so an instance of this receiver takes no action when a
	 * broadcast arrives.
	 */
	public class LogoutReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Calling super first keeps the framework's view state in the Bundle before the session
		// fields are added.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("pk_t_ac_account", myApp.getPk_t_ac_account());
		savedInstanceState.putString("fnvrloginname", myApp.getFnvrloginname());
		savedInstanceState.putString("fintroleid", myApp.getFintroleid());
		savedInstanceState.putString("fnvrnokename", myApp.getFnvrnokename());
		savedInstanceState.putString("fnvrtelphone", myApp.getFnvrtelphone());
		savedInstanceState.putString("fnvraddress", myApp.getFnvraddress());
		savedInstanceState.putString("fnvrrealname", myApp.getFnvrrealname());
		savedInstanceState.putString("finthead", myApp.getFinthead());
		savedInstanceState.putString("fnvrheadimg", myApp.getFnvrheadimg());
		savedInstanceState.putString("fintclassid", myApp.getFintclassid());
		savedInstanceState.putString("classname",myApp.getClassname());
		savedInstanceState.putString("fintschoolid", myApp.getFintschoolid());
		savedInstanceState.putString("schoolname", myApp.getSchoolname());
		savedInstanceState.putString("schoolarea", myApp.getSchoolarea());
		savedInstanceState.putString("schoolurls", myApp.getSchoolurls());
		savedInstanceState.putSerializable("listallrole",myApp.getRoleList());
		savedInstanceState.putSerializable("classList",myApp.getClassList());
		savedInstanceState.putSerializable("childList",myApp.getChildList());
		savedInstanceState.putSerializable("roleList",myApp.getRoleList());
	}
}

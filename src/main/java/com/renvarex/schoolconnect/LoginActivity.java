/*
 * Drives the login screen. It fills the user and password fields from saved preferences and posts
 * the credentials through Api. On a flag-1 reply it copies the first returned record into the
 * shared UserSession, connects the RongIM chat client, registers the device with JPush and opens
 * MainTabHostActivity. A non-empty "Login" intent extra, or a broadcast on
 * "_receiver_accountmessage_broadcast" while resumed, shows a message and stops push; the first
 * case also tells the server. Chat reconnects share the tryTime counter, which each button-driven
 * login resets. A separate handler chain fetches groups, users and discussion groups in that order
 * before calling loginSuccess.
 */
package com.renvarex.schoolconnect;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.push.jpush.ExampleUtil;
import com.push.jpush.JPushService;
import com.renvarex.schoolconnect.bean.LoginReturn;
import com.renvarex.schoolconnect.bean.Login_return_child;
import com.renvarex.schoolconnect.bean.Login_return_class;
import com.renvarex.schoolconnect.bean.Login_return_role;
import com.renvarex.schoolconnect.bean.UserInfo;
import com.renvarex.schoolconnect.client.Api;
import com.renvarex.schoolconnect.client.CallBack;
import com.renvarex.schoolconnect.request.impl.GetAllDiscussGroupRequest;
import com.renvarex.schoolconnect.request.impl.GetAllGroupRequest;
import com.renvarex.schoolconnect.request.impl.GetAllUserRequest;
import com.renvarex.schoolconnect.request.impl.GetOfflineMsgRequest;
import com.renvarex.schoolconnect.utils.BaseUtils;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.JSONUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.renvarex.schoolconnect.viewer.widget.MyActivity;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.main.EditPasswordActivity;
import com.belsaren.main.SearchPwdFirstActivity;
import com.belsaren.parent.RegistActivity_new;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面activity
 */
public class LoginActivity extends MyActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Set to true in onBackPressed, but closeDialog sets it back to false right after, and every
     * other write here is false.
     */
    private boolean isRunning = false;//是否等待
    /**
     * Counts RongIM connect failures for the current login; connectRongIM refetches a token while
     * it is below 3, and loginOnclick resets it to 0.
     */
    private int tryTime=0;
    private static final String Tag = "JPush";
    /**
     * What values mHandler switches on: 1001 carries an alias String, 1002 a Set of tags.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Static so other code can reach the session; assigned in onCreate before showDialog runs,
     * because showDialog reads the account key from it.
     */
    public static UserSession app;
    private EditText userText,passwordText;

    /**
     * Holds the "Login" extra. It is set back to "" once the dialog is shown.
     */
    private String content=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        // Must come before showDialog, whose finishpush call reads app.getPk_t_ac_account().
        app = (UserSession )getApplication();
        // Reset before the views are built, so the screen starts in a logged-out state.
        initStaticData();
        initView();
        showDialog();
    }


    private void showDialog(){
        try {
            // When the extra is absent, content is null and content.equals throws a
            // NullPointerException. The catch below only logs it, so no dialog appears and push is
            // not stopped.
            content = getIntent().getStringExtra("Login");
            Log.e("shen","content="+content);

            // Any non-empty message shows a dialog that cannot be cancelled. It then stops JPush
            // locally and calls finishpush with the current account key; the server reply is only
            // logged.
            if (!content.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(content)
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();
                    content = "";
                    JPushInterface.stopPush(this);
                    new Api(LoginActivity.this, new CallBack() {
                        @Override
                        public void onSuccess(String response) {
                            Log.e("shen","------exit");
                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    }).finishpush(app.getPk_t_ac_account());
            }
        }catch (Exception e){
            Log.e("shen",e.toString());
        }


    }

    private void initStaticData() {
        // Passing null clears the current chat page key, so no conversation counts as open while
        // logged out.
        ChatUtils.addChatPageKey(null);
        // Reset here, and set true only in loginSuccess.
        BaseUtils.isLogin = false;
    }

    /**
     * Filled by the login callbacks and never cleared, so get(0) is the first record parsed since
     * this activity was created. A successful newlogin finishes the activity, so a single activity
     * usually parses only one reply.
     */
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
    private ArrayList<LoginReturn> listreturn = new ArrayList<>();
    /**
     * Registered in onResume and unregistered in onPause, so it only receives the account
     * broadcast while the screen is in the foreground.
     */
    private AccountBroadcastReceiver accountBroadcastReceiver = new AccountBroadcastReceiver();
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Must match the action string of the sender of the account broadcast; a different string
        // means onReceive is never called.
        filter.addAction("_receiver_accountmessage_broadcast");
        registerReceiver(accountBroadcastReceiver, filter);
        Log.e("shen", "Login->onResume");
        // Runs again on every resume and reloads both fields from preferences. Text the user typed
        // before leaving the screen is replaced by the saved values.
        initView();
        StatService.onResume(this);
    }

    /**
     * Shows the broadcast's "msg" extra in a dialog that cannot be cancelled. Pressing OK finishes
     * this activity and stops JPush.
     */
    private class AccountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            // Uses the Context the receiver was given. Because the receiver is registered on this
            // activity, that context can show the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                            JPushInterface.stopPush(LoginActivity.this);
                        }
                    });
            builder.show();

        }
    }

    private void initView() {
        userText            =(EditText)findViewById(R.id.userText);
        passwordText = (EditText)findViewById(R.id.passwordText);
        // Both values come from SharePreferenceHelper, which newlogin writes only after a
        // successful login.
        userText.setText(SharePreferenceHelper.getInstance(this).getFnvrLoginname());
        passwordText.setText(SharePreferenceHelper.getInstance(this).getUserPass());
    }

    /**
     * End of the handler chain. It requests offline messages with no handler, marks the app as
     * logged in, then replaces this screen with MainTabHostActivity.
     */
    private void loginSuccess() {
        // 初始化离线消息
        new GetOfflineMsgRequest(null, this).sendHttpRequest();

        BaseUtils.isLogin = true;

        Intent intent = new Intent(this, MainTabHostActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back on the main screen does
        // not return here.
        finish();
    }


    /**
     * 登陆操作
     *
     * @param v
     */
    public void loginOnclick(View v) {
        // Clears this static flag on every manual login attempt, before any validation runs.
        EditPasswordActivity.isnpwlogin = false;
        // Each button press gives the chat connection a fresh budget of three token refetches.
        tryTime=0;
        String username = userText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();
        // The trimmed text is never null, so only the empty check matters here; for example, "  "
        // trims to "" and shows the toast.
        if (username == null || username.equals("")) { //检查用户名是否为空
            Toast.makeText(this, R.string.login_username_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password == null || password.equals("")) { //检查密码是否为空
            Toast.makeText(this, R.string.login_password_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // The button path always sends role id "-1" to Logininit.
        String roleid = "-1";
        newlogin(roleid);
    }


    public void registOnClick(View v){
        Intent intent = new Intent();
        intent.setClass(this,RegistActivity_new.class);
        startActivity(intent);
    }

    public void resetOnClick(View v){
        Intent intent = new Intent();
        intent.setClass(this,SearchPwdFirstActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a doPush request with fixed arguments and only logs the response.
     */
    public void push(){
        new Api(getApplicationContext(), new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("test", "response = " + response);
            }
            @Override
            public void onFailure(String message) {

            }
        }).doPush("notice","1","android_test","tag","学校通知");
    }


    /**
     * Starts the chain group request → uiGroupHandler → user request → uiUserHandler →
     * discussion-group request → discussGroupUserHandler → loginSuccess. Each step begins only
     * after the previous one reports HANDLER_ID_SUCCESS.
     */
    private void loadDataGroup() {
        BaseUtils.showResultOnDialog("正在获取分组信息...");
        GetAllGroupRequest request = new GetAllGroupRequest(uiGroupHandler,
                this);
        request.sendHttpRequest();
    }

    /**
     * 加载分组信息后回调方法
     */
    private Handler uiGroupHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyConstant.HANDLER_ID_SUCCESS:
                    //获取好友信息
                    BaseUtils.showResultOnDialog("正在获取好友信息...");
                    GetAllUserRequest request = new GetAllUserRequest(uiUserHandler, LoginActivity.this);
                    request.sendHttpRequest();
                    break;
                case MyConstant.HANDLER_ID_NETWORK_ERROR: // 数据获取或解析失败
                    // On network or server failure the chain stops here and the busy dialog is
                    // closed; later requests are not sent.
                    BaseUtils.showToaskShort(LoginActivity.this, R.string.msg_chat_server_response_fail);
                    closeDialog();
                    break;
                case MyConstant.HANDLER_ID_FAIL: // 服务器返回错误码
                    // For HANDLER_ID_FAIL the request puts the server's message String in msg.obj,
                    // and it is shown as is.
                    String failMessage = (String) msg.obj;
                    BaseUtils.showToaskShort(LoginActivity.this, failMessage);
                    closeDialog();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Second step of the chain. It runs after groups load and hands off to the discussion-group
     * request.
     */
    private Handler uiUserHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyConstant.HANDLER_ID_SUCCESS:
                    //获取讨论组信息
                    BaseUtils.showResultOnDialog("正在获取讨论组信息...");
                    GetAllDiscussGroupRequest request = new GetAllDiscussGroupRequest(discussGroupUserHandler,
                            LoginActivity.this);
                    request.sendHttpRequest();
                    break;
                case MyConstant.HANDLER_ID_NETWORK_ERROR: // 数据获取或解析失败
                    BaseUtils.showToaskShort(LoginActivity.this, R.string.msg_chat_server_response_fail);
                    closeDialog();
                    break;
                case MyConstant.HANDLER_ID_FAIL: // 服务器返回错误码
                    String failMessage = (String) msg.obj;
                    BaseUtils.showToaskShort(LoginActivity.this, failMessage);
                    closeDialog();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private Handler discussGroupUserHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The finally block closes the busy dialog for every message, including success (where
            // loginSuccess has already finished the activity) and code 4, which does nothing else.
            try {
                switch (msg.what) {
                    case MyConstant.HANDLER_ID_SUCCESS:
                        loginSuccess();
                        break;
                    case MyConstant.HANDLER_ID_NETWORK_ERROR: // 数据获取或解析失败
                        BaseUtils.showToaskShort(LoginActivity.this, R.string.msg_chat_server_response_fail);
                        break;
                    case MyConstant.HANDLER_ID_FAIL: // 服务器返回错误码
                        String failMessage = (String) msg.obj;
                        BaseUtils.showToaskShort(LoginActivity.this, failMessage);
                        break;
                    case 4:
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            } finally {
                closeDialog();
            }
        }
    };

    @Override
    public void onBackPressed() {
        Log.i(TAG, " onBackPressed ");
        super.onBackPressed();
        isRunning = true;
        closeDialog();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, " close onDestroy ");
        closeDialog();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // Closing the busy dialog here keeps it from outliving the screen when another activity
        // comes to the front.
        closeDialog();
        // Pairs with registerReceiver in onResume. Removing either side leaks the receiver or
        // unregisters one that was never registered.
        unregisterReceiver(accountBroadcastReceiver);
        super.onPause();
        StatService.onPause(this);
    }


    /**
     * Single place that both clears isRunning and closes the shared busy dialog. The handlers,
     * lifecycle methods and back press all go through it.
     */
    private void closeDialog() {
        isRunning = false;
        BaseUtils.closeBusyDialog();
    }


    /**
     * 极光推送
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(Tag, "Set alias in handler.");
                    // Passes null tags so only the alias is set; the tags call below passes a null
                    // alias so only the tags are set.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    Log.d(Tag, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i(Tag, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Handles the result of the alias call. Code 0 is logged as success, and any other code except
     * 6002 is logged as an error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(Tag, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(Tag, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Posts the same alias again after 1000 * 60 = 60000 ms, only if
                        // ExampleUtil reports a connection; with no connection the alias is not
                        // retried.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        Log.i(Tag, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(Tag, logs);
            }

        }

    };

    /**
     * Same handling as mAliasCallback, but a 6002 retry resends the tag set (MSG_SET_TAGS) instead
     * of the alias.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(Tag, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(Tag, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(Tag, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(Tag, logs);
            }
        }
    };

    /**
     * Called after login with the school id as tag and the class id as alias. It starts
     * JPushService, resumes push (which showDialog or the receiver may have stopped), reports the
     * registration ID, then queues tag and alias updates.
     */
    public void PushInit(final String tag, final String alias){
        Intent intent = new Intent(getApplicationContext(), JPushService.class);
        startService(intent);
        JPushInterface.resumePush(LoginActivity.this);
        // The ID is sent as returned, even when JPush has not produced one yet.
        String regID = JPushInterface.getRegistrationID(getApplicationContext());
        SendRegID(regID);
        setTag(tag);
        setAlias(alias);
    }

    /**
     * Sends the registration ID together with app's account key. newlogin sets that key before
     * calling PushInit, so this relies on that order.
     */
    public void SendRegID(String regID){
        new Api(LoginActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("shen","SendRegID="+response);
            }

            @Override
            public void onFailure(String message) {
                Log.e("shen","SendRegID="+message);
            }
        }).SendRegistrationID(app.getPk_t_ac_account(),regID);
    }

    public void setTag(String tag) {
        // 检查tag的有效性
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // ","隔开的多个 转换成 Set
        String[] sArray = tag.split(",");
        // LinkedHashSet drops repeated items and keeps their order, so "12,12,34" becomes {12,
        // 34}.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                // One invalid item cancels the whole update. For example, in "12,bad item" the
                // second part fails the check and no tags are sent.
                return;
            }
            tagSet.add(sTagItme);
        }

        //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    private void setAlias(String alias) {
        // Unlike setTag, an empty or invalid alias shows a toast before returning.
        if (TextUtils.isEmpty(alias)) {
            Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Sends the typed credentials with roleid, parses the reply into LoginReturn records, fills
     * the session from the first record, then starts chat, saves the credentials, sets up push and
     * opens MainTabHostActivity. The progress dialog shown here is dismissed in both callbacks.
     */
    public void newlogin(String roleid) {
            showProgressDialog();
        new Api(LoginActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                    dismissProgressDialog();
                try {
                    JSONObject jObject = new JSONObject(response);
                    Log.i("aaa", "login response received");
                    // Parsing runs only when flag is 1 and data is present. Any other reply shows
                    // the "Info" text if there is one; otherwise nothing is shown.
                    if (jObject.has("flag") && jObject.getInt("flag") == 1 && jObject.has("data")) {
                               JSONArray data = jObject.getJSONArray("data");
                               for (int i = 0; i < data.length(); i++) {
                                   JSONObject jsonObject = data.getJSONObject(i);
                                   // The record is deserialized from the element's JSON text. The
                                   // role, child and class lists are then built by hand from the
                                   // same element and set on the record.
                                   LoginReturn loginReturn = JSONUtils.fromJson(data.getString(i), LoginReturn.class);
                                   ArrayList<Login_return_role> roleList = new ArrayList<>();
                                   if (jsonObject.has("allrole")) {
                                       JSONArray jsonArray = jsonObject.getJSONArray("allrole");
                                       for (int j = 0; j < jsonArray.length(); j++) {
                                           roleList.add(JSONUtils.fromJson(jsonArray.getString(j), Login_return_role.class));
                                       }
                                   }
                                   loginReturn.setListallrole(roleList);
                                   // With no "fintroleid" key, neither list setter runs, and the
                                   // record keeps whatever lists fromJson produced.
                                   if (jsonObject.has("fintroleid")){
                                       // Role id 5 reads "allchild" and builds a class list inside
                                       // each child. Any other role id reads the top-level
                                       // "allclass" list.
                                       if (jsonObject.getInt("fintroleid")==5){//身份为家长
                                           Log.e("test","kkkkkkkkk");
                                           ArrayList<Login_return_child> childList = new ArrayList<>();
                                           if (jsonObject.has("allchild")) {
                                               JSONArray jsonArray = jsonObject.getJSONArray("allchild");
                                               for (int j = 0; j < jsonArray.length(); j++) {
                                                   Login_return_child child = JSONUtils.fromJson(jsonArray.getString(j), Login_return_child.class);
                                                   JSONObject jsonObjectAllClass = jsonArray.getJSONObject(j);
                                                   ArrayList<Login_return_class> classList1 = new ArrayList<>();
                                                   if (jsonObjectAllClass.has("allclass")) {
                                                       JSONArray jsonArray1 = jsonObjectAllClass.getJSONArray("allclass");
                                                       for (int k = 0; k < jsonArray1.length(); k++) {
                                                           classList1.add(JSONUtils.fromJson(jsonArray1.getString(k), Login_return_class.class));
                                                       }
                                                   }
                                                   child.setListallclass(classList1);
                                                   childList.add(child);
                                               }
                                           }
                                           loginReturn.setListallchild(childList);
                                       }else {
                                           ArrayList<Login_return_class> classList = new ArrayList<>();
                                           if (jsonObject.has("allclass")) {
                                               JSONArray jsonArray = jsonObject.getJSONArray("allclass");
                                               for (int j = 0; j < jsonArray.length(); j++) {
                                                   classList.add(JSONUtils.fromJson(jsonArray.getString(j), Login_return_class.class));
                                               }
                                           }
                                           loginReturn.setListallclass(classList);
                                       }

                                   }
                                   listreturn.add(loginReturn);
                               }
                        // The session is filled from index 0 only, so the reply must hold at least
                        // one record; later records are parsed but only kept in listreturn.
                        app.setPk_t_ac_account(listreturn.get(0).getPk_t_ac_account());
                        Log.i("test", "getPk_t_ac_account" + listreturn.get(0).getPk_t_ac_account());
                        app.setFnvrloginname(listreturn.get(0).getFnvrloginname());
                        app.setFintroleid(listreturn.get(0).getFintroleid());
                        app.setFnvrnokename(listreturn.get(0).getFnvrnokename());
                        app.setFnvrtelphone(listreturn.get(0).getFnvrtelphone());
                        app.setFnvraddress(listreturn.get(0).getFnvraddress());
                        app.setFnvrrealname(listreturn.get(0).getFnvrrealname());
                        app.setFinthead(listreturn.get(0).getFinthead());
                        app.setFnvrheadimg(listreturn.get(0).getFnvrheadimg());
                        app.setRoleList(listreturn.get(0).getListallrole());
                        Log.i("test", "getListallrole" + listreturn.get(0).getListallrole());
                        app.setClassList(listreturn.get(0).getListallclass());
                        Log.i("test", "classlist" + listreturn.get(0).getListallclass());
                        app.setFintclassid(listreturn.get(0).getFintclassid());
                        app.setClassname(listreturn.get(0).getClassname());
                        app.setFintschoolid(listreturn.get(0).getFintschoolid());
                        app.setSchoolname(listreturn.get(0).getSchoolname());
                        app.setSchoolarea(listreturn.get(0).getSchoolarea());
                        app.setSchoolurls(listreturn.get(0).getSchoolurls());
                               // Repeats the role and class list setters above with the same
                               // values.
                               app.setRoleList(listreturn.get(0).getListallrole());
                               app.setClassList(listreturn.get(0).getListallclass());
                        app.setChildList(listreturn.get(0).getListallchild());
                        app.setFnvrtoken(listreturn.get(0).getFnvrtoken());
                        // Chat login uses the token just stored and the password as currently
                        // typed. initRongIM decides between connecting directly and fetching a
                        // token first.
                        initRongIM(app.getFnvrtoken(), app.getFnvrloginname(), passwordText.getText().toString().trim());
                        // Login name and password are saved only after a successful reply, so
                        // initView shows the last working credentials.
                        SharePreferenceHelper.getInstance(LoginActivity.this).setFnvrLoginname(listreturn.get(0).getFnvrloginname());
                        String password = passwordText.getText().toString().trim();
                        SharePreferenceHelper.getInstance(LoginActivity.this).setUserPass(password);
                        ROLE = app.getRole();
                        // Pushes the school id as the tag and the class id as the alias. The
                        // account key is already set, which SendRegID needs.
                        PushInit(listreturn.get(0).getFintschoolid(),listreturn.get(0).getFintclassid());
                        Intent intent = new Intent(LoginActivity.this, MainTabHostActivity.class);
                        startActivity(intent);
                        finish();
                    }else if (jObject.has("Info")){
                        Toast.makeText(LoginActivity.this,jObject.getString("Info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing or mistyped key read with a get method, ends
                    // here with the generic error toast.
                    Toast.makeText(LoginActivity.this,R.string.wrong_mes, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String message) {
                dismissProgressDialog();
                Log.i("aaa", message.toString());
                Toast.makeText(LoginActivity.this,R.string.wrong_mes, Toast.LENGTH_SHORT).show();
            }
        }).Logininit(userText.getText().toString().trim(),passwordText.getText().toString().trim(),roleid);
    }

    /**
     * RongIM
     */
    protected void initRongIM(String token,final String username,final String password) {
        // A null token does nothing. An empty token fetches one from the server first. Any other
        // token connects directly.
        if (token != null) {
            if (token.isEmpty()){
                getToken(username,password);
            }else {
                connectRongIM(token,username,password);
            }
        }

    }

    /**
     * Asks the server for a chat token. On flag 1 it reads data[0].object. On any other flag or a
     * parse error, token stays "" and connectRongIM is still called with it.
     */
    private void getToken(final String username,final String password) {
        new Api(LoginActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("test", "token response received");
                JSONObject json = null;
                String token = "";
                try {
                    json = new JSONObject(response);
                    if (json.has("flag") && json.getInt("flag") == 1) {
                        token = json.getJSONArray("data").getJSONObject(0).getString("object");
                    }
                } catch (JSONException e) {

                }
                connectRongIM(token,username,password);
            }

            @Override
            public void onFailure(String message) {
                // A failed token request is only logged, so the retry loop with connectRongIM
                // stops here.
                Log.i("test", "message = " + message);
            }
        }).getToken(username, password);
    }

    /**
     * On an error callback, a new token is fetched while tryTime is below 3. Starting from 0,
     * failures raise it to 1, 2 and 3; the fourth failure shows the failure toast.
     */
    private void connectRongIM(String token,final String username,final String password) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d("test", "Login successfully." + s);
                }

                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {

                    Log.d("test", "Login failed." + errorCode);
                    if (tryTime<3) {
                        tryTime++;
                        getToken(username, password);
                    }else {
                        Toast.makeText(LoginActivity.this, "聊天模组初始化失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown by RongIM.connect itself are printed and not retried, and tryTime
            // is left unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of only closing this screen, and the
        // event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes 0 for the "homework", "expression" and "exponent" counters in the "RedPoint"
     * preferences. commit writes them synchronously.
     */
    private void initRedPoint() {
        SharedPreferences preferences = getSharedPreferences("RedPoint", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("homework", 0);
        editor.putInt("expression", 0);
        editor.putInt("exponent", 0);
        editor.commit();
    }


    /**
     * Same reply parsing and session filling as newlogin, but it uses the saved name and password,
     * shows no progress dialog, and builds children without their class lists. It also skips
     * PushInit and navigation, and saves the stored password back unchanged.
     */
    public void newlogin2(String roleid) {
        new Api(LoginActivity.this, new CallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e("shen","login response received");
                try {
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.has("flag") && jObject.getInt("flag") == 1 && jObject.has("data")) {
                        JSONArray data = jObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            LoginReturn loginReturn = JSONUtils.fromJson(data.getString(i), LoginReturn.class);
                            ArrayList<Login_return_role> roleList = new ArrayList<>();
                            if (jsonObject.has("allrole")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("allrole");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    roleList.add(JSONUtils.fromJson(jsonArray.getString(j), Login_return_role.class));
                                }
                            }
                            loginReturn.setListallrole(roleList);
                            if (jsonObject.has("fintroleid")){
                                if (jsonObject.getInt("fintroleid")==5){//身份为家长
                                    Log.e("test","kkkkkkkkk");
                                    ArrayList<Login_return_child> childList = new ArrayList<>();
                                    if (jsonObject.has("allchild")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("allchild");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            childList.add(JSONUtils.fromJson(jsonArray.getString(j), Login_return_child.class));
                                        }
                                    }
                                    loginReturn.setListallchild(childList);
                                }else {
                                    ArrayList<Login_return_class> classList = new ArrayList<>();
                                    if (jsonObject.has("allclass")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("allclass");
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            classList.add(JSONUtils.fromJson(jsonArray.getString(j), Login_return_class.class));
                                        }
                                    }
                                    loginReturn.setListallclass(classList);
                                }

                            }
                            listreturn.add(loginReturn);
                        }
                        app.setPk_t_ac_account(listreturn.get(0).getPk_t_ac_account());
                        Log.i("test", "getPk_t_ac_account" + listreturn.get(0).getPk_t_ac_account());
                        app.setFnvrloginname(listreturn.get(0).getFnvrloginname());
                        app.setFintroleid(listreturn.get(0).getFintroleid());
                        app.setFnvrnokename(listreturn.get(0).getFnvrnokename());
                        app.setFnvrtelphone(listreturn.get(0).getFnvrtelphone());
                        app.setFnvraddress(listreturn.get(0).getFnvraddress());
                        app.setFnvrrealname(listreturn.get(0).getFnvrrealname());
                        app.setFinthead(listreturn.get(0).getFinthead());
                        app.setFnvrheadimg(listreturn.get(0).getFnvrheadimg());
                        app.setRoleList(listreturn.get(0).getListallrole());
                        Log.i("test", "getListallrole" + listreturn.get(0).getListallrole());
                        app.setClassList(listreturn.get(0).getListallclass());
                        Log.i("test", "classlist" + listreturn.get(0).getListallclass());
                        app.setFintclassid(listreturn.get(0).getFintclassid());
                        app.setClassname(listreturn.get(0).getClassname());
                        app.setFintschoolid(listreturn.get(0).getFintschoolid());
                        app.setSchoolname(listreturn.get(0).getSchoolname());
                        app.setSchoolarea(listreturn.get(0).getSchoolarea());
                        app.setSchoolurls(listreturn.get(0).getSchoolurls());
                        app.setRoleList(listreturn.get(0).getListallrole());
                        app.setClassList(listreturn.get(0).getListallclass());
                        app.setChildList(listreturn.get(0).getListallchild());
                        app.setFnvrtoken(listreturn.get(0).getFnvrtoken());
                        // Chat login here uses the stored password, since the typed fields are not
                        // read on this path.
                        initRongIM(app.getFnvrtoken(), app.getFnvrloginname(), SharePreferenceHelper.getInstance(LoginActivity.this).getUserPass());
                        SharePreferenceHelper.getInstance(LoginActivity.this).setFnvrLoginname(listreturn.get(0).getFnvrloginname());
                        // Reads and writes the same stored value, so the saved password does not
                        // change.
                        String password = SharePreferenceHelper.getInstance(LoginActivity.this).getUserPass();
                        SharePreferenceHelper.getInstance(LoginActivity.this).setUserPass(password);
                    }else if (jObject.has("Info")){
                        Toast.makeText(LoginActivity.this,jObject.getString("Info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this,R.string.wrong_mes, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String message) {
                // A failed request shows the generic error toast and logs the message. Unlike
                // newlogin, there is no progress dialog to dismiss.
                Toast.makeText(LoginActivity.this,R.string.wrong_mes, Toast.LENGTH_SHORT).show();
                Log.e("shen","message="+message);
            }
        }).Logininit(SharePreferenceHelper.getInstance(LoginActivity.this).getFnvrLoginname(),SharePreferenceHelper.getInstance(LoginActivity.this).getUserPass(),roleid);
    }
}

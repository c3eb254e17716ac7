/*
 * Collects the fields of a new account, checks them in a fixed order, and sends a registration
 * request over HTTP. The area and campus are picked in other screens, whose results come back
 * through onNewIntent as ids and display text. The campus picker only opens after an area id
 * exists. The agreement toggle sets isagree, which the check reads. The name and pwd fields are
 * set during checking and later read by the response handler. On success the credentials are saved
 * and RegistInfoActivity is opened.
 */
package com.belsaren.parent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvarex.schoolconnect.Agreement;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;
import com.belsaren.android.R;
import com.belsaren.bean.UserSession;
import com.belsaren.util.HttpConnectionUtils;
import com.belsaren.util.HttpHandler;
import com.renvarex.schoolconnect.utils.BaseUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: RegistActivity.java
 * @Description: 注册
 */
public class RegistActivity extends Activity implements View.OnClickListener {
    private EditText registName;
    private EditText registPwd;
    private EditText registRepwd;
    String name;
    String pwd;
    private EditText registLocation;
    private EditText registCampus;
    private EditText registStuid;
    private EditText registTel;
    private TextView tv_agreement;
    private ImageView iv_agreement;
    /**
     * Tap counter for the agreement icon; its parity decides the next state, so even counts mean
     * the next tap turns agreement on.
     */
    private int count = 0;
    // 用户协议的URL
    private String url = "http://www.schoolapp.example/xieyi/yonghuxieyi.html";
    /**
     * Index 0 is the not-agreed image and index 1 the agreed image, matching isagree false and
     * true.
     */
    private int[] imgbg = {R.drawable.user_agree_no,
            R.drawable.user_agree_yes};
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    private UserSession app;
    /**
     * Empty until a new intent from the area picker supplies it; the campus picker is refused
     * while it is null or empty.
     */
    private String areaid = "";
    /**
     * Filled from the campus picker and sent as schoolid; it stays empty if no campus was
     * returned.
     */
    private String campusid = "";
    // 判断是否同意协议
    private boolean isagree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_regist);

        registName = (EditText) this.findViewById(R.id.regist_username);
        registPwd = (EditText) this.findViewById(R.id.regist_pwd);
        registRepwd = (EditText) this.findViewById(R.id.regist_repwd);
        registLocation = (EditText) this.findViewById(R.id.regist_location);
        registCampus = (EditText) this.findViewById(R.id.regist_campus);
        registStuid = (EditText) this.findViewById(R.id.regist_stuid);
        registTel = (EditText) this.findViewById(R.id.regist_tel);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        iv_agreement = (ImageView) findViewById(R.id.iv_agreement);

        // 标题
        leftButton = (Button) this.findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);

        rightButton = (Button) this.findViewById(R.id.rightButton);
        rightButton.setText("完成");
        rightButton.setOnClickListener(this);

        titleText = (TextView) this.findViewById(R.id.titleText);

        titleText.setText("注册");

        // The icon starts unagreed to match isagree being false and count being 0.
        iv_agreement.setImageResource(imgbg[0]);
        iv_agreement.setOnClickListener(this);
        registLocation.setOnClickListener(this);
        registCampus.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        app = (UserSession) this.getApplication();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_location:
                // Reuses the intent that started this screen and retargets it, so its existing
                // extras travel along with the new "from" marker.
                Intent locationIntent = this.getIntent();
                locationIntent.setClass(RegistActivity.this,
                        RegistLocationProvinceActivity.class);
                Bundle locationExtras = new Bundle();
                locationExtras.putString("from", "location");
                locationIntent.putExtras(locationExtras);
                startActivity(locationIntent);
                break;
            case R.id.regist_campus:
                // The campus list depends on the chosen area, so the area must be returned first.
                if (areaid == null || "".equals(areaid)) {
                    BaseUtils.showToaskShort(RegistActivity.this, "请先选择地区");
                } else {
                    Intent campusIntent = this.getIntent();
                    campusIntent.setClass(RegistActivity.this,
                            RegistCampusActivity.class);
                    Bundle campusExtras = new Bundle();
                    campusExtras.putString("from", "campus");
                    campusExtras.putString("areaid", areaid);
                    campusIntent.putExtras(campusExtras);
                    startActivity(campusIntent);
                }
                break;
            case R.id.iv_agreement:
                // First tap: count 0 is even, so agreement turns on and count becomes 1. The
                // second tap sees 1, turns it off, and count becomes 2.
                if ((count % 2) == 0) {
                    iv_agreement.setImageResource(imgbg[1]);
                    isagree = true;
                } else {
                    iv_agreement.setImageResource(imgbg[0]);
                    isagree = false;
                }
                count++;
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, Agreement.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                this.startActivity(intent);
                break;
            case R.id.leftButton:
                this.finish();
                break;
            case R.id.rightButton:
                verification();
                break;

            default:
                break;
        }
    }

    /**
     * 接收从RegistLocationProvinceActivity和RegistCampusActivity返回的信息
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The "from" value tells which picker answered; each branch reads only the keys that
            // picker sends.
            if ("location".equals(bundle.getString("from"))) {
                String location = bundle.getString("county");
                areaid = bundle.getString("areaid");
                registLocation.setText(location);
                // A new area empties the campus text, so the non-empty check in verification
                // forces a campus to be picked again.
                if (!registCampus.getText().toString().equals("")) {
                    registCampus.setText("");
                }
            }
            if ("campus".equals(bundle.getString("from"))) {
                String campus = bundle.getString("campus");
                campusid = bundle.getString("campusid");
                registCampus.setText(campus);
            }
        }
    }

    private void verification() {
        name = registName.getText().toString();
        pwd = registPwd.getText().toString();
        String repwd = registRepwd.getText().toString();
        String location = registLocation.getText().toString();
        String campus = registCampus.getText().toString();
        String stuid = registStuid.getText().toString();
        String tel = registTel.getText().toString();
        // Any empty field stops everything with one toast, before the length and format checks.
        if (!"".equals(name) && !"".equals(pwd) && !"".equals(repwd)
                && !"".equals(location) && !"".equals(campus) && !"".equals(stuid)
                && !"".equals(tel)) {
            if (name.length() < 6 || name.length() > 16) {
                BaseUtils.showToaskShort(this, "账号请输入6-16位的数字或字母！");
                registName.setText("");
            } else if (pwd.length() <= 5 || pwd.length() >= 17) {
                BaseUtils.showToaskShort(this, "密码必须是6-16位长度的数字或字母!");
            } else if (!pwd.equals(repwd)) {
                BaseUtils.showToaskShort(this, "确认密码不正确！");
                registRepwd.setText("");
            } else if (tel.startsWith("177") || isMobileNum(tel)) {
                if (!isagree) {
                    BaseUtils.showToaskShort(this, "还没有同意用户协议!");
                } else {
                    String regex = "^[A-Za-z0-9]+$";
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(name);
                    // Names with other characters are rejected here, after the phone and agreement
                    // checks, so those toasts can come first.
                    if (!m.matches()) {
                        BaseUtils.showToaskShort(this, "账号请输入6-16位的数字或字母！");
                        registName.setText("");
                    } else {
                        Pattern pattern = Pattern.compile("[0-9]*");
                        Matcher isNum = pattern.matcher(name);
                        // Letters and digits only, but not all digits: "abc123" passes on to the
                        // password check, while "123456" is stopped.
                        if (isNum.matches()) {
                            BaseUtils.showToaskShort(this, "账号不能为纯数字！");
                        } else {
                            String regex1 = "^[A-Za-z0-9]+$";
                            Pattern p1 = Pattern.compile(regex1);
                            Matcher m1 = p1.matcher(pwd);
                            if (!m1.matches()) {
                                BaseUtils.showToaskShort(this, "请输入6~16位数字或字母！");
                                registPwd.setText("");
                            } else {
                                // Name and password are already limited to letters and digits, so
                                // only tel and stuid are passed through Uri.encode. campusid is
                                // whatever the campus picker returned.
                                String url = "http://203.0.113.10:2518/commond/registration.ashx?action=newsubinfo&account="
                                        + name
                                        + "&password="
                                        + pwd
                                        + "&schoolid=" + campusid + "&telphone=" + Uri.encode(tel)
                                        + "&studentid=" + Uri.encode(stuid);
                                new HttpConnectionUtils(httpHandler).get(url);
                            }

                        }

                    }

                }

            } else {
                BaseUtils.showToaskShort(this, "手机号码格式不对!");

            }

        } else {
            BaseUtils.showToaskShort(this, "请填完整信息！");
        }
    }

    /**
     * True for 11 characters: 13 and any digit, 15 and a digit other than 4, or 18 and 0 or 5 to
     * 9, then eight digits.
     */
    private boolean isMobileNum(String tel) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(tel);
        return m.matches();
    }

    /**
     * Callbacks on this instance run after the GET sent in verification. They read the name and
     * pwd fields captured when that request was built.
     */
    private Handler httpHandler = new HttpHandler(this) {
        @Override
        protected void succeed(JSONObject jObject) {
            super.succeed(jObject);
            BaseUtils.showToaskShort(RegistActivity.this, "注册成功！");
            RegistActivity.this.finish();
            Intent i = new Intent(RegistActivity.this, RegistInfoActivity.class);
            i.putExtra("account", name);
            SharePreferenceHelper.getInstance(RegistActivity.this).setFnvrLoginname(name);
            SharePreferenceHelper.getInstance(RegistActivity.this).setUserPass(pwd);
            RegistActivity.this.startActivity(i);
            RegistActivity.this.finish();
        }

        @Override
        protected void failed(JSONObject jObject) {
            // Shows the server's "msg" text. If that key is absent, the JSONException is only
            // printed and no toast appears.
            super.failed(jObject);
            try {
                BaseUtils.showToaskShort(RegistActivity.this, jObject.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // Baidu's mobile statistics SDK is given matching resume and pause calls, so time on this
        // screen can be measured.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}

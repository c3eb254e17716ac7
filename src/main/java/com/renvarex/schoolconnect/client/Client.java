package com.renvarex.schoolconnect.client;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

/**
 * 请求接口类
 */
public class Client{
	/** 登录 */
	public static final String LOGIN = "/Login";
	/** 注册 */
	public static final String REGISTRATION = "/Registration";
	/** 文件相关 */
	public static final String FileTools = "/FileTools";
	/** 更新 */
	public static final String UPDATE = "/Update";
	/** 获取公告列表接口 */
	public static final String Notice = "/notice";
	/** 获取班级成绩列表接口 */
	public static final String Result = "/results";
	/** 作业列表 */
	public static final String Homework = "/homework";
	/** 日程种类 */
	public static final String Schedule = "/schedule";
	/** 成长档案 */
	public static final String Parentbmi = "/parentbmi";
	/** 数据交互 */
	public static final String Datainteraction = "/datainteraction";
	/** 融云即时通讯 */
	public static final String RONGIM = "/RongIM";
	/** 数据修改 */
	public static final String Datamodification = "/datamodifi";
	/** 推送 */
	public static final String Push = "/push";
	/** 更新 */
	public static final String Update = "/update";
	/** 用户注册条例网址 */
	public static final String REGIST_CLAUSE = "http://www.terms.example/xieyi/yonghuxieyi.html";
	/** 短信发送号码 */
	public static final String SMS_NUB = "10690000000000";
	/** 评论 */
	public static final String Evaluation = "/evaluation";
	
	/** 账户的主键 */
	public static final String PK_T_AC_ACCOUNT = "pk_t_ac_account";
	
	public static final String HTTP_SERVIER_HOST = "http://203.0.113.10:8613/serverapi";

	/**
	 * 服务器地址: 系统属性 server.host 设定时, 代码中写定的 203.0.113.x 主机换成它 (端口和路径不变)
	 * @param url 代码中写定的地址
	 */
	public static String url(String url) {
		String host = System.getProperty("server.host");
		return host == null || url == null ? url : url.replaceFirst("^(https?://)203\\.0\\.113\\.\\d+", "$1" + host);
	}
	
	/** 返回的家长/老师头像 */
	public static final String FINTHEAD = "finthead";
	/** 登录的名字 */
	public static final String FNVRLOGINNAME = "fnvrloginname";
	/** 我所在的角色id */
	public static final String FINTROLEID = "fintroleid";
	/** 真实姓名 */
	public static final String FNVRREALNAME = "fnvrrealname";
	/** 昵称 */
	public static final String FNVRNOKENAME = "fnvrnokename";
	/** 住址 */
	public static final String FNVRADDRESS = "fnvraddress";
	/** 家长/老师电话 */
	public static final String FNVRTELPHONE = "fnvrtelphone";
	/** 圆形头像 */
	public static final String FNVRHEADIMG = "fnvrheadimg";
	
	/** 返回所有角色 存在角色数组里面 */
	public static final String ALLROLE = "allrole";
	/** 返回所有班级关系 存在班级数组里面 */
	public static final String ALLCLASS = "allclass";
	
	/**
	 * post请求
	 * @param url 请求地址
	 * @param params
	 * @param context 上下文
	 * @param callBack 请求响应事件
	 */
	public static void post_all(String url, Context context, AjaxParams params, AjaxCallBack<?> callBack) {
		Log.e("test", "params="+params.toString());
		finalHttp.configTimeout(50000);
		finalHttp.post(url(url), params, callBack);
	}

	/**
	 * 下载文件
	 * @param context
	 * @param url 下载地址
	 * @param target 保存路径
	 * @param callBack
	 */
	public static HttpHandler<File> download(Context context, String url, String target, AjaxCallBack<File> callBack) {
		Log.i("test", "download");
		finalHttp.configTimeout(50000);
		return finalHttp.download(url(url), target, callBack);
	}

	
	private static FinalHttp finalHttp = new FinalHttp();
	private static HttpUtils httpUtils = new HttpUtils();
	
	/**
	 * post请求,这是上传文件的请求方法...
	 * @param url
	 * @param context
	 * @param params
	 * @param callBack
	 */
	public static com.lidroid.xutils.http.HttpHandler<Object> post_file(String url, Context context, RequestParams params, RequestCallBack<Object> callBack) {
		httpUtils.configTimeout(50000);
		Log.i("test", "url = " + url);
		return httpUtils.send(HttpRequest.HttpMethod.POST, url(url), params, callBack);
	}
	
}

/*
 * Wraps each server action of a school messaging backend in one method that collects its arguments
 * under string keys, always including an "action" key except in getSchoolResources, and passes
 * them with the shared context to a Client helper. Replies to ordinary requests come back as a
 * String through the handler field into mCallBack. Downloads made with downLoadAPK report through
 * fileHandler into mFileCallBack, and the two file uploads hand rFileCallBack straight to Client.
 * Each constructor fills at most one of these three callbacks, so an instance works only for the
 * request kinds whose callback it was given. setCallBack can supply or replace mCallBack
 * afterwards.
 */
package com.renvarex.schoolconnect.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

@SuppressLint("NewApi")
public class Api {

	/**
	 * The token value is held in this constant.
	 */
	static final String TOKEN = "YOUR_TOKEN";
	/**
	 * Every request method passes this context to Client, so it must be set before any of them is
	 * called.
	 */
	public Context mContext;
	/**
	 * Receives the result of every request that uses the text handler. Only the CallBack
	 * constructor or setCallBack sets it, and it must be non-null by the time a reply arrives,
	 * because handler calls it without checking.
	 */
	public CallBack mCallBack;
	/**
	 * Receives progress and completion for downLoadAPK. Only the FileCallBack constructor sets it,
	 * so any other instance has nothing here for fileHandler to report to.
	 */
	public FileCallBack mFileCallBack;
	String TAG = "test";

	/**
	 * Declared as a raw type so that it can hold the RequestCallBack<String> given to the
	 * constructor and still be passed unchanged to Client.post_file by both upload methods.
	 */
	@SuppressWarnings("rawtypes")
	public RequestCallBack rFileCallBack;
	/**
	 * Leaves all three callbacks null, so at least mCallBack must be given through setCallBack
	 * before any text request's reply arrives.
	 */
	public Api(Context context) {
		mContext = context;
	}

	/** 普通文本请求回调 **/
	public AjaxCallBack<?> handler = new AjaxCallBack<String>() {
		// The reply text is passed on unchanged; this class does no parsing or status checks of
		// its own.
		@Override
		public void onSuccess(String t) {
			// Every text request on this instance shares this one handler and therefore this one
			// mCallBack. Two requests in flight at once cannot be told apart from the callback
			// alone.
			mCallBack.onSuccess(t);
		}

		// Of the failure details only the throwable's message reaches the caller; errorNo and
		// strMsg are dropped.
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			mCallBack.onFailure(t.getMessage());
		}
	};

	/** 下载文件回调 **/
	public AjaxCallBack<File> fileHandler = new AjaxCallBack<File>() {
		@Override
		public void onLoading(long count, long current) {
			// Forwards the total size and the bytes received so far in the order given, for
			// example (2048000, 512000) for a download a quarter done.
			mFileCallBack.onLoading(count, current);
		}

		@Override
		public void onSuccess(File t) {
			// Reports the fixed text "done" in place of the File, so the caller has to remember
			// the target path it passed to downLoadAPK.
			mFileCallBack.onSuccess("done");
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			mFileCallBack.onFailure(t.getMessage());
		}
	};

	/** 构造函数 **/
	public Api(Context context, RequestCallBack<String> callBack) {
		// Needed by postNoticeFile and postHomeworkFile, which pass this field to
		// Client.post_file. mCallBack stays null, so text requests on this instance have no
		// callback to reach.
		rFileCallBack = callBack;
		mContext = context;
	}
	public Api(Context context, CallBack callBack) {
		// This is the constructor for all the text requests, which make up most methods of the
		// class.
		mCallBack = callBack;
		mContext = context;
	}

	/**
	 * Only downLoadAPK reports through this callback, by way of fileHandler.
	 */
	public Api(Context context, FileCallBack callBack) {
		mFileCallBack = callBack;
		mContext = context;
	}

	public void setCallBack(CallBack callBack) {
		// handler reads mCallBack only when a reply arrives, so a swap here also redirects replies
		// to requests that are still outstanding.
		mCallBack = callBack;
	}

	/**
	 * 查询通知详情
	 * 
	 * @param account
	 *            账号
	 * @param noticeid
	 *            通知id
	 */
	public void getNoticeDetail(String account, String noticeid) {

		AjaxParams params = new AjaxParams();
		params.put("action", "noticeinfo");
		params.put("account", account);
		params.put("id", noticeid);
		// The notice endpoint is shared by the notice lookup, class and subject queries, sending,
		// history and deletion, with the "action" key telling them apart.
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext,
				params, handler);

	}

	/**
	 * 获取老师的班级
	 * 
	 * @param accountid
	 */
	public void getClasses(String accountid) {
		// Only the account id is sent; the server works out the classes from it.
		AjaxParams params = new AjaxParams();
		params.put("action", "classchange");
		params.put("accountid", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext,
				params, handler);
	}

	/**
	 * 获取老师的学科
	 * 
	 * @param accountid
	 * @param classid
	 */
	public void getSubList(String accountid, String classid) {
		// Overload with two arguments. It uses the notice endpoint with action "subchange", while
		// the three-argument getSubList uses the homework endpoint with "subjectquery", so the
		// argument count picks both the endpoint and the action.
		AjaxParams params = new AjaxParams();
		params.put("action", "subchange");
		params.put("accountid", accountid);
		// One argument goes out under the plural key "classids", so a comma-joined list of several
		// classes can travel in this one string.
		params.put("classids", classid);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext,
				params, handler);
	}

	/**
	 * 发送通知
	 * 
	 * @param accountid
	 *            通知者id
	 * @param schoolid
	 *            学校id
	 * @param classid
	 *            班级ids
	 * @param content
	 *            内容
	 * @param type
	 *            通知所有：0 通知老师：1 通知家长：2
	 * @param ispush
	 *            是否推送
	 */
	public void sendNotice(String accountid, String schoolid, String classid,
			String content, String type, String ispush) {
		// Every value travels as a String. Per the javadoc, type is "0" for everyone, "1" for
		// teachers and "2" for parents.
		AjaxParams params = new AjaxParams();
		params.put("action", "sendnotice");
		params.put("accountid", accountid);
		params.put("schoolid", schoolid);
		params.put("classids", classid);
		params.put("content", content);
		params.put("type", type);
		params.put("ispush", ispush);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext,
				params, handler);

	}

	/**
	 * 上传文件
	 * 
	 * @param fileid
	 *            应用id
	 * @param schoolId
	 *            学校id
	 * @param classId
	 *            班级序号
	 * @param busType
	 *            业务类型
	 * @param contentType
	 *            通知类型
	 * @param fileType
	 *            文件类型
	 * @param fileStream
	 *            文件流
	 */
	public void upLoad(int fileid, int schoolId, int classId, int busType,
			String contentType, String fileType, String fileStream) {

		// Upload through the text handler: the file content has to be passed already encoded as
		// the fileStream string, and the reply comes back as text to mCallBack, not to
		// rFileCallBack.
		AjaxParams params = new AjaxParams();
		params.put("action", "upload");
		// The int arguments are turned into decimal strings by appending "", for example fileid 42
		// becomes "42".
		params.put("fileid", fileid + "");
		params.put("schoolid", schoolId + "");
		params.put("classid", classId + "");
		params.put("bustype", busType + "");
		// For a String argument, appending "" changes nothing except that null becomes the
		// four-character text "null" instead of a missing value.
		params.put("contenttype", contentType + "");
		params.put("filetype", fileType + "");
		params.put("fileStream", fileStream);

		Client.post_all("http://203.0.113.10:8613/serverapi/FileTools", mContext,
				params, handler);

	}

	/**
	 * 下载
	 * 
	 * @param fileId
	 *            文件id
	 */
	public void fileDownload(String fileId) {

		// Despite the method name nothing is written to disk here. The server reply arrives as
		// text through handler; downLoadAPK is the method that saves a file.
		AjaxParams params = new AjaxParams();
		params.put("action", "tofile");
		params.put("fileid", fileId);
		Client.post_all("http://203.0.113.10:8613/serverapi/FileTools", mContext,
				params, handler);

	}

	/**
	 * 通知上传文件
	 */

	public void postNoticeFile(String fileid, String schoolid, String classid,

	String bustype,

	String filePathName,

	String filetype, String contentType, String len) {

		// An xUtils RequestParams is used here, unlike the other requests, so that a File can be
		// attached as a body part next to the text fields.
		RequestParams params = new RequestParams();

		params.addBodyParameter("action", "noticeupload");

		params.addBodyParameter("fileid", fileid);

		params.addBodyParameter("schoolid", schoolid);

		params.addBodyParameter("classid", classid);

		params.addBodyParameter("bustype", bustype);

		// The File is only built from the path, with no check that it exists; a bad path is found
		// only when Client reads the body.
		File file = new File(filePathName);// 文件路径

		params.addBodyParameter("fileStream", file);

		params.addBodyParameter("filetype", filetype);

		params.addBodyParameter("contentType", contentType);

		params.addBodyParameter("len", len);

		// The result goes to rFileCallBack, so this instance must have been built with the
		// RequestCallBack constructor.
		Client.post_file("http://203.0.113.10:8613/serverapi/FileTools", mContext,
				params, rFileCallBack);

	}

	/**
	 * 发布作业上传文件
	 * 
	 * @param fileid
	 *            fileid
	 * @param schoolid
	 *            学校id
	 * @param classid
	 *            班级id
	 * @param bustype
	 *            业务类型
	 * @param filePathName
	 *            文件路径FILE
	 * @param contentType
	 *            通知类型
	 * @param filetype
	 *            文件类型
	 */
	public void postHomeworkFile(String fileid, String schoolid,
			String classid, String bustype, String filePathName,
			String contentType, String filetype, String len) {

		// Unlike postNoticeFile, this method takes contentType before filetype, and the action is
		// "upload". Callers moving between the two must watch the argument order.
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "upload");
		File file = new File(filePathName);// 文件路径
		params.addBodyParameter("fileStream", file);
		params.addBodyParameter("schoolid", schoolid);
		params.addBodyParameter("classid", classid);
		params.addBodyParameter("bustype", bustype);
		params.addBodyParameter("filetype", filetype);
		// Sent under lowercase "contenttype", whereas postNoticeFile uses "contentType"; the
		// server gets each key exactly as written.
		params.addBodyParameter("contenttype", contentType);
		params.addBodyParameter("fileid", fileid);
		params.addBodyParameter("len", len);
		// As with postNoticeFile, the reply goes to rFileCallBack, so mCallBack is not involved.
		Client.post_file("http://203.0.113.10:8613/serverapi/FileTools", mContext,
				params, rFileCallBack);
	}

	/**
	 * 作业查看大图
	 * 
	 * @param imageId
	 *            文件id
	 */
	public void getHomeworkImages(String imageId) {
		// Uses the same "tofile" action on the file endpoint as fileDownload, but the id goes
		// under the key "fileId" and the reply comes back as text through handler.
		AjaxParams params = new AjaxParams();
		params.put("action", "tofile");
		params.put("fileId", imageId);
		Client.post_all("http://203.0.113.10:8613/serverapi/FileTools", mContext,
				params, handler);

	}

	/**
	 * 作业
	 * 
	 */
	public void queryAllHomework(String account, String hmid) {

		// Looks up one homework record by hmid for the given account.
		AjaxParams params = new AjaxParams();
		params.put("action", "querybyid");
		params.put("account", account);
		params.put("hmid", hmid);
		Client.post_all("http://203.0.113.10:8613/serverapi/homework", mContext,
				params, handler);

	}

	/**
	 * 获取学科列表
	 * 
	 * @param accountid
	 * @param date
	 */
	public void getSubList(String savekey, String accountid, String date) {

		// The savekey goes out next to the account and date; the three-argument signature selects
		// this overload rather than the notice-endpoint getSubList.
		AjaxParams params = new AjaxParams();
		params.put("action", "subjectquery");
		params.put("savekey", savekey);
		params.put("account", accountid);
		params.put("date", date);

		Client.post_all("http://203.0.113.10:8613/serverapi/homework", mContext,
				params, handler);
	}

	/**
	 * 获取作业详情
	 * 
	 * @param classids
	 *            班级id
	 * @param subid
	 * @param date
	 * @param begin
	 *            起始位置
	 * @param end
	 *            结束位置
	 */
	public void getHomeworkDetails(String classids, String subid,
			String date, String begin, String end) {

		// Shares the action "hmhistory" with getHomeworkHistory. This variant filters by date, and
		// getHomeworkHistory filters by accountid instead, with both paging through begin and end.
		AjaxParams params = new AjaxParams();
		params.put("action", "hmhistory");
		params.put("classids", classids);
		params.put("subid", subid);
		params.put("date", date);
		params.put("begin", begin);
		params.put("end", end);
		Client.post_all("http://203.0.113.10:8613/serverapi/homework", mContext,
				params, handler);

	}

	/**
	 * 获取家长作业
	 * 
	 * @param classids
	 * @param subid
	 * @param accountid
	 * @param start
	 * @param end
	 */
	public void getHomeworkHistory(String classids, String subid,
			String accountid, String start, String end) {

		// The start argument is sent under the key "begin", the same paging key getHomeworkDetails
		// uses.
		AjaxParams params = new AjaxParams();
		params.put("action", "hmhistory");
		params.put("classids", classids);
		params.put("subid", subid);
		params.put("accountid", accountid);
		params.put("begin", start);
		params.put("end", end);
		Client.post_all("http://203.0.113.10:8613/serverapi/homework", mContext,
				params, handler);

	}

	/**
	 * 发布作业
	 * 
	 * @accountid 通知者id,班主任id
	 * @classids 班级ids 如：00001,00002
	 * @subid 学科id
	 * @subname 学科名称
	 * @content 内容
	 * @ispush 是否推送信息
	 */
	public void postHomeworkContent(String accountid, String classids,
			int subid, String subName, String content, int contentType,
			int isPush) {
		// The int arguments contentType, subid and isPush are sent as decimal strings, for example
		// isPush 1 becomes "1".
		AjaxParams params = new AjaxParams();
		params.put("action", "homework");
		params.put("contenttype", contentType + "");
		params.put("accountid", accountid);
		params.put("classids", classids);
		params.put("subid", subid + "");
		// The subject label has "作业" appended before sending, so "数学" is sent as "数学作业", and a
		// null subName would be sent as "null作业".
		params.put("subname", subName + "作业");
		params.put("content", content);
		params.put("ispush", isPush + "");
		Client.post_all("http://203.0.113.10:8613/serverapi/homework", mContext,
				params, handler);

	}

	/**
	 * 校园资源
	 * 
	 * @param account
	 */
	public void getSchoolResources(String account) {
		// The only request with no "action" key. It goes to a web page on the server's default
		// port rather than to the serverapi endpoints, and its reply is still delivered as text
		// through handler.
		AjaxParams params = new AjaxParams();
		params.put("account", account);
		Client.post_all("http://203.0.113.10/APPWeb/article-list.html", mContext, params,
				handler);
	}

	/**
	 * 获取老师课程表
	 * 
	 * @param accountid
	 *            账号id
	 * @param classid
	 *            班级id
	 */
	public void getTeacherSchedule(String accountid, String classid) {

		// Schedule requests differ by action: "viewteach" sends account and class for a teacher,
		// while getStudentSchedule's "viewparent" needs only the class.
		AjaxParams params = new AjaxParams();
		params.put("action", "viewteach");
		params.put("accountid", accountid);
		params.put("classid", classid);
		Client.post_all("http://203.0.113.10:8613/serverapi/schedule", mContext,
				params, handler);
	}

	/**
	 * 获取家长课程表
	 */

	public void getStudentSchedule(String classid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "viewparent");
		params.put("classid", classid);
		Client.post_all("http://203.0.113.10:8613/serverapi/schedule", mContext,
				params, handler);
	}

	/**
	 * 老师查看成绩
	 * 
	 * @param examid
	 *            考试id
	 * @param classid
	 *            班级id 可多班级
	 * @param isschooltest
	 *            是否校级考试取部级考试 0:否 1:是
	 */
	public void teacherGetScore(String examid, String classid,
			String isschooltest) {

		// Per the javadoc, isschooltest is "0" or "1", and classid may name more than one class.
		AjaxParams params = new AjaxParams();
		params.put("action", "getscoreinfo");
		params.put("examid", examid);
		params.put("classid", classid);
		params.put("isschooltest", isschooltest);
		Client.post_all("http://203.0.113.10:8613/serverapi/results", mContext,
				params, handler);
	}

	/**
	 * 成绩列表, 仅适用于家长和老师
	 * 
	 * @param schoolid
	 *            学校id
	 * @param accountid
	 *            用户账号id
	 * @param roleid
	 *            用户角色(家长暂时默认0)
	 * @param testgrade
	 *            考试等级(年级，学校，部级0,1,2)
	 */
	public void getScoreList(String schoolid, String accountid,
			String roleid, String testgrade) {
		// Per the javadoc, roleid is "0" for parents and testgrade is "0", "1" or "2" for grade,
		// school or department level.
		AjaxParams params = new AjaxParams();
		params.put("action", "gettestlist");
		params.put("schoolid", schoolid);
		params.put("accountid", accountid);
		params.put("roleid", roleid);
		params.put("testgrade", testgrade);
		Client.post_all("http://203.0.113.10:8613/serverapi/results", mContext,
				params, handler);
	}

	/**
	 * 成绩列表下的班级列表
	 * 
	 * @param schoolid
	 *            学校id
	 * @param examid
	 *            考试id
	 */
	public void getExamClass(String schoolid, String examid) {
		// Lists the classes that took the exam given by examid within the school.
		AjaxParams params = new AjaxParams();
		params.put("action", "testclasslist");
		params.put("schoolid", schoolid);
		params.put("examid", examid);
		Client.post_all("http://203.0.113.10:8613/serverapi/results", mContext,
				params, handler);
	}

	/**
	 * 老师的班主任查看成绩
	 * 
	 * @param savekey
	 * @param account
	 */
	public void getTeacherScoreDetails(String savekey, String account) {
		// The action is "classsub", sent to the results endpoint with only the savekey and the
		// account.
		AjaxParams params = new AjaxParams();
		params.put("action", "classsub");
		params.put("savekey", savekey);
		params.put("account", account);
		Client.post_all("http://203.0.113.10:8613/serverapi/results", mContext,
				params, handler);

	}

	/**
	 * 老师查询班级下的学生
	 * @param classid
	 * @param begin
	 * @param end
	 */
	public void getExamStudent(String classid,String begin,String end) {
		// Returns one page of students in a class, bounded by the begin and end strings.
		AjaxParams params = new AjaxParams();
		params.put("action", "getstulist");
		params.put("classid", classid);
		params.put("begin", begin);
		params.put("end", end);
		Client.post_all("http://203.0.113.10:8613/serverapi/results", mContext,
				params, handler);
	}
	
	
	/**
	 * Same score query as teacherGetScore with an account and paging added. The parameter named
	 * ischooltest is sent under the key "isschooltest".
	 */
	public void getScoreByStuent(String examid,String classid,String ischooltest,String accountid,String begin,String end){
		
		AjaxParams params = new AjaxParams();
		params.put("action", "getscoreinfobyps");
		params.put("examid", examid);
		params.put("classid", classid);
		params.put("isschooltest", ischooltest);
		params.put("accountid", accountid);
		params.put("begin", begin);
		params.put("end", end);
		Client.post_all("http://203.0.113.10:8613/serverapi/results", mContext,
				params, handler);
	}

	/**
	 * 班级列表
	 * 
	 * @param account
	 */
	public void getClassList(String account) {

		// Evaluation endpoint requests begin here: class list, students, posting an evaluation and
		// reading it back for teacher or parent.
		AjaxParams params = new AjaxParams();
		params.put("action", "findclass");
		params.put("account", account);
		Client.post_all("http://203.0.113.10:8613/serverapi/evaluation", mContext,
				params, handler);
	}

	/**
	 * 班级学生列表
	 * 
	 * @param account
	 * @param classid
	 */
	public void getStudentList(String account, String classid) {
		// The account argument goes out under the key "accountid", not "account".
		AjaxParams params = new AjaxParams();
		params.put("action", "findstudent");
		params.put("accountid", account);
		params.put("classid", classid);
		Client.post_all("http://203.0.113.10:8613/serverapi/evaluation", mContext,
				params, handler);
	}

	/**
	 * 发表表情
	 * 
	 * @param accountid
	 * @param stuid
	 * @param content
	 * @param level
	 */
	public void sendExperssion(String accountid, String stuid, String content,
			String level) {

		// Posts one evaluation of the student given by stuid with its content and level, all taken
		// as strings.
		AjaxParams params = new AjaxParams();
		params.put("action", "addevaluation");
		params.put("accountid", accountid);
		params.put("stuid", stuid);
		params.put("content", content);
		params.put("level", level);
		Client.post_all("http://203.0.113.10:8613/serverapi/evaluation", mContext,
				params, handler);

	}

	/**
	 * 老师取找发过表情的历史数据
	 * 
	 * @param accountid
	 */
	public void getExpressionHistory(String accountid) {

		// Queries by teacher account only, with no paging keys.
		AjaxParams params = new AjaxParams();
		params.put("action", "selectevaluationbytea");
		params.put("accountid", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/evaluation", mContext,
				params, handler);
	}

	/**
	 * 家长查找
	 * 
	 * @param stuid
	 */
	public void getExpressionByParent(String stuid) {

		// Queries by student id alone; no account is sent.
		AjaxParams params = new AjaxParams();
		params.put("action", "selectevaluationbypar");
		params.put("stuid", stuid);
		Client.post_all("http://203.0.113.10:8613/serverapi/evaluation", mContext,
				params, handler);
	}

	/**
	 * 用户获取应用下载路径
	 * 
	 * @param account
	 */
	public void getApplication(String account) {
		// Sent to the lowercase "update" path, while getVersion uses "Update".
		AjaxParams params = new AjaxParams();
		params.put("action", "appdownload");
		params.put("account", account);
		Client.post_all("http://203.0.113.10:8613/serverapi/update", mContext,
				params, handler);
	}

	/**
	 * 家长bmi列表
	 * 
	 * @param accountid
	 */
	public void getParentList(String accountid) {

		// Uses the action name "viewparent", which getStudentSchedule also uses, but on the
		// parentbmi endpoint, so the two do not clash.
		AjaxParams params = new AjaxParams();
		params.put("action", "viewparent");
		params.put("accountid", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/parentbmi", mContext,
				params, handler);
	}

	/**
	 * 家长发表BMI
	 * 
	 * @param accountid
	 * @param parentid
	 * @param content
	 *            表达内容
	 * @param level
	 *            内容对应级别
	 */
	public void ExponentOfParent(String accountid, String parentid,
			String content, String level) {

		// Both accountid and parentid are sent, next to content and its level.
		AjaxParams params = new AjaxParams();
		params.put("action", "addbmi");
		params.put("accountid", accountid);
		params.put("parentid", parentid);
		params.put("content", content);
		params.put("level", level);
		Client.post_all("http://203.0.113.10:8613/serverapi/parentbmi", mContext,
				params, handler);
	}

	/**
	 * 查看家长BMI历史
	 * 
	 * @param accountid
	 */
	public void getExponent(String accountid) {

		// The single argument, although named accountid, is sent under the key "parentid".
		AjaxParams params = new AjaxParams();
		params.put("action", "getbmi");
		params.put("parentid", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/parentbmi", mContext,
				params, handler);
	}

	/**
	 * 老师家长修改密码
	 * 
	 * @param account
	 * @param oldPassword
	 * @param newPassword
	 */
	public void updatePersonalPassword(String account, String oldPassword,
			String newPassword) {

		// The old and new passwords are sent as given by the caller, with no hashing or check in
		// this class.
		AjaxParams params = new AjaxParams();
		params.put("action", "pwdmodify");
		params.put("account", account);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		Client.post_all("http://203.0.113.10:8613/serverapi/datamodifi", mContext,
				params, handler);
	}

	/**
	 * 修改昵称
	 * 
	 * @param account
	 * @param nokename
	 */
	public void editNickName(String savekey, String account, String nokename) {
		// Per the javadoc, the nickname is sent under the key "nokename".
		AjaxParams params = new AjaxParams();
		params.put("action", "nokemodify");
		params.put("account", account);
		params.put("savekey", savekey);
		params.put("nokename", nokename);
		Client.post_all("http://203.0.113.10:8613/serverapi/datamodifi", mContext,
				params, handler);
	}

	/**
	 * 修改手机号
	 * 
	 * @param account
	 * @param telphone
	 */
	public void editTel(String account, String telphone) {

		// Sends the new phone number under the key "telphone", the same key spelling used at
		// registration.
		AjaxParams params = new AjaxParams();
		params.put("action", "telmodify");
		params.put("account", account);
		params.put("telphone", telphone);
		Client.post_all("http://203.0.113.10:8613/serverapi/datamodifi", mContext,
				params, handler);
	}

	/**
	 * 初始登陆
	 */
	public void login(String userName, String passWord) {
		// Action "pushinit" with account and password only; Logininit is a separate login that
		// also sends a role.
		AjaxParams params = new AjaxParams();
		params.put("action", "pushinit");
		params.put("account", userName);
		params.put("password", passWord);
		Client.post_all("http://203.0.113.10:8613/serverapi/Login", mContext,
				params, handler);
	}

	/**
	 * 注册
	 * 
	 * @param account
	 * @param password
	 */
	public void regist(String account, String password) {
		// Action and address are both left empty here; submitRegister is the method that carries
		// the full registration data.
		AjaxParams params = new AjaxParams();
		params.put("action", "");
		params.put("account", account);
		params.put("password", password);
		Client.post_all("", mContext, params, handler);

	}

	/**
	 * 查询头条新闻
	 * 
	 * @param account
	 */
	public void getHeadNews(String account) {
		// Asks for the headline news for the given account.
		AjaxParams params = new AjaxParams();
		params.put("action", "headnews");
		params.put("account", account);
		Client.post_all("http://203.0.113.10:8613/serverapi/datainteraction", mContext,
				params, handler);

	}

	/**
	 * 用户对使用的反馈
	 * 
	 * @param account
	 * @param content
	 */
	public void submitSuggestion(String account, String content) {
		// Feedback text goes to the same datainteraction endpoint as getHeadNews, told apart by
		// the action key.
		AjaxParams params = new AjaxParams();
		params.put("action", "feedback");
		params.put("account", account);
		params.put("content", content);
		Client.post_all("http://203.0.113.10:8613/serverapi/datainteraction", mContext,
				params, handler);

	}

	/**
	 * 修改头像
	 * 
	 * @param account
	 * @param headid
	 */
	public void updateHeadImage(String account, int headid) {
		// The avatar is chosen by number; headid is sent as its decimal string.
		AjaxParams params = new AjaxParams();
		params.put("action", "headmodify");
		params.put("account", account);
		params.put("headid", headid + "");
		Client.post_all("http://203.0.113.10:8613/serverapi/datamodifi", mContext,
				params, handler);

	}

	/**
	 * 向服务器发送推送信息
	 * 
	 * @param action
	 * @param account
	 * @param content
	 * @param sort
	 * @param title
	 */
	public void doPush(String action, String account, String content,
			String sort, String title) {
		// Unlike other methods, the action value comes from the caller, so any action the push
		// endpoint accepts can be sent through here.
		AjaxParams params = new AjaxParams();
		params.put("action", action);
		params.put("account", account);
		params.put("content", content);
		params.put("sort", sort);
		params.put("title", title);
		Client.post_all("http://203.0.113.10:8613/serverapi/push", mContext,
				params, handler);

	}

	/**
	 * 接口名：通知历史记录
	 * @param classids 班级
	 * @param schoolid 校级
	 * @param begin 分页起始
	 * @param end 分页结束
	 * @param date 是否查询1个月前的数据，0：1个月内，1:1个月前
	 * @param accountid 账号id
	 */
	public void ShowNotice(String classids, String schoolid, String begin, String end,String date,String accountid) {

		// Per the javadoc, date is "0" for notices from the last month and "1" for older ones, and
		// begin and end page through the results.
		AjaxParams params = new AjaxParams();
		params.put("action", "noticehistory");
		params.put("classids", classids);
		params.put("schoolid", schoolid);
		params.put("begin", begin);
		params.put("end", end);
		params.put("date", date);
		params.put("accountid", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext,
				params, handler);
	}

	/**
	 * 更新IMEI
	 * @param imei
	 * @param accountID
	 */
	public void SendRegistrationID(String accountID,String imei) {
		// Both values are written to the log at error level under the tag "test" before being
		// added to the request.
		AjaxParams params = new AjaxParams();
		params.put("action", "loginimei");
		Log.e("test", "accountid=" + accountID);
		params.put("accountid", accountID);
		Log.e("test", "imei=" + imei);
		params.put("imei", imei);
		Client.post_all("http://203.0.113.10:8613/serverapi/Login", mContext,
				params, handler);
	}

	/**
	 * 接口名：取得当前账号绑定的学生列表
	 * @param account 老师账号
	 */
	public void getAccount(String account) {
		// The registration endpoint serves the steps that follow: account lookup, SMS code request
		// and check, child info, relation check, and final submission.
		AjaxParams params = new AjaxParams();
		params.put("action", "getAccount");
		params.put("account", account);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext, params,
				handler);
	}

	/**
	 * 接口名：获取手机验证码get----->POST
	 * @param account
	 * @param phoneNumber
	 */
	public void getCaptcha(String account, String phoneNumber) {

		// The account goes under the key "Account" with a capital A; the phone number goes under
		// "telphone".
		AjaxParams params = new AjaxParams();
		params.put("action", "regverification");
		params.put("Account", account);
		params.put("telphone", phoneNumber);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext, params,
				handler);
	}

	/**
	 * 接口名：验证短信验证码post
	 * @param account
	 * @param captcha
	 */
	public void checkCaptcha(String account, String captcha) {
		// The code the user typed is sent under the key "vercode".
		AjaxParams params = new AjaxParams();
		params.put("action", "contrastvercode");
		params.put("account", account);
		params.put("vercode", captcha);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext, params,
				handler);
	}

	/**
	 * 接口名：获取学生信息post
	 * @param studentId
	 */
	public void getStuInfo(String studentId) {
		// The student id is sent under the key "childaccount".
		AjaxParams params = new AjaxParams();
		params.put("action", "getchildinfo");
		params.put("childaccount", studentId);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext, params,
				handler);
	}

	/**
	 * 接口名：验证亲子关系post
	 * @param account
	 * @param relation
	 */
	public void getStuRelation(String account, String relation) {
		// The account argument is sent as "childaccountid" and the relation as "appellation", the
		// same keys submitRegister uses.
		AjaxParams params = new AjaxParams();
		params.put("action", "verrelation");
		params.put("childaccountid", account);
		params.put("appellation", relation);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext, params,
				handler);
	}

	/**
	 * 接口名：用户注册post
	 * 
	 * @param account
	 *            用户账号
	 * @param password
	 *            用户密码
	 * @param childaccountid
	 *            获取到的子账号
	 * @param appellation
	 *            亲子关系
	 * @param vercode
	 *            验证码
	 * @param telphone
	 *            电话号码
	 */
	public void submitRegister(String account, String password,
			String childaccountid, String appellation, String vercode,
			String telphone) {
		// Carries everything collected in the steps before it, including the SMS code, in one
		// request.
		AjaxParams params = new AjaxParams();
		params.put("action", "registrationaccount");
		params.put("account", account);
		params.put("password", password);
		params.put("childaccountid", childaccountid);
		params.put("appellation", appellation);
		params.put("vercode", vercode);
		params.put("telphone", telphone);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext, params,
				handler);
	}

	/**
	 * 接口名：浏览所有通知列表（仅适用于老师）
	 * @param classids 班级ids
	 * @param schoolid 学校ID
	 * @param roleid 用户角色
	 */
	public void reviewNotice(String classids, String schoolid,
			String roleid) {
		// Same action "selectnoticesummary" as NoticeSummary, but with no account, so the query is
		// not tied to one teacher.
		AjaxParams params = new AjaxParams();
		params.put("action", "selectnoticesummary");
		params.put("classids", classids);
		params.put("schoolid", schoolid);
		params.put("roleid", roleid);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext, params,
				handler);
	}
	
	/**
	 * 接口名：老师查询班级通知回执
	 * @param classids
	 * @param schoolid
	 * @param roleid
	 * @param tid
	 */
	public void NoticeSummary(String classids, String schoolid,
			String roleid,String tid){
		// Adds the teacher's tid under "accountid" to the reviewNotice query.
		AjaxParams params = new AjaxParams();
		params.put("action", "selectnoticesummary");
		params.put("classids", classids);
		params.put("schoolid", schoolid);
		params.put("roleid", roleid);
		params.put("accountid", tid);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext, params,
				handler);
	}
	
	/**
	 * 接口名：查询班级通知详情
	 * @param classids
	 * @param schoolid
	 * @param roleid
	 * @param finttotype
	 * @param begin
	 * @param end
	 * @param tid TID
	 */
	public void NoticeInfo(String classids, String schoolid,
			String roleid,String finttotype,String begin,String end,String tid){
		// Paged like ShowNotice through begin and end; finttotype is passed through as given.
		AjaxParams params = new AjaxParams();
		params.put("action", "selectnoticeinfo");
		params.put("classids", classids);
		params.put("schoolid", schoolid);
		params.put("roleid", roleid);
		params.put("finttotype", finttotype);
		params.put("begin", begin);
		params.put("end", end);
		params.put("accountid", tid);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext, params,
				handler);
	}

	/**
	 * 删除作业
	 * 
	 * @param tid
	 * @param hmid
	 */
	public void delete(String tid, String hmid) {
		// Sends the teacher's tid as "accountid" along with the homework id to delete.
		AjaxParams params = new AjaxParams();
		params.put("action", "delhm");
		params.put("accountid", tid);
		params.put("hmid", hmid);
		Client.post_all("http://203.0.113.10:8613/serverapi/homework", mContext,
				params, handler);
	}
	
	/**
	 * 接口名：DeleteNoticeInfo删除通知
	 * @param accountid
	 * @param noticeid
	 */
	public void DeleteNoticeInfo(String accountid, String noticeid) {			
		// Sends the account and the notice id to delete under the keys "accountid" and "noticeid".
		AjaxParams params = new AjaxParams();
		params.put("action", "delnotice");
		params.put("accountid", accountid);
		params.put("noticeid", noticeid);
		Client.post_all("http://203.0.113.10:8613/serverapi/notice", mContext,
				params, handler);
	}
	
	
	
	
	/**
	 * These three password-recovery calls send the account id under the key "account", not
	 * "accountid".
	 */
	public void findtelphone(String accountid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "findtelphone");
		params.put("account", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext,
				params, handler);
	}
	/**
	 * Asks for a verification code for the account; findpassword later sends that code back as
	 * "vercode".
	 */
	public void getverification(String accountid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "getverification");
		params.put("account", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext,
				params, handler);
	}
	/**
	 * The new password goes out with the code, so the server can check the code before accepting
	 * the change.
	 */
	public void findpassword(String accountid,String password,String vercode) {
		AjaxParams params = new AjaxParams();
		params.put("action", "findpassword");
		params.put("account", accountid);
		params.put("password",password);
		params.put("vercode", vercode);
		Client.post_all("http://203.0.113.10:8613/serverapi/Registration", mContext,
				params, handler);
	}
	
	
	
	
	/**
	 * Unlike login, this sends the role with the credentials and uses the action "logininit".
	 */
	public void Logininit(String account,String psw,String roleid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "logininit");
		params.put("account", account);
		params.put("password",psw);
		params.put("roleid", roleid);
		Client.post_all("http://203.0.113.10:8613/serverapi/Login", mContext,
				params, handler);
	}
	
	
	
	
	
	/**
	 * Sends the account and password to the same endpoint as getStudent and getIminfo; the reply
	 * reaches mCallBack as text.
	 */
	public void getToken(String account, String password) {
		
		
		AjaxParams params = new AjaxParams();
		params.put("action", "gettoken");
		params.put("account", account);
		params.put("password", password);
		Client.post_all("http://203.0.113.10:8613/serverapi/RongIM", mContext, params,
				handler);
		
		
	}

	
	
	

	/**
	 * 下载文件
	 * 
	 * @param downLoadUrl
	 * @param filePath
	 */
	public HttpHandler<File> downLoadAPK(String downLoadUrl, String filePath) {

		// The only method that uses fileHandler, so progress and completion reach mFileCallBack.
		// The returned HttpHandler is the caller's only handle on the running download.
		return Client.download(mContext, downLoadUrl, filePath, fileHandler);
	}

	/**
	 * Asks for all students linked to the given account id.
	 */
	public void getStudent(String accountid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "getallstu");
		params.put("accountid", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/RongIM", mContext, params,
				handler);
	}

	/**
	 * Looks up the class of the student given by stuid.
	 */
	public void getClassStudent(String stuid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "getstuclass");
		params.put("stuid", stuid);
		Client.post_all("http://203.0.113.10:8613/serverapi/RongIM", mContext, params,
				handler);

	}

	/**
	 * Looks up the parents of the student given by stuid.
	 */
	public void getParent(String stuid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "getstupar");
		params.put("stuid", stuid);
		Client.post_all("http://203.0.113.10:8613/serverapi/RongIM", mContext, params,
				handler);

	}
	
	/**
	 * The "style" key is always sent as "0", whatever version is given.
	 */
	public void getVersion(String version) {
		AjaxParams params = new AjaxParams();
		params.put("action", "appupdate");
		params.put("version", version);
		params.put("style", "0");
		Client.post_all("http://203.0.113.10:8613/serverapi/Update", mContext, params,
				handler);
	}
	
	
	/**
	 * Sends "dropoutlogin" to the Login endpoint, the same endpoint as login, Logininit and
	 * SendRegistrationID.
	 */
	public void finishpush(String accountid) {
		AjaxParams params = new AjaxParams();
		params.put("action", "dropoutlogin");
		params.put("accountid", accountid);
		Client.post_all("http://203.0.113.10:8613/serverapi/Login", mContext, params,
				handler);
	}

	
	/**
	 * Sends the account under the key "account" to the same endpoint as getToken.
	 */
	public void getIminfo(String account) {
		AjaxParams params = new AjaxParams();
		params.put("action", "getiminfo");
		params.put("account", account);
		Client.post_all("http://203.0.113.10:8613/serverapi/RongIM", mContext, params,
				handler);
	}
}

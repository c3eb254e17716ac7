/*
 * Application subclass that serves as the process-wide session. onCreate publishes the instance
 * through a static reference, configures the image loader with an on-disk cache, and starts the
 * RongIM client. After login, callers store the user's profile, role, class, school and token
 * here, through public fields or setters, and read them back anywhere via getInstance. It also
 * opens one shared writable SQLite database on demand for the table classes. It keeps a list of
 * registered activities so they can be closed by class name, or all at once before the process
 * exits.
 */
package com.belsaren.bean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.renvarex.schoolconnect.bean.Login_return_child;
import com.renvarex.schoolconnect.bean.Login_return_class;
import com.renvarex.schoolconnect.bean.Login_return_role;
import com.belsaren.db.helper.DBOpenHelper;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserSession extends Application{

	private static final String TAG = "MyApplication";

	
	
	
	/**
	 * 登录成功后个人信息
	 * */
	public String fnvrloginname;
	public String fnvrnokename;
	public String fnvrtelphone;
	public String fnvraddress;
	public String fnvrrealname;//真实姓名
	public String fnvrheadimg;//头像
	private ArrayList<Login_return_role> roleList;//角色列表
	private ArrayList<Login_return_class> classList;//班级列表
	/**
	 * Public like the String fields, unlike roleList and classList, so callers can read or replace
	 * it without going through the accessors.
	 */
	public ArrayList<Login_return_child> childList;
	public String pk_t_ac_account;//账号id
	public String fintroleid;//角色
	public String finthead;//头像
	private int role;
	public String fintclassid;//班级id
	public String classname;//班级名称
	public String fintschoolid;//学校id
	public String schoolname;//学校名称
	public String schoolarea;//学校地址
	public String schoolurls;//学校图片地址
	public String fnvrtoken;

    public boolean isHomework = false;//是否是作业模块发送的消息:true:是作业消息;false:非作业消息
	
	/**
	 * Opened on the first getDB call and then reused; nothing in this class closes it.
	 */
	private SQLiteDatabase db;
	
    /**
     * Set in onCreate, so getInstance returns null to anything that runs before the Application is
     * created.
     */
    private static UserSession instance;
    private static final String DB_NAME = "CamLetter.db";
    private static final int DB_VERSION = 1;
    
    /**
     * Returned unchanged by getSavekey; nothing in this class assigns it again.
     */
    private String savekey = "YOUR_SAVE_KEY";
    
    /**
     * Activities in the order they were added. Entries leave only through removeActivity or
     * finishActivity, because finishAllActivity calls finish without removing them.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    
    /**
     * Disk cache folder for the image loader, under the external storage root. It is resolved
     * once, when the Application object is constructed.
     */
    private File cacheDir = new File(Environment.getExternalStorageDirectory() +
    		"/qingchun/cache/");
    
    /**
     * The first call builds a DBOpenHelper with the fixed name and version and keeps its writable
     * database. Later calls return that same handle and ignore the context they are given.
     */
    public SQLiteDatabase getDB(Context context){
    	if(db == null){
    		DBOpenHelper dbOpenHelper = new DBOpenHelper(context, DB_NAME, null,
    				DB_VERSION);
    		db = dbOpenHelper.getWritableDatabase();
    	}
    	
    	return db;
    }
    
    public String getSavekey(){
    	return savekey;
    }

    /**
     * Synchronized only around the read. It returns whatever onCreate last stored, or null before
     * that.
     */
    public static synchronized UserSession getInstance(){  
        return instance;  
    }
    @Override
    public void onCreate() {
    	super.onCreate();
    	Log.i(TAG, " start onCreate");
    	// Assigned first, so getInstance is already non-null by the time initImgLoader and
    	// RongIM.init run.
    	instance = this;
    	
    	// Any image load must come after this, because the ImageLoader singleton cannot display
    	// anything until init has received a configuration.
    	initImgLoader();
    	
    	RongIM.init(this);

    }
    
    /**
     * 初始化imageLoader
     */
    public void initImgLoader(){
    	// The memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes, holding images decoded
    	// at most 480x800. denyCacheImageMultipleSizesInMemory keeps a single decoded size per
    	// image URI. The disk cache writes hash-code-named files into cacheDir, with a size figure
    	// of 50 * 1024 * 1024 = 52,428,800 bytes and a file count of 100.
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration
    			.Builder(this)
    			.memoryCacheExtraOptions(480, 800) // default = device screen dimensions
    			.diskCacheExtraOptions(480, 800, null)
    			.threadPoolSize(3) // default
    			.threadPriority(Thread.NORM_PRIORITY - 2) // default
    			.tasksProcessingOrder(QueueProcessingType.FIFO) // default
    			.denyCacheImageMultipleSizesInMemory()
    			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
    			.memoryCacheSize(2 * 1024 * 1024)
    			.memoryCacheSizePercentage(13) // default
    			.diskCache(new UnlimitedDiscCache(cacheDir)) // default
    			.diskCacheSize(50 * 1024 * 1024)
    			.diskCacheFileCount(100)
    			.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // default
    			.imageDownloader(new BaseImageDownloader(getApplicationContext())) // default
    			.imageDecoder(new BaseImageDecoder(false)) // default
    			.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
    			.build();
    	// The library ignores a second init on an already configured singleton and only logs a
    	// warning, so calling initImgLoader again does not replace the first configuration.
    	ImageLoader.getInstance().init(config);
    	
    }
    
    @Override
    public void onTerminate() {
    	// Android calls onTerminate only in emulated processes, so no cleanup should depend on
    	// this hook.
    	Log.i(TAG, " start onTerminate");
    	super.onTerminate();
    }
    /**
     * The list allows duplicates, and removeActivity removes only the first equal entry. An
     * activity added twice therefore stays listed once after a single removal.
     */
    public void addActivity(Activity activity){
    	activityList.add(activity);
    }
    public void removeActivity(Activity activity){
    	activityList.remove(activity);
    }
    /**
     * finish only schedules each activity to close, and System.exit(0) stops the process right
     * after the loop.
     */
    public void exit(){
    	finishAllActivity();
    	System.exit(0);
    }
    
    public void finishAllActivity(){
    	// Walks the live list without changing it, so finished activities stay listed until
    	// removeActivity is called for them.
    	for (Activity activity : activityList) {
			activity.finish();
		}
    }
    
    /**
     * Matches on the simple class name, so no package is needed. If several listed activities
     * share the name, only the first in add order is removed and finished. An unknown name does
     * nothing.
     */
    public void finishActivity(String activityName){
    	Activity finishActivity = null;
    	
    	for (Activity activity : activityList) {
			if(activityName.equals(activity.getClass().getSimpleName())){
				finishActivity = activity;
				break;
			}
		}
    	if(finishActivity != null){
        	// Removed before finish, so this instance leaves the list even if it never calls
        	// removeActivity itself.
        	activityList.remove(finishActivity);
    		finishActivity.finish();
    	}
    }

	public String getFnvrloginname() {
		return fnvrloginname;
	}

	public void setFnvrloginname(String fnvrloginname) {
		this.fnvrloginname = fnvrloginname;
	}

	public String getFnvrnokename() {
		return fnvrnokename;
	}

	public void setFnvrnokename(String fnvrnokename) {
		this.fnvrnokename = fnvrnokename;
	}

	public String getFnvrtelphone() {
		return fnvrtelphone;
	}

	public void setFnvrtelphone(String fnvrtelphone) {
		this.fnvrtelphone = fnvrtelphone;
	}

	public String getFnvraddress() {
		return fnvraddress;
	}

	public void setFnvraddress(String fnvraddress) {
		this.fnvraddress = fnvraddress;
	}

	public String getFnvrrealname() {
		return fnvrrealname;
	}

	public void setFnvrrealname(String fnvrrealname) {
		this.fnvrrealname = fnvrrealname;
	}

	public String getFnvrheadimg() {
		return fnvrheadimg;
	}

	public void setFnvrheadimg(String fnvrheadimg) {
		this.fnvrheadimg = fnvrheadimg;
	}

	public ArrayList<Login_return_role> getRoleList() {
		return roleList;
	}

	public void setRoleList(ArrayList<Login_return_role> roleList) {
		this.roleList = roleList;
	}

	public ArrayList<Login_return_class> getClassList() {
		return classList;
	}

	public void setClassList(ArrayList<Login_return_class> classList) {
		this.classList = classList;
	}

	public String getPk_t_ac_account() {
		return pk_t_ac_account;
	}

	public void setPk_t_ac_account(String pk_t_ac_account) {
		this.pk_t_ac_account = pk_t_ac_account;
	}

	public String getFintroleid() {
		return fintroleid;
	}


	public void setFintroleid(String fintroleid) {
		this.fintroleid = fintroleid;
	}

	public String getFinthead() {
		return finthead;
	}

	public void setFinthead(String finthead) {
		this.finthead = finthead;
	}

	
	
	/**
	 * Derived from fintroleid rather than stored. For example, "2" returns 2, while a null or
	 * non-numeric id makes Integer.parseInt throw NumberFormatException.
	 */
	public int getRole() {
		return Integer.parseInt(fintroleid);
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getFintclassid() {
		return fintclassid;
	}

	public void setFintclassid(String fintclassid) {
		this.fintclassid = fintclassid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getFintschoolid() {
		return fintschoolid;
	}

	public void setFintschoolid(String fintschoolid) {
		this.fintschoolid = fintschoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getSchoolarea() {
		return schoolarea;
	}

	public void setSchoolarea(String schoolarea) {
		this.schoolarea = schoolarea;
	}

	public String getSchoolurls() {
		return schoolurls;
	}

	public void setSchoolurls(String schoolurls) {
		this.schoolurls = schoolurls;
	}

	public ArrayList<Login_return_child> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<Login_return_child> childList) {
		this.childList = childList;
	}

	public String getFnvrtoken() {
		return fnvrtoken;
	}

	public void setFnvrtoken(String fnvrtoken) {
		this.fnvrtoken = fnvrtoken;
	}
	
	
}

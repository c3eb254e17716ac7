/*
 * Wraps the single SharedPreferences file named by SP_NAME, opened in private mode, behind typed
 * getters and setters. Every setter writes through one Editor created in the constructor and calls
 * commit, so each change reaches disk synchronously before the setter returns. Getters supply
 * defaults when a key is missing: true for booleans, "" for strings, and null for the notice list.
 * getInstance lazily builds one shared instance, which also keeps a location callback in memory
 * only.
 */
package com.renvarex.schoolconnect.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.rong.imkit.RongIM;

public class SharePreferenceHelper{

    private static SharePreferenceHelper instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Leaves sp and editor null, so any getter or setter called on an instance built this way
     * throws NullPointerException.
     */
    public SharePreferenceHelper(){
    }

    public SharePreferenceHelper(Context context) {
        sp = context.getSharedPreferences(MyConstant.SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * Only the first call's context opens the preferences file, and later calls return the same
     * object whatever context they pass.
     */
    public static SharePreferenceHelper getInstance(Context context){
        if(instance == null){
            instance = new SharePreferenceHelper(context);
        }
        return instance;
    }

    public void setIsFirst(boolean isFirst){
        editor.putBoolean(MyConstant.IS_FIRST, isFirst);
        editor.commit();
    }

    public boolean getIsFirst(){
        return sp.getBoolean(MyConstant.IS_FIRST, true);
    }

    public void setFnvrLoginname(String fnvrLoginname) {
        editor.putString("fnvrloginname", fnvrLoginname);
        editor.commit();
    }

    /**
     * Uses the literal key "fnvrloginname" rather than a MyConstant entry, so the setter and
     * getter must keep the same spelling.
     */
    public String getFnvrLoginname(){
        return sp.getString("fnvrloginname", "");
    }

    public void setUserPass(String userPass) {
        editor.putString(MyConstant.USER_PASS, userPass);
        editor.commit();
    }

    public String getUserPass(){
        return sp.getString(MyConstant.USER_PASS,"");
    }

    public void setIsOpenVoice(boolean isFirst){
        editor.putBoolean(MyConstant.IsOpneVoice, isFirst);
        editor.commit();
    }

    public boolean getIsOpenVoice(){
        return sp.getBoolean(MyConstant.IsOpneVoice, true);
    }


    public void setIsOpenShake(boolean isFirst){
        editor.putBoolean(MyConstant.IsOpneShake, isFirst);
        editor.commit();
    }

    public boolean getIsOpenShake(){
        return sp.getBoolean(MyConstant.IsOpneShake, true);
    }

    public void setNoticeSummaryBeanList(String key ,String nsbjsonarray){
        editor.putString(key ,nsbjsonarray) ;
        editor.commit() ;
    }

    /**
     * Returns null when nothing is stored under key, unlike the other string getters, which fall
     * back to "".
     */
    public String getNoticeSummaryBeanList(String key){
       return sp.getString(key ,null);
    }

    /**
     *是否需要版本更新
     * @return
     */
    public boolean IsNeedCheckUpdate() {
        // Returns true when no CheckUpdateTime has been stored, or when calTwoChatTime reports a
        // gap above 24*60*60 = 86400 between the stored time and now. This method only reads
        // CheckUpdateTime and never updates it.
        String newTime = BaseUtils.getChatTime();
        String oldtime = sp.getString(MyConstant.CheckUpdateTime, "");
        if (oldtime.equals("")) {
            return true;
        } else {
            return BaseUtils.calTwoChatTime(oldtime, newTime) > 24 * 60 * 60 ? true : false;
        }
    }

    /**
     * 上次获取的Location信息
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

    /**
     * Never persisted, so the callback lasts only as long as this object and the process.
     */
    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        this.mLastLocationCallback = lastLocationCallback;
    }

}

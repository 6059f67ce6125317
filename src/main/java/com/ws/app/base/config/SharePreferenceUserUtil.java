/*
 * Stores per-user account data in one private SharedPreferences file whose name the caller passes
 * in. It covers login flags, ids, names, mobile numbers, avatars, location, counters, cached home
 * data and notification lists. Getters read sp with fixed defaults, and setters write through the
 * one shared editor, committing each change at once. Passwords pass through digest before storage,
 * so only a salted hash is kept. Notification lists are parsed by Httpbackdata, and a separately
 * stored index picks the current entry.
 */
package com.ws.app.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SharePreferenceUserUtil {
    /**
     * Both fields are set by the constructor, and every setter reuses this single editor for its
     * write and commit.
     */
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor = null;
    public void setDefault(boolean isDefault) {
        editor.putBoolean("default", isDefault);
        editor.commit();
    }

    public void setIsNeedReLogin(boolean b){
        editor.putBoolean("is_need_re_login", b);
        editor.commit();
    }
    public boolean getIsNeedReLogin(){
        return sp.getBoolean("is_need_re_login", false);
    }
    public boolean getDefault() {
        return sp.getBoolean("default", false);
    }
    public SharePreferenceUserUtil(Context context, String fileName) {
        // MODE_PRIVATE limits the file to this app. Instances created with the same fileName share
        // the same stored values.
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    public void setEditAvatar(boolean editAvatar) {
        editor.putBoolean("editavatar", editAvatar);
        editor.commit();
    }
    public boolean getEditAvatar() {
        return sp.getBoolean("editavatar", false);
    }
    /*
       正在登录标记
     */
    public void setLogining(boolean newIsLogin) {
        editor.putBoolean("logining", newIsLogin);
        editor.commit();
    }

    public void setCredUserId(String credit_user_id) {
        editor.putString("credit_user_id", credit_user_id);
        editor.commit();
    }

    /**
     * 设置搜索历史
     * @param record
     */
    public void setSearchRecord(String record) {
        // Builds a newest-first '#'-joined list, commits it so sp returns it on the next line,
        // then keeps only the three newest entries once there are more than 10. Adding "c" to
        // stored "b#a" gives "c#b#a".
        editor.putString("searchRecord", record + "#" + getSearchRecord());
        editor.commit();
        String[] array = sp.getString("searchRecord", "").split("#");
        int len = array.length;
        if (len > 10) {
            String tmpC = array[0] + "#" + array[1] + "#" + array[2];
            Log.d("bxjss", "c" + tmpC);
            editor.remove("searchRecord");
            editor.putString("searchRecord", tmpC);
        }
        editor.commit();
    }

    /**
     * 清除搜索历史
     * @param
     */
    public void clearSearchRecord() {
        editor.remove("searchRecord");
        editor.commit();
    }
    /**
     * 得到搜索历史
     * @return
     */
    public String getSearchRecord() {
        // Returns "" when nothing is stored, so setSearchRecord can prepend to it directly.
        String s = sp.getString("searchRecord", "");
        if (s == null)
            return "";
        return s;
    }

    public void setCredAc(String credAc) {
        // credit_user_ac is also written by setCreditAc and read by getCreditAc, so both pairs
        // share one value.
        editor.putString("credit_user_ac", credAc);
        editor.commit();
    }
    public String getCredAc() {
        return sp.getString("credit_user_ac","");
    }

    public void setplush_biaoshi(String tag) {
        editor.putString("plush_tag", tag);
        editor.commit();
    }
    public String getplush_biaoshi() {
        return sp.getString("plush_tag","");
    }

    public void setCredUserPassWrod(String password) {
        // Stores the salted digest from digest(password), not the password text itself.
        editor.putString("credit_user_password", digest(password));
        editor.commit();
    }
    /**
     * Passwords are kept only as a salted PBKDF2 digest, "salt:hash" in Base64; an empty value
     * (logout) stays empty.
     */
    private static String digest(String password) {
        // A null password is returned as null and stored as it is.
        if (password == null || password.isEmpty()) return password;
        try {
            // A fresh random salt is drawn on every call, so storing the same password twice gives
            // different strings. Checking a password means re-deriving the hash with the salt
            // found before ':'.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // Uses 10000 PBKDF2 iterations and a 256-bit key length, which yields 32 hash bytes.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // The 16-byte salt encodes to 24 Base64 characters and the 32-byte hash to 44, so a
            // stored value is 69 characters long including ':'.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // On failure the empty string is stored, which reads the same as a cleared password.
            return "";
        }
    }
    public boolean getLogining() {
        return sp.getBoolean("logining", false);
    }
    /*
        传递值
     */
    public void put(String key,String value){
        // The "put_" prefix keeps these free keys apart from the fixed keys used elsewhere in this
        // class. For example, put("a", "1") stores the key "put_a".
        editor.putString("put_"+key, value);
        editor.commit();
    }

    public String get(String key){
        return sp.getString("put_"+key, "");
    }


    /**
     * 得到post
     */
    public String getIndex(String key) {
        // Uses the raw key with no prefix, so getIndex("put_a") reads the same value as get("a").
        return sp.getString(key, "");
    }
    /**
     * 设置post
     */
    public void setIndex(String key, String index) {
        editor.putString(key, index);
        editor.commit();
    }

    /**
     * 设置用户纬度坐标
     */
    public void setLocationLat(String lat) {
        editor.putString("ddle_user_lat", lat);
        editor.commit();
    }

    public void setCredUseShowName(String person){
        editor.putString("credit_user_show_name",person);
        editor.commit();
    }
    public String getCredUserShowName(){
        return sp.getString("credit_user_show_name","");
    }

    /**
     * 得到用户纬度坐标
     */
    public String getLocationLat() {
        return sp.getString("ddle_user_lat","");
    }
    /**
     * 设置用户经度坐标
     */
    public void setLocationLng(String lng) {
        editor.putString("ddle_user_lng", lng);
        editor.commit();
    }
    /**
     * 得到用户经度坐标
     */
    public String getLocationLng() {
        return sp.getString("ddle_user_lng","");
    }
    /**
     * 设置分享分上手机号
     */
    public void setCredUseMobile(String mobile){
        editor.putString("credit_user_mobile",mobile);
        editor.commit();
    }
    /**
     * 得到分享分上手机号
     */
    public String getCredUserMobile(){
        return sp.getString("credit_user_mobile","");
    }
    public void setNick(String nick){
        editor.putString("nick",nick);
        editor.commit();
    }

    public String getNick(){
        return sp.getString("nick","");
    }
    public void setCredUseName(String name){
        editor.putString("credit_user_name",name);
        editor.commit();
    }
    public String getCredUserName(){
        return sp.getString("credit_user_name","");
    }

    /**
     * 得到大的的uid
     */
    public String getDdleUserId() {
        return sp.getString("ddle_user_id","");
    }
    /**
     * 设置dduid
     */
    public void setDdleUserId(String uid) {
        editor.putString("ddle_user_id", uid);
        editor.commit();
    }
    /**
     * 设置头像
     */
    public void setCredUserAvatar(String avatar) {
        editor.putString("credit_user_avatar", avatar);
        editor.commit();
    }
    /**
     * 得到头像
     */
    public String getCredUserAvatar() {
        return sp.getString("credit_user_avatar","");
    }

    public void clearCredUserAvatar() {
        editor.remove("credit_user_avatar");
        editor.commit();
    }
    /**
     * 设置密码
     */
    public void setDdleUserPassWord(String password) {
        // Goes through the same salted digest, so getDdleUserPassWord returns a "salt:hash"
        // string.
        editor.putString("ddle_user_password", digest(password));
        editor.commit();
    }

    /**
     * 得到密码的摘要 (见 digest), 不是明文
     */
    public String getDdleUserPassWord() {
        return sp.getString("ddle_user_password","");
    }

    /**
     * 设置密码md5
     */
    public void setDdleUserPassWrodMd5(String passwordMd5) {
        editor.putString("ddle_user_passwordmd5", passwordMd5);
        editor.commit();
    }

    /**
     * 得到密码md5
     */
    public String getDdleUserPassWrodMd5() {
        return sp.getString("ddle_user_passwordmd5","");
    }
    /**
     * 设置dd券
     */
    public void setDdleUserCred(String cred) {
        editor.putString("ddle_user_cred", cred);
        editor.commit();
    }
    /**
     * 得到dd券
     */
    public String getDdleUserCred() {
        // Defaults to the string "0", not "", when nothing is stored.
        return sp.getString("ddle_user_cred","0");
    }
    /**
     * 设置dd币
     */
    public void setDdleUserDdb(String ddb) {
        editor.putString("ddle_user_ddb", ddb);
        editor.commit();
    }
    /**
     * 得到dd币
     */
    public String getDdleUserDdb() {
        return sp.getString("ddle_user_ddb","");
    }
    /**
     * 设置昵称
     */
    public void setDdleUserName(String name) {
        editor.putString("ddle_user_name", name);
        editor.commit();
    }

    /**
     * 得到昵称
     */
    public String getDdleUserName() {
        return sp.getString("ddle_user_name", "");
    }

    /**
     * 设置手机号码
     */
    public void setDdleUserMobile(String mobile) {
        editor.putString("ddle_user_mobile", mobile);
        editor.commit();
    }
    /**
     * 得到手机号码
     */
    public String getDdleUserMobile() {
        return sp.getString("ddle_user_mobile", "");
    }
    /**
     * 设置ac
     */
    public void setDdleAc(String ac) {
        editor.putString("ddle_user_ac", ac);
        editor.commit();
    }


    /**
     * 得到ac
     */
    public String getDdleAc() {
        return sp.getString("ddle_user_ac", "");
    }


    /**
     * 设置分享分ac
     */
    public void setCreditAc(String ac) {
        editor.putString("credit_user_ac", ac);
        editor.commit();
    }


    /**
     * 得到分享分ac
     */
    public String getCreditAc() {
        return sp.getString("credit_user_ac", "");
    }


    public void setDdleDataVerSion(String ver) {
        editor.putString("ddle_data_version", ver);
        editor.commit();
    }
    public String getDdleDataVerSion() {
        return sp.getString("ddle_data_version","");
    }
    /**
     * 设置头像
     */
    public void setDdleUserAvatar(String avatar) {
        editor.putString("ddle_user_avatar", avatar);
        editor.commit();
    }
    /**
     * 得到头像
     */
    public String getDdleUserAvatar() {
        return sp.getString("ddle_user_avatar","");
    }
    public void clearDdleUserAvatar() {
        editor.remove("ddle_user_avatar");
        editor.commit();
    }
    public void setLastDongID(int dongID){
        editor.putInt("credit_last_dongid",dongID);
        // commit returns whether the write reached disk, and that result is logged.
        boolean isSuc = editor.commit();
        Logger.e("存储",isSuc+"//");
    }
    public int getLastDongID(){
        return sp.getInt("credit_last_dongid",0);
    }
    /**
     * 设置新注册的会员数目
     */
    public void setNewRegNum(int regNum){
        editor.putInt("credit_new_reg",regNum);
        editor.commit();
    }
    /**
     * 得到新注册的会员数目
     */
    public int getNewRegNum(){
        return sp.getInt("credit_new_reg",0);
    }
    /**
     * 设置新注册的人的名字
     */
    public void setNewRegPerson(String regname){
        editor.putString("credit_new_reg_name",regname);
        editor.commit();
    }
    /**
     * 得到新注册的人的名字
     */
    public String getNewRegPerson(){
        return sp.getString("credit_new_reg_name", "");
    }
    /**
     * 设置用户是否是企业
     */
    public void setDdleIsCompany(boolean isCompany) {
        editor.putBoolean("ddle_is_company", isCompany);
        editor.commit();
    }
    /**
     * 得到用户是否是企业
     */
    public boolean getIsCompany() {
        // Reads the boolean key ddle_is_company; setIsCompany writes the separate string key
        // credit_is_company.
        return sp.getBoolean("ddle_is_company",false);
    }
    /**
     * 设置用户是否是商家
     */
    public void setDdleIsStore(String isStore) {
        editor.putString("ddle_is_store", isStore);
        editor.commit();
    }
    /**
     * 得到用户是否是商家
     */
    public String getIsStore() {
        return sp.getString("ddle_is_store","0");
    }
    /**
     * 设置用户是否绑定手机
     */
    public void setDdleIsBindMobile(boolean bind) {
        editor.putBoolean("ddle_is_mobile_bind", bind);
        editor.commit();
    }
    /**
     * 得到用户是否绑定手机
     */
    public boolean getDdleIsBindMobile() {
        // Reads true when no value was ever stored.
        return sp.getBoolean("ddle_is_mobile_bind",true);
    }
    /**
     * 设置新活动标记
     */
    public void setDdleIsActivity(String isActivity) {
        editor.putString("ddle_is_activity", isActivity);
        editor.commit();
    }

    /**
     * 得到新活动标记
     */
    public String getIsActivity() {
        return sp.getString("ddle_is_activity","0");
    }
    /*
       首页数据
     */
    public void setDdleData(String data){
        editor.putString("ddle_data_data", data);
        editor.commit();
    }
    /*
      时间标记
     */
    public void setClearTime() {
        // Records the current epoch time in milliseconds; getClearTIme returns 0 until this has
        // been called once.
        editor.putLong("ddle_clear_cache", System.currentTimeMillis());
        editor.commit();
    }
    /*
           时间标记
          */
    public long  getClearTIme() {
        return sp.getLong("ddle_clear_cache", 0);
    }
    /*
       计数加一
     */
    public void updateSxTime(){
        // Reads the stored count, starting from 0, and writes it back plus one, so the first call
        // stores 1 and the second stores 2.
        editor.putInt("ddle_sx_time",sp.getInt("ddle_sx_time",0)+1);
        editor.commit();
    }
    public String getSxNum(){
        // Returns the count as a decimal string, which is "0" when none is stored.
        return (sp.getInt("ddle_sx_time", 0)+"");
    }
    //第一次开启
    public void setFopenTime(){
        // Stores epoch milliseconds as a string; each call overwrites the earlier time.
        editor.putString("ddle_sx_ftime",(System.currentTimeMillis()+""));
        editor.commit();
    }
    //得到第一次启动的时间
    public String getFopenTIme(){
        return sp.getString("ddle_sx_ftime","0");
    }
    /*
       保存通知列表
     */
    public void setDdleUserJpList(String list){
        editor.putString("ddle_data_user_jplist", list);
        editor.commit();
    }
    /*
      获取通知列表
     */
    public ArrayList<HashMap<String, String>> getDdleUserJpList(){
        Httpbackdata httpbackdata = new Httpbackdata();
        // An empty string is handed to Httpbackdata when no list has been saved, and Httpbackdata
        // does the parsing.
        String dataList = sp.getString("ddle_data_user_jplist", "");
        httpbackdata.setDataList(dataList);
        return httpbackdata.getDataListArray();
    }
    /*
        当前显示的通知
    */
    public void setDdlejpNext (int i){
        editor.putInt("ddle_data_user_jp_next", i);
        editor.commit();
    }

    /*
       当前显示的通知
      */
    public HashMap<String,String> getDdlejpNext(){
        ArrayList<HashMap<String, String>> dataList = getDdleUserJpList();
        // Returns null both when the parsed list is null and when it is empty.
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        // The stored index must be below the list size. With 3 items, index 2 passes (3 >= 3) and
        // returns the third item, while index 3 fails (3 >= 4) and yields null.
        if (dataList.size() >= sp.getInt("ddle_data_user_jp_next", 0) + 1) {
            return dataList.get(sp.getInt("ddle_data_user_jp_next", 0));
        }else {
            return null;
        }
    }
    public void setIsVoice(boolean voice){
        editor.putBoolean("credit_voice", voice);
        editor.commit();
    }
    public boolean getIsVoice(){
        return sp.getBoolean("credit_voice",true);
    }
    public void setactivityname(String name){
        editor.putString("activity_name_isr", name);
        editor.commit();
    }
    public String getactivityname(){
        return sp.getString("activity_name_isr", "");
    }

    /**
     * 设置分享分是否注册公司
     */
    public void setIsCompany(String isCompany){
        // Writes a string under credit_is_company, a key that getIsCompany does not read.
        editor.putString("credit_is_company",isCompany);
        editor.commit();
    }
}

/*
 * Keeps app-wide settings in one private SharedPreferences file whose name the caller passes in.
 * It holds version and splash data, device and channel ids, unread counters and tab badges, search
 * histories, guide and sound flags, and generic typed values stored by key. Most getters read sp
 * with a fixed default. Every setter writes through the one shared editor and commits at once, so
 * the value is on disk when the call returns. Keys are hard-coded per method, and a few methods
 * share a key, so a value written by one method is read by another. It also parses a query string
 * into a map.
 */
package com.ws.app.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ws.app.http.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class SharePreferenceGlobalUtil {
    /**
     * Both fields are set by the constructor, and every setter reuses this one editor. Calls made
     * by one method before its commit are written together.
     */
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor = null;
    ArrayList<String> list = new ArrayList<String>();

    /**
     * MODE_PRIVATE limits the file to this app. Instances built with the same fileName read and
     * write the same stored values.
     */
    public SharePreferenceGlobalUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    /**
     * 设置版本信息
     */
    public void setLastVersion(String version) {
        editor.putString("Last_version", version);
        editor.commit();
    }
    /**
     * 得到版本信息
     */
    public String getLastVersion() {
        return sp.getString("Last_version","");
    }
    /**
     * 设置首页图片地址
     */
    public void setHomeImgUrl(String url) {
        editor.putString("home_img_url", url);
        editor.commit();
    }
    /**
     * 得到首页图片地址
     */
    public String getHomeImgUrl() {
        return sp.getString("home_img_url","");
    }

    /**
     * 是否是第一次登录
     */
    public boolean getIsFirstLogin() {
        // The key includes Config.getVersionCode(), so version code 12 uses "isFirstLogin12".
        // After the code changes, the flag reads true again until setIsFirstLogin stores a value
        // under the new key.
        return sp.getBoolean("isFirstLogin"+ Config.getVersionCode(),true);
    }
    /**
     * 是否是第一次登录
     */
    public void setIsFirstLogin(boolean flag) {
         // Writes under the same version-suffixed key that getIsFirstLogin reads, so the flag only
         // covers the current version code.
         editor.putBoolean("isFirstLogin"+Config.getVersionCode(),flag);
        editor.commit();
    }
    /**
     * 设置加密字符串
     */
    public void setEncryption(String encryption) {
        editor.putString("encryption", encryption);
        editor.commit();
    }
    /**
     * 得发加密字符串
     */
    public String getEncryption() {
        return sp.getString("encryption","");
    }
    /**
     * 设置唯一设备id
     */
    public void setD_id(String d_id) {
        editor.putString("wsdjd_id", d_id);
        editor.commit();
    }
    /**
     * 得唯一设备id
     */
    public String getD_id() {
        // Defaults to "0" rather than "" when no id has been stored.
        return sp.getString("wsdjd_id","0");
    }

    public void setCredUseShowName(String person){
        editor.putString("credit_user_show_name",person);
        editor.commit();
    }
    /**
     * 设置搜索历史
     * @param record
     */
    public void setSearchRecord(String record) {
        // Prepends the new entry to the stored '#'-joined list, newest first. For example, stored
        // "b#a" plus record "c" gives "c#b#a", and with nothing stored it writes "c#". A record
        // that itself contains '#' becomes several entries.
        editor.putString("searchRecord", record + "#" + getSearchRecord());
        // Committed before reading back, so sp already returns the prepended string on the next
        // line.
        editor.commit();
        // split drops trailing empty strings, so "c#" counts as one entry.
        String[] array = sp.getString("searchRecord", "").split("#");
        int len = array.length;
        // Once there are more than 10 entries, only the three newest are kept. Eleven entries
        // "k#j#…#a" become "k#j#i"; ten entries are left as they are.
        if (len > 10) {
            String tmpC = array[0] + "#" + array[1] + "#" + array[2];
            Log.d("bxjss", "c" + tmpC);
            editor.remove("searchRecord");
            editor.putString("searchRecord", tmpC);
        }
        // Persists the trimmed list; when no trimming happened, this commit has nothing new to
        // write.
        editor.commit();
    }

    /**
     * 是否强制更新
     */
    public boolean isForceUpdate() {
        return sp.getBoolean("forceupdate",false);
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
        // Returns "" when nothing is stored, so callers can split or concatenate the result
        // without a null check.
        String s = sp.getString("searchRecord", "");
        if (s == null)
            return "";
        return s;
    }
    /**
     * 获取用户的名字
     * @return
     */
    public String getCredUserShowName(){
        return sp.getString("credit_user_show_name", "");
    }
    /**
     * 设置appid
     */
    public void setAppId(String appId){
        editor.putString("appid", appId);
        editor.commit();
    }
    /**
     * 得到appid
     */
    public String getAppId(){
        return sp.getString("appid", "");
    }
    /**
     * 设置用户id
     */
    public void setCurrentUserId(String userId){
        editor.putString("userId",userId);
        editor.commit();
    }
    /**
     * 得到用户id
     */
    public String getCurrentUserId(){
         return sp.getString("userId","");
    }

    /**
     * 设置缓存渠道id
     */
    public  void setChannelId(String channelId){
        editor.putString("ChannelId",channelId);
        editor.commit();
    }

    /**
     * 得到缓存渠道id
     */
    public  String getChannelId(){
        return sp.getString("ChannelId","");
    }
    /**
     * setCreditDeviceId and getCreditDeviceId use this same "deviceId" key, so both pairs read and
     * write one value.
     */
    public void setDeviceId(String deviceId) {
        editor.putString("deviceId",deviceId);
        editor.commit();
    }
    public String getDeviceId() {
        return sp.getString("deviceId", "");
    }
    public void setCreditDeviceId(String deviceId) {
        editor.putString("deviceId", deviceId);
        editor.commit();
    }
    public String getCreditDeviceId() {
        return sp.getString("deviceId", "");
    }
    public void setCredLat(String lat) {
        editor.putString("credit_user_lat", lat);
        editor.commit();
    }
    public String getCredLat() {
        return sp.getString("credit_user_lat", "");
    }
    public void setCredLng(String lng) {
        editor.putString("credit_user_lng", lng);
        editor.commit();
    }
    public String getCredLng() {
        return sp.getString("credit_user_lng", "");
    }
    public void addNoticeMsgNum(int addNum){
        // Starts from 0 when no count is stored. The sum is stored as is, with no lower bound,
        // unlike plusNoticeMsgNum.
        int oldNum = sp.getInt("credit_notice_msg",0);
        editor.putInt("credit_notice_msg",oldNum+addNum);
        editor.commit();
    }
    public void plusNoticeMsgNum(int plusNum){
        int oldNum = sp.getInt("credit_notice_msg",0);
        int newNum = oldNum - plusNum;
        // Clamps at zero: a stored 3 minus 5 gives 0, while a stored 5 minus 2 gives 3.
        if (newNum<=0){
            newNum = 0;
        }
        editor.putInt("credit_notice_msg",newNum);
        editor.commit();
    }
    public void setNoticeMsgNum(int num){
        editor.putInt("credit_notice_msg",num);
        editor.commit();
    }
    public int getNoticeMsgNum() {
        return sp.getInt("credit_notice_msg", 0);
    }

    public boolean getTab1HasNew() {
        // Each tab flag has its own "c_t_N" key (1, 2, 4 and 5 here) and reads false until set.
        return  sp.getBoolean("c_t_1", false);
    }

    public void setTab1New(boolean isNewMsg) {
        editor.putBoolean("c_t_1", isNewMsg);
        editor.commit();
    }
    public boolean getTab2HasNew() {
        return  sp.getBoolean("c_t_2", false);
    }

    public void setTab2New(boolean isNewMsg) {
        editor.putBoolean("c_t_2", isNewMsg);
        editor.commit();
    }
    public boolean getTab5HasNew() {
        return  sp.getBoolean("c_t_5", false);
    }

    public void setTab5New(boolean isNewMsg) {
        editor.putBoolean("c_t_5", isNewMsg);
        editor.commit();
    }

    public boolean getTab4HasNew() {
        return  sp.getBoolean("c_t_4", false);
    }

    public void setTab4New(boolean isNewMsg) {
        editor.putBoolean("c_t_4", isNewMsg);
        editor.commit();
    }
    public void setMain1Tag(int num) {
        // Negative input is stored as 0, so -2 becomes 0 while 7 stays 7.
        if (num<=0) {
            num = 0;
        }
        editor.putInt("credit_main_1", num);
        editor.commit();
    }
    public int getMain1Tag() {
        return sp.getInt("credit_main_1", 0);
    }
    public void setCrashFilePath(String path) {
        editor.putString("credit_crash_file", path);
        editor.commit();
    }
    public String getCrashFilePath() {
        return sp.getString("credit_crash_file", "");
    }

    public void setSearchHistory(String searchStr) {
        editor.putString("ddle_search_history", searchStr);
        editor.commit();
    }
    public String getSearchHistory() {
        return sp.getString("ddle_search_history", "");
    }
    public void setCommoditySearchHistory(String searchStr) {
        editor.putString("ddle_search_history_commodity", searchStr);
        editor.commit();
    }
    public String getCommoditySearchHistory() {
        return sp.getString("ddle_search_history_commodity", "");
    }
    public void setPrizeSearchHistory(String searchStr) {
        editor.putString("ddle_search_history_prize", searchStr);
        editor.commit();
    }
    public String getPrizeSearchHistory() {
        return sp.getString("ddle_search_history_prize", "");
    }
    public void setSalesSearchHistory(String searchStr) {
        editor.putString("ddle_search_history_sales", searchStr);
        editor.commit();
    }
    public String getSalesSearchHistory() {
        return sp.getString("ddle_search_history_sales", "");
    }
    public void setStoreSearchHistory(String searchStr) {
        editor.putString("ddle_search_history_store", searchStr);
        editor.commit();
    }
    public String getStoreSearchHistory() {
        return sp.getString("ddle_search_history_store", "");
    }

    public void setStoreCoHistory(String searchStr) {
        editor.putString("ddle_store_commodityco", searchStr);
        editor.commit();
    }
    public String getStoreCoHistory() {
        return sp.getString("ddle_store_commodityco", "");
    }
    public void setCredit(String credit) {
        editor.putString("ddle_search_credit", credit);
        editor.commit();
    }
    public String getCredit() {
        return sp.getString("ddle_search_credit", "");
    }
    public void setADid(String adId) {
        editor.putString("ddle_ad_id", adId);
        editor.commit();
    }
    public String getADid() {
        return sp.getString("ddle_ad_id", "");
    }
    public boolean getIsSoundOk() {
        return sp.getBoolean("ddle_is_sound",true);
    }
    public void setIsSound(boolean isSound) {
        editor.putBoolean("ddle_is_sound", isSound);
        editor.commit();
    }

    public boolean getIsKaipaiOk() {
        return sp.getBoolean("ddle_is_kaipai",true);
    }
    public void setIsKaipai(boolean isKaipai) {
        editor.putBoolean("ddle_is_kaipai", isKaipai);
        editor.commit();
    }
    public int getSplashVersion() {
        // Reads 0 when no splash version has been saved.
        return sp.getInt("ddle_splash_version",0);
    }
    public void setSplashVersion(int version) {
        editor.putInt("ddle_splash_version", version);
        editor.commit();
    }
    public String getSplashUri() {
        // Defaults to the string "0", not "", when no uri has been stored.
        return sp.getString("ddle_splash_uri","0");
    }
    public void setSplashUr(String uri) {
        editor.putString("ddle_splash_uri", uri);
        editor.commit();
    }
    /**
     * 从SharePreferences中存储一个String.
     *
     * @param key     键.
     * @param strJson 值.
     */
    public void setStringValue(String key, String strJson) {
        editor.putString(key, strJson);
        editor.commit();
    }
    /**
     * 从SharePreferences中读取一个String.
     *
     * @param key 键.
     */
    public String getStringValue(String key) {
        // These generic getters use different defaults: "" for String, -1 for int, false for
        // boolean and 0 for float.
        return sp.getString(key, "");
    }
    /**
     * 从SharePreferences中存储一个int.
     *
     * @param key     键.
     * @param value 值.
     */
    public void setIntValue(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * 从SharePreferences中存储一个boolean.
     *
     * @param key     键.
     * @param value 值.
     */
    public void setBooleanValue(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * 从SharePreferences中读取一个boolean.
     *
     * @param key     键.
     */
    public boolean getBooleanValue(String key) {
        return sp.getBoolean(key,false);
    }
    /**
     * 从SharePreferences中读取一个int.
     *
     * @param key     键.
     */
    public int getIntValue(String key) {
        // Returns -1 when the key is absent, unlike the fixed-key int getters in this class, which
        // default to 0.
        return sp.getInt(key,-1);
    }
    /**
     * 从SharePreferences中存储一个String.
     *
     * @param key     键.
     * @param strJson 值.
     */
    public void setSutraMusic(String key, String strJson) {
        // Stores under whatever key is passed. getSutraMusic reads only "music", so the two agree
        // only when key is "music".
        editor.putString(key, strJson);
        editor.commit();
    }
    /**
     * 读取"music"是否为"on".
     */
    public boolean getSutraMusic(String key) {
        // Ignores its argument and returns true only when "music" holds exactly "on". It assumes
        // "off" when the key is unset.
        return sp.getString("music","off").equals("on");
    }
    /**
     * 从SharePreferences中存储一个float.
     *
     * @param key     键.
     * @param value 值.
     */
    public void setFloatValue(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }
    /**
     * 从SharePreferences中读取一个float.
     *
     * @param key     键.
     */
    public Float getFloatValue(String key) {
        // The primitive float from sp is boxed into the Float return value, and reads 0 when the
        // key is absent.
        return sp.getFloat(key, 0);
    }

    public boolean getIsGuide() {
        return sp.getBoolean("credit_page_guide",false);
    }
    public void setActivityGuided(String s){
        editor.putBoolean(s,true);
        editor.commit();
    }

    public boolean getIsActivityGuided(String s){
        // Returns true for any s without reading sp.
        return true;
    }
    public void setGuideShowNext(boolean b) {
        editor.putBoolean("guide_show",b);
        editor.commit();
    }
    public boolean getGuideShowNext() {
        // Returns false without reading sp; the value stored by setGuideShowNext is not consulted
        // here.
        return false;
    }
    public Boolean getIshowSplash() {
        return sp.getBoolean("credit_show_splash",true);
    }
    public void setIshowSplash(Boolean b) {
        editor.putBoolean("credit_show_splash",b);
        editor.commit();
    }
    public HashMap<String, String> getKeyValueByGetParms(String getParmsStr) {
        // Stays null for a null or empty input, so callers get null rather than an empty map and
        // must check for it.
        HashMap<String, String> keyValue = null;
        if (!TextUtils.isEmpty(getParmsStr)) {
            try {
                // Pairs are split on '&'. A repeated key keeps its last value because put
                // overwrites it, so "a=1&b=x%20y&a=2" gives {a=2, b=x y}.
                String[] tmp = getParmsStr.split("&");
                keyValue = new HashMap<String, String>();
                for (String str : tmp) {
                    // A pair without "=" or with nothing after it reads as an empty value; values
                    // containing "=" keep only the part before the second "=".
                    String[] tmp2 = str.split("=");
                    // URLDecoder turns "%20" and '+' into spaces and decodes other percent escapes
                    // as UTF-8.
                    keyValue.put(tmp2[0], tmp2.length > 1 ? URLDecoder.decode(tmp2[1], "utf-8") : "");
                }
            }catch (UnsupportedEncodingException e) {
                // If this exception is thrown, the map built so far is returned.
                e.printStackTrace();
            }
        }
        return keyValue;
    }
    public void setUpdataYwid(String ywid){
        editor.putString("updataywid",ywid);
        editor.commit();
    }
    public String getUpdataYwid(){
        return sp.getString("updataywid","");
    }
}

package com.ws.app.http;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** 服务器返回的数据: 顶层键值(除 list)与 list 的各行, 值都是字符串 */
public class Httpbackdata {

    private HashMap<String, String> dataMap = new HashMap<String, String>();
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    /**
     * Invalid JSON throws, and GetHtmlRunnable reports it as "数据格式错误".
     */
    public static Httpbackdata parse(String json) throws Exception {
        Httpbackdata back = new Httpbackdata();
        JSONObject o = new JSONObject(json);
        back.dataMap = toMap(o);
        // list lives only in dataList. Other nested values stay in the map as their JSON text.
        back.dataMap.remove("list");
        JSONArray list = o.optJSONArray("list");
        // A missing list, or one that is not an array, leaves dataList empty, so getDataListNum
        // returns 0.
        if (list != null) {
            back.setDataList(list.toString());
        }
        return back;
    }

    private static HashMap<String, String> toMap(JSONObject o) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // JSON null becomes "", and numbers and booleans become text. For example, code 0
            // becomes "0", which GetHtmlRunnable's check expects.
            map.put(k, o.isNull(k) ? "" : String.valueOf(o.opt(k)));
        }
        return map;
    }

    public static ArrayList<HashMap<String, String>> StringToListArray(String json) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject row = arr.optJSONObject(i);
                // An element that is not an object becomes an empty row, so row positions match
                // the server's list.
                rows.add(row == null ? new HashMap<String, String>() : toMap(row));
            }
        } catch (Exception e) {
            // Invalid JSON yields an empty list instead of throwing.
            Logger.w("Httpbackdata", "not a list: " + json);
        }
        return rows;
    }

    public void setDataList(String json) {
        dataList = StringToListArray(json);
    }

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    public String getDataMapValueByKey(String key) {
        String v = dataMap.get(key);
        // A missing key gives "", never null.
        return v == null ? "" : v;
    }

    public ArrayList<HashMap<String, String>> getDataListArray() {
        return dataList;
    }

    public int getDataListNum() {
        return dataList.size();
    }
}

package com.pririnix.app.yewubanli.utils;

import java.io.Serializable;

/**
 * 视频录制参数, 经 VideoUtils 交给 VideoActivity
 */
public class VideoBean implements Serializable {

    /**
     * Fields start as empty strings, not null. maxTime is kept as text and must be parsed where it
     * is used.
     */
    private String maxTime = "";//最长时间, 秒
    private String ywid = "";//业务id
    private String msg = "";//视频要求描述
    private String notice = "";//提示弹窗
    /**
     * Every field must stay serializable, so the bean can be passed through an Intent.
     */
    private String id = "";

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public String getYwid() {
        return ywid;
    }

    public void setYwid(String ywid) {
        this.ywid = ywid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

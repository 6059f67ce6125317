// Part of the back-end stand-in (see Backend): signature, ID card, face and video uploads.
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

class CaptureApi implements Backend.Module {

    static final int MAX_VIDEO = 10 * 1024 * 1024;

    private JsonArray accountSqlist, multicardItems;

    @Override
    public void register(Backend b) {
        JsonObject capture = b.data.getAsJsonObject("capture");
        JsonArray sqlists = capture.getAsJsonArray("sqlists");
        JsonObject renzheng = capture.getAsJsonObject("renzheng");
        JsonArray videos = capture.getAsJsonArray("videos");
        accountSqlist = b.data.getAsJsonObject("account").getAsJsonArray("sqlist");
        multicardItems = b.data.getAsJsonObject("multicard").getAsJsonArray("items");

        // the terms of an application and whether it may still be signed
        b.on("mysqlist", "getQzOfLookXy", req -> {
            req.user();
            JsonObject sq = sqlist(sqlists, req.p("id"));
            boolean signed = !sq.get("qz").getAsString().isEmpty();
            JsonObject out = new JsonObject();
            out.addProperty("link_url", sq.get("link_url").getAsString());
            out.addProperty("sq_sub", signed ? "已签名" : sq.get("sq_sub").getAsString());
            out.addProperty("is_click", signed ? "0" : "1");
            out.addProperty("ts", sq.get("ts").getAsString());
            out.addProperty("msg", sq.get("title").getAsString());
            return out;
        });
        // a signature (path + pre) or a video (path ending .mp4) handed in for an application
        b.on("mysqlist", "SqlistOfSq", req -> {
            JsonObject u = req.user();
            JsonObject sq = sqlist(sqlists, req.p("id"));
            if (req.p("path").isEmpty()) throw new Backend.Refused("请先上传文件");
            boolean video = req.p("path").endsWith(".mp4");
            sq.addProperty(video ? "video" : "qz", req.p("pre") + req.p("path"));
            sq.addProperty("signer", u.get("uid").getAsString());
            // a signed authorisation of the account screens leaves the pending list
            JsonObject pending = video ? null : find(accountSqlist, req.p("id"));
            if (pending != null) pending.addProperty("status", "1");
            JsonObject out = new JsonObject();
            out.addProperty("msg", video ? "视频已提交" : "签名已提交");
            return out;
        });
        // ID card sides (t=1 front, t=2 back) and the face photo (t=3), base64 JPEG
        b.on("new_renzheng", "savebase64img", req -> {
            JsonObject u = req.user();
            String t = req.p("t");
            if (!t.equals("1") && !t.equals("2") && !t.equals("3")) throw new Backend.Refused("图片类型错误");
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(req.p("base64info"));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length < 3 || (img[0] & 0xff) != 0xff || (img[1] & 0xff) != 0xd8) throw new Backend.Refused("图片格式不正确");
            String uid = u.get("uid").getAsString();
            if (!renzheng.has(uid)) renzheng.add(uid, new JsonObject());
            JsonObject mine = renzheng.getAsJsonObject(uid);
            if (t.equals("3") && !(mine.has("1") && mine.has("2"))) throw new Backend.Refused("请先上传身份证正反面");
            String path = b.keepFile(img, "renzheng_" + uid + "_" + t + ".jpg");
            mine.addProperty(t, path);
            JsonObject out = new JsonObject();
            out.addProperty("path", path);
            out.addProperty("pre", b.url());
            out.addProperty("msg", t.equals("3") ? "认证成功" : "上传成功");
            return out;
        });
        // the videos of a business (agency and multicard screens)
        b.on("rz_shipin", "savemp4", req -> saveVideo(videos, req, "rz_shipin"));
        b.on("mto_rz_shipin", "savemp4", req -> saveVideo(videos, req, "mto_rz_shipin"));
        // a notarization video for an application: the file is kept, SqlistOfSq then hands it in
        b.on("yw_sign", "mp4image", req -> {
            req.user();
            sqlist(sqlists, req.p("id"));
            checkVideo(req);
            JsonObject out = new JsonObject();
            out.addProperty("msg", "视频上传成功");
            return out;
        });
    }

    /** An application of its own, or (kept here when first asked for) an account authorisation or a multicard business with the default texts. */
    private JsonObject sqlist(JsonArray sqlists, String id) {
        JsonObject sq = find(sqlists, id);
        if (sq != null) return sq;
        JsonObject row = find(accountSqlist, id);
        if (row == null) row = find(multicardItems, id);
        if (row == null) throw new Backend.Refused("申请不存在");
        sq = new JsonObject();
        sq.addProperty("id", id);
        sq.addProperty("title", (row.has("title") ? row.get("title") : row.get("com_name")).getAsString());
        sq.addProperty("link_url", "http://img.example/html/sqxy_" + id + ".html");
        sq.addProperty("sq_sub", "同意并签名");
        sq.addProperty("ts", "签名即表示您已阅读并同意以上内容，确认签名吗？");
        sq.addProperty("qz", "");
        sq.addProperty("video", "");
        sqlists.add(sq);
        return sq;
    }

    private static JsonObject find(JsonArray rows, String id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static void checkVideo(Backend.Req req) {
        if (req.file == null || req.file.length == 0) throw new Backend.Refused("视频文件为空，请重新录制");
        if (req.file.length > MAX_VIDEO) throw new Backend.Refused("视频不能超过10M");
    }

    private static JsonObject saveVideo(JsonArray videos, Backend.Req req, String kind) {
        JsonObject u = req.user();
        if (req.p("ywid").isEmpty()) throw new Backend.Refused("业务编号为空");
        checkVideo(req);
        JsonObject v = new JsonObject();
        v.addProperty("uid", u.get("uid").getAsString());
        v.addProperty("kind", kind);
        v.addProperty("ywid", req.p("ywid"));
        v.addProperty("id", req.p("id"));
        v.addProperty("path", req.p("paths"));
        videos.add(v);
        int count = 0;
        for (JsonElement e : videos) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("kind").getAsString().equals(kind) && o.get("ywid").getAsString().equals(req.p("ywid"))) count++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("msg", "视频上传成功，该业务已有" + count + "段视频");
        return out;
    }
}

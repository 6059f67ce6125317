// Part of the back-end stand-in (see Backend): the browser's and image viewer's share requests.
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class BaseApi implements Backend.Module {

    @Override
    public void register(Backend b) {
        JsonArray shares = b.data.getAsJsonObject("base").getAsJsonArray("shares");
        // a page shared to the user's feed
        b.on("dong", "sharelink", req -> {
            JsonObject u = req.user();
            if (req.p("link").isEmpty()) throw new Backend.Refused("分享的链接为空");
            JsonObject s = new JsonObject();
            s.addProperty("uid", u.get("uid").getAsString());
            s.addProperty("link", req.p("link"));
            s.addProperty("title", req.p("title"));
            s.addProperty("img", req.p("img"));
            return keep(shares, s);
        });
        // an image posted to the user's feed
        b.on("dong", "add", req -> {
            JsonObject u = req.user();
            if (req.p("imgs").isEmpty()) throw new Backend.Refused("没有图片");
            JsonObject s = new JsonObject();
            s.addProperty("uid", u.get("uid").getAsString());
            s.addProperty("imgs", req.p("imgs"));
            s.addProperty("txt", req.p("txt"));
            return keep(shares, s);
        });
        // what a share of a page (t=web, url, which the browser sends URL-encoded) or of the black list page
        // (t=hmd) shows
        b.on("share", "", req -> shareInfo(b, req.p("t"), URLDecoder.decode(req.p("url"), StandardCharsets.UTF_8)));
        b.on("share", "index", req -> shareInfo(b, req.p("t"), req.p("url")));
    }

    /** Keeps a share in the feed and answers with how many it holds. */
    private static JsonObject keep(JsonArray shares, JsonObject s) {
        shares.add(s);
        JsonObject out = new JsonObject();
        out.addProperty("msg", "分享成功");
        out.addProperty("num", shares.size());
        return out;
    }

    private static JsonObject shareInfo(Backend b, String t, String url) {
        JsonObject texts = b.data.getAsJsonObject("base").getAsJsonObject("share_texts");
        if (!texts.has(t)) throw new Backend.Refused("不能分享");
        JsonObject out = texts.getAsJsonObject(t).deepCopy();
        out.addProperty("url", url.isEmpty() ? out.get("url").getAsString() : url);
        out.addProperty("thumbUrl", b.url() + "/img/share.png");
        out.addProperty("msg", "分享内容已准备好");
        return out;
    }
}

// Part of the back-end stand-in (see Backend): the start: splash, register and log in, home, news, personal centre, more services.
package com.pririnix.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class StartApi implements Backend.Module {

    /** d_did given to each device, by only_id. */
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Random random = new Random();

    @Override
    public void register(Backend b) {
        JsonObject start = b.data.getAsJsonObject("start");
        JsonArray users = b.data.getAsJsonArray("users");
        // the splash picture, served by the stand-in itself
        b.on("shanping", "index", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("imgurl", b.url() + path(start.get("splash").getAsString()));
            return out;
        });
        // a device id per only_id: the same device keeps its id
        b.on("spConfig", "config", req -> {
            if (req.p("only_id").isEmpty()) throw new Backend.Refused("缺少设备标识");
            String did = devices.get(req.p("only_id"));
            if (did == null) {
                did = "d" + (1000 + devices.size());
                devices.put(req.p("only_id"), did);
            }
            JsonObject out = new JsonObject();
            out.addProperty("d_did", did);
            return out;
        });
        // whether the register page shows the agreement row
        b.on("register", "index", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("status", start.get("agreement").getAsString());
            return out;
        });
        // an SMS code for a phone; kept in smsCodes for register and forget
        b.on("register", "code", req -> {
            if (!req.p("phone").matches("1\\d{10}")) throw new Backend.Refused("请输入正确的手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            b.smsCodes.put(req.p("phone"), code);
            JsonObject out = new JsonObject();
            out.addProperty("msg", "验证码已发送");
            return out;
        });
        b.on("register", "register", req -> {
            String phone = req.p("phone");
            if (!phone.matches("1\\d{10}")) throw new Backend.Refused("请输入正确的手机号");
            if (req.p("tgcode").isEmpty() || !req.p("tgcode").equals(b.smsCodes.get(phone))) throw new Backend.Refused("验证码错误");
            if (b.userByPhone(phone) != null) throw new Backend.Refused("该手机号已注册");
            if (req.p("pass").length() < 6) throw new Backend.Refused("密码不能少于6位");
            b.smsCodes.remove(phone);
            int id = 0;
            for (JsonElement e : users) id = Math.max(id, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()));
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(id + 1));
            u.addProperty("uid", String.valueOf(id + 1));
            u.addProperty("u_username", req.p("name").isEmpty() ? phone : req.p("name"));
            u.addProperty("showname", phone.substring(0, 3) + "****" + phone.substring(7));
            u.addProperty("u_phone", phone);
            u.addProperty("pass", req.p("pass"));
            u.addProperty("u_trade_password", "");
            u.addProperty("u_avatar", "http://img.example/img/avatar" + (id + 1) + ".png");
            u.addProperty("is_company", "0");
            u.addProperty("address", "");
            users.add(u);
            b.issueToken(u);
            return session(u);
        });
        b.on("login", "login", req -> {
            JsonObject u = b.userByPhone(req.p("phone"));
            if (u == null || !u.get("pass").getAsString().equals(req.p("pass"))) throw new Backend.Refused("手机号或密码错误");
            b.issueToken(u);
            return session(u);
        });
        // the home: the user's tags, the newest news scrolling, the alert, the grid of every area's entries
        b.on("new_index", "index", req -> {
            JsonObject u = req.user();
            JsonObject out = new JsonObject();
            out.addProperty("title", "开户代办首页");
            out.addProperty("user_phone", u.get("u_phone").getAsString());
            out.addProperty("plush_tag", "uid_" + u.get("uid").getAsString() + ("1".equals(u.get("is_company").getAsString()) ? ",company" : ",person"));
            JsonArray focus = new JsonArray();
            JsonArray news = start.getAsJsonArray("news");
            for (int i = 0; i < news.size() && i < 3; i++) {
                JsonObject n = news.get(i).getAsJsonObject();
                JsonObject f = new JsonObject();
                f.addProperty("title", n.get("title").getAsString());
                f.addProperty("comfrom", n.get("comfrom").getAsString());
                f.addProperty("news_link", n.get("url").getAsString());
                focus.add(f);
            }
            out.add("focus_msg", focus);
            for (Map.Entry<String, JsonElement> e : start.getAsJsonObject("alert").entrySet()) out.add(e.getKey(), e.getValue());
            JsonArray grid = new JsonArray();
            for (Map.Entry<String, JsonElement> section : b.data.entrySet()) {
                if (section.getValue().isJsonObject() && section.getValue().getAsJsonObject().has("home")) {
                    grid.addAll(section.getValue().getAsJsonObject().getAsJsonArray("home"));
                }
            }
            out.add("list", grid);
            return out;
        });
        // news by page (n from 0) and the carousel
        b.on("sp_news", "index", req -> {
            JsonObject out = new JsonObject();
            out.add("list", Backend.page(start.getAsJsonArray("news"), parse(req.p("n")), 0));
            JsonArray banners = start.getAsJsonArray("banners");
            out.addProperty("img", String.valueOf(banners.size()));
            for (int i = 0; i < banners.size(); i++) {
                JsonObject ban = banners.get(i).getAsJsonObject();
                out.addProperty("img" + (i + 1), ban.get("img").getAsString());
                out.addProperty("title" + (i + 1), ban.get("title").getAsString());
                out.addProperty("img" + (i + 1) + "url", ban.get("url").getAsString());
            }
            return out;
        });
        // what sharing a news page shows
        b.on("sp_share", "index", req -> {
            for (JsonElement e : start.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("url").getAsString().equals(req.p("url"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("title", n.get("title").getAsString());
                    out.addProperty("msg", n.get("comfrom").getAsString() + "：" + n.get("title").getAsString());
                    out.addProperty("url", n.get("url").getAsString());
                    out.addProperty("thumbUrl", n.has("img1") ? n.get("img1").getAsString() : b.url() + "/img/share.png");
                    return out;
                }
            }
            throw new Backend.Refused("没有可分享的内容");
        });
        // the personal centre: the user and the account area's rows
        b.on("sp_usercenter", "index", req -> {
            JsonObject u = req.user();
            JsonObject out = session(u);
            out.addProperty("address", u.has("address") ? u.get("address").getAsString() : "");
            out.add("list", rows(b, "account", "center"));
            return out;
        });
        // the more-services hub: the more area's rows
        b.on("more_service", "index", req -> {
            req.user();
            JsonObject out = new JsonObject();
            out.add("list", rows(b, "more", "services"));
            return out;
        });
        // the newest version of the app
        b.on("update", "index", req -> start.getAsJsonObject("update").deepCopy());
    }

    /** What register and login answer: the user without the password. */
    private static JsonObject session(JsonObject u) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "uid", "u_username", "showname", "u_phone", "u_token", "u_trade_password", "u_avatar", "is_company"}) {
            out.add(k, u.get(k));
        }
        return out;
    }

    private static JsonArray rows(Backend b, String section, String key) {
        JsonObject s = b.data.getAsJsonObject(section);
        return s != null && s.has(key) ? s.getAsJsonArray(key) : new JsonArray();
    }

    private static String path(String url) {
        return url.replaceFirst("^https?://[^/]+", "");
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
